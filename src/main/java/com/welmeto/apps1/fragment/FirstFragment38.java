/*
 * Fetches one JSON feed of video entries in the background and lists them as tappable rows showing
 * a title, a channel title and a thumbnail. newInstance stores a position and an install flag.
 * onActivityCreated then starts an AsyncTask that picks the feed address from Ipsum.data by that
 * position, parses the response into four parallel lists and hands them to CustomAdapter on the UI
 * thread. A row click opens the video in PlayerView or through an ACTION_VIEW intent, depending on
 * the flag. It then shows an interstitial ad that onCreate loads and that reloads whenever it is
 * closed.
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

public class FirstFragment38 extends Fragment {


    /**
     * Argument keys written by newInstance and read back inside the background task.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";

    private ProgressBar progress;

    private static final Pattern hrefP=Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP=Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP=Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP=Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP=Pattern.compile("\"duration\":\"(.+?)\"");

    private ListView cardList;
    private ArrayList<String> listitems;
    private CustomAdapter adapter;
    /**
     * Copied from the arguments in doInBackground and read at click time to choose between the
     * in-app player and an external viewer.
     */
    boolean install;
    public ImageLoader imageLoader;

    /**
     * Parallel lists filled in doInBackground: index i of each list holds the title, video id,
     * channel title and thumbnail URL of the same entry.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    String srt;
    String[] season;
    /**
     * Stays -1 until a response parses as a JSON object.
     */
    int cont = -1;

    private Fragment mContent;
    String link;
    String linken;
    String number;

    AdView mAdView;



    /**
     * Created and first loaded in onCreate, shown after each row click, and reloaded by its
     * listener once closed.
     */
    private InterstitialAd interstitial;



    /**
     * position must be a valid index into Ipsum.data, which doInBackground reads; installed true
     * opens rows in PlayerView, false sends an ACTION_VIEW intent.
     */
    public static FirstFragment38 newInstance(int position, boolean installed) {
        FirstFragment38 f = new FirstFragment38();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installed);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v= inflater.inflate(R.layout.play_listview,
                container, false);






        //Card related
        cardList = (ListView) v.findViewById(R.id.card_list);


        // Both views are used by the loading task's callbacks, which run only after this method
        // has returned.
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    String[] series = null;


    private void showMessage(String message){
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
}



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread; the fields it fills are read in onPostExecute, after it has finished.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {

               // An out-of-range position throws here, on the worker thread.
               link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                // New lists on each run, so an adapter never sees entries from an earlier load.
                listnames =new ArrayList<String>();
                listlinks =new ArrayList<String>();
                listinfo =new ArrayList<String>();
                listimages =new ArrayList<String>();


                // The request address is the feed entry followed by a fixed suffix, and the whole
                // response body is read into srt.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));


                JSONObject jObject;


                try {
                    // If srt is not a JSON object this throws to the outer catch, all four lists
                    // stay empty, and the list is shown with no rows.
                    jObject = new JSONObject(srt);



                    // Item count is taken from the occurrences of the "snippet" key
                    series = srt.split("\"snippet\"");

                    // For example, a body with three "snippet" keys splits into four parts, so
                    // cont and number become 4.
                    cont = series.length;
                   number = String.valueOf(cont);
                    // A missing "items" array also jumps to the outer catch before any entry is
                    // added.
                    JSONArray jsonArray = jObject.getJSONArray("items");

                    // A JSONException in an item, such as a missing key, skips only that item.
                    // The other rows are kept and shown.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        try {


                        // Each entry needs snippet.title, snippet.resourceId.videoId,
                        // snippet.channelTitle and snippet.thumbnails.medium.url.
                        JSONObject video = jsonArray.getJSONObject(x);
                        JSONObject snippet = video.getJSONObject("snippet");

                        String name = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        // This local link shadows the field that holds the feed address.
                        String link = resourceId.getString("videoId");
                        String info = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String thumbnail = medium.getString("url");


                        // All four adds come after every lookup, so a failed entry adds to none of
                        // the lists and they keep equal length and matching order.
                        listnames.add(name);
                        listlinks.add(link);
                        listinfo.add(info);
                        listimages.add(thumbnail);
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
                // Hides the list behind the spinner until onPostExecute swaps them back.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long... value) {

            }

            @Override
            protected void onPostExecute(Long result) {
               // If the fragment was detached while loading there is no Activity for the adapter,
               // so the result is dropped.
               if (getActivity() == null) {
                   return;
               }
               adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);



                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }.execute();
    }
    /**
     * Looks up only the title, thumbnail and info views of a row; the other fields stay null.
     */
    class ViewHolder {
        ViewHolder(View base) {
            name=(TextView)base.findViewById(R.id.projectName);
            image=(ImageView)base.findViewById(R.id.listicon);
            peso=(TextView)base.findViewById(R.id.Name);
        }

        private ImageButton download;
        public LinearLayout rowlayout = null;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;



    }
    /**
     * Keeps references to the same list objects it passes to the base class.
     */
    public class CustomAdapter extends BucketListAdapter3<String>
    {
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        public CustomAdapter(Activity activity,List<String> listItems,List<String> listlinks,List<String> listinfos,List<String> listimages)
        {
            super(activity,listItems,listlinks,listinfos,listimages);
            mActivity = activity;
            items = listItems;
            links = listlinks;
            infos = listinfos;
            images =listimages;
            // Each new adapter replaces the fragment's loader with one built from the application
            // context.
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, final String image)
        {
            // A new row view is inflated on every call, with no reuse, and its holder is attached
            // as the tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem,null);
            ViewHolder hold = new ViewHolder(bucketElement);
            bucketElement.setTag(hold);


            // The row position goes to the loader along with the thumbnail URL.
            imageLoader.DisplayImage(image, position, hold.image);
            hold.name.setText(currentElement);
            hold.peso.setText(listinfos);

            bucketElement.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showMessage(currentElement);
                    // Read at click time, so a row follows the value set by the most recent load.
                    if (install) {
                        Intent watchIntent = new Intent(getActivity(), PlayerView.class);
                        // PlayerView receives the bare video id under the "Value" extra.
                        watchIntent.putExtra("Value", listlinks);
                        Utilities.log(listlinks);

                        startActivity(watchIntent);
                        interstitial.show();


                    } else {
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        // The video id is appended after the v= parameter of the web watch page;
                        // an id abc gives an address ending in watch?v=abc.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContent is looked up only when saved state exists, so on first creation it stays null.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");}
            super.onCreate(savedInstanceState);
        // The ad unit id comes from a string resource, and the first request is made here so an ad
        // can be ready before any row is clicked.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        AdRequest adRequest = new AdRequest.Builder()

                .build();
        interstitial.loadAd(adRequest);
        // Reloading on close gives the next row click a fresh ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

}
