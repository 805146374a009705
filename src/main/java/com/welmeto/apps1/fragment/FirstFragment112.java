/*
 * Shows one playlist as a list of video rows. The fragment's arguments pick an entry of Ipsum.data
 * as the request URL. A background task downloads the response and parses each item into four
 * lists: title, video id, channel title and medium thumbnail URL. An item that lacks one of those
 * fields is skipped instead of ending the parse. The UI thread then builds CustomAdapter from the
 * lists. A row tap opens the video in PlayerView or at a YouTube watch URL, depending on the
 * "install" argument, and then shows an interstitial loaded in onCreate.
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

public class FirstFragment112 extends Fragment {
    /**
     * Holds the number of pieces from splitting the response on "snippet"; it stays -1 if the
     * response text is not a JSON object.
     */
    int cont = -1;
    String number;
    /**
     * Copied from the ARG_APP argument by the background task and read on each row click; false
     * until that task runs.
     */
    boolean install;
 
    private InterstitialAd interstitial;
    AdView mAdView;
    private Fragment mContent;
    
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
   private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install"; 
    
    private ProgressBar progress;
    private ListView cardList;
    String link;
    String linken;
    String[] season;
    private CustomAdapter adapter;
    private ArrayList<String> listitems;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
	private ArrayList<String> listnames;
    
    /**
     * Writes the position and install flag under ARG_POSITION and ARG_APP, the keys doInBackground
     * reads back; arguments survive re-creation of the fragment by the framework.
     */
    public static FirstFragment newInstance(int position, boolean installed) {
    	FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);

        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {

        // The view is not attached here because the framework attaches what this method returns;
        // the list and progress bar must be found now, since onPreExecute uses them right after
        // onActivityCreated.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        // progress belongs to this instance's own view.
        progress = (ProgressBar) v.findViewById(R.id.progressBar);     
        return v;
    }

    
  /**
   * Short toast with the given text; row clicks pass the row title.
   */
  private void showMessage(String ctx) {
  Toast.makeText(getActivity(), ctx, Toast.LENGTH_SHORT).show();
  }
    /**
     * Response body as text, used both for the JSON parse and for the "snippet" split.
     */
    String srt;
     String [] series = null;
     
      
     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
             super.onActivityCreated(savedInstanceState);
                     
             // doInBackground does the request and parsing off the main thread; onPreExecute and
             // onPostExecute run on the UI thread around it.
             new AsyncTask<String[], Long, Long>(){
            	
                             @Override
                             protected Long doInBackground(String[]...params){
                            	 // If ARG_POSITION is out of range for Ipsum.data, this throws
                            	 // ArrayIndexOutOfBoundsException on the background thread.
                            	 link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                            	 install = getArguments().getBoolean(ARG_APP);
                                 // New lists on every run, made before the request, so
                                 // onPostExecute always receives non-null lists even when parsing
                                 // fails.
                                 listnames = new ArrayList<String>();    
                                 listlinks = new ArrayList<String>();
                                 listinfo = new ArrayList<String>();     
                                 listimages = new ArrayList<String>();
                                 // the API key is appended to the playlist request URL
                                 srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));
                                 try {
                       
                            JSONObject root = new JSONObject(srt);
                            // the number of "snippet" splits bounds the loop below
                            series = srt.split("\"snippet\"");
                            cont = series.length;
                            number = String.valueOf(cont);
                            // Failing to read "items", or getJSONObject(x) failing on an index
                            // that is out of range, throws to the outer catch and ends the loop;
                            // items already added are kept.
                            JSONArray jsonArray = root.getJSONArray("items");
                           for (int x=0; x<cont;x++){
                            // here we get items in an array
                            JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet");
                            // A missing title, videoId, channelTitle or medium thumbnail URL in
                            // one item is caught here: only that item is skipped and the loop
                            // moves on.
                            try {
                            String title = snippet.getString("title");
                            String videoId = snippet.getJSONObject("resourceId").getString("videoId");
                            String channelTitle = snippet.getString("channelTitle");
                            String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"); 
                          
                            // The four adds run only after all four reads succeed, so the lists
                            // keep equal length and index i refers to the same item in each.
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
                                     // The list stays hidden behind the progress bar until
                                     // onPostExecute has set its adapter.
                                     progress.setVisibility(View.VISIBLE);
                                     cardList.setVisibility(View.GONE);
                             }
                             @Override
                             public void onProgressUpdate(Long ...values) {
                             } 
                             @Override
                             protected void onPostExecute(Long result) {
                                     // No activity means the fragment was detached during the
                                     // download; the adapter needs an Activity, so the result is
                                     // dropped.
                                     if (getActivity() == null) {
                                             return;
                                     }
                                     // The adapter is built on the UI thread from the very lists
                                     // the background task filled.
                                     adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                                     adapter.enableAutoMeasure(130);
                                     cardList.setAdapter(adapter);
                                     cardList.setVisibility(View.VISIBLE);
                                     progress.setVisibility(View.GONE);

                                             }
                     }.execute();
     }
 
        @Override
      public void onCreate(Bundle savedInstanceState) {
	        if (savedInstanceState != null) {
	            // The fragment stored under "mContent" is restored before super.onCreate.
	            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	        }

		super.onCreate(savedInstanceState);
		// Loading starts at creation so the ad can be ready by the first row click, which calls
		// show() after starting the video.
		interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	    AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
    }
    
    
    /**
     * The constructor finds projectName, listicon and Name; the other fields are not set here and
     * remain null.
     */
    class ViewHolder{
        public TextView name=null;
        public TextView calidad=null;  
        public TextView tiempo=null;  
        public TextView peso=null;  
        public ImageView image=null;
        public ImageView app_icon=null;  
    	public LinearLayout rowlayout;
    	private ImageButton download;
    	

        ViewHolder(View row){  
        	            
                name=(TextView)row.findViewById(R.id.projectName);
                image=(ImageView)row.findViewById(R.id.listicon);
                peso = (TextView)row.findViewById(R.id.Name); 
              
    
         }
           
         }
        

    
   	/**
   	 * One loader for all rows, replaced whenever a CustomAdapter is constructed.
   	 */
   	public ImageLoader imageLoader;
   	
      public class CustomAdapter extends BucketListAdapter3<String> {
          private Activity mActivity;
          private List<String> items;
          private List<String> links;
          private List<String> infos;
          private List<String> images;


          
          /**
           * Hands the four lists to the base adapter and keeps references to those same list
           * objects, not copies.
           */
          public CustomAdapter(Activity ctx, List<String> elements, List<String> tapables, List<String> info, List<String> imageinfo) {
              super(ctx, elements, tapables, info, imageinfo);
              mActivity = ctx;
              items = elements;
              links = tapables;
              infos = info;
              images = imageinfo;
         
         	 imageLoader=new ImageLoader(ctx.getApplicationContext());


          }
          

          @Override
          protected View getBucketElement(final int position, final String currentElement, final String listlinks, String listinfos, String image) {
              
        	  final ViewHolder holder;    	
        	  
        	        	  
              // Every call inflates a fresh row with no parent and reuses no earlier view; the
              // holder is then saved as the row's tag.
              View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
              holder = new ViewHolder(bucketElement);  
              bucketElement.setTag(holder);
              
              // Displays the row's thumbnail URL in listicon, passing the row position as well.
              imageLoader.DisplayImage(image, position, holder.image);
              holder.name.setText(currentElement);
              holder.peso.setText(listinfos);
                 

	              // The final title and video id parameters are captured here, so each row's
	              // listener opens that row's video.
	              bucketElement.setOnClickListener(new View.OnClickListener() {
	                  @Override
	                  public void onClick(View arg0) {
	                	  
	                      final String link = listlinks;
	                      final String name = currentElement;
	                      
	                      showMessage(name);
	                      
	                      // When install is true, the video plays in PlayerView; otherwise any app
	                      // that handles the watch URL opens it.
	                      if (install == true) {
	                    	   
	                    	  Intent intent = new Intent(getActivity(), PlayerView.class);
                                
	                           // The video id travels to PlayerView under the "Value" key.
	                           intent.putExtra("Value", link);
	                           Utilities.log(link);	                    	 
	                           
	                           startActivity(intent);
	                           interstitial.show();  
	                            
	                    }
	                  
	                      else {
	                    	  
		                      Intent watchIntent = new Intent(Intent.ACTION_VIEW); 
		      				  // The video id is appended to the watch URL, so id "abc123" yields a
		      				  // URL ending in "watch?v=abc123".
		      				  watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + link));                                  
							  Utilities.log(link);
		  
		                      
		                      startActivity(watchIntent);
		                      // Both branches show the interstitial right after starting the video
		                      // activity.
		                      interstitial.show();
		                      
	                      }
	                      
	                      }
	              });
	              
              return bucketElement;
          }         
    
      }
    }
