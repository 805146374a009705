/*
 * Shows one playlist as a scrolling list of video rows, each with a thumbnail, a title and a
 * channel name. The arguments packed by newInstance pick a base address from Ipsum.data by
 * position and say whether videos play inside the app. onActivityCreated then runs a background
 * task that downloads the JSON, fills four parallel lists and hands them to CustomAdapter on the
 * UI thread. Each row, built through ViewHolder, plays its video on tap and then shows the
 * interstitial ad created in onCreate. The install flag and the lists are fields written by the
 * task and read later by the rows, which exist only after the task has finished.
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

public class FirstFragment140 extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private ProgressBar progress;

    String number;
    String[] season;
    String srt;
    /**
     * Stays -1 until a response parses as a JSON object; number then holds the same count as text.
     */
    int cont = -1;
    private ListView cardList;
    private CustomAdapter adapter;

    private static final Pattern hrefP = Pattern.compile("\\\"stream_url\\\":\\\"(.+?)\\\"");
    private static final Pattern titleP = Pattern.compile("\\\"title\\\":\\\"(.+?)\\\"");
    private static final Pattern infoP = Pattern.compile("\\\"original_content_size\\\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\\\"url\\\":\\\"(.+?)\\\"");
    private static final Pattern timeP = Pattern.compile("\\\"duration\\\":\\\"(.+?)\\\"");

    private InterstitialAd interstitial;
    public ImageLoader imageLoader;

    String[] series = null;

    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listitems;
    private ArrayList<String> listimages;

    String link;
    String linken;

    boolean install;

    AdView mAdView;
    private Fragment mContent;


    /**
     * Both values go into the arguments bundle and are read back inside the background task, so
     * the position must be a valid index into Ipsum.data.
     */
    public static FirstFragment newInstance(int position, boolean installed) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);
        return f;
    }

    public FirstFragment140() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        // Loads the playlist items in the background and fills the list
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {

                // The position indexes Ipsum.data directly; an index outside the array throws
                // here, on the worker thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];

                // The flag is read here, but rows that test it are built only in onPostExecute,
                // after this line has run.
                install = getArguments().getBoolean(ARG_APP);

                // The lists are created before the request, so a failed parse still hands empty
                // lists, not null ones, to the adapter.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The whole response body is read into srt before any parsing starts.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));

                // A key missing in one item skips only that item. If parsing fails at once, the
                // list shows nothing.
                try {
                    JSONObject jobj = new JSONObject(srt);
                    // Counts occurrences of the "snippet" key by splitting the raw text: a body
                    // containing it 3 times yields 4 pieces, so cont becomes 4.
                    series = srt.split("\"snippet\"");

                    cont = series.length;
                    number = String.valueOf(cont);

                    // A body without an "items" array throws here and lands in the outer catch,
                    // leaving all four lists empty.
                    JSONArray ja = jobj.getJSONArray("items");

                    for (int x = 0; x < ja.length(); x++) {
                        try {
                        JSONObject jsonobject = ja.getJSONObject(x);
                        JSONObject snippet = jsonobject.getJSONObject("snippet");
                        String tit = snippet.getString("title");
                        JSONObject resource = snippet.getJSONObject("resourceId");

                        String videoId = resource.getString("videoId");

                        String info = snippet.getString("channelTitle");

                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                        JSONObject medium = thumbnails.getJSONObject("medium");

                        String image = medium.getString("url");

                        // The four adds run only after every key is read, so the lists keep equal
                        // length and index i in each refers to the same item; with 3 items where
                        // the second lacks thumbnails.medium, 2 rows result.
                        listnames.add(tit);
                        listlinks.add(videoId);
                        listinfo.add(info);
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

            // Runs on the UI thread before doInBackground starts, so the spinner shows for the
            // whole download.
            protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);

            }

            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // If the fragment was detached during the download, no views are touched and the
                // spinner stays visible.
                if (getActivity() == null) {
                    return;
                }
                // The adapter receives the very list objects the task filled; its constructor also
                // replaces the fragment's imageLoader.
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
        // Restores a fragment saved under the "mContent" key; this happens before super.onCreate
        // runs.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // One interstitial is created and loaded per onCreate, and every row tap calls show() on
        // this same object.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Keeps references to the four lists and passes them to BucketListAdapter3; getBucketElement
     * receives the values for one position as separate strings.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;

        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
            super(ctx, elements, links, info, images);
            mActivity = ctx;
            items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            // Each new adapter writes a fresh loader into the fragment's field, so the most recent
            // adapter's loader is the one rows use.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }


        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, String listinfos, String image) {

            // A new row is inflated on every call with no parent and no view reuse; the holder tag
            // is set but nothing here reads it back.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

            ViewHolder holder = new ViewHolder(bucketElement);

            bucketElement.setTag(holder);

            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            bucketElement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The title is toasted first, in both branches, before any navigation.
                    showMessage(currentElement);
                    // In-app mode starts PlayerView with the video id under the "Value" extra;
                    // otherwise an ACTION_VIEW intent opens the YouTube watch address built from
                    // the id in whatever app handles it.
                    if (install) {
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // The ad is shown right after the player activity is started.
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

    /**
     * Only name, image and peso are bound from the row; the other fields stay null for any code
     * that reads them.
     */
    class ViewHolder {

        public LinearLayout rowlayout = null;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        private ImageButton download;
        public ImageView app_icon = null;


        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);

        }
    }
}
