/*
 * Shows a list of videos for one page. onActivityCreated starts a background task that downloads
 * JSON from the Ipsum.data entry at the page's position. The task gathers a title, video id,
 * channel title and thumbnail URL for each item into four index-aligned lists, then hands them to
 * CustomAdapter on the UI thread. The worker thread fills the fragment fields, and onPostExecute
 * reads them only after the task finishes, so onCreateView must bind cardList and progress first.
 * Tapping a row opens the video in PlayerView or through a YouTube watch URL, depending on the
 * install flag, and then shows the interstitial loaded in onCreate.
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

public class FirstFragment119 extends Fragment{

	 /**
	  * Argument keys: newInstance writes them and doInBackground reads them back.
	  */
	 private static final String ARG_POSITION = "position";
	 private static final String ARG_APP = "install"; 
	 private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	 private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	 private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	 private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	 private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
 	AdView mAdView;
	  private Fragment mContent;
	  private ListView cardList;
	  String link;
    boolean install;
	  /**
	   * Stays -1 until the background task sets it from the split count.
	   */
	  int cont = -1;

	  /**
	   * Each CustomAdapter constructor assigns this, and getBucketElement uses it to put
	   * thumbnails into rows.
	   */
	  public ImageLoader imageLoader;

	  private CustomAdapter adapter;


	  private ProgressBar progress;
	  private ArrayList<String> listitems;
	  /**
	   * These four lists are rebuilt in doInBackground and stay index-aligned: entry i of each
	   * belongs to the same item.
	   */
	  private ArrayList<String> listimages;
	  private ArrayList<String> listlinks;
	  private ArrayList<String> listnames;
	  String linken;
	  String[] season;
      /**
       * Created and loaded in onCreate, then shown after each row tap.
       */
      private InterstitialAd interstitial;
	  String number;
	  private ArrayList<String> listinfo;
	  String srt;
	  String[] series=null;
	  /**
	   * Factory method for this fragment class. Constructs a new fragment for the given page number.
	   */
	  public static FirstFragment newInstance(int position, boolean install) { 
		  // Puts position and install into a Bundle under ARG_POSITION and ARG_APP and attaches it
		  // with setArguments before returning.
		  FirstFragment f = new FirstFragment();
	    Bundle b = new Bundle();
	    
	    b.putInt(ARG_POSITION, position);
	    b.putBoolean(ARG_APP, install);
	    f.setArguments(b);

	    return f;
	  }
	  
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		  // attachToRoot is false because the fragment manager adds the returned view itself. Both
		  // child views are kept in fields for the task's UI callbacks.
		  View v = inflater.inflate(R.layout.play_listview, group, false);
			
			cardList = (ListView) v.findViewById(R.id.card_list);
			progress = (ProgressBar) v.findViewById(R.id.progressBar);
			 
		return v;
	  }
	  private void showMessage(String text) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			} 
	  public void onActivityCreated(Bundle savedInstanceState) {
		    super.onActivityCreated(savedInstanceState);
		    // Each call starts a new task. onPreExecute hides the list behind the progress bar,
		    // doInBackground fetches and parses, and onPostExecute swaps them back once the
		    // adapter is set.
		    new AsyncTask<String[], Long, Long>()
			  {
								@Override		  		
								protected Long doInBackground(String[]... params) 
								{
									// The position indexes Ipsum.data directly, so it must be
									// inside that array's bounds or this line throws.
									link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
								    install = getArguments().getBoolean(ARG_APP);
									// Fresh lists on each run, so a repeated task never appends to
									// an earlier result.
									listnames = new ArrayList<String>();
									listlinks = new ArrayList<String>();
									listinfo = new ArrayList<String>();
									listimages = new ArrayList<String>();
							        // The blocking network read runs on the worker thread. The
							        // request URL is the Ipsum link with the fixed suffix
							        // appended.
							        srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));
									try
								    {
								      JSONObject root = new JSONObject(srt);
								      // cont counts "snippet" keys in the raw text; the loop
								      // bound is the array length. For example, three
								      // occurrences split into four pieces, so cont = 4.
								      series = srt.split("\"snippet\"");
								      cont = series.length;
								      number = String.valueOf(cont);
								      JSONArray jsonArray = root.getJSONArray("items");
			                         
								      // Each entry of items must hold snippet.title,
								      // snippet.resourceId.videoId, snippet.channelTitle and
								      // snippet.thumbnails.medium.url.
								      for (int x = 0; x < jsonArray.length(); x++) {
										  try {
										  // All four values are read before any list is written,
										  // so an item that lacks a key is skipped by the inner
										  // catch and the lists stay aligned. For example, five
										  // items where the third has no thumbnails give four
										  // entries per list.
										  JSONObject snippet = jsonArray
					                    			      .getJSONObject(x)
					                    			      .getJSONObject("snippet");
										  String title = snippet.getString("title");
										  String videoId = snippet.getJSONObject("resourceId").getString("videoId");
										  String channelTitle = snippet.getString("channelTitle");
										  String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
											listnames.add(title);
											listlinks.add(videoId);
										    listinfo.add(channelTitle);
										    listimages.add(thumbnail);
										  } catch (JSONException itemException) {
											  itemException.printStackTrace();
										  }
										  
								      }
								    }
								    catch (JSONException e)
								    {
								      // Invalid JSON or a missing items array leaves the lists
								      // empty, so onPostExecute still builds an adapter, just with
								      // no rows.
								      e.printStackTrace();
								    }
													
						
							
								
								return null;
								}		   		  
								@Override 
								protected void onPreExecute() 
								{
										
									progress.setVisibility(View.VISIBLE);
									cardList.setVisibility(View.GONE);
								
								}
								@Override
								public void onProgressUpdate(Long... value)
								{
													
								}
								@Override
								protected void onPostExecute(Long result) 
								{	
				             				       
								// If the fragment was detached during the download, getActivity is
								// null and the views are left untouched.
								if (getActivity() == null) return;
								// The adapter gets the same list objects that doInBackground
								// filled.
								adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
								adapter.enableAutoMeasure(130);
								cardList.setAdapter(adapter);
				                cardList.setVisibility(View.VISIBLE);
				                
								progress.setVisibility(View.GONE);

								
	
		 
					
								}
			  }.execute();	
  }
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    // On re-creation, the fragment saved under "mContent" is fetched back through the
	    // activity's fragment manager, which needs getActivity to be non-null here.
	    if (savedInstanceState != null) {
	      mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    }

	    super.onCreate(savedInstanceState);
		 
		//create the interstitial
        interstitial = new InterstitialAd(getActivity());
        // The ad unit id comes from the string resource ad_dev1, and this method makes one load
        // request.
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
                      
		
		//create the request
          AdRequest adRequest = new AdRequest.Builder().build();
		  
		//star loading the ad
          interstitial.loadAd(adRequest);  
	  }

	  /**
	   * Passes the four parallel lists to BucketListAdapter3, which supplies the values at one
	   * position to getBucketElement. The lists are kept as fields, but rows are built from the
	   * arguments.
	   */
	  public class CustomAdapter extends BucketListAdapter3<String>
	  {
		    private List<String> items;
		    private List<String> links;
			 private List<String> infos;
			 private List<String> images;
		    private Activity mActivity;
			
		    public CustomAdapter(Activity context, List<String> objects,List<String> objects2,List<String> objects3,List<String> objects4)
		    {
		    	super(context, objects,objects2,objects3,objects4);
		    	this.mActivity = context;
		    	this.items = objects;
				this.links = objects2;
				this.infos = objects3;
				this.images = objects4;
				// Each new adapter replaces the fragment's imageLoader.
				imageLoader = new ImageLoader(context.getApplicationContext());
		    	
		    }

		    @Override
		    protected View getBucketElement(final int position, final String currentElement, final String listlinks,final String listinfos,final String image)
		    {
			      // A fresh row is inflated on every call, and no earlier view is reused. Inside
			      // this method listlinks is the single video id parameter, not the fragment's
			      // list.
			      View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			      ViewHolder holder = new ViewHolder(bucketElement);
				bucketElement.setTag(holder);
				imageLoader.DisplayImage(image, position, holder.image);
		        holder.name.setText(currentElement);
				// The peso view shows the channel title.
				holder.peso.setText(listinfos);
				bucketElement.setOnClickListener(new View.OnClickListener() {
	            	    @Override
	            	    public void onClick(View v) {
	            	    	
	    	        	showMessage(currentElement);  
	                      	    if(install==true)
	            	    	{
	                     	Intent Play = new Intent(getActivity(), PlayerView.class);
	     		            Play.putExtra("Value", listlinks);
	     		            Utilities.log(listlinks);
	
						   startActivity(Play);
						   // The interstitial is shown after the new activity is started.
						   interstitial.show();
	            	    	}
	                        else
	                        	{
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
	   * Only name, image and peso are looked up; the other view fields stay null.
	   */
	  class ViewHolder
	  { 
		private ImageButton download;
	    public TextView name = null;
	    public TextView calidad = null;
	    public TextView tiempo = null;
	    public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;
	    ViewHolder(View base)
	    {
	      this.name = ((TextView)base.findViewById(R.id.projectName));
         this.image = ((ImageView)base.findViewById(R.id.listicon));
         this.peso = ((TextView)base.findViewById(R.id.Name));
		}
	  }
}
