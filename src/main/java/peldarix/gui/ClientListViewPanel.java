package peldarix.gui;

import java.util.ArrayList;

import peldarix.TwitterList;

/**
 * Listビュー: the names of my own lists, then of those I subscribe to; selecting one shows its
 * tweets.
 *
 */
public class ClientListViewPanel extends ClientFilterViewPanel {
	private static final long serialVersionUID = 1L;
	
	public void updateListOfLists(ArrayList<String> owned, ArrayList<String> subscribed) {
		ArrayList<String> names = new ArrayList<String>(owned);
		names.addAll(subscribed);
		updateFilterList(names);
	}
	
	public void update(Iterable<TwitterList> lists) {
		for (TwitterList l : lists) {
			update(l.getTweets(), l.getName());
		}
	}
}
