package peldarix.url;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * URLの短縮と展開を行うクラス．
 * The shortening service is the setting (system property) peldarix.shortener: one request per
 * long URL, answered by the short URL as plain text.
 *
 */
public class URLShorter {
	private static URLShorter urlShorter = new URLShorter();
	
	private HashMap<String, String> shortenURLs = new HashMap<String, String>();
	private HashMap<String, String> expandURLs = new HashMap<String, String>();
	
	private URLShorter() {
	}
	
	public static URLShorter getInstance() {
		return urlShorter;
	}
	
	/**
	 * Asks the shortening service for the short URL of each URL.
	 */
	public void shortenURLs(ArrayList<String> urls) {
		String service = System.getProperty("peldarix.shortener", "http://is.gd/create.php");
		for (String url : urls) {
			try {
				URL request = new URL(service + "?format=simple&url=" + URLEncoder.encode(url, "UTF-8"));
				shortenURLs.put(url, new String(request.openStream().readAllBytes(), StandardCharsets.UTF_8).trim());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the short URL of url, or url itself when it could not be shortened.
	 */
	public String getShortenURL(String url) {
		return shortenURLs.getOrDefault(url, url);
	}
	
	/**
	 * Requests each short URL without following redirects and keeps its Location header.
	 */
	public void expandShortenURLs(ArrayList<String> urls) {
		for (String url : urls) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setInstanceFollowRedirects(false);
				String location = connection.getHeaderField("Location");
				expandURLs.put(url, location == null ? "" : location);
			} catch (IOException e) {
				expandURLs.put(url, "");
			}
		}
	}
	
	/**
	 * Returns the address that url redirects to, or "" when it cannot be expanded.
	 */
	public String getExpandURL(String url) {
		return expandURLs.getOrDefault(url, "");
	}
}
