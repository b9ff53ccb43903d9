package peldarix.gui;

/**
 * クライアントの外観に関するActionCommandの名称が格納されたクラス．
 * 
 *
 */
public class ClientActionCommand {
	/** 現在開いているビューを更新するActionCommand．*/
	public static final String UpdateCurrentView = "update";
	/** Timelineビューを更新するActionCommand．*/
	public static final String UpdateTimeline = "update timeline";
	/**Mentionsビューを更新するActionCommand*/
	public static final String UpdateMentions = "update mentions";
	/** DirectMessageビューを更新するActionCommand．*/
	public static final String UpdateDirectMessage = "update direct message";
	/** Favoriteビューを更新するActionCommand*/
	public static final String UpdateFavorite = "update favorite";
	
	/** つぶやきを送信するActionCommand．*/
	public static final String SendTweet = "send tweet";
	/** つぶやきに対しての返信を送信するActionCommand．*/
	public static final String SendReply = "send reply";
	/** DirectMessageを送信するActionCommand．*/
	public static final String SendDirectMessage = "send direct message";
	/** フッタ部のテキストフィールドをクリアするActionCommand．*/
	public static final String ClearFooter = "clear footer";
	/** ユーザのTwitterトップページに移動するActionCommand．*/
	public static final String GoTwitterHome = "go twitter home";
	/** ユーザのWebページに移動するActionCommand．*/
	public static final String GoUserWeb = "go user web";
	/** つぶやきに含まれる外部URLを開くActionCommand．*/
	public static final String OpenTweetURL = "open tweet url";
	
	/** 返信時にテキストフィールドにユーザを記述するActionCommand．*/
	public static final String ReplyTo = "reply to";
	/** 返信チェーンを表示するActionCommand．*/
	public static final String ShowReplyChain = "show reply chain";
}
