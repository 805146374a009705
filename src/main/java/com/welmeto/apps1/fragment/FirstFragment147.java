/*
 * Shows a video list for the position passed in the fragment arguments, fetched and parsed on a
 * background task started in onActivityCreated. Each entry of the response's "items" array adds a
 * title, video id, channel title and medium thumbnail url to four parallel lists. Those lists feed
 * CustomAdapter once the task returns on the UI thread. Clicking a row opens the video in
 * PlayerView or through a YouTube watch URL, chosen by the install argument, and then shows the
 * interstitial loaded in onCreate.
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

public class FirstFragment147 extends Fragment {

    private Fragment mContent;
    private InterstitialAd interstitial;
    private CustomAdapter adapter = null;
    private ProgressBar progress;
    /**
     * Assigned from the "install" argument on the background thread; clicks read it only after the
     * rows exist.
     */
    boolean install;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private static final Pattern hrefP =  Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP =  Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP =  Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP =  Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP =  Pattern.compile("\"duration\":\"(.+?)\"");
    /**
     * link is the base request taken from Ipsum.data; number holds cont as text and is only
     * stored.
     */
    String link, number;
    private ListView cardList = null;
    /**
     * The four filled lists share indices per item and are replaced with new empty ones each time
     * the task runs.
     */
    private ArrayList<String> listimages, listnames, listitems, listlinks, listinfo;
    String[] season;
    /**
     * -1 until parsing reaches the split; then the full piece count of the split.
     */
    int cont=-1;
    /**
     * Each new CustomAdapter overwrites this loader, and its rows load thumbnails through it.
     */
    public ImageLoader imageLoader;
    AdView mAdView;
    String[] series =null;
    String srt;
    String linken;

    /**
     * Writes position and install under "position" and "install", the keys doInBackground reads.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up the list and progress bar that onPreExecute and onPostExecute later toggle.
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);

        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }


    private void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // The task's return value is always null; data reach the UI thread through the fragment's
        // list fields.
        new AsyncTask <String[], Long, Long >() {


            protected Long doInBackground(String[]... datos) {
                // An index outside Ipsum.data throws here, before the lists are created.
                link = Ipsum.data[getArguments().getInt("position")];
                install = getArguments().getBoolean("install");
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY" ));
                try {
                    JSONObject jsonObjRecv = new JSONObject(srt);
                    // Item count is taken from the number of "snippet" pieces in the raw response
                    series = srt.split("\"snippet\"");
                    // All split pieces are counted: 3 snippet keys give 4 pieces and cont 4. cont
                    // and number are only stored; the loop below does not use them.
                    cont =  series.length;
                    number = String.valueOf(cont);

                    JSONArray jsonArray = jsonObjRecv.getJSONArray("items");
                    // Bounded by the array's own length, so every entry is visited whatever the
                    // text count says.
                    for ( int i = 0; i < jsonArray.length(); i++)
                    {
                        // Each item must have snippet.title, snippet.resourceId.videoId,
                        // snippet.channelTitle and snippet.thumbnails.medium.url; a missing key
                        // throws and ends parsing at that item.
                        JSONObject JObject1 = jsonArray.getJSONObject(i);
                        JSONObject snippet = JObject1.getJSONObject("snippet");

                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String videoId = resourceId.getString("videoId");

                        String channelT = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");

                        String url = medium.getString("url");

                        // The adds run only after all lookups for the item succeed, keeping the
                        // lists aligned.
                        listnames.add(title);
                        listlinks.add(videoId);
                        listinfo.add(channelT);
                        listimages.add(url);

                    }

                } catch (JSONException e) {
                    // Malformed JSON leaves the lists empty or partial, and the list is still
                    // shown with what was collected.
                    e.printStackTrace();

                }

                return null;
            }
            @Override
            protected void onPreExecute() {

                // Shown before the background work starts; onPostExecute reverses both
                // visibilities.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);

            }



            @Override
            public void onProgressUpdate(Long... value) {

            }



            @Override protected void onPostExecute(Long result) {


                // Guards against a detached fragment, whose null activity would fail in the
                // adapter constructor.
                if (getActivity() == null) return;
                adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130f);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);



            }



        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mContent = this.getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        super.onCreate(savedInstanceState);
        // The ad loads while the list is fetched; the single instance is reused by every click.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    /**
     * Only three views are bound; rowlayout, download, calidad, tiempo and app_icon remain unset.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        private ImageButton download;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);



        }
    }


    /**
     * Holds the same list objects that it hands to the base class, not copies.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        public CustomAdapter(Activity activity,List<String> listfinal,List<String> listfinal2,List<String> listfinal3,List<String> listfinal4) {
            super(activity, listfinal,listfinal2,listfinal3,listfinal4);
            mActivity = activity;
            items = listfinal;
            links = listfinal2;
            infos = listfinal3;
            images = listfinal4;
            imageLoader = new ImageLoader(activity.getApplicationContext());

        }

        @Override
        protected View getBucketElement(int bucketSequence, final String currentElement, final String listlinks, final String listinfos, final String image) {
            // Every call inflates a new row without reuse; the holder tag is set but not read back
            // here.
            final View bucketElement = mActivity.getLayoutInflater().inflate(
                    R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            // Thumbnail loading is handed to the fragment-wide loader with the row's bucket
            // sequence.
            imageLoader.DisplayImage(image, bucketSequence, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            bucketElement.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    showMessage(currentElement);
                    // install picks PlayerView with the id as "Value", or an ACTION_VIEW intent on
                    // the YouTube watch URL.
                    if(install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // Each branch shows the interstitial after starting its activity.
                        interstitial.show();}
                    else
                    {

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
}
