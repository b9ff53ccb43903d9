/*
 * Reacts to action events by comparing their action command with ClientActionCommand constants and
 * running the matching action. Refresh commands call a fetch method on the NTRClient singleton,
 * setting a wait cursor on the main frame before the call and the default cursor after it. The
 * generic refresh picks its fetch from the name of the selected tab. Reply, direct message and
 * reply-chain commands go to the PostManager singleton. The browser commands open URLs through
 * java.awt.Desktop and print stack traces when that fails. The handler keeps no state of its own.
 */
package peldarix.gui;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JOptionPane;

import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterUserInfo;

/**
 * ツールバーのアクションを捕捉するクラス．
 * 
 *
 */
public class ClientToolBarHandler implements ActionListener{
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		// The command is printed and then tested against each constant in turn; a command matching
		// none of them does nothing further.
		final String cmd = e.getActionCommand();
		
		System.out.println(cmd);
		if(cmd.equals(ClientActionCommand.UpdateCurrentView)){
			// The selected tab's component name is matched against ClientMainPanel's view names. A
			// name matching none of them triggers no fetch.
			String currentView = NTRClient.getInstance().getMainFrame().getCurrentView();
			if (currentView.equals(ClientMainPanel.TimelineViewName)){
				// The cursor is restored only after the fetch call returns, since the fetch runs
				// on the same thread as this handler.
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateHomeTimeline();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else if (currentView.equals(ClientMainPanel.MentionsViewName)){
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateMentions();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else if (currentView.equals(ClientMainPanel.DirectMessageViewName)){
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateDirectMessageInBox();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else if (currentView.equals(ClientMainPanel.FavoriteViewName)){
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateFavorite();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else if (currentView.equals(ClientMainPanel.FilterViewName)){
				// The Filters view refreshes by fetching the home timeline, the same call the
				// Timeline view uses.
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateHomeTimeline();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			else if (currentView.equals(ClientMainPanel.ListViewName)){
				// The List view fetches owned lists, then subscribed lists, both under one wait
				// cursor.
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				NTRClient.getInstance().updateOwnedList();
				NTRClient.getInstance().updateSubscribedList();
				NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else if(cmd.equals(ClientActionCommand.UpdateTimeline)){
			// These per-view commands refresh a fixed view regardless of which tab is selected.
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateHomeTimeline();
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else if(cmd.equals(ClientActionCommand.UpdateMentions)){
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateMentions();
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else if(cmd.equals(ClientActionCommand.UpdateDirectMessage)){
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateDirectMessageInBox();
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else if(cmd.equals(ClientActionCommand.UpdateFavorite)){
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateFavorite();
			NTRClient.getInstance().getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else if(cmd.equals(ClientActionCommand.ReplyTo)){
			// The reply, direct message and reply-chain actions work on whatever post or user
			// PostManager currently has selected.
			PostManager.getInstance().replyToSelectedTweet();
		}
		else if(cmd.equals(ClientActionCommand.SendDirectMessage)){
			PostManager.getInstance().sendDirectMessageToSelectedUser();
		}
		else if(cmd.equals(ClientActionCommand.ShowReplyChain)){
			PostManager.getInstance().showReplyChain();
		}
		else if(cmd.equals(ClientActionCommand.GoTwitterHome)){
			String screenName = PostManager.getInstance().getSelectedUserInformation().getScreenName();
			Desktop desktop = Desktop.getDesktop();
			try{
				desktop.browse(new URI("http://www.twitter.com/" + screenName));
			} catch (IOException e1){
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
		else if(cmd.equals(ClientActionCommand.GoUserWeb)){
			URL url = PostManager.getInstance().getSelectedUserInformation().getUrl();
			// A null URL means the selected user has no web page set, so an error dialog is shown
			// instead of opening a browser.
			if(url == null){
				TwitterUserInfo info = PostManager.getInstance().getSelectedUserInformation();
				JOptionPane.showMessageDialog(
						NTRClient.getInstance().getMainFrame(),
						info.getScreenName() + " does not have web page.",
						"User's web not found",
						JOptionPane.ERROR_MESSAGE);
			}
			else{
				Desktop desktop = Desktop.getDesktop();
				try{
					// toURI throws URISyntaxException for URLs that do not form a valid URI; that
					// case is printed like a browse failure.
					desktop.browse(url.toURI());
				}catch (IOException e1){
					e1.printStackTrace();
				}catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		}
		else if(cmd.equals(ClientActionCommand.OpenTweetURL)){
			Tweet tweet = PostManager.getInstance().getSelectedTweet();
			Desktop desktop = Desktop.getDesktop();
			try{
				// Each URL found in the selected tweet gets its own browse call. Because the try
				// surrounds the whole loop, one failure stops the URLs after it from opening.
				for(String str : tweet.getTweetedURLs()){
					desktop.browse(new URI(str));
				}
			}catch(IOException e1){
				e1.printStackTrace();
			}catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
	}
}
