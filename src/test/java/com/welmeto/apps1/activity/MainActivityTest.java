package com.welmeto.apps1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmeto.apps1.R;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import youtubedata.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static YouTubeDataServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = YouTubeDataServer.start(0, Paths.get("stubs/youtube-data/sample-playlists.tsv"));
		System.setProperty("api.host", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("api.host");
	}

	/** Waits for the shown section's fetch to end and returns its cards, row by row. */
	static List<View> cards(MainActivity activity) throws InterruptedException {
		ListView grid = null;
		for (int i = 0; i < 1000 && (grid == null || grid.getAdapter() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			grid = (ListView) activity.findViewById(R.id.card_list);
			Thread.sleep(10);
		}
		List<View> cards = new ArrayList<View>();
		for (int row = 0; row < grid.getAdapter().getCount(); row++) {
			ViewGroup bucket = (ViewGroup) grid.getAdapter().getView(row, null, grid);
			for (int cell = 0; cell < bucket.getChildCount(); cell++) {
				ViewGroup frame = (ViewGroup) bucket.getChildAt(cell);
				if (frame.getChildCount() > 0) {
					cards.add(frame.getChildAt(0));
				}
			}
		}
		return cards;
	}

	static String text(View card, int id) {
		return text(card.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void launchShowsHomeGridFromFirstPlaylist() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Home", activity.getSupportActionBar().getTitle());
		List<View> cards = cards(activity);
		assertEquals(5, cards.size());
		assertEquals("Home video 1", text(cards.get(0), R.id.projectName));
		assertEquals("Sample channel 0", text(cards.get(0), R.id.Name));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ListView) activity.findViewById(R.id.card_list)).getChildCount() > 0);
	}

	/** Picks drawer row position as a tap would and returns the shown section's cards. */
	static List<View> pick(MainActivity activity, int position) throws InterruptedException {
		ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		return cards(activity);
	}

	@Test
	public void drawerListsSectionsInPositionOrderWithTheirIcons() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
		assertEquals(166, drawer.getAdapter().getCount());
		for (int position : new int[] {0, 1, 112, 165}) {
			View row = drawer.getAdapter().getView(position, null, drawer);
			assertEquals(position == 0 ? "Home" : "Section " + position, text(row, R.id.title));
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			assertEquals(Ipsum.imagen[position], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void pickingASectionShowsItsPlaylistUnderItsTitle() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity);
		List<View> cards = pick(activity, 21);
		assertEquals("Section 21", activity.getSupportActionBar().getTitle());
		assertEquals(4, cards.size());
		assertEquals("Section 21 video 1", text(cards.get(0), R.id.projectName));
		assertFalse(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout))
				.isDrawerOpen(activity.findViewById(R.id.fragment_navigation_drawer)));
	}

	@Test
	public void everyDrawerRowOpensUnderItsOwnTitle() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity);
		ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
		for (int position = 0; position < 166; position++) {
			pick(activity, position);
			assertEquals(text(drawer.getAdapter().getView(position, null, drawer), R.id.title),
					activity.getSupportActionBar().getTitle());
		}
	}

	@Test
	public void leavingASectionBeforeItsFetchEndsShowsTheNextOne() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity);
		ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(21, null, drawer), 21, 21);
		assertEquals(3, pick(activity, 1).size());
		assertEquals("Section 1", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void aPlaylistItemWithoutThumbnailsIsLeftOutAlone() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity);
		List<View> cards = pick(activity, 2);
		assertEquals(3, cards.size());
		assertEquals("Section 2 video 2", text(cards.get(1), R.id.projectName));
	}

	static void installYouTube() {
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
	}

	@Test
	public void cardTapWithYouTubeInstalledOpensPlayerOnItsVideo() throws Exception {
		installYouTube();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity).get(1).performClick();
		assertEquals("Home video 2", ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerView.class.getName(), started.getComponent().getClassName());
		PlayerView player = Robolectric.buildActivity(PlayerView.class, started).setup().get();
		assertEquals("Cued video: 31IeL2HPcHy", text(player.findViewById(R.id.youtube_view)));
	}

	@Test
	public void cardTapWithoutYouTubeOpensTheWatchPage() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		cards(activity).get(0).performClick();
		assertEquals("Home video 1", ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://www.youtube.com/watch?v=pTyGJMuHbEL", started.getDataString());
	}

	@Test
	public void menuOpensMarketPagesAndExits() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.menu_update);
		assertEquals("market://details?id=com.welmeto.apps1", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		shadowOf(activity).clickMenuItem(R.id.menu_update);
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedFetchLeavesAnEmptyGrid() throws Exception {
		System.setProperty("api.host", "http://127.0.0.1:1");
		try {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			assertEquals(0, cards(activity).size());
			assertEquals("Home", activity.getSupportActionBar().getTitle());
		} finally {
			System.setProperty("api.host", server.url());
		}
	}

	@Test
	public void thumbnailReachesItsCard() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ImageView thumbnail = (ImageView) cards(activity).get(0).findViewById(R.id.listicon);
		for (int i = 0; i < 1000 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(thumbnail.getDrawable());
	}

	@Test
	@Config(qualifiers = "w600dp")
	public void gridColumnsFollowTheScreenWidth() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		List<View> cards = cards(activity);
		ListView grid = (ListView) activity.findViewById(R.id.card_list);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildCount());
		assertEquals(5, cards.size());
	}
}
