/*
 * Loads the video list for one position and shows each video as a row with a title, a channel name
 * and a thumbnail. newInstance stores the position and an install flag. onActivityCreated starts a
 * background task that downloads the response for Ipsum.data at that position and fills four
 * parallel lists from each item's snippet. onPostExecute builds CustomAdapter from those lists and
 * shows the list in place of the progress bar. Tapping a row launches PlayerView or an external
 * viewer by the install flag, then shows an interstitial ad.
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

public class FirstFragment41 extends Fragment {
    public ImageLoader imageLoader;
    /**
     * Stays -1 until doInBackground stores the number of pieces the raw response splits into.
     */
    int cont = -1;
    String[] series = null;
    String srt;
    boolean install;
    private static final Pattern hrefP =
            Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP =
            Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP =
            Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP =
            Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP =
            Pattern.compile("\"duration\":\"(.+?)\"");
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    private CustomAdapter adapter;
    /**
     * The four lists are filled together, so one index gives the same video's title, video id,
     * channel title and thumbnail URL.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    String[] season;
    String number;
    String link;
    private ProgressBar progress;
    private ListView cardList;
    String linken;
    private InterstitialAd interstitial;
    AdView mAdView;
    private Fragment mContent;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * The arguments survive fragment recreation and are read in doInBackground. The position has
     * to index into Ipsum.data, or that lookup throws.
     */
    public static FirstFragment41 newInstance(int position, boolean installed) {
        FirstFragment41 f = new FirstFragment41();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,final  Bundle savedInstanceState) {
        // The inflated view is not attached here; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPreExecute and onPostExecute use the views from onCreateView, so the task is started
        // only after that method has run.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                link= Ipsum.data[getArguments().getInt(ARG_POSITION)];
                // The flag is stored in a field because the row click handler reads it.
                install = getArguments().getBoolean(ARG_APP);
                // The lists exist before the download starts. An unparsable response therefore
                // leaves them empty rather than null when onPostExecute uses them.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The playlist URL ends with the API key parameter
                srt= (Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY")));
                try {
                    JSONObject root = new JSONObject(srt);
                    // For example, two "snippet" keys with text after each give three pieces, so
                    // cont is 3 and number is "3". The rows are not built from this count.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number= String.valueOf(cont);


                    // A response without "items" throws here into the outer catch, which leaves
                    // every list empty.
                    JSONArray jsonArray= root.getJSONArray("items");

                    // A JSONException on one item, such as a missing field, skips only that item.
                    // Rows parsed from the other items are kept and shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                        // Every field is read before the first add. A missing field then adds
                        // nothing for that item, and the four lists keep equal lengths.
                        JSONObject snippet = jsonArray.getJSONObject(i).getJSONObject("snippet");
                        String name = snippet.getString("title");
                        String link = snippet.getJSONObject("resourceId").getString("videoId");
                        String info = snippet.getString("channelTitle");
                        String image = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

                        listnames.add(name);
                        listlinks.add(link);
                        listinfo.add(info);
                        listimages.add(image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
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
            public void onProgressUpdate(Long ... value){

            }

            @Override
            protected void onPostExecute(Long result) {
                // If the fragment was detached during the download, getActivity() is null.
                // Returning avoids building an adapter without an Activity to inflate rows.
                if (getActivity() == null) {
                    return;
                }




                    adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
                    adapter.enableAutoMeasure(130f);



                // Undoes the visibility set in onPreExecute.
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }.execute();
    }
    @Override

    public void onCreate(final Bundle savedInstanceState) {
        // After recreation, mContent is fetched from the saved state under "mContent" before
        // super.onCreate runs.
        if (savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager()
                    .getFragment(savedInstanceState, "mContent");

        super.onCreate(savedInstanceState);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // The ad is requested when the fragment is created, so it can finish loading before the
        // first tap.
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new request is made each time an ad closes, so another ad is ready for the
                // next tap.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });


    }



    /**
     * The constructor looks up only name, image and peso; the other fields are left null.
     */
    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon= null;
        private ImageButton download;
        public LinearLayout rowlayout;
        ViewHolder(View row) {

            name = (TextView) row.findViewById(R.id.projectName);
            image =(ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);
        }
    }

    public class CustomAdapter extends BucketListAdapter3<String>
    {
        private List<String> items;
        private Activity mActivity;
        private List<String> links;
        private List<String> infos;
        private List<String> images;


        /**
         * The lists go to the superclass, and the adapter also keeps its own references. The
         * constructor also replaces the fragment's imageLoader with a new one.
         */
        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
            super(ctx, elements, links, info,images);
            this.mActivity = ctx;
            this.items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            imageLoader= new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image) {

        // Each call inflates a new row rather than reusing one. The holder is then stored as the
        // row's tag.
        View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    // With install true, PlayerView receives the video id in the extra "Value".
                    // Otherwise an ACTION_VIEW intent opens the watch URL with the id appended, so
                    // the id "abc123" gives a URL ending in "?v=abc123".
                    if (install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // The ad is shown only after the player or viewer activity has been
                        // started.
                        interstitial.show();
                    }
                    else
                    {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + listlinks ));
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
