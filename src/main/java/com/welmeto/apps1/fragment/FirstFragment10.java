/*
 * Lists videos from a JSON response in a fragment. A background AsyncTask fetches the URL picked
 * by the position argument and collects title, video id, channel title and medium thumbnail URL
 * for each item into parallel lists. onPostExecute binds those lists to CustomAdapter, then swaps
 * the progress bar for the ListView. A row tap shows its title, opens the video in PlayerView or
 * as a YouTube watch URL according to the install argument, and shows an interstitial that is
 * reloaded each time it is closed.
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

public class FirstFragment10 extends Fragment{
    private Fragment mContent;
    /**
     * link is the request URL, srt the raw response and number the split count as text; the
     * background thread writes them and onPostExecute reads the lists after it finishes.
     */
    String link,number,linken,srt;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private InterstitialAd interstitial;
    String[] season;
    boolean install;
    /**
     * -1 until the response is split; afterwards the number of pieces produced by splitting on the
     * snippet key.
     */
    int cont=-1;
    /* variables for manipulating the data */
    private ArrayList<String> listnames,listlinks,listinfo,listitems,listimages;

    private CustomAdapter adapter;
    String[] series = null;

    private ListView cardList;
    private ProgressBar progress;
    public ImageLoader imageLoader;
    AdView mAdView;
    /**
     * Packs position and install into the arguments bundle under ARG_POSITION and ARG_APP, the
     * keys doInBackground reads back.
     */
    public static FirstFragment10 newInstance(int position,boolean install) {
        FirstFragment10 f = new FirstFragment10();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean (ARG_APP, install);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // cardList and progress are stored so the AsyncTask can switch which of the two is
        // visible.
        View rootView = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) rootView.findViewById(R.id.card_list);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);

        return rootView;
    }
    private void showMessage(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Started each time onActivityCreated runs, after onCreateView has set the views that
    // onPreExecute touches.
    new AsyncTask<String[], Long, Long>() {
        @Override
        protected Long doInBackground(String[]... params) {
            // Selects the request URL from Ipsum.data by position; an index outside that array
            // throws before any network call.
            link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
            install=getArguments().getBoolean(ARG_APP);
            listnames = new ArrayList<>();
            listlinks = new ArrayList<>();
            listinfo = new ArrayList<>();
            listimages = new ArrayList<>();


            // Requests the chosen URL with the key string appended and reads the full body into
            // srt.
            srt = Network.convertStreamToString(Network.Get(link+"YOUR_YOUTUBE_API_KEY"));

            try {
                JSONObject obj = new JSONObject(srt);

                // cont comes from the raw text, not from items: two snippet keys give three
                // pieces, so cont is 3. It does not limit the loop below.
                series = srt.split("\"snippet\"");
                cont=series.length;
                number  = String.valueOf(cont);
                // If the body is not JSON or has no items array, the outer catch ends parsing and
                // the lists stay empty.
                JSONArray array = obj.getJSONArray("items");

                // Reads every item; a JSONException skips only its item, and the others stay.
                for (  int x = 0; x < array.length(); x++ ){
                    try {
                    JSONObject objeto = array.getJSONObject(x);
                    JSONObject objeto1 = objeto.getJSONObject("snippet");
                    String nombre = objeto1.getString("title");
                    JSONObject idv = objeto1.getJSONObject("resourceId");
                    String idvid = idv.getString("videoId");
                    String canal = objeto1.getString("channelTitle");
                    JSONObject imag = objeto1.getJSONObject("thumbnails");
                    JSONObject objeto2 = imag.getJSONObject("medium");
                    String imat = objeto2.getString("url");

                    //////////listas/////////
                    listnames.add(nombre);
                    listlinks.add(idvid);
                    listinfo.add(canal);
                    listimages.add(imat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null; // This value will be returned to the onPostExecute() function.
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(ProgressBar.VISIBLE);
            cardList.setVisibility(ListView.GONE);
        }

        @Override
        public void onProgressUpdate( Long...value ){}

        @Override
        protected void onPostExecute(Long result) {
            // If the fragment was detached during the request there is no activity to build the
            // adapter with, so the result is discarded.
            if (getActivity() == null) {
                return;
            }
            // Empty lists give an empty list view rather than an error.
            adapter=new CustomAdapter(getActivity(), listnames,listlinks,listinfo,listimages);
            adapter.enableAutoMeasure(130);
            cardList.setAdapter(adapter);
            cardList.setVisibility(ListView.VISIBLE);

            progress.setVisibility(ProgressBar.GONE);
        }
    }.execute();
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContent is read from the saved state before super.onCreate.
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adee = new AdRequest.Builder().build();
        interstitial.loadAd(adee);
        // Reloads after each close so that the next row tap has a freshly loaded ad to show.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    /**
     * Holds references to the same lists handed to BucketListAdapter3, and each new adapter
     * replaces the fragment's imageLoader.
     */
    public class CustomAdapter extends BucketListAdapter3<String>{
        private Activity mActivity;
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        public CustomAdapter(Activity currentActivity, List<String> elements,List<String> links,List<String> info,List<String> images) {
            super(currentActivity, elements,links,info,images);
            this.mActivity = currentActivity;
            this.items=elements;
            this.links=links;
            this.infos=info;
            this.images=images;
            imageLoader=new ImageLoader(currentActivity.getApplicationContext());
        }

        @Override
        protected View getBucketElement(int position,final String currentElement,final String listlinks,
                                        final String listinfos,final String image) {
            // Each call inflates a fresh row, so the tagged ViewHolder belongs only to this row.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);

            ViewHolder viewHolder = new ViewHolder(bucketElement);
            bucketElement.setTag(viewHolder);
            // imageLoader receives the thumbnail URL, the row position and the row's ImageView.
            imageLoader.DisplayImage(image, position, viewHolder.image);
            viewHolder.name.setText(currentElement);
            viewHolder.peso.setText(listinfos);


            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                   if (install==true){
                       Intent intent=new Intent(getActivity(),PlayerView.class);
                       intent.putExtra("Value",listlinks);
                       Utilities.log(listlinks);
                       startActivity(intent);
                       interstitial.show();
                   }else {
                       Intent i = new Intent(Intent.ACTION_VIEW);
                       i.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                       Utilities.log(listlinks);
                       startActivity(i);
                       interstitial.show();
                   }
                }
            });
            return bucketElement;
        }
    }

    /**
     * Finds only name, image and peso in the row; the remaining fields are never set. peso carries
     * the channel title.
     */
    class ViewHolder {
        public LinearLayout rowlayout;
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        private ImageButton download;
        public ImageView app_icon = null;

        ViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.projectName);
            image = (ImageView) base.findViewById(R.id.listicon);
            peso = (TextView) base.findViewById(R.id.Name);
        }
    }
}
