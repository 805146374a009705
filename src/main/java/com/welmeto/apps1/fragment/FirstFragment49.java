/*
 * Lists videos for one position taken from the fragment arguments. A background AsyncTask fetches
 * JSON text from the URL that Ipsum.data holds for that position. It reads each item's title,
 * video id, channel title and medium thumbnail URL into parallel lists, which CustomAdapter then
 * shows. onCreate preloads an interstitial ad that each row click shows after it opens the video,
 * either in PlayerView or through an ACTION_VIEW YouTube intent. The install argument, the lists
 * and the interstitial are fields shared by the task and the row listeners.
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

public class FirstFragment49 extends Fragment{
	private ListView cardList;
	int cont = -1;
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	String[] season;
	private ArrayList<String> listnames;
	private ArrayList<String> listitems;
	private ArrayList<String> listimages;
	private ArrayList<String> listlinks;
	private ArrayList<String> listinfo;
	private Fragment mContent;
	/**
	 * Declared static, so every instance of this class shares one progress bar reference, set by
	 * the latest onCreateView.
	 */
	private static ProgressBar progress;
	String link,linken,number;
	boolean install;
	String[] series = null;
	private InterstitialAd interstitial;
	AdView mAdView;
	String srt ;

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

	/**
	 * 
	 * @param position - Position of Fragment
	 * @return New fragment object with input data
	 */
	public static FirstFragment newInstance(int position, boolean mInstall) {
		// Creates a FirstFragment and stores position and install flag under the keys that
		// doInBackground later reads from getArguments.
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, mInstall);
		f.setArguments(b);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Generates view hierarchy from corresponding XML
		View v = inflater.inflate(R.layout.play_listview, parent, false);
		// Kept as fields because the AsyncTask swaps their visibility before and after loading.
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);//Asocio el progressBar

		return v;
	}
	//Mostramos un mensaje
	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The steps run in order: onPreExecute on the UI thread, then doInBackground off it, then
		// onPostExecute back on the UI thread.
		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {
				// Ipsum.data is indexed by the position argument to get the request URL.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// Each run starts from empty lists; entry i in all four lists belongs to the same
				// video.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
				try {
					JSONObject root = new JSONObject(srt);

					// The text is split on the quoted key snippet, and the piece count, which is
					// one more than that key's occurrences, becomes the loop bound cont.
					series = srt.split("\"snippet\"");
					 cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = root.getJSONArray("items");
					for (int x = 0; x < cont; x++) {
						// All five lookups finish before the adds, so a JSONException from a
						// missing field stops parsing without leaving the lists unequal.
						JSONObject object = jsonArray.getJSONObject(x);
						JSONObject snippet = object.getJSONObject("snippet");
						String title = snippet.getString("title");
						JSONObject resource= snippet.getJSONObject("resourceId");				
						String videoid = resource.getString("videoId");
						String chan = snippet.getString("channelTitle");
						String thum = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

						listnames.add(title);
						listlinks.add(videoid);
						listinfo.add(chan);					
						listimages.add(thum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Nothing is returned; onPostExecute reads the filled fields instead.
				return null;
			}

			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			public void onProgressUpdate(Long... value) {
			}

			protected void onPostExecute(Long result) {

				// A null activity means the fragment is detached, so the adapter is not built.
				if (getActivity() == null) {
					return;
				}
				//To enable the automeasure on the list items
				adapter = new CustomAdapter(getActivity(), listnames,listlinks, listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores mContent from saved state before super.onCreate runs.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		// Instancia un intersticial.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequestInter = new AdRequest.Builder().build();
		interstitial.loadAd(adRequestInter);
	}
	/**
	 * List item view wrapper
	 */
	class ViewHolder{
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null; 	
		public ImageView image = null;
		public ImageView app_icon = null;
		private ImageButton download;
		/**
		 * Binds only the title, thumbnail and channel views; the other fields stay null.
		 */
		ViewHolder(View row){
			name = (TextView)row.findViewById(R.id.projectName);
			image = (ImageView)row.findViewById(R.id.listicon);
			peso = (TextView)row.findViewById(R.id.Name);
		}

	}
	public class CustomAdapter extends BucketListAdapter3 <String>{
		private List <String> items;
		private List <String> links;
		private List <String> infos;
		private List <String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List <String> elements, List<String> links,List<String> info, List <String> images) {
			super(ctx, elements,links,info,images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			// Creating an adapter also replaces the shared imageLoader field.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position, final String currentElement,final String listlinks, final String listinfos, final String image) {
			ViewHolder holder = null;
			// Each call inflates a new row with no view reuse, and the holder is set as its tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem,null);
			holder = new ViewHolder(bucketElement);			
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			// The title and video id are captured per row, while install is read from the fragment
			// when the click happens.
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					showMessage(currentElement);
					// If install is set, the video id goes to PlayerView as the extra Value. If
					// not, it becomes the v parameter of a watch URL opened with ACTION_VIEW.
					if(install){
						//to preview the video on PlayerView
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);
						interstitial.show();
					}else{
						Intent YouTube = new Intent(Intent.ACTION_VIEW);
						YouTube.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
						Utilities.log(listlinks);
						startActivity(YouTube);
						interstitial.show();
					}

				}
			});
			return bucketElement;
		}
	}


}
