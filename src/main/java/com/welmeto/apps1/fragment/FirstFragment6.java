/*
 * Fetches a JSON video list in a background task, using an address chosen from Ipsum.data by the
 * position argument, and fills four parallel lists with each item's title, video id, channel title
 * and medium thumbnail URL. CustomAdapter then turns those lists into rows. A click on a row shows
 * its title, opens the video in PlayerView or through a view intent depending on the install
 * argument, and shows an interstitial ad that onCreate loaded.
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

public class FirstFragment6 extends Fragment {

	/**
	 * newInstance stores its arguments under these keys, and doInBackground reads them back with
	 * the same keys.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	boolean install;
	private CustomAdapter adapter;

	private ListView cardList;
	private ProgressBar progress;
	public ImageLoader imageLoader;
	private Fragment mContent;
	String link;
	String linken;

	String srt;
	String[] season;
	int cont = -1;
	String number;
	String[] series = null;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;
	private ArrayList<String> listitems;

	AdView mAdView;
	private InterstitialAd interstitial;

	/**
	 * Returns a FirstFragment whose arguments carry the position and the install flag.
	 */
	public static FirstFragment newInstance(int position, boolean btn) {

		FirstFragment frag = new FirstFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putBoolean(ARG_APP, btn);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here; the fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) rootView.findViewById(R.id.card_list);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);

		return rootView;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The network fetch and parsing happen off the main thread; onPostExecute builds the
		// adapter on the main thread only after the lists are complete.
		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... settings) {
				// An out-of-range position throws here, before any try block.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// Fresh lists per run keep rows from an earlier run from being mixed in.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network.convertStreamToString((Network.Get(link + "YOUR_YOUTUBE_API_KEY")));
				try {
					final JSONObject json = new JSONObject(srt);
					// cont counts split pieces, one more than the occurrences of "snippet" in the
					// text: two occurrences give 3 pieces, so cont is 3.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray ja = json.getJSONArray("items");
					// One try block covers the whole loop, so the first JSONException, such as one
					// for an index past the end of items, ends the loop; rows added before it
					// stay.
					for (int x = 0; x < cont; ++x) {
						final JSONObject item = ja.getJSONObject(x);
						final JSONObject snippet = item.getJSONObject("snippet");
						String name = snippet.getString("title");
						final JSONObject vinculo = snippet.getJSONObject("resourceId");
						String link = vinculo.getString("videoId");
						String info = snippet.getString("channelTitle");
						final JSONObject imagedata = snippet.getJSONObject("thumbnails");
						final JSONObject imagemg = imagedata.getJSONObject("medium");
						String image = imagemg.getString("url");
						// All four values are added together after every lookup has passed, so the
						// lists stay the same length.
						listnames.add(name);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(image);
					}

				} catch (JSONException e1) {
					// A body that is not JSON or has no items array leaves the lists empty, and an
					// empty list is shown.
					e1.printStackTrace();

				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);

			}

			@Override
			public void onProgressUpdate(Long... value) {
			}

			@Override
			protected void onPostExecute(Long result) {
				// The task may finish after the fragment has been detached; then nothing is built.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}

		}.execute();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The fragment saved under "mContent" is restored from the bundle before
			// super.onCreate.
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad is requested once here, with no listener attached.
		interstitial.loadAd(adRequest);

	}

	/**
	 * The constructor looks up three views; calidad, tiempo, app_icon, download and rowlayout keep
	 * their defaults.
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

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}
	}

	// CustomAdapter is the list adapter built on the
	// BucketListAdapter3 adapter class
	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity context, List<String> items, List<String> links, List<String> infos,
				List<String> images) {
			// The parent adapter gets all four lists and supplies one value from each to
			// getBucketElement for the same position.
			super(context, items, links, infos, images);
			this.mActivity = context;
			this.items = items;
			this.links = links;
			this.infos = infos;
			this.images = images;
			// The fragment's imageLoader field is overwritten each time an adapter is made.
			imageLoader = new ImageLoader(context.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks,
				final String listinfos, final String image) {

			// Inflate the list item with respect to the position
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

			// Holder pattern | Use of holder for faster retrieval of View object
			// from layout - bucketElement
			ViewHolder holder = new ViewHolder(bucketElement);
			// Each call inflates its own row, so the holder stored as the tag is not reused by
			// this method.
			bucketElement.setTag(holder);

			// Set the data regarding the list item

			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			// Add the onClickListener to each layout;
			// it opens the video of the selected list item.

			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Show the item's title

					showMessage(currentElement);
					// true starts PlayerView with the video id as the "Value" extra; false opens
					// the watch URL built from the id with a view intent.
					if (install) {
						Intent myIntent = new Intent(getActivity(), PlayerView.class);
						myIntent.putExtra("Value", listlinks);

						Utilities.log(listlinks);

						startActivity(myIntent);
						interstitial.show();
					} else {

						Intent myIntent = new Intent(Intent.ACTION_VIEW);
						myIntent.setData(Uri.parse("https://www.youtube.com/watch?v="
								+ listlinks));
						Utilities.log(listlinks);

						startActivity(myIntent);
						// In both branches the interstitial is shown right after startActivity.
						interstitial.show();

					}

				}
			});

			return bucketElement;

		}

	}

}
