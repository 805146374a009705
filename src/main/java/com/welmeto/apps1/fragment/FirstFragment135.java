/*
 * Loads a list of videos from a JSON feed off the main thread and shows them as clickable rows.
 * onActivityCreated starts an AsyncTask: onPreExecute swaps the list for a progress bar,
 * doInBackground reads the position and install flag from the arguments, fetches the URL found in
 * Ipsum.data at that position and fills four parallel lists with title, video id, channel title
 * and thumbnail URL, and onPostExecute wraps those lists in CustomAdapter. onCreate starts loading
 * an interstitial ad, which each row click shows after opening the video. onPreExecute needs the
 * views that onCreateView looks up, so the view must be created before the task starts.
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

public class FirstFragment135 extends Fragment {
	private ArrayList<String> listitems;	
	/**
	 * These lists run in parallel: index i in each describes the same video, because an entry is
	 * added to all four lists or to none.
	 */
	private ArrayList<String> listimages;
	private ArrayList<String> listlinks;
	private ArrayList<String> listnames;

	private ArrayList<String> listinfo;
	private CustomAdapter adapter;
	private ListView cardList;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	/**
	 * Copied from the arguments in doInBackground; onClick uses it to choose between PlayerView
	 * and an external ACTION_VIEW intent.
	 */
	boolean install;
	
	/**
	 * Holds -1 until a response is split; after that it is the number of pieces and bounds the
	 * parse loop.
	 */
	int cont = -1;
	String link;
	String linken;
	AdView mAdView;
	String number;
	String[] season;
	String srt;
	String[] series = null;
	
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private ProgressBar progress;
	public ImageLoader imageLoader;
	private InterstitialAd interstitial;
	
	/**
	 * Stores the list position and the install flag under ARG_POSITION and ARG_APP, the keys
	 * doInBackground reads back.
	 */
	public static FirstFragment newInstance(int position, boolean isinstall) {
		//creamos fragmento y creamos el bundle que lo acompa??
		FirstFragment f = new FirstFragment();
		Bundle b           = new Bundle();
		b.putInt(ARG_POSITION, position);//posicni??n del fragmento
		b.putBoolean(ARG_APP, isinstall);// para saber si el usuario instalo la aplicaion externa o no 
		f.setArguments(b);  
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Passing false lets the fragment framework attach the view; the container only supplies
		// layout parameters.
		View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
	    progress=(ProgressBar)v.findViewById(R.id.progressBar);
	  
		return v;
	}
	
    private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		
		new AsyncTask<String[], Long, Long>() {
				
				@Override
				protected Long doInBackground(String[]... arg0) {
					
					// recibe el valor del arreglo 
						link= Ipsum.data[getArguments().getInt(ARG_POSITION)];
						install=getArguments().getBoolean(ARG_APP);
						// New lists are made on each run. If the body is not a JSON object, or has
						// no items array, they stay empty and onPostExecute still builds an empty
						// adapter.
						listnames = new ArrayList<String>();
					listlinks=new ArrayList<String>();
						listinfo = new ArrayList<String>();						
						listimages= new ArrayList<String>();
					
					// The key text is appended to the feed URL, and the whole body is read into
					// srt before any parsing starts.
					srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
					 try {
						JSONObject jp = new JSONObject(srt);
						
						series= srt.split("\"snippet\"");//split cada etiqueta y los convierte en array
						// Example: a body with three "snippet" keys splits into four pieces, so
						// cont is 4. The loop then tries indexes 0 to 3 against three items, and
						// only index 3 fails.
						cont= series.length;
					
						number=String.valueOf(cont);
						// A missing items array throws here and is caught by the outer handler, so
						// no rows are added.
						JSONArray mJsonArray = jp.getJSONArray("items");
						for(int i = 0; i < cont ; i++){
						
						    // getJSONObject throws JSONException once i passes the end of items,
						    // and so does any missing key below. Either one skips only that entry.
						    try {
						    JSONObject item = mJsonArray.getJSONObject(i);
						   
					
						    // For each entry the path read is snippet.title,
						    // snippet.resourceId.videoId, snippet.channelTitle and
						    // snippet.thumbnails.medium.url.
						    JSONObject snippet = item.getJSONObject("snippet");
						    String title=	snippet.getString("title");
						    JSONObject resId = snippet.getJSONObject("resourceId");
						    String youtubeid=resId.getString("videoId");
						  
						    String autor= snippet.getString("channelTitle");
						    JSONObject thumbnails=snippet.getJSONObject("thumbnails");
						    JSONObject Medium=thumbnails.getJSONObject("medium");
						    String img=Medium.getString("url");
						    
						    // The four adds come only after every key has been read, so an entry
						    // that fails part way never leaves the lists out of step.
						    listnames.add(title);//agrego titulo a la lista
							listlinks.add(youtubeid);//agrego el link a la lista
							listinfo.add(autor); // agrega el autor a la lista
							listimages.add(img);//agrega la picture a la lista
						    } catch (JSONException e) {
						    	e.printStackTrace();
						    }
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
							
					// The result value is not used; onPostExecute reads the filled fields instead.
					return null;
					
				}
				
				//show the progress bar while executing download task
				@Override
			    protected void onPreExecute() {
					// This runs on the UI thread before doInBackground, so the spinner is visible
					// for the whole fetch.
					progress.setVisibility(View.VISIBLE);
					cardList.setVisibility(View.GONE);
				}

				@Override
				public void onProgressUpdate(Long... values) {
				}
				 //called after download completes
				  @Override
				    protected void onPostExecute(Long result) {
					  
					// The task can finish after the fragment has been detached. getActivity() is
					// then null, and building the adapter is skipped.
					if (getActivity() == null) {
						return;
					}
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
		
	    	// When the fragment is recreated, the fragment saved under the key "mContent" is
	    	// looked up again.
	    	if (savedInstanceState != null) {
				mContent = getActivity().getSupportFragmentManager().getFragment(
						savedInstanceState, "mContent");
			
	    	}
			super.onCreate(savedInstanceState);
	    	// Create the interstitial.
		 
			
		    //crear  un interstitial ads
			interstitial = new InterstitialAd(getActivity());
			// The ad unit id comes from a string resource. Loading starts here so the ad may be
			// ready when a row is clicked.
			interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);
	    }
    /**
     * Caches the views of one play_giditem row. Only name, image and peso are looked up; the other
     * fields stay null.
     */
    class ViewHolder {
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		private ImageButton download;
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);			// name

		}
	}

	/**
	 * Holds references to the four lists it is built from. getBucketElement turns the strings it
	 * receives into one row, and onClick uses them as the title and video id.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
        private List<String> images;
		private List<String> items;
		private List<String> links;
		private List<String> infos;

		public CustomAdapter(Activity ctx, List<String> elements,List<String> links,
				List<String> info, List<String> images) {
			super(ctx, elements,links,info,images);
			mActivity       = ctx;
			items           = elements;
		
			this.links      = links;
            infos			= info;
			this.images     = images;
			// This assigns the fragment's imageLoader field, so each new adapter replaces the
			// loader that getBucketElement uses.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement,final String listlinks,final String listinfos,final String image) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// A fresh row is inflated on every call, with no view reuse; the holder is attached as
			// its tag.
			View bucketElement = inflater.inflate(R.layout.play_giditem, null);
		
			FirstFragment135.ViewHolder holder = new FirstFragment135.ViewHolder(bucketElement);
			bucketElement.setTag(holder);
		
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
						
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					showMessage(currentElement);
					if(install==true){// si el usaurio tiene instalado el youtubemedia
					Intent i = new Intent(getActivity(), PlayerView.class);	
					i.putExtra("Value", listlinks);
					Utilities.log(listlinks);
					 startActivity(i);  
					// In both branches the interstitial is shown right after the activity start is
					// requested.
					interstitial.show();
					}else{
					// abre el video fuera de la aplicacion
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
	private Fragment mContent;
}
