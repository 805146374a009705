/*
 * Hosts a screen with a toolbar, a navigation drawer and a fragment container that switches among
 * 166 numbered sections (positions 0 to 165), plus a banner ad and a full-screen interstitial ad
 * from the mobile ads library. onCreate inflates the layout and loads both ads. It then checks
 * once whether a given package is installed, attaches the drawer and finally shows section 0.
 * Drawer taps come back through onDrawerItemSelected into displayView. displayView builds the
 * section's fragment, swaps it into the container, shows the interstitial and sets the toolbar
 * title. The installed flag and the single interstitial instance are shared state read by
 * displayView, so both are assigned in onCreate before the first displayView call; the options
 * menu opens store pages or finishes the activity.
 */
package com.welmeto.apps1.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welmeto.apps1.R;
import com.welmeto.apps1.fragment.FirstFragment;
import com.welmeto.apps1.fragment.FirstFragment1;
import com.welmeto.apps1.fragment.FirstFragment10;
import com.welmeto.apps1.fragment.FirstFragment100;
import com.welmeto.apps1.fragment.FirstFragment101;
import com.welmeto.apps1.fragment.FirstFragment102;
import com.welmeto.apps1.fragment.FirstFragment103;
import com.welmeto.apps1.fragment.FirstFragment104;
import com.welmeto.apps1.fragment.FirstFragment105;
import com.welmeto.apps1.fragment.FirstFragment106;
import com.welmeto.apps1.fragment.FirstFragment107;
import com.welmeto.apps1.fragment.FirstFragment108;
import com.welmeto.apps1.fragment.FirstFragment109;
import com.welmeto.apps1.fragment.FirstFragment11;
import com.welmeto.apps1.fragment.FirstFragment110;
import com.welmeto.apps1.fragment.FirstFragment111;
import com.welmeto.apps1.fragment.FirstFragment112;
import com.welmeto.apps1.fragment.FirstFragment113;
import com.welmeto.apps1.fragment.FirstFragment114;
import com.welmeto.apps1.fragment.FirstFragment115;
import com.welmeto.apps1.fragment.FirstFragment116;
import com.welmeto.apps1.fragment.FirstFragment117;
import com.welmeto.apps1.fragment.FirstFragment118;
import com.welmeto.apps1.fragment.FirstFragment119;
import com.welmeto.apps1.fragment.FirstFragment12;
import com.welmeto.apps1.fragment.FirstFragment120;
import com.welmeto.apps1.fragment.FirstFragment121;
import com.welmeto.apps1.fragment.FirstFragment122;
import com.welmeto.apps1.fragment.FirstFragment123;
import com.welmeto.apps1.fragment.FirstFragment124;
import com.welmeto.apps1.fragment.FirstFragment125;
import com.welmeto.apps1.fragment.FirstFragment126;
import com.welmeto.apps1.fragment.FirstFragment127;
import com.welmeto.apps1.fragment.FirstFragment128;
import com.welmeto.apps1.fragment.FirstFragment129;
import com.welmeto.apps1.fragment.FirstFragment13;
import com.welmeto.apps1.fragment.FirstFragment130;
import com.welmeto.apps1.fragment.FirstFragment131;
import com.welmeto.apps1.fragment.FirstFragment132;
import com.welmeto.apps1.fragment.FirstFragment133;
import com.welmeto.apps1.fragment.FirstFragment134;
import com.welmeto.apps1.fragment.FirstFragment135;
import com.welmeto.apps1.fragment.FirstFragment136;
import com.welmeto.apps1.fragment.FirstFragment137;
import com.welmeto.apps1.fragment.FirstFragment138;
import com.welmeto.apps1.fragment.FirstFragment139;
import com.welmeto.apps1.fragment.FirstFragment14;
import com.welmeto.apps1.fragment.FirstFragment140;
import com.welmeto.apps1.fragment.FirstFragment141;
import com.welmeto.apps1.fragment.FirstFragment142;
import com.welmeto.apps1.fragment.FirstFragment143;
import com.welmeto.apps1.fragment.FirstFragment144;
import com.welmeto.apps1.fragment.FirstFragment145;
import com.welmeto.apps1.fragment.FirstFragment146;
import com.welmeto.apps1.fragment.FirstFragment147;
import com.welmeto.apps1.fragment.FirstFragment148;
import com.welmeto.apps1.fragment.FirstFragment149;
import com.welmeto.apps1.fragment.FirstFragment15;
import com.welmeto.apps1.fragment.FirstFragment150;
import com.welmeto.apps1.fragment.FirstFragment151;
import com.welmeto.apps1.fragment.FirstFragment152;
import com.welmeto.apps1.fragment.FirstFragment153;
import com.welmeto.apps1.fragment.FirstFragment154;
import com.welmeto.apps1.fragment.FirstFragment155;
import com.welmeto.apps1.fragment.FirstFragment156;
import com.welmeto.apps1.fragment.FirstFragment157;
import com.welmeto.apps1.fragment.FirstFragment158;
import com.welmeto.apps1.fragment.FirstFragment159;
import com.welmeto.apps1.fragment.FirstFragment16;
import com.welmeto.apps1.fragment.FirstFragment160;
import com.welmeto.apps1.fragment.FirstFragment161;
import com.welmeto.apps1.fragment.FirstFragment162;
import com.welmeto.apps1.fragment.FirstFragment163;
import com.welmeto.apps1.fragment.FirstFragment164;
import com.welmeto.apps1.fragment.FirstFragment165;
import com.welmeto.apps1.fragment.FirstFragment17;
import com.welmeto.apps1.fragment.FirstFragment18;
import com.welmeto.apps1.fragment.FirstFragment19;
import com.welmeto.apps1.fragment.FirstFragment2;
import com.welmeto.apps1.fragment.FirstFragment20;
import com.welmeto.apps1.fragment.FirstFragment21;
import com.welmeto.apps1.fragment.FirstFragment22;
import com.welmeto.apps1.fragment.FirstFragment23;
import com.welmeto.apps1.fragment.FirstFragment24;
import com.welmeto.apps1.fragment.FirstFragment25;
import com.welmeto.apps1.fragment.FirstFragment26;
import com.welmeto.apps1.fragment.FirstFragment27;
import com.welmeto.apps1.fragment.FirstFragment28;
import com.welmeto.apps1.fragment.FirstFragment29;
import com.welmeto.apps1.fragment.FirstFragment3;
import com.welmeto.apps1.fragment.FirstFragment30;
import com.welmeto.apps1.fragment.FirstFragment31;
import com.welmeto.apps1.fragment.FirstFragment32;
import com.welmeto.apps1.fragment.FirstFragment33;
import com.welmeto.apps1.fragment.FirstFragment34;
import com.welmeto.apps1.fragment.FirstFragment35;
import com.welmeto.apps1.fragment.FirstFragment36;
import com.welmeto.apps1.fragment.FirstFragment37;
import com.welmeto.apps1.fragment.FirstFragment38;
import com.welmeto.apps1.fragment.FirstFragment39;
import com.welmeto.apps1.fragment.FirstFragment40;
import com.welmeto.apps1.fragment.FirstFragment41;
import com.welmeto.apps1.fragment.FirstFragment42;
import com.welmeto.apps1.fragment.FirstFragment43;
import com.welmeto.apps1.fragment.FirstFragment44;
import com.welmeto.apps1.fragment.FirstFragment45;
import com.welmeto.apps1.fragment.FirstFragment46;
import com.welmeto.apps1.fragment.FirstFragment47;
import com.welmeto.apps1.fragment.FirstFragment48;
import com.welmeto.apps1.fragment.FirstFragment49;
import com.welmeto.apps1.fragment.FirstFragment5;
import com.welmeto.apps1.fragment.FirstFragment50;
import com.welmeto.apps1.fragment.FirstFragment51;
import com.welmeto.apps1.fragment.FirstFragment52;
import com.welmeto.apps1.fragment.FirstFragment53;
import com.welmeto.apps1.fragment.FirstFragment54;
import com.welmeto.apps1.fragment.FirstFragment55;
import com.welmeto.apps1.fragment.FirstFragment56;
import com.welmeto.apps1.fragment.FirstFragment57;
import com.welmeto.apps1.fragment.FirstFragment58;
import com.welmeto.apps1.fragment.FirstFragment59;
import com.welmeto.apps1.fragment.FirstFragment6;
import com.welmeto.apps1.fragment.FirstFragment60;
import com.welmeto.apps1.fragment.FirstFragment61;
import com.welmeto.apps1.fragment.FirstFragment62;
import com.welmeto.apps1.fragment.FirstFragment63;
import com.welmeto.apps1.fragment.FirstFragment64;
import com.welmeto.apps1.fragment.FirstFragment65;
import com.welmeto.apps1.fragment.FirstFragment66;
import com.welmeto.apps1.fragment.FirstFragment67;
import com.welmeto.apps1.fragment.FirstFragment68;
import com.welmeto.apps1.fragment.FirstFragment69;
import com.welmeto.apps1.fragment.FirstFragment7;
import com.welmeto.apps1.fragment.FirstFragment70;
import com.welmeto.apps1.fragment.FirstFragment71;
import com.welmeto.apps1.fragment.FirstFragment72;
import com.welmeto.apps1.fragment.FirstFragment73;
import com.welmeto.apps1.fragment.FirstFragment74;
import com.welmeto.apps1.fragment.FirstFragment75;
import com.welmeto.apps1.fragment.FirstFragment76;
import com.welmeto.apps1.fragment.FirstFragment77;
import com.welmeto.apps1.fragment.FirstFragment78;
import com.welmeto.apps1.fragment.FirstFragment79;
import com.welmeto.apps1.fragment.FirstFragment8;
import com.welmeto.apps1.fragment.FirstFragment80;
import com.welmeto.apps1.fragment.FirstFragment81;
import com.welmeto.apps1.fragment.FirstFragment82;
import com.welmeto.apps1.fragment.FirstFragment83;
import com.welmeto.apps1.fragment.FirstFragment84;
import com.welmeto.apps1.fragment.FirstFragment85;
import com.welmeto.apps1.fragment.FirstFragment86;
import com.welmeto.apps1.fragment.FirstFragment87;
import com.welmeto.apps1.fragment.FirstFragment88;
import com.welmeto.apps1.fragment.FirstFragment89;
import com.welmeto.apps1.fragment.FirstFragment9;
import com.welmeto.apps1.fragment.FirstFragment90;
import com.welmeto.apps1.fragment.FirstFragment91;
import com.welmeto.apps1.fragment.FirstFragment92;
import com.welmeto.apps1.fragment.FirstFragment93;
import com.welmeto.apps1.fragment.FirstFragment94;
import com.welmeto.apps1.fragment.FirstFragment95;
import com.welmeto.apps1.fragment.FirstFragment96;
import com.welmeto.apps1.fragment.FirstFragment97;
import com.welmeto.apps1.fragment.FirstFragment98;
import com.welmeto.apps1.fragment.FirstFragment99;
import com.welmeto.apps1.fragment.FragmentDrawer;
import com.welmeto.apps1.fragment.HomeFragment;

