/*
 * Fetches a video list for one tab position and shows it as clickable rows. onActivityCreated
 * starts an AsyncTask whose background step picks a base URL from Ipsum.data by the position
 * argument, reads the response, and copies each items entry's title, videoId, channelTitle and
 * medium thumbnail URL into four parallel lists. onPostExecute hands those lists to CustomAdapter.
 * onCreate starts loading an interstitial ad, and each row click shows it after opening the video
 * in PlayerView or through an ACTION_VIEW intent, chosen by the install argument.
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

public class FirstFragment93 extends Fragment {

	/**
	 * Bundle keys written by newInstance and read back by the background task; if they differ,
	 * getInt yields 0 and getBoolean yields false.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	private ProgressBar progress;
	String link;
	String linken;
	AdView mAdView;
	private Fragment mContent;
	private ListView cardList;
	private CustomAdapter adapter;
	String srt;
	/**
	 * Stays -1 until the background task has split the response.
	 */
	int cont = -1;
	String[] series = null;
	private ArrayList<String> listitems;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	String[] season;
	String number;
	boolean install;

	private InterstitialAd interstitial;


	/**
	 * The arguments bundle is the only place the background task reads the position and install
	 * flag from.
	 */
	public static FirstFragment newInstance(int position, boolean install) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);

		return f;
	}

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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.play_listview, container,
				false);

		cardList = (ListView) rootView.findViewById(R.id.card_list);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		return rootView;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// These field writes run on a worker thread; AsyncTask makes them visible to
				// onPostExecute on the UI thread.
				FirstFragment93.this.link = Ipsum.data[getArguments()
						.getInt(ARG_POSITION)];
				FirstFragment93.this.install = getArguments().getBoolean(ARG_APP);
				// Fresh lists on each run, so rows from an earlier run are never carried over.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				JSONObject jsonObject;
				srt = Network.convertStreamToString(Network.Get(FirstFragment93.this.link+"YOUR_API_KEY"));
				String videoId,title,images,channelTitle;
				try {
					jsonObject = new JSONObject(srt);
					// cont counts the pieces of the raw text split on the quoted key "snippet",
					// which is one more than its occurrences. For example, three occurrences give
					// four pieces, so cont = 4 and the loop asks items for indexes 0 to 3.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = jsonObject.getJSONArray("items");

					// The whole loop sits in one try, so the first JSONException ends it,
					// including one from asking items for an index it lacks. Entries added before
					// that stay. All four adds follow every lookup for an entry, so the lists stay
					// the same length.
					for (int x = 0; x < cont; x++) {
						JSONObject c = jsonArray.getJSONObject(x);
						JSONObject item2 = c.getJSONObject("snippet");					
						title = item2.getString("title");
						videoId = item2.getJSONObject("resourceId").getString("videoId");
						channelTitle = item2.getString("channelTitle");
						images = item2.getJSONObject("thumbnails")
								.getJSONObject("medium").getString("url");
						listnames.add(title);
						listlinks.add(videoId);
						listinfo.add(channelTitle);
						listimages.add(images);

					}
				} catch (JSONException e) {
					// After a failure the lists keep whatever was added, possibly nothing, and
					// onPostExecute still builds the adapter from them.
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				// The spinner replaces the list until onPostExecute swaps them back.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);

			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// The task can finish after the fragment is detached; with no activity there is no
				// context for the adapter, so the result is dropped.
				if (getActivity() == null) {
					return;
				}

				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo,listimages);
				adapter.enableAutoMeasure(130.0F);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}

		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContent is restored from the saved state before super.onCreate runs.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
		}

		super.onCreate(savedInstanceState);
		
		// Create the interstitial.
				interstitial = new InterstitialAd(getActivity());
				// Loading starts here so the ad may be ready by the time a row is clicked; the
				// same instance is shown on every click.
				interstitial.setAdUnitId(getResources().getString(
						R.string.ad_dev1));

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

	}

	/**
	 * Holds the three row views that getBucketElement fills; the other fields are never assigned
	 * here.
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

	/**
	 * Shared by all rows. Each new CustomAdapter replaces it with a loader built on the
	 * application context rather than the activity.
	 */
	public ImageLoader imageLoader;

	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity context, List<String> objects,
				List<String> objects2, List<String> objects3,
				List<String> objects4) {
			super(context, objects, objects2, objects3, objects4);
			this.mActivity = context;
			this.items = objects;
			this.links = objects2;
			this.infos = objects3;
			this.images = objects4;

			imageLoader = new ImageLoader(context.getApplicationContext());

		}

		@Override
		protected View getBucketElement(int position,
				final String currentElement, final String listlinks,
				final String listinfos, String image) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// A new row is inflated on every call with no parent, so no earlier row view is
			// reused.
			View bucketElement = inflater.inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			// The listener captures the final title and video id of this row.
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					if(FirstFragment93.this.install){
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						// show is called right after startActivity, using the ad requested in
						// onCreate.
						interstitial.show();

					}
					else{
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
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
