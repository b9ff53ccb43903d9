/*
 * Runs the client. main builds the window, reads the saved access token and filters from the
 * .ntrclient folder under the user's home, signs in, then fills every view. Each Twitter call goes
 * through callTwitter, which turns a TwitterException into its HTTP status and alerts the reset
 * time on a 429. The view updates then refresh the status bar's rate-limit figures. The single
 * instance holds the TwitterController, whose stored home timeline also feeds the keyword filters,
 * and it keeps the filters in insertion order; writeConfigurationFiles saves the token and the
 * filters for the next start.
 */
package peldarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import peldarix.gui.ClientMainFrame;
import twitter4j.RateLimitStatus;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * クライアントの本体．起動，サインイン，各ビューの更新，設定ファイルの読み書きを行う．
 *
 */
public class NTRClient {
	/**
	 * Created when the class loads, so getInstance always returns this one object; main fills in
	 * its fields.
	 */
	private static NTRClient client = new NTRClient();
	
	private ClientMainFrame mainFrame;
	private TwitterController twitterController;
	/**
	 * Null until it is read from the token file or granted through the PIN dialog; signIn asks for
	 * a PIN only while it is null.
	 */
	private AccessToken accessToken;
	/** Filter name to keyword. */
	private LinkedHashMap<String, String> filters = new LinkedHashMap<String, String>();
	
	/** A call to Twitter whose failure is told by a TwitterException. */
	private interface TwitterCall {
		void run() throws TwitterException;
	}
	
	private NTRClient() {
	}
	
	public static NTRClient getInstance() {
		return client;
	}
	
	/**
	 * Opens the main window, signs in, then loads every view once.
	 */
	public static void main(String[] args) throws TwitterException {
		// Resetting these fields means each call to main starts from a new controller, with no
		// token and no filters.
		client.twitterController = new TwitterController();
		client.accessToken = null;
		client.filters.clear();
		client.mainFrame = new ClientMainFrame("NTRClient");
		client.mainFrame.addWindowListener(client.mainFrame);
		client.mainFrame.pack();
		client.mainFrame.setVisible(true);
		// The files are read before signIn, so a saved token skips the PIN dialog, and before
		// updateFilterList, so saved filters are listed.
		client.readConfigurationFiles();
		client.signIn();
		client.mainFrame.updateFilterList(client.filters.keySet());
		client.updateHomeTimeline();
		client.updateMentions();
		client.updateDirectMessageInBox();
		client.updateDirectMessageSentBox();
		client.updateFavorite();
		// Both list updates redraw both lists, so after the owned call the subscribed names are
		// still empty until the next line.
		client.updateOwnedList();
		client.updateSubscribedList();
	}
	
	public ClientMainFrame getMainFrame() {
		return mainFrame;
	}
	
	public TwitterController getTwitterController() {
		return twitterController;
	}
	
