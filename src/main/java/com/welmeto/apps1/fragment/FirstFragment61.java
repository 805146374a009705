/*
 * Fetches a JSON playlist feed off the UI thread and lists each entry as a row showing thumbnail,
 * title and channel name. onActivityCreated runs an AsyncTask: doInBackground picks the feed from
 * Ipsum.data using the position argument, downloads it and fills four parallel lists, then
 * onPostExecute hands them to CustomAdapter and swaps the progress bar for the list. onCreate
 * begins loading an interstitial ad, which row clicks show after opening either PlayerView or a
 * watch page for the row's video id. The shared list fields are written by the worker and read on
 * the UI thread only after the task completes.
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

public class FirstFragment61 extends Fragment {

	private ProgressBar progress;
	private Fragment mContent;
	private ListView cardList;
	private CustomAdapter adapter;
	/**
	 * Four parallel lists indexed alike, one entry per playlist item; each load creates new ones.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;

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
	String link;
	boolean install;
	
	AdView mAdView;
	private InterstitialAd interstitial;
	
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	
	/**
	 * -1 until a response is parsed; afterwards the count of pieces from splitting the raw text on
	 * the quoted snippet key.
	 */
	int cont = -1 ;
    String[] series = null;
    
    String[] season ;
    
    String number, srt;

    String linken;

	/**
	 * Puts position and install into the arguments bundle under the same keys doInBackground
	 * reads; the returned object is a FirstFragment.
	 */
	public static FirstFragment newInstance(int position,boolean installed) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, installed);
		f.setArguments(b);
		return f;
	}

	public ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here, since the fragment manager inserts the returned view into the
		// container.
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
			protected Long doInBackground(String[]... arg0) {
				
				// Needs arguments to be present and position within Ipsum.data's bounds, or this
				// throws in the background thread.
				link = Ipsum.data[getArguments().getInt(
						ARG_POSITION)];
				install =  getArguments().getBoolean(ARG_APP);
				
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				
				// The key text is appended to the feed link, and the full response body becomes
				// srt.
				srt = Network.convertStreamToString(Network
						.Get(link + "YOUR_API_KEY"));

						try {
							JSONObject rootObject = new JSONObject(
									srt);

							// Text holding the quoted key twice splits into three pieces, giving
							// cont 3; the loop below does not use this count.
							series  = srt.split("\"snippet\"");
							
							cont = series.length;
							
							number =String.valueOf(cont);

							JSONArray itemArray = rootObject
									.getJSONArray("items");
							
							// Bounded by the items array, so an array of three items reads x = 0,
							// 1 and 2.
							for(int x=0; x<itemArray.length(); x++){
		    						// Every item must carry snippet.title, resourceId.videoId,
		    						// channelTitle and thumbnails.medium.url; the first missing
		    						// key throws JSONException, ending the loop with the earlier
		    						// entries kept.
		    						JSONObject snippet = itemArray.getJSONObject(x).getJSONObject("snippet");
		 		    		String title = snippet.getString("title");
		 		    		String linken = snippet.getJSONObject("resourceId").getString("videoId");
		 		    		String desc = snippet.getString("channelTitle");
		 		    		String image = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
		 		    		
		 		    		listnames.add(title);
		 		    		listlinks.add(linken);
		 		    		listinfo.add(desc);
		 		    		listimages.add(image);
						}

						} catch (JSONException e1) {
							// Errors are printed only, so the adapter is still built from the
							// lists as they stand, which may be empty.
							e1.printStackTrace();
						}


				return null;
			}

			@Override
			protected void onPreExecute() {
				// Executed on the UI thread before the background work starts.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// Guards against the fragment having been detached while the download ran.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks, listinfo,listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		};
		task.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContent is restored from the saved bundle before the superclass onCreate.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		
		// Loading begins at creation so the ad may be ready by the first tap; it is shown right
		// after the new activity starts.
		interstitial  =  new InterstitialAd(getActivity());
		
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest =  new AdRequest.Builder().build();
		
		interstitial.loadAd(adRequest);
	}

	/**
	 * Holds its own references to the lists, and building one replaces the fragment's imageLoader
	 * field.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		
		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}
		
		private Activity mActivity;


		@Override
		protected View getBucketElement(final int position,
				final String current, final String listlinks, String listinfos, String image) {
			// mActivity is assigned in the constructor, so the inflater comes from the activity
			// passed in.
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// Each call inflates a fresh row with no parent; the tag holder is not reused here.
			View bucketElement = inflater.inflate(R.layout.play_giditem,
					null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(current);
			holder.peso.setText(listinfos);
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showMessage(current);
					
					// true starts PlayerView with the video id in the "Value" extra; false opens a
					// watch-page address ending in that id through ACTION_VIEW.
					if(install){
						Intent intent = new Intent(getActivity(),PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
					  
					}else{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
					Utilities.log(listlinks);
					startActivity(intent);
					interstitial.show();
					}
				}
			});

			return bucketElement;
		}
	}

	/**
	 * Looks up name, image and peso only; the remaining fields are never assigned.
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
			name = (TextView) row
					.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row
					.findViewById(R.id.Name);
		}
	}
}
