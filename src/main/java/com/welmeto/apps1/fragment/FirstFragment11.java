/*
 * Shows a list of videos fetched as JSON from a remote feed and, on a tap, opens the chosen video
 * either in the in-app PlayerView or through a system view intent, then shows an interstitial ad.
 * newInstance stores a list position and an install flag as arguments. onCreate prepares the
 * interstitial, and onCreateView inflates the list and its progress bar. onActivityCreated then
 * runs a background task that fetches and parses the feed into four parallel lists, which are
 * handed to a CustomAdapter on the main thread. The install flag, read in the background task,
 * decides at click time which way a video is opened.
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

public class FirstFragment11 extends Fragment {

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
	private ProgressBar progress;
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

	public FirstFragment11() {
	}

	/**
	 * The position is later used as an index into Ipsum.data, so it must lie inside that array's
	 * bounds.
	 */
	public static FirstFragment11 newInstance(int position, boolean install) {
		FirstFragment11 f = new FirstFragment11();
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

				// Runs off the main thread and needs the arguments bundle set, as newInstance
				// does; the chosen entry of Ipsum.data is the feed address that the request suffix
				// is appended to.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);

				// The lists are rebuilt on every run, so the adapter sees only the current
				// response; they are fields so that onPostExecute can reach them.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				// Obtain data from Server
				srt = (Network.convertStreamToString(
						Network.Get(link + "YOUR_API_KEY")));

				// We Analize the JSON response.	
				try {
					// If the body is not valid JSON, the outer catch only logs it, and the lists
					// stay empty, so the list view ends up showing no rows.
					JSONObject jsonObject = new JSONObject(srt);


					series = srt.split("\"snippet\"");
					cont = series.length;


					number = String.valueOf(cont);


					
					// Each entry of items is read as snippet.title, snippet.resourceId.videoId,
					// snippet.channelTitle and snippet.thumbnails.medium.url.
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for(int x = 0; x < jsonArray.length(); x +=1){
						// This per-item try skips any item that lacks one of those keys before
						// anything is added, so the four lists keep the same length and stay
						// aligned by index.
						try {
						JSONObject jsonObject1 = jsonArray.getJSONObject(x);

						JSONObject snippet = jsonObject1.getJSONObject("snippet");
						
						String title = snippet.getString("title");
						JSONObject res = snippet.getJSONObject("resourceId");
						// This local link shadows the field that holds the feed address; the video
						// id goes into listlinks.
						String link = res.getString("videoId");
						String info = snippet.getString("channelTitle");
						
						JSONObject thu = snippet.getJSONObject("thumbnails");
						JSONObject def = thu.getJSONObject("medium");
						String image = def.getString("url");


						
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


				return null;
			}

			// Runs on the main thread before the fetch, hiding the list behind the progress bar
			// until onPostExecute swaps them back.
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) {


			}

			protected void onPostExecute(Long result) {
				// The fragment may have been detached while the fetch ran; without this check the
				// adapter would be built with a null activity.
				if (getActivity() == null) {
					return;
				}



				adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo, listimages);				

				adapter.enableAutoMeasure(130);

				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);


			}

		}.execute();

	}



	/**
	 * Caches the three views the row binding writes to (title, thumbnail and channel text); the
	 * holder is kept as the row's tag.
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
	 * getBucketElement builds one row from matching entries of the title, video id, channel and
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

			// Every new adapter replaces the fragment's imageLoader, built on the application
			// context rather than the activity.
			imageLoader=new ImageLoader(ctx.getApplicationContext());


		}

		@Override
		protected View getBucketElement(int position, final String currentElement, final String listlinks, final String listinfos, String image) {

			// A fresh row is inflated on every call, with no reuse of an earlier row view.
			final View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

			final ViewHolder holder = new ViewHolder(bucketElement);

			bucketElement.setTag(holder);

			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);


			bucketElement.setOnClickListener(new View.OnClickListener() {			  

				public void onClick(View v) {
					showMessage(currentElement);                                    

					// install comes from the arguments: true opens PlayerView with the video id
					// under the extra "Value", false opens a watch page address through
					// ACTION_VIEW for the system to resolve.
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
		// Reading saved state goes through getActivity(), so the fragment must already be attached
		// at this point.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);

		// The ad starts loading when the fragment is created, so it has time to be ready by the
		// first tap; its unit id comes from a string resource.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		interstitial.loadAd(new AdRequest.Builder().build());
		// An interstitial is shown once per load, so each close requests a new ad for the next
		// tap.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

	}

}
