/*
 * Downloads a JSON document chosen by the position argument and lists one row per entry of its
 * items array, showing each entry's title, channel title and medium thumbnail. onActivityCreated
 * starts a background task: its doInBackground fills four parallel lists, and its onPostExecute
 * hands them to CustomAdapter, which builds the rows. The task toggles two views that come from
 * onCreateView, so they must exist before it starts. A row click opens either PlayerView with the
 * entry's video id or a view intent for the public watch page, chosen by the install flag, and
 * then shows the interstitial requested in onCreate.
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

public class FirstFragment25 extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Read from the arguments inside doInBackground, so it stays false until the task runs; each
     * row click checks it to pick the in-app player or an external view intent.
     */
    boolean install;
    private ArrayList<String> listitems;
    /**
     * Filled together for each parsed entry, so index i in every list describes the same row; an
     * entry that fails parsing adds to none of them.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listimages;
    private ArrayList<String> listinfo;
    private ArrayList<String> listnames;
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
    public ImageLoader imageLoader ;
    private ProgressBar progress;
    /**
     * Count of pieces from splitting the raw response on the quoted snippet key; stays -1 until a
     * response has been parsed.
     */
    int cont = -1;
    String[] season;
    String[] series = null;
    String srt;
    private CustomAdapter adapter;
    private ListView cardList;
    private Fragment mContent;
    String number;
    String link, linken;
    private InterstitialAd interstitial;
    AdView mAdView;


    /**
     * Builds a FirstFragment whose arguments carry the position and install flag under
     * ARG_POSITION and ARG_APP.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle saved) {
        // Only inflates the layout and keeps the list and progress bar; onPreExecute later toggles
        // both, and the lifecycle runs this before onActivityCreated.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String emsagge) {
        Toast.makeText(getActivity(), emsagge, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields set in doInBackground are read by onPostExecute, which AsyncTask runs on the main
        // thread after the background step returns, so the lists are complete when the adapter
        // sees them.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... params) {
                // Needs arguments holding a position inside the bounds of Ipsum.data; otherwise
                // this line throws on the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // New lists on every run, so rows from an earlier load never carry over.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request URL is the data entry with the key text appended; the full body is
                // read into one string before any parsing.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                // An entry that throws a JSONException is skipped; on a JSONException outside the
                // entry loop the lists keep whatever rows were added before the failure,
                // possibly none, and onPostExecute still shows them.
                try {
                    JSONObject jsonObject = new JSONObject(srt);

                    // cont is the number of pieces around the quoted snippet key, so a body with
                    // three such keys gives four, and the loop below tries indices 0 to 3 of
                    // items; an index the array lacks makes getJSONObject throw, and the inner
                    // catch skips it like any malformed entry.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);


                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int x = 0; x < cont; x++) {
                        try {
                        // Every one of these lookups must succeed before the four adds run, so a
                        // missing title, videoId, channelTitle or medium url leaves all lists the
                        // same length.
                        JSONObject object = jsonArray.getJSONObject(x);
                        JSONObject snippet = object.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        // This local link is the video id and shadows the field link that holds
                        // the request base.
                        String link = resourceId.getString("videoId");
                        String channelTitle = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String url = medium.getString("url");

                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(channelTitle);
                        listimages.add(url);
                        } catch (JSONException e2) {e2.printStackTrace();}
                    }
                } catch (JSONException e1) {e1.printStackTrace();}
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground and swaps the list for the spinner
                // while loading.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // The fragment can be detached when the download ends; without an activity the
                // adapter has no context, so nothing is bound and the spinner stays.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores a fragment saved under the mContent key, looked up before super.onCreate
            // runs.
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // One interstitial and one load request per fragment creation; every row click later calls
        // show on this same instance.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
    }

    /**
     * Only name, image and peso are looked up in the row; the other fields stay null or unset.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        private ImageButton download;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);
        }
    }
    /**
     * Keeps its own references to the lists given to the parent adapter, and its constructor
     * replaces the fragment's imageLoader, so each new adapter brings a fresh loader.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;
        public  CustomAdapter(Activity ctx, List<String> list,List<String> link,List<String> info,List<String> image) {
            super(ctx, list,link,info,image);
            mActivity= ctx;
            items = list;
            links = link;
            infos = info;
            images = image;
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement,final String listlinks, final String listinfos,final String image) {
            // A new row view is inflated on every call, with no reuse of an earlier one, and its
            // holder is kept as the tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem,null);
            final ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toasts the row's text, then either starts PlayerView with the id under the
                    // Value extra or views the public watch page with the id as its v parameter,
                    // so id abc ends the URL in v=abc; in both branches show is called after
                    // startActivity.
                    showMessage(currentElement);
                    if(install) {
                        Intent myIntent = new Intent(getActivity(), PlayerView.class);
                        myIntent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(myIntent);
                        interstitial.show();
                    } else {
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
