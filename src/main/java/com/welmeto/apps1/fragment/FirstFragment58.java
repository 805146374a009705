/*
 * Downloads a playlist's JSON on a background thread and shows its entries in a ListView through
 * an inner adapter. Each entry's title, video id, channel title and medium thumbnail URL go into
 * four parallel lists. The fragment's arguments pick the feed URL from Ipsum.data by position. The
 * install flag decides whether a tapped row opens PlayerView with the video id or hands a YouTube
 * watch URL to the system. onCreateView must find the list and progress bar before
 * onActivityCreated starts the task, because the task's onPreExecute and onPostExecute change both
 * views.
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

public class FirstFragment58 extends Fragment {

    private Fragment mContent;
    private ListView cardList;
    private CustomAdapter adapter;
    /**
     * These lists are filled in doInBackground, and index i in each of the four lists describes
     * the same entry; the adapter depends on that alignment.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private ProgressBar progress;
    /**
     * Holds the number of pieces the raw response splits into around the snippet key, and stays -1
     * unless the response parses as a JSON object.
     */
    int cont = -1;
    String srt;
    String linken;
    String[] season;
    String[] series = null;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    public ImageLoader imageLoader;
    String link;
    private static final String ARG_POSITION = "position";
    String number;
    private static final String ARG_APP = "install";
    private InterstitialAd interstitial;
    AdView mAdView;
    boolean install;

    /**
     * Builds a FirstFragment carrying the list position and the install flag in its arguments
     * bundle; both are read only inside the background task, so the arguments must be set before
     * the fragment is attached.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and progress bar are looked up here because the download task started in
        // onActivityCreated toggles both of them straight away.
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
        // A new task runs on every onActivityCreated call, so recreating the fragment downloads
        // the feed and rebuilds the list again.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... string) {
                // The position argument indexes Ipsum.data directly, so it must lie within that
                // array's bounds.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // Fresh lists are made on each run; the adapter is built from them only in
                // onPostExecute, after this method has returned.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The feed URL and the fixed suffix are joined into one GET request, and the whole
                // body is read into a string before any parsing.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));
                try {
                    JSONObject jsonObj = new JSONObject(srt);
                    // Example: a body containing the snippet key three times splits into four
                    // pieces, so cont becomes 4 and number becomes "4".
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);
                    // Every element of items must hold snippet.title, snippet.channelTitle,
                    // snippet.resourceId.videoId and snippet.thumbnails.medium.url; a missing key
                    // throws JSONException and ends the loop at that entry.
                    final JSONArray jsonArray = jsonObj.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject album = jsonArray.getJSONObject(i);
                        JSONObject ob1 = album.getJSONObject("snippet");
                        String projectName = ob1.getString("title");
                        JSONObject ob2 = ob1.getJSONObject("resourceId");
                        String Link = ob2.getString("videoId");
                        String Info = ob1.getString("channelTitle");
                        JSONObject ob3 = ob1.getJSONObject("thumbnails");
                        JSONObject ob4 = ob3.getJSONObject("medium");
                        String urlPoster = ob4.getString("url");
                        // All four values are read before any list is touched, so an entry that
                        // fails partway adds nothing and the four lists keep equal length.
                        listnames.add(projectName);
                        listlinks.add(Link);
                        listinfo.add(Info);
                        listimages.add(urlPoster);
                    }
                } catch (JSONException e) {
                    // A malformed body or missing key is only logged: entries added before the
                    // failure are still shown, and a body that is not JSON at all leaves the list
                    // empty.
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

            @Override
            protected void onPostExecute(Long result) {
                // If the fragment was detached while the download ran, there is no activity to
                // inflate rows from, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }

                // The adapter receives the same list objects that were filled in the background,
                // not copies.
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
        // mContent is restored from the activity's fragment manager only when the fragment is
        // being recreated from saved state.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // The interstitial is requested once per fragment creation, and this same object is shown
        // after every row tap.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Looks up the title, thumbnail and channel-title views of one inflated row.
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
     * Hands the four parallel lists to BucketListAdapter3 and builds each row view in
     * getBucketElement.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;

        public CustomAdapter(Activity activity, List<String> titlesnames, List<String> elements, List<String> inf, List<String> ima) {
            super(activity, titlesnames, elements, inf, ima);
            mActivity = activity;
            items = titlesnames;
            links = elements;
            infos = inf;
            images = ima;


            // Each new adapter replaces the fragment's imageLoader field, created from the
            // application context.
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int row, final String currentElement, final String listlinks, final String listinfo, final String listimages) {

            // A new row view is inflated on every call; no earlier row is reused.
            View bucketElement = mActivity.getLayoutInflater().inflate(
                    R.layout.play_giditem, null);
            final ViewHolder holder = new ViewHolder(bucketElement);
            final int count = row;
            bucketElement.setTag(holder);
            // The row index is passed to the image loader together with the thumbnail URL.
            imageLoader.DisplayImage(listimages, count, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfo);


            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showMessage(currentElement);


                    // install is read from the arguments in doInBackground, and rows exist only
                    // after that task finishes, so the flag is set by the time a tap arrives.
                    if (install == true) {
                        Intent myIntent = new Intent(getActivity(), PlayerView.class);
                        myIntent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(myIntent);
                        // The interstitial is shown right after the new activity is started, on
                        // every tap in both branches.
                        interstitial.show();
                    } else {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        Utilities.log(listlinks);
                        // Example: a video id abc123 is appended to the YouTube watch prefix, and
                        // the resulting URL is opened by whichever app handles it.
                        watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
                        startActivity(watchIntent);
                        interstitial.show();
                    }

                }
            });


            return bucketElement;

        }
    }


}
