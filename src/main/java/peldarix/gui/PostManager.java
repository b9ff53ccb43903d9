/*
 * A single shared instance drives the compose area of a Twitter-style client. It reacts to button
 * actions, list selections and key presses, remembers the selected tweet for each view name and
 * the last selected direct message, and sends the text area plus footer through NTRClient. The
 * text goes out as a tweet, a reply or, for "D name text", a direct message. Every key release
 * recounts the remaining characters, which sets the flag postTweet checks before sending. The text
 * area, footer and post button setters must run before any event arrives, since the handlers use
 * those components directly.
 */
package peldarix.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peldarix.DirectMessage;
import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterUserInfo;
import peldarix.url.URLShorter;

public class PostManager implements ActionListener, ListSelectionListener, KeyListener{
	/**
	 * Created eagerly at class load. The private constructor makes getInstance the only way to
	 * reach it.
	 */
	private static PostManager postManager = new PostManager();
	private ClientShortcutKeyManager shortcutManager = ClientShortcutKeyManager.getInstance();
	private URLShorter urlShorter = URLShorter.getInstance();
	
	/**
	 * Keyed by the main frame's current view name, so each view keeps its own selection. A new
	 * selection in the same view replaces the old entry.
	 */
	private LinkedHashMap<String, Tweet> selectedTweet = new LinkedHashMap<String, Tweet>();
	/**
	 * Set by the reply, quote and direct-message actions. Cleared after a successful send, or when
	 * the counted text becomes empty.
	 */
	private Tweet replyTarget = null;
	private DirectMessage selectedDirectMessage = null;

	private JTextArea tweetArea;
	private JTextField footerArea;
	private JButton postButton;
	
	/**
	 * Starts true and is recomputed by updateNumberOfCurrentTweet from the remaining-character
	 * count.
	 */
	private boolean enableToPost = true;
	
	public void setTweetArea(JTextArea tweetArea) {
		this.tweetArea = tweetArea;
	}
	
	public void setFooterArea(JTextField footerArea) {
		this.footerArea = footerArea;
	}
	
	public void setPostButton(JButton postButton) {
		this.postButton = postButton;
		this.postButton.setForeground(Color.black);
	}
	
	private PostManager() {
	}
	
