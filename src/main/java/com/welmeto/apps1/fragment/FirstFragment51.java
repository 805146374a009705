/*
 * Fetches a JSON list of videos for one position of Ipsum.data and shows each entry as a row with
 * title, channel name and thumbnail. onActivityCreated starts an AsyncTask. Its background step
 * fills four parallel lists from the items array, and its post-execute step wraps those lists in
 * CustomAdapter and swaps the progress bar for the list. onCreateView must run first, because the
 * task's UI steps use the two views it looks up. Clicking a row shows its title, then opens its
 * video id either in PlayerView or through a watch URL, as chosen by the install argument, and
 * finally shows the interstitial that onCreate began loading.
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

public class FirstFragment51 extends Fragment{

    public ImageLoader imageLoader;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    String link;
    String[] season;
    String srt;
    /**
     * Stays -1 until the background step splits the response.
     */
    int cont=-1;
    String linken;
    private InterstitialAd interstitial;
    String[] series=null;
    String number;
    AdView mAdView;
    boolean install;
    private Fragment mContent;
    private CustomAdapter adapter;
    private ProgressBar progress;
    private ArrayList<String> listitems;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo ;
    private ListView cardList;

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private ArrayList<String> listimages;
    /**
     * Builds a FirstFragment whose argument Bundle carries position and install, which
     * doInBackground reads back with getArguments. position must be a valid index into Ipsum.data,
     * or the lookup there throws ArrayIndexOutOfBoundsException.
     */
    public static FirstFragment newInstance(int position,boolean install) {
        final FirstFragment f = new FirstFragment();
        final Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP,install);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false so that the fragment manager attaches it.
        // cardList and progress must be found here because onPreExecute and onPostExecute change
        // their visibility.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AsyncTask<String[], Long, Long>copyFiles = new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                // Runs off the main thread. Every field written in this method is read only after
                // it returns, in onPostExecute or on a row click.
                link=(Ipsum.data [getArguments().getInt(ARG_POSITION)]);
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request URL is the Ipsum.data entry with a fixed suffix appended. The whole
                // response body becomes one string, which feeds both the JSON parse and the split
                // below.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                try
                {
                    JSONObject root = new JSONObject(srt);
                    // The loop bound is the length of items.
                    series=srt.split("\"snippet\"");
                    // For a response with two "snippet" keys, the split yields three pieces, so
                    // cont is 3 and number is "3".
                    cont=series.length;
                    number=String.valueOf(cont);
                    JSONArray jsonArray = root.getJSONArray("items");
                    // A JSONException at any step ends the loop. Rows added before it are kept
                    // and still shown.
                    for(int x=0; x<jsonArray.length();x++){
                        // All four values are read before any add. So an entry missing a field
                        // adds nothing, the four lists stay the same length, and index i in each
                        // describes the same video.
                        JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet");

                        String title=snippet.getString("title");
                        String link = snippet.getJSONObject("resourceId").getString("videoId");
                        String canal = snippet.getString("channelTitle");
                        String imageurl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(canal);
                        listimages.add(imageurl);

                    }

                }catch(JSONException e) {
                    // The lists were created before the try, so after a failure they exist,
                    // possibly empty, and onPostExecute still builds an adapter over them.
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the fetch, hiding the list until its data is
                // ready.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }
            public void onProgressUpdate(Long... value) {

            }


            @Override
            protected void onPostExecute(Long result) {

                // The fragment may have been detached while the fetch ran. Without an Activity
                // there is no context for the adapter or its layout inflater, so no rows are
                // built.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130);


                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        };
        copyFiles.execute();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a recreated fragment has saved state; on a first launch mContent stays null.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);


        // Loading starts here, before any row exists, which gives the ad time to arrive before the
        // first click calls show.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * Holds the three views a row fills; calidad, tiempo, app_icon, rowlayout and download are
     * never assigned and stay null.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);

        }

    }

    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;

        /**
         * The four lists are handed to BucketListAdapter3 and also kept here. The constructor also
         * replaces the fragment's imageLoader, so each new adapter gets a fresh loader built on
         * the application context.
         */
        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
            super(ctx, elements,links,info,images);
            this.mActivity = ctx;
            this.items = elements;
            this.links= links;
            this.infos=info;
            this.images = images;
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position,String listitems,String listlinks,String listinfos,String listimages) {
            // A new row is inflated on every call, and the holder set as its tag is never read
            // back, so this method does not recycle an earlier row.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
        final String currentElement=listitems ;

        // listitems is the title, listinfos the channel name and listimages the thumbnail URL. The
        // loader also receives the row position.
        imageLoader.DisplayImage(listimages, position, holder.image);
        holder.name.setText(listitems);
        holder.peso.setText(listinfos);
            bucketElement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // currentElement is final so that the listener, which runs later, can capture
                    // the title.
                    showMessage(currentElement);

                    // install comes from the fragment arguments. When it is set, the video id goes
                    // to PlayerView as the "Value" extra. Otherwise the id is appended to the
                    // watch URL, so id abc ends the URL with ?v=abc. In both cases the
                    // interstitial is shown after the launch.
                    if(install){
                        Intent i = new Intent( getActivity(), PlayerView.class );
                        i.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
                        interstitial.show();
                    }
                    else if(!install){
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




}
