/*
 * Fetches a JSON feed chosen by the position argument, extracts each item's title, video id,
 * channel title and medium thumbnail URL, and lists them. The view is inflated first, then an
 * AsyncTask started in onActivityCreated hides the list, parses the feed off the UI thread into
 * four parallel lists, and in its post step binds them through CustomAdapter and reveals the list.
 * Each row click toasts the title, launches PlayerView or an external ACTION_VIEW intent depending
 * on the install flag, and then shows an interstitial ad that onCreate set up.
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

public class FirstFragment31 extends Fragment {

	private InterstitialAd interstitial;

	AdView mAdView;

	private static final String ARG_POSITION = "position";
	private static final String ARG_APP = "install";

	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

	/**
	 * Both values go into the argument bundle so the fragment can be rebuilt by the system;
	 * doInBackground reads them back from getArguments().
	 */
	public static FirstFragment31 newInstance(int position, boolean install) {
		FirstFragment31 f = new FirstFragment31();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, install);
		f.setArguments(b);
		return f;
	}

	/**
	 * These lists line up by index: an entry is added to all four at once, and only after every
	 * lookup for it has passed.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listinfo;
	private ArrayList<String> listimages;
	private ArrayList<String> listlinks;
	private ArrayList<String> listitems;

	private CustomAdapter adapter;
	private ListView cardList;
	int cont = -1;
	String srt;
	String[] series = null;
	String[] season;
	String number;
	/**
	 * Set from the arguments on the background thread and read by row clicks, which can only
	 * happen after onPostExecute has made rows available.
	 */
	boolean install;
	String linken;
	String link;

	private Fragment mContent;
	private ProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		// The view is inflated without attaching it; the fragment manager places it into group.
		View v = inflater.inflate(R.layout.play_listview, group, false);

		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);

		return v;
	}

	private void showMessage(String mensaje) {
		Toast.makeText(this.getActivity(), mensaje, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress bar and list used by onPreExecute and onPostExecute exist by now, since
		// onCreateView runs before onActivityCreated.
		new AsyncTask<String[], Long, Long>() {

			@Override
			protected Long doInBackground(String[]... params) {
				// A position past the end of Ipsum.data throws ArrayIndexOutOfBoundsException
				// inside the background step.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				// Each run replaces the lists rather than adding to old ones.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				srt = Network
						.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));

				try {
					// Unparseable text throws here and is only logged, leaving all lists empty, so
					// the list appears with no rows.
					JSONObject jsonObject = new JSONObject(srt);

					// cont is the number of pieces left after splitting the raw text on
					// the quoted key "snippet". It is not the length of the items array. For
					// example, text holding that key twice splits into three pieces.
					series = srt.split("\"snippet\"");

					cont = series.length;

					number = String.valueOf(cont);

					JSONArray jsonArray = jsonObject.getJSONArray("items");

					// A missing key throws JSONException and skips that entry.
					// Entries added before and after it stay in the lists.
					for (int x = 0; x < jsonArray.length(); x++) {
						try {

						JSONObject jsonObject2 = jsonArray.getJSONObject(x);

						JSONObject jsonObject3 = jsonObject2
								.getJSONObject("snippet");

						String name = jsonObject3.getString("title");

						JSONObject jsonObject7 = jsonObject3
								.getJSONObject("resourceId");

						String link = jsonObject7.getString("videoId");

						String counton = jsonObject3
								.getString("channelTitle");

						JSONObject jsonObject8 = jsonObject3
								.getJSONObject("thumbnails");

						JSONObject jsonObject9 = jsonObject8
								.getJSONObject("medium");

						String image = jsonObject9.getString("url");

						listnames.add(name);
						listlinks.add(link);
						listinfo.add(counton);

						listimages.add(image);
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

			public void onProgressUpdate(Long... value) {

			}

			protected void onPostExecute(Long result) {

				// The fragment may have been detached while the download ran. Without this return,
				// CustomAdapter would receive a null Activity and its constructor would fail on
				// getApplicationContext.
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

		}.execute();

	}

	@Override
	public void onCreate(Bundle arg0) {
		// The restore runs before super.onCreate and calls getActivity(), which is valid here
		// since onAttach has already run.
		if (arg0 != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					arg0, "mContent");
		}
		super.onCreate(arg0);

		// The interstitial is loaded when the fragment is created, reloaded after each close,
		// and shown on row clicks.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		// The first load is requested before the listener is attached. Rows only become clickable
		// after onCreate returns, so the listener is in place before any show and the first close
		// still triggers a reload.
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});

	}

	/**
	 * Only three of the view fields are found in the row; calidad, tiempo, app_icon, rowlayout and
	 * download remain null.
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

	/**
	 * Each CustomAdapter constructor overwrites this field, so rows use the loader of the latest
	 * adapter.
	 */
	public ImageLoader imageLoader;

	public class CustomAdapter extends BucketListAdapter3<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;

		/**
		 * The fragment's lists are stored by reference, not copied.
		 */
		public CustomAdapter(Activity mActivity, List<String> items,
				List<String> links, List<String> infos, List<String> images) {
			super(mActivity, items, links, infos, images);
			this.mActivity = mActivity;
			this.items = items;
			this.links = links;
			this.infos = infos;
			this.images = images;
			imageLoader = new ImageLoader(
                    mActivity.getApplicationContext());
		}

		/**
		 * Inflates a new row for every call, without recycling, fills the title, channel title and
		 * thumbnail, and wires the click. The listlinks argument is one video id, as its use in
		 * the watch URL and the Value extra shows.
		 */
		@Override
		protected View getBucketElement(final int i, final String currentElement,
				final String listlinks, final String listinfos,
				final String image) {

            View bucketElement;
			LayoutInflater inflater = mActivity.getLayoutInflater();
			bucketElement = inflater.inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);

			// The index i is passed alongside the URL and the target ImageView.
			imageLoader.DisplayImage(image, i, holder.image);

			holder.name.setText(currentElement);

			holder.peso.setText(listinfos);

			// Each listener keeps its own final title and video id, while all of them read the
			// fragment's single install field.
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View listen) {
                    Intent watchIntent;
						showMessage(currentElement);
						// true starts PlayerView with the id under "Value"; false starts any
						// activity that can view a watch page URL built from the id.
						if (install) {

							Intent intent = new Intent(getActivity(),
                                    PlayerView .class);

							intent.putExtra("Value", listlinks);

                            Utilities.log(listlinks);

							startActivity(intent);
							// show() comes after startActivity in both branches.
							interstitial.show();

						} else {
							watchIntent = new Intent(
                                    Intent.ACTION_VIEW);
							watchIntent.setData(Uri
									.parse("https://www.youtube.com/watch?v=" + listlinks));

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
