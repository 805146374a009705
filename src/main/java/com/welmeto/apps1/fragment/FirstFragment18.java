/*
 * Shows a scrolling list of videos loaded from a remote JSON feed and opens the tapped one for
 * playback, showing an interstitial ad after each tap. newInstance stores a list position and an
 * install flag as arguments. onCreate loads the first ad, and onCreateView finds the list and the
 * progress bar. onActivityCreated starts a background task that reads the arguments, fetches the
 * feed and fills four parallel lists of titles, video ids, channel names and thumbnail URLs. Back
 * on the main thread, CustomAdapter wraps those lists, and each row it builds picks the player or
 * a view intent from the install flag.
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

import com.google.android.gms.ads.AdListener;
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

public class FirstFragment18 extends Fragment {

	/**
	 * newInstance writes these Bundle keys, and the background task reads them back through
	 * getArguments().
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	int cont = -1;
	private CustomAdapter adapter;
	String number;
	AdView mAdView;
	boolean install;
	String[] season;
	String[] series = null;
	String srt;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listitems;
	private ArrayList<String> listlinks;
	private ArrayList<String> listnames;
	private ListView cardList;
	private Fragment mContent;
	String link;
	String linken;
	/**
	 * The CustomAdapter constructor sets this, so it is null until onPostExecute builds an
	 * adapter; getBucketElement then uses it for every row's thumbnail.
	 */
	public ImageLoader imageLoader;
	/**
	 * Holds the bar from this instance's onCreateView.
	 */
	private ProgressBar progress;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	/**
	 * It is created and first loaded in onCreate, reloaded each time it closes, and shown after
	 * every row tap in either branch.
	 */
	private InterstitialAd interstitial;

	
	/**
	 * The framework keeps the arguments Bundle when it re-creates the fragment, so position and
	 * install survive where plain fields would not.
	 */
	public static FirstFragment18 newInstance(int position, boolean install) {
		FirstFragment18 f = new FirstFragment18();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {

		View v = inflater.inflate(R.layout.play_listview, group, false);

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
		
		// The task starts only once the view exists. execute() runs onPreExecute at once, and
		// onPreExecute touches progress and cardList from onCreateView.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... Params) {
				// position must be a valid index into Ipsum.data; an out-of-range value throws
				// here on the worker thread.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// Each run makes fresh lists, so the adapter built in onPostExecute sees only this
				// fetch's entries.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				srt = Network.convertStreamToString(Network.Get(link+ "YOUR_API_KEY"));
				// A JSONException in one item skips only that item; any other ends parsing there. The
				// lists keep the entries added, and onPostExecute still builds the adapter from them.
				try {
					JSONObject root = new JSONObject(srt);
					series = srt.split("\"snippet\"");
					// cont is the number of pieces srt splits into on the quoted key "snippet", so
					// three occurrences give four pieces. The loop below runs on the length of
					// "items", not on this count.
					cont = series.length;
					number = String.valueOf(cont);
					// getJSONArray throws if "items" is absent; that goes to the outer catch and
					// leaves all four lists empty.
					JSONArray jsonArray = root.getJSONArray("items");	
			
					// looping through All data
					for (int x = 0; x < jsonArray.length(); x++) {
						try {
						JSONObject snippet = jsonArray
								.getJSONObject(x).getJSONObject("snippet");
						// All four lookups come before any add, so a missing key skips the item
						// without touching a list. The lists stay equal in length and keep their
						// items aligned: if item 2 lacks thumbnails.medium, items 0, 1 and 3 land
						// at indexes 0, 1 and 2 of every list.
						String name = snippet.getString("title");
						// This local link shadows the field that holds the request URL; it holds
						// the snippet's resourceId.videoId.
						String link = snippet.getJSONObject("resourceId").getString("videoId");
						String info = snippet.getString("channelTitle");
						String imgs = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
						listnames.add(name);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(imgs);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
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
			protected void onPostExecute(final Long result) {
				// The fragment may have been detached while the fetch ran. Without this check, the
				// CustomAdapter constructor would call getApplicationContext on null.
				if (getActivity() == null) {
					return;
				}

				// The four lists go in this order so that title, video id, channel and thumbnail
				// line up with getBucketElement's parameters.
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}.execute();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContent is read only when the fragment is re-created, and before super.onCreate.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
	    AdRequest adRequestInterstitial = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequestInterstitial);
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		// A shown interstitial is used up, so a new request after it closes keeps one
	    		// ready for the next tap.
	    		interstitial.loadAd(new AdRequest.Builder().build());
	    	}
	    });
	}

	
	
	/**
	 * Only the title, thumbnail and channel views are looked up; the other fields stay null.
	 */
	class ViewHolder {

		private ImageButton download;
		public LinearLayout rowlayout;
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

	public class CustomAdapter extends BucketListAdapter3<String> {

		private List<String> images;
		private List<String> infos;
		private List<String> links;
		private List<String> items;
		private Activity mActivity;

		public CustomAdapter(Activity activity, List<String> elementlist,
				List<String> links, List<String> info, List<String> images) {
			super(activity, elementlist, links, info, images);
			mActivity = activity;
			items = elementlist;
			this.links = links;
			infos = info;
			this.images = images;
			// The fragment's imageLoader is replaced each time an adapter is built, using the
			// application context.
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int pos, final String currentElement, final String listlinks, String listinfos, String image) {

			// Each call inflates a new row with no parent and keeps the holder as its tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			FirstFragment18.ViewHolder holder = new FirstFragment18.ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, pos, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			// The handler captures this row's title and video id, so each row opens its own item.
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMessage(currentElement);
					// install is set in doInBackground before the adapter exists, so it is ready
					// by the time a row can be tapped. True starts PlayerView with the video id
					// under the extra "Value"; false hands a watch-page URI to whichever app
					// handles a view intent.
					if(install){
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);	
						interstitial.show();
					}
					else{
						Intent watchIntent = new Intent("android.intent.action.VIEW");
				        // The id becomes the URI's v parameter, so id abc123 gives a URI ending in
				        // v=abc123.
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
