/*
 * Loads a JSON list of video entries in the background and shows each as a clickable row. An
 * AsyncTask started from onActivityCreated shows a spinner, reads the response into four aligned
 * lists (title, video id, channel title, thumbnail URL), and then hands them to CustomAdapter on
 * the UI thread. A click opens PlayerView with the video id when the install argument is true, and
 * otherwise sends a view intent. Both branches then show the interstitial that onCreate began
 * loading.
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

public class FirstFragment167 extends Fragment {

    /**
     * Keys shared by newInstance and doInBackground for the position and install arguments.
     */
    private static final String ARG_POSITION = "position";
    String link;
    String linken;
    String number;
    boolean install;

    private static final String ARG_APP = "install";
    AdView mAdView;
    private CustomAdapter adapter;
    private ListView cardList;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    public ImageLoader imageLoader;
    private ArrayList<String> listitems;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ProgressBar progress;
    private Fragment mContent;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    /**
     * Factory method. Constructs a new FirstFragment for the given position and install flag.
     */
    public static FirstFragment newInstance(int position, boolean install) {
        // Values placed in the argument Bundle are kept by the framework when the fragment is
        // recreated.
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, install);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress=(ProgressBar)v.findViewById(R.id.progressBar);
        return v;
    }
    /**
     * Stays -1 until the background parse sets it.
     */
    int cont=-1;
    String[] season;
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    String srt;
    String[] series=null;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread. The list fields filled in the background are read only in onPostExecute, after
        // that work completes.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... arg0) {
                // Ipsum.data is indexed by the position argument, so a position out of range
                // throws inside the task.
                link =  Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // The lists are recreated each run, so the adapter gets only this response's
                // entries.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // A blocking fetch of the Ipsum entry with a fixed suffix, run off the UI thread.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
                try {
                    // A body that is not a JSON object throws JSONException here, leaving all
                    // lists empty.
                    JSONObject jsonObject=new JSONObject(srt);
                    // Entry count is taken from the number of "snippet" pieces in the raw response
                    series=srt.split("\"snippet\"");
                    // Here cont equals the number of pieces. For example, three snippet keys split
                    // into four pieces, so cont is 4 and the loop asks for indexes 0 to 3.
                    cont=series.length;
                    number=String.valueOf(cont);
                    JSONArray items= jsonObject.getJSONArray("items");
                    // Each pass reads title, resourceId.videoId, channelTitle and
                    // thumbnails.medium.url from items[x].snippet. A JSONException from a missing
                    // key or index ends the loop, and entries added before it are kept.
                    for (int x = 0; x < cont; x++) {
                        JSONObject snipp=items.getJSONObject(x).getJSONObject("snippet");
                        String name=snipp.getString("title");
                        JSONObject resource=snipp.getJSONObject("resourceId");
                        String videoId=resource.getString("videoId");
                        String info=snipp.getString("channelTitle");
                        JSONObject thumb=snipp.getJSONObject("thumbnails");
                        JSONObject medium=thumb.getJSONObject("medium");
                        String Image=medium.getString("url");


                        // These four adds must stay together so that one index lines up across all
                        // lists.
                        listnames.add(name);
                        listlinks.add(videoId);
                        listinfo.add(info);
                        listimages.add(Image);


                    }
                } catch (JSONException e) {
                    // Parsing errors are only logged, and onPostExecute still runs with the lists
                    // as filled.
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPreExecute() {
                // The list is hidden until onPostExecute swaps it back in.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // No Activity means the fragment was detached during the download, so the result
                // is dropped.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                // The base adapter receives 130 through enableAutoMeasure.
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment saved under "mContent" is restored before super.onCreate.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState,
                    "mContent");
        }
        super.onCreate(savedInstanceState);
        // The ad is requested at creation so it may be loaded by the time a row is clicked.
        interstitial = new InterstitialAd(getActivity());

        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }
    private InterstitialAd interstitial;

    /**
     * Binds three views from a row layout: title, thumbnail and channel title.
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

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);
        }
    }

    /**
     * Gives BucketListAdapter3 the four aligned lists; it supplies getBucketElement with matching
     * values for each position.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity activity, List<String> items, List<String> links, List<String> infos, List<String> images) {
            super(activity, items, links, infos, images);

            this.mActivity = activity;
            this.items = items;
            this.links = links;
            this.infos = infos;
            this.images = images;
            // Building an adapter overwrites the fragment's imageLoader field.
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,
                                        final String listinfos, final String image) {
            // A new row view is inflated for every element, without a parent.
            View bucketElement = mActivity.getLayoutInflater().inflate(
                    R.layout.play_giditem, null);
            final ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            // ImageLoader gets the image URL, the position and the target view.
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessage( currentElement );
                    // install chooses the in-app PlayerView or an outside view intent.
                    if (install) {
                        Intent intent2 = new Intent(getActivity(), PlayerView.class);
                        intent2.putExtra("Value",listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent2);
                        interstitial.show();
                    } else {
                        // The address is a fixed watch prefix plus the video id.
                        Uri uri = Uri.parse("https://www.youtube.com/watch?v="+listlinks);
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        watchIntent.setData(uri);
                        Utilities.log(listlinks);
                        startActivity(watchIntent);
                        // On both branches the ad is shown after the new activity is started.
                        interstitial.show();

                    }

                }
            });


            return bucketElement;
        }
    }
}
