/*
 * Drives the NTRClient main window end to end: PIN sign-in, the home timeline, posting with a
 * footer under the 140-character limit, unread tweets in bold, the rate figures in the status bar,
 * quitting by window close or File > Exit, and the Window menu. Before any test, the class setup
 * runs the client twice. The first run cancels sign-in, and the second fails once on a wrong PIN
 * and then signs in as alice. cancelStatus and signInDialogs keep what those runs produced for the
 * sign-in test to check. Every test shares that one signed-in client and the user bob.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.ClientActionCommand;
import peldarix.gui.ClientMainFrame;
import peldarix.gui.ClientStatusPanel;

/**
 * Start, sign-in, the home timeline, posting, read marks, the status bar, closing and the menus.
 */
public class NTRClientTest extends ClientTestCase {
	static Integer cancelStatus;
	static List<String> signInDialogs;
	
	@BeforeClass
	public static void signIn() throws Exception {
		startStub(1000);
		bob = user("bob");
		// In the first run the first dialog is cancelled, and the status the client quits with is
		// kept.
		cancelStatus = exitStatus(() -> answer(() -> main(), m -> null));
		signInDialogs = answer(() -> main(), m -> "1", m -> "", m -> pin(m, "alice", "http://alice.example/"));
	}
	
	@Test
	public void startShowsMenusToolbarTabsPostPanelAndStatusBar() {
		ClientMainFrame frame = client.getMainFrame();
		assertEquals("NTRClient", frame.getTitle());
		assertEquals(6, frame.getJMenuBar().getMenuCount());
		// The toolbar holds two components besides the seven counted.
		assertEquals(7, find(frame, JToolBar.class, 0).getComponentCount() - 2);
		assertEquals(6, find(frame, JTabbedPane.class, 0).getTabCount());
		assertTrue(find(frame, JTextArea.class, 0).isShowing());
		assertTrue(find(frame, ClientStatusPanel.class, 0).isShowing());
	}
	
	@Test
	public void signInAsksAgainAfterAWrongPinCancelQuitsAndTheTokenIsKept() throws Exception {
		assertEquals((Integer) 0, cancelStatus);
		assertTrue(signInDialogs.get(0).contains(base + "/oauth/authorize?oauth_token="));
		assertEquals("Sign-in failed: 401: the PIN code was refused.", signInDialogs.get(1));
		// There are exactly three dialogs: the PIN prompt, the failure message and the second
		// prompt. The right PIN brings no further dialog.
		assertEquals(3, signInDialogs.size());
		assertEquals("alice", client.getTwitterController().getTwitter().verifyCredentials().getScreenName());
		client.writeConfigurationFiles();
		// With the token written out, a restart shows no dialog at all and is still signed in as
		// alice.
		assertEquals(0, answer(() -> main()).size());
		assertEquals("alice", client.getTwitterController().getTwitter().verifyCredentials().getScreenName());
	}
	
	@Test
	public void refreshFetchesTweetsPostedMeanwhile() throws Exception {
		client.getMainFrame().showTimelineView();
		bob.updateStatus("first from bob");
		button(ClientActionCommand.UpdateCurrentView).doClick();
		assertEquals("bob: first from bob", shown(0).get(0));
		bob.updateStatus("second from bob");
		button("Timeline Update").doClick();
		assertEquals("bob: second from bob", shown(0).get(0));
	}
	
