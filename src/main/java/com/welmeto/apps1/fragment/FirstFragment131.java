/*
 * Fetches a JSON list of videos for the Ipsum.data entry picked by the "position" argument and
 * shows it as a list of rows. onActivityCreated starts an AsyncTask: its background step downloads
 * the response and parses it into four parallel lists (title, video id, channel title, thumbnail
 * URL), and onPostExecute hands those lists to CustomAdapter, hiding the progress bar and showing
 * the list. Tapping a row opens the video in PlayerView or through an ACTION_VIEW intent,
 * depending on the "install" argument, and then shows the interstitial ad loaded in onCreate.
 * onCreateView must run first, because the task callbacks use the views it stores.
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

public class FirstFragment131 extends Fragment {

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    /**
     * Argument keys shared by newInstance, which writes them, and doInBackground, which reads them
     * back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Starts at -1 and is replaced by the number of pieces the raw response splits into around
     * "snippet".
     */
    int cont = -1;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;

    String link;

    String linken;
    String srt;
    String number;
    String[] season;
    private ListView cardList;
    /**
     * Static, so it holds the progress bar of the most recently created view of any instance of
     * this class, and both task callbacks toggle that one.
     */
    private static ProgressBar progress;

    /**
     * Assigned in CustomAdapter's constructor and used by every row that adapter builds to load
     * its thumbnail.
     */
    public ImageLoader imageLoader;
    String[] series = null;

    private CustomAdapter adapter;
    private InterstitialAd interstitial;
    boolean install;
    AdView mAdView;
    private Fragment mContent;

    /**
     * position must be a valid index into Ipsum.data, because doInBackground uses it as one.
     */
    public static FirstFragment newInstance(int position, boolean installed) {

        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
        // Inflated with attachToRoot false so the fragment manager adds the view itself; the list
        // and progress bar are kept for the task callbacks.
        View v = inflater.inflate(R.layout.play_listview, group, false);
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
        // doInBackground fills the fields off the main thread and onPostExecute reads them on it,
        // and AsyncTask runs the two in that order, so the lists are complete before the adapter
        // sees them.
        new AsyncTask<String[], Long, Long>() {



            @Override
            protected Long doInBackground(String[]... params) {
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                // New lists on each run, so a second run never appends to an earlier result.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request URL is the Ipsum.data entry with a fixed suffix appended.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));


                // A JSONException anywhere in this block ends parsing, and items added before it
                // stay: a failure at the third item leaves two rows, and a body that is not JSON
                // leaves all four lists empty.
                try {

                    JSONObject root = new JSONObject(srt);
                    // item count is taken from the occurrences of the "snippet" key
                    series = srt.split("\"snippet\"");
                    // Split counts text pieces, so a body with "snippet" at two inner places gives
                    // 3.
                    cont = series.length;
                    number = String.valueOf(cont);


                    JSONArray jsonArray = root.getJSONArray("items");

                    // The four adds come only after every lookup for an item has succeeded, so the
                    // lists keep equal length and index i in each describes the same video.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jObject = jsonArray.getJSONObject(x);
                        JSONObject snippet = jObject.getJSONObject("snippet");
                        String titulo = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String videoId = resourceId.getString("videoId");

                        String channelTitle = snippet.getString("channelTitle");

                        JSONObject images = snippet.getJSONObject("thumbnails");
                        JSONObject media = images.getJSONObject("medium");
                        // Only the "medium" thumbnail size is read.
                        String image = media.getString("url");

                        listnames.add(titulo);
                        listlinks.add(videoId);
                        listinfo.add(channelTitle);
                        listimages.add(image);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onPostExecute reads the fields, not this return value.
                return null;
            }
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background step, so the spinner shows while
                // loading.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);

            }
            public void onProgressUpdate(Long... value) {

            }
            protected void onPostExecute(Long result) {
                // If the fragment was detached while loading, getActivity is null, and no adapter
                // is built.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo,listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gets the fragment saved under "mContent" before super.onCreate runs.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
         }
        super.onCreate(savedInstanceState);
        // The ad starts loading at creation so it can be ready when a row is tapped; the unit id
        // comes from a string resource.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        interstitial.loadAd(new AdRequest.Builder().build());

    }




    /**
     * Adapter over the four parallel lists; BucketListAdapter3 passes each position's title, video
     * id, channel title and thumbnail URL into getBucketElement.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> images;
        private List<String> links;
        private List<String> infos;

        private Activity mActivity;

        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info,List<String> images) {
            super(ctx, elements, links, info, images);
            mActivity = ctx;
            this.items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            // Replaces the fragment's imageLoader each time an adapter is built.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement,
                                        final String listlinks,final String listinfos, final String image) {
            // A new row is inflated on every call, and its holder is created fresh.
            View b = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

            ViewHolder holder = new ViewHolder(b);
            b.setTag(holder);

            imageLoader.DisplayImage(image, position, holder.image);

            holder.name.setText(currentElement);
            // The channel title fills the second text view.
            holder.peso.setText(listinfos);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);

                // install was read from the arguments in doInBackground. When it is true,
                // PlayerView gets the video id as the "Value" extra; otherwise the id is appended
                // to the watch URL, so id abc ends it with ?v=abc, and the system picks an app to
                // open it.
                if (install) {
                    Intent intent = new Intent(getActivity(), PlayerView.class);
                    intent.putExtra("Value", listlinks);
                    Utilities.log(listlinks);
                    startActivity(intent);
                    // In both branches the interstitial is shown after the new activity starts.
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

            return b;
        }

    }

    /**
     * Only name, image and peso are looked up from the row; the other fields keep their null or
     * default values.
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
            peso = (TextView)row.findViewById(R.id.Name);
        }
    }
}
