/*
 * Loads one position's video list in the background and shows it as tappable rows. A worker task
 * downloads the URL stored in Ipsum.data at the "position" argument. It turns each element of the
 * response's "items" array into a title, video id, channel title and thumbnail URL, kept in four
 * parallel lists. onPreExecute shows the progress bar and hides the list; onPostExecute builds a
 * CustomAdapter over the lists and reverses that. A tapped row plays the video in PlayerView or
 * opens it by URL, as the "install" argument chooses, and then shows the interstitial loaded in
 * onCreate.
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

public class FirstFragment54  extends Fragment {
	  public ImageLoader imageLoader;
	  
		String srt;
		String number;
		String link;
		String linken;
		String[] season;
		private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
		private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
		private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
		private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
		private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	    private static final String ARG_POSITION = "position";
	    private static final String ARG_APP ="install";
	 	private Fragment mContent;  
	  private ListView cardList;
	  private CustomAdapter adapter;
	  boolean install;
	  private ArrayList<String> listitems,listlinks,listnames,listinfo, listimages;
		AdView mAdView;
   	    int cont=-1;
        String[] series =null;
    /**
     * Each instance keeps its own reference, which points at the bar from its own created view.
     */
    private ProgressBar progress;
    	private InterstitialAd interstitial;
	  /**
	   * Puts position and install into the arguments under the keys the background task later
	   * reads back.
	   */
	  public static FirstFragment newInstance(int position,boolean install) {
		  FirstFragment f = new FirstFragment();
	        Bundle b = new Bundle();
	        b.putInt(ARG_POSITION, position);
	        b.putBoolean(ARG_APP, install);

	        f.setArguments(b);
	        return f;
	    }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The task's callbacks use cardList and progress, so both must be found here before
	    // onActivityCreated runs.
	    View v = inflater.inflate(R.layout.play_listview, container, false);
	    cardList = (ListView) v.findViewById(R.id.card_list);
	    progress=(ProgressBar)v.findViewById(R.id.progressBar);
	    return v;
	  }
	  private void showMessage (String msg){
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
           
	    	// The background work writes the fragment fields from a worker thread. onPostExecute
	    	// reads them on the main thread once doInBackground has returned.
	    	new AsyncTask<String[], Long, Long>() {
	    		@Override
	    		protected Long doInBackground(String[]... params) {
	    			

					// The position argument has to index Ipsum.data. Any other value throws
					// ArrayIndexOutOfBoundsException, which no catch here handles.
					link = Ipsum.data[getArguments().getInt("position")];
					install = getArguments().getBoolean("install");
					// Each run starts from empty lists, so a repeated onActivityCreated does not
					// add to earlier rows.
					listnames = new ArrayList<String>();
					listlinks = new ArrayList<String>();
					listinfo = new ArrayList<String>();
					listimages = new ArrayList<String>();
					// The complete response text is held in srt, then parsed as a JSON object.
					srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
					try {
						
						JSONObject jsonObject = new JSONObject(srt); 
		    				
							// count entries by the "snippet" keys in the raw response
							series = srt.split("\"snippet\"");
							// cont counts the pieces left by splitting the raw text on the snippet
							// key, not the length of items. The loop reads the items array length.
							cont=series.length;
						    number= String.valueOf(cont);
							JSONArray jsonarr = jsonObject.getJSONArray("items");
							
					// The loop reads exactly the items array, so every index exists. There is no
					// per-entry catch, so the first entry missing a required key throws to the
					// outer catch and ends the loop with earlier rows kept. For example, a bad
					// third entry out of five leaves two rows.
					for(int x=0;x<jsonarr.length();x++)     {
					JSONObject joexercise = jsonarr.getJSONObject(x);	
				JSONObject jo = joexercise.getJSONObject("snippet");
				String title = jo.getString("title");
				String idlink = jo.getJSONObject("resourceId").getString("videoId");
				String info = jo.getString("channelTitle");
				JSONObject image = jo.getJSONObject("thumbnails");
				String jo1 = image.getJSONObject("medium").getString("url");

				// Every read comes before the four adds, so a failing entry adds nothing and the
				// lists stay equal in length and aligned by index.
				listnames.add(title);
				listlinks.add(idlink);
				listinfo.add(info);
				listimages.add(jo1);
					}
					}catch (JSONException e) {
						e.printStackTrace();
					} 
						return null;
					 }

				@Override
				protected void onPreExecute() {
                
     progress.setVisibility(View.VISIBLE);
			cardList.setVisibility(View.GONE);
				 }

				@Override
				public void onProgressUpdate(Long... value) {
					
				}

				@Override
				protected void onPostExecute(Long result) {
					// Without an attached activity no adapter can be built, so a fragment detached
					// during the download keeps its current views.
					if (getActivity() == null) {
						return;
					}
					adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo, listimages);
					adapter.enableAutoMeasure(130);
					
					cardList.setAdapter(adapter);
					cardList.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
			}.execute();

	    }
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	            // When restored, looks up the fragment saved under "mContent" through the
	            // activity's support fragment manager.
	            if (savedInstanceState != null) {
	                    mContent = getActivity().getSupportFragmentManager().
	                                    getFragment(savedInstanceState, "mContent");
	            }
	            super.onCreate(savedInstanceState);
	    		// One interstitial request is made per fragment creation. Row clicks show it after
	    		// starting the next activity.
	    		interstitial = new InterstitialAd(getActivity());
	    		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	    	   AdRequest adRequest = new AdRequest.Builder().build();
	    	    interstitial.loadAd(adRequest);
	    }


		
		/**
		 * Only three views are looked up: title in projectName, thumbnail in listicon and channel
		 * title in Name. The remaining fields stay null.
		 */
		class ViewHolder 
		{
			public TextView 	name = null;
			public TextView 	calidad = null;
			public TextView 	tiempo = null ;
			public TextView 	peso = null ;

			public ImageView	image = null ;
			public ImageView	app_icon = null ;
			
			public LinearLayout rowlayout;
		    private ImageButton download;

			ViewHolder (View base)
			{
     			name = (TextView) base.findViewById(R.id.projectName);
    			image = (ImageView) base.findViewById(R.id.listicon);
    			peso = (TextView) base.findViewById(R.id.Name);
			}
		}

		/**
		 * Passes the four aligned lists to BucketListAdapter3, which hands getBucketElement the
		 * values at one index. Building an adapter also replaces the fragment's imageLoader.
		 */
		public class CustomAdapter extends BucketListAdapter3<String> {

			private Activity mActivity;
			private List<String> items;
			private List<String> links;
			private List<String> infos;
			private List<String> images;


			public CustomAdapter(Activity ctx, List<String> elements,
					List<String> links, List<String> info,List<String> images) {
				super(ctx, elements,links,info, images);
				this.mActivity = ctx;
				this.items = elements;
				this.links = links;
				this.infos = info;
				this.images = images;
				imageLoader=new ImageLoader(ctx.getApplicationContext());

			}

			@Override
			protected View getBucketElement(int position, final String currentElement,
					final String listlinks,final String listinfos, final String image) {
			     
				// Every call inflates a new row, with no view reuse, and tags it with its holder.
				View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
				ViewHolder holder = new ViewHolder(bucketElement);
				bucketElement.setTag(holder);
		        imageLoader.DisplayImage(image,position, holder.image);
				holder.name.setText(currentElement);
				holder.peso.setText(listinfos);

				
				bucketElement.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {
						showMessage (currentElement);

	    				// install comes from the arguments read in doInBackground. When true, it
	    				// sends the video id to PlayerView as "Value"; when false, it opens a
	    				// watch URL ending in "v=" plus the id through ACTION_VIEW.
	    				if(install){ 
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks );
						Utilities.log(listlinks);
						startActivity(intent);
					    interstitial.show();
	                       }else { Intent watchIntent = new Intent(Intent.ACTION_VIEW);
	      		    	
                           watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));Utilities.log(listlinks); startActivity(watchIntent);
                        	 interstitial.show();
                         } 
					}
				});

				return bucketElement;
			}
		}
	}
