/*
 * Fetches a JSON video feed picked by a position argument, lists each video's title, channel name
 * and thumbnail, and opens the tapped video. newInstance stores the position and an install flag
 * in the arguments. onCreateView keeps the list and progress bar. onActivityCreated then runs an
 * AsyncTask that downloads and parses the feed off the main thread and passes four parallel lists
 * to CustomAdapter. onCreate loads an interstitial ad, which every row click shows after starting
 * the player or the watch link.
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

public class FirstFragment34 extends Fragment  {

	/**
	 * newInstance writes these keys and doInBackground reads them, so the strings must match.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP ="install";
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	String srt;
	String[] season;
	String link;
	String linken;
	String number;
	/**
	 * Becomes the number of parts the raw response splits into; stays -1 if the JSON root fails to
	 * parse first.
	 */
	int cont = -1;
	private CustomAdapter adapter;
	private ListView cardList;
	private ProgressBar progress;
	String[]series=null;
	boolean install;
	public ImageLoader imageLoader;
	AdView mAdView;	
	private com.google.android.gms.ads.InterstitialAd interstitial;
	private Fragment mContent;

	/**
	 * Values go in the arguments Bundle so they survive the system recreating the fragment;
	 * installed later chooses PlayerView over the external watch link.
	 */
	public static FirstFragment34 newInstance(int position,boolean installed) {
		FirstFragment34 f = new FirstFragment34();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, installed);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in fields because the AsyncTask started later in onActivityCreated toggles both
		// views.
		View view = inflater.inflate(R.layout.play_listview, container, false);

		cardList = (ListView) view.findViewById(R.id.card_list);

		progress = (ProgressBar)view.findViewById(R.id.progressBar);
		return view;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>() {
			protected Long doInBackground(String[]... params) {
				// The position must be a valid index into Ipsum.data; the request URL is that
				// entry with a fixed suffix appended.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// New lists for each run; the adapter built in onPostExecute keeps these same list
				// objects.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt=Network.convertStreamToString(Network.Get(link+ "YOUR_API_KEY"));
				try {
					JSONObject root = new JSONObject(srt);
					// Splitting on the quoted snippet key yields one part more than its
					// occurrences when text surrounds each; e.g. two occurrences give 3 parts, so
					// cont is 3.
					series = srt.split("\"snippet\"");
					cont = series.length;
					number = String.valueOf(cont);
					JSONArray jsonArray = root.getJSONArray("items");
					for (int x = 0; x < jsonArray.length(); x++) {
						// An item missing title, resourceId.videoId, channelTitle or
						// thumbnails.medium.url is skipped here; all four values are read before
						// any add, so the lists stay equal in length and index i means the same
						// video in each.
						try {
						JSONObject getObj = jsonArray.getJSONObject(x);
						JSONObject snippet = getObj.getJSONObject("snippet");
						String title = snippet.getString("title");
						JSONObject resource = snippet.getJSONObject("resourceId");
						// Shadows the link field, which still holds the feed URL.
						String link = resource.getString("videoId");
						String info = snippet.getString("channelTitle");
						JSONObject thum = snippet.getJSONObject("thumbnails");
						JSONObject medium = thum.getJSONObject("medium");
						String thumb = medium.getString("url");
						listnames.add(title);
						listlinks.add(link);
						listinfo.add(info);
						listimages.add(thumb);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (JSONException e) {
					// A JSONException here stops parsing before the loop, leaving the lists empty.
					e.printStackTrace();
				}
				return null;
			}

			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) { 
			}


			protected void onPostExecute(Long result) {
				// The fragment may have been detached during the request; with no Activity the
				// adapter can't be built, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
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
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().
				getString(R.string.ad_dev1));

		AdRequest adRequest = new AdRequest.Builder().build();

		// Loading starts early so an ad may be ready by the first click; the listener reloads
		// after each close so later clicks have a new ad.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Only the title, thumbnail and info views are looked up; the other fields stay null.
	 */
	class ViewHolder {
		private ImageButton download;
		public TextView name = null, calidad = null, tiempo = null, peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;
		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
			peso = (TextView) row.findViewById(R.id.Name); // video info
		}
	}


	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items, links, infos, images;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String>info, List<String>images) {
			super(ctx, elements, links, info, images);
			mActivity = ctx;
			this.items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			// Each new adapter replaces the fragment's imageLoader, built on the application
			// context.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int position, final String items, final String listlinks, String listinfos, String image) {

			// A fresh row is inflated on every call, with no view reuse, so each row gets its own
			// holder and listener.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(items);
			holder.peso.setText(listinfos);
			bucketElement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Toasts the title, then opens PlayerView with the video id under the extra
					// key Value when install is true, or the video's watch URL via ACTION_VIEW
					// otherwise; the interstitial is shown after the activity starts.
					showMessage(items);
					if (install) {
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);	
						interstitial.show();
					} else {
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
