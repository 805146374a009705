/*
 * Lists videos from a JSON feed, with a title, channel and thumbnail in each row, and starts
 * playback of the row the user taps. An AsyncTask started from onActivityCreated downloads the
 * feed chosen by the position argument and builds four index-aligned lists of strings.
 * onPostExecute gives those lists to CustomAdapter, which builds each row and its click handler.
 * The install argument, stored in a field during the background step, decides whether a tap opens
 * PlayerView or a view intent, and in both cases the interstitial loaded in onCreate is shown.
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

public class FirstFragment8 extends Fragment {

		/**
		 * Argument keys written by newInstance and read back in doInBackground.
		 */
		private static final String ARG_POSITION = "position";
		private static final String ARG_APP = "install";
		private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
		private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
		private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
		private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
		private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

		private CustomAdapter adapter;
		private ListView cardList;

		private ProgressBar progress;
	     
		public ImageLoader imageLoader;

		
		 private ArrayList<String> listitems;
		 /**
		  * The four lists filled by the parse share one index per video, and the adapter relies on
		  * that to match a title with its link, channel and thumbnail.
		  */
		 private ArrayList<String> listlinks;
		 private ArrayList<String> listinfo;
		 private ArrayList<String> listimages;
		 private ArrayList<String> listnames;
		String link; 
		String srt;
		/**
		 * Set from the number of pieces the split produces and used as the parse loop bound; it is
		 * -1 before any parse.
		 */
		int cont = -1;
		String[] series = null;
		/**
		 * Filled from the arguments during the background step, and read later in each row's click
		 * listener.
		 */
		boolean install;
		private Fragment mContent;
		String [] season;
		String linken ;
		private InterstitialAd interstitial;  
		AdView mAdView;  
		String number;
		  
		
		/**
		 * Stores position and install in the arguments Bundle, where the fragment finds them again
		 * after being recreated.
		 */
		public static FirstFragment newInstance(int position, boolean app) {
	        FirstFragment frag = new FirstFragment();
	        Bundle args = new Bundle();
	        args.putInt(ARG_POSITION, position);
	        args.putBoolean(ARG_APP, app);
	        frag.setArguments(args);
	        return frag;
	    }
		@Override	
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// inflate the layout
			View view = inflater.inflate(R.layout.play_listview, container, false);
        
			// Kept in fields so the task can hide the list and show the spinner while loading,
			// then do the reverse.
			cardList = (ListView) view.findViewById(R.id.card_list);
			progress = (ProgressBar) view.findViewById(R.id.progressBar) ;
			
			return view;
		}
			
		private void showMessage(final String message) {
			Toast toast = Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT);

			toast.show();

		}
			
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	        // The network call and the JSON parsing stay off the UI thread; only onPreExecute and
	        // onPostExecute touch views.
	        AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {

				@Override
				protected Long doInBackground(String[]... params) {
					// The position argument selects which Ipsum.data entry is requested.
					link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
					install = getArguments().getBoolean(ARG_APP);
					
					// Each run starts with empty lists instead of adding to the previous results.
					listnames = new ArrayList<String>();
					listlinks = new ArrayList<String>();
					listinfo = new ArrayList<String>();
					listimages = new ArrayList<String>();
        
					// The address is the chosen entry plus a fixed suffix, and the full reply is
					// held in srt.
					srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
					try {
						JSONObject jsonObj = new JSONObject(srt);
							
						// For example, a reply whose text holds the quoted snippet key three times
						// splits into 4 pieces, so cont becomes 4.
						series = srt.split("\"snippet\"");
							
						cont = series.length;
						
						number = String.valueOf(cont);
						

						JSONArray items = jsonObj.getJSONArray("items");
						
						// There is no catch for each item: the first JSONException, from a missing
						// key or an index past the end of items, ends the whole loop through the
						// outer catch, and videos added before it stay in the lists.
						for (int i = 0; i < cont; i++) {
			 
			                JSONObject c = items.getJSONObject(i);
			                JSONObject snippet = c.getJSONObject("snippet");
		
			                String video_name = snippet.getString("title");
		
			                JSONObject resourceId = snippet.getJSONObject("resourceId");
			                String video_link = resourceId.getString("videoId");
			                
			                String video_info = snippet.getString("channelTitle");
			                
			                JSONObject thumbnails = snippet.getJSONObject("thumbnails");
			                JSONObject medium = thumbnails.getJSONObject("medium");
			                String video_image = medium.getString("url");

			                // The lists are appended only after all four values have been read, so
			                // they never differ in length.
			                listnames.add(video_name);
							listlinks.add(video_link);
							listinfo.add(video_info);
							listimages.add(video_image);
			 
			                }
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
		
		
				
					return null;
				}//End of doInBackground
				
				@Override
				protected void onPreExecute() {
					progress.setVisibility(View.VISIBLE);
					cardList.setVisibility(View.GONE);
					
				}
	
				public void onProgressUpdate(Long... value) {	
					
				}
				
				@Override
				protected void onPostExecute(Long result) {
		            
		            // The load can finish after the fragment has been detached; then there is no
		            // Activity for the adapter, and the method leaves the spinner showing.
		            if (getActivity() == null) {
		                return;
		            }
		            adapter = new CustomAdapter (getActivity(),listnames,listlinks, listinfo, listimages);
					adapter.enableAutoMeasure(130);
		            
			        cardList.setAdapter(adapter);

			        cardList.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
			};//End of AsyncTask
			// The task takes no real input; everything it needs comes from the fragment's
			// arguments.
			task.execute(new String[][] {});
	    }//End of Activity Created
		
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        // Only a recreated fragment has saved state, and in that case the fragment stored
	        // under mContent is fetched.
	        if (savedInstanceState != null) {
	            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	        }
	        super.onCreate(savedInstanceState);
	        
	        // The ad is requested during onCreate so it can be shown on the first row click.
	        interstitial = new InterstitialAd(getActivity());
	        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	        interstitial.loadAd(new AdRequest.Builder().build());
	    }
		
		
		/**
		 * Only name, image and peso are looked up when a holder is built for a row.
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

			// initialize the View Holder
			ViewHolder(View base) {
		
				this.name = (TextView) base.findViewById(R.id.projectName);
		
				image = (ImageView) base.findViewById(R.id.listicon);
				peso = (TextView) base.findViewById(R.id.Name);
			}
		}
		public class CustomAdapter extends BucketListAdapter3<String> {
			private List<String> items;
			private List<String> links;
			private List<String> infos;
			private List<String> images;
			private Activity mActivity;

			/**
			 * Keeps references to the four lists passed in and also passes them to
			 * BucketListAdapter3, then replaces the fragment's imageLoader with one bound to the
			 * application context.
			 */
			public CustomAdapter(Activity ctx,List<String> itemList,List<String> linksList,List<String> infoList,List<String> imageList) {
				super(ctx,itemList,linksList,infoList,imageList);
				mActivity = ctx;
				items = itemList;
				links = linksList;
				infos = infoList;
				images = imageList;
				imageLoader= new ImageLoader (ctx.getApplicationContext());
			}
			
			@Override
			protected View getBucketElement(final int position, final String currentElement,final String listlinks,
					final String listinfos, final String image) {
		
				// Every call inflates a new row without a parent, and the holder is attached as
				// the row's tag.
				View row = mActivity.getLayoutInflater().inflate(R.layout.play_giditem,  null);

			ViewHolder holder = new ViewHolder(row);

			row.setTag(holder);
			
			// ImageLoader receives the thumbnail URL, the position and the target view, and loads
			// the image into that view.
			imageLoader.DisplayImage(image, position, holder.image);

			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			// Title and link are final parameters, so each row's listener keeps its own video.
			row.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					showMessage(currentElement);

					// With install set, the video id goes to PlayerView under the Value extra;
					// without it, the id abc123 is appended to the YouTube watch address, ending
					// the URL with watch?v=abc123.
					if (install){
						Intent i = new Intent(getActivity(), PlayerView.class);
						i.putExtra("Value", listlinks);
							
						Utilities.log(listlinks);
						startActivity(i);
						// In both branches the interstitial is shown right after the new activity
						// is started.
						interstitial.show(); 
					}else{
				 		Intent newint = new Intent(Intent.ACTION_VIEW);	
						newint.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
						
						Utilities.log(listlinks);
						startActivity(newint); 
						
						interstitial.show();  
							
					}
					
					
				}// End of onClick
			});// End of setOnclick
	
			return (row);
			
			}
		}
	}
