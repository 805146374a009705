/*
 * Shows a list of videos loaded from a remote JSON playlist response and opens the chosen one when
 * a row is tapped. onCreate starts loading an interstitial ad. onActivityCreated runs an AsyncTask
 * that selects a request URL from Ipsum.data by the "position" argument and downloads it through
 * Network. The task then fills four parallel lists from each item's snippet: title, videoId,
 * channel title and thumbnail URL. onPostExecute passes them to CustomAdapter, and the "install"
 * argument, read during loading, chooses on tap between PlayerView and a YouTube watch URL.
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

public class FirstFragment134 extends Fragment{
	
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private Fragment mContent;
	/**
	 * Written on the background thread from the "install" argument and read afterwards by each
	 * row's click listener.
	 */
	boolean install;
	private ListView cardList;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	/**
	 * The loop appends to these in step, so the same index in each list describes one playlist
	 * item.
	 */
	private ArrayList<String> listimages,listnames,listinfo,listlinks,listitems;
	/**
	 * Assigned by CustomAdapter's constructor and used by every row it creates.
	 */
	public ImageLoader imageLoader;
	/**
	 * Each instance holds its own bar, set in its onCreateView.
	 */
	private ProgressBar progress;
	private CustomAdapter adapter1;
	private InterstitialAd  interstitial;
	int cont = -1;
	String srt,linken,link,number;
	String[] season;
	String[] series = null;
	/**
	 * Only name, image and peso are bound; the remaining fields stay null unless set elsewhere.
	 */
	class ViewHolder{
		public LinearLayout rowlayout; 
		private ImageButton download;
		public TextView name     = null; 
		public TextView calidad = null;
		public TextView tiempo     = null;  
		public TextView peso      = null; 
		public ImageView image    = null;
		public ImageView app_icon    = null;

ViewHolder(View row)
{
	name = (TextView)row.findViewById(R.id.projectName); 
	image = (ImageView)row.findViewById(R.id.listicon);
	peso = (TextView)row.findViewById(R.id.Name);
}
}
	AdView mAdView;
    /**
     * Stores position and install in the arguments Bundle of a new FirstFragment under
     * ARG_POSITION and ARG_APP.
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
		// cardList and progress must be found here because the task's onPreExecute and
		// onPostExecute use both.
		View rootView = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView)rootView.findViewById(R.id.card_list);
		progress = (ProgressBar)rootView.findViewById(R.id.progressBar);
		return rootView;
	}
	private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new AsyncTask<String[], Long, Long>() {
            protected Long doInBackground(String[]... params) {
            	// Reads the arguments from the background thread; without arguments getArguments()
            	// is null here.
            	link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
            	install = getArguments().getBoolean(ARG_APP);
            	listnames = new ArrayList<String>();listlinks = new ArrayList<String>();listinfo = new ArrayList<String>();listimages = new ArrayList<String>();
            	
            	// The request URL is this position's Ipsum.data entry with a fixed suffix, and the
            	// full body lands in srt.
            	srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));
            	
            	try {
            		JSONObject reader = new JSONObject(srt);

					// entry count taken from the number of "snippet" occurrences in the raw response
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
            		// The loop reads this "items" array at indices 0 up to cont.
            		JSONArray jsonArray = reader.getJSONArray("items"); 
            	
            		// Any JSONException stops the loop; entries added before it remain, and
            		// onPostExecute still builds the adapter from them.
            		for(int i = 0; i < cont; i++) {  
            			JSONObject flight = jsonArray.getJSONObject(i);  
            			JSONObject details = flight.getJSONObject("snippet");
            			String name = details.getString("title");
            			String link = details.getJSONObject("resourceId").getString("videoId");
            			String info = details.getString("channelTitle");
            			String image = details.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
            			listnames.add(name); listlinks.add(link); listinfo.add(info); listimages.add(image);
            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	return null;
            }
        	
            @Override
            protected void onPreExecute() {
            	// Runs on the UI thread before the download, hiding the list until the lists are
            	// filled.
            	progress.setVisibility(View.VISIBLE);
            	cardList.setVisibility(View.GONE);
            }
            
            @Override
            public void onProgressUpdate(Long... value) {
            	
            }

            @Override
            protected void onPostExecute(Long result) {
            	// When the fragment was detached during loading, no adapter is created and the
            	// progress bar stays visible.
            	if (getActivity() == null) {
            		return;
            	}
            	// The lists are read only after doInBackground has returned.
            	adapter1 =new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
        		adapter1.enableAutoMeasure(130);
        		cardList.setAdapter(adapter1);
            	cardList.setVisibility(View.VISIBLE);
            	progress.setVisibility(View.GONE);
            }

        }.execute();
    }
    
	/**
	 * The stored fragment is fetched under "mContent" before super.onCreate runs.
	 */
	public void onCreate(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		
		// Loading begins at creation so an ad can be ready when a row is later tapped.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

	}
	/**
	 * Holds its own references to the lists it also passes to BucketListAdapter3, so both see the
	 * same contents.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		 
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> images;
		private List<String> infos;
		
		
		public CustomAdapter(Activity ctx, List<String> element,List<String> lins,List<String> inf,List<String> img) {
			super(ctx,element,lins,inf,img);
			this.mActivity = ctx;
			this.items = element;
			this.links = lins;
			this.infos = inf;
			this.images = img;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}
	 
		/**
		 * Inflates a new row each call, never reusing an older view, and fills it with this
		 * position's values.
		 */
		@Override
		protected View getBucketElement(int position, final String currentElement, final String listlinks, String listinfos, String image) {
	 
			View bucketElement = null;
			final LayoutInflater lInflater = mActivity.getLayoutInflater();
	 
				bucketElement = lInflater.inflate(R.layout.play_giditem, null);
				// configure view holder
				final ViewHolder viewHolder = new ViewHolder(bucketElement);
				bucketElement.setTag(viewHolder);
		 
			// fill data
			imageLoader.DisplayImage(image, position, viewHolder.image);
			viewHolder.name.setText(currentElement);
			
			viewHolder.peso.setText(listinfos);
			
			// The listener captures this row's title and videoId, so each row opens its own video.
			bucketElement.setOnClickListener(new View.OnClickListener() {
		 
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
					if(install == true ){
						Intent intent = new Intent(getActivity(), PlayerView.class);
					    intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
						}
						else{
							// ACTION_VIEW leaves the choice of app to the system; the interstitial
							// is shown after the activity is started.
							final Intent watchIntent = new Intent(Intent.ACTION_VIEW);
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
