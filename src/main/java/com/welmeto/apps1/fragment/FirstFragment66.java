/*
 * Loads one playlist and shows it as a tappable list, with an interstitial ad shown on each tap.
 * After the view exists, onActivityCreated starts LoadData, which fetches the URL chosen by the
 * position argument on a worker thread and parses each JSON "items" entry into four parallel
 * lists: title, video id, channel title and medium thumbnail URL. On the UI thread, onPostExecute
 * wraps those lists in a CustomAdapter, which also creates the shared imageLoader, and swaps the
 * progress bar for the list. A tap shows the title as a toast, then opens either PlayerView or a
 * YouTube watch URL, depending on the install argument.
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

public class FirstFragment66 extends Fragment{

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ListView cardList;
	private ProgressBar progress;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private CustomAdapter adapter;
	private ArrayList<String> listitems;
	private ArrayList<String> listnames;
	/**
	 * Video ids, index-aligned with listnames, listinfo and listimages, so index i in all four
	 * lists describes the same playlist entry.
	 */
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	/**
	 * Assigned by the CustomAdapter constructor and used in getBucketElement, so it is null until
	 * the first adapter is built.
	 */
	public ImageLoader imageLoader;
	/**
	 * Read from the arguments in doInBackground; the click listener uses it to choose between
	 * PlayerView and an external view intent.
	 */
	boolean install;
	String[] season;
	private InterstitialAd interstitial;
	String link;
	String linken;
	AdView mAdView;
	private Fragment mContent;

	String srt;
	/**
	 * Stays -1 until a response parses as a JSON object.
	 */
	int cont=-1;
	String number;
	String[] series=null;
	
	
	/**
	 * Creates a new instance with the given position and install flag.
	 *
	 * @return A new instance of fragment FirstFragment.
	 */
	public static FirstFragment newInstance(int position, boolean install) {

		// The position and install flag travel in the arguments Bundle, so they survive fragment
		// recreation; LoadData reads both back with getArguments().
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

		// Initialize layout for the fragment
		View v = inflater.inflate(R.layout.play_listview, container, false);
		// LoadData.onPreExecute uses these views; onActivityCreated runs after onCreateView, so
		// they are set before the task starts.
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;

	}
	private void showMessage(String idsprt)
	{
		Toast.makeText(getActivity(), idsprt, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // An AsyncTask runs only once, so a new one is created each time the activity is created.
        LoadData loadData = new LoadData();
        loadData.execute();
	}

	/**
	 * Loads the playlist items in the background and fills the list.
	 */
	private class LoadData extends AsyncTask<String[], Long, Long> {
        @Override
        protected Long doInBackground(String[]... params) {
        	// The position argument indexes Ipsum.data; a position outside that array throws on
        	// the worker thread.
        	link =Ipsum.data[getArguments().getInt(ARG_POSITION)];
			install = getArguments().getBoolean(ARG_APP);
			// The lists are replaced rather than cleared, so a second load never appends to the
			// earlier results.
			listnames = new ArrayList<String>();
			listlinks = new ArrayList<String>();
			listinfo = new ArrayList<String>();
			listimages = new ArrayList<String>();	
			srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));	
			try {
				JSONObject json = new JSONObject(srt);	
				// For a response in which the quoted "snippet" key appears twice, the text splits
				// into three pieces, so cont is 3 and number is "3".
				series = srt.split("\"snippet\"");
				cont = series.length;
				number = String.valueOf(cont);
				JSONArray items = json.getJSONArray("items");

				// All four values of an entry are read before any list is added to, so a missing
				// key throws before a partial row exists and the lists stay the same length.
				for(int x=0;x<items.length();x++){
					JSONObject item = items.getJSONObject(x);
					JSONObject snippet = item.getJSONObject("snippet");
					String name = snippet.getString("title");
					JSONObject resourceId = snippet.getJSONObject("resourceId");
					String links = resourceId.getString("videoId");
					String info = snippet.getString("channelTitle");
					JSONObject thumbnails = snippet.getJSONObject("thumbnails");
					JSONObject medium = thumbnails.getJSONObject("medium");
					String image = medium.getString("url");
					listnames.add(name);
					listlinks.add(links);
					listinfo.add(info);
					listimages.add(image);
                }
			}catch (JSONException e) {
				e.printStackTrace();
			}

            // The result is ignored; onPostExecute reads the fields filled above.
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
			// The fragment may have been detached during the fetch; building the adapter and
			// inflating rows need a live Activity.
			if (getActivity() == null) {
				return;
			}
			adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
			adapter.enableAutoMeasure(130);
			cardList.setAdapter(adapter);
			cardList.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// restore the saved content fragment, if any
		if (savedInstanceState != null) {
			// Restores the fragment saved under "mContent" before the superclass call.
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
        //--------Interstial-------//
		interstitial = new InterstitialAd(getActivity());

		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		// Request for Ads
		AdRequest adRequestInter = new AdRequest.Builder().build();

		// Load ads into Interstitial Ads
		interstitial.loadAd(adRequestInter);

	}
	class ViewHolder {
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;;
		public TextView peso = null;;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;
		private ImageButton download;

		/**
		 * Only the title, thumbnail and channel-title views are looked up; the other fields are
		 * not assigned here and stay null.
		 */
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);
		}
	}

	public class CustomAdapter extends BucketListAdapter3<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

	public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
		super(ctx, elements, links, info, images);
		this.mActivity = ctx;
		this.items = elements;
		this.links = links;
		this.infos = info;
		this.images = images;
		// Uses the application context and stores the loader in the fragment's imageLoader field,
		// replacing any loader from an earlier adapter.
		imageLoader=new ImageLoader(ctx.getApplicationContext());
		
	}

	@Override
	protected View getBucketElement(final int position, final String currentElement, final String listlinks, String listinfos, String image) {
		// On the fly creation of a bucket layout
		final View bucketElement = mActivity.getLayoutInflater().inflate(
				R.layout.play_giditem, null);
		
		// Only three views are looked up, so getBucketElement uses only name, image and peso.
		final ViewHolder holder = new ViewHolder(bucketElement);
		bucketElement.setTag(holder);
		imageLoader.DisplayImage(image, position, holder.image);
		holder.name.setText(currentElement);
		holder.peso.setText(listinfos);
		bucketElement.setOnClickListener(new View.OnClickListener() {
			@Override
	public void onClick(View v) {
				// The parameters are final because this listener captures them; here listlinks is
				// this row's video id, not the fragment's list.
				showMessage(currentElement);
				// When install is true, the id goes to PlayerView as the "Value" extra; otherwise
				// the system opens the watch page.
				if(install){
				Intent i = new Intent(getActivity(), PlayerView.class);		
				i.putExtra("Value",listlinks);
				Utilities.log(listlinks);
				startActivity(i);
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
