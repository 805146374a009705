/*
 * Fetches a playlist as JSON from the URL that the position argument selects in Ipsum.data, turns
 * each entry of its items array into four index-aligned lists (title, video id, channel title,
 * medium thumbnail URL) and shows them in a ListView through CustomAdapter. Android calls onCreate
 * first, which starts loading an interstitial ad, then onCreateView, which caches the list and
 * progress bar, then onActivityCreated, whose AsyncTask fills the list fields in the background
 * and binds the adapter on the main thread. Tapping a row toasts its title, opens the video in
 * PlayerView or through a YouTube view intent depending on the install argument, and shows the
 * interstitial.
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

public class FirstFragment138 extends Fragment {

	String link,linken;
	private static final String ARG_POSITION = "position";
  	private static final String ARG_APP = "install";
  	
 	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
 	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
 	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
 	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
 
	String[] season;
	private ListView cardList;

	private CustomAdapter adapter;

	private ArrayList<String> listnames;
	private ArrayList<String> listitems;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	
	String number;
	boolean install;
	AdView mAdView;
	
	private ProgressBar progress;
	
	/**
	 * Stores the list index and the install flag in a new FirstFragment's arguments under the same
	 * keys that doInBackground reads here; the index selects an entry of Ipsum.data.
	 */
	public static FirstFragment newInstance(int i, boolean app) {
		  FirstFragment f = new FirstFragment();
		    Bundle b = new Bundle();
		    b.putInt(ARG_POSITION, i);
		    b.putBoolean(ARG_APP, app);
		    f.setArguments(b);
		    return f;
		  }
 	String srt;
 	int cont = -1;
	private Fragment mContent;
	public ImageLoader imageLoader; 
	private InterstitialAd interstitial;
	 
	@Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup group,
            Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves attaching to the fragment manager; cardList and
        // progress are cached here because onPreExecute and onPostExecute use them, so this must
        // run before onActivityCreated.
        View v = inflater.inflate(R.layout.play_listview, group, false);
       
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        
        return v;
    }
	
	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
 
 
	String[] series = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		
		// Network and parsing run off the main thread; results go into fields so that
		// onPostExecute, which runs on the main thread after doInBackground returns, can hand them
		// to the adapter.
		new AsyncTask<String[],Long,Long> () {

			@Override
			protected Long doInBackground(String[]... params) { 
				 // An index outside Ipsum.data throws ArrayIndexOutOfBoundsException inside the
				 // background task, and nothing here catches it.
				 link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				 install = getArguments().getBoolean(ARG_APP);
				
				 // Fresh lists on each run mean a repeated onActivityCreated never appends to an
				 // older result.
				 listnames = new ArrayList<String>();
				 listlinks = new ArrayList<String>();
				 listinfo = new ArrayList<String>();
				 listimages = new ArrayList<String>();
				 
				 // The API key is appended to the playlist request URL
				 srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
			
				 try {
					JSONObject root = new JSONObject(srt);
					// Splitting on the quoted key gives one piece more than its occurrences: a
					// body with two snippet keys yields three pieces, so cont and number become 3;
					// neither is read elsewhere in this class.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
						JSONArray jsonArray = root.getJSONArray("items");
						// Each item must hold snippet.title, snippet.resourceId.videoId,
						// snippet.channelTitle and snippet.thumbnails.medium.url; because all four
						// reads come before any add, a missing key throws before the lists change,
						// so they never get out of step.
						for (int x = 0; x < jsonArray.length(); x++) {
						JSONObject obj = jsonArray.getJSONObject(x);
						JSONObject snippet = obj.getJSONObject("snippet");
						
						String title = snippet.getString("title");
						JSONObject id =snippet.getJSONObject("resourceId");
						String resId = id.getString("videoId"); 
						String info =snippet.getString("channelTitle");
						
						JSONObject img = snippet.getJSONObject("thumbnails");
						JSONObject imgurl = img.getJSONObject("medium");
						String urlimg = imgurl.getString("url");
						 
						
						listnames.add(title);
						listlinks.add(resId);
						listinfo.add(info);
						listimages.add(urlimg);

					} 
				}catch (JSONException e) {
					// A malformed body or missing key only logs the trace; the loop stops, the
					// task still finishes, and the list shows the items parsed so far, possibly
					// none.
					e.printStackTrace();
				}	  
				
        		// The Long result is not used; onPostExecute reads the fields instead.
        		return null;
			}
 
     
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}			
      
    		public void onProgressUpdate(Long... value) {}
    
	    
			protected void onPostExecute(Long result) {
				// The fragment may have been detached while loading; with no activity there is no
				// context for the adapter, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130.0f);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		
		}.execute();
	
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores a fragment saved under the key mContent; it is not used further in this class.
		if (savedInstanceState != null) {
	        mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	    }
		super.onCreate(savedInstanceState); 
	
		// The ad starts loading when the fragment is created, before any row exists to be tapped
		// and call show().
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
 
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
	
	class ViewHolder {
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		private ImageButton download;

		/**
		 * Only name, image and peso are looked up in the row layout; the other fields stay null.
		 */
		ViewHolder(View row) {
			this.name = (TextView) row.findViewById(R.id.projectName);
			this.image = (ImageView) row.findViewById(R.id.listicon); 
			this.peso = (TextView) row.findViewById(R.id.Name);
		}

	}
    
	public class CustomAdapter extends BucketListAdapter3<String> {
 
		private List<String> items;
		private List<String> links;
		private List<String> infos;	
		private List<String> images;
		private Activity mActivity;
      
    
		/**
		 * The same list references go to the superclass and are kept here; each new adapter also
		 * replaces the fragment's imageLoader with one built on the application context.
		 */
		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images ) {
			super(ctx, elements, links, info,images);
			mActivity = ctx;
			items = elements;
			this.links = links;	
			infos = info;
			this.images = images;
			imageLoader=new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,final String listinfos, String image) {

			// A new row is inflated on every call with no view reuse; the holder is set as the tag
			// but not read back here.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			final ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMessage(currentElement);
 
					// install comes from the arguments in doInBackground: true opens PlayerView
					// with the video id as the Value extra, false sends ACTION_VIEW for the
					// YouTube watch URL with the id as its v parameter, so id abc becomes
					// watch?v=abc.
					if (install) {
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent); 
						interstitial.show();
		             	
					} else {
						Intent watchIntent= new Intent(Intent.ACTION_VIEW);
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
