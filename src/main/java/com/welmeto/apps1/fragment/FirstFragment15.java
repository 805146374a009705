/*
 * Shows a list of videos for one entry of Ipsum.data. onCreate prepares an interstitial ad, and
 * onCreateView inflates the list and progress bar. onActivityCreated then starts a background task
 * that fetches JSON from the chosen link and fills four parallel lists: title, video id, channel
 * title and thumbnail URL. Back on the UI thread, the task hands those lists to CustomAdapter. A
 * row click opens either PlayerView or a YouTube watch URL, depending on the install flag, and
 * then shows the interstitial. The task, adapter and click handlers share the list fields, the
 * install flag and the ad.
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

public class FirstFragment15 extends Fragment {
	private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
	private ProgressBar progress;
	public ImageLoader imageLoader; 
	String srt;
	private static final Pattern hrefP     = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP     = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP     = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP     = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP     = Pattern.compile("\"duration\":\"(.+?)\"");
	private ListView cardList;
    AdView mAdView;
	private InterstitialAd interstitial;
	private Fragment mContent;
	String[] season;
	boolean install;
	String link;
	String linken;
	String number;
	int cont = -1;

	String[] series=null;

	/**
	 * Stores position and install in the arguments bundle, which is kept across fragment
	 * recreation; doInBackground reads both back from there.
	 */
	public static FirstFragment15 newInstance(int position, boolean install) {
		  FirstFragment15 f = new FirstFragment15();
		  Bundle b = new Bundle();
		  b.putInt(ARG_POSITION, position);
	    b.putBoolean(ARG_APP, install);
		  f.setArguments(b);
		  return f;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	  // The list and progress bar are kept in fields because the task started later in
	  // onActivityCreated toggles their visibility.
	  View v = inflater.inflate(R.layout.play_listview, container, false);
	  cardList = (ListView) v.findViewById(R.id.card_list);
	  
	  progress=(ProgressBar) v.findViewById(R.id.progressBar);
	  
	
	return v;
	}
	
	
	  private void showMessage(String msg) {
		    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		   
		  }

	@Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  
	  // The task is executed with no parameters and returns null; its results travel through the
	  // fragment's list fields instead.
	  new AsyncTask<String[], Long, Long>()
	  {
		  
		  @Override
		  protected Long doInBackground( String[]... params ){
		// position indexes Ipsum.data, so it must lie within that array's bounds.
		link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
		  install = getArguments().getBoolean(ARG_APP);
		 
		  // The lists are created fresh before the request, so even when parsing fails
		  // onPostExecute receives empty, non-null lists.
		  listnames = new ArrayList<String>();
		  listlinks = new ArrayList<String>();
		  listinfo = new ArrayList<String>();
		  listimages = new ArrayList<String>();
		 

		  // Appends the literal key suffix to the link, passes the Network.Get result to
		  // Network.convertStreamToString, and keeps the text in srt.
		  srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));
			try
			{
				
				JSONObject obj=new JSONObject(srt);
				// series, cont and number count the pieces left after splitting the raw text on
				// the "snippet" key; a response containing it three times gives 4 pieces. The list
				// itself does not use them.
				series=srt.split("\"snippet\"");
				
				cont = series.length;
				number = String.valueOf(cont);
				 JSONArray array = obj.getJSONArray("items");
				 String title;
				 String videoId;
				 String channelTitle;
				 String thumbnails;
				 // Each item reads snippet.title, snippet.resourceId.videoId, snippet.channelTitle
				 // and snippet.thumbnails.medium.url. All four are read before any add, so index i
				 // refers to the same video in every list.
				 for (int e = 0; e < array.length(); e++)
			       { 
					  // This per-item catch skips only the malformed item; with five items where
					  // item 2 lacks a field, the lists end with 4 entries.
					  try {
					  JSONObject c = array.getJSONObject(e);
					 title =  c.getJSONObject("snippet").getString("title");
					 videoId = c.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
				  channelTitle = c.getJSONObject("snippet").getString("channelTitle");
					 thumbnails = c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
				     
				     
					  listnames.add(title);
					  listlinks.add(videoId);
					  listinfo.add(channelTitle);
					  listimages.add(thumbnails);
					  } catch (JSONException ex) { ex.printStackTrace(); }
				     
					}
			}
			catch(JSONException e){e.printStackTrace();}

		        return null;
		  }
		  
		  @Override
		  protected void onPreExecute() {
			  progress.setVisibility(View.VISIBLE);
			  cardList.setVisibility(View.GONE);
		      

		  }
		  
		  @Override
		  public void onProgressUpdate(Long... valores)
		  {

		  }
		  
		  @Override
		  protected void onPostExecute(Long bytes) {
		  
		      
			  // If the fragment was detached while loading, no activity exists to build the
			  // adapter, so the results are dropped and the progress bar stays visible.
			  if (getActivity() == null) return;
			  adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo,listimages);
		      adapter.enableAutoMeasure(130);
		      cardList.setAdapter(adapter);
		      
		      // Reverses the visibility set in onPreExecute.
		      cardList.setVisibility(View.VISIBLE);
		      progress.setVisibility(View.GONE);

			   
		  }
		  
		      }.execute();
		  } 

  
  /**
   * Looks up only name, image and peso by id; the remaining fields stay null.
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
	    
	    ViewHolder(View row) {
	      name = (TextView) row.findViewById(R.id.projectName);
	      image = (ImageView) row.findViewById(R.id.listicon);
	      peso  = (TextView) row.findViewById(R.id.Name);
	      
	      
	    }
	    
	  }
  
  private CustomAdapter adapter;
  private ArrayList<String> listitems;
  private ArrayList<String> listnames;
  private ArrayList<String> listlinks;
  private ArrayList<String> listinfo;
  private ArrayList<String> listimages;
 
/**
 * Keeps references to the same lists the task filled, not copies.
 */
