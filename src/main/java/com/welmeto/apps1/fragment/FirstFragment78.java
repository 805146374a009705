/*
 * Fetches a JSON list of videos, shows it in a ListView and plays or opens the tapped entry. In
 * onActivityCreated, an AsyncTask reads the "position" and "install" arguments on its background
 * thread. It downloads the response for the Ipsum.data entry at that position and copies title,
 * video id, channel title and thumbnail URL of each item into four parallel lists. Items are
 * parsed one at a time, each inside its own try, so one bad item does not end the list.
 * onPostExecute binds the lists through CustomAdapter. Row taps start PlayerView or an external
 * viewing intent, depending on the install flag, then show the interstitial loaded in onCreate.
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

public class FirstFragment78 extends Fragment {
	
         /**
          * Keys must match between newInstance, which writes the arguments, and doInBackground,
          * which reads them.
          */
         private static final String ARG_POSITION = "position";
         
         private static final String ARG_APP = "install";
         private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
      	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
      	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
      	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
      	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\""); 
        private CustomAdapter adapter;
		private ArrayList<String> listitems;
		private ArrayList<String> listnames;
		/**
		 * Four lists kept index-aligned: the four adds for an item happen together after all its
		 * keys were read, so a skipped item leaves no gap in any list.
		 */
		private ArrayList<String> listlinks;
		private ArrayList<String> listinfo;
		private ArrayList<String> listimages;
		private ListView cardList;
		private Fragment mContent;
		/**
		 * Response body; series, cont and number are counted from it.
		 */
		String srt;
		int cont = -1;
		String number;
		String[] series = null;
		/**
		 * Set when CustomAdapter is constructed; null before that.
		 */
		public ImageLoader imageLoader;
		private InterstitialAd interstitial;
		AdView mAdView;
		private ProgressBar progress;
		String linken;
		String link ;
		/**
		 * Filled from arguments off the UI thread, then read by row click handlers after
		 * onPostExecute.
		 */
		boolean install;
		String[] season;
		

         /**
          * Stores position and install in the arguments Bundle; doInBackground reads them back
          * with getArguments(), which is null unless arguments were set.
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
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
                  // The list and progress bar are cached here for onPreExecute and onPostExecute,
                  // which run after this view exists.
                  View v = inflater.inflate(R.layout.play_listview, container,
                                    false);
                   cardList =  (ListView) v.findViewById(R.id.card_list);
                   progress = (ProgressBar)v.findViewById(R.id.progressBar);
                
                  return v;
         }
         /**
          * Toast on the activity, used to show the tapped title.
          */
         private void showMessage(String msj) {
     		Toast.makeText(getActivity(), msj, Toast.LENGTH_SHORT).show();
     	}
         @Override
     	public void onActivityCreated(Bundle savedInstanceState) {
     		super.onActivityCreated(savedInstanceState);

     		// Each call to onActivityCreated starts a fresh download; the empty String[][] passed
     		// to execute is not read.
     		new AsyncTask<String[], Long, Long>() {
     			
     			@Override
     			protected Long doInBackground(String[]... arg0) {
     				// Indexes Ipsum.data with the position argument; an out-of-range position
     				// throws on the background thread.
     				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
     				install = getArguments().getBoolean(ARG_APP);
     				
     				// Fresh lists before the try mean onPostExecute never gets null lists; they
     				// are empty when the root JSON fails to parse.
     				listnames = new ArrayList<String>();
     				listlinks = new ArrayList<String>();
     				listinfo = new ArrayList<String>();
     				listimages = new ArrayList<String>();
     				srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
     				try {
	         			JSONObject root = new JSONObject(srt);
	         			// Counting by split: n "snippet" keys yield n+1 pieces, for example 3 keys
	         			// give cont = 4.
	         			series = srt.split("\"snippet\"");
	         			cont = series.length;						
							number = String.valueOf(cont);
	         			// A missing "items" array throws here and the outer catch returns with all
	         			// lists empty.
	         			JSONArray jsonArray = root.getJSONArray("items");
	         			String title;
	         			String link;
	         			String info;
	         			String images;
	         			// The loop runs cont times, which comes from the split rather than from
	         			// the items array. With two items holding one "snippet" each, cont is 3;
	         			// at x = 2 getJSONObject throws past the end, the inner catch logs it and
	         			// the lists keep two entries.
	         			for (int x = 0; x < cont; x++) {
	         				// Each item needs snippet.title, snippet.channelTitle,
	         				// snippet.resourceId.videoId and snippet.thumbnails.medium.url. A
	         				// missing key skips that item only; the loop goes on with the next.
	         				try {
	         				final JSONObject e = jsonArray.getJSONObject(x);
	         				JSONObject snippet = e.getJSONObject("snippet");
	         				JSONObject resourceId = snippet.getJSONObject("resourceId");
	         				JSONObject thumbnails = snippet.getJSONObject("thumbnails");
	         				JSONObject medium = thumbnails.getJSONObject("medium");
	         				title = snippet.getString("title");
	         				link = resourceId.getString("videoId");
	         				info = snippet.getString("channelTitle");
	         				images = medium.getString("url");
	         				listnames.add(title);
	         				listlinks.add(link);
	         				listinfo.add(info);
	         				listimages.add(images);
	         				} catch (final JSONException ex) {
	         					// Logging only; the loop moves on to the next index.
	         					ex.printStackTrace();
	         				}
	         				}
     				} catch (final JSONException e) {
     					// Reached when the root text is not valid JSON or has no "items" array;
     					// nothing was added in that case.
     					e.printStackTrace();
     				}

     				return null;
     			}

     			@Override
     			protected void onPreExecute() {
     				// UI thread, before the download: spinner on, list hidden.
     				progress.setVisibility(View.VISIBLE);
     				cardList.setVisibility(View.GONE);
     			}

     			@Override
     			public void onProgressUpdate(Long... value) {
     				
     			}

     			@Override
     			protected void onPostExecute(Long result) {
     				
     				// Skips binding when the fragment was detached during the download, which
     				// leaves the spinner visible.
     				if (getActivity() == null) {
     					return;
     				}
     				// Binds the very lists the background step filled.
     				adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
     				adapter.enableAutoMeasure(130);
     				cardList.setAdapter(adapter);
     				cardList.setVisibility(View.VISIBLE);
     				progress.setVisibility(View.GONE);
     			
     			}
     			

     		}.execute(new String[][]{});

     	}
     
     	@Override
     	public void onCreate(Bundle savedInstanceState) {
     	  // Looks up the fragment saved under "mContent", before super.onCreate runs.
     	  if (savedInstanceState != null) {
     		  mContent = getActivity().getSupportFragmentManager().getFragment(
     				    savedInstanceState, "mContent");
     		}
     		super.onCreate(savedInstanceState);
     		// Loading starts at creation so the ad can be ready by the first row tap.
     		interstitial = new InterstitialAd(getActivity());
     		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
     		AdRequest adRequest = new AdRequest.Builder().build();
     		interstitial.loadAd(adRequest);

     	}
     
     
     
     	
         /**
          * Only name, image and peso are looked up; peso receives the channel title.
          */
         class ViewHolder {
      		public LinearLayout rowlayout;
      		private ImageButton download;
      		public TextView name = null;
      		public TextView calidad = null;
      		public TextView tiempo = null;
      		public TextView peso = null;
      		public ImageView image = null;
      		public ImageView app_icon = null;

      		ViewHolder(View row) {
      			name = (TextView) row.findViewById(R.id.projectName);
      			image = (ImageView) row.findViewById(R.id.listicon);
      			peso = (TextView) row.findViewById(R.id.Name);
      		
      		}
      	}
         /**
          * Stores the four lists it also passes to the base class; the base class feeds one item's
          * values to each getBucketElement call.
          */
         public class CustomAdapter extends BucketListAdapter3<String> {
     		private Activity mActivity;

     		private List<String> items;
     		private List<String> links;
     		private List<String> infos;
     		private List<String> images;

     		public CustomAdapter(Activity context, List<String> items, List<String> links, List<String> info, List<String> images) {
     			super(context, items, links, info, images);

     			mActivity = context;
     			this.items = items;
     			this.links = links;
     			this.infos = info;
     			this.images = images;
     			// Each new adapter replaces the fragment-level imageLoader.
     			imageLoader = new ImageLoader(context.getApplicationContext());
     			
     		}

     		@Override
     		protected View getBucketElement(int position, final String currentElement,
     				final String listlinks, final String listinfos, String image) {

     			// A new row is inflated on every call and tagged with its holder; no earlier row
     			// is reused.
     			final View bucketElement = mActivity.getLayoutInflater().inflate(
     					R.layout.play_giditem, null);
     			final ViewHolder holder = new ViewHolder(bucketElement);
     			bucketElement.setTag(holder);

     		
     			// Loads the thumbnail URL into the row image for this position.
     			imageLoader.DisplayImage(image, position, holder.image);
     			holder.name.setText(currentElement);
     			holder.peso.setText(listinfos);
     		
     		

     			bucketElement.setOnClickListener(new View.OnClickListener() {

     				@Override
     				public void onClick(final View view) {
     					showMessage(currentElement);
     					// install true sends the video id to PlayerView as the "Value" extra;
     					// false builds a watch URL by appending the id after "v=" and fires
     					// ACTION_VIEW, so an id "xyz" gives a URL ending "v=xyz".
     					if(install)
     					{
     					Intent intent = new Intent(getActivity(),PlayerView.class);
     					intent.putExtra("Value", listlinks);
     					Utilities.log(listlinks);
     					startActivity(intent);
						// The interstitial shows after the new screen is started, in both
						// branches.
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
		
        
}
