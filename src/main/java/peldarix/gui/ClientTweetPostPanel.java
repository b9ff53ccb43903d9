/*
 * Builds the tweet input row and hands its text area, footer field and Post button to the given
 * PostManager. PostManager also listens for their key events and for the two buttons' action
 * commands; this panel keeps no state of its own.
 */
package peldarix.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * つぶやきの入力欄: the text area, the footer field, the Post and clear-footer buttons, all
 * handled by {@link PostManager}.
 *
 */
public class ClientTweetPostPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public ClientTweetPostPanel(PostManager postManager) {
		super(new BorderLayout());
		JTextArea tweetArea = new JTextArea(3, 20);
		JTextField footerArea = new JTextField();
		JButton postButton = new JButton("<html><div align=\"center\">Post<br>140</div></html>");
		JButton clearButton = new JButton("Clear");
		tweetArea.setLineWrap(true);
		// Both fields send their key events to PostManager.
		tweetArea.addKeyListener(postManager);
		footerArea.addKeyListener(postManager);
		// The action command, not the label, tells PostManager which button was pressed; the HTML
		// label shows "Post" above "140" on two lines.
		postButton.setActionCommand(ClientActionCommand.SendTweet);
		postButton.addActionListener(postManager);
		clearButton.setActionCommand(ClientActionCommand.ClearFooter);
		clearButton.addActionListener(postManager);
		// PostManager reads and changes these parts through the references set here.
		postManager.setTweetArea(tweetArea);
		postManager.setFooterArea(footerArea);
		postManager.setPostButton(postButton);
		
		JPanel footer = new JPanel(new BorderLayout());
		footer.add(new JLabel("Footer "), BorderLayout.LINE_START);
		footer.add(footerArea, BorderLayout.CENTER);
		footer.add(clearButton, BorderLayout.LINE_END);
		add(new JScrollPane(tweetArea), BorderLayout.CENTER);
		add(postButton, BorderLayout.LINE_END);
		add(footer, BorderLayout.PAGE_END);
	}
}
