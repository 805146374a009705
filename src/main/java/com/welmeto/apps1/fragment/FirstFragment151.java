/*
 * Downloads a JSON listing on a background thread, pulls a title, video id, channel name and
 * medium thumbnail URL from each entry, and shows them in a clickable list. onCreate starts
 * loading an interstitial ad, and onCreateView inflates the list and progress bar.
 * onActivityCreated then runs an AsyncTask: doInBackground fills four parallel lists, and
 * onPostExecute hands them to CustomAdapter. A row click shows a toast, opens the video id in
 * PlayerView or through an ACTION_VIEW watch URL depending on the install argument, then shows the
 * interstitial.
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

public class FirstFragment151 extends Fragment {
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	String srt;
	/**
	 * The bar from this instance's own inflated view.
	 */
	private ProgressBar progress;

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
	 * listnames, listlinks, listinfo and listimages are parallel: index x of each comes from
	 * items[x], so they stay equal in length and order and the adapter can pair them by position.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listitems;
	private ArrayList<String> listimages;
	private ListView cardList;
	private Fragment mContent;
	String[] season;
	/**
	 * Holds the piece count of the "snippet" split, and keeps -1 when the body is not a JSON
	 * object, because the constructor throws before the split runs.
	 */
	int cont = -1;
	String number;
	String link;
	String linken;
	/**
	 * Copied from the "install" argument in doInBackground; each row's click listener reads it to
	 * pick PlayerView or an external view intent.
	 */
	boolean install;
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	String[] series = null;

	AdView mAdView;
	private InterstitialAd interstitial;

	/** Create a new FirstFragment, providing "position" and "install" as arguments. */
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

		// attachToRoot is false so the container attaches the returned view itself; the task
		// callbacks later use cardList and progress from this view.
		View v = inflater.inflate(R.layout.play_listview, group, false);
		cardList = (ListView) v.findViewById(R.id.card_list);

		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * onPreExecute runs before the fetch, showing the bar and hiding the list while doInBackground
	 * works; onPostExecute swaps them back.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {
				// The "position" argument indexes Ipsum.data, so a value outside that array throws
				// on the worker thread.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				String URL = link + "YOUR_API_KEY";
				srt = Network.convertStreamToString(Network.Get(URL));

				try {
					JSONObject json = new JSONObject(srt);
					// The raw text is split on "snippet" with its quotes, so a body with three
					// occurrences yields four pieces and cont becomes 4; the loop below is
					// bounded by the items array instead.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					// Every element of "items" needs snippet.title, snippet.resourceId.videoId,
					// snippet.channelTitle and snippet.thumbnails.medium.url; if any is absent,
					// JSONException ends the loop.
					JSONArray jsonArray = json.getJSONArray("items");
					String name, link, info, image;
					JSONObject item, snippet, resourceId, thumbnails;
					for (int x = 0; x < jsonArray.length(); x++) {
						item = jsonArray.getJSONObject(x);
						snippet = item.getJSONObject("snippet");
						name = snippet.getString("title");
						resourceId = snippet.getJSONObject("resourceId");
						// This local link hides the field of the same name, so the field keeps the
						// request prefix while the local takes each video id.
						link = resourceId.getString("videoId");
						info = snippet.getString("channelTitle");
						thumbnails = snippet.getJSONObject("thumbnails");
						image = thumbnails.getJSONObject("medium").getString("url");
						listnames.add(name);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(image);
					}

				} catch (JSONException e) {
					// Entries added before the failure are kept: if items 0 and 1 parse and item 2
					// lacks "resourceId", the list shows two rows.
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
				// The task can finish after the fragment has left its activity; returning here
				// avoids building an adapter with a null context.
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
	 * Any saved "mContent" fragment is fetched before super.onCreate; the ad request is started
	 * here, ahead of any row click that calls show().
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
        super.onCreate(savedInstanceState);
		
		 // Create the interstitial
	    interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

	    // Create ad request
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial
	    interstitial.loadAd(adRequest);
	}

	/**
	 * Only name, image and peso are looked up from the row; the remaining fields stay null or
	 * unset.
	 */
	class ViewHolder {
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		private ImageButton download;

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}
	}

	public class CustomAdapter extends BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
            // Writes the fragment's imageLoader field, so each new adapter replaces the loader
            // that all rows use from then on.
            imageLoader=new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks,
				final String listinfo, final String image) {
			// A fresh row is inflated with no parent on every call and its holder is set as the
			// tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfo);
			
			bucketElement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					 showMessage(currentElement);
					// true starts PlayerView with the video id in the "Value" extra; false appends
					// the id to a watch URL and sends ACTION_VIEW.
					if (install == true) {
						 Intent intent = new Intent(getActivity(),
						 PlayerView.class);
						 intent.putExtra("Value", listlinks);
						 Utilities.log(listlinks);
						 startActivity(intent);
						 interstitial.show();
						
					} else {
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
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
