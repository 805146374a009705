/*
 * Loads a JSON playlist feed in the background and shows each entry as a tappable row with a
 * thumbnail, title and channel name. onActivityCreated starts an AsyncTask whose doInBackground
 * reads the fragment arguments, fetches the feed chosen from Ipsum.data by position and fills four
 * parallel lists; onPostExecute then wraps those lists in CustomAdapter. onCreate starts loading
 * an interstitial ad, and a row click opens either PlayerView or a web watch page for that row's
 * video id, then shows the ad. The lists are fields written on the worker thread and read on the
 * UI thread once the task has finished.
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

public class FirstFragment60 extends Fragment {

	private ProgressBar progress;
	private Fragment mContent;
	private ListView cardList;
	private CustomAdapter adapter;
	/**
	 * Parallel lists: index i in each list describes the same playlist entry, and every load
	 * replaces all four with fresh lists.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;

	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern
			.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern
			.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");
	String link;
	boolean install;
	
	AdView mAdView;
	private InterstitialAd interstitial;
	
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	
	/**
	 * Stays -1 until a response is parsed, then holds the number of pieces produced by splitting
	 * the raw text on the quoted snippet key.
	 */
	int cont = -1 ;
    String[] series = null;
    
    String[] season ;
    
    String number, srt;

    String linken;

	/**
	 * Stores position and the install flag under ARG_POSITION and ARG_APP, the keys doInBackground
	 * reads back; the instance built and returned is a FirstFragment.
	 */
	public static FirstFragment newInstance(int position,boolean installed) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, installed);
		f.setArguments(b);
		return f;
	}

	public ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) v.findViewById(R.id.card_list);

		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... arg0) {
				
				// Arguments must have been set and position must be a valid index into Ipsum.data,
				// otherwise this throws on the worker thread.
				link = Ipsum.data[getArguments().getInt(
						ARG_POSITION)];
				install =  getArguments().getBoolean(ARG_APP);
				
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				
				// The request address is the feed link with the key text appended, and the whole
				// response body is read into srt.
				srt = Network.convertStreamToString(Network
						.Get(link+ "YOUR_API_KEY"));

						try {
							JSONObject rootObject = new JSONObject(
									srt);

							// Splitting text that contains the quoted key twice yields three
							// pieces, so cont becomes 3.
							series  = srt.split("\"snippet\"");
							
							cont = series.length;
							
							number =String.valueOf(cont);

							JSONArray itemArray = rootObject
									.getJSONArray("items");
							
							for(int x=0; x<cont; x++){
		    						// Each item needs snippet.title, resourceId.videoId,
		    						// channelTitle and thumbnails.medium.url; a missing key or
		    						// out-of-range index throws JSONException, which stops the
		    						// loop and keeps the entries added so far.
		    						JSONObject snippet = itemArray.getJSONObject(x).getJSONObject("snippet");
		 		    		String title = snippet.getString("title");
		 		    		String linken = snippet.getJSONObject("resourceId").getString("videoId");
		 		    		String desc = snippet.getString("channelTitle");
		 		    		String image = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
		 		    		
		 		    		listnames.add(title);
		 		    		listlinks.add(linken);
		 		    		listinfo.add(desc);
		 		    		listimages.add(image);
						}

						} catch (JSONException e1) {
							// Parse errors are only printed, so onPostExecute still builds the
							// adapter from whatever the lists hold, possibly nothing.
							e1.printStackTrace();
						}


				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, hiding the list while the feed
				// loads.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// The fragment may be detached by the time the task ends; without an activity
				// there is no context for the adapter.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames,
						listlinks, listinfo,listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		};
		task.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores mContent from saved state before super.onCreate runs.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		
		// Loading starts here so the ad can be ready before a row is tapped; show is called after
		// the target activity starts.
		interstitial  =  new InterstitialAd(getActivity());
		
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest =  new AdRequest.Builder().build();
		
		interstitial.loadAd(adRequest);
	}

	/**
	 * Keeps its own references to the four lists, and its constructor replaces the fragment's
	 * imageLoader each time an adapter is built.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;
		
		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}
		
		private Activity mActivity;


		@Override
		protected View getBucketElement(final int position,
				final String current, final String listlinks, String listinfos, String image) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// A new row view is inflated with no parent on every call; the holder is set as its
			// tag but not read back here.
			View bucketElement = inflater.inflate(R.layout.play_giditem,
					null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(current);
			holder.peso.setText(listinfos);
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showMessage(current);
					
					// The flag picks the target: true sends the video id to PlayerView as the
					// "Value" extra, false appends the id to a watch-page address and opens it
					// with ACTION_VIEW.
					if(install){
						Intent intent = new Intent(getActivity(),PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
					  
					}else{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
					Utilities.log(listlinks);
					startActivity(intent);
					interstitial.show();
					}
				}
			});

			return bucketElement;
		}
	}

	/**
	 * Only name, image and peso are looked up from the row; the other fields stay null or unset.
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
			name = (TextView) row
					.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row
					.findViewById(R.id.Name);
		}
	}
}
