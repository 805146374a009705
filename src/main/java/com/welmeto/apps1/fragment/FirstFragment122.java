/*
 * Fetches a JSON list of video entries in the background and shows each as a row with thumbnail,
 * title and channel name. Tapping a row opens the video in an in-app player or through a view
 * intent, then shows an interstitial ad. onCreate starts loading the ad, onCreateView inflates the
 * list and progress bar, and onActivityCreated launches the task whose results feed CustomAdapter.
 * The fragment arguments choose the feed address from Ipsum.data and set the install flag that
 * decides the tap path. Four parallel lists carry the per-row values by shared index; the
 * background step fills them and they are read only after it completes.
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

public class FirstFragment122 extends Fragment {
    private ProgressBar progress;
    private CustomAdapter adapter;
    private ListView cardList;
    private ArrayList<String> listnames;
    private ArrayList<String> listimages;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listitems;
    private Fragment mContent;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String[] season;
    String link;
    public ImageLoader imageLoader;
    int cont =-1;
    String number;
    String linken;
    String srt;
    String [] series = null;
    AdView mAdView;
    private InterstitialAd interstitial;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    boolean install;

    /**
     * Packs position and install into the arguments bundle; doInBackground reads both back and
     * uses position as an index into Ipsum.data.
     */
    public static FirstFragment newInstance(int position, boolean install) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View layout = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) layout.findViewById(R.id.card_list);
        progress = (ProgressBar)layout.findViewById(R.id.progressBar);

        return layout;
    }
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching and parsing run off the main thread, while onPreExecute and onPostExecute run
        // on the main thread around them, so the views are touched only there.
        new AsyncTask<String[],Long,Long>() {

            @Override
            protected Long doInBackground(String[]... params) {
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                // Stored in the field that the row click handler reads later.
                install = getArguments().getBoolean(ARG_APP);

                // Each run builds fresh lists, so rows never carry over from an earlier load.
                listnames = new ArrayList<>();
                listlinks = new ArrayList<>();
                listinfo= new ArrayList<>();
                listimages= new ArrayList<>();
                // The request address is the feed base with the key text appended, and the whole
                // response body is read into one string.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                try {
                    // Invalid JSON throws here and jumps to the catch with all four lists still
                    // empty, so the list shows no rows.
                    JSONObject root = new JSONObject(srt);
                    series = srt.split("\"snippet\"");
                    // One part more than there are items; the lookup past the end ends the loop
                    cont=series.length;
                    number=String.valueOf(cont);

                    JSONArray items = root.getJSONArray("items");
                    // For a response with three items the split yields four parts: x = 0 to 2 fill
                    // rows, and x = 3 throws JSONException, which the catch absorbs with three
                    // rows kept.
                    for (int x = 0; x < cont; x++) {
                        // Every read for an item happens before any add, so an item missing a key
                        // throws before touching the lists and they stay the same length.
                        JSONObject element_items = items.getJSONObject(x);
                        JSONObject snippet = element_items.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String videoId = resourceId.getString("videoId");
                        String channelTitle = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String thumbnail = medium.getString("url");
                        listnames.add(title );
                        listlinks.add(videoId );
                        listinfo.add(channelTitle);
                        listimages.add(thumbnail );
                    }

                } catch (JSONException e) {
                    // The exception is only logged; rows added before it are still shown.
                    e.printStackTrace();
                }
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

                // The fragment can be detached while the fetch runs, and without an Activity there
                // is no context for the adapter, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130f);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }

        }.execute();

    }
    /**
     * Binds only the title, thumbnail and channel-name views of a row; the remaining fields are
     * never assigned here and stay null.
     */
    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;
        public LinearLayout rowlayout;

        ViewHolder(View row) {
            name = (TextView)row.findViewById(R.id.projectName);
            image = (ImageView)row.findViewById(R.id.listicon);
            peso= (TextView)row.findViewById(R.id.Name);
        }
    }
    /**
     * Bridges the four parallel lists to BucketListAdapter3 by supplying a newly inflated row view
     * for each element.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items ;
        private List<String> links ;
        private List<String> infos ;
        private List<String> images ;
        private Activity mActivity;

        public CustomAdapter(final Activity ctx, List<String> elements, List<String> links, List<String> info,List<String> images) {
            super(ctx, elements,links,info,images);
            this.mActivity = ctx;
            this.items = elements;
            this.links =links;
            this.infos =info;
            this.images =images;
            // Each adapter construction replaces the fragment's shared imageLoader with a new one
            // built on the application context.
            imageLoader=new ImageLoader(ctx.getApplicationContext());
        }

        /**
         * The parameter named listlinks holds one video id and shadows the fragment's list field
         * of the same name; this id is what the click handler passes on.
         */
        @Override
        protected View getBucketElement(final int position, final String currentElement,final String listlinks,final String listinfos,final String image) {
            // A new row is inflated on every call with no view reuse, and the holder is stored as
            // its tag.
            View bucketEl = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketEl);
            bucketEl.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            // The listener captures this row's title and id, so each row opens its own video.
            bucketEl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showMessage(currentElement);
                    // When true, the in-app PlayerView receives the id under the "Value" extra;
                    // when false, the id is appended to the watch-page address and the system
                    // picks a viewer.
                    if (install) {
                        Intent myIntent = new Intent(getActivity(),
                                PlayerView.class);
                        myIntent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);

                        startActivity(myIntent);
                        // The interstitial was created and began loading in onCreate, so it exists
                        // before any row can be tapped.
                        interstitial.show();
                    } else {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        watchIntent.setData(Uri
                                .parse("https://www.youtube.com/watch?v=" + listlinks));
                        Utilities.log(listlinks);

                        startActivity(watchIntent);
                        interstitial.show();
                    }
                }
            });
            return bucketEl;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fragment saved under "mContent" is looked up before the superclass call.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState,
                    "mContent");
        }
        super.onCreate(savedInstanceState);
        // Starting the ad load this early gives it time to load before a row is tapped.
        interstitial = new InterstitialAd(getActivity());

        // Set the ad unit ID for the interstitial ad.
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));


        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }



}
