/*
 * Holds one twitter4j direct message's id, the sender and recipient screen names and its text,
 * plus a local read mark that starts false until read() sets it; toString gives "sender >
 * recipient: text" for list cells.
 */
package peldarix;

/**
 * 1通のDirectMessage．
 *
 */
public class DirectMessage {
	private long id;
	private String sender;
	private String recipient;
	private String text;
	private boolean read = false;
	
	public DirectMessage(twitter4j.DirectMessage message) {
		this.id = message.getId();
		this.sender = message.getSenderScreenName();
		this.recipient = message.getRecipientScreenName();
		this.text = message.getText();
	}
	
	public long getId() {
		return id;
	}
	
	public boolean isRead() {
		return read;
	}
	
	/** 既読にする． */
	public void read() {
		this.read = true;
	}
	
	@Override
	public String toString() {
		return sender + " > " + recipient + ": " + text;
	}
}
