/*
 * Shows a scrolling list of video entries for one pager position. A background task fetches a JSON
 * response and copies each item's title, video id, channel title and medium thumbnail URL into
 * four parallel lists. An adapter then builds one row per entry from those lists. The position and
 * install flag travel in the argument bundle that newInstance writes and the task reads.
 * onCreateView must run first, because the task's UI callbacks toggle the list and progress bar it
 * looks up. Tapping a row opens the video in PlayerView or through an ACTION_VIEW intent, then
 * shows the interstitial ad loaded in onCreate.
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

public class FirstFragment162 extends Fragment {
    /**
     * The four lists below are parallel: index i in each holds the title, video id, channel title
     * and thumbnail URL of the same item. They are recreated on every background run.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private CustomAdapter adapter;
    private ListView cardList;
    String link, linken, srt, number;
    String[] season, series = null;
    int cont =-1;
    public ImageLoader imageLoader;
    boolean install;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private InterstitialAd interstitial;
    AdView mAdView;
    private Fragment mContent;

    private static final String ARG_POSITION = "position";
    private static final String ARG_APP= "install";
    private ProgressBar progress;
    /**
     * Packs the pager position and install flag under ARG_POSITION and ARG_APP; doInBackground
     * reads both back under the same keys, so the arguments must be set before the fragment runs.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
        // worker, so the fields filled during the fetch are read by the UI only after the
        // background step returns.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... args) {
                // The position indexes Ipsum.data; a position outside that array throws before any
                // list is created.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
                try {
                    //Creating the json object to do query
                    JSONObject jobSrt = new JSONObject(srt);

                    // Splitting the raw text on the quoted key snippet gives one more piece than
                    // there are occurrences, so a response with 2 occurrences sets cont to 3 and
                    // the loop asks for items 0 through 2.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number= String.valueOf(cont);
                    JSONArray jArray = jobSrt.getJSONArray("items");

                    // Any JSONException, from a missing key or an item index the array lacks, ends
                    // the loop; items added before it stay, and the four lists keep equal length.
                    for (int x=0; x <cont; x++){
                        JSONObject oneObject = jArray.getJSONObject(x);
                        JSONObject snippet = oneObject.getJSONObject("snippet");

                        String title = snippet.getString("title");
                        JSONObject resource = snippet.getJSONObject("resourceId");
                        // This local link holds the video id and shadows the field, which keeps
                        // the request base.
                        String link = resource.getString("videoId");
                        String channelTitle = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String image = medium.getString("url");
                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(channelTitle);
                        listimages.add(image);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                return null;
            }
            @Override protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override public void onProgressUpdate(Long... value) {

            }

            // Returns early when the fragment is no longer attached, because the adapter needs the
            // activity as its context.
            @Override protected void onPostExecute(Long l) {
                if (getActivity() == null) return;
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130.0F);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

        super.onCreate(savedInstanceState);
        // The interstitial is requested when the fragment is created so it can load before a row
        // is tapped; its unit id comes from the string resource ad_dev1.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adIRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adIRequest);
    }

    /**
     * Only name, image and peso are looked up here, so the other view fields stay null.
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
        ViewHolder(View base){
            this.name= (TextView) base.findViewById(R.id.projectName);
            this.image =(ImageView) base.findViewById(R.id.listicon);
            this.peso =(TextView) base.findViewById(R.id.Name);
        }
    }


    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links, infos, images;
        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> infos, List<String> images) {
            super(ctx, elements, links, infos, images);
            this.mActivity = ctx;
            this.items = elements;
            this.links= links;
            this.infos= infos;
            this.images= images;
            // The loader is stored in the fragment's field, so each new adapter replaces the
            // loader that earlier rows used.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        /**
         * Inflates a fresh row on every call instead of reusing one, binds the title and channel
         * text, and asks the shared image loader to fill the thumbnail for this position.
         */
        @Override
        protected View getBucketElement(int position, final String currentElement, final String listlinks, String listinfos, String image) {
            LayoutInflater inflator = this.mActivity.getLayoutInflater();
            View row = inflator.inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(row);
            row.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);


            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    if(install) {
                        Intent i= new Intent(getActivity(), PlayerView.class);
                        // PlayerView receives the bare video id under the extra key Value.
                        i.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
                        interstitial.show();
                    }
                    else {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        // The id is appended to the watch URL, so an id abc yields a URL ending in
                        // v=abc, and the system chooses which app opens it.
                        watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks));
                        Utilities.log(listlinks);
                        startActivity(watchIntent);
                        interstitial.show();
                    }
                }
            });

            return row;
        }
    }

}
