/*
 * Wraps a twitter4j Twitter instance. Each update method fetches one kind of data and turns
 * statuses into Tweets; the home timeline, favorites and lists are kept so NTRClient can read them
 * later. toTweet goes through the id-keyed cache, so a status seen in several views or refreshes
 * maps to one Tweet whose read mark and favorite flag persist.
 */
package peldarix;

import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.UserList;

/**
 * Twitterとの通信を行い，取得したつぶやき等を保持するクラス．
 * Keeps one {@link Tweet} per id, so read marks, favorite flags and expanded URLs survive refreshes.
 *
 */
public class TwitterController {
	private Twitter twitter = new TwitterFactory().getInstance();
	/**
	 * Grows with every new id seen; entries are never replaced, so a Tweet keeps the text and
	 * favorite flag of its first fetch.
	 */
	private HashMap<Long, Tweet> tweets = new HashMap<Long, Tweet>();
	private ArrayList<Tweet> timeline = new ArrayList<Tweet>();
	private ArrayList<Tweet> favorite = new ArrayList<Tweet>();
	private ArrayList<TwitterList> ownedList = new ArrayList<TwitterList>();
	private ArrayList<TwitterList> subscribedList = new ArrayList<TwitterList>();
	
	public Twitter getTwitter() {
		return twitter;
	}
	
	public ArrayList<Tweet> getTimeline() {
		return timeline;
	}
	
	public ArrayList<Tweet> getFavorite() {
		return favorite;
	}
	
	public ArrayList<TwitterList> getOwnedList() {
		return ownedList;
	}
	
	public ArrayList<TwitterList> getSubscribedList() {
		return subscribedList;
	}
	
	public ArrayList<Tweet> updateHomeTimeline() throws TwitterException {
		timeline = toTweets(twitter.getHomeTimeline());
		return timeline;
	}
	
	public ArrayList<Tweet> updateMentions() throws TwitterException {
		// Mentions are not kept; the caller shows the returned list.
		return toTweets(twitter.getMentionsTimeline());
	}
	
	public ArrayList<Tweet> updateFavorite() throws TwitterException {
		favorite = toTweets(twitter.getFavorites());
		return favorite;
	}
	
	/**
	 * @param type "inbox" or "sentbox"
	 */
	public ArrayList<DirectMessage> updateDirectMessage(String type) throws TwitterException {
		ArrayList<DirectMessage> messages = new ArrayList<DirectMessage>();
		// Any type other than "inbox" reads the sent messages.
		for (twitter4j.DirectMessage m : type.equals("inbox") ? twitter.getDirectMessages() : twitter.getSentDirectMessages()) {
			messages.add(new DirectMessage(m));
		}
		return messages;
	}
	
	public void updateOwnedList() throws TwitterException {
		ownedList = toLists(twitter.getUserLists(twitter.getId()));
	}
	
	public void updateSubscribedList() throws TwitterException {
		// Cursor -1 asks for the first page of subscriptions.
		subscribedList = toLists(twitter.getUserListSubscriptions(twitter.getId(), -1));
	}
	
	/**
	 * Fetches the tweet with the given id.
	 */
	public Tweet getTweet(long id) throws TwitterException {
		return toTweet(twitter.showStatus(id));
	}
	
	/**
	 * @param replyTo the tweet replied to, or null.
	 */
	public void postTweet(String text, Tweet replyTo) throws TwitterException {
		StatusUpdate update = new StatusUpdate(text);
		if (replyTo != null) {
			update.inReplyToStatusId(replyTo.getId());
		}
		twitter.updateStatus(update);
	}
	
	public void destroyFavorite(Tweet tweet) throws TwitterException {
		twitter.destroyFavorite(tweet.getId());
		// Runs only if the call above did not throw. The cached Tweet is the same object held in
		// favorite, so remove finds it.
		favorite.remove(tweet);
	}
	
	private Tweet toTweet(Status status) {
		// The first Tweet built for an id is returned for every later status with that id.
		return tweets.computeIfAbsent(status.getId(), id -> new Tweet(status));
	}
	
	private ArrayList<Tweet> toTweets(Iterable<Status> statuses) {
		ArrayList<Tweet> list = new ArrayList<Tweet>();
		for (Status s : statuses) {
			list.add(toTweet(s));
		}
		return list;
	}
	
	private ArrayList<TwitterList> toLists(Iterable<UserList> userLists) throws TwitterException {
		ArrayList<TwitterList> lists = new ArrayList<TwitterList>();
		for (UserList l : userLists) {
			// One more API call per list fetches its tweets with the default paging; the list is
			// named by its full name.
			lists.add(new TwitterList(l.getFullName(), toTweets(twitter.getUserListStatuses(l.getId(), new Paging()))));
		}
		return lists;
	}
}
