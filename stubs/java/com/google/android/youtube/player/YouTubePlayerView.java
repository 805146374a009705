// Stand-in for the YouTube Android Player API's YouTubePlayerView: no video plays; the view shows the
// id of the video it was cued with. It starts only where the YouTube app is installed, as the real
// one needs that app, and reports SERVICE_MISSING otherwise.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		try {
			getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
			return;
		}
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId) {
				setText("Cued video: " + videoId);
			}
		}, false);
	}
}
