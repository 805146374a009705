/*
 * Lists the videos of one Ipsum.data entry. onCreate prepares an interstitial ad, onCreateView
 * binds the list and progress bar, and onActivityCreated runs an AsyncTask. The task downloads and
 * parses the JSON in the background into parallel title, video id, channel and thumbnail lists,
 * then gives them to CustomAdapter on the main thread. A tapped row opens its video in PlayerView
 * or as a YouTube watch page, depending on the install argument, and then shows the interstitial.
 * Here the parse loop is bounded by the count of "snippet" keys in the raw text.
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

public class FirstFragment127 extends Fragment {
    /**
     * Argument keys shared by newInstance, which writes them, and doInBackground, which reads
     * them.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";

    private Fragment mContent;
    private ListView cardList;

    private ArrayList<String> listitems;
    /**
     * The four list fields are parallel by index and are recreated at the start of every load,
     * before any item is added.
     */
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listnames;
    private ArrayList<String> listimages;
    String[] season;
    String[] series = null;
    String srt;
    String link;
    String linken;
    boolean install;
    String number;
    /**
     * Holds the number of "snippet" keys in the last parsed body and serves as the loop bound; -1
     * before any body has parsed.
     */
    int cont=-1;
    public ImageLoader imageLoader;
    /**
     * Per instance, so each fragment keeps the bar set by its own onCreateView.
     */
    private ProgressBar progress;



    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private CustomAdapter adapter;
    AdView mAdView;
    private InterstitialAd interstitial;

    /**
     * Stores position and installed as fragment arguments so they outlive recreation and reach the
     * background load.
     */
    public static FirstFragment newInstance(int position, boolean installed) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, installed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The task started in onActivityCreated uses cardList and progress, so they must be found
        // here first.
        View v = inflater.inflate(R.layout.play_listview, container, false);
        cardList= (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }


    /**
     * Short toast over the host activity, used to echo a tapped row's title.
     */
    private void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }
    //get name-link-info-image


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onPreExecute shows the progress bar in place of the list, doInBackground does the
        // network and parsing work, and onPostExecute installs the adapter and reverses the
        // visibility.
        new AsyncTask<String[], Long, Long>() {
            protected Long doInBackground(String[]... urls) {


                // The position argument selects the Ipsum.data entry used as the request URL;
                // install is kept for the click handlers.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();

            // the playlist url ends with the api key parameter
            srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
            try {
                // Parsing comes first, so a body that is not JSON skips the counting and leaves
                // cont at its previous value.
                JSONObject obj = new JSONObject(srt);
                // entry count taken from the occurrences of the snippet key
                series = srt.split("\"snippet\"");
                // Subtracting one turns pieces into keys: three "snippet" keys give four pieces,
                // so cont is 3.
                cont = series.length - 1;
                number= String.valueOf(cont);

                JSONArray mJsonArray = obj.getJSONArray("items");
                // Runs to cont rather than the items array length; getJSONObject throws
                // JSONException for an index past the array end, which ends the loop through the
                // catch with earlier items kept.
                for(int x=0; x<cont; x++){
                    JSONObject oneObject = mJsonArray.getJSONObject(x);

                    // A missing nested key also throws before the four adds, so the lists always
                    // stay equal in length.
                    JSONObject snipp = oneObject.getJSONObject("snippet");
                    String titulo = snipp.getString("title");

                    JSONObject resourcelink = snipp.getJSONObject("resourceId");
                    String linkid = resourcelink.getString("videoId");

                    String inf = snipp.getString("channelTitle");

                    JSONObject thumbs = snipp.getJSONObject("thumbnails");
                    String img = thumbs.getJSONObject("medium").getString("url");

                    listnames.add(titulo);
                    listlinks.add(linkid);
                    listinfo.add(inf);
                    listimages.add(img);
                }
            } catch (JSONException e) {

                // Only JSON errors are caught; whatever was collected, possibly nothing, is still
                // shown.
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
            public void onProgressUpdate(Long... progr) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // A detached fragment has no activity to inflate rows with, so the result is
                // discarded and the progress bar remains visible.
                if (getActivity() == null) {
                    return;
                }
                // The adapter shares the list objects built in the background rather than copying
                // them.
                adapter = new CustomAdapter(getActivity(),listnames,listlinks,listinfo,listimages);
                adapter.enableAutoMeasure( 130 );
                cardList.setAdapter(adapter);

                cardList.setVisibility(View.VISIBLE);

                progress.setVisibility(View.GONE);
            }
        }.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores a fragment reference saved under "mContent"; it is only kept in that field.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);

        // Created and requested here once per fragment creation; row clicks call show() on this
        // instance.
        interstitial = new InterstitialAd(getActivity());

        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        interstitial.loadAd(adRequest);

    }



    /**
     * Only name, image and peso are bound from the row layout; the remaining fields stay unset.
     */
    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;
        public LinearLayout rowlayout;

        ViewHolder(View vista) {
            name = (TextView) vista.findViewById(R.id.projectName);
            image = (ImageView) vista.findViewById(R.id.listicon);
            peso = (TextView) vista.findViewById(R.id.Name);

        }
    }


    /**
     * Builds list rows; getBucketElement is handed one title, link, info and image for each
     * position.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {

        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;

        public CustomAdapter(Activity activity, List<String> listnames, List<String> listlinks, List<String> listinfo,List<String> listimages) {
            super(activity, listnames, listlinks, listinfo, listimages);
            mActivity = activity;
            items = listnames;
            links = listlinks;
            infos = listinfo;
            images = listimages;

            // Replaces the fragment's shared imageLoader each time an adapter is built.
            imageLoader=new ImageLoader(activity.getApplicationContext());

        }


        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,final String listinfos,final String img) {
            final ViewHolder holder;
            final View bucketElement;


            // Each call inflates a new row, with no view reuse, and tags it with its holder.
            bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            holder = new ViewHolder(bucketElement);
            bucketElement.setTag(holder);

            String imageUrl =  img;

            imageLoader.DisplayImage(imageUrl, position,holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);


                // The click handler closes over this row's title and video id; the listlinks
                // parameter shadows the fragment field.
                bucketElement.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMessage(currentElement);
                        // With install true the id goes to PlayerView as the "Value" extra;
                        // otherwise it is appended to the watch URL and opened with ACTION_VIEW.
                        if(install){
                            Intent playview = new Intent(getActivity(), PlayerView.class);
                            playview.putExtra("Value", listlinks);
                            Utilities.log(listlinks);
                            startActivity(playview);

                            interstitial.show();


                        }
                        else{

                            Intent web = new Intent(Intent.ACTION_VIEW);

                            web.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                            Utilities.log(listlinks);
                            startActivity(web);
                            // The interstitial is shown after the new activity has been started,
                            // in both branches.
                            interstitial.show();
                        }



                    }
                });

            return bucketElement;
        }


    }

}
