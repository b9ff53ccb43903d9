/*
 * Tells which shortcut a key event is: each test is true when Ctrl is held and the key code
 * matches, and the caller chooses the action. One shared instance is used through getInstance.
 */
package peldarix.gui;

import java.awt.event.KeyEvent;

/**
 * ショートカットキーを判定するクラス．All shortcuts are with Ctrl.
 *
 */
public class ClientShortcutKeyManager {
	private static ClientShortcutKeyManager shortcutManager = new ClientShortcutKeyManager();
	
	private ClientShortcutKeyManager() {
	}
	
	public static ClientShortcutKeyManager getInstance() {
		return shortcutManager;
	}
	
	private boolean isControlKey(KeyEvent e, int keyCode) {
		// Other modifiers are not checked, so Ctrl+Shift+R also counts as Ctrl+R.
		return e.isControlDown() && e.getKeyCode() == keyCode;
	}
	
	/** Ctrl+Enter */
	public boolean isPostTweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_ENTER);
	}
	
	/** Ctrl+R */
	public boolean isSelectReplyTo(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_R);
	}
	
	/** Ctrl+T */
	public boolean isRetweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_T);
	}
	
	/** Ctrl+Q */
	public boolean isQuoteTweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_Q);
	}
	
	/** Ctrl+D */
	public boolean isSendDirectMessage(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_D);
	}
	
	/** Ctrl+F */
	public boolean isFavorite(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_F);
	}
	
	/** Ctrl+Delete */
	public boolean isDeleteMyTweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_DELETE);
	}
	
	/** Ctrl+U */
	public boolean isShortenURLInTweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_U);
	}
	
	/** Ctrl+E */
	public boolean isExpandURLInTweet(KeyEvent e) {
		return isControlKey(e, KeyEvent.VK_E);
	}
}
