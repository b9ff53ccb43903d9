/*
 * Shows Tweets or DirectMessages in a scrolling list, each drawn by its toString, in bold while
 * unread and with a star if it is a favorited tweet. Selection and key events of every list go to
 * the shared PostManager, and update replaces the whole content.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import peldarix.DirectMessage;
import peldarix.Tweet;

/**
 * つぶやき(またはDirectMessage)の一覧を表示するビュー．
 * Unread ones are shown in bold, favorited ones with a star.
 *
 */
public class TimelineViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JList<Object> list = new JList<Object>();
	
	public TimelineViewPanel() {
		super(new BorderLayout());
		// Every panel shares one PostManager, which receives the selection events of whichever
		// list changed.
		list.addListSelectionListener(PostManager.getInstance());
		list.addKeyListener(PostManager.getInstance());
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Items must be Tweet or DirectMessage; anything else fails the cast.
				boolean read = value instanceof Tweet ? ((Tweet) value).isRead() : ((DirectMessage) value).isRead();
				setFont(getFont().deriveFont(read ? Font.PLAIN : Font.BOLD));
				if (value instanceof Tweet && ((Tweet) value).isFavorited()) {
					// The default text is the value's toString, so a favorited tweet shows as, for
					// example, "★ alice: hello".
					setText("\u2605 " + value);
				}
				return this;
			}
		});
		add(new JScrollPane(list));
	}
	
	/**
	 * @param items the tweets (or direct messages) to show, in order.
	 */
	public void update(Iterable<?> items) {
		// Copied into a Vector, the form setListData takes here.
		Vector<Object> data = new Vector<Object>();
		for (Object item : items) {
			data.add(item);
		}
		list.setListData(data);
	}
}
