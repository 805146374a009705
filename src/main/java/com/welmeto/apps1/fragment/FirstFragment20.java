/*
 * Shows a list of videos for one position. A background task fetches the response text for the
 * address Ipsum.data holds at the "position" argument and parses its "items" array into four
 * parallel lists: titles, video ids, channel titles and thumbnail URLs. When the task ends on the
 * main thread, CustomAdapter builds one row per entry and the list replaces the progress bar.
 * Tapping a row toasts its title, opens PlayerView or a web view intent for the video depending on
 * the "install" argument, and shows an interstitial ad that is requested again each time it
 * closes.
 */
package com.welmeto.apps1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welmeto.apps1.R;
import com.welmeto.apps1.activity.ImageLoader;
import com.welmeto.apps1.activity.Ipsum;
import com.welmeto.apps1.activity.Network;
import com.welmeto.apps1.activity.PlayerView;
import com.welmeto.apps1.activity.Utilities;
import com.welmeto.apps1.adapter.BucketListAdapter3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment20 extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern
			.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern
			.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");
	private ListView cardList;
	boolean install;
	private CustomAdapter adapter;
	AdView mAdView;
	/**
	 * cont stays -1 until the background task sets it; number keeps the same value as text.
	 */
	int cont = -1;
	String[] series = null;
	String link;
	private ProgressBar progress;
	String[] season;
	private InterstitialAd interstitial;
	public ImageLoader imageLoader;

	private Fragment mContent;
	private ArrayList<String> listnames;
	private ArrayList<String> listitems;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	String srt;
	String number;
	String linken;

	/**
	 * Packs position under "position" and the flag under "install" in the arguments Bundle. The
	 * background task reads both keys, and getArguments() returns null on a fragment created
	 * without them.
	 */
	public static FirstFragment20 newInstance(int position,
			boolean game_is_installed) {
		FirstFragment20 f = new FirstFragment20();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, game_is_installed);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// cardList and progress must exist before onActivityCreated starts the task that toggles
		// them; the fragment lifecycle calls this method first.
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;

	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch and parse run off the main thread. onPreExecute and onPostExecute run on the
		// main thread before and after it, so the adapter sees the filled lists.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... aurl) {
				// The position indexes Ipsum.data with no bounds check.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));
				// Text that is not a JSON object, or that has no "items" array, lands in the outer
				// catch and leaves all four lists empty, so no rows appear.
				try {
					JSONObject jsonObj = new JSONObject(srt);
					// cont is the number of pieces left after splitting the raw text on
					// the "snippet" key, which is one more than its occurrences. For example, 3
					// occurrences give cont 4.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jArray = jsonObj.getJSONArray("items");
					// Unlike cont, the loop bound comes from the parsed "items" array, so the
					// number of rows never depends on the split count.
					for (int x = 0; x < jArray.length(); x++) {
						try {
						// Every field of an item is read before anything is added. When a
						// JSONException skips an item, the four lists stay the same length and
						// hold the other items.
						JSONObject json_data = jArray.getJSONObject(x);
						JSONObject json_data2 = json_data
								.getJSONObject("snippet");
						String tit = json_data2.getString("title");
						JSONObject json_data3 = json_data2
								.getJSONObject("resourceId");
						String videoId = json_data3.getString("videoId");
						String info = json_data2.getString("channelTitle");
						JSONObject json_data4 = json_data2
								.getJSONObject("thumbnails");
						JSONObject json_data5 = json_data4
								.getJSONObject("medium");
						String image = json_data5.getString("url");
						listnames.add(tit);
						listlinks.add(videoId);
						listinfo.add(info);
						listimages.add(image);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... values) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// Once the fragment is detached, no adapter is built, because it needs an
				// Activity; the progress bar then stays visible.
				if (getActivity() == null)
					return;
				// The adapter gets the same list references the task filled, and entries at the
				// same index belong to one video.
				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved "mContent" fragment is restored before super.onCreate runs.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		super.onCreate(savedInstanceState);
		// The interstitial is requested at creation, so it has time to load before a tap
		// shows it, and again after each close.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		// The listener keeps a fresh ad requested, because each close starts a new load.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

	}

	/**
	 * Looks up the title text, thumbnail image and channel text of one inflated play_giditem row.
	 */
	class ViewHolder {
		private ImageButton download;
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;

		ViewHolder(View row) {
			this.name = (TextView) row.findViewById(R.id.projectName);
			this.image = (ImageView) row.findViewById(R.id.listicon);
			this.peso = (TextView) row.findViewById(R.id.Name);
		}
	}

	/**
	 * Builds row views for the parallel lists; getBucketElement receives one row's title, video
	 * id, channel title and thumbnail URL.
	 */
	public class CustomAdapter extends
			BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity act, List<String> listItems,
				List<String> listLinks, List<String> listInfos,
				List<String> listImages) {
			super(act, listItems, listLinks, listInfos, listImages);
			this.mActivity = act;
			this.items = listItems;
			this.links = listLinks;
			this.infos = listInfos;
			this.images = listImages;
			// Each new adapter replaces the fragment's imageLoader, which is created with the
			// application context.
			imageLoader = new ImageLoader(act.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int pos,
				final String currentElement, final String listlinks, String listinfos,String image) {
			// A fresh row is inflated on each call, and the holder stored as its tag is not read
			// back here.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, pos, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);		
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					// install is read when the row is tapped and holds the value the background
					// task copied from the arguments.
					if (install) {
						Intent cat = new Intent(getActivity(),
								PlayerView.class);
						cat.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(cat);
						interstitial.show();
					} else {
						Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
						Utilities.log(listlinks);
						startActivity(i);
						// Both branches call show() after startActivity, and the close listener
						// then requests the next ad.
						interstitial.show();
					}
				}
			});
			return bucketElement;
		}
	}
}
