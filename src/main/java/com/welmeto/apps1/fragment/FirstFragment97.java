/*
 * Shows a list of video entries fetched as JSON from a URL picked by the fragment's position
 * argument. onCreate starts loading an interstitial ad, and onCreateView inflates the list and the
 * progress bar. onActivityCreated then runs an AsyncTask that downloads and parses the response
 * into four parallel lists on a background thread. When the task finishes, CustomAdapter turns
 * each index of those lists into a row. Clicking a row opens either the in-app player or a YouTube
 * watch URL, depending on the install argument, and then shows the interstitial.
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

public class FirstFragment97 extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_APP = "install";
    private Fragment mContent;
    int cont=-1;
    AdView mAdView;
    String srt;
    String link,number;
    String linken;
    boolean install;
    private InterstitialAd interstitial;

    String[] series=null;
    String[] season;
    public ImageLoader imageLoader;
    private ListView cardList;
    private CustomAdapter adapter;
    private ProgressBar progress;
    private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\"");
    private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");
    private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");
    private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");
    private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");
    private ArrayList<String> listnames;
    private ArrayList<String> listlinks;
    private ArrayList<String> listinfo;
    private ArrayList<String> listimages;
    private ArrayList<String> listitems;

    /**
     * Packs the list position and the install flag into the arguments bundle. doInBackground reads
     * both back, and the position is used as an index into Ipsum.data, so it must be a valid index
     * for that array.
     */
    public static FirstFragment newInstance( int position,boolean install) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_APP,install);
        f.setArguments(b);
        return f;
    }

    //ele cria o layout ao entrar na tela
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps the list and the spinner in fields. onActivityCreated runs after this method, and
        // its task's onPreExecute toggles their visibility, so both must already be set.
        View v= inflater.inflate(R.layout.play_listview,container,false);
        cardList = (ListView)v.findViewById(R.id.card_list);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        return v;
    }

    //Função Para Enviar TOAST
    private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    //Aqui ele executa o conteúdo antes de exibir o layout
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The network and parsing work run off the UI thread. The four lists are fields filled in
        // doInBackground and read only in onPostExecute, which AsyncTask runs on the UI thread
        // after doInBackground returns.
        new AsyncTask<String[],Long,Long>(){
            @Override
            protected Long doInBackground(String[]... arg0) {
                link=Ipsum.data[getArguments().getInt(ARG_POSITION)];
                // install is refreshed from the arguments on every run, and each row's click
                // handler reads it later.
                install=getArguments().getBoolean(ARG_APP);
                // New lists are created on every run. Each parsed entry appends to all four lists
                // together, so a row's title, video id, channel title and thumbnail URL always
                // share one index.
                listnames = new ArrayList<String>();
                listlinks = new ArrayList<String>();
                listinfo = new ArrayList<String>();
                listimages = new ArrayList<String>();
                // The request URL is the Ipsum entry with a fixed suffix appended. The whole
                // response body is read into srt as one string before any parsing.
                srt = Network.convertStreamToString(Network.Get(link+"YOUR_API_KEY"));
                try {
                    JSONObject root = new JSONObject(srt);
                    // cont counts the pieces left after splitting the raw text on the quoted key
                    // snippet, not the length of the items array. For example, a body with three
                    // items, each holding one snippet key, splits into four pieces, so the loop
                    // visits indexes 0 to 3.
                    series= srt.split("\"snippet\"");
                    cont=(series.length);
                    number=String.valueOf(cont);

                    JSONArray jsonArray = root.getJSONArray("items");

                    // getJSONObject(x) sits outside the inner try, so an index past the end of
                    // items throws to the outer catch and ends the loop. In the three-item
                    // example, index 3 stops the loop after entries 0 to 2 have been added.
                    for (int x=0; x<= cont-1; x++) {
                        // A missing key inside an entry skips only that entry.
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        try {
                        JSONObject snippet= jsonObject.getJSONObject("snippet");
                        String tl=snippet.getString("title");
                        JSONObject rsc=snippet.getJSONObject("resourceId");
                        String vid=rsc.getString("videoId");
                        String ct=snippet.getString("channelTitle");
                        JSONObject thumb=snippet.getJSONObject("thumbnails");
                        JSONObject medium=thumb.getJSONObject("medium");
                        String ul=medium.getString("url");
                        listnames.add(tl);
                        listlinks.add(vid);
                        listinfo.add(ct);
                        listimages.add(ul);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } catch (JSONException e) {
                    // A body that is not a JSON object, or that has no items array, ends up here
                    // with the lists still empty. The adapter is then built over empty lists.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPreExecute(){
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(Long... value) {
            }

            @Override
            protected void onPostExecute(Long result) {
                // If the fragment was detached while the request ran, there is no activity to
                // build the adapter with. The list and spinner then stay as onPreExecute left
                // them.
                if (getActivity() == null) return;
                adapter = new CustomAdapter(getActivity(),listnames, listlinks,listinfo,listimages);
                adapter.enableAutoMeasure(130);
                cardList.setAdapter(adapter);
                cardList.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        super.onCreate(savedInstanceState);
        // The interstitial is created and loaded once per fragment instance. Every row click later
        // calls show on this same object.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    class ViewHolder {
        public TextView name = null;
        public TextView calidad = null;
        public TextView tiempo = null;
        public TextView peso = null;
        public ImageView image = null;
        public ImageView app_icon = null;
        public LinearLayout rowlayout;
        private ImageButton download;

        /**
         * Only name, image and peso are looked up in the row; the other fields keep their initial
         * values.
         */
        ViewHolder(View base) {
            name = (TextView) base.findViewById(R.id.projectName);
            image = (ImageView) base.findViewById(R.id.listicon);
            peso = (TextView) base.findViewById(R.id.Name);
        }
    }

    public class CustomAdapter extends BucketListAdapter3<String> {

        private List<String> links;
        private List<String> items;
        private List<String> infos;
        private List<String> images;

        private Activity mActivity;

        /**
         * Receives the four parallel lists and passes them to the base adapter. It also stores a
         * new ImageLoader in the fragment's imageLoader field, which getBucketElement uses for
         * thumbnails.
         */
        public CustomAdapter(Activity ctx, List<String> elements, List<String> li, List<String> ifs, List<String> im) {
            super(ctx, elements, li,ifs,im);
            mActivity=ctx;
            items=elements;
            links=li;
            infos=ifs;
            images=im;
            imageLoader=new ImageLoader(ctx.getApplicationContext());
        }

        @Override
        protected View getBucketElement(final int index, final String currentElement,final String listlinks,final String listinfos,final String image) {
            // Each call inflates a new row with no parent and attaches a new ViewHolder as its
            // tag, so no row view is reused here.
            View view = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
            ViewHolder holder =new ViewHolder(view);
            view.setTag(holder);
            imageLoader.DisplayImage(image,index,holder.image);
            holder.name.setText(currentElement);
            holder.peso.setText(listinfos);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toast shows the clicked row's title, captured when the row was built.
                    showMessage(currentElement);

                    // When install is true, the video id is passed to PlayerView under the extra
                    // key Value. Otherwise the id is appended to the YouTube watch URL and opened
                    // with ACTION_VIEW. In both branches the interstitial is shown right after
                    // startActivity.
                    if (install) {
                        Intent i=new Intent(getActivity(), PlayerView.class);
                        i.putExtra("Value",listlinks);
                        Utilities.log(listlinks);
                        startActivity(i);
                        interstitial.show();
                    }else{
                        Intent watchIntent = new Intent(Intent.ACTION_VIEW);
                        watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
                        Utilities.log(listlinks);
                        startActivity(watchIntent);
                        interstitial.show();
                    }
                }
            });

            return view;
        }

    }

}
