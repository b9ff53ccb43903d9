/*
 * Builds the tabbed center of the main window. Six view panels sit in a JTabbedPane, and a
 * ClientTweetPostPanel sits beneath it, both inside an inner BorderLayout panel. Each tab's
 * component is named with its view-name constant; getCurrentView reads that name, and
 * getFocusedTab gets the same strings from the parallel views list by tab index. The show methods
 * only change the selected tab. The update methods hand data to one view whether or not it is
 * selected.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import peldarix.DirectMessage;
import peldarix.Tweet;
import peldarix.TwitterList;

/**
 * ClientMainFrameに埋め込まれる内部ビュー．
 * {@link PostManager}から，フォーカスが当てられているつぶやきの情報を受け取る．
 * 
 *
 */
public class ClientMainPanel extends JPanel{
	private static final long serialVersionUID = 8923169903368038195L;
	
	public static final String TimelineViewName = "Timeline";
	public static final String MentionsViewName = "Mentions";
	public static final String DirectMessageViewName = "Direct Message";
	public static final String FavoriteViewName = "Favorites";
	public static final String FilterViewName = "Filters";
	public static final String ListViewName = "Lists";
	
	// Instances of other class
	private PostManager postManager = PostManager.getInstance();
	private ClientShortcutKeyManager shortcutManager = ClientShortcutKeyManager.getInstance();
	
	// 各種ビュー
	private TimelineViewPanel tlView = new TimelineViewPanel();
	private MentionsViewPanel mView = new MentionsViewPanel();
	private ClientDirectMessageViewPanel dmView = new ClientDirectMessageViewPanel();
	private FavoriteViewPanel fView = new FavoriteViewPanel();
	private ClientFilterViewPanel filView = new ClientFilterViewPanel();
	private ClientListViewPanel listView = new ClientListViewPanel();
	private JPanel mainPane = new JPanel();
	private JTabbedPane mainTab = new JTabbedPane();
	private ClientTweetPostPanel tweetPane;
	/**
	 * Index i holds the title of tab i, so the order here must match the addTab order for
	 * getFocusedTab to return the right name.
	 */
	private ArrayList<String> views = new ArrayList<String>();
	
	/**
	 * コンストラクタ．
	 * 
	 */
	public ClientMainPanel(){
		super(new BorderLayout());
		
		// The post panel gets the PostManager singleton, which the field initializer obtained
		// before this constructor body runs.
		this.tweetPane = new ClientTweetPostPanel(postManager);
		
		views.add(TimelineViewName);
		views.add(MentionsViewName);
		views.add(DirectMessageViewName);
		views.add(FavoriteViewName);
		views.add(FilterViewName);
		views.add(ListViewName);
		
		// Replaces the panel from the field initializer with a BorderLayout one, so the tabs fill
		// the center and the post panel sits along the bottom.
		this.mainPane = new JPanel(new BorderLayout());
		this.mainTab.addTab(views.get(0), this.tlView);
		// Mnemonic keys 1 to 6 select tabs 0 to 5, usually combined with Alt depending on the look
		// and feel.
		this.mainTab.setMnemonicAt(0, KeyEvent.VK_1);
		// Naming each view with its tab title is what getCurrentView returns. Without these
		// setName calls the toolbar's refresh would find no matching view name.
		this.tlView.setName(views.get(0));
		this.mainTab.addTab(views.get(1), this.mView);
		this.mainTab.setMnemonicAt(1, KeyEvent.VK_2);
		this.mView.setName(views.get(1));
		this.mainTab.addTab(views.get(2), this.dmView);
		this.mainTab.setMnemonicAt(2, KeyEvent.VK_3);
		this.dmView.setName(views.get(2));
		this.mainTab.addTab(views.get(3), this.fView);
		this.mainTab.setMnemonicAt(3, KeyEvent.VK_4);
		this.fView.setName(views.get(3));
		
		this.mainTab.addTab(views.get(4), this.filView);
		this.mainTab.setMnemonicAt(4, KeyEvent.VK_5);
		this.filView.setName(views.get(4));
		
		this.mainTab.addTab(views.get(5), this.listView);
		this.mainTab.setMnemonicAt(5, KeyEvent.VK_6);
		this.listView.setName(views.get(5));
		
		// Scroll layout keeps all tabs in one row with scroll arrows instead of wrapping them onto
		// several rows.
		this.mainTab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		
		this.mainPane.add(mainTab, BorderLayout.CENTER);
		this.mainPane.add(this.tweetPane, BorderLayout.PAGE_END);
		
		// The preferred size is 200 by 400 pixels; the frame's BorderLayout may stretch it beyond
		// that.
		this.setPreferredSize(new Dimension(200, 400));
		// Added without a constraint, the inner panel goes to this panel's BorderLayout center and
		// fills it.
		add(mainPane);
	}
	
