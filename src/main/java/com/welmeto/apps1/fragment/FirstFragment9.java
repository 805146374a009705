/*
 * Downloads a JSON playlist in the background and shows its entries as a clickable list, with an
 * interstitial ad shown after each row click. onCreate starts loading the ad, and onCreateView
 * finds the list and the progress bar. onActivityCreated then runs an AsyncTask that fetches the
 * URL chosen by the position argument and fills four parallel lists (titles, video ids, channel
 * names and thumbnail URLs) from the items array. On the UI thread the task hands those lists to
 * CustomAdapter. A row click opens either PlayerView or a YouTube watch URL for that row's video
 * id, depending on the install argument.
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

public class FirstFragment9 extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    int cont = -1;
    String[] series = null;
    /**
     * Static, so this one field is shared by every instance of the class. Each onCreateView
     * overwrites it with its own bar, and onPreExecute and onPostExecute toggle whichever bar was
     * set last.
     */
    private static ProgressBar progress;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");

    String  link, linken, srt, number, season[];
    /**
     * Read from the arguments on the background thread and read again in each row's click handler
     * to choose the player.
     */
    boolean install;
    private ArrayList<String> listitems;
    /**
     * The four lists are parallel: index i of listnames, listlinks, listinfo and listimages all
     * describe the same playlist item, and the adapter takes them in that order.
     */
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ListView cardList;
    private CustomAdapter adapter;
    private Fragment mContent;
    private InterstitialAd interstitial;
    AdView mAdView;
    /**
     * Public and held by the fragment, but created in CustomAdapter's constructor. It is null
     * until onPostExecute builds the adapter and is replaced each time one is built.
     */
    public ImageLoader imageLoader;

    public FirstFragment9() {
    }

    /**
     * Builds a FirstFragment, not a FirstFragment9, whose arguments carry the position and install
     * flag under the same keys that doInBackground reads here.
     */
    public static FirstFragment newInstance(int position, boolean install) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_APP, install);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the framework adds the returned view.
        // cardList and progress must be set here: onPreExecute uses them, and this callback runs
        // before onActivityCreated.
        View rootView = inflater.inflate(R.layout.play_listview, container, false);
        cardList = (ListView) rootView.findViewById(R.id.card_list);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);


        return rootView;
    }

    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task's result is ignored. All of its output passes through the fields filled in
        // doInBackground, which onPostExecute reads.
        new AsyncTask<String[], Long, Long>() {
            @Override
            protected Long doInBackground(String[]... params) {
                // The position argument indexes Ipsum.data. An index outside that array throws
                // ArrayIndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
                install = getArguments().getBoolean(ARG_APP);
                // Fresh lists are created on each run, so a second run never appends to the rows
                // of an earlier one.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                String what = "YOUR_API_KEY";

                // The request URL is the chosen link followed directly by the string above, and
                // the whole response body is read into srt before any parsing.
                srt = Network.convertStreamToString(Network.Get(link + what));

                try {

                        // If the body is not a JSON object, this throws at once. The lists then
                        // stay empty and the adapter shows no rows.
                        JSONObject jsonObject = new JSONObject(srt);

                        //Aqui dividimos todo el String en las distintas web search
                        series = srt.split("\"snippet\"");
                        // Splitting on the quoted word snippet gives one piece more than its
                        // count. A body with three occurrences yields four pieces, so cont is 4.
                        // The loop runs once per entry of the items array.
                        cont = series.length;
                        number = String.valueOf(cont);

                        JSONArray jsonMainNode = jsonObject.getJSONArray("items");

                        // Any JSONException from a missing key ends this loop. Rows added
                        // before it stay and are still shown.
                        for (int series= 0; series < jsonMainNode.length(); series++) {

                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(series);
                        JSONObject snippet = jsonChildNode.getJSONObject("snippet");
                            // Every lookup for an item happens before the four adds. An item
                            // missing any key therefore adds nothing, and the lists stay aligned
                            // by index.
                            String name = snippet.getString("title");
                            JSONObject resource = snippet.getJSONObject("resourceId");
                            String videoId = resource.getString("videoId");
                            String info = snippet.getString("channelTitle");
                            JSONObject thumbnail = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnail.getJSONObject("medium");
                            String imageUrl = medium.getString("url");


                            //Aqui extraemos toda la info del JSON y se la añadimos a el Array
                            listnames.add(name);
                            listlinks.add(videoId);
                            listinfo.add(info);
                            listimages.add(imageUrl);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;


            }

            // Runs on the UI thread before doInBackground: it shows the spinner and hides the list
            // until the data is ready.
            protected void onPreExecute(){
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);


            }
            @Override
            public void onProgressUpdate(Long... value){
            }

            @Override
            protected void onPostExecute(Long result) {
                // A null activity means the fragment was detached while the download ran.
                // Returning here avoids building an adapter with no context.
                if (getActivity() == null) {
                    return;
                }
                // The adapter is given the very list objects the background code filled.
                adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);
                adapter.enableAutoMeasure(130f);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);


            }


        }.execute();




    }

    /**
     * The saved fragment is looked up before super.onCreate. The interstitial starts loading as
     * soon as the fragment is created, and both click branches later call show on this same
     * object.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        super.onCreate(savedInstanceState);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest= new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }



    /**
     * Passes all four lists to BucketListAdapter3. Its getBucketElement override receives a row's
     * title, video id, channel name and thumbnail URL as separate parameters.
     */
    public class CustomAdapter extends BucketListAdapter3<String> {
        private List<String> items;
        private List<String> links;
        private List<String> infos;
        private List<String> images;
        private Activity mActivity;

        public CustomAdapter(Activity context, List<String> strings, List<String> strings2, List<String> strings3, List<String> strings4) {
            super(context, strings, strings2,strings3, strings4);
            mActivity = context;
            items = strings;
            links = strings2;
            infos = strings3;
            images = strings4;
            imageLoader = new ImageLoader(context.getApplicationContext());

        }

        @Override
        protected View getBucketElement(final int position, final String currentElement, final String listlinks,String listinfos, String image) {

            // A new row view is inflated on every call, with no parent and no reuse of an older
            // view. The holder is stored as the view's tag.
            View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder= new ViewHolder(bucketElement);
            bucketElement.setTag(holder);
            // The thumbnail URL and the row position go to the fragment's imageLoader, which fills
            // holder.image.
            imageLoader.DisplayImage(image, position, holder.image);

            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);

            bucketElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(currentElement);
                if (install == true) {

                    Intent intent = new Intent(getActivity(), PlayerView.class);
                    intent.putExtra("Value", listlinks);
                    Utilities.log(listlinks);
                    startActivity(intent);
                    // In both branches the interstitial is shown right after the new activity is
                    // started.
                    interstitial.show();
                } else {
                    Intent watchIntent = new Intent(Intent.ACTION_VIEW);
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

    /**
     * Looks up only name, image and peso in the row layout; the other fields keep their null
     * defaults.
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

        ViewHolder(View item) {
            name = (TextView) item.findViewById(R.id.projectName);
            image = (ImageView) item.findViewById(R.id.listicon);
            peso = (TextView) item.findViewById(R.id.Name);
        }
    }

}
