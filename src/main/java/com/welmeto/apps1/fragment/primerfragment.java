/*
 * Fetches a JSON list of videos for the position given to newInstance and shows it in a ListView,
 * one row per video with title, channel title and thumbnail. onCreate starts loading an
 * interstitial ad, and onCreateView finds the list and progress bar. onActivityCreated runs an
 * AsyncTask that downloads and parses on a worker thread, then builds CustomAdapter on the UI
 * thread. The two thread steps share data only through this fragment's fields. Tapping a row shows
 * its title as a toast, then opens the video by the install flag and shows the interstitial.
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

public class primerfragment
 extends Fragment
{
	private static final String ARG_POSITION = "position";    
	private static final String ARG_APP = "install";  
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	/**
	 * listnames, listlinks, listinfo and listimages are parallel lists, so index i in each refers
	 * to the same video.
	 */
	private ArrayList<String> listnames,listimages,listlinks,listinfo,listitems;
	private InterstitialAd interstitial;
	String link;
	boolean install;
	String linken;
	String number;
	private ListView cardList;
	AdView mAdView;
	/**
	 * Set in doInBackground to the number of pieces from splitting the response on the quoted
	 * snippet key. Text with two such keys and more text after the last one splits into three
	 * pieces, so cont becomes 3.
	 */
	int cont=-1;
    String[] season = null;  
	 String[] series=null;
	private ProgressBar progress;  
	String srt; 
	    private Fragment mContent;  	  
	public primerfragment(){}
	/**
	 * Position and install go into the argument bundle rather than fields, so they survive the
	 * fragment being recreated and are read back in doInBackground.
	 */
	public static primerfragment newInstance(int position,boolean install) 
	{    
		primerfragment f = new primerfragment();    
		Bundle b = new Bundle();    
		b.putInt(ARG_POSITION, position);    
		b.putBoolean(ARG_APP, install);   
	        f.setArguments(b);       
	          
	        return f;    
	}    
