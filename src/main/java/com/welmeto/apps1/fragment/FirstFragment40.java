/*
 * Fetches a list of YouTube videos and shows it as tappable rows, with an interstitial ad after
 * each tap. newInstance stores a position and an install flag as arguments. onActivityCreated then
 * runs a background task that takes the request URL from Ipsum.data at that position, downloads
 * the response and parses each item's snippet into four parallel lists. Back on the main thread
 * the task gives those lists to CustomAdapter and swaps the progress bar for the list. A tap opens
 * the video in PlayerView or through an ACTION_VIEW intent, depending on the install flag.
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

public class FirstFragment40 extends Fragment {
    public ImageLoader imageLoader;
    /**
     * Holds -1 until the background task stores the number of pieces the raw response splits into.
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
     * listnames, listlinks, listinfo and listimages are parallel: index i in each holds the title,
     * video id, channel title and thumbnail URL of the same video.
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
     * The arguments bundle is kept across fragment recreation and is read back in doInBackground.
     * The position must be a valid index into Ipsum.data, or that array access throws.
     */
    public static FirstFragment40 newInstance(int position, boolean installed) {
        FirstFragment40 f = new FirstFragment40();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,final  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task starts here, after onCreateView, because onPreExecute and onPostExecute use
        // cardList and progress, which onCreateView assigns.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                link= Ipsum.data[getArguments().getInt(ARG_POSITION)];
                // The flag is copied to a field so the row click handler can read it later.
                install = getArguments().getBoolean(ARG_APP);
                // The lists are created before the network call. onPostExecute therefore always
                // receives non-null lists, which stay empty if the response cannot be parsed.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The playlist URL ends with the API key parameter
                srt= (Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY")));
                try {
                    JSONObject root = new JSONObject(srt);
                    // For example, a response with two "snippet" keys followed by more text splits
                    // into three pieces, so cont is 3 and number is "3". The rows do not depend on
                    // this count.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number= String.valueOf(cont);


                    // If "items" is missing, this throws into the outer catch and the lists stay
                    // empty.
                    JSONArray jsonArray= root.getJSONArray("items");

                    // A JSONException from one item, such as a missing field, skips only that
                    // item. The other items stay and are shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                      try {
                        // All four values are read before anything is added. An item that fails
                        // therefore adds nothing, and the four lists keep equal lengths.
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
                // The fragment may be detached by the time the download finishes. getActivity()
                // then returns null, and the adapter needs an Activity to inflate rows.
                if (getActivity() == null) return;



                    adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
                    adapter.enableAutoMeasure(130f);



                // Reverses the visibility that onPreExecute set.
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }.execute();
    }
    @Override

    public void onCreate(final Bundle savedInstanceState) {
        // On recreation, mContent is looked up under the key "mContent" in the saved state before
        // super.onCreate runs.
        if (savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager()
                    .getFragment(savedInstanceState, "mContent");

        super.onCreate(savedInstanceState);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // The first ad is requested at creation so that it has time to load before a row is
        // tapped.
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested each time one closes, so the next tap has one ready.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });


    }



    /**
     * Only name, image and peso are looked up in the row; the other views stay null.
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
         * The adapter passes the four lists to its superclass and also keeps its own references.
         * Each new adapter replaces the fragment's imageLoader.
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

        // A new row is inflated on every call, with no view reuse. The holder is stored as the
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
                    // With install set, the video id goes to PlayerView under the extra "Value".
                    // Otherwise an ACTION_VIEW intent opens the watch URL with the id appended.
                    // For example, the id "abc123" makes a URL ending in "?v=abc123".
                    if (install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);
                        // The interstitial is shown after the player or viewer has been launched.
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