public class CustomAdapter extends BucketListAdapter3<String> {
	  private Activity mActivity;
	  private List<String> items;
	  private List<String> links;
	  private List<String> infos;
	  private List<String> images;
	  
		  
		  public CustomAdapter(Activity activity, List<String> items, List<String> links, List<String> infos, List<String> images) {
	      super(activity, items, links, infos, images);
	      this.mActivity = activity;
		  this.items = items;
		  this.links = links;
		  this.infos = infos;
		  this.images = images;
		  // Replaces the fragment's imageLoader each time an adapter is built; getBucketElement
		  // uses that field.
		  imageLoader=new ImageLoader(activity.getApplicationContext());
	  }

	  /**
	   * Inflates a new row on every call with no view reuse, then fills in the title, channel text
	   * and thumbnail and wires the click. The listlinks parameter shadows the fragment's list
	   * field, and the click handler uses it as the video id.
	   */
	  @Override
	  protected View getBucketElement(final int position,  final String currentElement, final String listlinks, final String listinfos, String image) {
		  // make a new row view for this list view
		  View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
		  //Just as a reference.
		  ViewHolder holder=new ViewHolder(bucketElement);
        bucketElement.setTag(holder);
       
          imageLoader.DisplayImage(image, position, holder.image);
          holder.name.setText(currentElement);
          holder.peso.setText(listinfos);
          
          bucketElement.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Every click first toasts the title, in both branches.
  				showMessage(currentElement);
  				  // Create an Intent to play a video URL.
  				
  			      if(install == true){
  				      // install was read from the arguments in doInBackground; when it is true,
  				      // the video id goes to PlayerView as the "Value" extra.
  				      Intent play = new Intent(getActivity(), PlayerView.class);
  						play.putExtra("Value", listlinks);
  						Utilities.log(listlinks);
  				
  				      startActivity(play);
  				      interstitial.show();}
  				     else{
  						// Otherwise a view intent opens the watch URL, built by appending the id
  						// as its v query parameter.
  						Intent i = new Intent(Intent.ACTION_VIEW);
  						i.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
  						Utilities.log(listlinks);
  						startActivity(i);
  					// In both branches the ad is shown after the activity starts, which relies on
  					// onCreate having created and loaded it.
  					interstitial.show();
  					
  				     }
  			}
  		});
	  

		  return bucketElement;
	  }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Restores a saved fragment stored under "mContent"; this runs before super.onCreate and needs
    // getActivity() to be set.
    if (savedInstanceState != null) {
        mContent = getActivity().getSupportFragmentManager().getFragment(
                savedInstanceState, "mContent");
    }

      super.onCreate(savedInstanceState);
      // Each fragment gets one interstitial, loaded up front so it can be ready by the first
      // click.
      interstitial = new InterstitialAd(getActivity());
	     interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		  
	  	 interstitial.loadAd(new AdRequest.Builder().build());
	  	 // A new ad is requested after each close, so later clicks show a fresh ad instead of the
	  	 // one already used.
	  	 interstitial.setAdListener(new AdListener() {
	  	 	@Override
	  	 	public void onAdClosed() {
	  	 		interstitial.loadAd(new AdRequest.Builder().build());
	  	 	}
	  	 });
  }
  
 
}
