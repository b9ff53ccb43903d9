/*
 * Handles every menu item's action by switching on the item's name, which is the label, a space,
 * then the menu title, so "Timeline Update" and "Timeline Window" differ. Refreshes go to
 * NTRClient, tweet actions to PostManager and window items to ClientMainFrame. The two filter
 * items ask for their input through JOptionPane dialogs. The arrays hold the labels in menu order,
 * so a new item needs its label there and a matching case below; a name with no case does nothing.
 */
package peldarix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import peldarix.NTRClient;

/**
 * メニューバーのアクションを捕捉するクラス．
 * An item is known by its name: its label, a space, then its menu's title.
 *
 */
public class ClientMenuHandler implements ActionListener {
	public static final String FileMenu = "File";
	public static final String UpdateMenu = "Update";
	public static final String TweetMenu = "Tweet";
	public static final String FilterMenu = "Filter";
	public static final String ListMenu = "List";
	public static final String WindowMenu = "Window";
	
	/** The items of each menu, in order; "----" is a separator. */
	public static final String[] FileMenuItems = {"Exit"};
	public static final String[] UpdateMenuItems = {"Timeline", "Mentions", "Direct Message", "Favorites"};
	/**
	 * "Direct Message" also appears in the Update and Window menus; the menu title in the name
	 * keeps the three apart.
	 */
	public static final String[] TweetMenuItems = {"Post", "Reply", "Retweet", "Quote", "Direct Message", "Favorite", "Delete",
			"----", "Shorten URL", "Expand URL", "----", "Reply Chain"};
	public static final String[] FilterMenuItems = {"Add Filter", "Remove Filter"};
	public static final String[] ListMenuItems = {"Owned Lists", "Subscribed Lists"};
	public static final String[] WindowMenuItems = {"Timeline", "Mentions", "Direct Message", "Favorites", "Filters", "Lists"};
	
	@Override
	public void actionPerformed(ActionEvent e) {
		NTRClient client = NTRClient.getInstance();
		ClientMainFrame frame = client.getMainFrame();
		PostManager postManager = PostManager.getInstance();
		// The name, not the shown text, chooses the action, so every item must have its name set
		// in this form.
		switch (((JMenuItem) e.getSource()).getName()) {
		// The configuration is written before the exit, so the token and filters are kept.
		case "Exit File":
			client.writeConfigurationFiles();
			System.exit(0);
			break;
		case "Timeline Update":
			client.updateHomeTimeline();
			break;
		case "Mentions Update":
			client.updateMentions();
			break;
		case "Direct Message Update":
			// Only the inbox is refreshed from this menu; the sent box reloads after a send.
			client.updateDirectMessageInBox();
			break;
		case "Favorites Update":
			client.updateFavorite();
			break;
		case "Post Tweet":
			postManager.postTweet();
			break;
		case "Reply Tweet":
			postManager.replyToSelectedTweet();
			break;
		case "Retweet Tweet":
			postManager.retweetSelectedTweet();
			break;
		case "Quote Tweet":
			postManager.quoteTweetToSelectedTweet();
			break;
		case "Direct Message Tweet":
			postManager.sendDirectMessageToSelectedUser();
			break;
		case "Favorite Tweet":
			postManager.manageFavoriteFlag();
			break;
		case "Delete Tweet":
			postManager.deleteSelectedTweet();
			break;
		case "Shorten URL Tweet":
			postManager.shortenURLinTweet();
			break;
		case "Expand URL Tweet":
			postManager.expandURLinTweet();
			break;
		case "Reply Chain Tweet":
			postManager.showReplyChain();
			break;
		case "Add Filter Filter":
			// A cancelled name skips the keyword dialog, and a cancelled keyword adds nothing;
			// empty answers are accepted as given.
			String name = JOptionPane.showInputDialog(frame, "Filter name");
			String keyword = name == null ? null : JOptionPane.showInputDialog(frame, "Keyword");
			if (keyword != null) {
				client.addFilter(name, keyword);
			}
			break;
		case "Remove Filter Filter":
			// Offers the current filter names as choices; the dialog returns null on Cancel.
			Object removed = JOptionPane.showInputDialog(frame, "Filter to remove", "Remove Filter",
					JOptionPane.QUESTION_MESSAGE, null, client.getFilterNames().toArray(), null);
			if (removed != null) {
				client.removeFilter((String) removed);
			}
			break;
		case "Owned Lists List":
			client.updateOwnedList();
			break;
		case "Subscribed Lists List":
			client.updateSubscribedList();
			break;
		case "Timeline Window":
			frame.showTimelineView();
			break;
		case "Mentions Window":
			frame.showMentionsView();
			break;
		case "Direct Message Window":
			frame.showDirectMessageView();
			break;
		case "Favorites Window":
			frame.showFavoriteView();
			break;
		case "Filters Window":
			frame.showFiltersView();
			break;
		case "Lists Window":
			frame.showListsView();
			break;
		}
	}
}
