package peldarix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.Status;

/**
 * 1つのつぶやき．
 * Keeps its read mark, favorite flag and expanded URLs; {@link TwitterController} holds one per id.
 *
 */
public class Tweet {
	private long id;
	private long inReplyToStatusId;
	private TwitterUserInfo user;
	private String text;
	private boolean favorited;
	private boolean read = false;
	
	public Tweet(Status status) {
		this.id = status.getId();
		this.inReplyToStatusId = status.getInReplyToStatusId();
		this.user = new TwitterUserInfo(status.getUser());
		this.text = status.getText();
		this.favorited = status.isFavorited();
	}
	
	public long getId() {
		return id;
	}
	
	/** -1 when the tweet replies to none. */
	public long getInReplyToStatusId() {
		return inReplyToStatusId;
	}
	
	public TwitterUserInfo getUser() {
		return user;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean isFavorited() {
		return favorited;
	}
	
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}
	
	public boolean isRead() {
		return read;
	}
	
	/** 既読にする． */
	public void read() {
		this.read = true;
	}
	
	/** The http URLs in the text, in order. */
	public ArrayList<String> getTweetedURLs() {
		ArrayList<String> urls = new ArrayList<String>();
		Matcher matcher = Pattern.compile("https?://\\S+").matcher(text);
		while (matcher.find()) {
			urls.add(matcher.group());
		}
		return urls;
	}
	
	/** Replaces each short URL (key) in the text by its expanded URL (value). */
	public void replaceShortenURLs(LinkedHashMap<String, String> urls) {
		for (Map.Entry<String, String> e : urls.entrySet()) {
			text = text.replace(e.getKey(), e.getValue());
		}
	}
	
	@Override
	public String toString() {
		return user.getScreenName() + ": " + text;
	}
}
