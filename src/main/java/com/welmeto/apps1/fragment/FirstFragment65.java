/*
 * Fetches a JSON list of videos from the Ipsum.data entry chosen by the position argument and
 * shows it in a ListView. Tapping a row opens it in PlayerView or through an ACTION_VIEW intent,
 * depending on the install argument, then shows an interstitial ad. Lifecycle order matters:
 * onCreate requests the ad and onCreateView binds the list and spinner. onActivityCreated then
 * starts an AsyncTask, which downloads and parses on a worker thread and hands four parallel lists
 * to CustomAdapter on the UI thread. The install field that clicks read is only set inside that
 * worker step.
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

public class FirstFragment65 extends Fragment {
    /**
     * Each instance of this fragment holds its own ProgressBar reference, set by its
     * onCreateView call.
     */
    private ProgressBar progress;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),"); 
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String link,linken;;
    String srt;
	String[] season;
	String number;
	int cont = -1;
	String[] series = null;
	private Fragment mContent;
	boolean install;
    /**
     * Overwritten by each CustomAdapter constructor; rows load thumbnails through whichever loader
     * was created last.
     */
    public ImageLoader imageLoader;
    private ListView cardList;
    /**
     * Kept index-aligned: entry i of each list holds the title, video id, channel title and
     * thumbnail URL of one video.
     */
    private ArrayList<String> listnames, listlinks, listinfo, listimages, listitems;
    private CustomAdapter adapter;
	/**
	 * Shared between newInstance, which stores the arguments, and doInBackground, which reads
	 * them.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";;
	AdView mAdView;
	private InterstitialAd interstitial;
  // newInstance constructor for creating fragment with arguments
    public static FirstFragment newInstance(int position,boolean installed) {
    	FirstFragment f = new FirstFragment();
        Bundle args = new Bundle();

        // The stored position indexes Ipsum.data and the boolean decides between the in-app player
        // and an external intent.
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, installed);
        f.setArguments(args);

        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Not attached here; the fragment manager inserts the returned view into the container.
    	View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }
    private void showMessage(String text) {	
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	// initialisation tasks
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Constructed with no parameters; only the side effects on the list fields matter, since
		// doInBackground returns null.
		new AsyncTask<String[], Long, Long>() {//task to parse
		@Override
		protected Long doInBackground(String[]... params) {
				// Arguments are read on the worker thread, and a position outside Ipsum.data
				// throws there.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
		listnames = new ArrayList<String>();
		listlinks = new ArrayList<String>();
		listinfo = new ArrayList<String>();
		listimages = new ArrayList<String>();
		srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
		try {
			// Malformed JSON or a missing nested field raises JSONException, caught below, leaving
			// the lists with the items parsed so far.
			JSONObject json = new JSONObject(srt);
			series=srt.split("\"snippet\"");
			cont = series.length;
			number= String.valueOf(cont);
			JSONArray array = json.getJSONArray("items");
			// Runs once per element of items; an empty array leaves all four lists empty and the
			// list shows no rows.
			for (int i = 0; i < array.length(); i++){
				JSONObject jsonOutter = array.getJSONObject(i);
				JSONObject snippet = jsonOutter.getJSONObject("snippet");
				// Every field is fetched before the adds, so a failing item never leaves the four
				// lists with different lengths.
				String name = snippet.getString("title");
				String videoId = snippet.getJSONObject("resourceId").getString("videoId");
				String channelTitle = snippet.getString("channelTitle");
				String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");	
					listnames.add(name);
					listlinks.add(videoId);
					listinfo.add(channelTitle);
					listimages.add(thumbnail);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		// Shows the spinner in place of the list while the download runs.
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			cardList.setVisibility(View.GONE);

		}
		public void onProgressUpdate(Long... value) {
		}
		@Override
		protected void onPostExecute(Long result) {//make a adapter to put data inyo the listView
			// Guards against the fragment having been detached during the download, since the
			// adapter needs a live Activity.
			if (getActivity() == null) {
				return;
			}
			adapter = new CustomAdapter( getActivity(),listnames, listlinks, listinfo, listimages);
			adapter.enableAutoMeasure(130);
			cardList.setAdapter(adapter);
			cardList.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}.execute();
}
	/**
	 * Restores the fragment saved under "mContent" when recreated; the interstitial uses the ad
	 * unit id from the ad_dev1 string resource.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

		AdRequest adrequest = new AdRequest.Builder().build();
		interstitial.loadAd(adrequest);
	}
	/**
	 * Only three of the views are bound by the constructor; the rest remain null.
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

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}
		}
    /**
     * Receives the lists in the order title, video id, channel title, thumbnail, matching
     * onPostExecute.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity ctx, List<String> elements,List<String> links, List<String> info, List<String> images) {
            super(ctx, elements, links, info, images);
        
            mActivity = ctx;
            items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            imageLoader=new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position, final String currentElement, final String listlinks, final String listinfos, String image) {
        	View bucketElement;
            // A fresh row is inflated on every call with a null parent, and its holder is kept as
            // the tag.
            bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
            // Passes the row position to the loader together with the thumbnail URL.
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            // The click first toasts the title, then branches on install as it stands at click
            // time.
            bucketElement.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
            		showMessage(currentElement);
            	if(install){
            		Intent player = new Intent(getActivity(),PlayerView.class);
                    // The video id travels to PlayerView under the extra "Value".
                    player.putExtra("Value",listlinks);
                    Utilities.log(listlinks);
                    startActivity(player);
    		        interstitial.show();
            	}else{
            		// Opens a watch-page address built from the video id through whatever app
            		// handles it.
            		Intent watchIntent = new Intent(Intent.ACTION_VIEW);
					watchIntent.setData(Uri.parse(
						    "https://www.youtube.com/watch?v="+listlinks));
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
