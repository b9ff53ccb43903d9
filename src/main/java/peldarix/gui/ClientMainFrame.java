/*
 * Builds the main window and is the single entry point through which other code drives the
 * display. The constructor installs a menu bar generated from ClientMenuHandler's item arrays. It
 * then lays out a toolbar of icon buttons on top, the ClientMainPanel in the center and the
 * ClientStatusPanel at the bottom. Most public methods forward view switches and data updates
 * unchanged to the main panel or status panel. The frame also runs the browser-and-PIN step of
 * authorization and shows an error dialog when the API quota is used up. Its window-closing
 * handler saves configuration through NTRClient and then exits.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import peldarix.DirectMessage;
import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterList;

/**
 * アプリケーションの外観のベースとなるクラス．
 * 下記のクラスを含む．
 * <p>
 * メニューバー		: {@link JMenuBar}<br>
 * ツールバー		: {@link JToolBar}<br>
 * 内部ビュー		: {@link ClientMainPanel}<br>
 * ステータスバー	: {@link ClientStatusPanel}
 *
 */
public class ClientMainFrame extends JFrame implements WindowListener{
	private static final long serialVersionUID = -4490747419918113441L;
	
	/** Tweet Daddyのメニューバー */
	private JMenuBar menubar = new JMenuBar();
	/** Tweet Daddyのツールバー*/
	private JToolBar toolBar = new JToolBar();
	/** 内部ビュー*/
	private ClientMainPanel mainPane = new ClientMainPanel();
	/** ステータスバー.*/
	private ClientStatusPanel statusPanel = new ClientStatusPanel();
	
	/**
	 * コンストラクタ．
	 * Tweet Daddyの外観を構築する．
	 * 
	 * @param title Tweet Daddyメインフレームのタイトル．
	 */
	public ClientMainFrame(String title){
		super(title);
		// The main panel and status panel fields were created by their initializers before this
		// body runs, so createViews can add them directly. Menu building and view building do not
		// depend on each other.
		createMenu();
		createViews();
	}
	
	/**
	 * Tweet Daddyのメニューバーを構築する．
	 */
	private void createMenu(){
		// Each menu's title comes from a ClientMenuHandler constant, and each loop below also
		// reuses that title as the menu's component name once its items are added.
		JMenu file = new JMenu(ClientMenuHandler.FileMenu);
		JMenu update = new JMenu(ClientMenuHandler.UpdateMenu);
		JMenu tweet = new JMenu(ClientMenuHandler.TweetMenu);
		JMenu filter = new JMenu(ClientMenuHandler.FilterMenu);
		JMenu list = new JMenu(ClientMenuHandler.ListMenu);
		JMenu window = new JMenu(ClientMenuHandler.WindowMenu);
		
		JMenuItem item;
		String itemStr;
		
		String[] fileItems = ClientMenuHandler.FileMenuItems;
		String[] updateItems = ClientMenuHandler.UpdateMenuItems;
		String[] tweetItems = ClientMenuHandler.TweetMenuItems;
		String[] filterItems = ClientMenuHandler.FilterMenuItems;
		String[] listItems = ClientMenuHandler.ListMenuItems;
		String[] windowItems = ClientMenuHandler.WindowMenuItems;
		// One handler instance listens to every item of all six menus, so it can only tell items
		// apart by their text or name.
		ClientMenuHandler menuHandler = new ClientMenuHandler();
		
		// Add menu items for File menu
		for(int i = 0; i < fileItems.length; i++){
			itemStr = fileItems[i];
			// The literal entry "----" in an item array becomes a separator rather than an item;
			// every other string becomes a clickable item with that text.
			if(itemStr.equals("----")){
				file.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				// The component name joins item text and menu title with a space: an item "A"
				// under a menu titled "B" is named "A B". This keeps same-text items in different
				// menus distinguishable.
				item.setName(itemStr + " " + file.getText());
				item.addActionListener(menuHandler);
				file.add(item);
			}
		}
		file.setName(ClientMenuHandler.FileMenu);
		
		// Add menu items for Update menu
		for(int i = 0; i < updateItems.length; i++){
			// Same pattern as the File loop: separators for "----", otherwise an item named
			// "<item> <menu title>" wired to the shared handler.
			itemStr = updateItems[i];
			if(itemStr.equals("----")){
				update.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + update.getText());
				item.addActionListener(menuHandler);
				update.add(item);
			}
		}
		update.setName(ClientMenuHandler.UpdateMenu);

