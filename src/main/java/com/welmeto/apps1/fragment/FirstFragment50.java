/*
 * Fetches a JSON list of videos for the Ipsum.data entry picked by the "position" argument and
 * lists them, opening a tapped video in PlayerView or through a YouTube watch URL as the "install"
 * argument decides. onCreate begins loading an interstitial, and onActivityCreated starts an
 * AsyncTask whose worker thread fills four parallel lists from the response and whose main-thread
 * completion wraps them in CustomAdapter. The views found in onCreateView must exist before the
 * task's pre and post steps touch them. A single try spans the parse loop, so one malformed item
 * ends parsing for every item after it.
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

public class FirstFragment50 extends Fragment {	
	
	//===Constantes=====================
	private static final String ARG_POSITION = "position";	
	private static final String ARG_APP = "install";
	/**
	 * Holds -1 until doInBackground sets it from the split of the response.
	 */
	int cont = -1;
	
	//===ImageLoader=====================
	public ImageLoader imageLoader;
	
	//===Publicidad=====================
	AdView mAdView;
	/**
	 * Loaded in onCreate so that row clicks, which come later, find it non-null.
	 */
	private InterstitialAd interstitial;
	String[] series = null;
	String[] season;
	String link;
	/**
	 * Set from the "install" argument on the worker thread; selects PlayerView when true and a
	 * watch URL when false.
	 */
	boolean install;
	String number;
	String linken;
	String srt;
	
	//===Listas=====================
	private ArrayList<String> listnames;
	/**
	 * Video ids, kept at the same indexes as listnames, listinfo and listimages.
	 */
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;
	private ArrayList<String> listitems;
	
	//===Cargas=====================
	private ProgressBar progress;
	
	//===Patrones=====================	
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	
	//===List=====================
	private ListView cardList;
	private CustomAdapter adapter;
	
	//===Fragment=====================
	private Fragment mContent;
	
	/**
	 * Arguments go into the Bundle so they survive the fragment being recreated; the task reads
	 * them back through getArguments.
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
			Bundle savedInstanceState) {
		// Not attached to group here; the fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.play_listview, group, false);						
		cardList = (ListView) rootView.findViewById(R.id.card_list);	
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);	
		return rootView;
	}

	private void showMessage(String correctShowName) {
		Toast.makeText(getActivity(), correctShowName, Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>(){
			
			@Override
			protected Long doInBackground(String[]... params) {	
				// Indexes Ipsum.data with the position argument, which must be in range or the
				// worker thread throws.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];	
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				// The stored link plus the key string forms the request URL; the full body is read
				// into srt before parsing starts.
				srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY" ));
				
				try {
					// Invalid JSON throws here, leaving every list empty for onPostExecute.
					JSONObject root = new JSONObject(srt);		
					// Splitting on the quoted "snippet" key: two items with no trailing match give
					// three pieces, so cont is 3 and number is "3".
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = root.getJSONArray("items");				
											
					// The only catch is outside this loop, so the first item that lacks a field
					// ends parsing: earlier items stay in the lists and later ones are never read.
					for (int x = 0; x < jsonArray.length(); x++){						
						// All four values are read before any add, so a failing item adds nothing
						// and the lists stay equal in length.
						JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet");
						String title = snippet.getString("title");
						String videoId = snippet.getJSONObject("resourceId").getString("videoId");
						String channelTitle = snippet.getString("channelTitle");
						String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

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
				// Shows the spinner and hides the list on the main thread before the download
				// starts.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);				
			}	
			
			@Override
			public void onProgressUpdate(Long... value) {}
			
			@Override
			protected void onPostExecute(Long result) {
				// If the fragment was detached during the download there is no activity to build
				// the adapter from, so the result is discarded.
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
	 * Adapter over the four parallel lists, turning each entry into a row that shows title,
	 * channel and thumbnail and opens its video id on click.
	 */
	public class CustomAdapter extends BucketListAdapter3 <String>{
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
				
		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			this.mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			// The loader is given the application context, and each adapter built replaces the
			// fragment's loader.
			imageLoader=new com.welmeto.apps1.activity.ImageLoader(ctx.getApplicationContext());
		}
		
		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
			// The null parent means the row is inflated unattached and placed by the caller.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);	
			final ViewHolder holder = new ViewHolder(bucketElement);	
			bucketElement.setTag(holder);				
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);	
			
			bucketElement.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					showMessage(currentElement);					
					// Every row reads the same install value, set before the adapter was built.
					if(install){	
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						// The interstitial is shown after startActivity on the same tap.
						interstitial.show();
					} else{
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						// The video id becomes the v parameter of a YouTube watch URL sent to any
						// app that handles ACTION_VIEW.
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
	
	/**
	 * Finds only the title, channel and thumbnail views of a row; the remaining fields stay null.
	 */
	class ViewHolder {
		public TextView name;
		public TextView calidad;
		public TextView tiempo;
		public TextView peso;
		public ImageView image;
		public ImageView app_icon;
		public LinearLayout rowlayout;		
		private ImageButton download;
		
		ViewHolder(View row) {
			name=null;name = (TextView)row.findViewById(R.id.projectName);
			calidad=null;
			tiempo=null;
			peso=null;peso = (TextView)row.findViewById(R.id.Name);
			image=null;image = (ImageView)row.findViewById(R.id.listicon);			
			app_icon=null;			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Restores a fragment saved under "mContent" from the activity's fragment manager,
			// ahead of super.onCreate.
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}

		super.onCreate(savedInstanceState);
		
		// Starting the load here gives the ad time to be ready before the first tap.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		interstitial.loadAd(new AdRequest.Builder().build());
	}		
}
