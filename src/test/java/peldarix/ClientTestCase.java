package peldarix;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Starts the stand-in stubs/TwitterStub.java, points twitter4j at it and signs NTRClient in as alice;
 * helpers find the window's parts and answer its modal dialogs.
 */
public abstract class ClientTestCase {
	static Process stub;
	static String base;
	static NTRClient client = NTRClient.getInstance();
	/** The other user, signed in by {@link #startSignedIn(int)}. */
	static Twitter bob;
	
	/** Starts the stand-in with the given hourly allowance and configures twitter4j and the shortener. */
	static void startStub(int callsPerHour) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		stub = new ProcessBuilder("java", "stubs/TwitterStub.java", "" + port, "" + callsPerHour).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		base = "http://localhost:" + port;
		System.setProperty("twitter4j.oauth.consumerKey", "test");
		System.setProperty("twitter4j.oauth.consumerSecret", "test");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("peldarix.shortener", base + "/create.php");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}
	
	/** Starts the stand-in and the program, signs in as alice through the PIN dialog, and bob. */
	static void startSignedIn(int callsPerHour) throws Exception {
		startStub(callsPerHour);
		answer(() -> main(), m -> pin(m, "alice", "http://alice.example/"));
		bob = user("bob");
	}
	
	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}
	
	static void main() {
		try {
			NTRClient.main(new String[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/** Signs in at the stand-in's page named in message and returns the PIN it gives. */
	static String pin(String message, String screenName, String webPage) {
		Matcher url = Pattern.compile("href=\"([^\"]+)").matcher(message);
		url.find();
		try {
			String page = new String(new URL(url.group(1) + "&screen_name=" + screenName + "&url=" + webPage).openStream().readAllBytes());
			Matcher pin = Pattern.compile("\\d{7}").matcher(page);
			pin.find();
			return pin.group();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/** Another user of the stand-in, signed in with twitter4j. */
	static Twitter user(String screenName) throws Exception {
		Twitter twitter = new TwitterFactory().getInstance();
		RequestToken requestToken = twitter.getOAuthRequestToken();
		twitter.getOAuthAccessToken(requestToken, pin("href=\"" + requestToken.getAuthorizationURL(), screenName, ""));
		return twitter;
	}
	
	/**
	 * Runs action in a thread and answers each modal dialog it shows with the next reply, which
	 * gets the dialog's message; a null answer cancels.
	 * 
	 * @return "title: message" of each dialog answered.
	 */
	@SafeVarargs
	static List<String> answer(Runnable action, Function<String, String>... replies) throws Exception {
		List<String> shown = new ArrayList<String>();
		Thread thread = new Thread(action);
		thread.start();
		for (Function<String, String> reply : replies) {
			JOptionPane pane = null;
			for (int i = 0; i < 300 && pane == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					// Answered only once the action waits in the dialog's modal loop: a dialog hidden
					// before that loop begins leaves it waiting for good.
					if (w instanceof JDialog && w.isShowing() && thread.getState() == Thread.State.WAITING
							&& Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport"))) {
						pane = find((JDialog) w, JOptionPane.class, 0);
						shown.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
					}
				}
			}
			String input = reply.apply(String.valueOf(pane.getMessage()));
			JOptionPane answered = pane;
			SwingUtilities.invokeAndWait(() -> {
				answered.setInputValue(input == null ? JOptionPane.UNINITIALIZED_VALUE : input);
				answered.setValue(input == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
			});
			while (pane.isShowing()) {
				Thread.sleep(20);
			}
		}
		thread.join(20000);
		assertFalse("still running", thread.isAlive());
		return shown;
	}
	
	interface Action {
		void run() throws Exception;
	}
	
	/** The exit status that action asks for, or null when it does not exit. */
	@SuppressWarnings("removal")
	static Integer exitStatus(Action action) throws Exception {
		Integer[] status = {null};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}
			
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// The exit was asked for.
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
	
	/** The n-th component of the given type under root, depth first. */
	static <T> T find(Container root, Class<T> type, int n) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found.get(n);
	}
	
	private static <T> void collect(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}
	
	/** The button with the given action command, or the menu item with the given name. */
	static AbstractButton button(String command) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		collect(client.getMainFrame(), AbstractButton.class, found);
		for (int i = 0; i < client.getMainFrame().getJMenuBar().getMenuCount(); i++) {
			collect(client.getMainFrame().getJMenuBar().getMenu(i).getPopupMenu(), AbstractButton.class, found);
		}
		for (AbstractButton b : found) {
			if (command.equals(b.getActionCommand()) && !(b instanceof JMenuItem) || command.equals(b.getName())) {
				return b;
			}
		}
		throw new AssertionError("no " + command);
	}
	
	/** The n-th list of the selected tab. */
	@SuppressWarnings("unchecked")
	static JList<Object> list(int n) {
		return find((Container) find(client.getMainFrame(), JTabbedPane.class, 0).getSelectedComponent(), JList.class, n);
	}
	
	/** The items of a list, as shown. */
	static List<String> shown(JList<?> list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			items.add(list.getModel().getElementAt(i).toString());
		}
		return items;
	}
	
	static List<String> shown(int n) {
		return shown(list(n));
	}
	
	/** Selects the tweet shown as the given text in the first list of the selected tab. */
	static Tweet select(String shownText) {
		list(0).setSelectedIndex(shown(0).indexOf(shownText));
		return (Tweet) list(0).getSelectedValue();
	}
	
	/** Presses and releases a key, with modifiers, on each KeyListener of c. */
	static void key(Component c, int modifiers, int keyCode) {
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) {
			l.keyPressed(e);
			l.keyReleased(e);
		}
	}
}