	/**
	 * Without a saved access token, asks the PIN for a request token until Twitter accepts it;
	 * Cancel quits.
	 */
	private void signIn() throws TwitterException {
		if (accessToken == null) {
			RequestToken requestToken = twitterController.getTwitter().getOAuthRequestToken();
			// The same request token is used for every attempt.
			while (accessToken == null) {
				String pin = mainFrame.getPINCode(requestToken.getAuthorizationURL());
				// A null PIN is the Cancel answer, and the program ends with status 0.
				if (pin == null) {
					System.exit(0);
				}
				try {
					accessToken = twitterController.getTwitter().getOAuthAccessToken(requestToken, pin);
				} catch (TwitterException e) {
					// For example, a refused PIN with status 401 shows "401: the PIN code was
					// refused.", and the loop asks again.
					JOptionPane.showMessageDialog(mainFrame,
							e.getStatusCode() + ": the PIN code was refused.",
							"Sign-in failed",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Reached with either a saved token or a new one, so every later call is signed.
		twitterController.getTwitter().setOAuthAccessToken(accessToken);
	}
	
	private Path getConfigurationFile(String name) {
		// For example, "filters" gives <home>/.ntrclient/filters; an empty name gives the folder
		// itself, which writeConfigurationFiles creates.
		return Paths.get(System.getProperty("user.home"), ".ntrclient", name);
	}
	
	private void readConfigurationFiles() {
		try {
			// The first line is the token and the second its secret, in the order
			// writeConfigurationFiles writes them.
			List<String> token = Files.readAllLines(getConfigurationFile("accessToken"));
			accessToken = new AccessToken(token.get(0), token.get(1));
			// Reached only after the token file was read, so a missing token file also leaves the
			// filters unread.
			for (String line : Files.readAllLines(getConfigurationFile("filters"))) {
				// Splits at the first tab only, so a keyword may hold tabs: "news\tfoo\tbar" gives
				// name "news" and keyword "foo\tbar".
				String[] filter = line.split("\t", 2);
				filters.put(filter[0], filter[1]);
			}
		} catch (IOException e) {
			// On the first start neither file exists, and the client goes on with no token and no
			// filters.
			System.out.println("No configuration files yet: " + e);
		}
	}
	
	/**
	 * Writes the access token and the filters.
	 */
	public void writeConfigurationFiles() {
		// One line per filter, with the name and keyword joined by a tab and in insertion order,
		// the form readConfigurationFiles splits.
		ArrayList<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> filter : filters.entrySet()) {
			lines.add(filter.getKey() + "\t" + filter.getValue());
		}
		try {
			Files.createDirectories(getConfigurationFile(""));
			Files.write(getConfigurationFile("accessToken"), Arrays.asList(accessToken.getToken(), accessToken.getTokenSecret()));
			Files.write(getConfigurationFile("filters"), lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs a call to Twitter; a call refused for the rate limit is alerted.
	 * 
	 * @return 200 on success, else the HTTP status of the failure.
	 */
	private int callTwitter(TwitterCall call) {
		try {
			call.run();
			// Any success reports 200, whatever status Twitter actually sent.
			return 200;
		} catch (TwitterException e) {
			e.printStackTrace();
			// 429 is Twitter's refusal for the rate limit; the alert carries the time the limit
			// resets.
			if (e.getStatusCode() == 429) {
				mainFrame.alertBecauseOfNoAPI(getResetTime(e.getRateLimitStatus()));
			}
			return e.getStatusCode();
		}
	}
	
	private String getResetTime(RateLimitStatus status) {
		// The reset time is in epoch seconds and is scaled to milliseconds; the long literal makes
		// the product long, so it cannot overflow int. It is formatted as hour:minute:second in
		// the default time zone.
		return new SimpleDateFormat("HH:mm:ss").format(new Date(status.getResetTimeInSeconds() * 1000L));
	}
	
	/**
	 * Shows the remaining calls, the limit, the reset time and the calls used per hour elapsed
	 * in the current window.
	 */
	public void updateRateLimit() {
		callTwitter(() -> {
			// Only the home_timeline figures are read, whichever view asked for the refresh.
			RateLimitStatus status = twitterController.getTwitter().getRateLimitStatus().get("/statuses/home_timeline");
			int used = status.getLimit() - status.getRemaining();
			// Seconds since the window opened, taking the window as one hour; the value is at
			// least 1, so the division below never divides by zero.
			int elapsed = Math.max(3600 - status.getSecondsUntilReset(), 1);
			// Calls per hour at the current pace: limit 15, remaining 5 and 1800 s until reset
			// give used 10, elapsed 1800, and speed 10*3600/1800 = 20.
			mainFrame.updateStatus(status.getRemaining(), status.getLimit(), getResetTime(status), used * 3600 / elapsed);
		});
	}
	
	public void updateHomeTimeline() {
		// The filters are rebuilt afterwards from the controller's stored timeline; if this call
		// fails, they run over the previous timeline.
		callTwitter(() -> mainFrame.updateTimelineView(twitterController.updateHomeTimeline()));
		for (String name : filters.keySet()) {
			updateFilterView(name);
		}
		updateRateLimit();
	}
	
	public void updateMentions() {
		callTwitter(() -> mainFrame.updateMentionsView(twitterController.updateMentions()));
		updateRateLimit();
	}
	
	public void updateDirectMessageInBox() {
		callTwitter(() -> mainFrame.updateDirectMessageView(twitterController.updateDirectMessage("inbox"), "inbox"));
		updateRateLimit();
	}
	
	public void updateDirectMessageSentBox() {
		callTwitter(() -> mainFrame.updateDirectMessageView(twitterController.updateDirectMessage("sentbox"), "sentbox"));
		updateRateLimit();
	}
	
	public void updateFavorite() {
		callTwitter(() -> mainFrame.updateFavoriteView(twitterController.updateFavorite()));
		updateRateLimit();
	}
	
	public void updateOwnedList() {
		// Only the owned lists are fetched, but both kinds are redrawn.
		callTwitter(() -> twitterController.updateOwnedList());
		updateListViews();
	}
	
	public void updateSubscribedList() {
		callTwitter(() -> twitterController.updateSubscribedList());
		updateListViews();
	}
	
	private void updateListViews() {
		// Owned names come before subscribed ones in the list view.
		ArrayList<String> owned = new ArrayList<String>();
		ArrayList<String> subscribed = new ArrayList<String>();
		for (TwitterList l : twitterController.getOwnedList()) {
			owned.add(l.getName());
		}
		for (TwitterList l : twitterController.getSubscribedList()) {
			subscribed.add(l.getName());
		}
		mainFrame.updateListOfLists(owned, subscribed);
		// Each call stores every list's tweets under its full name and redraws the one that is
		// selected.
		mainFrame.updateListView(twitterController.getOwnedList());
		mainFrame.updateListView(twitterController.getSubscribedList());
		updateRateLimit();
	}
	
	public Set<String> getFilterNames() {
		return filters.keySet();
	}
	
	/**
	 * Adds a filter that shows the home-timeline tweets whose text contains the keyword.
	 */
	public void addFilter(String name, String keyword) {
		filters.put(name, keyword);
		// Adding a name that already exists replaces its keyword and keeps its place in the order.
		mainFrame.updateFilterList(filters.keySet());
		updateFilterView(name);
	}
	
	public void removeFilter(String name) {
		filters.remove(name);
		mainFrame.updateFilterList(filters.keySet());
	}
	
	private void updateFilterView(String name) {
		ArrayList<Tweet> tweets = new ArrayList<Tweet>();
		for (Tweet t : twitterController.getTimeline()) {
			// A case-sensitive substring match; an empty keyword matches every tweet.
			if (t.getText().contains(filters.get(name))) {
				tweets.add(t);
			}
		}
		mainFrame.updateFilterView(tweets, name);
	}
	
	public int postTweet(String text) {
		return postTweet(text, null);
	}
	
	public int postTweet(String text, Tweet replyTo) {
		return callTwitter(() -> twitterController.postTweet(text, replyTo));
	}
	
	/**
	 * Sends a direct message; on success the sent box is loaded again.
	 */
	public int sendDirectMessage(String text, String screenName) {
		// twitter4j takes the screen name first, then the text.
		int status = callTwitter(() -> twitterController.getTwitter().sendDirectMessage(screenName, text));
		// The sent box is reloaded only after a send that succeeded.
		if (status == 200) {
			updateDirectMessageSentBox();
		}
		return status;
	}
	
	public int deleteTweet(Tweet tweet) {
		return callTwitter(() -> twitterController.getTwitter().destroyStatus(tweet.getId()));
	}
	
	public int retweet(Tweet tweet) {
		return callTwitter(() -> twitterController.getTwitter().retweetStatus(tweet.getId()));
	}
	
	public int createFavorite(Tweet tweet) {
		return callTwitter(() -> twitterController.getTwitter().createFavorite(tweet.getId()));
	}
	
	public int destroyFavorite(Tweet tweet) {
		return callTwitter(() -> twitterController.destroyFavorite(tweet));
	}
	
	public int destroyDirectMessage(DirectMessage message) {
		return callTwitter(() -> twitterController.getTwitter().destroyDirectMessage(message.getId()));
	}
}
