/*
 * Downloads a JSON playlist response chosen by the position argument on an AsyncTask and collects
 * each item's title, video id, channel title and medium thumbnail URL into parallel lists.
 * CustomAdapter then renders those lists as rows. The view fields bound in onCreateView are used
 * by the task's UI-thread callbacks, so the task is only started from onActivityCreated. A row tap
 * toasts the title, launches PlayerView or a YouTube watch URL according to the install flag, and
 * then shows the interstitial ad loaded in onCreate.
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

public class FirstFragment158 extends Fragment {

	boolean install;
	String link;
	String linken;
	private ArrayList<String> listitems;
	int cont = -1;
	String[] series = null;
	String[] season;
	String srt;
	String number;
	private final static Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private final static Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private final static Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private final static Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private final static Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private ArrayList<String> listnames, listimages, listinfo, listlinks;
	/**
	 * This field is static, so every instance of this class shares one progress bar reference,
	 * namely the one set by the most recent onCreateView.
	 */
	private static ProgressBar progress;
	private ListView cardList;
	private CustomAdapter adapter;
	private InterstitialAd interstitial;
	AdView mAdView;
	private Fragment mContent;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	public ImageLoader imageLoader;

	/**
	 * Stores the Ipsum.data index and the install flag in the arguments Bundle under the keys that
	 * doInBackground reads.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

		AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// An index outside Ipsum.data throws ArrayIndexOutOfBoundsException on the worker
				// thread.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				// The lists are rebuilt on each run and handed to the adapter only in
				// onPostExecute, after the background work has completed.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));
				JSONObject j;
				try {
					j = new JSONObject(srt);
					// The loop count is the number of pieces left after splitting the raw text on
					// the quoted key snippet, which can be larger than items.length().
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);

					JSONArray items = j.getJSONArray("items");

					// With no catch inside the loop, the first JSONException leaves the loop for
					// the outer catch, and rows added before it are kept. For example, with four
					// split pieces and three items, x equals 3 throws and three rows remain. If
					// item 1 lacks resourceId, only item 0 is kept.
					for (int x = 0; x < cont; x++) {
						JSONObject snippet = items.getJSONObject(x).getJSONObject("snippet");
						String title = snippet.getString("title");
						JSONObject resourceId = snippet.getJSONObject("resourceId");
						String videoId = resourceId.getString("videoId");
						String channelTitle = snippet.getString("channelTitle");
						JSONObject thumbnails = snippet.getJSONObject("thumbnails");
						JSONObject medium = thumbnails.getJSONObject("medium");
						String thumbnail = medium.getString("url");

						// All four adds come after every lookup succeeds, so the lists never
						// differ in length.
						listnames.add(title);
						listlinks.add(videoId);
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
				progress.setVisibility(ListView.VISIBLE);
				cardList.setVisibility(ListView.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// A detached fragment has no Activity, so the parsed rows are discarded rather
				// than bound.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(ListView.VISIBLE);
				progress.setVisibility(ProgressBar.GONE);
			}

		};
		// No parameters are passed, since the task reads everything it needs from the fragment's
		// arguments.
		task.execute(new String[][] {});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		// Loading starts at creation so that the ad can be shown later from a row's click
		// listener.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder()
				  .build();
		interstitial.loadAd(adRequest);
	}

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
		 * Only name, image and peso are looked up in the row; the remaining holder fields keep
		 * their initial values.
		 */
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}
	}

	public class CustomAdapter extends BucketListAdapter3<String> {

		private List<String> items;
		private List<String> links;
		private List<String> images;
		private List<String> infos;
		private Activity mActivity;

		/**
		 * Also reassigns the fragment's imageLoader, so building another adapter creates another
		 * ImageLoader on the application context.
		 */
		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> image) {
			super(ctx, elements, links, info, image);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = image;			
			imageLoader = new ImageLoader(ctx.getApplicationContext());

		}

		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {

			// Each call inflates a new play_giditem row and tags it with its holder.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			// The title and video id of this row are captured, and install is checked at click
			// time.
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					if (install) {
						Intent u = new Intent(getActivity(), PlayerView.class);
						u.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(u);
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
