/*
 * Shows a list of videos fetched from a remote JSON feed and opens the one tapped, followed by an
 * interstitial ad. onCreate starts loading the ad. onActivityCreated runs an AsyncTask: its
 * background step picks a feed URL from Ipsum.data by the position argument, downloads the feed
 * and parses it into four parallel lists, and onPostExecute hands those lists to CustomAdapter.
 * Each row that getBucketElement builds opens either PlayerView or a YouTube watch page, depending
 * on the install flag read in the background step.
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

public class FirstFragment99 extends Fragment {

    /**
     * These are the argument keys that newInstance writes and doInBackground reads back: the
     * position that indexes Ipsum.data, and the flag that chooses the in-app player over an
     * outside viewer.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String link;
    /**
     * This is written on the background thread in doInBackground and read later by each row's
     * click listener; it stays false until the task has read the arguments.
     */
    boolean install;
    String srt;
    /**
     * This stays -1 until doInBackground sets it to the number of pieces the raw response splits
     * into on the quoted "snippet" key; it is the parse loop's bound.
     */
    int cont = -1;
    String[] series = null;
    String[] season;
    String number;
    String linken;
    /**
     * This is public and replaced by each CustomAdapter constructor; getBucketElement loads every
     * row thumbnail through it.
     */
    public ImageLoader imageLoader;
    private ListView cardList;
    private CustomAdapter adapter;
    private ProgressBar progress;
    AdView mAdView;
    private Fragment mContent;
    /**
     * It is created and loaded in onCreate, and shown after every row click has started the next
     * screen.
     */
    private InterstitialAd interstitial;
    /**
     * listnames, listlinks, listinfo and listimages are parallel: index i of each holds the title,
     * video id, channel title and thumbnail URL of the same feed item.
     */
    private ArrayList<String> listitems,listnames,listlinks,listinfo,listimages;

    /**
     * Stores the position and the install flag in the arguments Bundle under ARG_POSITION and
     * ARG_APP, the keys doInBackground reads.
     */
    public static FirstFragment newInstance(int position, boolean app) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, app);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the fragment manager adds it to
        // container itself; cardList and progress are kept so the AsyncTask can swap them.
        final View v = inflater.inflate(R.layout.play_listview,container,false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch runs off the UI thread, and only onPreExecute and onPostExecute, which run on
        // the UI thread, touch views.
        new AsyncTask<String[], Long, Long >()

        {

            @Override
            protected Long doInBackground(String[]... params) {
                // The position argument must be a valid index into Ipsum.data, or this throws on
                // the background thread before any request is made.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                // New lists are made on each run, so items from an earlier run never carry over
                // into the adapter.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request URL is the Ipsum.data entry with a fixed suffix appended, and the
                // whole response body comes back as one string.
                srt = Network.convertStreamToString(Network.Get
                        (link + "YOUR_API_KEY"));

                try {
                    // The whole body is parsed first, so a response that is not a JSON object
                    // throws here and skips the loop; all four lists stay empty and the task still
                    // ends with an empty list shown.
                    JSONObject rootObject = new JSONObject(srt);
                    // the loop bound comes from counting "snippet" occurrences in the raw response
                    series = srt.split("\"snippet\"");
                    // Splitting yields one more piece than there are occurrences: two items with
                    // one "snippet" key each give three pieces, so cont is 3 and the loop also
                    // tries index 2 of a two-element array.
                    cont = series.length;
                    number = String.valueOf(cont);
                    JSONArray jsonArray = rootObject.getJSONArray("items");
                    // An item that fails to parse, or an index past the end of "items", throws
                    // JSONException, which is caught for that item alone and skipped.
                    for (int x = 0; x < cont; x++) {
                        try {
                        JSONObject object = jsonArray.getJSONObject(x);
                        JSONObject snippet = object.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String resourceid = resourceId.getString("videoId");
                        String info = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String image = medium.getString("url");
                        // The four adds come only after every lookup has succeeded, so a failed
                        // item adds to none of the lists and they keep equal lengths.
                        listnames.add(title);
                        listlinks.add(resourceid);
                        listinfo.add(info);
                        listimages.add(image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } return null;}
            @Override
            protected void onPreExecute() {
                // The list is hidden behind the spinner while the request runs.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }
            @Override
            public void onProgressUpdate(Long... value)
            {
            }

            @Override
            protected void onPostExecute(Long result)
            {
                // The fragment may have been detached while the request ran; without an Activity
                // no adapter can be built, so the result is dropped and the spinner stays.
                if (getActivity() == null) {
                    return;
                }
                adapter = new FirstFragment99.CustomAdapter(getActivity(), listnames, listlinks,listinfo,listimages);
                adapter
                        .enableAutoMeasure(130.0F);

                // The adapter is set before the list is made visible, so the list appears already
                // holding its rows.
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
        }
                }.execute();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The fragment saved under "mContent" is restored before super.onCreate; it is only
            // read when there is saved state to read from.
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // The ad starts loading at creation, well before any row can be tapped and show() called.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * Only name, image and peso are looked up from the row; the other fields stay at their
     * defaults and nothing here reads them.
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
     * The four parallel lists go to BucketListAdapter3, and getBucketElement receives one title,
     * video id, channel title and thumbnail URL per call to build a row.
     */
    public class CustomAdapter extends
            BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity ctx, List<String> listname, List<String> listlink,List<String> listinfo,List<String> listimage) {
            super(ctx, listname,listlink,listinfo,listimage);

            mActivity = ctx;
            items = listname;
            links = listlink;
            infos = listinfo;
            images = listimage;
            // This replaces the fragment-level imageLoader each time an adapter is built, using
            // the application context.
            imageLoader = new ImageLoader( ctx.getApplicationContext() );
        }

        @Override
        protected View getBucketElement(int position,
                                        final String currentElement,final String listlinks,String listinfos,String image) {

            // A new row is inflated on every call with no view reuse, and with a null parent, so
            // the root layout params of play_giditem are not applied.
            View bucketElement = mActivity.getLayoutInflater()
                    .inflate(R.layout.play_giditem, null);

            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The listener captures currentElement and listlinks, which are final; here listlinks
            // is this row's single video id and hides the fragment's list field of the same name.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    // If install is true, PlayerView gets the video id under the "Value" extra;
                    // otherwise an ACTION_VIEW intent opens the YouTube watch URL ending in v=
                    // followed by the id.
                    if(install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // The ad is shown right after the new screen is started, on both branches.
                        interstitial.show();
                    }else{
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