/**
 * Extends the support-library ActionBarActivity, which supplies getSupportActionBar and
 * getSupportFragmentManager used below. It implements FragmentDrawer.FragmentDrawerListener so
 * that the drawer fragment, once given this activity in onCreate, can report a tapped position
 * through onDrawerItemSelected.
 */
public class MainActivity extends ActionBarActivity implements  FragmentDrawer.FragmentDrawerListener {

	/**
	 * Built from the simple class name, so its value is "MainActivity"; it is static but not
	 * final, so any code in the class could reassign it.
	 */
	private static String TAG = MainActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate and handed both to setSupportActionBar and to the drawer's setUp, so
	 * the action bar and the drawer share this one toolbar view.
	 */
	private Toolbar mToolbar;
	/**
	 * Obtained from the inflated layout by id rather than constructed in code, so it exists as
	 * soon as setContentView has inflated activity_main and before setUp is called on it.
	 */
	private FragmentDrawer drawerFragment;
	/**
	 * Created and loaded in onCreate, and loaded again each time a shown ad is closed. Both the exit menu
	 * item and every section change call show() on this same instance.
	 */
	private InterstitialAd interstitial;
	EditText editsearch;
	String texto;
	String TabFragmentB;
	/**
	 * Computed once in onCreate and passed unchanged into every section fragment's newInstance. It
	 * is not recomputed when a later section is shown, so each fragment sees the value as it was
	 * when this activity instance was created.
	 */
	boolean installed;



