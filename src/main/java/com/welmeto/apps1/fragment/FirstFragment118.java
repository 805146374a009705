/*
 * Fetches one position's playlist-style response, turns each items[x].snippet into a title, video
 * id, channel title and medium thumbnail url, and shows them as list rows. Control runs from
 * onCreateView, which caches the list and progress bar, to onActivityCreated, whose AsyncTask
 * parses on a background thread and binds CustomAdapter on the main thread. The four lists are
 * fragment fields shared between the task and the adapter. onCreate loads an interstitial ad that
 * row clicks show after opening the entry, either in PlayerView or through a view intent,
 * depending on the install argument.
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

public class FirstFragment118 extends Fragment {
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern
			.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");
	String link,linken,number,srt;
    AdView mAdView;
    private Fragment mContent;
	String[] season;
	private ListView cardList;
	private CustomAdapter adapter;
	private ArrayList<String> listnames;
	private ArrayList<String> listinfo;
	private ArrayList<String> listitems;
	String[] series = null;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	/**
	 * Each instance holds its own bar, set in onCreateView.
	 */
	private ProgressBar progress;
	public ImageLoader imageLoader;
	int cont = -1;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
    private InterstitialAd interstitial;
	/**
	 * Stores the position and the installed flag in a Bundle under ARG_POSITION and ARG_APP.
	 * doInBackground later reads them with those same keys.
	 */
	public static FirstFragment newInstance(int position,boolean installed) {
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP,installed);
		f.setArguments(b);

		return f;
	}
	boolean install;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caches cardList and progress so that onPreExecute and onPostExecute can toggle them.
		// Because the fragment lifecycle calls this before onActivityCreated, both are set before
		// the task starts.
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		new AsyncTask<String[], Long, Long>() {
			
			@Override
			protected Long doInBackground(String[]... params) {
                // Runs off the main thread. The position argument indexes Ipsum.data with no
                // bounds check, so an out-of-range position throws here.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
                // Appends a fixed suffix to the link before the GET and reads the entire response
                // into srt. That single string feeds both the JSON parse and the split below.
                srt =   Network.convertStreamToString(Network
						.Get(link+"YOUR_API_KEY")); 
                JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(srt);
					// entry count is taken from the number of "snippet" keys in the raw response
					series = srt.split("\"snippet\"");
					// Worked case: a response containing two "snippet" keys splits into three
					// pieces, giving cont 3 and number "3".
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					// All four lists grow in the same iteration, keeping title, id, uploader and
					// image for one entry at the same index, which the adapter reads position by
					// position.
					for (int x = 0; x < cont; ++x) {
						JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet");
						String name = snippet.getString("title");
                        JSONObject idref =snippet.getJSONObject("resourceId");
                        String idr = idref.getString("videoId");
                        String uploader = snippet.getString("channelTitle");
                        JSONObject imageref =snippet.getJSONObject("thumbnails");
                        JSONObject medium = imageref.getJSONObject("medium");
                        String image = medium.getString("url");
						listnames.add(name);
						listlinks.add(idr);
						listinfo.add(uploader);
						listimages.add(image);
					}
				} catch (JSONException e) {
					// A parse failure, an absent key or an index beyond items ends parsing here.
					// Whatever entries were appended before the exception remain and reach the
					// adapter.
					e.printStackTrace();
				}

				// The return value carries nothing; results travel through the fragment's list
				// fields.
				return null;
			}

			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
                
			};

			public void onProgressUpdate(Long... value) {};

			@Override
			protected void onPostExecute(Long result) {
				// Returns without binding when the fragment is no longer attached, because
				// CustomAdapter needs the Activity.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames,
								listlinks,listinfo,listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
                

			};
		}.execute();
	

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 if (savedInstanceState != null) {
		        //Restore the fragment's instance
		        mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
	        }
		 
		super.onCreate(savedInstanceState);
		 // Builds and starts loading the interstitial when the fragment is created, so the click
		 // handlers all share this instance.
		 interstitial = new InterstitialAd(getActivity());
	     interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

	    AdRequest adRequestInterstitial = new AdRequest.Builder()
	              .build();
	      interstitial.loadAd(adRequestInterstitial);
	    }
	
	/**
	 * The constructor fills only name, image and peso from the row; calidad, tiempo, app_icon,
	 * rowlayout and download are never assigned here.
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
	private void showMessage(final String mensaje) {
		Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT)
				.show();
	}
	/**
	 * Holds the four aligned lists and forwards them to BucketListAdapter3. getBucketElement turns
	 * one index's values into a clickable row.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links,
				List<String> info, List<String> images) {
			super(ctx, elements, links,info,images);
			this.mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			// Overwrites the fragment's imageLoader, which every row then uses to load its
			// thumbnail.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,final String listinfos,final String image) {
	

			// Every call inflates a new row with a null parent; no earlier view is reused.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			final ViewHolder holder = new ViewHolder(bucketElement);

			bucketElement.setTag(holder);
	
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
		

			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click toasts the title and then branches on install. True starts
					// PlayerView with the id under "Value"; false opens a watch URL ending in the
					// id through ACTION_VIEW. Either way, the interstitial is shown afterwards.
					showMessage(currentElement);
					if (install){
						Intent intent;
					    intent = new Intent(getActivity(),PlayerView.class);
					    intent.putExtra("Value", listlinks);
					    Utilities.log(listlinks);
					    startActivity(intent);
					    interstitial.show();
					  
					}else{
						final Intent watchIntent = new Intent(Intent.ACTION_VIEW);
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
