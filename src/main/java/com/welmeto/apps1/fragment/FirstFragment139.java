/*
 * Fetches a JSON video list for one entry of Ipsum.data and shows it as tappable rows, with an
 * interstitial ad shown on each tap. onCreate starts loading the ad, onCreateView inflates the
 * list and progress bar, and onActivityCreated runs a background task. That task downloads the
 * response and fills four parallel lists of titles, video ids, channel titles and thumbnail URLs.
 * Back on the UI thread, CustomAdapter binds those lists to rows. A tap opens the video in
 * PlayerView or through an ACTION_VIEW intent, depending on the install argument.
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

public class FirstFragment139 extends Fragment {

	/**
	 * Fragment restored in onCreate from the saved state under the key "mContent".
	 */
	private Fragment mContent;
	int cont = -1;
	String number, link, srt, linken;
	String[] series = null;
	String[] season;
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
	/**
	 * Parallel lists: index i of listnames, listlinks, listinfo and listimages describes the same
	 * item, so all four must be appended together or rows would pair a title with another item's
	 * video.
	 */
	private ArrayList <String> listnames, listlinks, listinfo,
	listimages, listitems;
	private InterstitialAd interstitial;
	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";
	private ProgressBar progress;
	/**
	 * Copied from the arguments in doInBackground and read on each row tap to choose the in-app
	 * player over an external viewer.
	 */
	boolean install;
	private CustomAdapter adapter;
	private ListView cardList;
	/**
	 * Replaced each time a CustomAdapter is constructed; getBucketElement uses it to load row
	 * thumbnails.
	 */
	public ImageLoader imageLoader;
	AdView mAdView;

	public static FirstFragment newInstance(int position, boolean install) {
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
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.play_listview, container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);

		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;
	}

	private void showMessage(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Network access and parsing run in doInBackground off the main thread, while onPreExecute
		// and onPostExecute run on the UI thread. This works here because onActivityCreated comes
		// after onCreateView has set progress and cardList.
		new AsyncTask<String[], Long, Long>(){

			@Override
			protected Long doInBackground(final String[]... params) {
				// The position argument indexes Ipsum.data, so a position outside that array
				// throws inside the background task.
				link=Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// Fresh lists on every run, so a re-run never appends to rows from an earlier
				// load.
				listnames=new ArrayList <String> ();
				listlinks=new ArrayList <String> ();
				listinfo=new ArrayList <String> ();
				listimages=new ArrayList <String> ();
				srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
				// One try wraps the whole loop, so the first item missing a key ends parsing:
				// items before it are kept, later ones are dropped, and a body that is not JSON
				// leaves all four lists empty.
				try {
					JSONObject root = new JSONObject(srt);

					// entry count taken from the "snippet" occurrences in the raw response
					series = srt.split("\"snippet\"");
					cont = series.length;
					number=String.valueOf(cont);


					JSONArray  jsonArray= root.getJSONArray("items");


					for (int x = 0; x < jsonArray.length(); x++){
						String title, thumbnail, videoId, channelTitle;

						// Each item must look like items[x].snippet with title,
						// resourceId.videoId, channelTitle and thumbnails.medium.url.
						JSONObject object = jsonArray.getJSONObject(x).getJSONObject("snippet");

						title= object.getString("title");
						videoId= object.getJSONObject("resourceId").getString("videoId");
						channelTitle= object.getString("channelTitle");
						thumbnail= object.getJSONObject("thumbnails").getJSONObject("medium").getString("url");



						listnames.add(title);
						listlinks.add(videoId);
						listinfo.add(channelTitle);
						listimages.add(thumbnail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				

				// The result is ignored; onPostExecute reads the lists from the fields instead.
				return null;
			}

			protected void onPreExecute()
			{
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}
			public void onProgressUpdate(Long... value) {
			}


			protected void onPostExecute(final Long result)
			{
				// If the fragment was detached during the download there is no Activity for the
				// adapter, so binding is skipped.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(
						getActivity(), listnames,listlinks,listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);

				progress.setVisibility(View.GONE);
			}
		}.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The saved fragment is looked up through the activity's support fragment manager before
		// super.onCreate runs.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		// Interstitial
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

	}

	/**
	 * Holds the row views found in play_giditem; the constructor looks up only name, image and
	 * peso.
	 */
	class ViewHolder {

		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;
		private ImageButton download ;

		ViewHolder(View v)
		{

			this.name = (TextView) v.findViewById(R.id.projectName);
			this.image = (ImageView) v.findViewById(R.id.listicon);
			this.peso = (TextView) v.findViewById(R.id.Name);

		}
	}
	/**
	 * Row adapter over the four parallel lists, which it passes to BucketListAdapter3;
	 * getBucketElement receives one entry of each list per row.
	 */
	public class CustomAdapter extends
	BucketListAdapter3<String> {
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> links, List<String> info,  List<String> images) {
			super(ctx, elements, links, info, images);

			mActivity = ctx;
			items = elements;
			this.links = links;
			this.infos = info;
			this.images = images;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		 
		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks, final String listinfos,  final String image
				) {
			// A new row view is inflated on every call; no recycled view is passed in to reuse.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			final ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			
			// The row position is passed along with the thumbnail URL and target view.
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);

			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMessage(currentElement);

					// The listlinks parameter here is this row's video id, not the field of the
					// same name.
					if (install) {
						Intent intent = new Intent(getActivity(), PlayerView.class);
						intent.putExtra("Value", listlinks);
						Utilities.log(listlinks);
						startActivity(intent);

						// The ad is shown after the video activity has been started.
						interstitial.show();
					} else {
						Intent watchIntent = new Intent(
								Intent.ACTION_VIEW);
						watchIntent.setData(Uri
								.parse("https://www.youtube.com/watch?v="+listlinks));
						Utilities.log(listlinks);
						startActivity(watchIntent);

						interstitial.show();

					}

				}

			} );


			return bucketElement;

		}
	}


}