	/**
	 * Steps run in an order the rest of the class depends on: the layout is inflated before any
	 * findViewById; installed and interstitial are assigned before displayView(0), because
	 * displayView reads the flag and calls interstitial.show(); setSupportActionBar runs before
	 * getSupportActionBar, so the bar returned is the one backed by the toolbar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Activity lifecycle requires the superclass onCreate to run first; it also restores
		// any saved fragment state from savedInstanceState.
		super.onCreate(savedInstanceState);
		// Inflates activity_main, which has to contain every id looked up in this class: adView,
		// toolbar, fragment_navigation_drawer, drawer_layout and container_body.
		setContentView(R.layout.activity_main);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// A default request with no extra options; the banner and the interstitial each build
		// their own request rather than sharing this one.
		AdRequest adRequest = new AdRequest.Builder().build();
		// loadAd returns at once and fetches in the background, so onCreate does not wait for the
		// banner to appear.
		adView.loadAd(adRequest);

		// Periksa apakah app youtube terinstall
		installed = appInstalledOrNot("com.google.android.youtube");

		// Lets get our interstitial ad ready too
		interstitial = new InterstitialAd(this);
		// The ad unit id must be set before the first loadAd on the interstitial; it comes from a
		// string resource, so changing the unit means changing resources, not this code.
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		// Create ad request.
		interstitial.loadAd(new AdRequest.Builder().build());
		// An interstitial in this library can be shown once per successful load, so the listener
		// reloads as soon as a shown ad is dismissed, leaving an ad ready for the next show()
		// call.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloads into the same instance, so the interstitial field keeps pointing at a
				// usable object for displayView and the exit item.
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

		// The toolbar lives in the layout rather than in the window decor, so it has to be found
		// and registered as the action bar explicitly.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// From here on the toolbar is the support action bar: onCreateOptionsMenu inflates into it
		// and displayView sets its title through getSupportActionBar.
		setSupportActionBar(mToolbar);

		// Turns on display of the home element in the action bar; this is set on the bar that now
		// wraps the toolbar.
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The cast assumes the fragment declared under fragment_navigation_drawer is a
		// FragmentDrawer; a different class there would throw ClassCastException during onCreate.
		drawerFragment = (FragmentDrawer)
				getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
		// Gives the drawer fragment its own container id, the DrawerLayout and the toolbar, all
		// taken from the same inflated layout.
		drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
		// Registers this activity as the listener the drawer calls; that callback is
		// onDrawerItemSelected below, which is the path by which drawer taps reach displayView.
		drawerFragment.setDrawerListener(this);

		// display the first navigation drawer view on app launch
		displayView(0);


	}

	/**
	 * Inflates menu_main into the toolbar-backed action bar; returning true makes the menu
	 * visible. The item ids exit, menu_share and menu_update are handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Every branch breaks and then returns the superclass result, so the value returned for items
	 * handled here is whatever the base class reports, not a fixed true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// finish() only asks for the activity to be torn down later; control returns here and
			// show() is still called on the interstitial of this same instance right after.
			case R.id.exit:
				finish();
				interstitial.show();
				break;
			case R.id.menu_share:
				// Opens a store search for the publisher's apps through a market: URI. If no
				// installed app handles market: links, startActivity throws
				// ActivityNotFoundException, which is caught and ignored.
				Intent deve = new Intent(Intent.ACTION_VIEW);
				deve.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
				try {
					startActivity(deve);
				} catch (ActivityNotFoundException e) {
					// No app handles market: links.
				}

				break;
			// Opens the store detail page for the package id written in the URI, using the same
			// ACTION_VIEW intent and catch-and-ignore handling as the share item.
			case R.id.menu_update:
				Intent dev = new Intent(Intent.ACTION_VIEW);
				// The package id is a literal string; it matches this app's package only because
				// the same text appears here, so renaming the app's id leaves this link pointing
				// at the old one.
				dev.setData(Uri.parse("market://details?id=com.welmeto.apps1"));
				try {
					startActivity(dev);
				} catch (ActivityNotFoundException e) {
					// No app handles market: links.
				}
				break;
			// Any other item id does nothing here and is passed through to the superclass by the
			// return below.
			default:
				break;
		}
		// Reached by every branch, including exit after finish() and show() have already run.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a dialog with the given title and message and a single "Ok" button whose listener is
	 * null; with a null listener, pressing the button just dismisses the dialog.
	 */
	private void showAlert(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok", null);
		// builder.show() creates the dialog and displays it in one call, so no separate create()
		// is needed.
		builder.show();
	}
    /**
     * Any package the package manager can resolve counts as installed. NameNotFoundException is
     * the only outcome that returns false; other exceptions propagate.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // GET_ACTIVITIES asks for the package's activities in the returned info, but the
            // result is discarded; only whether this call throws decides the answer.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // Reached only when getPackageInfo returned normally, so a package the system knows
            // about yields true; an unknown name such as one never installed jumps to the catch
            // and yields false.
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

	/**
	 * The tapped view is ignored and the drawer position is passed on as is, so drawer index and
	 * section position are the same number, with 0 being the home section.
	 */
	@Override
	public void onDrawerItemSelected(View view, int position) {
		displayView(position);
	}

