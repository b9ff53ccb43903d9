/*
 * Tests the actions on tweets selected in a list: mentions, direct messages, delete, reply,
 * retweet, quote, favorite and the reply chain window. All of them run against one client signed
 * in as alice, with bob as the other user. Before each test bob posts a fresh tweet and the
 * timeline is refreshed, so each test can select that tweet by its shown text "bob: …" even when
 * earlier tests left tweets behind. area is the post text area, found once at class setup. Actions
 * are reached by toolbar command, by menu label or by a Ctrl shortcut.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.ClientActionCommand;
import peldarix.gui.ReplyChainFrame;
import twitter4j.Status;

/**
 * Mentions, direct messages, and the actions on a selected tweet, with bob as the other user.
 */
public class TweetActionsTest extends ClientTestCase {
	static Status bobsTweet;
	static JTextArea area;
	
	@BeforeClass
	public static void signIn() throws Exception {
		startSignedIn(1000);
		area = find(client.getMainFrame(), JTextArea.class, 0);
	}
	
	@Before
	public void bobTweets() throws Exception {
		// System.nanoTime makes the text unique, so selecting by text finds only this test's
		// tweet.
		bobsTweet = bob.updateStatus("bob says hi " + System.nanoTime());
		client.getMainFrame().showTimelineView();
		button(ClientActionCommand.UpdateCurrentView).doClick();
	}
	
	@Test
	public void mentionsShowTheTweetsNamingMe() throws Exception {
		bob.updateStatus("@alice look");
		// "@alicia" must not count as a mention of alice, so the list expects only the "@alice
		// look" tweet.
		bob.updateStatus("@alicia look");
		client.getMainFrame().showMentionsView();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertEquals(Arrays.asList("bob: @alice look"), shown(0));
	}
	
	@Test
	public void directMessagesAreSentReceivedAndUnknownNamesRefused() throws Exception {
		select("bob: " + bobsTweet.getText());
		// Ctrl+D on a tweet selected in list 0 starts a direct message to its author.
		key(list(0), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_D);
		assertEquals("D bob ", area.getText());
		// A text starting with "D name" is sent as a direct message holding only what follows the
		// name.
		area.setText("D bob hello there");
		button(ClientActionCommand.SendTweet).doClick();
		assertEquals("hello there", bob.getDirectMessages().get(0).getText());
		area.setText("D nobody hello");
		// An unknown recipient gives a 404 alert, and the draft stays in the text area.
		assertEquals(Arrays.asList("Error occurred: 404 error occurred."), answer(() -> button(ClientActionCommand.SendTweet).doClick(), m -> ""));
		assertEquals("D nobody hello", area.getText());
		
		bob.sendDirectMessage("alice", "hi alice");
		button("Direct Message Window").doClick();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		// The received message is in list 0 and the sent one in list 1, each shown as "sender >
		// recipient: text".
		assertEquals(Arrays.asList("bob > alice: hi alice"), shown(0));
		assertEquals(Arrays.asList("alice > bob: hello there"), shown(1));
		list(0).setSelectedIndex(0);
		// Deleting the selected received message leaves list 0 empty after a refresh.
		button("Delete Tweet").doClick();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertEquals(0, shown(0).size());
	}
	
	@Test
	public void deleteRemovesMyTweetAndRefusesAnothersWith403() throws Exception {
		select("bob: " + bobsTweet.getText());
		// Ctrl+Delete on bob's tweet is refused with a 403 alert.
		assertEquals(Arrays.asList("Error occurred: 403 error occurred."),
				answer(() -> key(list(0), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_DELETE), m -> ""));
		// postTweet posts directly without going through the text area.
		client.postTweet("mine to delete");
		button(ClientActionCommand.UpdateCurrentView).doClick();
		select("alice: mine to delete");
		button("Delete Tweet").doClick();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertFalse(shown(0).contains("alice: mine to delete"));
	}
	
