/*
 * Fetches a JSON response from the address picked by the fragment's position argument and fills
 * four parallel lists on a background thread: titles, video ids, channel titles and medium
 * thumbnail URLs. On the main thread it then shows them through CustomAdapter. While loading, the
 * progress bar is visible and the list is hidden; afterwards the two swap. A tapped row echoes its
 * title in a toast. It then opens PlayerView with the video id or sends a view intent for the
 * watch page, depending on install, and shows the interstitial ad loaded in onCreate.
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

public class FirstFragment24 extends Fragment {

    String linken;

    String number;

    /**
     * Set from the arguments in doInBackground and read by each row's click listener.
     */
    boolean install;

    private ListView cardList;
    private CustomAdapter adapter;
    public ImageLoader imageLoader;

    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";

    private Fragment mContent;

    private static final Pattern hrefP= Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP= Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP= Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP= Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP= Pattern.compile("\"duration\":\"(.+?)\"");
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;

    /**
     * Left at -1 when the body fails to parse, since the split comes after the parse.
     */
    int cont=-1;
    String[] series = null;
    String[] season;
    String link;
    String srt;
    /**
     * Each instance holds the bar from its own onCreateView.
     */
    private ProgressBar progress;
    private InterstitialAd interstitial;
    AdView mAdView;


    /**
     * Stores position and install in the argument Bundle. doInBackground indexes Ipsum.data with
     * position, so a value out of range throws there.
     */
    public static FirstFragment newInstance(int position, boolean install) {
        FirstFragment f = new FirstFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putBoolean(ARG_APP, install);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Lookup only; onActivityCreated runs after this, so onPreExecute can rely on cardList and
     * progress being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);

        return v;
    }


    /**
     * Used by each row's click listener to show the tapped title.
     */
    private void showMessage(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // One task starts per onActivityCreated call. It passes no parameters and returns null;
        // the lists it fills are fields that onPostExecute reads on the main thread.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {


                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);

                // Fresh lists each run keep earlier rows from piling up if the task runs again.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();


                // The stored address gets the key string appended before the request.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));

                // A JSONException while reading one entry skips only that entry, and a response
                // that is not JSON leaves all four lists empty.
                try {
                    JSONObject obj = new JSONObject(srt);

                    // one entry per "snippet" occurrence decides how many items are read
                    series = srt.split("\"snippet\"");
                    // Unlike a count of occurrences, this is the number of pieces: three
                    // occurrences give four pieces, so cont is 4 and the loop tries indexes 0 to
                    // 3.
                    cont = series.length;
                    number = String.valueOf(cont);
                    int x = 0;

                    // A response without an items array throws here, to the outer catch, before
                    // any row is read.
                    JSONArray array = obj.getJSONArray("items");


                    while (x<cont) {
                        try {

                            // An index at or past the length of items throws JSONException here
                            // and is caught below, so a count larger than the array adds no rows.
                            JSONObject objectt = array.getJSONObject(x);
                            JSONObject object = objectt.getJSONObject("snippet");
                            String title = object.getString("title");
                            JSONObject object2 = object.getJSONObject("resourceId");
                            String videoId = object2.getString("videoId");
                            String channelTitle = object.getString("channelTitle");
                            JSONObject object3 = object.getJSONObject("thumbnails");
                            JSONObject object4 = object3.getJSONObject("medium");
                            String imageUrl = object4.getString("url");
                            // The four lists are appended only after every field of the entry has
                            // been read, so they stay the same length and aligned by index.
                            listnames.add(title);
                            listlinks.add(videoId);
                            listinfo.add(channelTitle);
                            listimages.add(imageUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        x++;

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
            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {


                // Without an activity there is nothing to inflate rows with, so the list stays
                // hidden and the progress bar stays visible.
                if (getActivity() == null) {
                    return;
                }
                // Creating the adapter also assigns a new ImageLoader to the fragment's
                // imageLoader field, which every row uses.
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                // The adapter is built from the field lists, which the task has finished filling
                // by now.
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }


        }.execute();




    }



    @Override
    public void onCreate(Bundle savedInstanceState) {



        // Restores the fragment saved under mContent, before the superclass handles the saved
        // state.
        if (savedInstanceState != null)
        {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState,
                    "mContent");
        }
        super.onCreate(savedInstanceState);

        // Requested here so the ad can finish loading before any row's click calls show.
        interstitial = new InterstitialAd(getActivity());


        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);



    }

    /**
     * Only name, image and peso are looked up by the constructor; the other fields are not
     * assigned by it.
     */
    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public LinearLayout rowlayout;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        private ImageButton download;


        ViewHolder(View base) {
            this.name = (TextView) base.findViewById(R.id.projectName);
            this.image = (ImageView) base.findViewById(R.id.listicon);
            this.peso = (TextView) base.findViewById(R.id.Name);
        }


    }

    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;


        /**
         * The lists are the same objects the background task filled, not copies made here.
         */
        public CustomAdapter(final Activity context,List<String> elements,List<String> links, List<String> info, List<String> images) {
            super(context,elements,links,info,images);
            mActivity = context;
            this.items = elements;
            this.links = links;
            this.infos = info;
            this.images = images;


            imageLoader = new ImageLoader(context.getApplicationContext());




        }



        /**
         * A new row is inflated for every position. The listlinks parameter is this row's video id
         * and hides the fragment's list of the same name inside this method.
         */
        @Override
        protected View getBucketElement(int position,
                                        final String currentElement,final String listlinks,final String listinfos,final String image) {

            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate (R.layout.play_giditem, null);
            final ViewHolder holder= new ViewHolder(view);
            view.setTag(holder);

            // The loader receives the row position along with the thumbnail URL.
            imageLoader.DisplayImage(image, position,holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {




                    showMessage(currentElement);


                    // PlayerView receives the video id under the extra key Value.
                    if (install){
                        Intent intent = new Intent(getActivity(), PlayerView.class);
                        intent.putExtra("Value",listlinks);

                        Utilities.log(listlinks);
                        startActivity(intent);

                        interstitial.show();

                    }else {

                        // The video id is appended to the watch-page address and handed to
                        // whatever app handles ACTION_VIEW for it.
                        Intent myIntentt = new Intent(android.content.Intent.ACTION_VIEW);
                        myIntentt.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                        Utilities.log(listlinks);


                        startActivity(myIntentt);

                        // The ad is shown right after the activity starts, as in the other branch.
                        interstitial.show();
                    }

                }
            });

            return view;



        }
    }


}
