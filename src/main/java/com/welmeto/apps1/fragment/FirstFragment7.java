/*
 * Fetches a JSON list for the slot picked by the position argument and shows each entry as a row
 * with a title, a channel title and a thumbnail. Clicking a row opens that video. onCreate starts
 * loading an interstitial ad, and onCreateView finds the list and the progress bar.
 * onActivityCreated then runs an AsyncTask whose background step fills four parallel lists, which
 * onPostExecute hands to CustomAdapter. The install argument decides whether a click starts
 * PlayerView or sends a VIEW intent to a YouTube watch URL.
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

public class FirstFragment7 extends Fragment {

    private static final String ARG_APP = "install";
    private static final String ARG_POSITION = "position";
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    String link;
    String linken;
    private CustomAdapter adapter;
    private ListView cardList;
    private static ProgressBar progress;
    /**
     * These lists are parallel: index i of listnames, listlinks, listinfo and listimages all
     * describe the same item, so they must keep the same length and order.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listitems;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    int cont = -1;;
    String number;
    String srt;
    String[] series = null;
    String[] season;
    public ImageLoader imageLoader;
    private Fragment mContent;
    /**
     * Copied from the arguments in doInBackground and read in each row's click handler to choose
     * how the video opens.
     */
    boolean install;
    /**
     * Created in onCreate and starts loading there, so an ad may be ready by the time a row is
     * clicked.
     */
    private InterstitialAd interstitial;
    AdView mAdView;

    /**
     * Puts position and install into the arguments Bundle of a new FirstFragment under the keys
     * that doInBackground reads back.
     */
    public static FirstFragment newInstance(int position, boolean install) {

        FirstFragment f7 = new FirstFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, install);
        f7.setArguments(args);

        return f7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it, because the framework adds the returned view
        // to container itself.
        View view = inflater.inflate(R.layout.play_listview, container, false);

        // onPreExecute needs both views, and it runs after this method because onActivityCreated
        // follows onCreateView.
        cardList = (ListView) view.findViewById(R.id.card_list);
        progress = (ProgressBar)view.findViewById(R.id.progressBar);

        return view;
    }

    private void showMessage(String message){
        Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // doInBackground runs on a worker thread while onPreExecute and onPostExecute run on the
        // UI thread, so the lists are written off the UI thread and read only after the task ends.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... arg0) {

                // The position is an index into Ipsum.data, and a value outside that array throws
                // on the worker thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // Fresh lists on each run keep a second run from appending to the rows of the
                // first.
                listnames = new ArrayList<>();
                listlinks = new ArrayList<>();
                listinfo = new ArrayList<>();
                listimages = new ArrayList<>();

                // The constant is appended to the stored link with no separator, and the response
                // body is read whole into srt.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_YOUTUBE_API_KEY"));
                try {
                    JSONObject jsonResponse = new JSONObject(srt);
                    // The loop bound comes from splitting the raw response on the "snippet" key
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);
                    // Rows come from the "items" array, and a response without it throws here,
                    // which leaves all four lists empty.
                    JSONArray items = jsonResponse.getJSONArray("items");
                    for (int i = 0; i < cont; i++) {
                        // Each item supplies snippet.title, snippet.resourceId.videoId,
                        // snippet.channelTitle and snippet.thumbnails.medium.url, and any missing
                        // key throws before the four adds run.
                        JSONObject items1 = items.getJSONObject(i);
                        JSONObject snippet = items1.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        String video = resourceId.getString("videoId");
                        String channelTitle = snippet.getString("channelTitle");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String url = medium.getString("url");
                        // All four adds run together only after every lookup has succeeded, which
                        // keeps index i aligned across the lists.
                        listnames.add(title);
                        listlinks.add(video);
                        listinfo.add(channelTitle);
                        listimages.add(url);

                    }
                } catch (JSONException e) {
                    // Any JSONException ends the loop but keeps the rows already added. With five
                    // items where the third lacks resourceId, two rows are shown.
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
            public void onProgressUpdate(Long... values) {

            }

            @Override
            protected void onPostExecute(Long result) {

                // If the fragment was detached during loading, getActivity is null and the views
                // are left as onPreExecute set them.
                if (getActivity() == null) return;
                // The lists go in the order names, video ids, channel titles, image URLs, which
                // matches how getBucketElement uses its four strings.
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }

        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fragment saved under "mContent" is restored before super.onCreate runs.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // The ad unit id comes from the ad_dev1 string resource, and loading starts at once with a
        // default request.
        interstitial = new InterstitialAd(getActivity());
        String kk = getResources().getString(R.string.ad_dev1);
        interstitial.setAdUnitId(kk);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Builds the row views for the four parallel lists passed to the base adapter.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity ctx, List<String> objects, List<String> o2, List<String> o3, List<String> o4) {
            super(ctx, objects, o2, o3, o4);

            mActivity = ctx;
            items = objects;
            links = o2;
            infos = o3;
            images = o4;
            // Also replaces the fragment's imageLoader field, which is built on the application
            // context.
            imageLoader =new ImageLoader(ctx.getApplicationContext());

        }

        /**
         * currentElement is shown as the title, currentString2 as the second line and
         * currentString3 is loaded as the image. currentString1 is the video id used on click.
         */
        @Override
        protected View getBucketElement(int position, final String currentElement,
                                        final String currentString1, final String currentString2,final String currentString3) {

            // A new row is inflated on every call, and its holder is stored as the view's tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            final ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            imageLoader.DisplayImage(currentString3, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(currentString2);

            // The handler captures the row's final strings, so each row opens its own video.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessage(currentElement);

                    if(install){
                        // The in-app player receives the video id under the "Value" extra.
                        Intent i = new Intent(getActivity(), PlayerView.class);
                        i.putExtra("Value", currentString1);
                        Utilities.log(currentString1);
                        startActivity(i);
                        // In both branches the ad is shown after the next activity is started.
                        interstitial.show();

                    }else {
                        // The id is appended to the watch URL, so an id abc gives a URL ending in
                        // v=abc.
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse("https://www.youtube.com/watch?v=" + currentString1));
                        Utilities.log(currentString1);
                        startActivity(intent2);
                        interstitial.show();
                    }
                }
            });

            return bucketElement;
        }
    }

    /**
     * Holds the three views a row uses, namely title, second line and thumbnail. The other fields
     * stay null.
     */
    class ViewHolder {

        public LinearLayout rowlayout = null;
        public TextView name=null;
        public TextView calidad=null;
        public TextView tiempo=null;
        public TextView peso=null;
        public ImageView image=null;
        private ImageButton download;
        public ImageView app_icon=null;
        ViewHolder(View base) {

            name=(TextView)base.findViewById(R.id.projectName);
            image=(ImageView)base.findViewById(R.id.listicon);
            peso=(TextView)base.findViewById(R.id.Name);

        }

    }

}
