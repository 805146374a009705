/*
 * Downloads a JSON list of videos in the background and shows it as a clickable list, with an
 * interstitial ad. onCreate starts loading the ad, and onCreateView inflates the list and the
 * progress bar. onActivityCreated then runs an AsyncTask that reads the position and install
 * arguments and parses the response into four parallel lists: titles, video ids, channel titles
 * and thumbnail URLs. Back on the UI thread the task wraps those lists in CustomAdapter. Tapping a
 * row opens PlayerView or hands a YouTube watch address to the system, then shows the ad.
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

public class FirstFragment155 extends Fragment {

	/**
	 * Bundle keys written by newInstance and read back in doInBackground, so both sides must use
	 * the same strings.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	String link;
	String linken;
	boolean install;
	String srt ;
	String number;
	private ListView cardList;

	static final private Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	static final private Pattern titleP = Pattern
			.compile("\"title\":\"(.+?)\"");
	static final private Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	static final private Pattern imageP = Pattern
			.compile("\"url\":\"(.+?)\"");
	static final private Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	public ImageLoader imageLoader;
	AdView mAdView ;


	/**
	 * Number of pieces left after splitting the raw response on the "snippet" key; it stays -1
	 * until a response has been split.
	 */
	int cont = -1;
	String[] season;
	String[] series = null;
	private CustomAdapter adapter;
	private ArrayList<String> listimages;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;
	private ArrayList<String> listinfo;
	private InterstitialAd interstitial;
	private Fragment mContent;

	/**
	 * Puts position and install into the arguments bundle so they outlive fragment recreation; the
	 * position later picks an entry of Ipsum.data.
	 */
	public static FirstFragment newInstance(int position, boolean install) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);
		return f;
	}

	/**
	 * Keeps the list and progress bar for the AsyncTask. onActivityCreated runs after this method,
	 * so both are set before onPreExecute touches them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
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
		// The type parameters carry nothing: the task starts with no arguments, returns null and
		// hands its output over through the fragment's list fields.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages= new ArrayList<String>();
				// Blocks the worker thread on the network; the request address is the Ipsum.data
				// entry followed by a fixed suffix.
				srt = Network.convertStreamToString(Network.Get(link+ "YOUR_API_KEY"));
					 
				
		        try {
		            JSONObject root = new JSONObject(srt);
		            series = srt.split("\"snippet\"");
		            cont = series.length;
		            number = String.valueOf(cont);
		            JSONArray items = root.getJSONArray("items");
					 
					 for (int x = 0; x < cont; x++) {

						 
						 // Each item needs snippet.resourceId.videoId, title, channelTitle and
						 // thumbnails.medium.url. A missing key throws JSONException, which ends
						 // the loop and keeps the entries already added.
						 JSONObject snippet = items.getJSONObject(x).getJSONObject("snippet");
						  
						 
						 String resourceId =  snippet.getJSONObject("resourceId").getString("videoId");
						 
						 String title =  snippet.getString("title");
						 String Contenido =  snippet.getString("channelTitle");

						 
						 String image =  snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

						 
						 // All four reads finish before any add, so the lists keep equal length
						 // and index i in each belongs to the same video.
						 listnames.add(title);						
						 listlinks.add(resourceId);
						 listinfo.add(Contenido);
						 listimages.add(image);

					 }
		            

		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
				
		        return null;
			}
			



			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, hiding the list behind the spinner
				// until onPostExecute swaps them back.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// The fragment can be detached by the time the download ends; with no activity
				// there is no inflater for rows, so the views are left unchanged.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks ,listinfo, listimages);
	
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				
				cardList.setVisibility(View.VISIBLE); 
				progress.setVisibility(View.GONE);
			}

		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Check whether we're recreating a previously destroyed instance
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		// Starts loading at creation so the ad has time to arrive before a row is tapped.
		interstitial = new InterstitialAd(getActivity());

		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);


	}

	/**
	 * Holds the bar from this instance's latest onCreateView.
	 */
	private ProgressBar progress;

	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity ctx, List<String> elements,
							 List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links,info, images);
			mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			// Overwrites the fragment's imageLoader, so every row uses the loader of the newest
			// adapter.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,
				final String listinfos, final String image) {
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);

			ViewHolder holder;
			holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

				holder.name.setText(currentElement);
				holder.peso.setText(listinfos);

			// The parameters are final because this listener captures them; listlinks here is one
			// video id, not the fragment's list.
			bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
							showMessage(currentElement);

							// When install is true, the id goes to PlayerView under the "Value"
							// extra. Otherwise it is appended after v= in a YouTube watch address
							// and sent as ACTION_VIEW to whatever app handles it.
							if(install){
								Intent intent = new Intent(getActivity(),PlayerView.class);
								intent.putExtra("Value", listlinks);
								Utilities.log(listlinks);
								startActivity(intent);
								interstitial.show();	
					        			}else{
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

	/**
	 * The constructor looks up only name, image and peso; the other fields stay unset here.
	 */
	class ViewHolder {

		private ImageButton download;
		public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;

		ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);

        }
	}

}
