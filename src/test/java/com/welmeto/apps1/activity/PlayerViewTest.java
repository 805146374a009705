package com.welmeto.apps1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.welmeto.apps1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

	private static PlayerView start(String videoId) {
		Intent intent = new Intent().putExtra("Value", videoId);
		return Robolectric.buildActivity(PlayerView.class, intent).setup().get();
	}

	@Test
	public void withoutYouTubeTheRecoveryDialogShowsAndItsReturnStartsThePlayer() {
		PlayerView player = start("abcdefghijk");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult store = shadowOf(player).getNextStartedActivityForResult();
		assertEquals("market://details?id=com.google.android.youtube", store.intent.getDataString());
		MainActivityTest.installYouTube();
		shadowOf(player).receiveResult(store.intent, Activity.RESULT_OK, null);
		assertEquals("Cued video: abcdefghijk", MainActivityTest.text(player.findViewById(R.id.youtube_view)));
	}

	@Test
	public void anUnrecoverableFailureShowsAMessage() {
		MainActivityTest.installYouTube();
		PlayerView player = start("abcdefghijk");
		player.onInitializationFailure((YouTubePlayerView) player.findViewById(R.id.youtube_view),
				YouTubeInitializationResult.INTERNAL_ERROR);
		assertEquals("The player could not start (INTERNAL_ERROR)", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
