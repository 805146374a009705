package com.welmeto.apps1.activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the playlist requests and the thumbnails. When the system property api.host
 * is set (for example http://127.0.0.1:8321), it takes the place of the scheme and host of every
 * URL, so the app can be pointed at a server on this machine.
 */
public class Network {

	/**
	 * Opens the URL and returns its body, or null when the request fails.
	 */
	public static InputStream Get(String url) {
		try {
			String host = System.getProperty("api.host");
			if (host != null) {
				url = host + new URL(url).getFile();
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			return connection.getInputStream();
		} catch (IOException e) {
			Utilities.log("GET " + url + " failed: " + e);
			return null;
		}
	}

	/**
	 * Reads the stream whole. A failed request (null) or a failed read gives what was read so far,
	 * at worst an empty string, which the callers' JSON parsing rejects.
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		if (is == null) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			Utilities.log("read failed: " + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// already closed or unusable; nothing more to release
			}
		}
		return sb.toString();
	}
}
