package peldarix;

import java.util.ArrayList;

/**
 * Twitterのリスト: its full name (@owner/name) and its tweets.
 *
 */
public class TwitterList {
	private String name;
	private ArrayList<Tweet> tweets;
	
	public TwitterList(String name, ArrayList<Tweet> tweets) {
		this.name = name;
		this.tweets = tweets;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<Tweet> getTweets() {
		return tweets;
	}
}
