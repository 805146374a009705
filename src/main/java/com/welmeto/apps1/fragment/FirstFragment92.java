/*
 * Fetches a JSON feed picked by a position argument and shows its items as a clickable list. Each
 * row carries a title, a channel name and a thumbnail. A background task started in
 * onActivityCreated downloads the response and fills four index-aligned lists. Its UI-thread
 * completion builds CustomAdapter from those lists. Tapping a row opens the video either in
 * PlayerView or as a YouTube watch URL, depending on the install argument. After that it shows the
 * interstitial requested in onCreate.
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

public class FirstFragment92 extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
	public ImageLoader imageLoader;
	AdView mAdView;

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
	private CustomAdapter adapter;

	String linken;
	private ArrayList<String> listitems;
	int cont = -1;
	String[] series = null;
	String srt, link;
	boolean install;
	String number;
	String[] season;
	private ProgressBar progress;
	private Fragment mContent;
    private InterstitialAd interstitial;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;

    /**
     * Returns a FirstFragment whose arguments hold the position under "position" and the flag
     * under "install". These are the keys that onActivityCreated reads.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		// The view is not attached to group here; the fragment manager adds the returned view. The
		// list and progress bar are kept so that the task can toggle them.
		View v = inflater.inflate(R.layout.play_listview, group, false);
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
		// The task is run with no parameters and always returns null. The parsed data reaches
		// onPostExecute through the fragment's fields.
		new AsyncTask<String[], Long, Long>() {

			protected Long doInBackground(String[]... uplds) {
				// This runs on a worker thread, and each run starts from four new empty lists.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				String key = "YOUR_API_KEY";
				// The key is appended directly to link, and the whole response text is stored in
				// srt.
				srt = Network.convertStreamToString(Network.Get(link
						+ key));
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(srt);

					// One entry per "snippet" occurrence in the response
					series = srt.split("\"snippet\"");
					// Example: a body in which "snippet" appears twice gives 3 pieces, so cont is
					// 3 and number is "3".
					cont = series.length;
					number = String.valueOf(cont);

					// A body that is not JSON, or one without an "items" array, lands in the outer
					// catch and leaves every list empty.
					JSONArray jsonArray = jsonObject
							.getJSONArray("items");
					for (int x = 0; x < jsonArray.length(); x++) {

						// Every item needs snippet.title, resourceId.videoId, channelTitle and
						// thumbnails.medium.url. If any is missing, a JSONException skips that
						// item only.
						try {
						JSONObject snippet = jsonArray
								.getJSONObject(x)
								.getJSONObject("snippet");
						String title = snippet.getString("title");
						String id = snippet.getJSONObject(
								"resourceId").getString("videoId");
						String info = snippet
								.getString("channelTitle");
						String imag = snippet
								.getJSONObject("thumbnails")
								.getJSONObject("medium")
								.getString("url");
						// The adds happen only after all four reads succeed. The lists therefore
						// always have equal length, and each index refers to the same item.
						listnames.add(title);
						listlinks.add(id);
						listinfo.add(info);
						listimages.add(imag);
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
			public void onProgressUpdate(Long... value) {
			}

			@Override
			protected void onPostExecute(Long result) {
				// Skips all view work when the fragment is no longer attached to an activity.
				if (getActivity() == null) {
					return;
				}
				// The install flag that each click handler uses was stored by doInBackground
				// before this runs.
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}.execute();

	}

	public void onCreate(Bundle savedInstanceState) {
		// When state is being restored, mContent is taken from the bundle entry "mContent" through
		// the activity's support fragment manager.
		if (savedInstanceState != null) {
			mContent = getActivity()
					.getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		 
	    // Create the interstitial and load an ad
	    interstitial = new InterstitialAd(getActivity());
	    // The ad is loaded early, with the unit id taken from resources, so it may be ready by the
	    // time a row is tapped.
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	    interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Only name, image and peso are bound to views in the row. The remaining fields stay at their
	 * defaults.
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

	/**
	 * Wraps the parallel lists. Constructing it also assigns a new ImageLoader, built on the
	 * application context, to the fragment's imageLoader field.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			this.mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,
				final String listinfos, final String image) {
			// Each call inflates a fresh row without a parent and stores its ViewHolder as the
			// tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			// The thumbnail URL and the position are passed to the loader together with the row's
			// ImageView.
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					// listlinks holds the video id for this one row. With install set it becomes
					// PlayerView's "Value" extra; otherwise it completes a YouTube watch URL
					// opened through ACTION_VIEW.
					if (install) {
						Intent intent = new Intent(getActivity(),
								PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						// Both branches show the interstitial right after starting the new
						// activity.
						interstitial.show();
					} else {
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						watchIntent.setData(Uri
								.parse("https://www.youtube.com/watch?v="
										+ listlinks));
						Utilities.log(listlinks);
						startActivity(watchIntent);
						interstitial.show();
					}
				}
			});
			return bucketElement;
		}
	}
}