	public static PostManager getInstance() {
		return postManager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands other than the two ClientActionCommand constants are ignored.
		if (e.getActionCommand().equals(ClientActionCommand.SendTweet)) {
			postTweet();
		} else if (e.getActionCommand().equals(ClientActionCommand.ClearFooter)) {
			// Recounting after clearing keeps the button label and the post flag in step with the
			// shorter text.
			footerArea.setText("");
			updateNumberOfCurrentTweet();
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() instanceof JList) {
			JList list = (JList) e.getSource();
			Object obj = list.getSelectedValue();
			// A selected tweet is marked read and remembered under the current view. A null view
			// skips storing but still marks it read.
			if (obj instanceof Tweet) {
				Tweet t = (Tweet)list.getSelectedValue();
				t.read();
				String view = NTRClient.getInstance().getMainFrame().getCurrentView();
				if (view != null && t != null) {
					selectedTweet.put(view, t);	
				}
			} else if (obj instanceof DirectMessage) {
				// Direct messages are not keyed by view; this single field is overwritten by each
				// selection.
				selectedDirectMessage = (DirectMessage)list.getSelectedValue();
				selectedDirectMessage.read();
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// The first matching shortcut wins, so the order of these checks matters if two shortcuts
		// share a key.
		if (shortcutManager.isPostTweet(e)) {
			postTweet();
		} else if(shortcutManager.isSelectReplyTo(e)) {
			replyToSelectedTweet();
		} else if(shortcutManager.isRetweet(e)) {
			retweetSelectedTweet();
		} else if(shortcutManager.isQuoteTweet(e)) {
			quoteTweetToSelectedTweet();
		} else if(shortcutManager.isSendDirectMessage(e)) {
			sendDirectMessageToSelectedUser();
		} else if(shortcutManager.isFavorite(e)) {
			manageFavoriteFlag();
		} else if (shortcutManager.isDeleteMyTweet(e)) {
			deleteSelectedTweet();
		} else if (shortcutManager.isShortenURLInTweet(e)) {
			shortenURLinTweet();
		} else if (shortcutManager.isExpandURLInTweet(e)) {
			expandURLinTweet();
		}
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		updateNumberOfCurrentTweet();
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
		// Up and down move the list selection by one and record the newly selected tweet under the
		// current view. If nothing is selected afterwards, the instanceof test fails and no entry
		// is stored.
		if (e.getSource() instanceof JList) {
			if (e.getKeyCode() == KeyEvent.VK_UP ) {
				JList list = (JList) e.getSource();
				int selectedIndex = list.getSelectedIndex();
				list.setSelectedIndex(selectedIndex-1);
				if (list.getSelectedValue() instanceof Tweet) {
					Tweet t = (Tweet)list.getSelectedValue();
					String view = NTRClient.getInstance().getMainFrame().getCurrentView();
					selectedTweet.put(view, t);
				}
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getSource() instanceof JList) {
				JList list = (JList) e.getSource();
				int selectedIndex = list.getSelectedIndex();
				list.setSelectedIndex(selectedIndex+1);
				if (list.getSelectedValue() instanceof Tweet) {
					Tweet t = (Tweet)list.getSelectedValue();
					String view = NTRClient.getInstance().getMainFrame().getCurrentView();
					selectedTweet.put(view, t);
				}
			}
		}
	}
	
	private void updateNumberOfCurrentTweet() {
		String post = tweetArea.getText();
		String footer = footerArea.getText();
		if (!footer.isEmpty()) {
			post += " " + footer;
		}
		// The pattern needs "D", a space, a word of letters, digits or underscores, and another
		// space. In that case only the message body counts. For example, "D alice hi there" splits
		// into D, alice, hi, there; the counted text is "hi there", eight characters, so 132
		// remain.
		if (post.matches("[D][ ]\\w+[ ].*")) {
			String[] components = post.split(" ");
			if (components.length >= 3 && components[0].equals("D")) {
				String text = components[2];
				for (int i = 3; i < components.length; i++) {
					text += " " + components[i];
				}
				post = text;
			}
		}
		// Emptying the text, or a direct message with no body, cancels any pending reply or quote
		// target.
		if (post.length() == 0) {
			replyTarget = null;
		}
		// The limit is 140. For example, 150 counted characters give -10, which turns the label
		// red and disables the button.
		int rest = 140-post.length();
		postButton.setText("<html><div align=\"center\">Post<br>"+rest+"</div></html>");
		if (rest < 0) {
			enableToPost = false;
			postButton.setForeground(Color.red);
		} else {
			enableToPost = true;
			postButton.setForeground(Color.black);
		}
		postButton.setEnabled(enableToPost);
	}
	
	public void postTweet() {
		// This flag is refreshed on key release and whenever the text or footer is cleared.
		if (enableToPost == false) {
			JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
						"Your tweet is over 140 characters.",
						"Too long tweet!!",
						JOptionPane.ERROR_MESSAGE);				
			return;
		}
		String post = tweetArea.getText();
		String footer = footerArea.getText();
		
		if (!footer.isEmpty()) {
			post += " " + footer;
		}
		// Same parse as the counter, but here the second token is kept as the recipient's screen
		// name.
		if (post.matches("[D][ ]\\w+[ ].*")) {
			String[] components = post.split(" ");
			// The pattern also matches "D bob " with nothing after the name. Splitting drops the
			// trailing empty token, leaving two components, so that input takes the invalid branch
			// and is cleared.
			if (components.length >= 3) {
				String screenName = components[1];
				String text = components[2];
				for (int i = 3; i < components.length; i++) {
					text += " " + components[i];
				}
				System.out.println("Send direct message: " + text + " to " + screenName);
				int status = NTRClient.getInstance().sendDirectMessage(text, screenName);
				// Only status 200 counts as success. Any other status shows its code in a dialog
				// and leaves the text in place.
				if (200 == status) {
					clearTextAndTarget();
				} else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);				
				}
			} else {
				System.out.println("Invalid direct message");
				clearTextAndTarget();
			}
		} else if (replyTarget != null) {
			// The reply link is kept only while the text still mentions the target's screen name.
			// If the user deletes the mention, the text is posted as a plain tweet. Quote text
			// built below contains "@name", so quotes go out as replies to the quoted tweet.
			if (post.contains("@"+replyTarget.getUser().getScreenName())) {
				System.out.println("Post: " + post +" to " + replyTarget);
				int status =NTRClient.getInstance().postTweet(post, replyTarget);
				if (200 == status) {
					clearTextAndTarget();
				} else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);				
				}
			} else {
				System.out.println("Post: " + post);
				int status = NTRClient.getInstance().postTweet(post);
				if (200 == status) {
					clearTextAndTarget();
				} else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);				
				}
			}
		} else {
			System.out.println("Post: " + post);
			int status = NTRClient.getInstance().postTweet(post);
			if (200 == status) {
				clearTextAndTarget();
			} else {
				JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
						status + " error occurred.",
						"Error occurred",
						JOptionPane.ERROR_MESSAGE);				
			}
		}
	}
	
	/**
	 * The footer is left as it is. The recount at the end resets the button label and re-enables
	 * posting.
	 */
	private void clearTextAndTarget() {
		tweetArea.setText("");
		replyTarget = null;
		NTRClient.getInstance().updateRateLimit();
		updateNumberOfCurrentTweet();
	}

	public void deleteSelectedTweet() {
		// In direct-message mode the delete acts on the selected message; otherwise it acts on the
		// tweet selected in the current view.
		if (NTRClient.getInstance().getMainFrame().isShowDirectMessage()) {
			if (selectedDirectMessage != null) {
				System.out.println("Delete: " + selectedDirectMessage);
				int status = NTRClient.getInstance().destroyDirectMessage(selectedDirectMessage);
				if (200 != status) {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);				
				}
			}			
		} else {
			String view = NTRClient.getInstance().getMainFrame().getCurrentView();
			// Nothing happens when the current view has no recorded selection; the same guard
			// appears in each action below.
			if (selectedTweet.containsKey(view)) {
				Tweet t = selectedTweet.get(view);
				System.out.println("Delete: " + t);
				int status = NTRClient.getInstance().deleteTweet(t);
				if (200 != status) {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);				
				}
			}
		}
	}
	
	public void replyToSelectedTweet() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			tweetArea.setText("@"+t.getUser().getScreenName()+" ");
			// Places the caret after "@name " so typing continues the reply.
			tweetArea.setCaretPosition(tweetArea.getText().length());
			replyTarget = t;
			tweetArea.requestFocus();
		}
	}
	
	public void retweetSelectedTweet() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			int status = NTRClient.getInstance().retweet(t);
			if (200 == status) {
				// Rate limits are refreshed only after a successful retweet. The log line below is
				// printed whatever the status.
				NTRClient.getInstance().updateRateLimit();
			} else {
				JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
						status + " error occurred.",
						"Error occurred",
						JOptionPane.ERROR_MESSAGE);				
			}
			System.out.println("ReTweet: "+t);
		}
	}
	
	public void quoteTweetToSelectedTweet() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			// The leading space with the caret at 0 lets the user type their own comment in front
			// of the quoted text.
			tweetArea.setText(" QT @"+t.getUser().getScreenName()+": "+t.getText());
			tweetArea.setCaretPosition(0);
			replyTarget = t;
			tweetArea.requestFocus();
			System.out.println("Quote Tweet: "+selectedTweet);
		}
	}
	
	public void sendDirectMessageToSelectedUser() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			tweetArea.setText("D "+t.getUser().getScreenName()+" ");
			// Length minus one puts the caret just before the trailing space after the name.
			// Unlike reply and quote, focus is not requested here.
			tweetArea.setCaretPosition(tweetArea.getText().length()-1);
			// The direct-message branch of postTweet takes the recipient from the text, not from
			// this target.
			replyTarget = t;
			System.out.println("Direct message to: "+t.getUser().getScreenName());
		}
	}
	
	public void manageFavoriteFlag() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			// Toggles according to the tweet's current flag. The local flag changes only after the
			// server returns 200.
			if (t.isFavorited()) {
				System.out.println("Un-favorited: "+t.getId());
				int status = NTRClient.getInstance().destroyFavorite(t);
				if (status == 200) {
					t.setFavorited(false);
					// Only unfavoriting refreshes the favorites view, so the removed tweet drops
					// out of it. Favoriting just repaints.
					NTRClient.getInstance().getMainFrame().updateFavoriteView(NTRClient.getInstance().getTwitterController().getFavorite());
					NTRClient.getInstance().getMainFrame().repaint();
				} else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);		
				}
			} else {
				System.out.println("Favorited: "+t.getId());
				int status = NTRClient.getInstance().createFavorite(t);		
				if (status == 200) {
					t.setFavorited(true);
					NTRClient.getInstance().getMainFrame().repaint();
				} else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.",
							"Error occurred",
							JOptionPane.ERROR_MESSAGE);		
				}
			}
		}		
	}
	
	public void shortenURLinTweet() {
		String text = tweetArea.getText();
		Pattern pattern = Pattern.compile("http://[[a-zA-Z0-9\\p{Punct}]*/{1}]*");
		Matcher matcher = pattern.matcher(text);

		ArrayList<String> urls = new ArrayList<String>();
		while (matcher.find()) {
			urls.add(matcher.group());
		}

		// All URLs are shortened in one batch call, then each result is read back from the
		// shortener.
		urlShorter.shortenURLs(urls);

		for(String u : urls) {
			String s = urlShorter.getShortenURL(u);
			// String.replace swaps every occurrence, so a URL repeated in the text is shortened
			// everywhere.
			text = text.replace(u, s);
		}
		tweetArea.setText(text);
		tweetArea.setCaretPosition(text.length());
		tweetArea.requestFocus();
	}
	
	public void expandURLinTweet() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			ArrayList<String> urls = t.getTweetedURLs();

			// Expanded in one batch. An empty result means no expansion, and that URL is left out
			// of the map.
			urlShorter.expandShortenURLs(urls);
			
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			for (String s : urls) {
				String u = urlShorter.getExpandURL(s);
				if (u.isEmpty())
					continue;
				map.put(s, u);
			}
			
			// The tweet's own text is rewritten with the expanded URLs. Only the timeline view is
			// then refreshed.
			t.replaceShortenURLs(map);
			NTRClient.getInstance().getMainFrame().updateTimelineView(NTRClient.getInstance().getTwitterController().getTimeline());
		}
	}
	
	public void showReplyChain() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			Tweet t = selectedTweet.get(view);
			System.out.println("Show reply chain from: "+t);		
			// Each call opens a new reply-chain window for the tweet selected in the current view.
			ReplyChainFrame rcFrame = new ReplyChainFrame(t);
			rcFrame.pack();
			rcFrame.setVisible(true);
			NTRClient.getInstance().updateRateLimit();
		}		
	}
	
	/**
	 * Returns null when the current view has no selected tweet.
	 */
	public TwitterUserInfo getSelectedUserInformation() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			return selectedTweet.get(view).getUser();
		}
		return null;
	}
	
	public Tweet getSelectedTweet() {
		String view = NTRClient.getInstance().getMainFrame().getCurrentView();
		if (selectedTweet.containsKey(view)) {
			return selectedTweet.get(view);
		}
		return null;
	}

}
