/*
 * Fetches a JSON list of videos for one position of Ipsum.data and shows each entry as a row with
 * title, channel name and thumbnail. onActivityCreated starts an AsyncTask whose background step
 * parses the response into four parallel lists. It bounds that loop by the count of "snippet"
 * pieces in the raw text, and each entry that fails parsing is skipped. The post-execute step
 * wraps the lists in CustomAdapter and replaces the progress bar with the list. Row clicks show
 * the title, open the video id in PlayerView or through a watch URL depending on install, and then
 * show the interstitial loaded in onCreate.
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

public class FirstFragment52 extends Fragment{

    public ImageLoader imageLoader;
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    String link;
    String[] season;
    String srt;
    /**
     * Stays -1 until the background step splits the response, and from then on bounds the parsing
     * loop.
     */
    int cont=-1;
    String linken;
    private InterstitialAd interstitial;
    String[] series=null;
    String number;
    AdView mAdView;
    boolean install;
    private Fragment mContent;
    private CustomAdapter adapter;
    private ProgressBar progress;
    private ArrayList<String> listitems;
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo ;
    private ListView cardList;

    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private ArrayList<String> listimages;
    /**
     * Returns a FirstFragment with position and install stored in its argument Bundle, the same
     * keys doInBackground reads. position must index into Ipsum.data, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static FirstFragment newInstance(int position,boolean install) {
        final FirstFragment f = new FirstFragment();
        final Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP,install);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // cardList and progress are looked up here because the task's pre- and post-execute steps
        // toggle them, and onActivityCreated runs after this method.
        View v = inflater.inflate(R.layout.play_listview, group, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task is created and executed in one expression, with no reference kept to it.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                // Runs off the main thread. The fields it writes are read only after it returns,
                // in onPostExecute or when a row is clicked.
                link=(Ipsum.data [getArguments().getInt(ARG_POSITION)]);
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

                // The request URL is the Ipsum.data entry with a fixed suffix appended. The body
                // is read into one string, which is used for the JSON parse and for the split.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                try
                {
                    JSONObject root = new JSONObject(srt);
                    series=srt.split("\"snippet\"");
                    // Each "snippet" key adds one piece to the split. With three keys and three
                    // items, cont is 4, so x runs from 0 to 3 and x = 3 fails in getJSONObject.
                    cont=series.length;
                    number=String.valueOf(cont);
                    JSONArray jsonArray = root.getJSONArray("items");
                    // A JSONException in one entry skips only that entry, including an index
                    // beyond items. Rows already added stay and are shown.
                    for(int x=0; x<cont;x++){
                        try {
                        // All four reads come before any add, so a failed entry leaves the four
                        // lists the same length and index-aligned.
                        JSONObject snippet = jsonArray.getJSONObject(x).getJSONObject("snippet");

                        String title=snippet.getString("title");
                        String link = snippet.getJSONObject("resourceId").getString("videoId");
                        String canal = snippet.getString("channelTitle");
                        String imageurl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        listnames.add(title);
                        listlinks.add(link);
                        listinfo.add(canal);
                        listimages.add(imageurl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }catch(JSONException e) {
                    // This outer catch covers only the root parse and the items lookup. When it
                    // fires, the lists stay empty and an empty adapter is shown.
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the fetch and hides the list while it loads.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }
            public void onProgressUpdate(Long... value) {

            }


            @Override
            protected void onPostExecute(Long result) {
                // The fragment may have been detached during the fetch. With no Activity there is
                // nothing to build the adapter on, so the method returns and the progress bar
                // stays as it was.
                if (getActivity() == null) {
                    return;
                }

                adapter = new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130);


                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }.execute();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the fragment saved under "mContent" only when the system recreates this
            // one; otherwise mContent stays null.
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);


        // Loading starts at creation so that the ad can be ready before a click calls show.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * Only name, image and peso are looked up; every other field stays null.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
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

        /**
         * The lists go both to BucketListAdapter3 and into these fields. Building an adapter also
         * replaces the fragment's imageLoader with one on the application context.
         */
        public CustomAdapter(Activity ctx, List<String> elements, List<String> links, List<String> info, List<String> images) {
            super(ctx, elements,links,info,images);
            this.mActivity = ctx;
            this.items = elements;
            this.links= links;
            this.infos=info;
            this.images = images;
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position,String listitems,String listlinks,String listinfos,String listimages) {
            // Every call inflates a fresh row. The holder set as its tag is not read back by this
            // method.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            final String currentElement=listitems ;

            // The title goes to name and the toast, the channel name to peso, and the thumbnail
            // URL to the loader together with the row position.
            imageLoader.DisplayImage(listimages, position, holder.image);
            holder.name.setText(listitems);
            holder.peso.setText(listinfos);
            bucketElement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMessage(currentElement);

                    // install, read from the fragment arguments, picks the player. When it is
                    // true, the id is passed to PlayerView as "Value". Otherwise it is appended to
                    // the watch URL, so id abc yields ?v=abc. The interstitial is shown after
                    // either launch.
                    if(install){
                        Intent i = new Intent( getActivity(), PlayerView.class );
                        i.putExtra("Value", listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
                        interstitial.show();
                    }
                    else if(!install){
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
