/*
 * Loads a playlist response on a background thread and shows each video as a list row with its
 * title, channel name and thumbnail. newInstance stores a position and an install flag in the
 * arguments. onActivityCreated starts an AsyncTask that reads them, fetches the JSON from the link
 * at that position in Ipsum.data and fills four parallel lists, then hands them to CustomAdapter
 * on the UI thread. onCreateView must run first, because the task toggles the views it stores. A
 * row click opens the video id in PlayerView or through a view intent, then shows the interstitial
 * loaded in onCreate.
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

/**
 * Fragment that loads a playlist and shows its videos in a list.
 */
public class FirstFragment82 extends Fragment {

    /** The app. */
    boolean install;


    /** The Constant ARG_APP. */
    private static final String ARG_APP = "install";

    /** The mContent. */
    private Fragment mContent;

    /** Patterns for fields of a JSON response. */
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    /** The Constant ARG_POSITION. */
    private static final String ARG_POSITION = "position";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static FirstFragment newInstance(int position,boolean app) {
        // The position picks the entry of Ipsum.data and the flag picks how a clicked row opens
        // its video; doInBackground reads both back from the arguments under these same keys.
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, app);
        fragment.setArguments(args);
        return fragment;
    }

    /** The number. */
    int cont = -1;
    /**
     * cont holds the number of pieces the response splits into around the snippet key and bounds
     * the parsing loop. It stays -1 until a response parses, and number holds the same count as
     * text.
     */
    String number;

    /** The series. */
    String[] series = null;

    /** The season. */
    String[] season;

    /** The srt. */
    String srt;

    /** The list names. */
    private ArrayList<String> listnames;

    /** The list items. */
    private ArrayList<String> listitems;

    /** The list links. */
    private ArrayList<String> listlinks;

    /** The list info. */
    private ArrayList<String> listinfo;

    /** The list images. */
    private ArrayList<String> listimages;

    /** The card list. */
    private ListView cardList;

    /** The link. */
    String link;
    String linken;

    /** The imageLoader. */
    public ImageLoader imageLoader;

    /** The progress. */
    private ProgressBar progress;

    /** The adapter. */
    private CustomAdapter adapter;

    AdView mAdView;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's root view
        View v = inflater.inflate(R.layout.play_listview, container, false);
        // Both views are kept in fields because the AsyncTask started in onActivityCreated toggles
        // them, so they must be set before that task runs.
        cardList = (ListView)v.findViewById(R.id.card_list);

        progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }

    /**
     * Shows a short toast; a row click uses it to echo the clicked title.
     */
    private void showMessage(String mensaje) {
        Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onPreExecute runs on the UI thread, doInBackground on a worker thread and onPostExecute
        // back on the UI thread, so the fields written by the worker are read only after it ends.
        // A new task starts each time onActivityCreated runs.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {

                // Get the link from the Ipsum class using its position
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                // The flag is stored in a field that the row click listeners read later.
                install =getArguments().getBoolean(ARG_APP);

                // Initialize the Arrays
                listnames = new ArrayList<String>();
                // Each run builds fresh lists, so rows from an earlier run are not kept.
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // Get the JSON for parsing
                srt=Network.convertStreamToString(
                        Network.Get(link+"YOUR_API_KEY"));
                // A JSONException outside a single item stops the parsing here. Entries added before it stay in the
                // lists and are still shown.
                try {
                    JSONObject root = new JSONObject(srt);
                    // Splitting on the quoted snippet key gives one more piece than there are
                    // occurrences. A response with three snippet keys gives four pieces, so cont
                    // is 4 and the loop tries indices 0 to 3.
                    series = srt.split("\"snippet\"");

                    cont = series.length;
                    number = String.valueOf(cont);

                    JSONArray jsonArray = root.getJSONArray("items");

                    for(int x = 0; x < cont; x++) {
                        // If an index has no entry in items, or an entry lacks a field, a
                        // JSONException is caught for that index only and the loop goes on to the
                        // next one.
                        try {
                        JSONObject obj = jsonArray.getJSONObject(x);

                        JSONObject obj2 = obj.getJSONObject("snippet");

                        String name = (obj2.getString("title"));
                        // This local link shadows the field, so the field keeps the request URL.
                        String link = (obj2.getJSONObject("resourceId").getString("videoId"));
                        String chapter = (obj2.getString("channelTitle"));
                        // A missing title, resourceId, channelTitle or medium thumbnail throws,
                        // which skips that item.
                        String image = (obj2.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));


                        // Values are added only after all four fields were read, so the four lists
                        // always stay the same length.
                        listnames.add(name);
                        listlinks.add(link);
                        listinfo.add(chapter);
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

                // Shows the spinner and hides the list before the request starts; onPostExecute
                // swaps them back.
                progress.setVisibility(ProgressBar.VISIBLE);
                cardList.setVisibility(ListView.GONE);
            }

            @Override
            public void onProgressUpdate(Long... values) {

            }

            @Override
            protected void onPostExecute(Long resultx) {

                // The fragment may be detached by the time loading ends. With no activity, no
                // adapter is built, so the list stays hidden and the spinner stays visible.
                if (getActivity() == null) {
                    return;
                }
                // The adapter gets the lists the worker filled, and its constructor also replaces
                // the fragment's imageLoader.
                adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);

                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);

                cardList.setVisibility(ListView.VISIBLE);
                progress.setVisibility(ProgressBar.GONE);
            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Restore the fragment's state here
        if (savedInstanceState != null) {
            // Restoring mContent goes through the activity's support fragment manager, and it
            // happens before super.onCreate.
            mContent  = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // The interstitial starts loading here so it can be ready by the time a row is clicked;
        // each click calls show after startActivity.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private InterstitialAd interstitial;

    /**
     * Looks up only the title, thumbnail and channel views of a row; the other fields stay null.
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
     * Builds one row view for each element of the parallel lists. The fragment's install flag and
     * interstitial decide what a click does.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity activity, List<String> items, List<String> links, List<String> infos, List<String> images) {
            super(activity, items, links, infos, images);
            mActivity = activity;
            this.items = items;
            this.links = links;
            this.infos = infos;
            this.images = images;
            // Assigns the fragment's imageLoader, so each new adapter replaces the loader that
            // thumbnails go through.
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement,final String listlinks, final String listinfos, String image) {
            //We  create the layout of each row, like if we were using a custom adapter

            LayoutInflater inflater = mActivity.getLayoutInflater();
            // A new row is inflated on every call rather than reused, and the holder is attached
            // to it as the tag.
            View bucketElement = inflater.inflate(R.layout.play_giditem, null);

            final ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);


            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The listener captures this row's title and video id, so a click acts on the values
            // the row was built with.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);

                    // When install is true, the id goes to PlayerView under the extra key Value.
                    // Otherwise it is appended to the video watch address and opened with
                    // ACTION_VIEW; for example, id abc gives a URI ending in watch?v=abc.
                    if (install) {

                        Intent i = new Intent(getActivity(), PlayerView.class);
                        i.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
                        // The ad is shown after the new activity has been asked to start.
                        interstitial.show();


                    } else {

                        Intent intentMe = new Intent(Intent.ACTION_VIEW);
                        intentMe.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
                        Utilities.log(listlinks);
                        startActivity(intentMe);
                        interstitial.show();
                    }
                }
            });

            return(bucketElement);
        }
    }
}
