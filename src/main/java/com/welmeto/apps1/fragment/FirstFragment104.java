/*
 * Loads a list of videos for one entry of Ipsum.data and shows them as rows in a ListView,
 * toggling a progress bar while it works. onCreate loads an interstitial ad and onCreateView finds
 * the list and the progress bar. onActivityCreated then starts a background task that downloads
 * JSON and fills four parallel lists (title, video id, channel title, thumbnail URL) from each
 * item's snippet. When the task finishes it hands those lists to the inner adapter. Tapping a row
 * opens the video either in PlayerView or as a YouTube watch URL, then shows the interstitial.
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

public class FirstFragment104 extends Fragment{

	private com.google.android.gms.ads.InterstitialAd interstitial;
	/**
	 * Set from the arguments inside the background task and read on every row click to choose
	 * between PlayerView and a view intent.
	 */
	boolean install;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	String linken;
	String link;
	String number;
	private Fragment mContent;
	AdView mAdView;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ProgressBar progress;
	String srt;
    String[] season;
    /**
     * Stays -1 until a response has been split; after that it holds the piece count, and number
     * holds the same value as text.
     */
    int cont = -1;
	String[] series = null;
    private ListView cardList;
    private ArrayList<String> listitems;
    
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    
    private CustomAdapter adapter;

    /**
     * Stores position and install in the arguments bundle. The task in onActivityCreated reads
     * both back, so the fragment needs this bundle before it is attached.
     */
    public static FirstFragment newInstance(int position, boolean install) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);

        return f;
    }
    
    public ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.play_listview, container, false);
        
        cardList =  (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        
        return v;
    } 
    
    private void showMessage(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		
	}
    
    /**
     * Only name, image and peso are looked up from the row; the other views stay null until some
     * code finds them.
     */
    class ViewHolder{
    	private ImageButton download;
    	public LinearLayout rowlayout;
    	public TextView name = null;
    	public TextView calidad = null;
    	public TextView tiempo = null;
    	public TextView peso = null;
    	public ImageView image = null;
    	public ImageView app_icon = null;
    	
    	ViewHolder(View row){
    		this.name = (TextView) row.findViewById(R.id.projectName);
    		this.image = (ImageView) row.findViewById(R.id.listicon);
    		this.peso = (TextView) row.findViewById(R.id.Name);
    	}    	
    }
    

	public class CustomAdapter extends BucketListAdapter3<String> {
		    	
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		private Activity mActivity;	    			
	
		
		/**
		 * The same four lists are kept here and passed to the base class, so they must stay
		 * index-aligned: entry i of each describes the same video.
		 */
		public CustomAdapter(Activity activity, List<String> item, List<String> list3, List<String> list4, List<String> list5) {
			super(activity, item, list3, list4, list5);
		    this.mActivity = activity;
		    this.items = item;
		    this.links = list3;
		    this.infos = list4;
		    this.images = list5;
		    // Each new adapter replaces the fragment's imageLoader field, which getBucketElement
		    // then uses for every row.
		    imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		
		/**
		 * A fresh row is inflated on every call, with no view reuse. list is used as the video id
		 * in both click branches, and list2 is shown in the peso view.
		 */
		@Override
		protected View getBucketElement(final int position, final String item, final String list, final String list2, String list5) {
			
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder); 
			
			imageLoader.DisplayImage(list5,position, holder.image);
			holder.name.setText(item);
			holder.peso.setText(list2);
	
			bucketElement.setOnClickListener(new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
			        showMessage(item);
			        // install was set by the background task before the adapter existed, so it is
			        // always set by the time a row can be clicked.
			        if(install){
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", list);
						Utilities.log(list);
						startActivity(intent);
						
						// interstitial was created and loaded in onCreate, which runs before any
						// row exists.
						interstitial.show();
					} else {
					Intent watchIntent = new Intent(Intent.ACTION_VIEW);
					watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v="+list));
					Utilities.log(list);
					startActivity(watchIntent);
					
					interstitial.show();
					}
			      }			    
			    });
			return bucketElement;
		 }
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[],Long,Long>(){

		    	@Override
		    	protected  Long doInBackground(String[] ... params){
		    	    
		    	    // The position argument must be a valid index into Ipsum.data, otherwise the
		    	    // background task throws.
		    	    link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
		    	    install = getArguments().getBoolean(ARG_APP);

		        	// The lists are rebuilt on each run. onPostExecute hands these exact
		        	// references to the adapter, so later changes to them show up in the list.
		        	listnames = new ArrayList<String>();
		        	listlinks = new ArrayList<String>();
		        	listinfo = new ArrayList<String>();
		        	listimages = new ArrayList<String>();
		        	
		        	// The whole response body is read into srt before any parsing; the request URL
		        	// is the Ipsum.data entry with the key text appended.
		        	srt =   Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));	        
			 		try{
			 			
			 			JSONObject json_data = new JSONObject(srt);
			 			
			 			
			 			// Splitting on the quoted snippet key counts its occurrences plus one; for
			 			// example, text with two such keys in the middle gives 3 pieces.
			 			series = srt.split("\"snippet\"");
			 			cont = series.length;
			 			number = String.valueOf(cont);
			 			
			 			JSONArray jsonArray = json_data.getJSONArray("items");
			 			
			 			for(int x = 0; x< jsonArray.length(); x++){
			 				try{
			 				// All four values are read before the first add, so an item missing
			 				// any field is skipped as a whole and the four lists keep equal
			 				// length.
			 				JSONObject aJsonObject = jsonArray.getJSONObject(x);
			 				JSONObject snippet = aJsonObject.getJSONObject("snippet");
			 				String title = snippet.getString("title");
			 				String id = snippet.getJSONObject("resourceId").getString("videoId");
			 				String channel = snippet.getString("channelTitle");
			 				String image = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
			 				
			        		listnames.add(title);
					    	listlinks.add(id);
					    	listinfo.add(channel);
					    	listimages.add(image);
			 				}catch(JSONException e){
			 					e.printStackTrace();
			 				}
			 			}
			 			
			 		}catch(JSONException e){
			 			// A malformed response or a missing items array throws here. Entries
			 			// added before that point are kept and still shown.
			 			e.printStackTrace();
			 		}
		    	// The result is unused; onPostExecute reads the lists directly.
		    	return null;
		    	}
		    
		    	@Override
		    	protected  void onPreExecute(){
		    		
		    		
		    		progress.setVisibility(View.VISIBLE);
		    		cardList.setVisibility(View.GONE);
		    	}
		    	
		    	@Override
				 public void onProgressUpdate(Long ... value){
				 }

		    	@Override
		    	protected void onPostExecute(Long result) {
		    		
		    		// If the fragment was detached while loading, no adapter is built and the
		    		// views are left as they are.
		    		if (getActivity() == null) return;
		    		adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
		    		adapter.enableAutoMeasure(130.0f);
		    		cardList.setAdapter(adapter);
		            cardList.setVisibility(View.VISIBLE);
		            
					progress.setVisibility(View.GONE);
		    	
		}
		 }.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){    
	   // The fragment saved under "mContent" is restored before super.onCreate runs.
	   if(savedInstanceState != null)
           mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    
	   super.onCreate(savedInstanceState);
	   
       interstitial = new InterstitialAd(getActivity());
 		// Insert the Ad Unit ID
 	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
 	    
 	    AdRequest adRequest = new AdRequest.Builder().build();
 		
 		// Request for Ads
 	    interstitial.loadAd(adRequest);
	  }
	
}
