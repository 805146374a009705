/*
 * Loads a list of videos for the Ipsum.data entry chosen by the position argument and displays
 * them as clickable rows. A background task started in onActivityCreated downloads the JSON,
 * extracts the title, video id, channel title and medium thumbnail address of each item into four
 * index-aligned lists, and then builds CustomAdapter from them on the main thread. A click toasts
 * the title, opens the video in PlayerView or through a view intent as the install argument
 * decides, and shows the interstitial loaded in onCreate. The lists, install flag and ad object
 * are fields that link these callbacks.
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

public class FirstFragment89 extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    /**
     * Being static, the bar is common to all instances; the most recent onCreateView replaces it.
     */
    private static ProgressBar progress;


    String link;
    String linken;
    private static final Pattern hrefP = Pattern
            .compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern
            .compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern
            .compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern
            .compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern
            .compile("\"duration\":\"(.+?)\"");

    private ListView cardList;
    private Fragment mContent;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listnames;
    private CustomAdapter adapter;
    /**
     * Set from the arguments inside doInBackground; rows that can be clicked exist only after that
     * task completes, so clicks always see the set value.
     */
    boolean install;
    String srt,number;
    int cont = -1;
    String[] series = null;
    String[] season;
    AdView mAdView;

    public FirstFragment89() {
    }

    /**
     * Stores the position, used to index Ipsum.data, and the install flag in the arguments, where
     * the background task reads them under the same keys.
     */
    public static FirstFragment newInstance(int position,boolean app) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, app);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList= (ListView)v.findViewById(R.id.card_list);
        // onPreExecute of the task started in onActivityCreated, which follows this method, hides
        // the list and shows this bar, so both must be found here.
        progress=(ProgressBar)v.findViewById(R.id.progressBar);



        return v;
    }

    /**
     * Built and loaded in onCreate and shown after each row click.
     */
    private InterstitialAd interstitial;

    private void showMessage(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // AsyncTask keeps the download and JSON parsing in doInBackground, off the main thread,
        // while onPreExecute and onPostExecute touch the views on it.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... params) {
                // A position outside the bounds of Ipsum.data throws here.
                link=  Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install=  getArguments().getBoolean(ARG_APP);
                // New lists every run; these same objects are later given to the adapter.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // A fixed suffix is appended to the data entry to form the request, and the full
                // response is read into a string first.
                srt=Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
                try {
                    JSONObject jsonRootObject = new JSONObject(srt);
                    // Splitting on the "snippet" key yields one piece more than the number of
                    // occurrences, so two occurrences make cont 3. The loop runs to the length of
                    // the items array.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number= String.valueOf(cont);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("items");
                    for(int i =0; i<jsonArray.length(); i++) {
                        // A per-item try means a missing title, resourceId, channelTitle or
                        // thumbnail skips just that item instead of the rest.
                        try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("snippet");
                        String name = jsonObject1.getString("title");
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("resourceId");
                        String link = jsonObject2.getString("videoId");
                        String info = jsonObject1.getString("channelTitle");
                        JSONObject jsonObject3 = jsonObject1.getJSONObject("thumbnails");
                        JSONObject jsonObject4 = jsonObject3.getJSONObject("medium");
                        String image =jsonObject4.getString("url");

                        // Nothing is added until all four values were read, so the lists stay
                        // equal in length; with 5 items of which 2 fail, each list holds 3 entries
                        // in item order.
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
                // The null result is not read; onPostExecute uses the fields.
                return null;
            }
            @Override
            protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }
            @Override
            public void onProgressUpdate(Long... values) {
            }
            @Override
            protected void onPostExecute(Long result) {
                // Returning here when the fragment has no activity leaves the list hidden and the
                // progress bar visible, since no context exists for the adapter.
                if (getActivity() == null) return;
                // Arguments follow the constructor's order: titles, video ids, channel names,
                // thumbnail addresses.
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
        // Get back the mContent
        if(savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState,
                    "mContent");
        super.onCreate(savedInstanceState);

        // The ad starts loading at creation so that it can be ready by the time a row is clicked.
        interstitial = new InterstitialAd(getActivity());

        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

    }



    /**
     * Row view holder; only projectName, listicon and Name are looked up, so the other fields keep
     * their initial values.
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
            image= (ImageView)row.findViewById(R.id.listicon);
            peso= (TextView)row.findViewById(R.id.Name);

        }
    }



    /**
     * Assigned by every new CustomAdapter, so the last adapter's loader serves all rows.
     */
    public ImageLoader imageLoader;

    /**
     * Passes the four lists to BucketListAdapter3 and creates a row view each time
     * getBucketElement is called.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items,links,infos,images;

        public CustomAdapter(Activity context, List<String> elements,List<String> listink,List<String> info,List<String> image_url) {
            super(context, elements,listink,info,image_url);
            mActivity = context;
            this.items = elements;
            this.links = listink;
            this.infos = info;
            this.images= image_url;
            imageLoader=new ImageLoader(context.getApplicationContext());

        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,final String listinfos,String image) {
            // Each call inflates a new row rather than reusing one, then tags it with its holder.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            final ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);

            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The title and video id are captured by the listener, which is why they are declared
            // final.
            bucketElement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    // With install true, PlayerView gets the video id as the extra Value;
                    // otherwise a view intent opens the watch address with the id appended, so id
                    // xyz gives an address ending in v=xyz.
                    if (install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent);

                        // Shown right after the activity starts, on both branches.
                        interstitial.show();

                    }else{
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
