/*
 * Lists the videos for one position. Once the activity is created, a background task takes the
 * Ipsum.data entry selected by the position argument, downloads its JSON reply and fills four
 * parallel lists with each item's title, videoId, channelTitle and medium thumbnail url. Back on
 * the UI thread, a CustomAdapter turns these lists into rows showing thumbnail, title and channel.
 * A row tap shows the title as a toast, starts the video either in PlayerView or through a YouTube
 * watch URL depending on the install argument, and then shows the interstitial ad that onCreate
 * loaded.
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

public class FirstFragment87 extends Fragment {
 	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");	
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");	
   /**
    * Piece count from splitting the reply on the quoted key "snippet"; it is -1 until a reply has
    * been parsed.
    */
   int cont=-1;	
	String srt; 
	String[] season = null;
	String[] series = null;	
	String number;
	String link;
	String linken;
	boolean install;
	public ImageLoader imageLoader;
	private ProgressBar progress;
    /**
     * Keys shared by newInstance and doInBackground for the arguments bundle; a missing install
     * value reads as false.
     */
    private static final String ARG_POSITION = "position",ARG_APP = "install";    
    private Fragment mContent;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listitems;
    /**
     * Stores position and install flag as arguments, which the framework keeps when it re-creates
     * the fragment.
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
                             Bundle savedInstanceState) 
    {     	
        // The ListView and ProgressBar kept here are toggled by the loading task, which needs them
        // set before onPreExecute.
        View v =  inflater.inflate(R.layout.play_listview, container, false);                
        cardList = (ListView) v.findViewById(R.id.card_list);  
    	progress = (ProgressBar)v.findViewById(R.id.progressBar);
        return v;       
    }
    /**
     * Row view lookups for play_giditem; only name, image and peso are bound, to title, thumbnail
     * and channel.
     */
    class ViewHolder {
        public LinearLayout rowlayout;    	
        public TextView name=null;
        public TextView calidad=null;
        public TextView tiempo=null;
        public TextView peso=null;
    	public ImageView image=null;
        public ImageView app_icon=null;
    	private ImageButton download; 
    	
        ViewHolder(View layout){        	
        	name = (TextView)layout.findViewById(R.id.projectName);
        	image = (ImageView)layout.findViewById(R.id.listicon); 
        	peso = (TextView)layout.findViewById(R.id.Name);        	        	
        }
    }
    private void showMessage(final String message){
    	Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Loaded in onCreate and shown after each row tap starts a video.
     */
    private InterstitialAd interstitial;	
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// The spinner is shown and the list hidden (0 is VISIBLE, 8 is GONE) until
			// onPostExecute reverses this.
			new AsyncTask<String[], Long, Long>(){	
				protected void onPreExecute() {
				progress.setVisibility(0);
				cardList.setVisibility(8);
			}
			protected Long doInBackground(String[]... urls) { 		
				// The position argument selects this fragment's base URL from Ipsum.data.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP, false);
			    {
				// New lists are made on each run, so results never pile up across reloads.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
		        listinfo = new ArrayList<String>();         	         	  
	            listimages = new ArrayList<String>();               	    
 	 	
	  		// The key string is appended to the base link, and the whole reply body is read into
	  		// srt.
	  		srt= Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));		
            try {
    			JSONObject json= new JSONObject(srt);							
    			// Splitting counts occurrences of the quoted key: with two occurrences followed by
    			// more text there are three pieces, so cont is 3.
    			series = srt.split("\"snippet\"");    		
    			cont=series.length;
                number = String.valueOf(cont);
    			JSONArray items=json.getJSONArray("items");                
    			// Each pass appends one entry to every list in the same order, keeping indexes
    			// aligned; a JSONException stops the loop and keeps the entries already added.
    			for(int i=0;i<cont;i++)
    			{ 
    				JSONObject item=items.getJSONObject(i);  
    				JSONObject snippet=item.getJSONObject("snippet");  
    			    String titulo = snippet.getString("title");               
    			    // This local link is the video id and hides the field link used to build the
    			    // request.
    			    String link = snippet.getJSONObject("resourceId").getString("videoId");
    			    String info = snippet.getString("channelTitle");
    			    String imagen = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
            		listnames.add(titulo);	            		
            		listlinks.add(link);
            		listinfo.add(info);		            		
            		listimages.add(imagen); 
    			}
            	}catch (JSONException e) {e.printStackTrace();}
            }
            	            
				// The fields filled above carry the result; onPostExecute ignores this value.
				return null;
			}
			public void onProgressUpdate(Long... progress) {			
			}
			protected void onPostExecute(Long result) {		

				// A detached fragment has no activity to build the adapter on, so the loaded lists
				// are dropped.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
				adapter.enableAutoMeasure(130);			    
				cardList.setAdapter(adapter);
		     	cardList.setVisibility(0);
				progress.setVisibility(8);			
			}
		}.execute();							
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // When restored, the fragment saved as "mContent" is retrieved from the support fragment
	    // manager.
	    if (savedInstanceState != null) {
	        mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    }
	    super.onCreate(savedInstanceState);
	    // The ad request starts at creation, giving the ad time to load while the list downloads.
	    interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);	    
	} 
	/**
	 * Wraps the four parallel lists; each getBucketElement call gets one title, video id, channel
	 * and thumbnail URL.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;		
		private List<String> images;
		
		public CustomAdapter(Activity ctx, List<String> elements,List<String> links,List<String> info,List<String> images) { 
			super(ctx,elements,links,info,images);
			 	mActivity = ctx;
				items = elements;
				this.links=links;
				this.infos=info;					
				this.images=images;
				// Each new adapter replaces the fragment's imageLoader field, built on the
				// application context.
				imageLoader=new ImageLoader(ctx.getApplicationContext());
		}
		@Override
		protected View getBucketElement(int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
			// Inflates a fresh row on each call and tags it with its holder.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
		     	ViewHolder holder= new ViewHolder(bucketElement);
		    	bucketElement.setTag(holder);	    		    
		    	// ImageLoader fetches and sets the thumbnail, given the row position.
		    	imageLoader.DisplayImage(image,position,holder.image);    	
		    	holder.name.setText(currentElement);
				holder.peso.setText(listinfos);				
			bucketElement.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					showMessage(currentElement);						
					// A true install flag sends the video id to PlayerView as the "Value" extra. A
					// false flag opens an ACTION_VIEW YouTube watch URL ending in v= plus the id,
					// for example v=abc for id abc.
					if(install){
				    	Intent intent = new Intent(getActivity(), PlayerView.class);			    	
				    	intent.putExtra("Value", listlinks);	
	    				Utilities.log(listlinks);
				    	startActivity(intent); 
				    	// Both branches show the interstitial after asking to start the video
				    	// activity.
				    	interstitial.show();
					}
					else{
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
	 * cardList comes from onCreateView, and adapter is assigned only when loading finishes.
	 */
	private ListView cardList;
	private CustomAdapter adapter;
	AdView mAdView;
}