		// Add menu items for Tweet menu
		for(int i = 0; i < tweetItems.length; i++){
			itemStr = tweetItems[i];
			if(itemStr.equals("----")){
				tweet.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " +tweet.getText());
				item.addActionListener(menuHandler);
				tweet.add(item);
			}
		}
		tweet.setName(ClientMenuHandler.TweetMenu);
		
		// Add menu items for Filter menu
		for(int i = 0; i < filterItems.length; i++){
			itemStr = filterItems[i];
			if(itemStr.equals("----")){
				filter.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + filter.getText());
				item.addActionListener(menuHandler);
				filter.add(item);
			}
		}
		filter.setName(ClientMenuHandler.FilterMenu);
		
		// Add menu items for List menu
		for(int i = 0; i < listItems.length; i++){
			itemStr = listItems[i];
			if(itemStr.equals("----")){
				list.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + list.getText());
				item.addActionListener(menuHandler);
				list.add(item);
			}
		}
		list.setName(ClientMenuHandler.ListMenu);
		
		// Add menu items for Windows menu
		for(int i = 0; i < windowItems.length; i++){
			itemStr = windowItems[i];
			if(itemStr.equals("----")){
				window.addSeparator();
			}
			else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + window.getText());
				item.addActionListener(menuHandler);
				window.add(item);
			}
		}
		window.setName(ClientMenuHandler.WindowMenu);
		
		// The order of these adds fixes the left-to-right order of the menus in the bar.
		this.menubar.add(file);
		this.menubar.add(update);
		this.menubar.add(tweet);
		this.menubar.add(filter);
		this.menubar.add(list);
		this.menubar.add(window);
		
		// The menu bar is installed on the frame's root pane, above the content pane, so it is not
		// part of the BorderLayout set in createViews.
		setJMenuBar(this.menubar);
	}
	
	/**
	 * Tweet Daddyのツールバーを構築する．
	 */
	private void createToolBar(){
		// Every button follows the same recipe: an icon if its resource loads, otherwise a text
		// label. Its tooltip and action command are both set to a ClientActionCommand constant.
		JButton button = null;
		ImageIcon icon = null;
		String resource;
		String actionCmd;
		// One handler serves all buttons and decides what to do purely from each button's action
		// command string.
		ClientToolBarHandler toolbarHandler = new ClientToolBarHandler();
		
		// Create the update button
		resource = "image/view-refresh.png";
		actionCmd = ClientActionCommand.UpdateCurrentView;
		button = new JButton();
		icon = createImageIcon(resource);
		// createImageIcon returns null when the image resource is missing. In that case the button
		// shows the command string as its text so it is still visible and usable.
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		// ClientToolBarHandler dispatches only on this string by equals, so it must stay identical
		// to the constant the handler checks.
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		// A 1x16 pixel separator keeps the refresh button apart from the buttons that act on the
		// selected post.
		toolBar.addSeparator(new Dimension(1,16));
		
		// Create the "reply to" button
		resource = "image/mail-reply-sender.png";
		actionCmd = ClientActionCommand.ReplyTo;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// Create the DirectMessage button
		resource = "image/mail-message-new.png";
		actionCmd = ClientActionCommand.SendDirectMessage;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// Create the reply chain button
		resource = "image/internet-group-chat.png";
		actionCmd = ClientActionCommand.ShowReplyChain;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// The second separator splits the post actions from the buttons that open pages in the
		// browser.
		toolBar.addSeparator(new Dimension(1,16));
		
		// Create the user's Twitter home button
		resource = "image/go-home.png";
		actionCmd = ClientActionCommand.GoTwitterHome;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// Create the user's web button
		resource = "image/internet-web-browser.png";
		actionCmd = ClientActionCommand.GoUserWeb;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// Create the open tweet url button
		resource = "image/go-jump.png";
		actionCmd = ClientActionCommand.OpenTweetURL;
		button = new JButton();
		icon = createImageIcon(resource);
		if(icon != null){
			button.setIcon(icon);
		}
		else{ // if got no resource
			button.setText(actionCmd);
		}
		button.setToolTipText(actionCmd);
		button.setActionCommand(actionCmd);
		button.addActionListener(toolbarHandler);
		toolBar.add(button);
		
		// A non-floatable toolbar cannot be dragged out of the window, and rollover off keeps the
		// plain button borders.
		toolBar.setFloatable(false);
		toolBar.setRollover(false);
	}
	
	/**
	 * Tweet Daddyの内部ビューを構成するクラスプリミティブクラスであるclient.gui.ClientMainPanelを
	 * インスタンス化する．
	 */
	private void createViews(){
		// On a JFrame, setLayout is passed on to the content pane, so the three adds below are
		// placed by this BorderLayout.
		setLayout(new BorderLayout());
		// The toolbar is filled here, before being placed at PAGE_START, which is the top edge in
		// left-to-right orientation.
		createToolBar();
		getContentPane().add(toolBar, BorderLayout.PAGE_START);
		getContentPane().add(mainPane, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.PAGE_END);
	}
	
	/**
	 * 内部ビューのTimeline表示に切り替える．
	 */
	public void showTimelineView(){
		this.mainPane.showTimelineView();
	}
	
	/**
	 * 内部ビューのMentions表示に切り替える．
	 */
	public void showMentionsView(){
		this.mainPane.showMentionsView();
	}
	
	/**
	 * 内部ビューのDirectMessage表示に切り替える．
	 */
	public void showDirectMessageView(){
		this.mainPane.showDirectMessageView();
	}
	
	/**
	 * 内部ビューのFavorite表示に切り替える．
	 */
	public void showFavoriteView(){
		this.mainPane.showFavoriteView();
	}
	
	/**
	 * 内部ビューのFilter表示に切り替える．
	 */
	public void showFiltersView(){
		this.mainPane.showFiltersView();
	}
	
	/**
	 * 内部ビューのLists表示に切り替える．
	 */
	public void showListsView(){
		this.mainPane.showListsView();
	}
	
	/**
	 * 内部ビューのTimeline表示を更新する．
	 * 現在のMainPanelの表示と無関係に更新する．
	 * 
	 */
	public void updateTimelineView(Iterable<Tweet> tweets){
		// These update methods refresh one view's contents even if another tab is currently
		// selected.
		this.mainPane.updateTimelineView(tweets);
	}
	
	/**
	 * 内部ビューのMentions表示を更新する．
	 * 現在のMainPanelの表示と無関係に更新する．
	 * 
	 */
	public void updateMentionsView(Iterable<Tweet> tweets){
		this.mainPane.updateMentionsView(tweets);
	}
	
	/**
	 * 内部ビューのDirectMessage表示を更新する．
	 * 現在のMainPanelの表示と無関係に更新する．
	 * 
	 * @param directMessages 取得したDirectMessageを格納するIterable<DirectMessage>．
	 * @param type DirectMessage の種類．"inbox" or "sentbox"
	 */
	public void updateDirectMessageView(Iterable<DirectMessage> directMessages, String type){
		this.mainPane.updateDirectMessageView(directMessages, type);
	}
	
	/**
	 * ステータスバーを更新します．
	 * 
	 * @param remain
	 * @param limit
	 * @param resetTime
	 * @param currentSpeedPerHour
	 */
	public void updateStatus(int remain, int limit, String resetTime, int currentSpeedPerHour){
		// The quota figures go to the status panel unchanged; no formatting or checking happens
		// here.
		this.statusPanel.updateStatus(remain, limit, resetTime, currentSpeedPerHour);
	}
	
	/**
	 * 内部ビューのFavorite表示を更新する．
	 * 現在のMainPanelの表示と無関係に更新する．
	 * 
	 * @param tweets 取得したつぶやきを格納するIterable<Tweet>．
	 */
	public void updateFavoriteView(Iterable<Tweet> tweets){
		this.mainPane.updateFavoriteView(tweets);
	}
	
	/**
	 * 内部ビューのFilter表示のリスト部を更新する．
	 * 
	 * @param filterNames
	 */
	public void updateFilterList(Iterable<String> filterNames){
		this.mainPane.updateFilterList(filterNames);
	}
	
	/**
	 * 内部ビューのFilter表示の詳細部を更新する．
	 * 
	 * @param tweets 取得したつぶやきを格納するIterable<Tweet>．
	 * @param filterName 更新するフィルタの名前．
	 */
	public void updateFilterView(Iterable<Tweet> tweets, String filterName){
		this.mainPane.updateFilterView(tweets, filterName);
	}
	
	public void updateListOfLists(ArrayList<String> ownedList, ArrayList<String> subscribedList){
		this.mainPane.updateListOfLists(ownedList, subscribedList);
	}
	
	public void updateListView(Iterable<TwitterList> listsTweets){
		this.mainPane.updateListView(listsTweets);
	}
	
	/**
	 * 現在の内部ビューを返す．
	 * 
	 * @return
	 */
	public String getCurrentView(){
		// Returns the component name of the selected tab, one of ClientMainPanel's view-name
		// constants; ClientToolBarHandler compares it with those constants to choose what to
		// refresh.
		return this.mainPane.getCurrentView();
	}
	
	/**
	 * 内部ビューがDirectMessageを表示しているかどうかの真偽値を返す．
	 * 
	 * @return true: 内部ビューがDirectMessageを表示している場合．
	 * @return false: 内部ビューがDirectMessageの表示を行っていない場合．
	 */
	public boolean isShowDirectMessage(){
		return this.mainPane.isShowDirectMessage();
	}
	
	/**
	 * アプリケーションのアクセストークンを取得するために，PINコードの取得を行う．
	 * 画面上に入力フォームを表示してPINコードの入力を求める．
	 * 
	 * @param requestTokenAuthorizationURL
	 * @return
	 */
	public String getPINCode(String requestTokenAuthorizationURL){
		// The authorization URL is opened in the default browser first. If browse fails or the URL
		// cannot be parsed, the stack trace is printed and the dialog below still appears, so the
		// user can follow the URL shown there.
		Desktop desktop = Desktop.getDesktop();
		try{
			desktop.browse(new URI(requestTokenAuthorizationURL));
		}catch(IOException e){
			e.printStackTrace();
		}catch(URISyntaxException e){
			e.printStackTrace();
		}
		
		// A message starting with "<html>" is rendered by Swing as HTML, so the URL appears as a
		// link. The modal dialog blocks until the user confirms or cancels, and trim strips
		// surrounding spaces, e.g. " 1234 " becomes "1234".
		String pin = JOptionPane.showInputDialog(this, "<html>" +
				"Access <a href=\"" + requestTokenAuthorizationURL + "\">" +
				requestTokenAuthorizationURL + "</a><br>Input PIN Code to below text field.");
		
		// キャンセルされた場合はnullを返す
		return pin == null ? null : pin.trim();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// Configuration is written before exiting because System.exit below ends the JVM, and
		// nothing after it in this handler runs.
		NTRClient.getInstance().writeConfigurationFiles();
		
		System.exit(0);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		
	}
	
	public void alertBecauseOfNoAPI(String resetTime){
		// The dialog is parented to the frame returned by NTRClient rather than to this instance.
		// The reset time is inserted into the message as given.
		JOptionPane.showMessageDialog(
				NTRClient.getInstance().getMainFrame(),
				"<html>You have no remain API to access Twitter service<br>" +
				"Your API will reset around " + resetTime + "</html>",
				"No remain API",
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns an ImageIcon, or null if the path was invalid. 
	 */
	private ImageIcon createImageIcon(String path){
		// A relative path is resolved against this class's package, so "image/go-home.png" is
		// looked up under peldarix/gui/image/.
		URL imgURL = ClientMainFrame.class.getResource(path);
		// getResource returns null when the file is not on the class path. The message then goes
		// to standard error, and the null return makes createToolBar fall back to a text button.
		if(imgURL != null){
			return new ImageIcon(imgURL);
		}
		else{
			System.err.println("Could not find file: " + path);
			return null;
		}
	}
}
