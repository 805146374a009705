/*
 * Loads a JSON list of videos for one entry of Ipsum.data in the background and shows each as a
 * tile with its thumbnail, title and channel name. onCreate begins loading an interstitial ad, and
 * onCreateView inflates the list and its spinner. onActivityCreated runs an AsyncTask that fills
 * four parallel lists (titles, video ids, channel titles, thumbnail URLs), which CustomAdapter
 * reads by a shared index. A tap on a tile toasts its title, opens the video in PlayerView or
 * through a YouTube watch URL depending on the install argument, and then shows the interstitial.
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

public class FirstFragment116 extends Fragment {


    /**
     * srt, series, cont and number are set only by the background parse; cont is -1 until a
     * response has been split.
     */
    String srt;
    String[] season;
    int cont=-1;
    String linken, link;
    boolean install;
    String number;
    String[] series=null;
    /**
     * listnames, listlinks, listinfo and listimages run in parallel: index i in each refers to one
     * video, so all four are always appended together.
     */
    private ArrayList<String> listnames;
	private ProgressBar progress;
	private CustomAdapter adapter;
	private ArrayList<String> listinfo;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listitems;
	/**
	 * Each CustomAdapter constructor replaces this, and getBucketElement uses it to fetch
	 * thumbnails.
	 */
	public ImageLoader imageLoader;

    /**
     * Built and loaded in onCreate, then shown after a tile tap starts a video.
     */
    private InterstitialAd interstitial;

	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private static final String ARG_POSITION = "position";
   	 private static final String ARG_APP = "install";
   	
	private ListView cardList;

	AdView mAdView;
	private Fragment mContent;
   	
	/**
	 * Puts the position and install flag into an arguments Bundle under the "position" and
	 * "install" keys; the instance created and returned is a FirstFragment.
	 */
	public static FirstFragment newInstance(int position, boolean appOT) {
		FirstFragment f = new FirstFragment();


      		Bundle b = new Bundle();
        	b.putInt(ARG_POSITION, position);
        	b.putBoolean(ARG_APP, appOT);

        	f.setArguments(b);
        	

		return f;
	
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// card_list and progressBar must both exist in this layout, since the AsyncTask callbacks
		// toggle them.
		View v = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) v.findViewById(R.id.card_list);

		

		progress = (ProgressBar) v.findViewById(R.id.progressBar);

        
		return v;

	}
	

    private void showMessage(String message) {

        // The toast uses getActivity() as its context, so the fragment must still be attached when
        // a tile is tapped.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);



		// ASYNC
		AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {



			@Override
			protected Long doInBackground(String[]... params) {
			
                // These arguments are read off the UI thread; position has to index Ipsum.data, or
                // the lookup throws.
                int position = getArguments().getInt(ARG_POSITION);

                    
				link = Ipsum.data[position];
           		
           		// The tile click handler reads install later to pick PlayerView or an ACTION_VIEW
           		// intent.
           		install = getArguments().getBoolean(ARG_APP);
           
          
          


				// New lists on each run keep earlier fetches out of what onPostExecute displays.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

                // The Ipsum entry plus a fixed suffix forms the request URL, and the response
                // stream is read into one string.
                srt =  Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));



                try {
                    // The full body is parsed up front, so malformed JSON throws here with all
                    // four lists still empty.
                    JSONObject jObject = new JSONObject(srt);

                    // cont counts the pieces produced by splitting the raw text on the literal
                    // "snippet" key; two occurrences inside the body give three pieces, so cont is
                    // 3.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);

                    JSONArray jArray = jObject.getJSONArray("items");

                    // A missing index or field throws JSONException and ends the loop, while
                    // entries already added remain.
                    for (int i = 0; i < cont; i++) {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        JSONObject oneObject2 = oneObject.getJSONObject("snippet");
                        String title = oneObject2.getString("title");
                        String videoId = oneObject2.getJSONObject("resourceId").getString("videoId");
                        String channelTitle = oneObject2.getString("channelTitle");
                        // Every value is read before anything is added, so the four lists keep
                        // equal lengths even when a field is missing.
                        String thumbnail =oneObject2.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

                        listnames.add(title);
                        listlinks.add(videoId);
                        listinfo.add(channelTitle);
                        listimages.add(thumbnail);


                    }
                } catch (JSONException e) {
                    // The exception is only printed; null is still returned, and onPostExecute
                    // shows whatever was gathered.
                    e.printStackTrace();
                }

            	


				return null;
			}

			@Override
			protected void onPreExecute() {

				// Runs on the UI thread before the fetch starts: the spinner is made visible and
				// the list is hidden.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);

			}

			@Override
			public void onProgressUpdate(Long... value) {



			}

			@Override
			protected void onPostExecute(Long result) {

				// The fetch may outlive the fragment's attachment; skipping this guard would pass
				// a null Activity to the adapter.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
		
          
		// After the adapter is attached, the list is shown and the spinner hidden.
		cardList.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		
			}

		};
		
		// Each onActivityCreated call starts a fresh task; doInBackground reads no params, so none
		// are given.
		task.execute();

	}
	
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			mContent =  getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}


        super.onCreate(savedInstanceState);
// Create the interstitial.
        interstitial = new InterstitialAd(getActivity());
        // The ad unit id is read from the ad_dev1 string resource; loading begins here so the ad
        // can be ready before the first tap.
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

    
// Begin loading your interstitial.
            interstitial.loadAd(new AdRequest.Builder().build());
        
	}
	
	
	
	
	/**
	 * Only name, image and peso are looked up in the row; peso holds the channel title.
	 */
	class ViewHolder {
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		
		public LinearLayout rowlayout;
		private ImageButton download;

		ViewHolder(View row){
		name = (TextView) row.findViewById(R.id.projectName);
		image = (ImageView) row.findViewById(R.id.listicon);
		peso = (TextView) row.findViewById(R.id.Name);
		}

	}

	
	
	
	/**
	 * getBucketElement is given one title, video id, channel title and thumbnail URL for each
	 * position.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;

		private List<String> items;
		private List<String> links;
		private List<String> infos;
		
		private List<String> images;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {

			super(ctx, elements, links, info, images);
			mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			
			this.images = images;
			// The fragment's imageLoader is replaced by every new adapter and is built from the
			// application context, not the Activity.
			imageLoader=new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks,  final String listinfos, final String image) {

			// Each call inflates a brand-new row; no earlier view is recycled.
			View viewTile = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(viewTile);		
			viewTile.setTag(holder);
			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			
						
			// This row's title and video id are captured by the listener, so each tile launches
			// its own video.
			viewTile.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View v) {
					showMessage(currentElement);

                    if(install){
                        final Intent intVideoActivity = new Intent(getActivity(), PlayerView.class);

                        // The bare video id travels to PlayerView as the "Value" extra.
                        intVideoActivity.putExtra("Value", listlinks);
                        Utilities.log(listlinks);

                        startActivity(intVideoActivity);

                        // The interstitial appears after the player activity has been started.
                        interstitial.show();
                    }

                    else{
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));

                        Utilities.log(listlinks);
                        startActivity(watchIntent);
                        interstitial.show();
                    }



				}
			});

			
			// The ViewHolder stays attached to the tile as its tag.
			return viewTile;
		}

	}



  
  
}
