/*
 * Downloads a JSON playlist feed on a background thread and shows each entry as a clickable row
 * with title, channel name and thumbnail. onActivityCreated starts an AsyncTask: doInBackground
 * takes the feed address from Ipsum.data at the position argument, downloads it and parses the
 * items into four parallel lists. onPostExecute then wraps those lists in CustomAdapter and swaps
 * the progress bar for the list. The lists and the install flag are fields shared by the
 * background step, the adapter and the click handler, so the adapter must be built only after
 * doInBackground has filled them. A click shows the title, opens the video in PlayerView or
 * through a view intent, and shows the interstitial loaded in onCreate.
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

public class FirstFragment168 extends Fragment {

	/**
	 * Argument keys written by newInstance and read back in doInBackground; both sides must use
	 * the same strings.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ProgressBar progress;	
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

	int cont = -1; String linken; 
	public ImageLoader imageLoader;
	boolean install; String srt; String number;
	String[] season;
	private Fragment mContent;
	String link;
	private CustomAdapter adapter;
	private ArrayList<String> listitems;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ListView cardList;
	String[] series = null;
	AdView mAdView;
	private InterstitialAd interstitial;

	/**
	 * Packs the list position and the install flag into the arguments bundle so they survive
	 * recreation. The position is later used as an index into Ipsum.data, so it has to lie within
	 * that array.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View root = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) root.findViewById(R.id.card_list);	
		progress = (ProgressBar)root.findViewById(R.id.progressBar);

		return root;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>(){

			@Override
			protected Long doInBackground(String[]... findItems){
				// Runs on the worker thread. The request address is this feed entry with the key
				// string appended.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));
				try {
					// Convertir string en objeto JSON		
					JSONObject root = new JSONObject(srt);
					// The split of the raw text only sets cont and number; the rows come from the
					// parsed items array. If the text is not valid JSON, the constructor throws
					// before this line, the lists stay empty and onPostExecute shows an empty
					// list.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);					
					JSONArray jsonArray = root.getJSONArray("items");


					// cont counts the pieces left by splitting the raw text on the quoted key
					// "snippet", which is one more than the number of occurrences; 3 occurrences
					// give cont 4. An index that throws a JSONException is skipped, and the loop
					// goes on with the next one.
					for(int x = 0; x <cont; x++)
					{
						try {
						// Each item needs snippet.title, snippet.resourceId.videoId,
						// snippet.channelTitle and snippet.thumbnails.medium.url. The four adds
						// run only after every read has succeeded, so the lists stay the same
						// length and aligned by index.
						JSONObject Videosnippet = jsonArray.getJSONObject(x);
						JSONObject snippet = Videosnippet.getJSONObject("snippet");
						String Linkname = snippet.getString("title");
						JSONObject resources = snippet.getJSONObject("resourceId");						
						String URLlink = resources.getString("videoId");
						String channelTitle = snippet.getString("channelTitle");
						JSONObject picture = snippet.getJSONObject("thumbnails");
						JSONObject pictureMeta = picture.getJSONObject("medium");
						String urlimage = pictureMeta.getString("url");
						listnames.add(Linkname);
						listlinks.add(URLlink);
						listinfo.add(channelTitle);
						listimages.add(urlimage); 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		


				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The return value is ignored; onPostExecute reads the list fields instead.
				return null;
			}


			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before the download starts, so the empty list stays hidden
				// while loading.
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);

			}
			@Override
			public void onProgressUpdate(Long... value)
			{
			}


			@Override
			protected void onPostExecute(Long result) {
				// The fragment can be detached while the download runs; without this check the
				// adapter would be built with a null Activity.
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);	
				progress.setVisibility(View.GONE);

			}
		}.execute();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Looks up a fragment saved under the key mContent before the superclass restores its own
		// state.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		super.onCreate(savedInstanceState);
		// One interstitial is requested per onCreate; nothing in this class requests another after
		// it is shown.
		this.interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Only name, image and peso are bound from the play_giditem row; the other fields stay null.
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

		ViewHolder(View row) 
		{
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name);

		}
	}

	public class CustomAdapter extends BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;


		private Activity mActivity;

		public CustomAdapter(Activity mContext, List<String> itemsz, List<String> links, List<String> info, List<String> images) {
			super(mContext, itemsz, links, info, images);

			mActivity = mContext;
			items = itemsz;
			this.links = links;
			infos = info;
			this.images = images;
			// Replaces the fragment's shared imageLoader each time an adapter is built.
			imageLoader=new ImageLoader(mContext.getApplicationContext()); 
		}

		@Override
		protected View getBucketElement(final int itemPosition, final String currentItem, final String listlinks, final String listinfos, final String image) {

			// A new row is inflated on every call with no view reuse, and its holder is stored as
			// the tag.
			final View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder viewHolder = new ViewHolder(bucketElement);
			bucketElement.setTag(viewHolder);

			imageLoader.DisplayImage(image, itemPosition, viewHolder.image);

			viewHolder.name.setText(currentItem);
			viewHolder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					
					showMessage(currentItem);
					// With install true, the video id goes to PlayerView under the extra "Value".
					// Otherwise an ACTION_VIEW intent opens the watch page built from the id, in
					// whichever app handles it.
					if(install == true){
						Intent YOUTUBE = new Intent(getActivity(), PlayerView.class);
						YOUTUBE.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(YOUTUBE);
						// show is called right after starting the activity; whether anything
						// appears depends on the ad having finished loading.
						interstitial.show();
					} else {
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
						watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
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
