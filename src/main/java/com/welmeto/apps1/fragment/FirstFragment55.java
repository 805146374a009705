/*
 * Fetches one playlist's JSON in the background, turns each item into four parallel lists (title,
 * video id, channel title, medium thumbnail URL), and shows them in a list whose rows open the
 * video on click. onCreateView must run first, because the task's onPreExecute and onPostExecute
 * toggle the list and progress bar it finds. onActivityCreated starts the task, and onPostExecute
 * builds CustomAdapter from the lists that doInBackground filled. onCreate loads an interstitial
 * ad, and every row click shows it. The fields written in doInBackground (install, the lists, srt,
 * series, cont) are then read by the UI-thread callbacks and the click handlers.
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

public class FirstFragment55 extends Fragment {

	/**
	 * Bundle keys: newInstance writes them and doInBackground reads them back, so both sides
	 * depend on the same strings.
	 */
	private static final String ARG_POSITION = "position",
			ARG_APP = "install";

	String[] season;

	boolean install;

	String number;

	
	/**
	 * Belongs to this instance; onCreateView decides which progress bar the task toggles.
	 */
	private ProgressBar progress;

	/**
	 * Stays -1 unless the response parses as a JSON object; after that it is the number of pieces
	 * produced by splitting srt.
	 */
	int cont = -1;
	String srt;
	String[] series = null;
	private ListView cardList;

	private CustomAdapter adapter;

	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;

	private ArrayList<String> listitems;

	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	String link, linken;

	private Fragment mContent;

	private InterstitialAd interstitial;

	AdView mAdView;

	/**
	 * The position ends up as an index into Ipsum.data in doInBackground, so it must be within
	 * that array's bounds.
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
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.play_listview, container,
				false);
		cardList = (ListView) rootView.findViewById(R.id.card_list);
	
		// The task's callbacks switch between this bar and cardList, and both must be found here
		// before onActivityCreated starts the task.
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		return rootView;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		class RetrieveFeedTask extends AsyncTask<String[], Long, Long> {

			@Override
			protected Long doInBackground(String[]... arg0) {

				// The position selects which playlist URL to fetch. install is kept for the click
				// handlers, which read it later to choose between PlayerView and an external view
				// intent.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				// Fresh lists on each run mean results never append to an earlier fetch; the
				// adapter later holds these same list objects.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				// The playlist URL ends with the API key parameter
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));
				try {

					// Parsing the whole body first means a body that is not a JSON object throws
					// here, before series, cont or number are set, and leaves all four lists
					// empty.
					JSONObject jsonobject = new JSONObject(srt);

					// Splitting on the quoted key counts its occurrences: a body with "snippet"
					// three times and text after the last one gives four pieces, so cont is 4 and
					// number is "4".
					series = srt.split("\"snippet\"");

					cont = series.length;
					number = String.valueOf(cont);

					JSONArray jsonArray = jsonobject.getJSONArray("items");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject objects = jsonArray.getJSONObject(i);
						// Each item needs snippet.title, snippet.resourceId.videoId,
						// snippet.channelTitle and snippet.thumbnails.medium.url. A missing key
						// throws JSONException, which ends the loop but keeps the items already
						// added.
						JSONObject snippet = objects.getJSONObject("snippet");

						String title = snippet.getString("title");
						JSONObject resource = snippet
								.getJSONObject("resourceId");
						String vlink = resource.getString("videoId");
						String channel = snippet.getString("channelTitle");
						JSONObject thumbnails = snippet.getJSONObject("thumbnails");
						JSONObject thumbnailJSonObject2 = thumbnails
								.getJSONObject("medium");
						String image = thumbnailJSonObject2.getString("url");

						// The four lists grow together, so index i refers to the same item in
						// each; the adapter pairs them by position.
						listnames.add(title);
						listlinks.add(vlink);
						listinfo.add(channel);
						listimages.add(image);

					}
				} catch (JSONException e) {
					// The error is only printed. The task still returns normally, and
					// onPostExecute shows whatever was collected, possibly nothing.
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, hiding the list while the request
				// is in flight.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {

				// The fragment may have been detached while the request ran. Without an activity
				// no adapter can be built, so the result is dropped and the progress bar stays.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);

				adapter.enableAutoMeasure(130.0F);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}

		RetrieveFeedTask task = new RetrieveFeedTask();
		task.execute();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");

		}
		super.onCreate(savedInstanceState);

		// Create the interstitial.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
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
		 * Only the name, image and peso views are looked up; the other fields keep their initial
		 * values.
		 */
		ViewHolder(View base) {
			name = (TextView) base.findViewById(R.id.projectName);
			image = (ImageView) base.findViewById(R.id.listicon);
			peso = (TextView) base.findViewById(R.id.Name);

		}
	}

	/**
	 * Replaced each time a CustomAdapter is constructed, so rows use the loader of the latest
	 * adapter.
	 */
	public ImageLoader imageLoader;

	/**
	 * Keeps references to the four parallel lists and passes them to BucketListAdapter3.
	 * getBucketElement turns one title, video id, channel and thumbnail URL into a clickable row.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity activity, List<String> items,
				List<String> links, List<String> infos, List<String> imagens) {
			super(activity, items, links, infos, imagens);
			this.mActivity = activity;
			this.items = items;
			this.links = links;
			this.infos = infos;
			this.images = imagens;

			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int position,
				final String currentElement, final String listlinks,
				final String listinfos, String imagens) {

			// A new row is inflated on every call, with no parent and no reuse of an earlier view.
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);

			imageLoader.DisplayImage(imagens, position, holder.image);

			holder.name.setText(currentElement);

			// peso shows the channel title, since the info list holds channelTitle values.
			holder.peso.setText(listinfos);

			// The handler captures this row's title and video id through the final parameters.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMessage(currentElement);

					// install is read at click time from the field set in doInBackground from the
					// arguments.
					if (install) {
						Intent intent = new Intent(getActivity(),
								PlayerView.class);
						intent.putExtra("Value", listlinks);

						Utilities.log(listlinks);

						startActivity(intent);

						interstitial.show();

					} else {

						Intent watchIntent = new Intent(Intent.ACTION_VIEW);

						watchIntent
								.setData(Uri
										.parse("https://www.youtube.com/watch?v="
												+ listlinks));

						Utilities.log(listlinks);

						startActivity(watchIntent);
						interstitial.show();

					}

				}
			});

			return view;
		}

	}

}
