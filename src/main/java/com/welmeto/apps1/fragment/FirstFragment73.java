/*
 * Loads a list of videos for one position in a background task and shows them as tappable rows.
 * The position and an install flag come from the fragment's arguments. The background step picks a
 * URL from Ipsum.data by position, downloads and parses the JSON, and fills four parallel lists of
 * titles, video ids, channel titles and thumbnail URLs. When the task finishes, CustomAdapter
 * turns those lists into rows, each built with a ViewHolder. Tapping a row shows its title, opens
 * the video in PlayerView or through a YouTube watch URL depending on the flag, then shows the
 * interstitial ad loaded in onCreate.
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

public class FirstFragment73 extends Fragment {
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	/**
	 * Request URL for this fragment, taken from Ipsum.data at the argument position inside the
	 * background task.
	 */
	String link;

	/**
	 * Set from the install argument in the background task; on each row tap it chooses between
	 * PlayerView and a YouTube watch URL.
	 */
	boolean install;
	AdView mAdView;

	String[] season;
	String srt;

	String linken;
	/**
	 * Number of pieces the response splits into around the snippet key; it stays -1 until the
	 * background task sets it, and it bounds the parse loop.
	 */
	int cont = -1;
	String[] series = null;
	String number;

	/**
	 * Four parallel lists filled in the background task: index i in each describes the same video,
	 * and the adapter reads them together.
	 */
	private ArrayList<String> listimages;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listitems;

	public ImageLoader imageLoader;

	private ListView cardList;
	private CustomAdapter adapter;
	private Fragment mContent;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	private ProgressBar progress;

	private InterstitialAd interstitial;

	/**
	 * Stores position and flag in the arguments Bundle, where the task in onActivityCreated reads
	 * them back under ARG_POSITION and ARG_APP.
	 */
	public static FirstFragment newInstance(int position, boolean apps) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, apps);
		f.setArguments(b);
		return f;
	}

	/**
	 * Keeps the list and the progress bar, which the task toggles; onPreExecute needs both set
	 * before it runs.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;
	}

	private void showMessage(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the load once the activity exists; onPreExecute and onPostExecute run on the main
	 * thread, doInBackground off it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... arg0) {
				// The position argument must be a valid index into Ipsum.data.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// The lists are created before the download and parse, so a parse failure leaves
				// them empty rather than null and onPostExecute still builds an empty list.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_YOUTUBE_API_KEY"));
				try {
					JSONObject root = new JSONObject(srt);
					// Example: a response whose text holds "snippet" three times, with text after
					// the last, splits into four pieces, so cont is 4 and the loop tries indices 0
					// to 3.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = root
							.getJSONArray("items");
					String videoId = null;
					// All four fields are read before any add, so an item that fails partway adds
					// nothing and the lists stay aligned. Such an item, or an index past the end
					// of items, is skipped and the loop goes on.
					for (int cont2 = 0; cont2 < cont; cont2++) {
						try {
							JSONObject snippet = jsonArray
									.getJSONObject(cont2).getJSONObject("snippet");
							String title = snippet.getString("title");
							videoId = snippet.getJSONObject("resourceId")
									.getString("videoId");
							String channelTitle = snippet
									.getString("channelTitle");
							String thumbnail = snippet
									.getJSONObject("thumbnails")
									.getJSONObject("medium").getString("url");
							listnames.add(title);
							listlinks.add(videoId);
							listinfo.add(channelTitle);
							listimages.add(thumbnail);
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
				// Hides the list behind the spinner until the data arrives.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {
			}

			// Returns early when the fragment is no longer attached, since the adapter needs a
			// live Activity; otherwise it shows the filled list and hides the spinner.
			@Override
			protected void onPostExecute(Long result) {
				// Download complete. Let us update UI
				if (getActivity() == null) {
					return;
				}

				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute();
	}

	/**
	 * Any fragment saved under mContent is fetched before super.onCreate. The interstitial is
	 * requested here so it has had time to load by the first row tap.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources()
				.getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Adapter over the four parallel lists; the base class hands getBucketElement one entry from
	 * each per row. Creating one also replaces the fragment's imageLoader.
	 */
	public class CustomAdapter extends
			BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> linkss, List<String> info, List<String> img) {
			super(ctx, elements, linkss, info, img);
			mActivity = ctx;
			items = elements;
			this.links = linkss;
			this.infos = info;
			this.images = img;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		/**
		 * Inflates a new row on each call, loads the thumbnail by URL into the icon, sets title
		 * and channel text, and captures title and video id for the click handler.
		 */
		@Override
		protected View getBucketElement(int id, String elt, String linkbot,
				String info, String image) {

			View bucketElement;

			LayoutInflater m_flater = mActivity.getLayoutInflater();

			bucketElement = m_flater.inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, id, holder.image);
			holder.name.setText(elt);
			holder.peso.setText(info);
			final String currentElement = elt;
			final String currentLink = linkbot;
			bucketElement.setOnClickListener(new View.OnClickListener() {
				// Shows the title, then starts the player or the watch URL; in both branches the
				// interstitial is shown after the activity is started.
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					if (install) {
						Intent i = new Intent(getActivity(), PlayerView.class);
						// PlayerView receives the video id under the Value key.
						i.putExtra("Value", currentLink);
						Utilities.log(currentLink);
						startActivity(i);
						interstitial.show();
					} else {
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						watchIntent
								.setData(Uri
										.parse("https://www.youtube.com/watch?v="
												+ currentLink));
						Utilities.log(currentLink);
						startActivity(watchIntent);
						interstitial.show();
					}
				}
			});

			return bucketElement;
		}
	}

	/**
	 * Holds the row views found by id; only name, image and peso are looked up, and the other
	 * fields stay null.
	 */
	class ViewHolder {

		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;
		private ImageButton download;

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}

	}
}
