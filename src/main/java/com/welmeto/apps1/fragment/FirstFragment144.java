/*
 * Downloads a list of videos in the background and shows each as a tappable row with title,
 * channel name and thumbnail. onCreateView finds the list and progress bar; onActivityCreated then
 * starts an AsyncTask that fetches the reply for the entry picked by the position argument, parses
 * its items array into four parallel lists, and hands them to CustomAdapter on the UI thread. A
 * tap on a row opens the video in PlayerView or through an ACTION_VIEW intent, depending on the
 * install argument, and then shows the interstitial loaded in onCreate.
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

public class FirstFragment144 extends Fragment {

    private static final String ARG_APP = "install";
    private static final String ARG_POSITION = "position";

    private CustomAdapter adapter;
    private ListView cardList;
    /**
     * The four lists filled in doInBackground grow together, one entry each per parsed item, so
     * index i in each refers to the same video.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;

    /**
     * cont stays -1 until a reply parses, and then bounds the item loop.
     */
    int cont = -1;
    String[] series = null;
    /**
     * Each instance keeps the bar from its own view.
     */
    private ProgressBar progress;

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    String link;
    String linken;
    String number;
    /**
     * Read from the arguments on the background thread and checked by each row's click handler to
     * choose how the video opens.
     */
    boolean install;
    AdView mAdView;
    String season[];
    String srt;
    private InterstitialAd interstitial;

    public ImageLoader imageLoader;
    /**
     * Stores the position and install flag under ARG_POSITION and ARG_APP, the same keys
     * doInBackground reads from the fragment's arguments.
     */
    public static FirstFragment newInstance(int position,boolean installado) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP, installado);
        f.setArguments(b);
        return f;
    }

    private Fragment mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.play_listview, container, false);

        cardList = (ListView) rootView.findViewById(R.id.card_list);
        // Both views must be found here, because onPreExecute uses them and it runs from
        // onActivityCreated, which comes after onCreateView.
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);

        return rootView;
    }
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each call starts a new task with new lists, so a recreated activity triggers a fresh
        // download instead of reusing old rows.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... listas) {

                // The position selects an entry of Ipsum.data as the request base; a position
                // outside that array throws on the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request is the chosen entry plus a fixed suffix, and the whole reply body is
                // read into srt before any parsing.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
                JSONObject o;
                try {
                    o = new JSONObject(srt);
                    series = srt.split("\"snippet\"");
                    // cont is the number of pieces the raw text splits into around the "snippet"
                    // key, which is one more than the key's occurrences. With 3 items it is 4, so
                    // index 3 makes getJSONObject throw, the item's catch skips it and 3 rows remain.
                    cont = (series.length);
                    number = String.valueOf(cont);
                    JSONArray jArray = o.getJSONArray("items");

                    JSONObject c;
                    // Each index has its own try, so a missing field or an index past the array's
                    // end skips just that index and the loop goes on.
                    for (int x = 0; x < cont; x++) {
                        try {

                        c = jArray.getJSONObject(x);

                        // All four values are read before any list is touched; if an item has no
                        // medium thumbnail, the throw comes before the adds, so no list gets a
                        // partial row.
                        JSONObject snippet = c.getJSONObject("snippet");
                        String name = snippet.getString("title");
                        String videoId = snippet.getJSONObject("resourceId").getString("videoId");
                        String info = snippet.getString("channelTitle");
                        String imagen = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

                        listnames.add(name);
                        listlinks.add(videoId);
                        listinfo.add(info);
                        listimages.add(imagen);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e1) {
                    // A failure to parse the reply or find its items ends here with no rows; the
                    // lists are never null after this point.
                    e1.printStackTrace();
                }
                // The result is unused; onPostExecute reads the fields filled here, which
                // AsyncTask makes visible to the UI thread.
                return null;
            }

            @Override
            protected void onPreExecute() {

                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);

            }

            @Override
            public void onProgressUpdate(Long... progress) {

            }

            @Override
            protected void onPostExecute(Long result) {

                // If the fragment was detached during the download there is no activity to build
                // the adapter with, so the rows are dropped and the progress bar stays as it was.
                if (getActivity() == null) {
                    return;
                }
                adapter = new CustomAdapter(getActivity(), listnames,
                        listlinks, listinfo, listimages);

                adapter.enableAutoMeasure(130);

                cardList.setAdapter(adapter);

                cardList.setVisibility(View.VISIBLE);

                progress.setVisibility(View.GONE);

            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle stateData;
        // On recreation, mContent is restored from the saved state under the key mContent through
        // the activity's fragment manager.
        if (savedInstanceState!=null) {
            stateData=savedInstanceState;
            mContent=getActivity().getSupportFragmentManager().getFragment(stateData, "mContent");
        }
        super.onCreate(savedInstanceState);

        // Loading here, before any rows exist, gives the ad time to arrive; every row tap later
        // calls show on this same instance.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId( getResources().getString(R.string.ad_dev1));
        interstitial.loadAd(new AdRequest.Builder().build());

    }

    class ViewHolder {

        public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;

        /**
         * Looks up the three views that getBucketElement fills: the title, the thumbnail and the
         * channel text.
         */
        ViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.projectName);
            image = (ImageView) base.findViewById(R.id.listicon);

            peso = (TextView) base.findViewById(R.id.Name);

        }
    }
        /**
         * Passes the four parallel lists to BucketListAdapter3 and builds each row's view in
         * getBucketElement.
         */
        public class CustomAdapter extends BucketListAdapter3<String> {

        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        private Activity mActivity;

        public CustomAdapter(Activity ctx, List<String> objects,List<String> links,List<String> informacion,List<String> images) {
            super(ctx, objects,links,informacion,images);
            mActivity=ctx;
            items=objects;
            // Cargos items en esta misma clase
            this.links=links;
            this.infos=informacion;
            this.images=images;
            // Each new adapter replaces the fragment's imageLoader, which getBucketElement then
            // uses for every thumbnail.
            imageLoader = new ImageLoader(ctx.getApplicationContext());

        }

        /**
         * The listlinks parameter is one video id and shadows the fragment's list field of the
         * same name; listinfos is that video's channel title.
         */
        @Override
        protected View getBucketElement(int position,
                final String currentElement,final String listlinks,final String listinfos,final String image) {

            LayoutInflater inflater = mActivity.getLayoutInflater();

            // A new row is inflated on every call and tagged with its holder; no earlier view is
            // reused.
            View detailItemView = inflater.inflate(R.layout.play_giditem, null);

            ViewHolder viewHolder = new ViewHolder(detailItemView);
            detailItemView.setTag(viewHolder);

            imageLoader.DisplayImage(image, position, viewHolder.image);

            viewHolder.name.setText(currentElement);
            viewHolder.peso.setText(listinfos);

            detailItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showMessage(currentElement);
                    // With install set, the id goes to PlayerView as the Value extra; otherwise it
                    // is appended to a watch-page address and opened with ACTION_VIEW.
                    if (install) {
                        Intent intent2 = new Intent(getActivity(), PlayerView.class);
                        intent2.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(intent2);
                        // The ad is shown after the next screen is started, once per tap,
                        // whichever branch ran.
                        interstitial.show();

                    }else {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                        Utilities.log(listlinks);
                        startActivity(intent);
                        interstitial.show();

                    }

                }
            });


            return (detailItemView);
            }
            }

}
