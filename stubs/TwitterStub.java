/*
 * Stand-in for the Twitter service and a URL shortener, for runs and tests of NTRClient only.
 * JDK only, all in memory; sign-in is a plain stand-in (no signature is checked).
 * Run: java stubs/TwitterStub.java PORT [CALLS_PER_HOUR]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TwitterStub {
	static int port, callsPerHour = 350;
	static long nextId = 1;
	static Random random = new Random();
	static Map<String, User> users = new HashMap<String, User>();
	static Map<String, User> tokens = new HashMap<String, User>();
	/** request token -> {PIN, screen name} */
	static Map<String, String[]> requests = new HashMap<String, String[]>();
	/** Tweets, direct messages and lists, oldest first. */
	static List<Status> statuses = new ArrayList<Status>();
	static List<Message> messages = new ArrayList<Message>();
	static List<UserList> lists = new ArrayList<UserList>();
	static List<String> longURLs = new ArrayList<String>();

	static class User { long id; String name, url; Set<Long> favorites = new HashSet<Long>(); int calls; long windowStart; }
	static class Status { long id = nextId++, replyTo = -1; Date date = new Date(); User user; String text; }
	static class Message { long id = nextId++; Date date = new Date(); User sender, recipient; String text; }
	static class UserList { long id = nextId++; User owner; String name; Set<User> members = new HashSet<User>(), subscribers = new HashSet<User>(); }

	/** An error answer: its HTTP status and message. */
	static class Fail extends RuntimeException {
		int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	public static void main(String[] args) throws IOException {
		port = Integer.parseInt(args[0]);
		if (args.length > 1) callsPerHour = Integer.parseInt(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", TwitterStub::handle);
		server.start();
		System.out.println("TwitterStub on port " + port);
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String body, type = "application/json";
		int code = 200;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/oauth/")) {
				type = path.equals("/oauth/authorize") ? "text/html" : "text/plain";
				body = oauth(path.substring(7), p);
			} else if (path.startsWith("/1.1/")) {
				body = rest(ex, path.substring(5).replace(".json", ""), p);
			} else if (path.equals("/create.php")) {
				type = "text/plain";
				longURLs.add(p.get("url"));
				body = "http://localhost:" + port + "/s/" + Integer.toString(longURLs.size() - 1, 36);
			} else if (path.startsWith("/s/") && Integer.parseInt(path.substring(3), 36) < longURLs.size()) {
				ex.getResponseHeaders().set("Location", longURLs.get(Integer.parseInt(path.substring(3), 36)));
				code = 301;
				body = "";
			} else {
				throw new Fail(404, "Not found");
			}
		} catch (Fail f) {
			code = f.code;
			// Every refused call carries error code 34, except 429, which carries 88. Twitter
			// instead gives each kind of error its own code, such as 32 for failed authentication
			// and 144 for an unknown status.
			body = "{\"errors\":[{\"message\":" + q(f.getMessage()) + ",\"code\":" + (code == 429 ? 88 : 34) + "}]}";
		} catch (RuntimeException e) {
			code = 400;
			body = "{\"errors\":[{\"message\":" + q(String.valueOf(e)) + ",\"code\":44}]}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Query, form body and the OAuth parameters of the Authorization header, in one map. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : (ex.getRequestURI().getRawQuery() + "&" + form).split("&")) {
			String[] kv = s.split("=", 2);
			if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
		while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return p;
	}

	static String oauth(String step, Map<String, String> p) {
		String token = p.get("oauth_token");
		if (step.equals("request_token")) {
			token = "request" + nextId++;
			requests.put(token, new String[2]);
			return "oauth_token=" + token + "&oauth_token_secret=secret&oauth_callback_confirmed=true";
		}
		if (!requests.containsKey(token)) throw new Fail(401, "Invalid request token");
		if (step.equals("authorize")) {
			String name = p.get("screen_name");
			if (name == null || name.isEmpty()) {
				return "<html><body><form>Sign in to the stand-in Twitter<input type=hidden name=oauth_token value=" + token + ">"
						+ "<p>Screen name <input name=screen_name><p>Web page <input name=url><p><input type=submit value=Authorize></form></body></html>";
			}
			User user = users.get(name);
			if (user == null) {
				user = new User();
				user.id = nextId++;
				user.name = name;
				user.url = p.get("url") == null || p.get("url").isEmpty() ? null : p.get("url");
				users.put(name, user);
			}
			String pin = String.valueOf(1000000 + random.nextInt(9000000));
			requests.put(token, new String[] {pin, name});
			return "<html><body>PIN: <b id=pin>" + pin + "</b></body></html>";
		}
		String[] request = requests.get(token);
		if (request[0] == null || !request[0].equals(p.get("oauth_verifier"))) throw new Fail(401, "Wrong PIN");
		requests.remove(token);
		User user = users.get(request[1]);
		String access = user.id + "-" + Long.toHexString(random.nextLong());
		tokens.put(access, user);
		return "oauth_token=" + access + "&oauth_token_secret=secret&user_id=" + user.id + "&screen_name=" + user.name;
	}

	static String rest(HttpExchange ex, String route, Map<String, String> p) {
		User me = tokens.get(p.get("oauth_token"));
		if (me == null) throw new Fail(401, "Could not authenticate you");
		Matcher idInPath = Pattern.compile("statuses/(\\w+)/(\\d+)").matcher(route);
		if (idInPath.matches()) {
			route = "statuses/" + idInPath.group(1);
			p.put("id", idInPath.group(2));
		}
		// This stub uses one hourly window per user and counts every GET outside application/.
		// Twitter's API v1.1 instead limits each endpoint separately over 15-minute windows.
		long now = System.currentTimeMillis() / 1000;
		if (now >= me.windowStart + 3600) {
			me.windowStart = now;
			me.calls = 0;
		}
		boolean counted = ex.getRequestMethod().equals("GET") && !route.startsWith("application/");
		boolean limited = me.calls >= callsPerHour;
		if (counted && !limited) me.calls++;
		ex.getResponseHeaders().set("X-Rate-Limit-Limit", String.valueOf(callsPerHour));
		ex.getResponseHeaders().set("X-Rate-Limit-Remaining", String.valueOf(callsPerHour - me.calls));
		ex.getResponseHeaders().set("X-Rate-Limit-Reset", String.valueOf(me.windowStart + 3600));
		if (counted && limited) throw new Fail(429, "Rate limit exceeded");
		User who = p.containsKey("user_id") ? byId(p.get("user_id")) : p.containsKey("screen_name") ? users.get(p.get("screen_name")) : me;
		List<Status> newest = new ArrayList<Status>(statuses);
		Collections.reverse(newest);
		switch (route) {
		case "application/rate_limit_status":
			return "{\"resources\":{\"statuses\":{\"/statuses/home_timeline\":{\"limit\":" + callsPerHour
					+ ",\"remaining\":" + (callsPerHour - me.calls) + ",\"reset\":" + (me.windowStart + 3600) + "}}}}";
		case "account/verify_credentials":
			return user(me);
		// Returns every user's tweets and ignores count, since_id and max_id. Twitter returns only
		// the user's own tweets and those of followed accounts, 20 by default.
		case "statuses/home_timeline":
			return statuses(newest, me);
		case "statuses/mentions_timeline":
			Pattern mention = Pattern.compile("@" + Pattern.quote(me.name) + "\\b");
			return statuses(newest.stream().filter(s -> mention.matcher(s.text).find()).collect(Collectors.toList()), me);
		case "statuses/show":
			return status(tweet(p), me);
		case "statuses/update":
		// A retweet here is a new plain status with "RT @name: text" and no retweeted_status
		// object, unlike Twitter, whose retweets carry the original as retweeted_status.
		case "statuses/retweet":
			Status s = new Status();
			s.user = me;
			if (route.endsWith("update")) {
				s.text = p.get("status");
				s.replyTo = p.containsKey("in_reply_to_status_id") ? tweet(p).id : -1;
			} else {
				s.text = "RT @" + tweet(p).user.name + ": " + tweet(p).text;
			}
			statuses.add(s);
			return status(s, me);
		case "statuses/destroy":
			Status gone = tweet(p);
			if (gone.user != me) throw new Fail(403, "You may not delete another user's status");
			statuses.remove(gone);
			return status(gone, me);
		case "favorites/list":
			return statuses(newest.stream().filter(t -> who.favorites.contains(t.id)).collect(Collectors.toList()), me);
		case "favorites/create":
		case "favorites/destroy":
			if (route.endsWith("create")) me.favorites.add(tweet(p).id); else me.favorites.remove(tweet(p).id);
			return status(tweet(p), me);
		case "direct_messages":
		case "direct_messages/sent":
			List<String> box = new ArrayList<String>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				if ((route.endsWith("sent") ? messages.get(i).sender : messages.get(i).recipient) == me) box.add(message(messages.get(i)));
			}
			return "[" + String.join(",", box) + "]";
		case "direct_messages/new":
			Message m = new Message();
			m.sender = me;
			m.recipient = who;
			m.text = p.get("text");
			if (who == null) throw new Fail(404, "Unknown user");
			messages.add(m);
			return message(m);
		case "direct_messages/destroy":
			for (Message d : messages) {
				if (d.id == Long.parseLong(p.get("id"))) {
					if (d.sender != me && d.recipient != me) throw new Fail(403, "Not your message");
					messages.remove(d);
					return message(d);
				}
			}
			throw new Fail(404, "No such message");
		case "lists/list":
		case "lists/subscriptions":
			List<String> found = new ArrayList<String>();
			for (UserList l : lists) {
				if (route.endsWith("list") ? l.owner == who : l.subscribers.contains(who)) found.add(list(l));
			}
			String array = "[" + String.join(",", found) + "]";
			return route.endsWith("list") ? array : "{\"lists\":" + array + ",\"next_cursor\":0,\"previous_cursor\":0}";
		case "lists/statuses":
			UserList shown = list(p);
			return statuses(newest.stream().filter(t -> shown.members.contains(t.user)).collect(Collectors.toList()), me);
		case "lists/create":
			UserList l = new UserList();
			l.owner = me;
			l.name = p.get("name");
			lists.add(l);
			return list(l);
		case "lists/members/create":
			// Adds members to any list whatever its owner, whereas Twitter lets only the list's
			// owner add members.
			list(p).members.add(who);
			return list(list(p));
		case "lists/subscribers/create":
			list(p).subscribers.add(me);
			return list(list(p));
		default:
			throw new Fail(404, "Sorry, that page does not exist");
		}
	}

	static User byId(String id) {
		for (User u : users.values()) if (u.id == Long.parseLong(id)) return u;
		return null;
	}

	static Status tweet(Map<String, String> p) {
		String id = p.containsKey("id") ? p.get("id") : p.get("in_reply_to_status_id");
		for (Status s : statuses) if (s.id == Long.parseLong(id)) return s;
		throw new Fail(404, "No status found with that ID");
	}

	static UserList list(Map<String, String> p) {
		for (UserList l : lists) if (l.id == Long.parseLong(p.get("list_id"))) return l;
		throw new Fail(404, "No such list");
	}

	static String q(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static String date(Date d) {
		return q(new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(d));
	}

	static String user(User u) {
		return "{\"id\":" + u.id + ",\"name\":" + q(u.name) + ",\"screen_name\":" + q(u.name) + ",\"url\":" + q(u.url) + "}";
	}

	/**
	 * The status JSON has no entities object, unlike Twitter's statuses, which list urls and
	 * user_mentions there.
	 */
	static String status(Status s, User me) {
		return "{\"id\":" + s.id + ",\"created_at\":" + date(s.date) + ",\"text\":" + q(s.text) + ",\"in_reply_to_status_id\":" + s.replyTo
				+ ",\"favorited\":" + me.favorites.contains(s.id) + ",\"user\":" + user(s.user) + "}";
	}

	static String statuses(List<Status> list, User me) {
		return "[" + list.stream().map(s -> status(s, me)).collect(Collectors.joining(",")) + "]";
	}

	static String message(Message m) {
		return "{\"id\":" + m.id + ",\"created_at\":" + date(m.date) + ",\"text\":" + q(m.text) + ",\"sender_id\":" + m.sender.id
				+ ",\"recipient_id\":" + m.recipient.id + ",\"sender_screen_name\":" + q(m.sender.name) + ",\"recipient_screen_name\":"
				+ q(m.recipient.name) + ",\"sender\":" + user(m.sender) + ",\"recipient\":" + user(m.recipient) + "}";
	}

	static String list(UserList l) {
		return "{\"id\":" + l.id + ",\"name\":" + q(l.name) + ",\"full_name\":" + q("@" + l.owner.name + "/" + l.name) + ",\"slug\":" + q(l.name)
				+ ",\"mode\":\"public\",\"member_count\":" + l.members.size() + ",\"subscriber_count\":" + l.subscribers.size() + ",\"user\":" + user(l.owner) + "}";
	}
}
