/*
 * Shows a list of videos for one list position. onActivityCreated starts a background task that
 * fetches JSON chosen by the "position" argument and parses each item's title, video id, channel
 * title and medium thumbnail URL into four parallel lists. On the main thread the task then hands
 * those lists to a CustomAdapter and swaps the progress bar for the list. Tapping a row toasts its
 * title, then opens either PlayerView or a YouTube watch link, depending on the "install"
 * argument, and then shows the interstitial ad loaded in onCreate. The task relies on cardList and
 * progress being set in onCreateView, which the fragment lifecycle runs before onActivityCreated.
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

public class FirstFragment124 extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	private CustomAdapter adapter;
	/**
	 * Each instance of this fragment keeps the bar found in its own inflated view.
	 */
	private ProgressBar progress;

	private ListView cardList;
	String link;
	String linken;
	public ImageLoader imageLoader;
	boolean install;
	int cont = -1;
	String season[], srt;
	String number;
	private Fragment mContent;

	private ArrayList<String> listlinks, listimages, listnames, listinfo,
			listitems;
	AdView mAdView;
	private InterstitialAd interstitial;
	String[] series = null;

	/**
	 * Packs position and install into an arguments Bundle under the same keys that doInBackground
	 * later reads through getArguments().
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
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}

	private void showMessage(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onActivityCreated(Bundle savedState) {

		super.onActivityCreated(savedState);
		// The task takes no real input, since execute passes an empty array, and it returns null.
		// Its results travel through the fragment fields listnames, listlinks, listinfo and
		// listimages, which doInBackground writes off the main thread and onPostExecute reads
		// after it finishes.
		AsyncTask<String[], Long, Long> myTask = new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {

				// position must be a valid index into Ipsum.data; the value read here picks the
				// source that is fetched.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);
				// Fresh lists are made on each run, so a run never appends to rows from an earlier
				// fetch. If the fetch or parse fails, they stay empty and the list shows no rows.
				listnames = new ArrayList<>();
				listlinks = new ArrayList<>();
				listinfo = new ArrayList<>();
				listimages = new ArrayList<>();
				
				// The request URL is the chosen entry with a fixed suffix appended. The raw text
				// is kept in srt for both the JSON parse and the split below.
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));

				try {
					JSONObject jobj = new JSONObject(srt);
					// Entry count is taken from the number of "snippet" sections in the raw response
					series = srt.split("\"snippet\"");
					cont= series.length;					
					number = String.valueOf(cont);
					JSONArray items = jobj.getJSONArray("items");

					// Any JSONException, whether from a key missing in one item or from an index
					// with no item, leaves the loop at once through the outer catch. Rows added
					// before that point stay. Each item is appended to the lists only after all
					// its gets succeed, so the four lists always keep equal length.
					for (int x = 0; x < cont; x++) {

						JSONObject entry = items.getJSONObject(x);
						JSONObject snippet = entry.getJSONObject("snippet");
						String name = snippet.getString("title");
						JSONObject id = snippet.getJSONObject("resourceId");
						String idv = id.getString("videoId");
						String channelTitle = snippet.getString("channelTitle");
						JSONObject image = snippet.getJSONObject("thumbnails");
						JSONObject image1 = image.getJSONObject("medium");
						String thumbnail = image1.getString("url");

						listnames.add(name);
						listlinks.add(idv);
						listinfo.add(channelTitle);
						listimages.add(thumbnail);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPreExecute() {

				// Runs on the main thread before doInBackground, so the spinner replaces the list
				// while the fetch is pending.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {
			}

			@Override
			protected void onPostExecute(Long result) {

				// The fragment can be detached while the fetch runs. With no Activity there is
				// nothing to build the adapter from, so the result is dropped and the views stay
				// as they were.
				if (getActivity() == null) {
					return;
				}
				// The four parallel lists are passed in the same order the base adapter's
				// constructor takes them.
				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);
				adapter.enableAutoMeasure(130F);

				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}

		};
		myTask.execute(new String[][] {});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Reads back a fragment saved under "mContent" in the state Bundle; this needs the
		// Activity, which is attached by the time onCreate runs.
		if (savedInstanceState != null) {
			mContent = getActivity()
					.getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);

		// Created and loaded once per fragment creation, so one ad load serves the row taps that
		// follow.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

		interstitial.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Looks up only the title, thumbnail and channel views of a play_giditem row; the other fields
	 * stay null.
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
	 * Keeps its own references to the lists as well as passing them to BucketListAdapter3, and
	 * builds each row through getBucketElement.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> images;
		private List<String> items;
		private List<String> links;
		private List<String> infos;

		
		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;

			// Each new adapter replaces the fragment-wide imageLoader, built on the application
			// context rather than the Activity.
			imageLoader = new ImageLoader(ctx.getApplicationContext());

		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,
				String listinfos, String image) {

			// A new row is inflated on every call with a null parent, so no parent layout params
			// are applied during inflation.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			// The listener captures the row's title and video id as finals. install is read when
			// the tap happens, so it holds the value doInBackground set.
			bucketElement.setOnClickListener(new View.OnClickListener() {			

				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					// Example: for video id abc, true starts PlayerView with extra "Value" set to
					// abc. false sends a view intent for the watch URL with abc as its v
					// parameter, and the system picks the app that opens it.
					if (install) {
						Intent in = new Intent(getActivity(),
								PlayerView.class);

						in.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(in);
						interstitial.show();
					} else {						
						Intent in = new Intent(Intent.ACTION_VIEW);
						in.setData(Uri.parse("https://www.youtube.com/watch?v="
								+ listlinks));
						
						Utilities.log(listlinks);
						startActivity(in);

						interstitial.show();
					}
				}

				
			});

			return bucketElement;
		}

	}

}
