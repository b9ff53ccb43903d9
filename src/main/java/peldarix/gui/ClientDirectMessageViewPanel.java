/*
 * Shows received direct messages in the top half and sent ones in the bottom half, each in its own
 * TimelineViewPanel; update sends a list to one of the two by its type string.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import peldarix.DirectMessage;

/**
 * DirectMessageビュー: the Inbox list above the Sent list.
 *
 */
public class ClientDirectMessageViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private TimelineViewPanel inbox = new TimelineViewPanel();
	private TimelineViewPanel sentbox = new TimelineViewPanel();
	
	public ClientDirectMessageViewPanel() {
		// Two rows and one column, so both views get the same height.
		super(new GridLayout(2, 1));
		inbox.setBorder(BorderFactory.createTitledBorder("Inbox"));
		sentbox.setBorder(BorderFactory.createTitledBorder("Sent"));
		add(inbox);
		add(sentbox);
	}
	
	/**
	 * @param type "inbox" or "sentbox"
	 */
	public void update(Iterable<DirectMessage> directMessages, String type) {
		(type.equals("inbox") ? inbox : sentbox).update(directMessages);
	}
}
