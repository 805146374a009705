/*
 * Lists videos from a JSON feed chosen by the fragment's position argument. A background task
 * downloads the feed and fills four index-aligned lists of title, video id, channel title and
 * thumbnail URL from the "items" array. Parsing stops at the first malformed entry, keeping the
 * entries already added. CustomAdapter then renders the lists, and a row click opens either
 * PlayerView or a view intent for the watch page, depending on the install argument, followed by
 * an interstitial ad loaded in onCreate.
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

public class FirstFragment165  extends Fragment {
    /**
     * These keys link newInstance to the background task, which reads both values back from
     * getArguments.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private CustomAdapter adapter;
    private Fragment mContent;
    /**
     * These lists are replaced in doInBackground and consumed in onPostExecute; one index refers
     * to one video across all four.
     */
    private ArrayList<String> listnames;
    private ProgressBar progress;
    private ArrayList<String> listitems;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    public ImageLoader imageLoader;
    private InterstitialAd interstitial;
    /**
     * Replaced by the number of items once the response parses; -1 means parsing never reached
     * that point.
     */
    int cont=-1;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    String[] series=null;
    String link;
    String linken;
    String srt;
    String number;
    String[] season;
    boolean install;

    AdView mAdView;



    private ListView cardList;

    /**
     * Stores position and install flag in an arguments Bundle, the only state the fragment needs
     * before it is shown.
     */
    public static FirstFragment newInstance(int position,boolean mInstall) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, mInstall);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Work is split between threads: network and JSON in doInBackground, view changes in
        // onPreExecute and onPostExecute.
        new AsyncTask<String[], Long, Long>(){

            @Override
            protected Long doInBackground(String[]...params) {
                // Ipsum.data is indexed by the position argument without a bounds check, so an
                // invalid position fails in the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // New lists each run prevent entries from an earlier run being appended twice.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages  = new ArrayList<String>();

                // Read all the text returned by the server
                srt =Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                try {
                    JSONObject jsonRootObject = new JSONObject(srt);
                    series = srt.split("\"snippet\"");
                    // cont is the length of the items array, e.g. 25 entries give 25; the loop
                    // below runs exactly that many times and number holds the same value as text.
                    cont = jsonRootObject.getJSONArray("items").length();
                    number = String.valueOf(cont);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                    // A single try surrounds the whole loop, so the first entry missing any field
                    // ends parsing and later entries are dropped.
                    for(int i = 0; i < cont; i++){
                        JSONObject oneItem = jsonArray.getJSONObject(i);
                        JSONObject snipet = oneItem.getJSONObject("snippet");
                        String title = snipet.getString("title");
                        String id = snipet.getJSONObject("resourceId").getString("videoId");
                        String info = snipet.getString("channelTitle");
                        String image = snipet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

                        // Adds happen only after every field of the entry is read, so the lists
                        // never get out of step.
                        listnames.add(title);
                        listlinks.add(id);
                        listinfo.add(info);
                        listimages.add(image);
                    }
                } catch (JSONException e) {e.printStackTrace();}

                return null;
            }
            @Override
            protected void onPreExecute(){
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long ...values){

            }


            @Override
            protected void onPostExecute(Long result){
                // After detachment getActivity returns null, and the adapter needs an Activity, so
                // the result is discarded.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        }.execute(new String[0][]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved fragment is fetched from the state Bundle before super.onCreate runs.
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);


        // Loading starts here so the ad can be ready by the time a row is tapped.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

    }


    /**
     * The constructor fills only name, image and peso; the remaining fields are never assigned.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad=null;
        public TextView tiempo=null;
        public TextView peso=null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso=(TextView)row.findViewById(R.id.Name);
        }
    }
    /**
     * Wraps the four parallel lists for BucketListAdapter3 and builds one row per entry in
     * getBucketElement.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;

        public CustomAdapter(Activity context, List<String> objects, List<String> objectslinks,List<String> objectsinfo,List<String> objectsimages) {
            super(context, objects, objectslinks, objectsinfo, objectsimages);
            mActivity = context;
            this.items = objects;
            this.links = objectslinks;
            this.infos = objectsinfo;
            this.images = objectsimages;
            // Sets the fragment's public imageLoader using the application context.
            imageLoader = new ImageLoader(context.getApplicationContext());

        }

        @Override
        protected View getBucketElement(int position, final String currentElement, final String listlinks, String listinfos, String images) {
            View bucketElementView;

            LayoutInflater layoutInflater =
                    this.mActivity.getLayoutInflater();
            // Each call inflates a fresh row, so no previous row is reused; the holder is stored
            // as the tag.
            bucketElementView = layoutInflater.inflate(R.layout.play_giditem, null);

            final ViewHolder holder = new ViewHolder(bucketElementView);
            bucketElementView.setTag(holder);
            // The loader receives the thumbnail URL, position and target ImageView.
            imageLoader.DisplayImage(images, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            bucketElementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);

                    // The install flag picks PlayerView with the id as the "Value" extra, or an
                    // ACTION_VIEW intent whose URI is the watch page address plus the id.
                    if(install==true){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);

                        // The ad shows after the chosen activity has been started, in both
                        // branches.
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

            return bucketElementView;
        }
    }


}
