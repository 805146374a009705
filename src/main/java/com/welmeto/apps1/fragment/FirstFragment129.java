/*
 * Downloads a JSON feed of videos in the background, lists the entries, and on a tap opens the
 * chosen video and shows a preloaded interstitial ad. newInstance puts a position and an install
 * flag into the arguments. The AsyncTask started in onActivityCreated reads those arguments and
 * fills four index-aligned lists, which onPostExecute passes to CustomAdapter. Each row's click
 * handler then reads the install field that the task set, to choose between an external viewer and
 * PlayerView.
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

public class FirstFragment129 extends Fragment{
    /**
     * Starts at -1 and becomes the number of pieces the response splits into; here it also bounds
     * the item loop.
     */
    int cont = -1;
    String[] series = null;
    String srt;
    String number, link, linken;
    String[] season;
    /**
     * Each instance keeps its own bar, set from its view in onCreateView.
     */
    private ProgressBar progress;
    AdView mAdView;
    private InterstitialAd interstitial;
    private CustomAdapter adapter;
    private ArrayList<String> listitems;
    private Fragment mContent;
    private ListView cardList;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    boolean install;
    public ImageLoader imageLoader;
    /**
     * Both keys are shared by newInstance and doInBackground; an absent key yields 0 or false.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    /**
     * Position and install travel as arguments so the fragment can be recreated with the same
     * values.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle saved) {
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        // Must run before onActivityCreated, because onPreExecute changes the visibility of both
        // views.
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result is always null, so callers depend on the fields the background method fills,
        // read in onPostExecute on the UI thread.
        new AsyncTask<String[], Long, Long>() {

            @Override
            protected Long doInBackground(String[]... arg0) {
                // An out-of-range position throws here, on the worker thread, before the request.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // Fresh lists per run keep an earlier adapter's data untouched.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The feed URL is the Ipsum.data entry plus a fixed suffix; the full body is read
                // into srt first.
                srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));

                try {
                    // A body that is not a JSON object, or that lacks "items", throws into the
                    // catch below and leaves the lists empty.
                    JSONObject root = new JSONObject(srt);
                    // item count is estimated from the occurrences of "snippet" in the raw response
                    series = srt.split("\"snippet\"");
                    // For example, three "snippet" keys give four pieces, so cont is 4 and number
                    // is "4".
                    cont = series.length;
                    number = String.valueOf(cont);
                    JSONArray jsonArray = root.getJSONArray("items");

                    // The loop runs cont times, not jsonArray.length() times, and has no per-item
                    // catch. With three items, each holding one "snippet" key, cont is 4: indexes
                    // 0 to 2 add items, and at x = 3 getJSONObject throws JSONException, which the
                    // outer catch handles, leaving three items. Any entry missing a field also
                    // throws and ends the loop at that entry, so later entries are not loaded.
                    for (int x = 0; x < cont; x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        JSONObject locals = jsonObject.getJSONObject("snippet");
                        String title = locals.getString("title");
                        String link2 = locals.getJSONObject("resourceId").getString("videoId");
                        String desc = locals.getString("channelTitle");
                        String image = locals.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        // The adds follow all the reads, so the four lists keep equal lengths and
                        // index i names one entry in each.
                        listnames.add(title);
                        listlinks.add(link2);
                        listinfo.add(desc);
                        listimages.add(image);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                return null;
            }


            @Override
            protected void onPreExecute() {
                // The spinner replaces the list while the download runs.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long... value) {

            }
            @Override
            protected void onPostExecute(Long result) {

                // Skips building the adapter when the fragment lost its activity before the task
                // finished.
                if (getActivity() == null) return;
                adapter = new CustomAdapter(getActivity(),
                        listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContent is taken from the saved state through the activity's support fragment manager,
        // before super.onCreate.
        if(savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        super.onCreate(savedInstanceState);
//       instantiate the interstitial (full screen) ad
        interstitial = new InterstitialAd(getActivity());
//       get ad unit ID from strings.xml (AdMob)
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest1 = new AdRequest.Builder().build();
//       begin loading fullscreen ad
        interstitial.loadAd(adRequest1);
    }

    /**
     * The constructor binds only name, image and peso; the remaining fields stay null.
     */
    class ViewHolder
    {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public LinearLayout rowlayout;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;

        ViewHolder(View row)
        {
            name = (TextView) row.findViewById(R.id.projectName);
            image = (ImageView) row.findViewById(R.id.listicon);
            peso = (TextView) row.findViewById(R.id.Name);
        }
    }

    /**
     * Produces one row per entry from four parallel lists, holding the same list objects the
     * fragment filled.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;


        public CustomAdapter(Activity ctx, List<String> elements,List<String> links,List<String> info,List<String> images) {
            super(ctx, elements,links,info,images);
            mActivity = ctx;
            items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;
            // Replaces the fragment's shared imageLoader each time an adapter is built, using the
            // application context.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement,
                                        final String listlinks, String listinfos, String image) {
            // A new row is inflated on every call, with no parent and no reuse of an older view.
            View bucketElement = mActivity.getLayoutInflater().inflate(
                    R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            bucketElement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                    if (!install){
                        Intent yt = new Intent(Intent.ACTION_VIEW);
                        yt.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                        Utilities.log(listlinks);
                        startActivity(yt);
                        interstitial.show();
                    } else {
                        Intent playintent = new Intent(getActivity(), PlayerView.class);
                        playintent.putExtra("Value",listlinks);
                        Utilities.log(listlinks);
                        startActivity(playintent);
                        // The interstitial is shown after starting the activity, on each tap.
                        interstitial.show();
                    }
                }
            });

            return bucketElement;
        }

    }

}
