/*
 * Shows a list of videos fetched as JSON from a remote feed and, on a tap, opens the chosen video
 * either in PlayerView or through a system view intent, then shows an interstitial ad. The
 * fragment's arguments carry a list position that selects the feed address from Ipsum.data, and an
 * install flag that selects how a video opens. onCreate creates the interstitial and onCreateView
 * inflates the list and progress bar. onActivityCreated runs a background task that fills four
 * parallel lists from the response and binds them through CustomAdapter on the main thread.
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

public class FirstFragment110 extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ListView cardList;

	AdView mAdView;

	boolean install;
	String [] season;
	String [] series = null;
	String number;
	String srt;
	public ImageLoader imageLoader;
	int cont = -1;
	private static ProgressBar progress;
	String link;
	String linken;
	
	private CustomAdapter adapter;
	private InterstitialAd interstitial;


	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listitems;

	private Fragment mContent;

	public FirstFragment110() {
	}

	/**
	 * Packs the position and install flag into the arguments bundle of a new FirstFragment.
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

		View v = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}


	private static final Pattern hrefP = 
			Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = 
			Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = 
			Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = 
			Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = 
			Pattern.compile("\"duration\":\"(.+?)\"");




	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsyncTask<String[], Long, Long>(){

			@Override
			protected Long doInBackground(String[]... bonks) {      

				// Runs off the main thread and reads the arguments bundle, so it must have been
				// set; the position has to be a valid index into Ipsum.data.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);

				// Fresh lists on each run keep the adapter limited to the current response; as
				// fields they stay reachable from onPostExecute.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				// Obtain data from Server
				srt = (Network.convertStreamToString(
						Network.Get(link + "YOUR_API_KEY")));

				// We Analize the JSON response.	
				try {
					// Text that does not parse as JSON lands in the catch below, which only logs
					// it, so the list shows no rows.
					JSONObject jsonObject = new JSONObject(srt);


					// cont is the number of pieces the raw text splits into around the snippet
					// key, one more than the key's occurrences: a body with two snippets gives
					// three pieces.
					series = srt.split("\"snippet\"");
					cont = series.length;


					number = String.valueOf(cont);


					
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for(int x = 0; x < cont; x +=1){
						// Every key read below is required, with no per-item catch, so the first
						// JSONException stops the whole loop; items added before it stay in the
						// lists and are still shown.
						JSONObject jsonObject1 = jsonArray.getJSONObject(x);

						JSONObject snippet = jsonObject1.getJSONObject("snippet");
						
						String title = snippet.getString("title");
						JSONObject res = snippet.getJSONObject("resourceId");
						// This local link shadows the field holding the feed address; the video id
						// is what goes into listlinks.
						String link = res.getString("videoId");
						String info = snippet.getString("channelTitle");
						
						JSONObject thu = snippet.getJSONObject("thumbnails");
						JSONObject def = thu.getJSONObject("medium");
						String image = def.getString("url");


						
						listnames.add(title);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(image);

					}


				} catch (JSONException e) {
					e.printStackTrace();

				}


				return null;
			}

			// Runs on the main thread before the fetch, hiding the list behind the progress bar
			// until onPostExecute reverses it.
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) {


			}

			protected void onPostExecute(Long result) {



				// Stops if the fragment was detached during the fetch, since the adapter needs a
				// live activity.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo, listimages);				

				adapter.enableAutoMeasure(130);

				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);


			}

		}.execute();

	}



	/**
	 * Caches the title, thumbnail and channel views that each row writes to; the holder is kept as
	 * the row's tag.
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


		ViewHolder(View row){
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);


		}

	}


	/**
	 * getBucketElement fills one row from one entry of each of the title, video id, channel and
	 * thumbnail lists.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private List<String> items;
		private List<String> images;
		private List<String> links;
		private List<String> infos;

		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;

			// Each new adapter replaces the fragment's imageLoader with one built on the
			// application context.
			imageLoader=new ImageLoader(ctx.getApplicationContext());


		}

		@Override
		protected View getBucketElement(int position, final String currentElement, final String listlinks, final String listinfos, String image) {

			// Every call inflates a new row instead of reusing an earlier row view.
			final View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

			final ViewHolder holder = new ViewHolder(bucketElement);

			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);


			bucketElement.setOnClickListener(new View.OnClickListener() {			  

				public void onClick(View v) {
					showMessage(currentElement);                                    

					// With install set, the video id goes to PlayerView under the extra "Value";
					// otherwise a watch page address built from the id is opened through
					// ACTION_VIEW.
					if(install){


						final Intent i = new Intent(getActivity(), PlayerView.class);
						final String lin = listlinks;
						i.putExtra("Value", lin);
						Utilities.log(lin);
						startActivity(i);        
						
						interstitial.show();

					}else{
						final Intent watchIntent = new Intent(Intent.ACTION_VIEW);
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


	@Override
	public void onCreate(Bundle savedInstanceState) {      
		// Restoring saved state uses getActivity(), so the fragment must already be attached here.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);

		// The interstitial is created and starts loading once, when the fragment is created; its
		// ad unit id comes from a string resource.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		interstitial.loadAd(new AdRequest.Builder().build());

	}

}
