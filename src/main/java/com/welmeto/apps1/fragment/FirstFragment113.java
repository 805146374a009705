/*
 * Fetches a JSON list of videos for one position, shows their titles, channels and thumbnails in a
 * list, and opens a clicked video either in the in-app PlayerView or through an ACTION_VIEW intent
 * on a YouTube watch URL. onActivityCreated starts an AsyncTask whose background step downloads
 * and parses the response into four parallel lists held in fragment fields. Its onPostExecute
 * hands those lists to CustomAdapter, whose rows read the install flag set during the background
 * step. onCreate loads an interstitial ad, and each row click shows it after starting the video.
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

public class FirstFragment113 extends Fragment{
	/**
	 * Bundle keys written by newInstance and read back in doInBackground: the position picks the
	 * feed address from Ipsum.data, and the install flag picks how a clicked video opens.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private Fragment mContent;
	private ProgressBar progress;
	private ListView cardList;
	String link;
	boolean install;
	/**
	 * Stays -1 until the background task has counted the entries in the response.
	 */
	int cont = -1;
	String[] series = null;
	String srt;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	AdView mAdView;
	String linken;
	String[] season;
	String number;
	private ArrayList<String> listitems;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	private com.google.android.gms.ads.InterstitialAd interstitial;
	/**
	 * Builds a FirstFragment with the position and install flag in its arguments, under the same
	 * keys doInBackground reads.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.play_listview, group, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
		return v;
	}
	private void showMessage(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onPreExecute runs on the main thread and swaps the list for the progress bar,
		// doInBackground fetches and parses off it, and onPostExecute fills the list and swaps the
		// views back.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// The position must be a valid index into Ipsum.data, or the lookup throws on the
				// background thread. The lists are recreated on each run, so a new run never
				// appends to the old results.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				// The request address is the stored link with a fixed suffix appended, and the
				// whole response body is read into srt.
				srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
					   try 
				        {
							JSONObject json = new JSONObject(srt);
							// number of entries is taken from how often "snippet" occurs in the raw response
							series = srt.split("\"snippet\"");
							// Example: a body containing "snippet" twice splits into three pieces,
							// so cont is 2 and the loop reads items 0 and 1. With no occurrence,
							// split returns one piece, cont is 0 and the lists stay empty.
							cont = series.length - 1;
					        number = String.valueOf(cont);					        
							JSONArray jsonArray = json.getJSONArray("items");
					        // Each pass reads the title, resourceId.videoId, channelTitle and
					        // thumbnails.medium.url from one item's snippet and appends one value
					        // to each list, so index i in all four lists describes the same video.
					        for (int x = 0; x < cont; x++) {
					            JSONObject jObject = jsonArray.getJSONObject(x);
					            JSONObject nObject = jObject.getJSONObject("snippet");
					            String VideoTitle = nObject.getString("title");
					            JSONObject kObject = nObject.getJSONObject("resourceId");
					            String VideoLink = kObject.getString("videoId");
					            String VideoChannel = nObject.getString("channelTitle");
					            JSONObject thObject = nObject.getJSONObject("thumbnails");
					            JSONObject medObject = thObject.getJSONObject("medium");
					            String VideoImage = medObject.getString("url");
					            listnames.add(VideoTitle);
					            listlinks.add(VideoLink);
					            listinfo.add(VideoChannel);
					            listimages.add(VideoImage);
				        }
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }
				return null;
			}

			@Override
			protected void onPreExecute() {
				progress.setVisibility(ProgressBar.VISIBLE);
				cardList.setVisibility(ListView.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {

			}

			@Override
			protected void onPostExecute(Long result) {
				// The fragment can be detached while the request runs. Without an activity no
				// adapter can be built, so the lists are left unused.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(ListView.VISIBLE);
				progress.setVisibility(ProgressBar.GONE);
			}
		}.execute();
	}
	
	/**
	 * The saved mContent is looked up before super.onCreate. The interstitial is requested here so
	 * it has time to load before a row is clicked.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager()
					.getFragment(savedInstanceState,"mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequestInterstitial = new AdRequest.Builder().build();
		interstitial.loadAd(adRequestInterstitial);
	}

	/**
	 * Binds only the title, thumbnail and channel views of a row; the other fields keep their
	 * initial values.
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
			image = (ImageView)row.findViewById(R.id.listicon);
			peso = (TextView)row.findViewById(R.id.Name);
		}
	}
	
	/**
	 * Keeps its own references to the four parallel lists and, for each row, builds a view from
	 * the title, video id, channel and thumbnail passed to getBucketElement.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private List<String> items, links, infos, images;
		private Activity mActivity;
		public CustomAdapter(Activity context, List<String> anime,
				List<String> links, List<String> info, List<String> images) {
			super(context, anime, links, info, images);
			mActivity = context;
			items = anime;
			this.links = links;
			this.infos = info;
			this.images = images;
			// Replaces the fragment's imageLoader field each time an adapter is created, using the
			// application context.
			imageLoader = new ImageLoader(context.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
			View bucketElement = null;
				// A new row is inflated on every call with no parent and no view reuse, and the
				// holder is stored as the view's tag.
				bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
				ViewHolder holder = new ViewHolder(bucketElement);
				bucketElement.setTag(holder); 
				
		        imageLoader.DisplayImage(image, position, holder.image);
		        holder.name.setText(currentElement);
		        holder.peso.setText(listinfos);
		        bucketElement.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				showMessage(currentElement);
	    				// install comes from the arguments read in doInBackground, which has
	    				// already run by the time any row exists.
	    				if(install){
							Intent intent = new Intent(getActivity(),PlayerView.class);
							intent.putExtra("Value", listlinks);
							Utilities.log(listlinks);
							startActivity(intent);	
							interstitial.show();
	    				}else{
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