	/**
	 * Timelineビューを表示する．
	 * 
	 */
	public void showTimelineView(){
		this.mainTab.setSelectedComponent(this.tlView);
	}
	
	/**
	 * Mentionビューを表示する．
	 * 
	 */
	public void showMentionsView(){
		this.mainTab.setSelectedComponent(this.mView);
	}
	
	/**
	 * DirectMessageビューを表示する．
	 * 
	 */
	public void showDirectMessageView(){
		this.mainTab.setSelectedComponent(this.dmView);
	}
	
	/**
	 * Favoriteビューを表示する．
	 * 
	 */
	public void showFavoriteView(){
		this.mainTab.setSelectedComponent(this.fView);
	}
	
	/**
	 * Filterビューを表示する．
	 * 
	 */
	public void showFiltersView(){
		this.mainTab.setSelectedComponent(this.filView);
	}
	
	/**
	 * Listビューを表示する．
	 * 
	 */
	public void showListsView(){
		this.mainTab.setSelectedComponent(this.listView);
	}
	
	/**
	 * 現在自分が開いているビューを取得する．
	 * 
	 * @return 現在自分が開いているビューの名前を定数で表す文字列.
	 */
	public String getCurrentView(){
		// Returns the name set in the constructor. For example, with the second tab selected it
		// returns "Mentions".
		return this.mainTab.getSelectedComponent().getName();
	}
	
	/**
	 * ダイレクトメッセージを表示しているかどうかを真偽値で返す．
	 * 
	 * @return true: ダイレクトメッセージを表示している場合.
	 * @return false: ダイレクトメッセージを表示していない場合.
	 */
	public boolean isShowDirectMessage(){
		// Compares by identity with the one direct message panel this class created.
		if(this.mainTab.getSelectedComponent() == this.dmView){
			return true;
		}
		return false;
	}
	
	/**
	 * Timelineビューを更新する．
	 * 現在のクライアントの表示と無関係に更新する．
	 * @param tweets
	 */
	public void updateTimelineView(Iterable<Tweet> tweets){
		this.tlView.update(tweets);
	}
	
	/**
	 * Mentionビューを更新する．
	 * 現在のクライアントの表示と無関係に更新する．
	 * @param tweets
	 */
	public void updateMentionsView(Iterable<Tweet> tweets){
		this.mView.update(tweets);
	}
	
	/**
	 * DirectMessageビューを更新する．
	 * 現在のクライアントの表示と無関係に更新する．
	 * 
	 * @param directMessages
	 */
	public void updateDirectMessageView(Iterable<DirectMessage> directMessages, String type){
		this.dmView.update(directMessages, type);
	}
	
	/**
	 * Favoriteビューを更新する．
	 * 現在のクライアントの表示と無関係に更新する．
	 * 
	 * @param tweets
	 */
	public void updateFavoriteView(Iterable<Tweet> tweets){
		this.fView.update(tweets);
	}
	
	/**
	 * Filterビューのリスト部を更新する．
	 * 
	 * @param filterNames
	 */
	public void updateFilterList(Iterable<String> filterNames){
		this.filView.updateFilterList(filterNames);
	}
	
	/**
	 * Filterビューの詳細部を更新する．
	 * 現在のクライアントの表示と無関係に更新する．
	 * 
	 * @param tweets
	 */
	public void updateFilterView(Iterable<Tweet> tweets, String filterName){
		this.filView.update(tweets, filterName);
	}
	
	public void updateListOfLists(ArrayList<String> owned, ArrayList<String> sub){
		this.listView.updateListOfLists(owned, sub);
	}
	
	public void updateListView(Iterable<TwitterList> tweets){
		this.listView.update(tweets);
	}
	
	public String getFocusedTab(){
		// The selected index is mapped through the views list. For example, index 2 gives "Direct
		// Message", the same string getCurrentView returns for that tab.
		return this.views.get(this.mainTab.getSelectedIndex());
	}

}
