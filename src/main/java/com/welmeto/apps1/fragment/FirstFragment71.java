/*
 * Shows a playlist from a JSON web response as a list, and opens a video when a row is tapped.
 * onActivityCreated starts an AsyncTask. Its background step fills four parallel lists (titles,
 * video ids, channel titles, thumbnail URLs) in matching order, and onPostExecute wraps them in
 * CustomAdapter on the UI thread. The position and install arguments decide which URL is fetched
 * and how a tapped row opens its video. onCreate loads an interstitial ad, which the row click
 * handler shows after starting the video.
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

public class FirstFragment71 extends Fragment {
	
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	
	private ListView cardList;
	private CustomAdapter adapter;	
	/**
	 * Each instance keeps the bar from its own view.
	 */
	private ProgressBar progress;
		
	/**
	 * Number of pieces from splitting the raw response on the quoted "snippet" key, used as the
	 * loop bound; it stays -1 until a response parses.
	 */
	int cont=-1;
	 String link;
	 String linken;
	 String number;
	 String srt;
	 String [] series=null;
	 
	 String[] season;
	 private Fragment mContent;
	 
	 private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	 private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	 private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	 private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	 private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

	 /**
	  * Copied from the arguments on the background thread and read by every row's click handler to
	  * pick the in-app player or an external view intent.
	  */
	 boolean install;
	 
	 private ArrayList<String> listitems;
	 /**
	  * Parallel lists written on the background thread; index i of each belongs to the same
	  * playlist item, and the adapter relies on that alignment.
	  */
	 private ArrayList<String> listnames, listlinks, listinfo, listimages;
	 public ImageLoader imageLoader;

	 //Espacio de anuncios
	 AdView mAdView;
	 private InterstitialAd interstitial;
	 
	    /**
	     * Stores position and install in the arguments bundle under the same keys that
	     * doInBackground reads back.
	     */
	    public static FirstFragment newInstance(int position,boolean install) {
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
	        // The layout must contain card_list and progressBar; the AsyncTask callbacks
	        // dereference both without null checks.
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
	    	
	    	// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
	    	// thread, so the fragment fields act as the hand-off between them.
	    	new AsyncTask<String[], Long, Long>() {
				
				@Override
				protected Long doInBackground(String[]... params) {
					// The position argument indexes Ipsum.data, so it must lie within that array
					// or this throws on the worker thread.
					link=Ipsum.data[getArguments().getInt(ARG_POSITION)]; 
					install=getArguments().getBoolean(ARG_APP); 
					listnames= new ArrayList<String>();
		    		listlinks= new ArrayList<String>();
		    		listinfo= new ArrayList<String>();
		    		listimages= new ArrayList<String>();
		    		// The request URL is the chosen entry with a fixed suffix appended, and the
		    		// whole body is read into srt before parsing.
		    		srt=Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));	
		    		try {
		    			  JSONObject json = new JSONObject(srt);		    				    	
		    			  // Splitting yields one more piece than there are occurrences of the key,
		    			  // so three "snippet" keys give cont = 4.
		    			  series=srt.split("\"snippet\"");		    			 		    			 
				    	  cont=series.length;
		    			  number=String.valueOf(cont);
		    			  JSONArray jsonArray = json.getJSONArray("items");	 
		    		      // x runs from 0 to cont - 1 over the items array; asking for an index
		    		      // the array lacks throws JSONException, which the inner catch absorbs
		    		      // like any other bad item.
		    		      for(int x = 0; x < cont; x++) {
		    		        // Each item needs snippet.title, resourceId.videoId, channelTitle and
		    		        // thumbnails.medium.url. A missing key throws and only that item is
		    		        // skipped.
		    		        try {
		    		        JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet"); 		    		     
		    		        String title=snippet.getString("title");		    		              		    		        
		    		        String videoId= snippet.getJSONObject("resourceId").getString("videoId");		    		        
		    		        String channelTitle = snippet.getString("channelTitle");
		    		        String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
		    		        
		    		        listnames.add(title);
		    		        listlinks.add(videoId);
		    		        listinfo.add(channelTitle);
		    		        listimages.add(thumbnail);
		    		        } catch (JSONException e) {
		    		        e.printStackTrace();
		    		        }
		    		        
		    		      } 		    		      		    		      
		    		    } catch (JSONException e) {
		    		    e.printStackTrace();
		    		    }
		    		  		    		  		    	  		    	  
					return null;
				}
				
				@Override
				protected void onPreExecute() {
					// The list is hidden while the spinner shows, and onPostExecute reverses both.
					progress.setVisibility(View.VISIBLE);
					cardList.setVisibility(View.GONE);
				}
				
				@Override
				public void onProgressUpdate(Long... value) {
					
				}
				
				@Override
				protected void onPostExecute(Long result) {
					
					// The fragment may have been detached while the request ran; without an
					// activity the adapter cannot be built, so the spinner is left as is.
					if (getActivity() == null) {
						return;
					}
					// Argument order maps names, video ids, channel titles and thumbnails to the
					// constructor's elements, elements3, elements5 and elements7.
					adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
					adapter.enableAutoMeasure(130);
					cardList.setAdapter(adapter);
					cardList.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);							
				}
			}.execute();	// End Async Task	   	    	 			
	    }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	// The saved fragment is looked up before super.onCreate, using the "mContent" key.
	    	if (savedInstanceState != null)	{
	    		mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    	}
	    	super.onCreate(savedInstanceState);
	    	// Loading starts at creation so the ad has time to arrive before the first row tap
	    	// calls show().
	    	interstitial = new InterstitialAd(getActivity());
	    	interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));	    	
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
	    }
	    
	    public class CustomAdapter extends BucketListAdapter3<String> {
	    	
	    	private Activity mActivity;
	    	private List<String> items, posters, infos, links;
	    	
	    	/**
	    	 * The lists are stored by reference, not copied.
	    	 */
	    	public CustomAdapter(Activity ctx, List<String> elements,
	    			List<String> elements3, List<String> elements5, List<String> elements7) {
	    		super(ctx, elements, elements3, elements5, elements7);
	    		mActivity = ctx;
	    		items = elements;
	    		links = elements3;	    		
	    		infos = elements5;
	    		posters = elements7;
	    		// Replaces the fragment-wide imageLoader each time an adapter is built.
	    		imageLoader=new ImageLoader(ctx.getApplicationContext());
	    	}
	    	
			@Override
			protected View getBucketElement(final int position, final String currentElement,
							final String listlinks, final String listinfos, final String image) {
				LayoutInflater inflater = mActivity.getLayoutInflater();
				// A fresh row is inflated on every call, with no view reuse, and its holder is
				// attached as the tag.
				View bucketElement = inflater.inflate(R.layout.play_giditem, null);
				ViewHolder holder = new ViewHolder(bucketElement);
				bucketElement.setTag(holder);
				// The row position is passed along with the URL and target view.
				imageLoader.DisplayImage(image, position, holder.image);
				holder.name.setText(currentElement);				
				holder.peso.setText(listinfos);				  
				
				bucketElement.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showMessage(currentElement);
						// listlinks here is the row's video id parameter, which hides the
						// fragment's list field of the same name.
						if (install) {
							Intent i = new Intent(getActivity(),PlayerView.class);
	    	            	i.putExtra("Value", listlinks);
	    	            	Utilities.log(listlinks);
	    	            	startActivity(i);
	    	            	// The ad is shown after the video activity has been started.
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
	    
	    class ViewHolder {
	        public TextView name = null;
	        public TextView calidad = null;
	        public TextView tiempo = null;
	        public TextView peso = null;
	        public ImageView image = null;
	        private ImageButton download;
	        public LinearLayout rowlayout;
	        public ImageView app_icon = null;
	        /**
	         * Only name, image and peso are bound; peso shows the channel title, and the other
	         * fields stay null.
	         */
	        ViewHolder(View row) {
	            this.name = (TextView) row.findViewById(R.id.projectName);            
	            this.image = (ImageView) row.findViewById(R.id.listicon);
	            this.peso = (TextView) row.findViewById(R.id.Name);	            
	        }
	    }
}
