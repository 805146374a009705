/*
 * Shows a list of videos fetched for one entry of Ipsum.data. onCreate prepares an interstitial
 * ad, onCreateView finds the list and progress bar, and onActivityCreated starts an AsyncTask. On
 * a background thread the task downloads the JSON and fills four parallel lists: title, video id,
 * channel title and thumbnail URL. Back on the main thread it hands those lists to CustomAdapter.
 * Each row shows a thumbnail, title and channel, and a tap opens the video, in PlayerView when the
 * install argument is true or as a YouTube watch page otherwise, then shows the interstitial.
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

public class FirstFragment126 extends Fragment {
    /**
     * Bundle keys under which newInstance stores the list position and the install flag, which
     * doInBackground reads back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";

    private Fragment mContent;
    private ListView cardList;

    private ArrayList<String> listitems;
    /**
     * listnames, listlinks, listinfo and listimages are parallel, so index i in each describes the
     * same playlist item; all four are replaced with new lists at the start of each load.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listnames;
    private ArrayList<String> listimages;
    String[] season;
    String[] series = null;
    String srt;
    String link;
    String linken;
    boolean install;
    String number;
    /**
     * Set in doInBackground to the number of pieces the response splits into around the "snippet"
     * key; it stays -1 until a body has parsed as JSON.
     */
    int cont=-1;
    public ImageLoader imageLoader;
    /**
     * The bar found by this instance's onCreateView call.
     */
    private ProgressBar progress;



    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private CustomAdapter adapter;
    AdView mAdView;
    private InterstitialAd interstitial;


    /**
     * Packs position and installed into the argument bundle so they survive recreation and are
     * read when the list loads.
     */
    public static FirstFragment newInstance(int position, boolean installed) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, installed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cardList and progress must be set here before onActivityCreated runs the task, since
        // onPreExecute toggles both.
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList= (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }




    /**
     * Shows msg as a short toast over the host activity; row clicks use it to echo the tapped
     * title.
     */
    private void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }
    //get name-link-info-image

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Fetches and parses off the main thread; onPreExecute hides the list behind the progress
        // bar and onPostExecute swaps them back once the adapter is set.
        new AsyncTask<String[], Long, Long>() {
            protected Long doInBackground(String[]... urls) {


                // The position argument indexes Ipsum.data to choose the request URL; the install
                // flag is copied into a field for the row click handlers.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

            // the playlist url ends with the api key parameter
            srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
            try {
                // Parsed before splitting, so a malformed body jumps straight to the catch with
                // series, cont and number left unchanged.
                JSONObject obj = new JSONObject(srt);
                // entry count taken from the occurrences of the snippet key
                series = srt.split("\"snippet\"");
                // Counts pieces, not keys: a body with three "snippet" keys splits into four
                // pieces, so cont is 4. The loop below is bounded by the items array instead.
                cont = series.length;
                number= String.valueOf(cont);

                JSONArray mJsonArray = obj.getJSONArray("items");
                // Each item needs snippet.title, snippet.resourceId.videoId, snippet.channelTitle
                // and snippet.thumbnails.medium.url. A missing key throws out of the loop, keeping
                // the items already added; because the four adds come last, the lists stay the
                // same length.
                for(int x=0; x<mJsonArray.length(); x++){
                    JSONObject oneObject = mJsonArray.getJSONObject(x);

                    JSONObject snipp = oneObject.getJSONObject("snippet");
                    String titulo = snipp.getString("title");

                    JSONObject resourcelink = snipp.getJSONObject("resourceId");
                    String linkid = resourcelink.getString("videoId");

                    String inf = snipp.getString("channelTitle");

                    JSONObject thumbs = snipp.getJSONObject("thumbnails");
                    String img = thumbs.getJSONObject("medium").getString("url");

                    listnames.add(titulo);
                    listlinks.add(linkid);
                    listinfo.add(inf);
                    listimages.add(img);
                }
            } catch (JSONException e) {

                // Only parse errors are caught; the task then finishes with whatever was
                // collected, possibly nothing, and the list shows that.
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
            public void onProgressUpdate(Long... progr) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // If the fragment was detached during the download there is no activity to build
                // rows with, so the result is dropped and the progress bar is left showing.
                if (getActivity() == null) {
                    return;
                }
                // The adapter receives the same list objects filled in the background, and
                // CustomAdapter keeps references to them.
                adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure( 130 );
                cardList.setAdapter(adapter);

                cardList.setVisibility(View.VISIBLE);

                progress.setVisibility(View.GONE);
            }
        }.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Looks up a fragment saved under "mContent" in the restored state; the reference is only
        // stored in mContent.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // The interstitial is created and its ad requested once per fragment creation; every row
        // click later calls show() on it.
        interstitial = new InterstitialAd(getActivity());

        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));



        AdRequest adRequest = new AdRequest.Builder()
                .build();


        interstitial.loadAd(adRequest);

    }



    /**
     * Holds a row's views; only name, image and peso are looked up, and the other fields keep
     * their defaults.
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

        ViewHolder(View vista) {
            name = (TextView) vista.findViewById(R.id.projectName);
            image = (ImageView) vista.findViewById(R.id.listicon);
            peso = (TextView) vista.findViewById(R.id.Name);

        }
    }


    /**
     * Builds list rows; getBucketElement receives one title, link, info and image for a position.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity activity, List<String> listnames, List<String> listlinks, List<String> listinfo,List<String> listimages) {
            super(activity, listnames, listlinks, listinfo, listimages);
            mActivity = activity;
            items = listnames;
            links = listlinks;
            infos = listinfo;
            images = listimages;

            // Each new adapter replaces the fragment's shared imageLoader, which every row then
            // uses.
            imageLoader=new ImageLoader(activity.getApplicationContext());

        }


        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,final String listinfos,final String img) {
            final ViewHolder holder;
            final View bucketElement;


            // Inflates a fresh row on every call instead of reusing a view; the holder is attached
            // as the tag.
            bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            String imageUrl =  img;

            // The thumbnail load goes to imageLoader with the row position passed alongside the
            // target view.
            imageLoader.DisplayImage(imageUrl, position,holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);


                // The listener captures this row's title and video id; listlinks here is the
                // parameter, which shadows the fragment's list field.
                bucketElement.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMessage(currentElement);
                        // install, read from the arguments during the load, picks in-app playback
                        // through PlayerView with the id as the "Value" extra, or an ACTION_VIEW
                        // on the watch URL built from the id.
                        if(install){
                            Intent playview = new Intent(getActivity(), PlayerView.class);
                            playview.putExtra("Value", listlinks);
                            Utilities.log(listlinks);
                            startActivity(playview);

                            interstitial.show();


                        }
                        else{

                            Intent web = new Intent(Intent.ACTION_VIEW);

                            web.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                            Utilities.log(listlinks);
                            startActivity(web);
                            // Both branches show the interstitial only after starting the next
                            // activity.
                            interstitial.show();
                        }



                    }
                });

            return bucketElement;
        }


    }

}
