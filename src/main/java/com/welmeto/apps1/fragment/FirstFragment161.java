/*
 * Fetches a JSON response in the background and turns its "items" array into four parallel lists
 * (title, video id, channel title, thumbnail URL) shown in a ListView via CustomAdapter. The
 * AsyncTask started in onActivityCreated fills the list fields and the install flag off the UI
 * thread, and onPostExecute hands the lists to the adapter. Each row's click handler reads install
 * to pick PlayerView or an ACTION_VIEW intent and then shows the interstitial that onCreate
 * started loading. The loop over items is capped by a count taken from splitting the raw response
 * text.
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

public class FirstFragment161 extends Fragment {


    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Parallel lists: entry i of each describes the same item, since all four are appended
     * together only after that item is fully read.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listinfo;
    private ArrayList<String> listlinks;
    private ArrayList<String> listitems;
    private ArrayList<String> listimages;
    private CustomAdapter adapter;
    private ListView cardList;
    private ProgressBar progress;
    AdView mAdView;
    public ImageLoader imageLoader;
    String[] season;
    /**
     * -1 until the background task stores the piece count from splitting the response on the
     * quoted key snippet; the item loop uses it as an upper bound.
     */
    int cont = -1;
    String link;
    String number;
    String linken;
    String srt;
    /**
     * Each pattern captures the shortest text after its key, ending at the next double quote, or
     * for infoP at the next comma.
     */
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String[] series = null;
    private Fragment mContent;
    private InterstitialAd interstitial;
    /**
     * Copied from the ARG_APP argument during the background task; a click reads it to choose
     * between PlayerView and an external view intent.
     */
    boolean install;

    /**
     * Returns a FirstFragment carrying the position and app flag under the keys the background
     * task reads back.
     */
    public static FirstFragment newInstance(int p, boolean app) {
        FirstFragment thirdFragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, p);
        args.putBoolean(ARG_APP, app);
        thirdFragment.setArguments(args);
        return thirdFragment;
    }

    public FirstFragment161(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view; the list
        // and progress bar are cached for the task.
        View rootView = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) rootView.findViewById(R.id.card_list);
        progress = (ProgressBar)  rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    /**
     * Short toast on the hosting activity, used to echo a tapped title.
     */
    private  void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPreExecute runs on the UI thread before the download, hiding the list and showing the
        // spinner.
        AsyncTask<String[], Long, Long> task = new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                // The request address is the Ipsum.data entry at the position argument plus a
                // fixed suffix; an out-of-range position throws on the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // New lists on each run, so old results are never extended; the adapter later
                // receives these same objects.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));
                try {
                    // An unparsable response or one without an items array lands in the outer
                    // catch and leaves all lists empty.
                    JSONObject json = new JSONObject(srt);
                    // Splitting on the quoted key snippet gives one more piece than there are
                    // occurrences, e.g. two occurrences give cont 3 and number "3".
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);
                    JSONArray jsonArray = json.getJSONArray("items");
                    // The loop stops at the smaller of cont and the items count. With 5 items each
                    // holding one snippet key, the split gives 6 pieces, min(6, 5) = 5, and every
                    // item is read; with only 2 occurrences and 5 items it makes 3 passes.
                    for (int i = 0; i < Math.min(cont, jsonArray.length()); i++) {
                        // Each item needs snippet.title, snippet.resourceId.videoId,
                        // snippet.channelTitle and snippet.thumbnails.medium.url. A missing key
                        // skips that item.
                        try {
                        JSONObject nestroot = jsonArray.getJSONObject(i);
                        JSONObject snippet = nestroot.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String videoId = resourceId.getString("videoId");
                        String info = snippet.getString("channelTitle");
                        JSONObject portada = snippet.getJSONObject("thumbnails");
                        JSONObject medium = portada.getJSONObject("medium");
                        String imagend = medium.getString("url");
                        // Appending after all lookups succeed keeps the four lists the same
                        // length.
                        listnames.add(title);
                        listlinks.add(videoId);
                        listinfo.add(info);
                        listimages.add(imagend);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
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

            public void onProgressUpdate(Long... progress) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // A detached fragment has no activity to build the adapter with, so the result is
                // discarded.
                if (getActivity() == null) return;
                // Lists go in the order names, ids, channel titles, images, matching
                // getBucketElement's parameters; 130 is passed to the base adapter's
                // enableAutoMeasure.
                adapter = new CustomAdapter(getActivity(),listnames, listlinks, listinfo, listimages);
                float ancho = (float) 130.0;
                adapter.enableAutoMeasure(ancho);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        };
        task.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContent is looked up from the saved state before super.onCreate runs.
        if (savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        super.onCreate(savedInstanceState);
        //Prepare the Interstitial Ad
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }



    /**
     * Constructor binds only name, image and peso; the other fields keep their initial values.
     */
    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public LinearLayout rowlayout;
        public ImageView app_icon = null;
        private ImageButton download;


        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);
        }
    }


    /**
     * The Adapter
     */

    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        /**
         * Lists are passed to the base adapter and kept here too; building an adapter replaces the
         * fragment-level imageLoader.
         */
        public CustomAdapter(Activity ctx, List<String> elements, List<String> android, List<String> linux, List<String> imagen) {
            super(ctx, elements, android, linux, imagen);
            mActivity = ctx;
            items = elements;
            links = android;
            infos = linux;
            images = imagen;
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position, String currentElement, String listlinks, String listinfos, String image) {
            // Inflates a fresh row for every call without reusing views, storing the holder as the
            // tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            // The thumbnail loads via imageLoader keyed by position; title and channel title fill
            // the text views.
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);


            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each branch logs the video id, starts the activity and then shows the
                    // interstitial. With install true the id travels to PlayerView as extra
                    // "Value"; otherwise it is appended to the watch-page address, e.g. id abc
                    // gives a URI ending in watch?v=abc.
                    showMessage(currentElement);
                    if(install) {
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        interstitial.show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                        Utilities.log(listlinks);
                        startActivity(intent);
                        interstitial.show();
                    }
                }
            });
            return bucketElement;
        }
    }
}
