/*
 * Plays one YouTube video. onCreate reads the video id from the launching intent's "Value" extra
 * and starts initializing the player view with the developer key. The success callback then cues
 * that id, and getYouTubePlayerProvider hands the same view to the base class.
 */
package com.welmeto.apps1.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.welmeto.apps1.R;

public class PlayerView  extends YouTubeFailureRecoveryActivity {
	 String videoId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerview_demo);
        Intent intent = getIntent();
        videoId =intent.getStringExtra("Value");

        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its video, so one is cued only on a fresh start; cueing
        // loads it without starting playback.
        if (!wasRestored) {
              player.cueVideo(videoId);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }
}
