package peldarix;

import java.net.MalformedURLException;
import java.net.URL;

import twitter4j.User;

/**
 * つぶやきの発言者の情報．
 *
 */
public class TwitterUserInfo {
	private String screenName;
	/** The user's web page, null when there is none. */
	private URL url = null;
	
	public TwitterUserInfo(User user) {
		this.screenName = user.getScreenName();
		try {
			this.url = new URL(user.getURL());
		} catch (MalformedURLException e) {
			// No web page: the url stays null.
		}
	}
	
	public String getScreenName() {
		return screenName;
	}
	
	public URL getUrl() {
		return url;
	}
}
