/*
 * Builds a list of videos for one entry of Ipsum.data. onActivityCreated starts an AsyncTask that
 * fetches that entry's address, parses the JSON "items" array into four parallel lists (titles,
 * video ids, channel titles, thumbnail URLs) and then gives them to CustomAdapter. onCreateView
 * must run first, because the task's pre and post steps switch between the list and progress bar
 * it stores. A row click shows the title, opens PlayerView or an external view intent depending on
 * the install argument, then shows the interstitial loaded in onCreate.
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

public class FirstFragment84 extends Fragment {

	public ImageLoader imageLoader;

	private InterstitialAd interstitial;

	/**
	 * Bundle keys that newInstance writes and doInBackground reads: the index into Ipsum.data and
	 * the flag that picks PlayerView over an external view intent.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	/**
	 * Each instance holds its own reference. It points at the bar from this fragment's
	 * onCreateView.
	 */
	private ProgressBar progress;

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

	private CustomAdapter adapter;

	/**
	 * Parallel lists filled in doInBackground, where index i in each describes the same item;
	 * CustomAdapter receives them in the order names, links, info, images.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listitems;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listinfo;
	String srt;

	String link;
	String linken;
	String number;
	String[] season;
	boolean install;
	
	/**
	 * Number of pieces the response splits into at each "snippet" key, which bounds the parse
	 * loop; -1 until a response is parsed.
	 */
	int cont = -1;
	String[] series = null;

	private ListView cardList;

	AdView mAdView;
	private Fragment mContent;

	/**
	 * Stores position and installed as arguments, so the background task can read them later
	 * through getArguments.
	 */
	public static FirstFragment newInstance(int position, boolean installed) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, installed);
		f.setArguments(b);
		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both views are kept in fields because the task's onPreExecute and onPostExecute toggle
		// their visibility.
		View view = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) view.findViewById(R.id.card_list);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);

		return view;
	}

	private void showMessage(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsyncTask<String[], Long, Long>() {

			protected Long doInBackground(String[]... param) {

				// Arguments are read on the worker thread; position must index into Ipsum.data, or
				// this throws before the try block.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				try {
					srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));
					
					JSONObject jsonObj = new JSONObject(srt);
					

					// Count the items by their "snippet" keys
					series = srt.split("\"snippet\"");
					// Example: a body in which the "snippet" key appears three times splits into
					// four pieces, so cont is 4.
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = jsonObj.getJSONArray("items");
					// looping through all items
					for (int i = 0; i < cont; i++) {
						JSONObject c = jsonArray.getJSONObject(i);

						JSONObject snippet = c.getJSONObject("snippet");
						String tittle = snippet.getString("title");
						JSONObject resourceId = snippet.getJSONObject("resourceId");
						// This local shadows the link field, so the request address stored above
						// stays as it was.
						String link = resourceId.getString("videoId");
						String descrip = snippet.getString("channelTitle");
						JSONObject thumbnails = snippet.getJSONObject("thumbnails");
						JSONObject medium = thumbnails.getJSONObject("medium");
						String image = medium.getString("url");
						
						listnames.add(tittle);
						listlinks.add(link);
						listinfo.add(descrip);
						listimages.add(image);
					
						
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
			protected void onPostExecute(Long result) {

				// The fragment may have been detached while the request ran, and without an
				// activity the adapter cannot be built.
				if (getActivity() == null)
					return;
				adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
				adapter.enableAutoMeasure(130);

				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute(new String[0][]);

	}

	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity ctx, final List<String> elements, final List<String> links, final List<String> info,final List<String> images) {
			super(ctx, elements, links, info, images);			
			
			mActivity = ctx;
			items = elements;
			this.links = links;
			infos  = info;
			this.images = images;

			// Each new adapter replaces the fragment's imageLoader field; it is built from the
			// application context rather than the activity.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
			
		}

		@Override
		protected View getBucketElement(final int position, final String e, final String listlinks, String listinfos, String listimage) {
			// A new row is inflated on every call with no view reuse, and its holder is stored as
			// the tag.
			View v = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			final ViewHolder holder = new ViewHolder(v);
			final String currentElement = e;
			
			final String lisitem = listlinks;
			
			final String listinfo = listinfos;
			
			String image = listimage;
			
			

			v.setTag(holder);
			
	        imageLoader.DisplayImage(image, position, holder.image);
	        
	        //set data listview
			holder.name.setText(currentElement);
			holder.peso.setText(listinfo);

			
			

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					
					
					showMessage(currentElement);
					// When install is true the video id goes to PlayerView under the "Value"
					// extra; otherwise a view intent on the id's watch URL lets the system choose
					// a handler. Both branches show the interstitial after starting the activity.
					if (install == true){
						Intent i = new Intent(getActivity(), PlayerView.class);
						i.putExtra("Value", lisitem);
						Utilities.log(lisitem);
					startActivity(i);
					interstitial.show();
					}
					else {
						
					Intent watchIntent = new Intent(Intent.ACTION_VIEW);
					watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + lisitem));
        			Utilities.log(lisitem);
					startActivity(watchIntent);
					interstitial.show();
					}
				}
			});
			return v;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// mContent is looked up from the saved state before super.onCreate; this needs getActivity
		// to be non-null.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");

		super.onCreate(savedInstanceState);

		// Loading starts at creation so the ad has time to arrive before any row is clicked.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest3 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest3);

	}

	/**
	 * Only name, image and peso are bound from the row layout; the other fields stay null.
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

}
