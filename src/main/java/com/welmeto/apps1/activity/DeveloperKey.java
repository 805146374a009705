package com.welmeto.apps1.activity;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * Key passed to YouTubePlayerView.initialize in PlayerView.onCreate.
	 */
	public static final String DEVELOPER_KEY = "YOUR_API_KEY";

}
