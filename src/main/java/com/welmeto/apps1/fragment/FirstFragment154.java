/*
 * Loads one playlist-style JSON feed chosen by list position and shows its videos in a ListView. A
 * background task fetches the text, walks the "items" array, and fills parallel lists of titles,
 * videoIds, channel titles and thumbnail URLs. The UI thread then wraps these in CustomAdapter.
 * Each row's click handler uses the install flag from the arguments to either open PlayerView or
 * launch a youtube.com watch link, then shows the interstitial loaded in onCreate. The task's
 * callbacks depend on onCreateView having already found the progress bar and list.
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

public class FirstFragment154 extends Fragment {
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;
	
	private ArrayList<String> listinfo;
	
	private ArrayList<String> listimages;

    String link;
    String linken;
    String srt;
    boolean install;
	AdView mAdView;
	String[] season;

	int cont = 0 - 1;
	private 	CustomAdapter adapter;
	private ProgressBar progress;
	private	ListView cardList;
	private Fragment mContent;
	
    String number;
    
	private InterstitialAd interstitial;
    
    /**
     * Stores the position and install flag in a Bundle under ARG_POSITION and ARG_APP;
     * doInBackground reads both back from getArguments(). The instance created here is a
     * FirstFragment.
     */
    public static FirstFragment newInstance(int position, boolean install) {
       FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);
        return f;
    }
 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment manager;
        // cardList and progress are kept for the loading task to toggle.
        View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }    
    
    public ImageLoader imageLoader; 
	String[] series = null;
    private void showMessage(String msg)
    {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Starts the download once the activity exists, so getArguments() and getActivity() are
     * available to the task.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>() {
			
			@Override
			protected Long doInBackground(String[]... params) {
				// Ipsum.data is indexed by the position argument to get the request URL; new empty
				// lists are assigned before anything is parsed.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install= getArguments().getBoolean(ARG_APP);
				listnames  = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				
				
			    // Network.Get opens the request for the URL with the suffix appended, and
			    // convertStreamToString reads the full body into srt.
			    srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));
				
			    
			    
				try {
					
					JSONObject root = new JSONObject(srt);
					
					 // The loop count is taken from splitting srt on the quoted "snippet" key: for
					 // example, text with two such keys and more text after them gives 3 pieces,
					 // so cont is 3.
					 series = srt.split("\"snippet\"");
					
					cont = series.length;
					
					number = String.valueOf(cont);
					JSONArray jsonArray = root.getJSONArray("items");
					
					// Each iteration reads title, resourceId.videoId, channelTitle and
					// thumbnails.medium.url from items[x].snippet, adding one value to each list
					// so the four lists stay the same length.
					for(int x = 0; x < cont; x++)
					{
						JSONObject jObject = jsonArray.getJSONObject(x);

					    JSONObject mIntermediate = jObject.getJSONObject("snippet");
					    String title = mIntermediate.getString("title");
					    
					    JSONObject AfterResourceID = mIntermediate.getJSONObject("resourceId");

					    String link = AfterResourceID.getString("videoId");
					    
					    String creator = mIntermediate.getString("channelTitle");
					    
					    JSONObject sub = mIntermediate.getJSONObject("thumbnails");
					    JSONObject medium = sub.getJSONObject("medium");
					    
					    String image = medium.getString("url");
					    
					    listnames.add(title);
					    listlinks.add(link);
					    listinfo.add(creator);
					    listimages.add(image);
					}
				}
				catch (JSONException e) {
					// A JSONException from any step stops parsing; whatever was appended before it
					// is kept and passed to the adapter.
					e.printStackTrace();
				}

				
				
				
				return null;
			}
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the background work, so the list is hidden while
				// loading.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}          

			@Override
			protected void onPostExecute(Long result)
			{
				// Returns early when the fragment no longer has an Activity, since the adapter and
				// the ImageLoader need one.
				if (getActivity() == null) {
					return;
				}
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
        if (savedInstanceState != null)
        {
            // When restoring, a fragment stored under "mContent" is fetched from the saved state.
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }

        super.onCreate(savedInstanceState);
    	// Loading begins at creation so the interstitial can be ready by the time a row is tapped;
    	// the unit id is the ad_dev1 string resource.
    	interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }
     
	
    /**
     * Row adapter over the four parallel lists; BucketListAdapter3 supplies the matching title,
     * videoId, channel title and thumbnail URL for each index to getBucketElement.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
       
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        
        private Activity mActivity;

        public CustomAdapter(Activity activity, List<String> items, List<String> links, List<String> infos, List<String> images) {
        	super(activity, items, links, infos, images);
            mActivity = activity;
            this.items = items;
            this.links= links;
            this.infos= infos;
            this.images= images;
            // Assigns a new ImageLoader to the fragment's field each time an adapter is built.
            imageLoader=new ImageLoader(activity.getApplicationContext());
            
        }

    	@Override
    	protected View getBucketElement(final int index , final String curElement, final String curLink, final String curInfo, final String image) {
			
            
			// Each call inflates a new row and attaches a ViewHolder as its tag.
			View rowView = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(rowView);
			rowView.setTag(holder);
			// ImageLoader fetches the thumbnail by URL into holder.image, given the row index.
			imageLoader.DisplayImage(image, index, holder.image);

			holder.name.setText(curElement);
			holder.peso.setText(curInfo);
			
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    showMessage(curElement);
				    
				// true opens PlayerView with the videoId as the "Value" extra; false builds a
				// youtube.com watch URL from the videoId and sends it as an ACTION_VIEW intent.
				if (install){
						
			    	Intent watchIntent = new Intent(getActivity(),PlayerView.class);
				    watchIntent.putExtra("Value", curLink);
				    Utilities.log(curLink);
					startActivity(watchIntent);
					} else {
					Intent watchIntent = new Intent(Intent.ACTION_VIEW);
					watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v="+curLink));
					Utilities.log(curLink);
					startActivity(watchIntent);
					}	    
					
					// The interstitial is shown after either intent has been started.
					interstitial.show();
	            }
			});
       		 
			return rowView;
    	}
    
    	
    	
    }

    /**
     * The constructor fills only name, image and peso from the row layout; peso shows the channel
     * title.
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

        
        ViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.projectName);
            image = (ImageView) base.findViewById(R.id.listicon);
            peso = (TextView) base.findViewById(R.id.Name);
            
          }
    }

}
