/*
 * Downloads a list of videos for the given position and shows each as a clickable row. newInstance
 * stores the position and install flag as arguments, and onCreate begins loading an interstitial.
 * onCreateView finds the list and spinner, which the AsyncTask started in onActivityCreated then
 * toggles. That task parses the response into four parallel lists and gives them to CustomAdapter.
 * A row click launches PlayerView or a YouTube watch page for the row's video id, then shows the
 * interstitial.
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

public class FirstFragment43 extends Fragment {
    /**
     * Stays -1 until the items array is read, then holds its length, which also bounds the parsing
     * loop.
     */
    int cont = -1;
    private Fragment mContent;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private ProgressBar progress;
    private ArrayList<String> listitems;
    /**
     * Parallel lists: position i in listnames, listlinks, listinfo and listimages belongs to one
     * video. An entry is added to all four at once or to none.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ListView cardList;

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    String[] season;
    String[] series = null;
    String link, linken;
    private CustomAdapter adapter;
    private static final Pattern titleP = Pattern
            .compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern
            .compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern
            .compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern
            .compile("\"duration\":\"(.+?)\"");

    String number;
    boolean install;
    public ImageLoader imageLoader;
    AdView mAdView;
    private InterstitialAd interstitial;


    /**
     * Stores position and install in the argument bundle that doInBackground reads back.
     */
    public static FirstFragment43 newInstance(int position, boolean install) {
        FirstFragment43 f = new FirstFragment43();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);

        return f;
    }




    /**
     * Raw response text, parsed as JSON and also split as plain text by the task.
     */
    String srt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_listview, container, false);

        // The task from onActivityCreated runs after this and needs both views, so they are found
        // here first.
        cardList = (ListView) view.findViewById(R.id.card_list);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);



        return view;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // doInBackground does the network and parsing work off the main thread and returns null.
        // onPostExecute then builds the adapter from the filled fields on the main thread.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }
            @Override
            public void onProgressUpdate(Long... progress) {
            }
            @Override
            protected Long doInBackground(String[]... a) {

                // The position indexes Ipsum.data to choose the request URL; a position past its
                // end throws on the background thread.
                int d = getArguments().getInt(ARG_POSITION);
                link = Ipsum.data[d];

                // Read before any row exists, so every click handler sees the argument value.
                install = getArguments().getBoolean(ARG_APP);
                // Fresh lists per run keep a second run from appending to earlier results.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                srt=Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));
                try {
                    JSONObject root = new JSONObject(srt);
                    // The split result is kept in series, but cont is taken from the parsed items
                    // array.
                    series = srt.split("\"snippet\"");
                    JSONArray array = root.getJSONArray("items");
                    // An items array of 3 entries gives cont 3, number "3" and loop indexes 0 to
                    // 2. With no items key, getJSONArray throws first and cont stays -1.
                    cont=array.length();
                    number = String.valueOf(cont);
                    // All four values of an item are read before any list is changed, so an entry
                    // missing one of them leaves the four lists the same length.
                    for (int x = 0; x < cont ; x++){
                        try {
                        JSONObject obj = array.getJSONObject(x);
                        JSONObject snippet = obj.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        // This local shadows the field link: it is the video id, while the field
                        // keeps the request URL.
                        String link = resourceId.getString("videoId");
                        String channelTitle = snippet.getString("channelTitle");
                        JSONObject thumbnails =snippet.getJSONObject("thumbnails");
                        JSONObject mediums = thumbnails.getJSONObject("medium");
                        String medium = mediums.getString("url");
                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(channelTitle);
                        listimages.add(medium);
                        } catch (JSONException e) {
                            // This item is skipped and the loop goes on with the next one.
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // Whatever was collected, possibly nothing, is still shown.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Long result) {
                // A detached fragment has no activity to build the adapter with, so the result is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(),
                        listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130f);

                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the fragment saved as "mContent" before super.onCreate runs.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }

        super.onCreate(savedInstanceState);
        // The first ad load begins at creation so an ad can be ready by the first row click.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Each closed ad triggers a new load, since an interstitial is shown once per load.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });


    }

    /**
     * The constructor finds only name, image and peso in the row layout.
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
     * Shares the fragment's four list objects instead of copying them, and creates a new
     * ImageLoader on the application context that replaces the fragment's field.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(final Activity ctx, final List<String> elements,
                             final List<String> links, final List<String> info,
                             final List<String> images) {
            super(ctx, elements, links, info, images);
            mActivity = ctx;
            items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            imageLoader=new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position,
                                        final String currentElement, final String listlinks,
                                        final String listinfos, final String image) {
            // Each call inflates a fresh row without reusing an earlier view; the holder becomes
            // the row's tag.
            final View bucketElement = mActivity.getLayoutInflater().inflate(
                    R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);


            // ImageLoader gets the image string and position for the row's image view. name shows
            // the title and peso shows listinfos.
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // A click toasts the title, then opens a screen for this row's listlinks value and
            // calls interstitial.show() after startActivity.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessage(currentElement);
                    // When install is true, PlayerView gets the id as the "Value" extra. Otherwise
                    // the id is appended to the watch URL prefix, so id abc ends in "?v=abc", and
                    // ACTION_VIEW lets the system pick an app.
                    if (install) {
                        Intent intent = new Intent(getActivity(),
                                PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        interstitial.show();
                    } else {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        String watchUrl = "https://www.youtube.com/watch?v=" + listlinks;
                        watchIntent.setData(Uri.parse(watchUrl));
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
