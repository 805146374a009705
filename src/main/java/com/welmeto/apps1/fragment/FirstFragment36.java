/*
 * Shows a scrollable list of videos for one playlist picked by position. newInstance stores the
 * position and an install flag as arguments, onActivityCreated starts a background task that
 * downloads and parses the playlist JSON, and onPostExecute hands the parsed lists to
 * CustomAdapter. The four lists listnames, listlinks, listinfo and listimages are filled in
 * parallel on the worker thread and read on the UI thread only after the task finishes. Tapping a
 * row toasts its title, opens the video either in PlayerView or through a watch URL depending on
 * the install flag, and then shows the interstitial ad that onCreate prepared.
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

import com.google.android.gms.ads.AdListener;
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

public class FirstFragment36  extends Fragment {

	/**
	 * Bundle keys shared by newInstance and the background task; both sides must use the same
	 * strings, or getInt and getBoolean fall back to 0 and false.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	String	            link;
	String	            linken;
	String[]            season;	
	String              srt;
	String              number;

	private ProgressBar progress;
	/**
	 * Stays -1 until a response parses as JSON, then holds the number of pieces from splitting on
	 * "snippet", so a body with three occurrences gives 4.
	 */
	int cont = -1;

	String[] series = null;
	boolean install;

	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

	AdView mAdView;

	private InterstitialAd interstitial;

	private CustomAdapter adapter;
	private ListView cardList;
	private ArrayList<String> listitems;
	private ArrayList<String> listnames;
	private ArrayList<String> listinfo;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;

	private Fragment mContent;


	/**
	 * Arguments go in a Bundle rather than constructor fields so they survive the framework
	 * recreating the fragment; doInBackground reads them later.
	 */
	public static FirstFragment36 newInstance(int position, boolean installed) {
		FirstFragment36 f = new FirstFragment36();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, installed);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/* Restore the fragment's instance */
		if (savedInstanceState != null){
			// Restores a fragment stored under the key "mContent" in the saved state; this runs
			// before super.onCreate and needs getActivity() to be non-null at this point.
			mContent = getActivity()
					.getSupportFragmentManager()
					.getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);

		// Prepare the Interstitial Ad

		interstitial = new InterstitialAd(getActivity());
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

		// The first ad is requested here so it may be ready by the first row tap.
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// A shown interstitial cannot be shown again, so each dismissal requests a new ad
				// to keep one ready for the next tap.
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		// Each instance keeps the bar from its own view.
		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>(){

			@Override
			protected Long doInBackground(String[]... params) {

				// The position selects which Ipsum.data entry is fetched, so it must be a valid
				// index into that array.
				int pos = getArguments().getInt(ARG_POSITION);
				link = Ipsum.data [pos];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<>();
				listlinks = new ArrayList<>();
				listinfo = new ArrayList<>();
				listimages = new ArrayList<>();

				// The whole response body is read into srt before parsing; the request URL is the
				// selected entry with the key string appended.
				srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));

				try {
					JSONObject jsonObject = new JSONObject(srt);

					// Only the count of "snippet" pieces is kept in cont and number; the list
					// contents come from the parsed items array below.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);


					JSONArray jsonArray = jsonObject.getJSONArray("items");

					// Each item's fields are all read before anything is added, so an item missing
					// any field is skipped and the four lists stay the same length. For example,
					// if item 1 of 3 has no "medium" thumbnail, items 0 and 2 land at indexes 0
					// and 1 in every list.
					for(int x=0; x<jsonArray.length(); x++) {
						try {
						JSONObject jsonObject2 = jsonArray.getJSONObject(x);

						JSONObject jsonObject3 = jsonObject2.getJSONObject("snippet");
						String title = jsonObject3.getString("title");

						JSONObject jsonObject5 = jsonObject3.getJSONObject("resourceId");
						String link = jsonObject5.getString("videoId");

						String channelTitle = jsonObject3.getString("channelTitle");

						JSONObject jsonObject4 = jsonObject3.getJSONObject("thumbnails");
						JSONObject jsonObject6 = jsonObject4.getJSONObject("medium");
						String img = jsonObject6.getString("url");

						listnames.add(title);
						listlinks.add(link);
						listinfo.add(channelTitle);
						listimages.add(img);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}catch (JSONException e) {
					// A JSONException here stops the load before the loop, and onPostExecute shows
					// the empty lists.
					e.printStackTrace();
				}

				// Results reach onPostExecute through the fragment's fields, not through this
				// return value.
				return null;
			}

			@Override
			protected void onPreExecute(){
				// Runs on the UI thread before doInBackground, hiding the list while the spinner
				// shows.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);

			}
			@Override
			public void onProgressUpdate(Long... value) {
			}
			@Override
			protected void onPostExecute(Long result){
				// If the fragment was detached while loading, getActivity() is null and the
				// adapter is not built.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute();
	}




	/**
	 * Holds only the row's title, thumbnail and channel text; the other fields are never assigned
	 * here and stay null.
	 */
	class ViewHolder
	{
		public LinearLayout rowlayout;
		public TextView	name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		private ImageButton download; 

		ViewHolder(View base)
		{
			name = (TextView)base.findViewById(R.id.projectName);
			image = (ImageView)base.findViewById(R.id.listicon);
			peso = (TextView)base.findViewById(R.id.Name);

		}
	}


	/**
	 * Every CustomAdapter constructor replaces this, so rows use the loader of the most recently
	 * built adapter.
	 */
	public  ImageLoader imageLoader; 



	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity          mActivity;
		private List<String>      items;
		private List<String>      links;
		private List<String>      infos;
		private List<String>      images;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			imageLoader = new ImageLoader(ctx.getApplicationContext());


		}

		@Override
		protected View getBucketElement(int position, final String currentElement, final String listlinks, String listinfos, String image) {

			// A new row view is inflated and given its own holder on every call; no earlier view
			// is reused.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);	
			bucketElement.setTag(holder);

			// Loads the thumbnail URL into the row's icon, passing the row position along to
			// ImageLoader.
			imageLoader.DisplayImage(image, position, holder.image);


			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					showMessage(currentElement);

					if(install){

						Intent playintent = new Intent(getActivity(),PlayerView.class);
						playintent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(playintent);
						// On either branch the ad is shown after the activity start is requested,
						// using the instance loaded in onCreate or reloaded in onAdClosed.
						interstitial.show();

					} else{

						Intent ytintent = new Intent(Intent.ACTION_VIEW);
						ytintent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
						Utilities.log(listlinks);
                        startActivity(ytintent);
						interstitial.show();
					}

				}
			});



			return bucketElement;
		}




	}

}
