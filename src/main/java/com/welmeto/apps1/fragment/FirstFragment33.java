/*
 * Loads a JSON list of videos in the background and shows it as a list, where each tap opens the
 * chosen video and then shows an interstitial ad. The fragment's arguments carry a position and an
 * install flag. onActivityCreated runs a task that fetches the response for the Ipsum.data entry
 * at that position and fills four index-aligned lists. The task then hands those lists to
 * CustomAdapter on the UI thread. The lists, the install flag and the interstitial are fields that
 * the task, the row click handlers and onCreate share.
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment33 extends Fragment {

	/**
	 * Remains -1 if the body cannot be parsed as a JSON object, since that throw happens before
	 * the split that assigns it.
	 */
	int cont = -1;
	String srt;
	String linken;
	boolean install;
	String link;
	String[] season;
	String[] series = null;
	private Fragment mContent;
	String number;
	// UI
	private ListView cardList;
	/**
	 * Holds the bar from this instance's own view, set in onCreateView.
	 */
	private ProgressBar progress;
	private ArrayList<String> listnames;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;
	private CustomAdapter adapter;
	private InterstitialAd interstitial;

	AdView mAdView;
	private final static String ARG_POSITION = "position";
	private final static String ARG_APP = "install";
	public ImageLoader imageLoader;

	// Expresion Regular JSON
	private static final Pattern hrefP = Pattern
			.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern
			.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern
			.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern
			.compile("\"duration\":\"(.+?)\"");

	/**
	 * The bundle carries position and install to the background task through getArguments().
	 * Position has to index Ipsum.data, or the lookup there throws.
	 */
	public static FirstFragment33 newInstance(int position, boolean install) {

		FirstFragment33 f = new FirstFragment33();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);
		return f;
	}

	/**
	 * Only finds the list and progress bar; the task launched from onActivityCreated uses them
	 * once this view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.play_listview, container, false);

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

		// doInBackground fills the fields off the UI thread, and onPostExecute reads them on the
		// UI thread only after it returns. The empty array passed to execute is ignored.
		new AsyncTask<String[], Long, Long>() {

			protected Long doInBackground(String[]... urls) {

				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

				install = getArguments().getBoolean(ARG_APP);
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();

				// The request text is the Ipsum.data entry plus a fixed suffix, and the full body
				// lands in srt before parsing starts.
				srt = Network.convertStreamToString(Network.Get(link
						+ "YOUR_API_KEY"));

				try {

					JSONObject json_data = new JSONObject(srt);

					// Splits on the quoted key snippet and keeps the piece count. For example, two
					// occurrences with text after each give 3 pieces, so cont becomes 3 and number
					// "3".
					series = srt.split("\"snippet\"");

					cont = series.length;
					number = String.valueOf(cont);

					JSONArray jArr = json_data.getJSONArray("items");

					// Each item is added to all four lists only after all its lookups succeed. A
					// missing field therefore drops the whole item, and the lists keep equal
					// lengths with matching indexes.
					for (int i = 0; i < jArr.length(); i++) {
						try {

						JSONObject json_data2 = jArr.getJSONObject(i);
						JSONObject json_snip = json_data2
								.getJSONObject("snippet");
						String title = json_snip.getString("title");
						JSONObject json_res = json_snip
								.getJSONObject("resourceId");
						String id = json_res.getString("videoId");
						String info = json_snip.getString("channelTitle");
						JSONObject json_th = json_snip
								.getJSONObject("thumbnails");
						JSONObject json_pic = json_th.getJSONObject("medium");
						String pic = json_pic.getString("url");

						listnames.add(title);
						listlinks.add(id);
						listinfo.add(info);
						listimages.add(pic);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (JSONException e) {
					// A failure before the loop leaves the lists empty. One in an item is caught
					// in the loop and skips only that item.
					e.printStackTrace();
				}

				// The return value is ignored; onPostExecute works from the fields.
				return null;
			}

			protected void onPreExecute() {
				// what to do before background task is started

				progress.setVisibility(View.VISIBLE);
				// The progress bar covers the list until onPostExecute reverses both visibilities.
				cardList.setVisibility(View.GONE);

			}

			@Override
			public void onProgressUpdate(Long... progress) {

			}

			protected void onPostExecute(Long result) {
				// The download can outlive the fragment's attachment; this return keeps a null
				// activity out of the adapter.
				if (getActivity() == null) {
					return;
				}
				adapter = new CustomAdapter(getActivity(), listnames, listlinks,
						listinfo, listimages);
				adapter.enableAutoMeasure(130);
				cardList.setAdapter(adapter);

				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}

		}.execute(new String[][] {});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the fragment saved under the key mContent before super.onCreate runs, using the
		// hosting activity's fragment manager.
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");

		}
		super.onCreate(savedInstanceState);

		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		// Here the first load is requested before the listener is set. The listener then loads a
		// new ad after each close, so the next tap can show one.
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

	}

	/**
	 * Binds three views of a row: the title, thumbnail and info text. The remaining fields stay at
	 * their defaults.
	 */
	class ViewHolder {
		public LinearLayout rowlayout;
		public TextView name = null;
		private ImageButton download;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		ViewHolder(View base) {
			name = (TextView) base.findViewById(R.id.projectName);
			image = (ImageView) base.findViewById(R.id.listicon);
			peso = (TextView) base.findViewById(R.id.Name);
			
		}
	}

	/**
	 * Keeps references to the same lists the task filled; the base adapter is given them as well.
	 */
	public class CustomAdapter extends BucketListAdapter3<String> {
		private java.util.List<String> items;
		private java.util.List<String> links;
		private java.util.List<String> infos;
		private java.util.List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, java.util.List<String> elements,
				java.util.List<String> listlinks,
				java.util.List<String> listinfos, java.util.List<String> image) {
			super(ctx, elements, listlinks, listinfos, image);

			this.mActivity = ctx;
			this.items = elements;
			this.links =listlinks;
			this.infos = listinfos;
			this.images = image;
			// Each new adapter overwrites the fragment's imageLoader field, which getBucketElement
			// then uses for thumbnails.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(final int position,
				final String currentElement, final String listlinks, final String listinfos, final String image) {

			// Every call inflates a fresh row instead of reusing a previous one.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(image, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showMessage(currentElement);

					// listlinks is this row's video id and shadows the field of the same name.
					// install, read in the background task, selects PlayerView with the id under
					// "Value", or a view intent on a watch URL ending in the id.
					if (install) {

						Intent in = new Intent(getActivity(), PlayerView.class);
				    	   in.putExtra("Value", listlinks);
				    	   Utilities.log(listlinks);
				    	   startActivity(in);
				    	   // Shown in either branch right after the activity starts; the listener
				    	   // from onCreate reloads it when it is closed.
				    	   interstitial.show();
					}
					else
					{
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
