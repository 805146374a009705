/*
 * Loads a list of video entries for one position into a ListView and opens the chosen entry when a
 * row is tapped. onActivityCreated starts an AsyncTask whose background step fetches the text for
 * Ipsum.data[position] and parses each items[x].snippet into four parallel lists: title, videoId,
 * channelTitle and medium thumbnail url. onPostExecute then hands those lists to CustomAdapter,
 * and the progress bar and list swap visibility around the fetch. onCreate prepares an
 * interstitial ad, which each row click shows after starting either PlayerView or a view intent,
 * chosen by the install argument.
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

public class FirstFragment117 extends Fragment {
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
	 * Per instance; each onCreateView sets it to the bar from the view it has just inflated.
	 */
	private ProgressBar progress;
	public ImageLoader imageLoader;
	int cont = -1;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
    private InterstitialAd interstitial;
	/**
	 * Packs position and the installed flag into the arguments Bundle. doInBackground reads both
	 * back under ARG_POSITION and ARG_APP, so the key names used here and there must match.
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
		// Only caches cardList and progress. The AsyncTask started in onActivityCreated uses both,
		// and the fragment lifecycle runs this method before that one.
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
                // Arguments are read on the background thread. The position indexes Ipsum.data
                // directly, so a value outside that array throws here.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);

				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
                // The request URL is the stored link with a fixed suffix appended. The whole
                // response body becomes one string, which is parsed as JSON and also split below.
                srt =   Network.convertStreamToString(Network
						.Get(link+"YOUR_API_KEY")); 
                JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(srt);
					// entry count is taken from the number of "snippet" keys in the raw response
					series = srt.split("\"snippet\"");
					// For example, a body holding three "snippet" keys splits into four pieces, so
					// cont becomes 4 and number becomes "4".
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					// Each pass appends to all four lists together, so index i in every list
					// describes the same entry; the adapter depends on that alignment.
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
					// Any JSONException, whether from the parse, a missing key or a missing index,
					// ends the loop here. Entries already added stay in the lists and are still
					// shown.
					e.printStackTrace();
				}

				// The Long result is unused; onPostExecute reads the lists from the fragment
				// fields instead.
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
				// Stops if the fragment was detached while the fetch ran, because building the
				// adapter needs an Activity.
				if (getActivity() == null) {
					return;
				}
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
		 // The interstitial is created and its load requested before any row exists, so every
		 // click handler can call show on this same instance.
		 interstitial = new InterstitialAd(getActivity());
	     interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

	    AdRequest adRequestInterstitial = new AdRequest.Builder()
	              .build();
	      interstitial.loadAd(adRequestInterstitial);
	    }
	
	/**
	 * Only name, image and peso are looked up from the row; the other fields stay at their initial
	 * values.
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
	 * Keeps its own references to the four parallel lists and also passes them to
	 * BucketListAdapter3. getBucketElement builds one row from a position and that position's
	 * title, id, uploader and image url.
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
			// Assigns the fragment's imageLoader field, so each new adapter replaces the loader
			// that the rows use.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks,final String listinfos,final String image) {
	

			// Inflates a fresh row view on every call; no earlier row is reused.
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
					// Each click first toasts the title. When install is true, it starts
					// PlayerView with the video id in extra "Value"; otherwise it sends a view
					// intent for a watch URL built from that id. Both branches then show the
					// interstitial.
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
