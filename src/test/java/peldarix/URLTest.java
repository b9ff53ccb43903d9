/*
 * Tests URL handling: Ctrl+U shortens every URL in the draft through the shortener at base, and
 * Expand URL replaces only the short URLs of a selected tweet that redirect. It also checks that
 * the selected tweet's author, with their web page, and the tweet's URLs are exposed through
 * PostManager for the browser buttons. One signed-in client serves all three tests.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.ClientActionCommand;
import peldarix.gui.PostManager;

/**
 * Shortening and expanding URLs at the stand-in's shortener, and the URLs the browser buttons open.
 */
public class URLTest extends ClientTestCase {
	
	@BeforeClass
	public static void signIn() throws Exception {
		startSignedIn(1000);
	}
	
	@Test
	public void shortenReplacesEachURLEverywhereItStands() {
		JTextArea area = find(client.getMainFrame(), JTextArea.class, 0);
		area.setText("see http://example.com/a?x=1 and http://example.com/b, again http://example.com/a?x=1");
		key(area, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_U);
		// The backreference requires the repeated URL to get the same short URL at both places.
		// The comma after /b is matched along with that URL, so no comma follows its short form.
		assertTrue(area.getText(), area.getText().matches("see (" + base + "/s/\\w+) and " + base + "/s/\\w+ again \\1"));
	}
	
	@Test
	public void expandReplacesShortURLsThatRedirectAndKeepsTheOthers() throws Exception {
		// A short URL is made directly at base's /create.php, and the plain-text answer is the
		// short URL itself.
		String shortURL = new String(new URL(base + "/create.php?format=simple&url=http://example.com/long").openStream().readAllBytes());
		bob.updateStatus("look " + shortURL + " and " + base + "/s/zz");
		client.getMainFrame().showTimelineView();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		select("bob: look " + shortURL + " and " + base + "/s/zz");
		button("Expand URL Tweet").doClick();
		assertEquals("bob: look http://example.com/long and " + base + "/s/zz", shown(0).get(0));
	}
	
	@Test
	public void browserButtonsTakeTheSelectedAuthorsPagesAndTweetURLs() throws Exception {
		client.postTweet("mine http://a.example/1 http://b.example/2");
		bob.updateStatus("bob's");
		client.getMainFrame().showTimelineView();
		button(ClientActionCommand.UpdateCurrentView).doClick();
		select("alice: mine http://a.example/1 http://b.example/2");
		assertEquals("alice", PostManager.getInstance().getSelectedUserInformation().getScreenName());
		assertEquals(new URL("http://alice.example/"), PostManager.getInstance().getSelectedUserInformation().getUrl());
		// The tweet's URLs come back in the order they appear in the text.
		assertEquals(Arrays.asList("http://a.example/1", "http://b.example/2"), PostManager.getInstance().getSelectedTweet().getTweetedURLs());
		select("bob: bob's");
		// Bob has no web page, so GoUserWeb only raises an alert.
		assertEquals(Arrays.asList("User's web not found: bob does not have web page."),
				answer(() -> button(ClientActionCommand.GoUserWeb).doClick(), m -> ""));
	}
}
