/*
 * Shows a scrollable list of videos for one entry of Ipsum.data and opens the video that is
 * tapped. onCreate starts loading an interstitial ad, and onCreateView binds the list and the
 * progress bar. onActivityCreated then runs an AsyncTask that downloads a JSON response off the
 * main thread. It parses each item in its own try block into four parallel lists of titles, video
 * ids, channel titles and thumbnail URLs, and gives them to CustomAdapter on the main thread. Each
 * row's click listener reads the install argument to choose between PlayerView and a YouTube watch
 * URL, then shows the interstitial.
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

public class FirstFragment109 extends Fragment {


    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Holds the number of pieces from splitting the response on the quoted snippet key. It stays
     * -1 until the response parses as a JSON object, and it also bounds the item loop.
     */
    int cont = -1;
    String linken;
    String[] series = null;
    String[] season;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    /**
     * The four lists are parallel, so index i in each describes the same video. All four appends
     * happen only after every field of that item has been read.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listnames;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private ProgressBar progress;
    private CustomAdapter adapter;
    private ListView cardList;
    /**
     * Created in the CustomAdapter constructor and used by getBucketElement for thumbnails. It is
     * null until an adapter has been built.
     */
    public ImageLoader imageLoader;
    String srt;
    String link;

    String number;

    private Fragment mContent;
    private InterstitialAd interstitial;
    /**
     * Set from the arguments in doInBackground. Row click listeners read it when a row is tapped.
     */
    boolean install;
    AdView mAdView;




    /**
     * Puts the position into Ipsum.data and the install flag under the keys that doInBackground
     * reads back. The object returned is a FirstFragment.
     */
    public static FirstFragment newInstance(int position,boolean install) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onActivityCreated runs after this method, so cardList and progress are set before
        // onPreExecute uses them.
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
        // Views are touched only in onPreExecute and onPostExecute on the main thread. The
        // download and parse run in doInBackground, and the results reach onPostExecute through
        // the shared fields, since the result is null.
        new AsyncTask<String[], Long, Long>() {


            @Override
            protected Long doInBackground(String[]... params) {
                // The position argument indexes Ipsum.data, so an out-of-range position throws
                // here on the background thread.
                link= Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install=getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<>();
                listlinks = new ArrayList<>();
                listinfo = new ArrayList<>();
                listimages = new ArrayList<>();

                // Appends a fixed string to the chosen entry to form the request URL, then reads
                // the full response body into srt.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));

                try{
                    JSONObject rootObject = new JSONObject(srt);
                    JSONArray jsonArray;
                    // Splitting on the quoted snippet key yields one more piece than there are
                    // occurrences when text surrounds each one. For example, three snippet objects
                    // give four pieces, so cont is 4.
                    series=srt.split("\"snippet\"");
                    cont=series.length;
                    number = String.valueOf(cont);
                    // A JSONException for one item skips only that item. The other entries
                    // are still added.
                    jsonArray = rootObject.getJSONArray("items");
                    // The loop runs up to cont, not jsonArray.length(). With three items, cont is
                    // 4 and getJSONObject(3) throws a JSONException, which the inner catch
                    // absorbs, so the lists still end with three entries.
                    for(int  x=0;x<cont;x++){
                        try {
                        // Each item must hold snippet.title, snippet.resourceId.videoId,
                        // snippet.channelTitle and snippet.thumbnails.medium.url, or reading it
                        // throws.
                        JSONObject jsonObj = jsonArray.getJSONObject(x);
                        JSONObject sub = jsonObj.getJSONObject("snippet");
                        String title=sub.getString("title");
                        JSONObject sub1 =sub.getJSONObject("resourceId");
                        String link=sub1.getString("videoId");
                        String chane=sub.getString("channelTitle");
                        JSONObject sub2 =sub.getJSONObject("thumbnails");
                        JSONObject sub3 =sub2.getJSONObject("medium");
                        String thumbnails=sub3.getString("url");


                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(chane);
                        listimages.add(thumbnails);
                        } catch(JSONException e) {
                            // Because all four appends come after every read, a skipped item adds
                            // to none of the lists, which keeps them parallel.
                            e.printStackTrace();
                        }
                    }
                } catch(JSONException e) {
                    // Reached only when the response is not a JSON object or has no items array.
                    // The lists then stay empty and onPostExecute shows an empty list.
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }



            @Override
            public void onProgressUpdate(final Long... value) {
            }

            @Override
            protected void onPostExecute(final Long result) {
                // If the fragment was detached during the download, there is no activity to build
                // the adapter with, so the results are dropped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames, listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }.execute();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation, fetches a fragment saved under the key mContent before super.onCreate
        // runs.
        if(savedInstanceState !=null){
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // The ad starts loading here so it may be ready when a row is tapped. Its unit id comes
        // from the ad_dev1 string resource.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // Begin loading your interstitial.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the list rows. getBucketElement takes the title, video id, channel title and
     * thumbnail URL of one row.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;


        public CustomAdapter(Activity ctx, List<String> elements, List<String> links,List<String> info,List<String> images) {
            super(ctx, elements, links,info,images);
            this.mActivity = ctx;
            this.items = elements;
            this.links = links;
            this.infos=info;
            this.images=images;

            // Sets the fragment-level imageLoader, which getBucketElement needs before it can load
            // any thumbnail.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        /**
         * Inflates a fresh row for each call and fills its thumbnail, title and channel title. The
         * click listener keeps this row's title and video id.
         */
        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,String listinfos,String image) {
            LayoutInflater mInflater = mActivity.getLayoutInflater();
            View bucketElement = mInflater.inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessage(currentElement);
                    // With install true, PlayerView receives the video id in the Value extra.
                    // Otherwise the id completes a YouTube watch URL opened with ACTION_VIEW. In
                    // both cases the interstitial is shown after the activity starts.
                    if (install) {
                        Intent i = new Intent(getActivity(), PlayerView.class);
                        i.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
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
            return bucketElement;
        }
    }



    /**
     * Holds one row's views. Only name, image and peso are bound in the constructor, so the other
     * fields stay null or unset.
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


        /**
         * name, with id projectName, takes the video title. peso, with id Name, takes the channel
         * title. image, with id listicon, takes the thumbnail.
         */
        ViewHolder(View row) {
            this.name = (TextView) row.findViewById(R.id.projectName);
            this.image = (ImageView)row.findViewById(R.id.listicon);
            this.peso  = (TextView)row.findViewById(R.id.Name);
        }
    }
}