	@Test
	public void replyLinksThePostWhileTheMentionStays() throws Exception {
		select("bob: " + bobsTweet.getText());
		button(ClientActionCommand.ReplyTo).doClick();
		assertEquals("@bob ", area.getText());
		area.append("yes");
		button(ClientActionCommand.SendTweet).doClick();
		// The reply is linked to bob's tweet through its in-reply-to id.
		assertEquals(bobsTweet.getId(), bob.getHomeTimeline().get(0).getInReplyToStatusId());
		key(list(0), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_R);
		// Ctrl+R starts a reply, but once the text no longer names bob the post carries no link,
		// which shows as -1.
		area.setText("no mention");
		button(ClientActionCommand.SendTweet).doClick();
		assertEquals(-1, bob.getHomeTimeline().get(0).getInReplyToStatusId());
	}
	
	@Test
	public void retweetAppearsAfterARefreshAndKeepsTheDraft() throws Exception {
		select("bob: " + bobsTweet.getText());
		area.setText("my draft");
		key(list(0), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_T);
		// Retweeting by Ctrl+T leaves the draft untouched, and after a refresh alice's "RT @bob:
		// …" is newest.
		assertEquals("my draft", area.getText());
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertEquals("alice: RT @bob: " + bobsTweet.getText(), shown(0).get(0));
	}
	
	@Test
	public void quoteFillsTheTextAndPostsAReply() throws Exception {
		select("bob: " + bobsTweet.getText());
		button("Quote Tweet").doClick();
		// The quote text begins with a space and the caret sits at 0, so inserting at 0 gives "so
		// true QT @bob: …".
		assertEquals(" QT @bob: " + bobsTweet.getText(), area.getText());
		assertEquals(0, area.getCaretPosition());
		area.insert("so true", 0);
		button(ClientActionCommand.SendTweet).doClick();
		// The quote is posted as a reply to the quoted tweet.
		assertEquals(bobsTweet.getId(), bob.getHomeTimeline().get(0).getInReplyToStatusId());
	}
	
	@Test
	public void favoriteTogglesAndTheFavoritesViewFollows() throws Exception {
		Tweet tweet = select("bob: " + bobsTweet.getText());
		key(list(0), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
		// Ctrl+F sets the flag, and the renderer prefixes the cell with a black star and a space.
		assertTrue(tweet.isFavorited());
		assertTrue(((javax.swing.JLabel) list(0).getCellRenderer().getListCellRendererComponent(list(0), tweet, 0, false, false)).getText().startsWith("\u2605 "));
		client.getMainFrame().showFavoriteView();
		button("Favorites Update").doClick();
		// The favorites view holds just this tweet, shown by its toString text.
		assertEquals(Arrays.asList(tweet.toString()), shown(0));
		select(tweet.toString());
		button("Favorite Tweet").doClick();
		// Unfavoriting from the favorites view removes the tweet without another refresh.
		assertFalse(tweet.isFavorited());
		assertEquals(0, shown(0).size());
	}
	
	@Test
	public void replyChainShowsTheTweetAndWhatItRepliesTo() throws Exception {
		// After the setup refresh, the newest timeline tweet is bob's, so alice replies to it. Bob
		// then replies to alice's reply, which is his newest home tweet.
		client.postTweet("@bob first", client.getTwitterController().getTimeline().get(0));
		button(ClientActionCommand.UpdateCurrentView).doClick();
		Status answer = bob.updateStatus(new twitter4j.StatusUpdate("@alice second").inReplyToStatusId(bob.getHomeTimeline().get(0).getId()));
		button(ClientActionCommand.UpdateCurrentView).doClick();
		select("bob: " + answer.getText());
		button(ClientActionCommand.ShowReplyChain).doClick();
		ReplyChainFrame frame = null;
		// The loop keeps the last ReplyChainFrame in the array that Window.getWindows returns.
		for (Window w : Window.getWindows()) {
			frame = w instanceof ReplyChainFrame ? (ReplyChainFrame) w : frame;
		}
		// The chain shows the selected tweet first, then each tweet it replies to in turn.
		assertEquals(Arrays.asList("bob: @alice second", "alice: @bob first", "bob: " + bobsTweet.getText()), shown(find(frame, javax.swing.JList.class, 0)));
	}
}