public View onCreateView(LayoutInflater inflater, ViewGroup container,   
	        Bundle savedInstanceState) {    
	       View v = inflater.inflate(R.layout.play_listview, container, false);   
	        
	          
			cardList = (ListView) v.findViewById(R.id.card_list);   
			progress=(ProgressBar)v.findViewById(R.id.progressBar); 
	          
	        return v;  
	}  
	
	private void showMessage(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
@Override  
  public void onActivityCreated(Bundle savedInstanceState)   
{    
	       super.onActivityCreated(savedInstanceState); 
	       
	       AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() 
	       {

	    	   
	           @Override
			protected Long doInBackground(String[]... params) {  
	
	        	   // The position must be a valid index into Ipsum.data, or this throws on the
	        	   // worker thread.
	        	   link=Ipsum.data[getArguments().getInt(ARG_POSITION)]; 
	        	   
	        	   install=getArguments().getBoolean(ARG_APP);
	        	   	// The lists are created new on each run, so running the task again replaces
	        	   	// the rows instead of adding to them.
	        	   	listnames=new ArrayList<String>(); 
	    	       listlinks=new ArrayList<String>();  		
	    	       listinfo=new ArrayList<String>(); 	
	    	       listimages=new ArrayList<String>(); 
	    		      
	    			// The request URL is the link with the key text appended, and the whole
	    			// response body becomes one string.
	    			srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
	    					
	    				try {
									
	    					// If the response is not a JSON object, the outer catch leaves all
	    					// four lists empty and the list shows no rows.
	    					JSONObject json=new JSONObject(srt);	
	    					series = srt.split("\"snippet\"");
	    					cont=series.length;
	    					number=String.valueOf(cont);
	    					JSONArray array= json.getJSONArray("items");
	    				     // The loop bound comes from that text count, not from array.length.
	    				     // An item that raises a JSONException is skipped, and the other rows
	    				     // stay in the lists.
	    				     for(int x=0;x<cont;x++){
	    				         try {
	    				         JSONObject videoDetail = array.getJSONObject(x);
	    				         JSONObject videoSnippet = videoDetail.getJSONObject("snippet");
	    				         String title = videoSnippet.getString("title");	    				        
	    				         JSONObject videoResourceID = videoSnippet.getJSONObject("resourceId");
	    				         String videoID = videoResourceID.getString("videoId");
	    				         String channelTitle = videoSnippet.getString("channelTitle");
	    				         JSONObject thumbs = videoSnippet.getJSONObject("thumbnails");
	    				         JSONObject medium = thumbs.getJSONObject("medium");
	    				         String thumbnail = medium.getString("url");
	    				         // Every field is read before the first add, so a failing item
	    				         // adds to none of the lists and the four lists keep equal
	    				         // lengths.
	    				         listnames.add(title);
	    				         listlinks.add(videoID);
	    				         listinfo.add(channelTitle);
		    				     listimages.add(thumbnail);
		    				     } catch (JSONException e) {
		    				         e.printStackTrace();
		    				     }
		    				     
	    				     }
						    				     					 
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}				   	 
		         // onPostExecute ignores the result and reads the lists from the fields.
		         return null;
	    }  
	           
	   @Override
	   protected void onPreExecute() {
	       // This runs on the UI thread before the fetch. progress refers to the bar from this
	       // fragment's view.
	       progress.setVisibility(View.VISIBLE);
	       cardList.setVisibility(View.GONE);
	   } 
	    @Override
	    public void onProgressUpdate(Long ... value) {
	    	 
	    }
	    @Override
        protected void onPostExecute(Long result) { 
		       
	        // If the fragment is detached by the time the fetch ends, no adapter is built and the
	        // progress bar is left showing.
	        if (getActivity() == null) return;
	        // The adapter receives these same list objects, not copies of their contents.
	        adapter =new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);   
	           
	        adapter.enableAutoMeasure(130f);  
	          
	            
		       cardList.setAdapter(adapter);  
		       cardList.setVisibility(View.VISIBLE);
		       progress.setVisibility(View.GONE);
        }
	    	};task.execute();
	    
}
    /**
     * mContent is restored from the saved state before super.onCreate, and only when there is
     * saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);    
        // The ad load starts here, well before any row can be tapped, so it has time to finish.
        interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		
}

    
   	/**
   	 * Only name, image and peso are looked up in the row view, and the other fields stay null.
   	 */
   	class ViewHolder {  
   		public TextView   name = null;  
   	    public TextView   calidad = null;  
   	    public TextView tiempo=null;  
   	    public TextView   peso = null;  
	    public ImageView image=null; 
   	    public ImageView  app_icon =null;  
   	 private ImageButton download;
   	 public LinearLayout rowlayout;
	    ViewHolder(View vista) {  
   	      name =  (TextView) vista.findViewById(R.id.projectName); 
   	      image=(ImageView)vista.findViewById(R.id.listicon);   
   	      peso =  (TextView) vista.findViewById(R.id.Name);
	     }  
   	    
	    }  
    
    /**
     * Keeps references to the fragment's four lists. Its constructor also sets the fragment's
     * imageLoader field, which getBucketElement uses for thumbnails.
     */
    public class CustomAdapter extends BucketListAdapter3<String>  
    {  
    	private Activity mActivity; 
    	private List<String> items,links,infos,images; 
    	
    	public CustomAdapter(Activity context,List<String> pElementos,List<String> plinks,List<String> pinfo,List<String> pimages) 
    	{  
    		super(context, pElementos,plinks,pinfo,pimages);  
    		
    		mActivity=context;  
    		items=pElementos;  
    		links=plinks;
    		infos=pinfo;
    		images=pimages;
    		imageLoader=new ImageLoader(context.getApplicationContext()); 
    		
    	}  
    @Override  
    protected View getBucketElement(int position,String pElemento,String plinks,String  pinfo,String pimages) 
    {  
    	// A new row view is inflated on every call, and the holder set as its tag is not read back
    	// here.
    	View vista = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);  
    	
    	ViewHolder holder = new ViewHolder(vista);  
    	
        vista.setTag(holder);  
    	
        // The row position is passed to the loader together with the thumbnail URL and the target
        // view.
        imageLoader.DisplayImage(pimages,position, holder.image);
        holder.name.setText(pElemento);  
        holder.peso.setText(pinfo);
	   		
   		  
    	vista.setOnClickListener(new View.OnClickListener() { 
    		
    @Override
	  	public void onClick(View v) {  			  				     
    	showMessage(pElemento); 
   	if (install){   		 
	Intent intent = new Intent(getActivity(), PlayerView.class);
	intent.putExtra("Value", plinks); 
	Utilities.log(plinks);
	startActivity(intent);
	// The interstitial is shown after the new activity is started, in both branches.
	interstitial.show();}
	else{
		  Intent i = new Intent(Intent.ACTION_VIEW);				
		  i.setData(Uri.parse("https://www.youtube.com/watch?v="+plinks));
		  Utilities.log(plinks);
		  startActivity(i);	
		  interstitial.show();
	}
  		}      	  		


    });		 
	   		  		
   	return vista;  		
   }    
    }    
}
