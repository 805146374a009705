/*
 * Shows one playlist as a grid of video cards. newInstance stores a position, which picks a URL
 * from Ipsum.data, and an install flag. onActivityCreated runs a background task that fetches that
 * URL and parses its JSON "items" into four index-aligned lists; on completion it builds a
 * CustomAdapter with measured columns. onCreate prepares an interstitial ad that reloads after
 * each close and is shown after a card click starts playback, either in PlayerView or through a
 * YouTube watch URL. onCreateView must run first because the task toggles the list and progress
 * bar it finds.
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

public class FirstFragment extends Fragment {
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private  Fragment mContent;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	String link;
	/**
	 * When true, a click opens the in-app PlayerView; when false, it sends a watch URL to whatever
	 * app handles ACTION_VIEW.
	 */
	boolean install;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;
	private CustomAdapter adapter;
	private ListView cardList;
	/**
	 * Each instance keeps the bar set by its own onCreateView.
	 */
	private ProgressBar progress;
	public ImageLoader imageLoader; 
	int cont=-1;
	String[] season ;
	String[] series = null;
	String srt,number,linken;
	AdView mAdView;
	private InterstitialAd interstitial;

	
	/**
	 * Both values go into the arguments bundle, which the fragment keeps when it is re-created.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.play_listview, container, false);
    	cardList= (ListView) v.findViewById(R.id.card_list); 
    	progress=(ProgressBar) v. findViewById(R.id.progressBar); 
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
            protected Long doInBackground(String[]... paths) {
            	// These fields are set on the background thread and read later by onPostExecute
            	// and the click handlers.
            	link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
            	install = getArguments().getBoolean(ARG_APP);
            	  // Fresh lists on each run mean a second fetch cannot append to the first one's
            	  // results.
            	  listnames = new  ArrayList<String>();
                  listlinks = new  ArrayList<String>();
                  listinfo = new  ArrayList<String>();
                  listimages = new ArrayList<String>();
                 
                 
                	// Fetch the playlist and collect title, video id, channel and thumbnail of each item
                	srt=Network.convertStreamToString(Network.Get(link+ "YOUR_API_KEY"));
            		try
            		{   
            			// If the text is not a JSON object or lacks an items array, the outer
            			// catch leaves all four lists empty and the grid shows no cards.
            			JSONObject root = new JSONObject(srt);
           			 
            			 // Splitting the raw text on the "snippet" key makes cont one more than
            			 // that key's occurrences, and number holds it as text.
            			 series = srt.split("\"snippet\"");
            			 cont = series.length;
            			 number = String.valueOf(cont);
            			
            			JSONArray jsonArray = root.getJSONArray("items");
            			String  title ,info,link,image;
            		
            			// A missing key throws JSONException. That skips only its item; the
            			// others stay in the lists.
            			for( int x = 0; x <jsonArray.length(); x++) {
            				try {
            				JSONObject s = jsonArray.getJSONObject(x);
           				 	JSONObject snippet = s.getJSONObject("snippet");
            				title = snippet.getString("title");
            				// This video id is what a click later passes to PlayerView or appends
            				// to the watch URL.
            				link = snippet.getJSONObject("resourceId").getString("videoId");
            				info = snippet.getString("channelTitle");
            				image = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                	 		
            				// Adding to all four lists only after every field has been read keeps
            				// them the same length and index-aligned, which the adapter's getView
            				// relies on.
            				listnames.add(title);
            				listlinks.add(link);
                    		listinfo.add(info);
                   		 	listimages.add(image);
            				} catch (JSONException e) {
            					e.printStackTrace();
            				}
            		}
            			}
            		catch (JSONException e)
            		{
            			e.printStackTrace();
            		}

				// The result is null; onPostExecute ignores it and reads the lists from fields.
				return null;
            }
            
            // Runs on the UI thread before the fetch and hides the list behind the spinner.
            protected void onPreExecute(){
            	progress.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);	
            
        }

			@Override
			public void onProgressUpdate(Long... progr) {
				
				  
			}
			
			protected void onPostExecute(Long result) {
				// If the fragment lost its activity during the fetch, this returns before any
				// adapter is built.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames , listlinks, listinfo , listimages );
	            // With a 130 dip minimum, a 360 dip screen shows 2 cards per row; this comes
	            // before setAdapter so the first getCount sees the final size.
	            adapter.enableAutoMeasure(130);
	              cardList.setAdapter(adapter); 
	              cardList.setVisibility(View.VISIBLE);
	              progress.setVisibility(View.GONE);
			}
        }.execute(); 
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// A saved state brings back the mContent fragment from the fragment manager.
    	if (savedInstanceState != null){
    		mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    	}
    	super.onCreate(savedInstanceState);
    	
    	
    	interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	     
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	   
	    interstitial.loadAd(adRequest);
	    // Each close loads a fresh ad so a later click has one to show; the first load is the
	    // request just above.
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		interstitial.loadAd(new AdRequest.Builder().build());
	    	}
	    });
	  
    }

	/**
	 * Binds the title, thumbnail and channel views of one card; the other fields stay null.
	 */
	class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;
        public LinearLayout rowlayout;
       
        ViewHolder(View row){

           this.name = (TextView) row.findViewById(R.id.projectName);
           this.image = (ImageView) row.findViewById(R.id.listicon);
           this.peso = (TextView) row.findViewById(R.id.Name);
        }

    }
     
    
    
    /**
     * Renders one card per item and gives each a click action that plays its video.
     */
    public class CustomAdapter extends BucketListAdapter3<String>{
    	private Activity mActivity;
		private List<String> items,links,infos,images ;

		public CustomAdapter(Activity ctx, List<String> elements,List<String> links, List<String> info,List<String> images) {
			super(ctx, elements, links, info,images);
			 mActivity = ctx;
			 items = elements;
			 this.links = links;
			 infos = info;
			 this.images = images;
			 // Replaces the loader the base constructor created; thumbnails in getBucketElement
			 // load through this one.
			 imageLoader=new ImageLoader(ctx.getApplicationContext());
	        }
		@Override
		  protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
			 	// Inflated without a parent, since the base getView adds it to a frame.
			 	View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			 	ViewHolder holder = new ViewHolder(bucketElement);
	            bucketElement.setTag(holder);
	           
	            imageLoader.DisplayImage(image, position, holder.image);
	            holder.name.setText(currentElement);
	            holder.peso.setText(listinfos);
	    	
	            bucketElement.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	   			
	            	
	                   showMessage(currentElement);
	                   
	                   // PlayerView reads the id back from the "Value" extra; otherwise the id
	                   // completes a YouTube watch URL. Either way the interstitial is shown right
	                   // after the activity starts.
	                   if(install) {
						//Starting a new Intent
						Intent intent = new Intent(getActivity(), PlayerView.class);
								intent.putExtra("Value", listlinks);
                                 Utilities.log(listlinks);
                                startActivity(intent);
                                interstitial.show();
					} else {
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

   
}
