package com.welmeto.apps1.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welmeto.apps1.R;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import youtubedata.YouTubeDataServer;

/**
 * The start: runs the app under Robolectric, its host, against the YouTube Data API stand-in, and
 * prints what the screen shows. Not part of the plain test run; see the README for its command.
 * Options (system properties): data (the data file), section (a drawer position to pick), card (a
 * card to tap, from 0), youtube=installed (the device has the YouTube app), screenshot (PNG path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		YouTubeDataServer server = YouTubeDataServer.start(0,
				Paths.get(System.getProperty("data", "stubs/youtube-data/sample-playlists.tsv")));
		System.setProperty("api.host", server.url());
		try {
			if ("installed".equals(System.getProperty("youtube"))) {
				MainActivityTest.installYouTube();
			}
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.welmeto.apps1");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			List<View> cards = MainActivityTest.cards(activity);
			if (System.getProperty("section") != null) {
				cards = MainActivityTest.pick(activity, Integer.parseInt(System.getProperty("section")));
			}
			System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
			for (View card : cards) {
				System.out.println("Card: " + MainActivityTest.text(card, R.id.projectName) + " | "
						+ MainActivityTest.text(card, R.id.Name));
			}
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			View window = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screen));
			String png = System.getProperty("screenshot", "target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
			if (System.getProperty("card") != null) {
				cards.get(Integer.parseInt(System.getProperty("card"))).performClick();
				Intent opened = shadowOf(activity).getNextStartedActivity();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
				System.out.println("Opened: " + opened.toUri(0));
				if (opened.getComponent() != null) {
					PlayerView player = Robolectric.buildActivity(PlayerView.class, opened).setup().get();
					System.out.println("Player: " + MainActivityTest.text(player.findViewById(R.id.youtube_view)));
				}
			}
		} finally {
			server.stop();
		}
	}
}
