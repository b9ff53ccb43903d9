/*
 * Builds a window that lists a tweet and then each tweet it replies to, newest first, fetching
 * each parent by id through the controller; a failed fetch ends the chain at the last tweet
 * fetched.
 */
package peldarix.gui;

import java.util.ArrayList;

import javax.swing.JFrame;

import peldarix.NTRClient;
import peldarix.Tweet;
import twitter4j.TwitterException;

/**
 * 返信チェーンを表示するウィンドウ: the tweet, then each tweet it replies to.
 *
 */
public class ReplyChainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	
	public ReplyChainFrame(Tweet tweet) {
		super("Reply Chain");
		ArrayList<Tweet> chain = new ArrayList<Tweet>();
		chain.add(tweet);
		try {
			// -1 marks a tweet that replies to none; each step costs one API call.
			while (tweet.getInReplyToStatusId() != -1) {
				tweet = NTRClient.getInstance().getTwitterController().getTweet(tweet.getInReplyToStatusId());
				chain.add(tweet);
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		TimelineViewPanel view = new TimelineViewPanel();
		view.update(chain);
		add(view);
	}
}
