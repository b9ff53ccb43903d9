/*
 * Shows the filter names on the left and the selected filter's tweets on the right. update stores
 * each filter's tweets by name and redraws only when that name is selected. Selecting a name
 * redraws from the stored tweets, so a filter updated while unselected shows its latest tweets
 * when it is picked.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peldarix.Tweet;

/**
 * Filterビュー: the filter names; selecting one shows its tweets.
 *
 */
public class ClientFilterViewPanel extends JPanel implements ListSelectionListener {
	private static final long serialVersionUID = 1L;
	
	private JList<String> names = new JList<String>();
	private TimelineViewPanel tweetView = new TimelineViewPanel();
	/**
	 * Latest tweets for each name, kept so that a selection needs no fetch.
	 */
	private HashMap<String, Iterable<Tweet>> tweets = new HashMap<String, Iterable<Tweet>>();
	
	public ClientFilterViewPanel() {
		super(new BorderLayout());
		names.addListSelectionListener(this);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(names), tweetView));
	}
	
	public void updateFilterList(Iterable<String> filterNames) {
		Vector<String> data = new Vector<String>();
		for (String name : filterNames) {
			data.add(name);
		}
		names.setListData(data);
	}
	
	public void update(Iterable<Tweet> tweets, String filterName) {
		this.tweets.put(filterName, tweets);
		// With nothing selected, getSelectedValue is null and this test is false.
		if (filterName.equals(names.getSelectedValue())) {
			tweetView.update(tweets);
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// A name that was never updated, or no selection, shows an empty list.
		tweetView.update(tweets.getOrDefault(names.getSelectedValue(), new ArrayList<Tweet>()));
	}
}
