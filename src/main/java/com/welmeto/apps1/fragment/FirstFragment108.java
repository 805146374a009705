/*
 * Shows a scrollable list of videos for one entry of Ipsum.data and opens the video that is
 * tapped. onCreate starts loading an interstitial ad, and onCreateView binds the list and the
 * progress bar. onActivityCreated then runs an AsyncTask that downloads a JSON response off the
 * main thread and fills four parallel lists of titles, video ids, channel titles and thumbnail
 * URLs. It hands those lists to CustomAdapter on the main thread. Each row's click listener reads
 * the install argument to choose between the in-app PlayerView and a YouTube watch URL, and then
 * shows the interstitial.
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

public class FirstFragment108 extends Fragment {


    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Holds the number of pieces left after splitting the response on the quoted snippet key. It
     * stays -1 until the response parses as a JSON object, and its string form is kept in number.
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
     * listlinks, listnames, listinfo and listimages are parallel, so index i in each belongs to
     * the same video. One loop pass appends to all four only after every field of that item has
     * been read.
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
     * Created in the CustomAdapter constructor and used by getBucketElement to load each row's
     * thumbnail. It is null until an adapter has been built.
     */
    public ImageLoader imageLoader;
    String srt;
    String link;

    String number;

    private Fragment mContent;
    private InterstitialAd interstitial;
    /**
     * Copied from the arguments in doInBackground. Each row's click listener reads it at click
     * time to choose how the video opens.
     */
    boolean install;
    AdView mAdView;




    /**
     * Stores the position into Ipsum.data and the install flag in the arguments Bundle, and
     * doInBackground reads them back under the same keys. The object returned is a FirstFragment.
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

        // onActivityCreated runs after this method, so both views are set by the time onPreExecute
        // toggles them.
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
        // onPreExecute and onPostExecute touch views on the main thread, while the fetch and parse
        // run in doInBackground. execute() passes no params and the result is null, so only the
        // shared fields carry data to onPostExecute.
        new AsyncTask<String[], Long, Long>() {


            @Override
            protected Long doInBackground(String[]... params) {
                // The position argument indexes Ipsum.data, so a position outside that array
                // throws here on the background thread.
                link=Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install=getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<>();
                listlinks = new ArrayList<>();
                listinfo = new ArrayList<>();
                listimages = new ArrayList<>();

                // Builds the request URL from the chosen entry with a fixed string appended, then
                // reads the whole response body into srt.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));

                try{
                    JSONObject rootObject = new JSONObject(srt);
                    JSONArray jsonArray;
                    // Splitting on the quoted snippet key gives one more piece than there are
                    // occurrences when text surrounds each one. For example, three snippet objects
                    // give four pieces, so cont is 4.
                    series=srt.split("\"snippet\"");
                    cont=series.length;
                    number = String.valueOf(cont);
                    jsonArray = rootObject.getJSONArray("items");
                    // Each item must hold snippet.title, snippet.resourceId.videoId,
                    // snippet.channelTitle and snippet.thumbnails.medium.url. The first item that
                    // lacks any of these throws and ends the whole loop, so only the items before
                    // it are listed.
                    for(int  x=0;x<jsonArray.length();x++){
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
                    }
                } catch(JSONException e) {
                    // After a parse failure the lists keep whatever was added so far, possibly
                    // nothing, and onPostExecute still shows them as a partial or empty list.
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
                // The fragment may have been detached while the download ran. With no activity
                // there is no context for the adapter, so the results are dropped and the views
                // are left as they were.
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
        // On recreation, looks up a fragment saved under the key mContent. This happens before
        // super.onCreate runs.
        if(savedInstanceState !=null){
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // Loading starts here so an ad can be ready by the time a row is tapped. The unit id comes
        // from the ad_dev1 string resource.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // Begin loading your interstitial.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the list rows. getBucketElement takes one title, video id, channel title and
     * thumbnail URL for each row.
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

            // Replaces the fragment-level imageLoader each time an adapter is built, and
            // getBucketElement relies on it being set here.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        /**
         * Inflates a new row view on every call and fills in the thumbnail, title and channel
         * title. It then attaches a click listener that captures this row's title and video id.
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
                    // When install is true, the video id goes to PlayerView in the Value extra.
                    // Otherwise it is appended to a YouTube watch URL and opened with ACTION_VIEW.
                    // In both cases the interstitial is shown after the new activity starts.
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
     * Holds the views of one row. The constructor binds only name, image and peso, so the other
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
         * name, the view with id projectName, shows the video title. peso, the view with id Name,
         * shows the channel title.
         */
        ViewHolder(View row) {
            this.name = (TextView) row.findViewById(R.id.projectName);
            this.image = (ImageView)row.findViewById(R.id.listicon);
            this.peso  = (TextView)row.findViewById(R.id.Name);
        }
    }
}
