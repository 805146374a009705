/*
 * Lists the videos for one Ipsum.data entry and plays the chosen one. A background AsyncTask
 * fetches JSON and collects, per item, the title, video id, channel title and medium thumbnail URL
 * into four lists kept in step. onPostExecute then passes those lists to CustomAdapter, which
 * builds one row per entry with its thumbnail, title and channel. A tap leads to PlayerView or to
 * a watch URL, as the install argument decides, and then shows the interstitial ad that onCreate
 * requested.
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

public class FirstFragment96 extends Fragment {

	AdView mAdView;
	String link;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP ="install";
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

	String[] season;
	private ListView cardList;
	private ArrayList<String> listitems;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listnames;
	private ArrayList<String> listinfo;
	public ImageLoader imageLoader;
	private CustomAdapter adapter;
	/**
	 * Each instance holds the bar found by its own view.
	 */
	private ProgressBar progress;
	private com.google.android.gms.ads.InterstitialAd interstitial;
	String linken;
	/**
	 * Set by the background task to the count of pieces left after splitting the response text.
	 */
	int cont = -1;
	String[] series = null;
	String srt;
	String number;
	private Fragment mContent;
	boolean install;
	/**
	 * Stores position and install as arguments, and the background task reads both back from
	 * there.
	 */
	public static FirstFragment newInstance(int position, boolean install) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) view.findViewById(R.id.card_list);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);
		return view;
	}
	private void showMessage(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Network access and parsing happen in doInBackground. Building the adapter and toggling
		// visibility happen in onPostExecute on the main thread.
		new AsyncTask<String[], Long, Long>() {
			protected Long doInBackground(String[]... params) {

				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install=getArguments().getBoolean(ARG_APP);
				// Each load starts from empty lists, so an earlier run leaves nothing behind.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt=Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));
				try {
					// A response that does not parse as a JSON object lands in the outer catch,
					// leaving the lists empty so an empty list is displayed.
					JSONObject data = new JSONObject(srt);

					series = srt.split("\"snippet\"");
					// When text follows the last "snippet" key, split returns one more piece than
					// the number of occurrences. For example, two snippets give cont 3, and the
					// loop also reaches index 2.
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray arrayTemp = data.getJSONArray("items");

					// A JSONException skips only that item, whether from a missing field or an index
					// that items does not have. The other rows are still added and shown.
					for (int x = 0; x < cont; x++) {
						try {
						JSONObject entry = arrayTemp.getJSONObject(x);
						JSONObject rawEntry = entry.getJSONObject("snippet");
						String name = rawEntry.getString("title");
						JSONObject rawEntry7 = rawEntry
								.getJSONObject("resourceId");
						String link = rawEntry7.getString("videoId");
						String info = rawEntry.getString("channelTitle");
						JSONObject rawEntry8 = rawEntry
								.getJSONObject("thumbnails");
						JSONObject rawEntry2 = rawEntry8
								.getJSONObject("medium");
						String thumbnail = rawEntry2.getString("url");
						// Nothing is added until all lookups for the entry succeed, so the lists
						// stay equally long and share indices.
						listnames.add(name);
						listlinks.add(link);
						listinfo.add(info);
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

			protected void onPreExecute() {
				// The progress bar stays visible and the list hidden until the parsed rows are
				// attached.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... values) {

			}

			protected void onPostExecute(Long result) {

				// A fragment detached during the download gets no adapter, and its views stay
				// unchanged.
				if (getActivity() == null)
					return;
				// The adapter is given the lists the background task filled, the same objects
				// rather than copies.
				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);
				adapter.enableAutoMeasure(130.0F);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The "mContent" fragment is fetched from the saved state before super.onCreate runs.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		super.onCreate(savedInstanceState);
		// The ad is loaded at creation so that it can be ready when a row tap calls show().
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Prepare the Interstitial Ad
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * This class contains our custom stuff we want to display on the grid/list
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
		 * name, image and peso are the only fields found in the row. The rest keep their initial
		 * values.
		 */
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);

			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);

		}
	}

	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> images;
		private List<String> infos;

		public CustomAdapter(Activity mActivity, List<String> items,
				List<String> links,List<String> infos, List<String> images) {
			super(mActivity, items, links, infos, images);
			this.mActivity = mActivity;
			this.items = items;
			this.links = links;
			this.infos = infos;
			this.images = images;
			// Every adapter construction overwrites the fragment's imageLoader field.
			imageLoader = new ImageLoader(mActivity.getApplicationContext());
		}

		protected View getBucketElement(int position,
				final String currentElement, final String listlinks,
				final String listinfos, String image) {
			// Each call inflates a new row without reuse and tags it with its holder.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					
					// The install flag was set from the arguments in doInBackground, before any
					// row could be tapped.
					if(install){
						
						Intent vdintent = new Intent(getActivity(), PlayerView.class);
				        // PlayerView receives the video id under the "Value" extra.
				        vdintent.putExtra("Value", listlinks);
				        Utilities.log(listlinks);
				        startActivity(vdintent);

						interstitial.show();
					}else{
					
					Intent watchIntent = new Intent(Intent.ACTION_VIEW);
					watchIntent.setData(Uri
							.parse("https://www.youtube.com/watch?v="
									+ listlinks));
					Utilities.log(listlinks);
					startActivity(watchIntent);

					interstitial.show();
					
				}}
			});

			return bucketElement;
		}
	}
}
