/*
 * Fills a list of video cards from a JSON playlist response and, on a tap, opens the video either
 * in PlayerView or through a view intent. Arguments from newInstance pick the request base and the
 * click mode. onCreate prepares an interstitial ad, and onActivityCreated starts a background
 * task. That task downloads and parses the response into four index-aligned lists, then builds
 * CustomAdapter on the UI thread. Because cards appear only after the task completes, the install
 * flag and the interstitial are both in place before any click handler can run.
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

public class FirstFragment28 extends Fragment {

    /**
     * newInstance writes these keys and doInBackground reads them back; a mismatch silently yields
     * position 0 and install false.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private ProgressBar progress;

    private Fragment mContent;
    String link;
    String linken;
    private CustomAdapter adapter;

    AdView mAdView;

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String number;
    String srt;
    /**
     * Assigned only after the response parses; a parse failure leaves the initial -1.
     */
    int cont = -1;
    String[] series = null;
    String[] season;

    private ArrayList<String> listinfo;
    private ArrayList<String> listitems;
    private ArrayList<String> listlinks;
    private ArrayList<String> listimages;
    private ArrayList<String> listnames;

    public ImageLoader imageLoader;

    /**
     * Set from the arguments on the background thread and read by card clicks on the UI thread,
     * which happen only after the task ends.
     */
    boolean install;

    /**
     * position indexes Ipsum.data when the task runs, so it must lie inside that array; install
     * decides between the in-app player and a view intent.
     */
    public static FirstFragment28 newInstance(int position, boolean install) {

        FirstFragment28 f = new FirstFragment28();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);

        f.setArguments(b);

        return f;
    }

    private ListView cardList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Both lookups happen before onActivityCreated, whose task switches the visibility of
        // these two views.
        View v = inflater.inflate(R.layout.play_listview, container, false);

        cardList = (ListView) v.findViewById(R.id.card_list);

        progress = (ProgressBar) v.findViewById(R.id.progressBar);

        return v;
    }

    /**
     * Shows the tapped card's title as a short toast.
     */
    private void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the playlist items in the background and fills the list
        new AsyncTask<String[], Long, Long>() {

            // Runs on a worker thread. Each run creates new lists, so old results are never mixed
            // in. onPostExecute reads the fields only after this method returns.
            protected Long doInBackground(String[]... urls) {
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // Appends a fixed suffix to this position's Ipsum.data entry, fetches it and
                // stores the response body as text.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));

                try {
                    JSONObject root = new JSONObject(srt);
                    // Counts the pieces of the raw text around the "snippet" key; for example, two
                    // occurrences give three pieces, so cont is 3 and number is "3". This count
                    // ignores the items array and any skipped item.
                    series = srt.split("\"snippet\"");
                    cont = series.length;

                    number = String.valueOf(cont);
                    // If items is missing or the text is not valid JSON, the outer catch takes
                    // over and the lists stay empty, which the adapter shows as an empty list.
                    JSONArray jsonArray = root.getJSONArray("items");

                    // Each pass adds to all four lists only after every field of the item has been
                    // read, so the lists stay the same length and index-aligned. A JSONException
                    // on an item skips only that item.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        try {

                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                        JSONObject snippet = jsonObject.getJSONObject("snippet");

                        String title = snippet.getString("title");
                        // Item fields are read from snippet: title, resourceId.videoId,
                        // channelTitle and thumbnails.medium.url.
                        JSONObject resourceId = snippet.getJSONObject("resourceId");

                        String videoId = resourceId.getString("videoId");

                        String channelTitle = snippet.getString("channelTitle");

                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                        JSONObject medium = thumbnails.getJSONObject("medium");

                        String url = medium.getString("url");

                        listnames.add(title);
                        listlinks.add(videoId);
                        listinfo.add(channelTitle);
                        listimages.add(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Always returns null; the result is not read in onPostExecute.
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Hides the list and shows progress until onPostExecute swaps them back.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long... progress) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // A detached fragment has no activity, so the adapter is not built and the views
                // keep their loading state.
                if (getActivity() == null) {
                    return;
                }
                // Position i in every list belongs to the same video, which getBucketElement
                // relies on.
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
        // When state was saved, the fragment stored under "mContent" is fetched before
        // super.onCreate runs.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // Loading starts here, long before a card can be tapped. The listener asks for a fresh ad
        // whenever one is closed, so later clicks also have an ad to show.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private InterstitialAd interstitial;

    /**
     * Caches the row's title, thumbnail and channel views; these are looked up once per inflated
     * row and kept as its tag.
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

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);

        }
    }

    /**
     * Builds one card per playlist entry. The constructor hands the lists to BucketListAdapter3 as
     * titles, ids, channels, images and keeps its own references to them.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity context, List<String> elements, List<String> links, List<String> info, List<String> images) {
            super(context, elements, links, info, images);
            mActivity = context;
            this.items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;

            // Each adapter instance replaces the fragment-wide imageLoader, created from the
            // application context.
            imageLoader = new ImageLoader(context.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
            // Inflates a fresh play_giditem view on each call rather than reusing a previous one.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

            final FirstFragment28.ViewHolder holder = new FirstFragment28.ViewHolder(bucketElement);

            // The holder is attached as the tag, and the thumbnail request is made by URL with the
            // row's position.
            bucketElement.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);

            // Attach data to the card
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // Tapping shows the title, then opens the video by its id. With install true,
            // PlayerView starts with the id in the "Value" extra; otherwise an ACTION_VIEW intent
            // targets the YouTube watch URL with that id as v. In both cases the id is logged and
            // the interstitial is shown after the activity starts.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    if(install) {
                        Intent playView = new Intent(getActivity(), PlayerView.class);
                        playView.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(playView);
                        interstitial.show();
                    }else{
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);

                        myIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));


                        Utilities.log(listlinks);

                        startActivity(myIntent);
                        interstitial.show();
                    }
                }
            });

            return bucketElement;
        }
    }

}
