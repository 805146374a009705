/*
 * Shows a scrolling list of videos fetched as JSON. A background task started in onActivityCreated
 * downloads the response and copies the title, video id, channel title and medium thumbnail URL of
 * each "items" entry into four parallel lists, which CustomAdapter then displays. Entries that
 * fail to parse are skipped one by one, so the rest still appear. A row click toasts the title,
 * opens the video in PlayerView or as a YouTube watch URL depending on the "install" argument, and
 * shows an interstitial ad. That ad is requested in onCreate and requested again each time it is
 * closed.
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

public class FirstFragment16 extends Fragment {
    private CustomAdapter adapter;
    private ListView cardList;
    private ProgressBar progress;

    /**
     * These four lists are parallel: index i in each belongs to the same video. Each load creates
     * them anew.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listnames;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";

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
     * Holds the full response body; the JSON parse and the split on "snippet" both read it.
     */
    String srt;
    public ImageLoader imageLoader;
    boolean install;
    String[] season;

    String number;
    String link;
    String linken;
    private InterstitialAd interstitial;
    /**
     * Starts at -1 and becomes the number of pieces from splitting on "snippet". It does not bound
     * the loop below; number keeps the same value as a string.
     */
    int cont = -1;
    String[] series = null;
    AdView mAdView;
    private Fragment mContent;

    public FirstFragment16() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with its two arguments, which doInBackground reads back from
     * getArguments().
     */
    public static FirstFragment16 newInstance(int index, boolean inst) {
        FirstFragment16 f = new FirstFragment16();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, index);
        args.putBoolean(ARG_APP, inst);
        f.setArguments(args);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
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

        // The progress bar shows while doInBackground fetches off the UI thread. onPostExecute
        // swaps in the list on the UI thread, and AsyncTask makes the background writes visible to
        // it.
        new AsyncTask<String[], Long, Long>() {

            // Do the long-running work in here
            protected Long doInBackground(String[]... params) {
                // Picks the request URL by indexing Ipsum.data with the position argument; an
                // out-of-range index throws on the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The whole body is read into srt before any parsing, using the selected URL plus
                // a fixed suffix.
                srt = Network
                        .convertStreamToString(Network.Get(
                                link
                                        + "YOUR_API_KEY"));
                // A JSONException in one item skips only that item. The others are
                // displayed.
                try {
                    // A body that is not a JSON object, or has no "items" array, reaches the outer
                    // catch with all lists empty, so the list shows no rows.
                    JSONObject movies = new JSONObject(srt);
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);
                    JSONArray items = movies.getJSONArray("items");
                    // Bounded by the array's own length, so every entry is tried exactly once. For
                    // example, five entries with the third missing "medium" give four rows.
                    for (int i = 0; i < items.length(); i++) {
                        try {
                        JSONObject objects = items.getJSONObject(i);
                        JSONObject subs = objects.getJSONObject("snippet");
                        String title = subs.getString("title");
                        JSONObject ids = subs.getJSONObject("resourceId");
                        String id = ids.getString("videoId");
                        String channelTitle = subs.getString("channelTitle");
                        JSONObject thumb = subs.getJSONObject("thumbnails");
                        // Reads the "medium" thumbnail only; a missing one throws and skips the
                        // item.
                        JSONObject img = thumb.getJSONObject("medium");
                        String image = img.getString("url");

                        // The adds come only after every read in the entry has succeeded, so a
                        // skipped entry adds to no list and the four lists keep equal lengths.
                        listnames.add(title);
                        listlinks.add(id);
                        listinfo.add(channelTitle);
                        listimages.add(image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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

            // This is called when doInBackground() is finished
            protected void onPostExecute(Long result) {
                // Returns when the fragment has been detached during loading, since the adapter
                // needs a live Activity.
                if (getActivity() == null) {
                    return;
                }
                // The adapter keeps references to the collected lists; an empty result shows an
                // empty list rather than an error.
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
        // A non-null bundle means the fragment is being recreated, so the fragment saved under
        // "mContent" is fetched back.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }

        super.onCreate(savedInstanceState);
        // The first ad is requested at creation so it can load before a row is clicked. Its unit
        // id comes from the ad_dev1 resource.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // After each closed ad a new request starts, so the next row click has a freshly loaded
        // interstitial to show.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Only name, image and peso are looked up from the row layout; the other fields remain null.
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
            this.name = (TextView) row.findViewById(R.id.projectName);
            this.image = (ImageView) row.findViewById(R.id.listicon);
            this.peso = (TextView) row.findViewById(R.id.Name);

        }
    }

    /**
     * Hands the four lists to BucketListAdapter3, which supplies one element of each per row to
     * getBucketElement. Creating an adapter also replaces the fragment's imageLoader.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity _activity, List<String> news_elements, List<String> _links, List<String> _infos, List<String> _images) {
            super(_activity, news_elements, _links, _infos, _images);
            this.mActivity = _activity;
            this.items = news_elements;
            this.links = _links;
            this.infos = _infos;
            this.images = _images;
            imageLoader = new ImageLoader(_activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, String image) {
            // Each call inflates a new row without a parent and stores its holder as the row's
            // tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            // Hands the row position to the loader along with the thumbnail URL and the target
            // view.
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The listener captures this row's title and video id. The parameter listlinks hides
            // the fragment field of the same name and holds a single id.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showMessage(currentElement);
                    // The install flag is read at click time, after the background task has copied
                    // it from the arguments.
                    if (install) {
                        Intent openSite = new Intent(getActivity(),
                                PlayerView.class);
                        // PlayerView receives the bare video id under the "Value" extra.
                        openSite.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(openSite);
                        interstitial.show();
                    } else {
                        Intent watchIntent = new Intent(
                                "android.intent.action.VIEW");
                        // The id is appended to a watch URL and sent as ACTION_VIEW, so whichever
                        // app handles that URL opens the video.
                        watchIntent.setData(Uri
                                .parse("https://www.youtube.com/watch?v="
                                        + listlinks));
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