	/**
	 * Maps a position to one section fragment and its title. Each case calls that class's
	 * newInstance(position, installed), so the fragment receives its own index and the package
	 * check result. The title resource always matches the position for 1 to 165, while class
	 * suffixes follow a slightly different rule described at the cases. Positions outside 0 to 165
	 * build nothing.
	 */
	private void displayView(int position) {
		// Stays null unless a case below matches, which is what the null check at the end uses to
		// skip the transaction, the ad and the title.
		Fragment fragment = null;
		// Every matching case overwrites this with its own title, and the title is only applied
		// inside the null check, so this starting value is never shown by this method.
		String title = getString(R.string.app_name);
		// One case per position from 0 to 165 with no gaps, 166 in all; each case sets both
		// fragment and title and then breaks.
		switch (position) {
			// Position 0, used by onCreate on launch, is the only case that builds HomeFragment
			// and the only one whose title is not a numbered title resource.
			case 0:
				fragment = HomeFragment.newInstance(position, installed);
				title = getString(R.string.title_home);
				break;
			// Position 1 builds the class with no numeric suffix and uses title_1.
			case 1:
				fragment = FirstFragment.newInstance(position, installed);
				title = getString(R.string.title_1);
				break;
			// For positions 2 to 4 the class suffix is one less than the position: 2 gives
			// FirstFragment1, 3 gives FirstFragment2, 4 gives FirstFragment3, while the titles
			// stay title_2, title_3 and title_4.
			case 2:
				fragment = FirstFragment1.newInstance(position, installed);
				title = getString(R.string.title_2);
				break;
			case 3:
				fragment = FirstFragment2.newInstance(position, installed);
				title = getString(R.string.title_3);
				break;
			case 4:
				fragment = FirstFragment3.newInstance(position, installed);
				title = getString(R.string.title_4);
				break;
			// From position 5 upward the class suffix equals the position: 5 gives FirstFragment5
			// with title_5, and 100 gives FirstFragment100 with title_100.
			case 5:
				fragment = FirstFragment5.newInstance(position, installed);
				title = getString(R.string.title_5);
				break;
			case 6:
				fragment = FirstFragment6.newInstance(position, installed);
				title = getString(R.string.title_6);
				break;
			case 7:
				fragment = FirstFragment7.newInstance(position, installed);
				title = getString(R.string.title_7);
				break;
			case 8:
				fragment = FirstFragment8.newInstance(position, installed);
				title = getString(R.string.title_8);
				break;
			case 9:
				fragment = FirstFragment9.newInstance(position, installed);
				title = getString(R.string.title_9);
				break;
			case 10:
				fragment = FirstFragment10.newInstance(position, installed);
				title = getString(R.string.title_10);
				break;
			case 11:
				fragment = FirstFragment11.newInstance(position, installed);
				title = getString(R.string.title_11);
				break;
			case 12:
				fragment = FirstFragment12.newInstance(position, installed);
				title = getString(R.string.title_12);
				break;
			case 13:
				fragment = FirstFragment13.newInstance(position, installed);
				title = getString(R.string.title_13);
				break;
			case 14:
				fragment = FirstFragment14.newInstance(position, installed);
				title = getString(R.string.title_14);
				break;
			case 15:
				fragment = FirstFragment15.newInstance(position, installed);
				title = getString(R.string.title_15);
				break;
			case 16:
				fragment = FirstFragment16.newInstance(position, installed);
				title = getString(R.string.title_16);
				break;
			case 17:
				fragment = FirstFragment17.newInstance(position, installed);
				title = getString(R.string.title_17);
				break;
			case 18:
				fragment = FirstFragment18.newInstance(position, installed);
				title = getString(R.string.title_18);
				break;
			case 19:
				fragment = FirstFragment19.newInstance(position, installed);
				title = getString(R.string.title_19);
				break;
			case 20:
				fragment = FirstFragment20.newInstance(position, installed);
				title = getString(R.string.title_20);
				break;
			case 21:
				fragment = FirstFragment21.newInstance(position, installed);
				title = getString(R.string.title_21);
				break;
			case 22:
				fragment = FirstFragment22.newInstance(position, installed);
				title = getString(R.string.title_22);
				break;
			case 23:
				fragment = FirstFragment23.newInstance(position, installed);
				title = getString(R.string.title_23);
				break;
			case 24:
				fragment = FirstFragment24.newInstance(position, installed);
				title = getString(R.string.title_24);
				break;
			case 25:
				fragment = FirstFragment25.newInstance(position, installed);
				title = getString(R.string.title_25);
				break;
			case 26:
				fragment = FirstFragment26.newInstance(position, installed);
				title = getString(R.string.title_26);
				break;
			case 27:
				fragment = FirstFragment27.newInstance(position, installed);
				title = getString(R.string.title_27);
				break;
			case 28:
				fragment = FirstFragment28.newInstance(position, installed);
				title = getString(R.string.title_28);
				break;
			case 29:
				fragment = FirstFragment29.newInstance(position, installed);
				title = getString(R.string.title_29);
				break;
			case 30:
				fragment = FirstFragment30.newInstance(position, installed);
				title = getString(R.string.title_30);
				break;
			case 31:
				fragment = FirstFragment31.newInstance(position, installed);
				title = getString(R.string.title_31);
				break;
			case 32:
				fragment = FirstFragment32.newInstance(position, installed);
				title = getString(R.string.title_32);
				break;
			case 33:
				fragment = FirstFragment33.newInstance(position, installed);
				title = getString(R.string.title_33);
				break;
			case 34:
				fragment = FirstFragment34.newInstance(position, installed);
				title = getString(R.string.title_34);
				break;
			case 35:
				fragment = FirstFragment35.newInstance(position, installed);
				title = getString(R.string.title_35);
				break;
			case 36:
				fragment = FirstFragment36.newInstance(position, installed);
				title = getString(R.string.title_36);
				break;
			case 37:
				fragment = FirstFragment37.newInstance(position, installed);
				title = getString(R.string.title_37);
				break;
			case 38:
				fragment = FirstFragment38.newInstance(position, installed);
				title = getString(R.string.title_38);
				break;
			case 39:
				fragment = FirstFragment39.newInstance(position, installed);
				title = getString(R.string.title_39);
				break;
			case 40:
				fragment = FirstFragment40.newInstance(position, installed);
				title = getString(R.string.title_40);
				break;
			case 41:
				fragment = FirstFragment41.newInstance(position, installed);
				title = getString(R.string.title_41);
				break;
			case 42:
				fragment = FirstFragment42.newInstance(position, installed);
				title = getString(R.string.title_42);
				break;
			case 43:
				fragment = FirstFragment43.newInstance(position, installed);
				title = getString(R.string.title_43);
				break;
			case 44:
				fragment = FirstFragment44.newInstance(position, installed);
				title = getString(R.string.title_44);
				break;
			case 45:
				fragment = FirstFragment45.newInstance(position, installed);
				title = getString(R.string.title_45);
				break;
			case 46:
				fragment = FirstFragment46.newInstance(position, installed);
				title = getString(R.string.title_46);
				break;
			case 47:
				fragment = FirstFragment47.newInstance(position, installed);
				title = getString(R.string.title_47);
				break;
			case 48:
				fragment = FirstFragment48.newInstance(position, installed);
				title = getString(R.string.title_48);
				break;
			case 49:
				fragment = FirstFragment49.newInstance(position, installed);
				title = getString(R.string.title_49);
				break;
			case 50:
				fragment = FirstFragment50.newInstance(position, installed);
				title = getString(R.string.title_50);
				break;
			case 51:
				fragment = FirstFragment51.newInstance(position, installed);
				title = getString(R.string.title_51);
				break;
			case 52:
				fragment = FirstFragment52.newInstance(position, installed);
				title = getString(R.string.title_52);
				break;
			case 53:
				fragment = FirstFragment53.newInstance(position, installed);
				title = getString(R.string.title_53);
				break;
			case 54:
				fragment = FirstFragment54.newInstance(position, installed);
				title = getString(R.string.title_54);
				break;
			case 55:
				fragment = FirstFragment55.newInstance(position, installed);
				title = getString(R.string.title_55);
				break;
			case 56:
				fragment = FirstFragment56.newInstance(position, installed);
				title = getString(R.string.title_56);
				break;
			case 57:
				fragment = FirstFragment57.newInstance(position, installed);
				title = getString(R.string.title_57);
				break;
			case 58:
				fragment = FirstFragment58.newInstance(position, installed);
				title = getString(R.string.title_58);
				break;
			case 59:
				fragment = FirstFragment59.newInstance(position, installed);
				title = getString(R.string.title_59);
				break;
			case 60:
				fragment = FirstFragment60.newInstance(position, installed);
				title = getString(R.string.title_60);
				break;
			case 61:
				fragment = FirstFragment61.newInstance(position, installed);
				title = getString(R.string.title_61);
				break;
			case 62:
				fragment = FirstFragment62.newInstance(position, installed);
				title = getString(R.string.title_62);
				break;
			case 63:
				fragment = FirstFragment63.newInstance(position, installed);
				title = getString(R.string.title_63);
				break;
			case 64:
				fragment = FirstFragment64.newInstance(position, installed);
				title = getString(R.string.title_64);
				break;
			case 65:
				fragment = FirstFragment65.newInstance(position, installed);
				title = getString(R.string.title_65);
				break;
			case 66:
				fragment = FirstFragment66.newInstance(position, installed);
				title = getString(R.string.title_66);
				break;
			case 67:
				fragment = FirstFragment67.newInstance(position, installed);
				title = getString(R.string.title_67);
				break;
			case 68:
				fragment = FirstFragment68.newInstance(position, installed);
				title = getString(R.string.title_68);
				break;
			case 69:
				fragment = FirstFragment69.newInstance(position, installed);
				title = getString(R.string.title_69);
				break;
			case 70:
				fragment = FirstFragment70.newInstance(position, installed);
				title = getString(R.string.title_70);
				break;
			case 71:
				fragment = FirstFragment71.newInstance(position, installed);
				title = getString(R.string.title_71);
				break;
			case 72:
				fragment = FirstFragment72.newInstance(position, installed);
				title = getString(R.string.title_72);
				break;
			case 73:
				fragment = FirstFragment73.newInstance(position, installed);
				title = getString(R.string.title_73);
				break;
			case 74:
				fragment = FirstFragment74.newInstance(position, installed);
				title = getString(R.string.title_74);
				break;
			case 75:
				fragment = FirstFragment75.newInstance(position, installed);
				title = getString(R.string.title_75);
				break;
			case 76:
				fragment = FirstFragment76.newInstance(position, installed);
				title = getString(R.string.title_76);
				break;
			case 77:
				fragment = FirstFragment77.newInstance(position, installed);
				title = getString(R.string.title_77);
				break;
			case 78:
				fragment = FirstFragment78.newInstance(position, installed);
				title = getString(R.string.title_78);
				break;
			case 79:
				fragment = FirstFragment79.newInstance(position, installed);
				title = getString(R.string.title_79);
				break;
			case 80:
				fragment = FirstFragment80.newInstance(position, installed);
				title = getString(R.string.title_80);
				break;
			case 81:
				fragment = FirstFragment81.newInstance(position, installed);
				title = getString(R.string.title_81);
				break;
			case 82:
				fragment = FirstFragment82.newInstance(position, installed);
				title = getString(R.string.title_82);
				break;
			case 83:
				fragment = FirstFragment83.newInstance(position, installed);
				title = getString(R.string.title_83);
				break;
			case 84:
				fragment = FirstFragment84.newInstance(position, installed);
				title = getString(R.string.title_84);
				break;
			case 85:
				fragment = FirstFragment85.newInstance(position, installed);
				title = getString(R.string.title_85);
				break;
			case 86:
				fragment = FirstFragment86.newInstance(position, installed);
				title = getString(R.string.title_86);
				break;
			case 87:
				fragment = FirstFragment87.newInstance(position, installed);
				title = getString(R.string.title_87);
				break;
			case 88:
				fragment = FirstFragment88.newInstance(position, installed);
				title = getString(R.string.title_88);
				break;
			case 89:
				fragment = FirstFragment89.newInstance(position, installed);
				title = getString(R.string.title_89);
				break;
			case 90:
				fragment = FirstFragment90.newInstance(position, installed);
				title = getString(R.string.title_90);
				break;
			case 91:
				fragment = FirstFragment91.newInstance(position, installed);
				title = getString(R.string.title_91);
				break;
			case 92:
				fragment = FirstFragment92.newInstance(position, installed);
				title = getString(R.string.title_92);
				break;
			case 93:
				fragment = FirstFragment93.newInstance(position, installed);
				title = getString(R.string.title_93);
				break;
			case 94:
				fragment = FirstFragment94.newInstance(position, installed);
				title = getString(R.string.title_94);
				break;
			case 95:
				fragment = FirstFragment95.newInstance(position, installed);
				title = getString(R.string.title_95);
				break;
			case 96:
				fragment = FirstFragment96.newInstance(position, installed);
				title = getString(R.string.title_96);
				break;
			case 97:
				fragment = FirstFragment97.newInstance(position, installed);
				title = getString(R.string.title_97);
				break;
			case 98:
				fragment = FirstFragment98.newInstance(position, installed);
				title = getString(R.string.title_98);
				break;
			case 99:
				fragment = FirstFragment99.newInstance(position, installed);
				title = getString(R.string.title_99);
				break;
			case 100:
				fragment = FirstFragment100.newInstance(position, installed);
				title = getString(R.string.title_100);
				break;
			case 101:
				fragment = FirstFragment101.newInstance(position, installed);
				title = getString(R.string.title_101);
				break;
			case 102:
				fragment = FirstFragment102.newInstance(position, installed);
				title = getString(R.string.title_102);
				break;
			case 103:
				fragment = FirstFragment103.newInstance(position, installed);
				title = getString(R.string.title_103);
				break;
			case 104:
				fragment = FirstFragment104.newInstance(position, installed);
				title = getString(R.string.title_104);
				break;
			case 105:
				fragment = FirstFragment105.newInstance(position, installed);
				title = getString(R.string.title_105);
				break;
			case 106:
				fragment = FirstFragment106.newInstance(position, installed);
				title = getString(R.string.title_106);
				break;
			case 107:
				fragment = FirstFragment107.newInstance(position, installed);
				title = getString(R.string.title_107);
				break;
			case 108:
				fragment = FirstFragment108.newInstance(position, installed);
				title = getString(R.string.title_108);
				break;
			case 109:
				fragment = FirstFragment109.newInstance(position, installed);
				title = getString(R.string.title_109);
				break;
			case 110:
				fragment = FirstFragment110.newInstance(position, installed);
				title = getString(R.string.title_110);
				break;
			case 111:
				fragment = FirstFragment111.newInstance(position, installed);
				title = getString(R.string.title_111);
				break;
			case 112:
				fragment = FirstFragment112.newInstance(position, installed);
				title = getString(R.string.title_112);
				break;
			case 113:
				fragment = FirstFragment113.newInstance(position, installed);
				title = getString(R.string.title_113);
				break;
			case 114:
				fragment = FirstFragment114.newInstance(position, installed);
				title = getString(R.string.title_114);
				break;
			case 115:
				fragment = FirstFragment115.newInstance(position, installed);
				title = getString(R.string.title_115);
				break;
			case 116:
				fragment = FirstFragment116.newInstance(position, installed);
				title = getString(R.string.title_116);
				break;
			case 117:
				fragment = FirstFragment117.newInstance(position, installed);
				title = getString(R.string.title_117);
				break;
			case 118:
				fragment = FirstFragment118.newInstance(position, installed);
				title = getString(R.string.title_118);
				break;
			case 119:
				fragment = FirstFragment119.newInstance(position, installed);
				title = getString(R.string.title_119);
				break;
			case 120:
				fragment = FirstFragment120.newInstance(position, installed);
				title = getString(R.string.title_120);
				break;
			case 121:
				fragment = FirstFragment121.newInstance(position, installed);
				title = getString(R.string.title_121);
				break;
			case 122:
				fragment = FirstFragment122.newInstance(position, installed);
				title = getString(R.string.title_122);
				break;
			case 123:
				fragment = FirstFragment123.newInstance(position, installed);
				title = getString(R.string.title_123);
				break;
			case 124:
				fragment = FirstFragment124.newInstance(position, installed);
				title = getString(R.string.title_124);
				break;
			case 125:
				fragment = FirstFragment125.newInstance(position, installed);
				title = getString(R.string.title_125);
				break;
			case 126:
				fragment = FirstFragment126.newInstance(position, installed);
				title = getString(R.string.title_126);
				break;
			case 127:
				fragment = FirstFragment127.newInstance(position, installed);
				title = getString(R.string.title_127);
				break;
			case 128:
				fragment = FirstFragment128.newInstance(position, installed);
				title = getString(R.string.title_128);
				break;
			case 129:
				fragment = FirstFragment129.newInstance(position, installed);
				title = getString(R.string.title_129);
				break;
			case 130:
				fragment = FirstFragment130.newInstance(position, installed);
				title = getString(R.string.title_130);
				break;
			case 131:
				fragment = FirstFragment131.newInstance(position, installed);
				title = getString(R.string.title_131);
				break;
			case 132:
				fragment = FirstFragment132.newInstance(position, installed);
				title = getString(R.string.title_132);
				break;
			case 133:
				fragment = FirstFragment133.newInstance(position, installed);
				title = getString(R.string.title_133);
				break;
			case 134:
				fragment = FirstFragment134.newInstance(position, installed);
				title = getString(R.string.title_134);
				break;
			case 135:
				fragment = FirstFragment135.newInstance(position, installed);
				title = getString(R.string.title_135);
				break;
			case 136:
				fragment = FirstFragment136.newInstance(position, installed);
				title = getString(R.string.title_136);
				break;
			case 137:
				fragment = FirstFragment137.newInstance(position, installed);
				title = getString(R.string.title_137);
				break;
			case 138:
				fragment = FirstFragment138.newInstance(position, installed);
				title = getString(R.string.title_138);
				break;
			case 139:
				fragment = FirstFragment139.newInstance(position, installed);
				title = getString(R.string.title_139);
				break;
			case 140:
				fragment = FirstFragment140.newInstance(position, installed);
				title = getString(R.string.title_140);
				break;
			case 141:
				fragment = FirstFragment141.newInstance(position, installed);
				title = getString(R.string.title_141);
				break;
			case 142:
				fragment = FirstFragment142.newInstance(position, installed);
				title = getString(R.string.title_142);
				break;
			case 143:
				fragment = FirstFragment143.newInstance(position, installed);
				title = getString(R.string.title_143);
				break;
			case 144:
				fragment = FirstFragment144.newInstance(position, installed);
				title = getString(R.string.title_144);
				break;
			case 145:
				fragment = FirstFragment145.newInstance(position, installed);
				title = getString(R.string.title_145);
				break;
			case 146:
				fragment = FirstFragment146.newInstance(position, installed);
				title = getString(R.string.title_146);
				break;
			case 147:
				fragment = FirstFragment147.newInstance(position, installed);
				title = getString(R.string.title_147);
				break;
			case 148:
				fragment = FirstFragment148.newInstance(position, installed);
				title = getString(R.string.title_148);
				break;
			case 149:
				fragment = FirstFragment149.newInstance(position, installed);
				title = getString(R.string.title_149);
				break;
			case 150:
				fragment = FirstFragment150.newInstance(position, installed);
				title = getString(R.string.title_150);
				break;
			case 151:
				fragment = FirstFragment151.newInstance(position, installed);
				title = getString(R.string.title_151);
				break;
			case 152:
				fragment = FirstFragment152.newInstance(position, installed);
				title = getString(R.string.title_152);
				break;
			case 153:
				fragment = FirstFragment153.newInstance(position, installed);
				title = getString(R.string.title_153);
				break;
			case 154:
				fragment = FirstFragment154.newInstance(position, installed);
				title = getString(R.string.title_154);
				break;
			case 155:
				fragment = FirstFragment155.newInstance(position, installed);
				title = getString(R.string.title_155);
				break;
			case 156:
				fragment = FirstFragment156.newInstance(position, installed);
				title = getString(R.string.title_156);
				break;
			case 157:
				fragment = FirstFragment157.newInstance(position, installed);
				title = getString(R.string.title_157);
				break;
			case 158:
				fragment = FirstFragment158.newInstance(position, installed);
				title = getString(R.string.title_158);
				break;
			case 159:
				fragment = FirstFragment159.newInstance(position, installed);
				title = getString(R.string.title_159);
				break;
			case 160:
				fragment = FirstFragment160.newInstance(position, installed);
				title = getString(R.string.title_160);
				break;
			case 161:
				fragment = FirstFragment161.newInstance(position, installed);
				title = getString(R.string.title_161);
				break;
			case 162:
				fragment = FirstFragment162.newInstance(position, installed);
				title = getString(R.string.title_162);
				break;
			case 163:
				fragment = FirstFragment163.newInstance(position, installed);
				title = getString(R.string.title_163);
				break;
			case 164:
				fragment = FirstFragment164.newInstance(position, installed);
				title = getString(R.string.title_164);
				break;
			// The highest handled position; a drawer entry beyond 165 falls to the default branch
			// and changes nothing on screen.
			case 165:
				fragment = FirstFragment165.newInstance(position, installed);
				title = getString(R.string.title_165);
				break;

			// Covers every other int, including negative positions; fragment stays null, so the
			// container, ad and title are left as they were.
			default:
				break;
		}

		// Groups the container swap, the interstitial and the title update so that they happen
		// together only when a case matched.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace removes whatever fragment currently sits in container_body and adds the new
			// one. No back-stack entry is added, so Back does not return to the previous section.
			fragmentTransaction.replace(R.id.container_body, fragment);
			// commit schedules the transaction to run later on the main thread rather than
			// immediately; committing after the activity has saved its state throws
			// IllegalStateException.
			fragmentTransaction.commit();
			// The interstitial is shown on every successful section change, as well as from the
			// exit menu item, always using the single instance created in onCreate.
			interstitial.show();
			// set the toolbar title
			getSupportActionBar().setTitle(title);

		}

	}

	/**
	 * A static nested class, so it holds no reference to a MainActivity instance; its fields
	 * belong to the class and therefore outlive any single activity in the same process.
	 */
	public static class Fonts {
		/**
		 * Three public, mutable Typeface fields declared in one statement; each starts as null
		 * until some code assigns it, and any assignment is visible to every reader in the
		 * process.
		 */
		public static Typeface ICS, DEFAULT, SONY;
	}
}
