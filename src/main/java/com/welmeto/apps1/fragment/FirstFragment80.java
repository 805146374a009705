/*
 * Loads a list of videos for one entry of a fixed URL table and shows it with thumbnails, opening
 * a chosen video in an in-app player or through an external view intent. onActivityCreated starts
 * a background task that fetches the URL and parses the JSON "items" array into four parallel
 * string lists. Back on the UI thread, the task hands those lists to CustomAdapter. CustomAdapter
 * builds each row with ViewHolder and the shared imageLoader. Each row's click handler reads the
 * install flag set by the task, and onCreate starts loading an interstitial ad that a row click
 * later shows.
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

public class FirstFragment80 extends Fragment {
	/**
	 * These Bundle keys are written by newInstance and read back in doInBackground, so a change to
	 * one side must be made on the other too.
	 */
	private static final String ARG_APP = "install";
	private static final String ARG_POSITION = "position";
	private ProgressBar progress;
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?)," );
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");
	/**
	 * The four lists are filled together in doInBackground, so entry i of each describes the same
	 * video; every task run replaces them with new lists.
	 */
	private ArrayList<String> listnames;

	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;

	/**
	 * Created by the CustomAdapter constructor, so it is null until the first adapter is built.
	 */
	public ImageLoader imageLoader;

	String link;
	String linken;

	private ListView cardList;
	/**
	 * Copied from the arguments in doInBackground and read by the row click handler to choose the
	 * player or the external intent.
	 */
	boolean install;
	private CustomAdapter adapter;
	String srt;
	String[] season;

	private Fragment mContent;

	String number;
	/**
	 * Stays -1 until the background task counts the split pieces; number holds the same count as
	 * text.
	 */
	int cont = -1;
	private ArrayList<String> listitems;

	AdView mAdView;
	private InterstitialAd interstitial;

	String[] series = null;

	/**
	 * The position must be a valid index into Ipsum.data, because doInBackground uses it directly
	 * as the array index.
	 */
	public static FirstFragment newInstance(int position, boolean app) {
		FirstFragment f = new FirstFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putBoolean(ARG_APP, app);

		f.setArguments(args);

		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and progress bar references are used by the task callbacks, so they must be set
		// here before onActivityCreated starts the task.
		View view = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) view.findViewById(R.id.card_list);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);

		return view;

	}

	private void showMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fetching and parsing run off the UI thread and write fragment fields there;
		// onPostExecute reads those fields only after doInBackground has returned.
		AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {

				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo= new ArrayList<String>();
				listimages= new ArrayList<String>();
				// Downloads the response for the selected URL with a fixed suffix appended and
				// reads it into one string.
				srt = Network
						.convertStreamToString(Network
								.Get(link
										+ "YOUR_API_KEY"));

				try {

					JSONObject root = new JSONObject(srt); 
					// The number of "snippet" pieces bounds the loop; running past the array end ends it via JSONException
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					// If the root has no "items" array this throws, the outer catch runs, and all
					// four lists stay empty, so the list shows no rows.
					JSONArray jsonArray = root.getJSONArray("items");
					for (int x = 0; x < cont; x++) {  
						// This read sits outside the inner try, so an index past the last item
						// escapes to the outer catch: with three items the split gives four
						// pieces, x reaches 3, and the loop stops with three rows.
						JSONObject item = jsonArray.getJSONObject(x);
						try {
						// Every field is read before any list is added to, so an item missing any
						// of them is skipped whole by the inner catch and the four lists keep the
						// same length.
						JSONObject snippet = item.getJSONObject("snippet");
						String title = snippet.getString("title");
						JSONObject resourceId = snippet
								.getJSONObject("resourceId");
						String link = resourceId.getString("videoId");
						String info = snippet.getString("channelTitle");
						JSONObject thumbnails = snippet.getJSONObject("thumbnails");
						JSONObject medium = thumbnails.getJSONObject("medium");
						String image = medium.getString("url");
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
				// Runs on the UI thread before the fetch, hiding the list behind the spinner.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			protected void onPostExecute(Long result) {
				// If the fragment was detached while loading, no adapter is built and the spinner
				// stays visible.
				if (getActivity() == null)
					return;
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks,listinfo,listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		};
		task.execute(new String[0][]);

	}

	public void onCreate(Bundle savedInstanceState) {
		// Restores mContent from the saved state before super.onCreate runs.
		if (savedInstanceState != null)
			mContent = this.getActivity().getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
		super.onCreate(savedInstanceState);
		// Loading the interstitial at creation gives it time to be ready before the first row
		// click calls show.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Looks up only the name, thumbnail and info views of a row; the other fields stay null.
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

	/**
	 * Keeps its own references to the four lists it also passes to the superclass.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity c, List<String> items, List<String> links,
				List<String> info, List<String> images) {
			super(c, items,				links, info, images);
			this.mActivity = c;
			this.items = items;
			this.links =links;
			this.infos = info;
			this.images = images;
			// Uses the application context, so the loader does not hold the activity.
			imageLoader = new ImageLoader(c.getApplicationContext());
		}

		/**
		 * Inflates a new row on every call, then shows currentElement as the name, info as the
		 * secondary text, and loads image into the thumbnail under buckeElementIndex.
		 */
		protected View getBucketElement(int buckeElementIndex,
				final String currentElement, final String titulo,
				final String info, String image) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			View bucketElement = inflater.inflate(R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(bucketElement);

			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, buckeElementIndex, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(info);

			// A click toasts currentElement and then opens titulo. With install set, titulo goes
			// to PlayerView as the "Value" extra. Otherwise titulo is appended to the watch URL
			// prefix, so titulo "abc" opens that prefix followed by abc.
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					showMessage(currentElement 
							);
					if (install) {
						Intent newIntent = new Intent(getActivity(),
								PlayerView.class);

						newIntent.putExtra("Value", titulo);
						Utilities.log(titulo);
						startActivity(newIntent);
						// The interstitial is shown right after the new activity is started.
						interstitial.show();

					} else {
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);

						watchIntent.setData(Uri
								.parse("https://www.youtube.com/watch?v="
										+ titulo));
						Utilities.log(titulo);
						startActivity(watchIntent);
						interstitial.show();

					}
				}

			});
			return bucketElement;
		}
	}

}
