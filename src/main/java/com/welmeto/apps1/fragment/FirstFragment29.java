/*
 * Shows a scrolling list of videos for one feed chosen by position. newInstance stores the
 * position and an install flag in the arguments, and onCreate prepares an interstitial ad.
 * onCreateView finds the list and the progress bar. onActivityCreated starts a background task
 * that fetches the feed text, parses its "items" array into four parallel lists and hands them to
 * CustomAdapter. Tapping a row opens PlayerView or a YouTube watch page, depending on the install
 * flag, and then shows the interstitial. The four lists must keep the same length and order,
 * because each index forms one row.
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

import com.google.android.gms.ads.AdListener;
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

public class FirstFragment29 extends Fragment {
    private static final String ARG_POSITION="position";
    private static final String ARG_APP="install";
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private ArrayList<String> listimages;
    private ArrayList<String> listinfo;
    private ArrayList<String> listlinks;
    private ArrayList<String> listnames;
    String[] season;
    String[] series;
    int cont=-1;
    private InterstitialAd interstitial;
    String link,linken,number;
    private ArrayList<String> listitems;
    private ProgressBar progress;
    public ImageLoader imageLoader;
    boolean install;
    private Fragment mContent;
    AdView mAdView;
    private ListView cardList;
    private CustomAdapter adapter;
    String srt;

    /**
     * doInBackground reads both keys back through getArguments(), so the fragment is expected to
     * be created here rather than with the bare constructor.
     */
    public static FirstFragment29 newInstance(int position, boolean install) {
        FirstFragment29 f = new FirstFragment29();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);
        return f;
    }

    public FirstFragment29() {
        series = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain card_list and progressBar. onPreExecute and onPostExecute use
        // both views, and onCreateView runs before onActivityCreated starts the task, so both are
        // found in time.
        View v=inflater.inflate(R.layout.play_listview,container,false);

        cardList = (ListView)v.findViewById(R.id.card_list);

        progress=(ProgressBar) v.findViewById(R.id.progressBar);

        return v;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // doInBackground runs the network call and parsing on a worker thread. It writes link,
        // install, srt, series and the four lists, and onPostExecute reads them on the main thread
        // after doInBackground returns.
        new AsyncTask<String[], Long, Long>() {   
            protected Long doInBackground(String[]... arg0) {

                // The position indexes Ipsum.data to pick the address the request is built from,
                // so a position outside that array throws here.
                link = Ipsum.data[getArguments().getInt(FirstFragment29.ARG_POSITION)];

                // install is only read by row clicks, which can happen only after onPostExecute
                // has shown the list.
                install = FirstFragment29.this.getArguments().getBoolean(FirstFragment29.ARG_APP);

                // Fresh lists on each run keep a second run from appending to the first run's
                // rows. If the fetch or the outer parse fails, the lists stay empty and the
                // adapter shows no rows.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The response from Network.Get is turned into one string, which is parsed below
                // as a JSON object.
                srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY")); //Leemos los datos

                // A JSONException is only logged. One from an item skips that item, so the list
                // shows the others.
                try {
                    JSONObject jsonObject = new JSONObject(srt);

                    // series holds the text split on the "snippet" key, so n such keys followed by
                    // more text give n+1 pieces. cont and number hold that piece count, for
                    // example 3 for two items, and not the item count.
                    series = srt.split("\"snippet\"");

                    cont=series.length;
                    number= String.valueOf(cont);

                    // getJSONArray throws if "items" is missing, which skips the loop and leaves
                    // all four lists empty.
                    JSONArray jArray = jsonObject.getJSONArray("items");

                    for (int x = 0; x < jArray.length(); x++) {
                        try {
                        // Each item needs snippet.resourceId.videoId and
                        // snippet.thumbnails.medium.url. A missing key throws and skips that
                        // item.
                        JSONObject jsonChildNode = jArray.getJSONObject(x).getJSONObject("snippet");
                        String title = jsonChildNode.getString("title");
                        String video = jsonChildNode.getJSONObject("resourceId").getString("videoId");
                        String channel = jsonChildNode.getString("channelTitle");

                        String img = jsonChildNode.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        // Each add runs only after all four reads succeed, so an item that throws
                        // adds to no list and the lists stay aligned by index.
                        listnames.add(title);
                        listlinks.add(video);
                        listinfo.add(channel);
                        listimages.add(img);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is always null, and onPostExecute does not use it.
                return null;
            }
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before doInBackground, so the spinner shows
                // while the request is in flight.
                progress.setVisibility(ProgressBar.VISIBLE);
                cardList.setVisibility(ListView.GONE);
            }
            @Override
            public void onProgressUpdate(Long... values) {
            }
            @Override
            protected void onPostExecute(Long result) {
                // The fragment may be detached by the time the task ends. Without an activity
                // there is no context for the adapter, so the results are dropped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130.0F);
                cardList.setAdapter(adapter);
                // The list and the spinner swap visibility only after the adapter is set, so an
                // empty list never flashes before the rows exist.
                cardList.setVisibility(ListView.VISIBLE);
                progress.setVisibility(ProgressBar.GONE);
            }
        }.execute();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
            // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }

            super.onCreate(savedInstanceState);

            // The ad is built and loaded once per onCreate, so one can be ready before any row is
            // tapped. The click handler calls show() on this same object.
            interstitial = new InterstitialAd(this.getActivity());
            interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            // After each close a new request loads the next ad, so later taps also have one to
            // show.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
    }

    /**
     * The constructor binds only the title, the thumbnail and the second text line of a
     * play_giditem row. The other fields stay null.
     */
    class ViewHolder {
        public TextView name=null;
        public TextView calidad=null;
        public TextView tiempo=null;
        public TextView peso=null;
        public ImageView image=null;
        public ImageView app_icon=null;
        public LinearLayout rowlayout;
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

        public CustomAdapter(Activity ctx,List<String> elements, List<String> links,List<String> info, List<String> images) {
            super(ctx, elements, links, info, images);
            this.mActivity=ctx;
            this.items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            // The loader is stored in the fragment's field, so each new adapter replaces the
            // previous one.
            imageLoader=new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position, final String currentElement,final String listlinks,String listinfos,String image) {
            // A new row view is inflated on every call, with no reuse of old rows. The holder set
            // as the tag is not read back here.
            final View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

            final ViewHolder holder=new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            imageLoader.DisplayImage(image,position, holder.image);

            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The listener captures this row's title and video id, so each row opens its own
            // video.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessage(currentElement);

                    // When install is true, the video id goes to PlayerView as the "Value" extra.
                    // Otherwise it is appended after watch?v= to build a YouTube page address, for
                    // example abc becomes a watch?v=abc address, and the view intent goes to
                    // whatever handles it.
                    if(install == true){

                        Intent intent =  new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // The interstitial is shown after the new activity has been started.
                        interstitial.show();

                    }else{

                        Intent watchIntent = new Intent (android.content.Intent.ACTION_VIEW);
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
