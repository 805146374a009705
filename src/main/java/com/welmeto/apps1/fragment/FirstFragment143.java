/*
 * Lists the videos for one entry of Ipsum.data, chosen by the position argument. A background task
 * started in onActivityCreated downloads JSON from that address and collects each item's title,
 * video id, channel title and thumbnail URL into four parallel lists. Back on the main thread it
 * builds CustomAdapter from them and replaces the progress bar with the list. An interstitial
 * loaded in onCreate is shown on row clicks, and the install argument selects PlayerView or an
 * ACTION_VIEW intent for the video.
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

public class FirstFragment143 extends Fragment {
    /**
     * Keys shared by newInstance, which writes the arguments, and the background task, which reads
     * them; they must match.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Each CustomAdapter constructor assigns this, so rows use the loader of the latest adapter.
     */
    public ImageLoader imageLoader;
    private ArrayList<String> listitems;
    /**
     * Parallel lists built by the background task; the same index in all four refers to one item,
     * and they are handed unchanged to CustomAdapter.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private CustomAdapter adapter;
    private ListView cardList;
    String link;
    String linken;



    String srt;

    private Fragment mContent;
    boolean install;

    /**
     * cont is the number of pieces from splitting the response on the quoted snippet key, and
     * number is that count as text; -1 until a response is split.
     */
    int cont = -1;
    String[] series = null;
    String number;
    String[] season;
    private ProgressBar progress;
    AdView mAdView;
    private InterstitialAd interstitial;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");


    /**
     * Stores position and install flag in the arguments bundle, which the framework keeps when the
     * fragment is recreated, for the background task to read.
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle saved) {
        // Not attached here since the container adds the returned view; cardList and progress are
        // looked up now because onActivityCreated runs later and needs both.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);


        return v;


    }


    /**
     * Brief toast; row clicks call it with the row title.
     */
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each onActivityCreated starts a new task; fetching and parsing happen in doInBackground,
        // and views are touched only in onPreExecute and onPostExecute on the main thread.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(final String[]... values) {

                // install is read here, before onPostExecute builds the adapter, so it holds its
                // real value by the time any row can be clicked.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                // New lists per run keep a repeated task from appending to older results.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The Ipsum entry plus a fixed suffix forms the request URL; the full response
                // body ends up in srt.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));


                try {
                    JSONObject obj = new JSONObject(srt);
                    // Splitting a body like a"snippet"b"snippet"c on the quoted key yields 3
                    // pieces, giving cont 3 and number "3".
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);


                    JSONArray jsonArray = obj.getJSONArray("items");

                    // Every item must carry snippet.title, snippet.resourceId.videoId,
                    // snippet.channelTitle and snippet.thumbnails.medium.url, or JSONException is
                    // thrown.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject object = jsonArray.getJSONObject(x);
                        JSONObject JObject = object.getJSONObject("snippet");
                        String title = JObject.getString("title");
                        JSONObject JObjectr = JObject.getJSONObject("resourceId");
                        String resource = JObjectr.getString("videoId");
                        String info = JObject.getString("channelTitle");

                        JSONObject JObjectth = JObject.getJSONObject("thumbnails");
                        JSONObject JObjectm = JObjectth.getJSONObject("medium");
                        String url = JObjectm.getString("url");



                        // All lookups finish before any add, so a failing item leaves all four
                        // lists the same length.
                        listnames.add(title);
                        listlinks.add(resource);
                        listinfo.add(info);
                        listimages.add(url);



                    }


                } catch (final JSONException e1) {
                    // A parse error ends the loop; items parsed before it remain and are
                    // displayed.
                    e1.printStackTrace();
                }

                return null;

            }


            @Override
            protected void onPreExecute() {
                // The list is hidden until onPostExecute has data.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);

            }


            @Override
            public void onProgressUpdate(final Long... values) {


            }

            @Override
            protected void onPostExecute(Long result) {

                // A fragment detached during loading has no Activity for the adapter, so the
                // result is dropped and the views stay as they are.
                if (getActivity() == null) {
                    return;
                }
                // Lists are passed in fill order, so position i is one item in every list.
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130f);
                cardList.setAdapter(adapter);

                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }


        }.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContent comes back from state saved under this key; a first launch has none.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        //Inicializamos el interstitial
        interstitial = new InterstitialAd(getActivity());
        // Built and loaded before rows exist, so it may be ready when a click calls show(); the
        // unit id is a string resource.
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        //Carga Anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);


    }

    /**
     * Holds one row's views; only name, image and peso are found, and the other fields remain
     * null.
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

        ViewHolder(View base) {
            this.name = (TextView) base.findViewById(R.id.projectName);
            this.image = (ImageView) base.findViewById(R.id.listicon);
            this.peso = (TextView) base.findViewById(R.id.Name);

        }
    }


    /**
     * BucketListAdapter3 with a row builder; the constructor stores the same list references it
     * gives the superclass.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> inf, List<String> ima) {
            super(ctx, elements, links, inf, ima);
            this.mActivity = ctx;
            this.items = elements;

            this.links = links;
            this.infos = inf;
            this.images = ima;
            // Each new adapter overwrites the fragment's imageLoader, built from the application
            // context.
            imageLoader = new ImageLoader(ctx.getApplicationContext());


        }

        /**
         * Inflates a new row per call; arguments are the position's title, video id (called
         * listlinks, hiding the field), channel title and thumbnail URL.
         */
        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View bucketElement = inflater.inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            // Thumbnail URL is loaded into the row image along with the row position.
            imageLoader.DisplayImage(image, position, holder.image);

            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // Captures the row's own title and video id, so each click opens that row's video.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showMessage(currentElement);
                    // install was set from the arguments by the background task before this
                    // adapter was built.
                    if (install) {
                        final Intent playerView = new Intent(getActivity(), PlayerView.class);
                        // The video id reaches PlayerView under the key Value.
                        playerView.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(playerView);
                        // Both branches show the ad right after starting the new activity.
                        interstitial.show();


                    } else {

                        final Intent vlc = new Intent(Intent.ACTION_VIEW);


                        // Appends the id to the YouTube watch URL, e.g. abc gives a URL ending in
                        // watch?v=abc, and the system picks a handling app.
                        vlc.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
                        Utilities.log(listlinks);
                        startActivity(vlc);
                        interstitial.show();
                    }

                }
            });


            return bucketElement;
        }


    }

}
