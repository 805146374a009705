/*
 * Fills a list screen from one playlist response. A background AsyncTask, started in
 * onActivityCreated, reads the "position" and "install" arguments and fetches the URL at that
 * index of Ipsum.data. For each element of the response's "items" array, it collects title, video
 * id, channel title and medium thumbnail URL into four parallel lists. onPostExecute hands those
 * lists to CustomAdapter and swaps the progress bar for the list. A row tap toasts the title,
 * launches PlayerView or a YouTube watch intent depending on "install", and then shows the
 * interstitial prepared in onCreate.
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

public class FirstFragment63 extends Fragment {

	private CustomAdapter adapter;
	private InterstitialAd interstitial;

	private ListView cardList;
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");
	/**
	 * Parallel lists rebuilt by every background run; element i of each list belongs to playlist
	 * entry i.
	 */
	private ArrayList<String> listitems, listlinks,  listimages, listnames,
			listinfo;

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	/**
	 * Created inside CustomAdapter's constructor from the application context. Rows use it to
	 * display thumbnails, and each new adapter overwrites it.
	 */
	public ImageLoader imageLoader;

	String link;
	String linken;
	
	String number, srt;
	private ProgressBar progress;

	String[] season;
	/**
	 * Holds -1 before parsing reaches "items", and the entry count afterwards. An empty array
	 * gives 0, so no rows are added and the list shows empty.
	 */
	int cont = -1;
	String[] series = null;
	private Fragment mContent;

	AdView mAdView;

	boolean install;

	/**
	 * Returns a FirstFragment whose arguments Bundle holds position under "position" and install
	 * under "install".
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
			Bundle bundle) {
		// Inflated with attachToRoot false, because the fragment framework adds the returned view
		// to the container itself.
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

		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {

				// Ipsum.data is indexed by the position argument, so only positions inside that
				// array are valid.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);

				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				// Appends a key suffix to the chosen link and reads the whole response into srt
				// before any parsing.
				srt = Network.convertStreamToString(Network
						.Get(link + "YOUR_API_KEY"));
				JSONObject o;
				try {
					o = new JSONObject(srt);

					// Split the raw response on the snippet key
					series = srt.split("\"snippet\"");

					// The loop bound comes from the length of the items array.
					cont = o.getJSONArray("items").length();
					number = String.valueOf(cont);

					// Reads the same "items" array again; the loop bound cont was taken from it,
					// so indexes 0..cont-1 are valid.
					JSONArray arrayObject = o.getJSONArray("items");

					JSONObject snippet = null;
					JSONObject thumb = null;

					// Lookups for an entry finish before anything is appended. If one key is
					// missing, the exception skips all four adds for that entry and ends the loop.
					for (int i = 0; i < cont; i++) {

						snippet = arrayObject.getJSONObject(i);
						snippet = snippet.getJSONObject("snippet");
						
						String title = snippet.getString("title");
						
						JSONObject idobj = snippet.getJSONObject("resourceId");
						String id = idobj.getString("videoId");
						
						String info = snippet.getString("channelTitle");
						
						thumb = snippet.getJSONObject("thumbnails");
						thumb = thumb.getJSONObject("medium");
						String image = thumb.getString("url");

						listnames.add(title);
						listlinks.add(id);
						
						listinfo.add(info);
						listimages.add(image);

					}

				} catch (JSONException e) {
					// Parse errors are only printed. Whatever entries were collected before the
					// failure are still shown by onPostExecute.
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the download, so the progress bar shows and the
				// list stays hidden until data arrives.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long downloadedNumber) {
				// Stops if the fragment lost its activity while the task ran; otherwise
				// getActivity() would be null when building the adapter.
				if (getActivity() == null)
					return;
				// Create an adapter
				
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}

		}.execute();

	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The stored fragment is read from the saved Bundle before super.onCreate.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		super.onCreate(savedInstanceState);

		// The interstitial starts loading when the fragment is created, so it can be ready by the
		// time a row is tapped.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	// Let's override the ListAdapter to make a custom row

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
		 * Looks up only name, image and peso; calidad, tiempo, app_icon, download and rowlayout
		 * stay unset.
		 */
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);

		}
	}

	/**
	 * Passes the four parallel lists to BucketListAdapter3 and keeps its own references plus the
	 * Activity used to inflate rows.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		// Declaring the context and items of the whole list in every row

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		// Intializating the adapter (Constructor)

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

		/**
		 * Builds a new row on each call rather than reusing views, attaches a ViewHolder as the
		 * tag, and fills the row from this position's elements.
		 */
		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,
				final String listinfos, final String image) {

			// Inflating the layout of individual row

			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);

			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);
			// Setting the video title
			holder.name.setText(currentElement);

			// Setting the channel title
			holder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMessage(currentElement);

					// install comes from the arguments read in doInBackground. When true, the
					// video id travels to PlayerView as the "Value" extra.
					if (install) {
						Intent intent = new Intent(getActivity(),
								PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						// The interstitial is shown right after the player activity starts.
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

			// returning row
			return bucketElement;

		}
	}

}