	@Test
	public void postSendsTheTextWithTheFooterAndRefusesOver140() throws Exception {
		JTextArea area = find(client.getMainFrame(), JTextArea.class, 0);
		JTextField footer = find(client.getMainFrame(), JTextField.class, 0);
		AbstractButton post = button(ClientActionCommand.SendTweet);
		area.setText("x".repeat(141));
		// A key press makes the counter update, so 141 x's leave 140 − 141 = -1, shown in the
		// button's HTML text. The button also turns red and disabled.
		key(area, 0, KeyEvent.VK_X);
		assertTrue(post.getText().contains(">-1<"));
		assertFalse(post.isEnabled());
		assertEquals(Color.red, post.getForeground());
		// Ctrl+Enter on an overlong text only raises the alert, and bob's timeline must not
		// receive the tweet.
		assertEquals(Arrays.asList("Too long tweet!!: Your tweet is over 140 characters."),
				answer(() -> key(area, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER), m -> ""));
		assertFalse(bob.getHomeTimeline().toString().contains("x".repeat(141)));
		
		area.setText("by button");
		footer.setText("#ntr");
		key(area, 0, KeyEvent.VK_N);
		// 126 = 140 − 9 for "by button" − 5 for " #ntr", so the footer counts together with its
		// joining space.
		assertTrue(post.getText().contains(">126<"));
		post.doClick();
		// Posting clears the text area and sends the text with the footer after a space. The
		// button, Ctrl+Enter and the Post menu item each do this.
		assertEquals("", area.getText());
		assertEquals("by button #ntr", bob.getHomeTimeline().get(0).getText());
		area.setText("by key");
		key(area, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER);
		assertEquals("by key #ntr", bob.getHomeTimeline().get(0).getText());
		area.setText("by menu");
		button("Post Tweet").doClick();
		assertEquals("by menu #ntr", bob.getHomeTimeline().get(0).getText());
		
		button(ClientActionCommand.ClearFooter).doClick();
		assertEquals("", footer.getText());
	}
	
	@Test
	public void selectingATweetMarksItReadAcrossRefreshes() throws Exception {
		client.getMainFrame().showTimelineView();
		bob.updateStatus("read me");
		button("Timeline Update").doClick();
		Tweet tweet = (Tweet) list(0).getModel().getElementAt(0);
		// A bold font marks an unread tweet, and the renderer is asked directly for an unselected
		// cell.
		assertTrue(list(0).getCellRenderer().getListCellRendererComponent(list(0), tweet, 0, false, false).getFont().isBold());
		list(0).setSelectedIndex(0);
		button("Timeline Update").doClick();
		// Refreshing must keep the same Tweet object, so the read mark set by selecting it stays
		// and the font is no longer bold.
		assertSame(tweet, list(0).getModel().getElementAt(0));
		assertFalse(list(0).getCellRenderer().getListCellRendererComponent(list(0), tweet, 0, false, false).getFont().isBold());
	}
	
	@Test
	public void statusBarShowsTheRateFiguresAfterEachUpdate() {
		JLabel status = find(find(client.getMainFrame(), ClientStatusPanel.class, 0), JLabel.class, 0);
		button("Mentions Update").doClick();
		String before = status.getText();
		assertTrue(before, before.matches("API: \\d+/1000  Reset: \\d\\d:\\d\\d:\\d\\d  Speed: \\d+/h"));
		button("Mentions Update").doClick();
		// Each update uses one call, so the remaining figure drops by exactly one, for example
		// from API: 998/1000 to API: 997/1000.
		assertEquals(Integer.parseInt(before.replaceAll("API: (\\d+)/.*", "$1")) - 1, Integer.parseInt(status.getText().replaceAll("API: (\\d+)/.*", "$1")));
	}
	
	@Test
	public void closingAndFileExitWriteTheConfigurationAndQuit() throws Exception {
		ClientMainFrame frame = client.getMainFrame();
		Path token = Paths.get(System.getProperty("user.home"), ".ntrclient", "accessToken");
		// The token file is deleted before each quit, so finding it afterwards shows that the quit
		// wrote the configuration.
		Files.deleteIfExists(token);
		assertEquals((Integer) 0, exitStatus(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
		assertTrue(Files.exists(token));
		Files.delete(token);
		assertEquals((Integer) 0, exitStatus(() -> button("Exit File").doClick()));
		assertTrue(Files.exists(token));
	}
	
	@Test
	public void windowMenuSwitchesTabs() {
		// Each Window menu item must make its tab current, and the test reads the tab back by name
		// from getCurrentView.
		for (String view : new String[] {"Mentions", "Direct Message", "Favorites", "Filters", "Lists", "Timeline"}) {
			button(view + " Window").doClick();
			assertEquals(view, client.getMainFrame().getCurrentView());
		}
	}
}
