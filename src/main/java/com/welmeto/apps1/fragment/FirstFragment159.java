/*
 * Shows a scrolling list of videos fetched as JSON. onCreate starts loading an interstitial ad,
 * and onCreateView inflates the list and a progress bar. onActivityCreated then runs a background
 * task that downloads the response and copies the title, video id, channel title and medium
 * thumbnail URL of each "items" entry into four parallel lists. It hands those lists to
 * CustomAdapter on the UI thread. The "position" argument picks the request URL, and the "install"
 * argument decides whether a row click opens PlayerView or a YouTube watch URL, after which the
 * interstitial is shown.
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

public class FirstFragment159 extends Fragment {
    private CustomAdapter adapter;
    private ListView cardList;
    private ProgressBar progress;

    /**
     * These four lists are parallel: index i of each describes the same video, so they are
     * appended together. Each load replaces them with new lists.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listnames;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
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

    /**
     * Holds the whole response body as text; both the JSON parse and the split below read it.
     */
    String srt;
    public ImageLoader imageLoader;
    boolean install;
    String[] season;
    String number;
    String link;
    String linken;
    private InterstitialAd interstitial;
    /**
     * Stays -1 until a response has been split. It then holds the number of pieces, and number
     * holds the same count as text.
     */
    int cont = -1;
    String[] series = null;
    AdView mAdView;
    private Fragment mContent;

    public FirstFragment159() {
        // Required empty public constructor
    }

    /**
     * Puts index under "position" and inst under "install" in the arguments bundle. The background
     * task in onActivityCreated reads both keys from getArguments().
     */
    public static FirstFragment newInstance(int index, boolean inst) {
        FirstFragment f = new FirstFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, index);
        args.putBoolean(ARG_APP, inst);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onPreExecute runs on the UI thread first, doInBackground fetches and parses off the UI
        // thread, and onPostExecute runs on the UI thread afterwards. AsyncTask makes the fields
        // written in the background visible to onPostExecute.
        new AsyncTask<String[], Long, Long>() {

            // Do the long-running work in here
            protected Long doInBackground(String[]... params) {
                // The position argument indexes Ipsum.data, so an index outside that array throws
                // here on the background thread.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // Reads the full body of the selected entry plus a fixed suffix into srt before
                // any parsing starts.
                srt = Network
                        .convertStreamToString(Network.Get(
                                link
                                        + "YOUR_API_KEY"));
                try {
                    // The whole text is parsed first, so a malformed body throws before the loop
                    // starts. All four lists then stay empty, and the adapter shows no rows.
                    JSONObject movies = new JSONObject(srt);
                    // Splits the raw text on the quoted key "snippet". For example, a body with
                    // two occurrences gives three pieces, so cont is 3, and the loop below uses
                    // that count as its bound.
                    series = srt.split("\"snippet\"");
                    cont = series.length;
                    number = String.valueOf(cont);
                    JSONArray items = movies.getJSONArray("items");
                    // Each entry needs snippet.title, snippet.resourceId.videoId,
                    // snippet.channelTitle and snippet.thumbnails.medium.url. A missing key or an
                    // index past the array's end throws and ends the loop. The lists then keep
                    // only the entries appended before the failure.
                    for (int i = 0; i < cont; i++) {
                        JSONObject objects = items.getJSONObject(i);
                        JSONObject subs = objects.getJSONObject("snippet");
                        String title = subs.getString("title");
                        JSONObject ids = subs.getJSONObject("resourceId");
                        String id = ids.getString("videoId");
                        String channelTitle = subs.getString("channelTitle");
                        JSONObject thumb = subs.getJSONObject("thumbnails");
                        JSONObject img = thumb.getJSONObject("medium");
                        String image = img.getString("url");

                        // All four adds come after every read has succeeded, so a throwing entry
                        // adds nothing and the lists stay the same length.
                        listnames.add(title);
                        listlinks.add(id);
                        listinfo.add(channelTitle);
                        listimages.add(image);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            public void onProgressUpdate(Long... value) {

            }

            // This is called when doInBackground() is finished
            protected void onPostExecute(Long result) {

                // The fragment may have been detached while loading. Returning here avoids
                // building an adapter with a null Activity.
                if (getActivity() == null) {
                    return;
                }
                // The adapter gets the lists themselves, so it shows exactly what the background
                // task collected, possibly nothing.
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
        // savedInstanceState is non-null only when the fragment is recreated. In that case the
        // fragment stored under "mContent" is looked up again.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        // The ad is requested as soon as the fragment is created, so it has time to load before
        // the first row click calls show. Its unit id comes from the ad_dev1 string resource.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

    }

    /**
     * Only name, image and peso are looked up from the row; the other fields stay null.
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
            this.name = (TextView) row.findViewById(R.id.projectName);
            this.image = (ImageView) row.findViewById(R.id.listicon);
            this.peso = (TextView) row.findViewById(R.id.Name);

        }
    }

    /**
     * Passes the four parallel lists to BucketListAdapter3, which calls getBucketElement with one
     * element of each. The constructor also replaces the fragment's imageLoader.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity _activity, List<String> news_elements, List<String> _links, List<String> _infos, List<String> _images) {
            super(_activity, news_elements, _links, _infos, _images);
            this.mActivity = _activity;
            this.items = news_elements;
            this.links = _links;
            this.infos = _infos;
            this.images = _images;
            imageLoader = new ImageLoader(_activity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks, final String listinfos, String image) {
            // Inflates a fresh row on every call, with no parent, and tags it with its holder.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            imageLoader.DisplayImage(image, position, holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            // The listener captures this row's title and video id. The parameter listlinks shadows
            // the fragment field and holds one id, not the list.
            bucketElement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showMessage(currentElement);
                    // install is read when the row is clicked. Its value is the one the background
                    // task copied from the arguments.
                    if (install) {
                        Intent openSite = new Intent(getActivity(),
                                PlayerView.class);
                        openSite.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(openSite);
                        interstitial.show();
                    } else {
                        Intent watchIntent = new Intent(
                                "android.intent.action.VIEW");
                        // Appends the video id to the watch URL and sends it as an ACTION_VIEW
                        // intent, so any app registered for that URL can open it.
                        watchIntent.setData(Uri
                                .parse("https://www.youtube.com/watch?v="
                                        + listlinks));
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
