/*
 * Fetches a playlist feed in the background and shows its videos as a clickable list, with
 * interstitial ads around playback. newInstance stores a list index and an install flag in the
 * fragment arguments. onActivityCreated starts a task that reads both, fetches the feed text for
 * the Ipsum.data entry at that index, and fills four parallel string lists. When the task ends on
 * the UI thread, those lists go into a CustomAdapter, whose rows open either PlayerView or an
 * external view for the tapped video. onCreate loads the interstitial before any row can be tapped
 * and reloads it whenever it closes.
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

public class FirstFragment13 extends Fragment {

	private Fragment mContent;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ListView cardList;
	/**
	 * listnames, listlinks, listinfo and listimages are parallel: index i in each holds the title,
	 * video id, channel title and thumbnail URL of the same video.
	 */
	private ArrayList<String> listnames;

	private ArrayList<String> listinfo;

	private ArrayList<String> listitems;

	private ArrayList<String> listlinks;

	private ArrayList<String> listimages;

	String link, linken, number;

	private ProgressBar progress;

	private CustomAdapter adapter;

	public ImageLoader imageLoader;

	/**
	 * Set from the arguments inside the background task and read by each row's click handler; true
	 * opens PlayerView, false opens a watch URL.
	 */
	boolean install;

	private InterstitialAd interstitial;

	String[] season;

	String srt;

	/**
	 * Stays -1 until a response parses as a JSON object.
	 */
	int cont = -1;

	String[] series = null;

	AdView mAdView;

	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");

	private static final Pattern titleP = Pattern
			.compile("\"title\":\"(.+?)\"");

	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");

	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");

	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	/**
	 * Factory method to generate a new instance of the fragment given an index.
	 * 
	 * @param index
	 *            Index of the playlist link in Ipsum.data.
	 * @param install
	 *            Whether videos open in the in-app player.
	 * 
	 * @return A new fragment instance.
	 */
	public static FirstFragment13 newInstance(int index, boolean install) {
		// Keeping the index and flag in the arguments Bundle lets the framework hand them back
		// when it re-creates the fragment.
		FirstFragment13 fragment = new FirstFragment13();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, index);
		args.putBoolean(ARG_APP, install);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.play_listview, container,
				false);

		cardList = (ListView) rootView.findViewById(R.id.card_list);

		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);

		return rootView;
	}

	private void showMessage(String msg) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast toast = Toast.makeText(getActivity(), msg, 0);
		toast.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it.
		// The lists built in the background therefore reach the ListView only after the fetch
		// finishes.
		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... values) {
				// Get playlist from url

				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);
				// Get data
				listnames = new ArrayList<String>();
				// Fresh lists on each run keep a re-created fragment from appending to an earlier
				// run's rows.
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();



				// The request URL is the playlist link with a fixed suffix appended, and the whole
				// response body becomes one string.
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));
				// A JSONException from the parse leaves the lists empty. One from an entry skips
				// only that entry, so the list shows the others.
				try {
					JSONObject json = new JSONObject(srt);
					series = srt
							.split("\"snippet\"");
					// cont is the number of pieces left after splitting the raw text on the
					// "snippet" key, not the length of the items array. Text holding that key
					// 3 times gives cont = 4.
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = json.getJSONArray("items");
					// Each item needs snippet.title, snippet.resourceId.videoId,
					// snippet.channelTitle and snippet.thumbnails.medium.url. A missing key throws
					// before any add, so the four lists always stay the same length.
					for (int x = 0; x < jsonArray.length(); x++) {
						try {
						JSONObject entry = jsonArray.getJSONObject(x);
						JSONObject snippet = entry.getJSONObject("snippet");
						String title = snippet.getString("title");
						JSONObject resource = snippet
								.getJSONObject("resourceId");
						String link = resource.getString("videoId");
						String info = snippet.getString("channelTitle");
						JSONObject thumb = snippet.getJSONObject("thumbnails");
						JSONObject med = thumb.getJSONObject("medium");
						String image = med.getString("url");
						listnames.add(title);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(image);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The result is unused; onPostExecute reads the fields instead.
				return null;
			}

			@Override
			protected void onPreExecute() {
				// The spinner shows and the list hides until onPostExecute swaps them back.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long bytes) {

				// If the fragment was detached during the fetch, there is no Activity to build the
				// adapter from, so nothing is shown and the spinner stays visible.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks, listinfo, listimages);

				adapter.enableAutoMeasure(130.0f);

				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);


			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the fragment saved under "mContent" before the superclass call.
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);

		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		// Requesting a new ad whenever one closes gives each later row click a freshly loaded ad
		// to show.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

	}

	/**
	 * view holder class
	 */
	class ViewHolder {

		public TextView name = null;

		public TextView calidad = null;

		public TextView tiempo = null;

		public TextView peso = null;

		public ImageView image = null;

		public ImageView app_icon = null;

		private ImageButton download;

		public LinearLayout rowlayout;

		/**
		 * Only name, image and peso are looked up in the row layout; the other fields stay null or
		 * unset.
		 */
		ViewHolder(View base) {

			name = (TextView) base.findViewById(R.id.projectName);

			image = (ImageView) base.findViewById(R.id.listicon);

			peso = (TextView) base.findViewById(R.id.Name);

		}
	}

	/**
	 * custom adapter class to bind list elements.
	 * 
	 */

	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity = null;

		private List<String> items;

		private List<String> links;

		private List<String> infos;

		private List<String> images;

		/**
		 * public constructor
		 */
		public CustomAdapter(Activity ctx, List<String> items, List<String> links, List<String> infos, List<String> images) {
			super(ctx, items, links, infos, images);
			mActivity = ctx;
			this.items = items;
			this.links = links;
			this.infos = infos;
			this.images = images;

			// Each new adapter replaces the fragment's imageLoader, which every row built by this
			// adapter then uses.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		/**
		 * The base adapter calls this with one element and its matching link, info and image
		 * strings. A new row is inflated on every call, with no view reuse.
		 */
		@Override
		protected View getBucketElement(final int position, final String currentElement, String listlinks, String listinfos, String image) {

			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(bucketElement);

			bucketElement.setTag(holder);

			// The row position is passed along with the image URL and the target view.
			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);

			holder.peso.setText(listinfos);

			// Tapping a row shows its title as a toast, starts the chosen viewer with the row's
			// video id, and then shows the interstitial.
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					showMessage( currentElement);
					if (install) {

						Intent intent = new Intent(getActivity(),
								PlayerView.class);

						// PlayerView receives the bare video id under the "Value" extra.
						intent.putExtra("Value", listlinks);

						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);

						// Without the in-app player, the id is appended to a public YouTube watch
						// URL and handed to whatever app handles ACTION_VIEW.
						intent.setData(Uri.parse("https://www.youtube.com/watch?v="
								+ listlinks));
						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
					}

				}
			});

			return bucketElement;
		}
	}


}
