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

public class FirstFragment148 extends Fragment {
	
	private ProgressBar progress;//Progressbar
	private static final String ARG_POSITION = "position";//Argumentos
	private static final String ARG_APP = "install";//argumento boolean
	//Expresiones regulares para parsear el JSON
	private static final Pattern hrefP = Pattern.compile("\"stream_url\":\"(.+?)\""); //Url del video
	private static final Pattern titleP = Pattern.compile("\"title\":\"(.+?)\"");// titulo del video	
	private static final Pattern infoP = Pattern.compile("\"original_content_size\":(.+?),");// tamaño del video
	private static final Pattern imageP = Pattern.compile("\"url\":\"(.+?)\"");//url imagen
	private static final Pattern timeP = Pattern.compile("\"duration\":\"(.+?)\"");//duracion
	String number;
	public ImageLoader imageLoader; // imagen loader
	String link,linken,srt;// link, respuesta en String
	boolean install;
	private InterstitialAd interstitial;
	int cont = -1; // cantidad de fragmentos separados por "snippet"
	String [] season = null;
	String [] series = null;
	private ListView cardList;//listview
	private ArrayList<String> listnames,listlinks, listinfo, listitems, listimages;//Arraylist de cadenas
	AdView mAdView;	
	//Custom Adapter heredado de Bucketlistadapter
	private CustomAdapter adapter;
	private Fragment mContent;
	//Metodo estatico para generar la clase con el tab seleccionado y el argumento install (wl)
	public static FirstFragment newInstance(int position, boolean wl) {
		// Position selects the entry of Ipsum.data to query; wl is stored under "install" and
		// decides on click between the in-app player and the external YouTube view.
		FirstFragment f = new FirstFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putBoolean(ARG_APP, wl);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		v = inflater.inflate(R.layout.play_listview, container, false);			
		//Inicializacion de la listview y el progressbar
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress=(ProgressBar)v.findViewById(R.id.progressBar);		
		return v;
	}
	private void showMessage(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

	// Clase anonima async task para hilos
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		new AsyncTask<String[], Long, Long>() {
			//Carga el Loader, trae lo enviado segun las posiciones
			@Override
			protected Long doInBackground(String[]... params) {
				// This runs on the background thread. Position must be a valid index into
				// Ipsum.data, otherwise the task fails with ArrayIndexOutOfBoundsException before
				// any list exists.
				link = Ipsum.data[getArguments().getInt(ARG_POSITION)];
				install = getArguments().getBoolean(ARG_APP);
				//Inicializacion de los Arraylist
				listnames = new ArrayList<String>();
				// The lists are replaced on every run and filled only here. onPostExecute reads
				// them after this method returns, so the adapter never sees a half-built list from
				// this run.
				listlinks = new ArrayList<String>(); 
				listinfo = new ArrayList<String>();
				listimages = new ArrayList<String>();
				// realiza una consulta al link de cada animes, se registra en la variable link hay toda la programacion para enlazar los datos
				// se obtiene una respuesta Get
				srt = Network.convertStreamToString(Network.Get(link + "YOUR_API_KEY"));		
				try {
					JSONObject season = new JSONObject(srt);
					// Counts the pieces around each "snippet" key. A body with three "snippet"
					// keys gives four pieces, so cont is 4, one more than the keys found.
					series = srt.split("\"snippet\"");
					cont = series.length;	
					number = String.valueOf(cont);
				JSONArray jsonArray = season.getJSONArray("items");	
				// When x reaches the length of items, getJSONObject throws JSONException. The
				// catch below ends the loop and keeps the entries already added.
				for (int x =0; x < cont; x++) {
					JSONObject item = jsonArray.getJSONObject(x);
					JSONObject snippet = item.getJSONObject("snippet");
					String names = snippet.getString("title");
					JSONObject resourceId = snippet.getJSONObject("resourceId");
					String links = resourceId.getString("videoId");
					String info = snippet.getString("channelTitle"); 
					JSONObject thumbnails = snippet.getJSONObject("thumbnails");
					JSONObject medium = thumbnails.getJSONObject("medium");
					String imagenes = medium.getString("url"); 
					// Every field is read before any add, so a missing key skips the whole item
					// and the four lists stay the same length, aligned by index.
					listnames.add(names);// lista los nombres del video
					listlinks.add(links);// lista los ids de los video
					listinfo.add(info);// lista la informacion del video
					listimages.add(imagenes);// lista las miniaturas del video
					}
				}
					catch (JSONException e) {
						// Any parse error ends here. The task still completes and the list shows
						// whatever was collected, which may be nothing.
						e.printStackTrace();
					}
					// onPostExecute does not use the result.
					return null;
			}		
			//Se ejecuta durante en una primera fase 
			@Override
			protected void onPreExecute() {	
				// This runs on the UI thread before doInBackground, so the list stays hidden until
				// the adapter is set.
				progress.setVisibility(ProgressBar.VISIBLE);
				cardList.setVisibility(ListView.GONE);
			}			
			@Override
			public void onProgressUpdate(Long... value) {}			
			//Despues de ejecutarse el doInBackground
			@Override
			protected void onPostExecute(Long result) {
				if (getActivity() == null) return;
				//Inicializo el custom adapter
				adapter = new CustomAdapter(getActivity(), listnames, listlinks, listinfo, listimages);		
				adapter.enableAutoMeasure(130); //Tamanio del item
				cardList.setAdapter(adapter);//y se asigna
				cardList.setVisibility(ListView.VISIBLE);	
				// Visibility is switched only after setAdapter, so the list appears already
				// filled.
				progress.setVisibility(ProgressBar.GONE);	
				}
		}.execute(new String[0][]);
	}	
	//Restaura el contenido y carga el anuncio intersticial
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the fragment saved under "mContent". On a first start the bundle is null
			// and mContent stays null.
			mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");}
		super.onCreate(savedInstanceState);
		// The ad is requested at creation so it has time to load before the first item click shows
		// it.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_dev1));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		}
	//Clase para almacenar informacion con respecto a cada item
	class ViewHolder {
		private ImageButton download;
		public TextView name = null;
		public TextView calidad = null;
		public TextView tiempo = null;
		public TextView peso = null;
		public ImageView image = null;
		public ImageView app_icon = null;		
		public LinearLayout rowlayout;
		/**
		 * Only name, image and peso are looked up; the other fields stay null.
		 */
		ViewHolder(View row) {	
			name = (TextView) row.findViewById(R.id.projectName);//nombre
			image = (ImageView) row.findViewById(R.id.listicon);//miniatura
			peso = (TextView) row.findViewById(R.id.Name);// informacion
			}
		}	
	// Adapter personalizado para los items basado en Bucket list 3
	public class CustomAdapter extends BucketListAdapter3<String> {
		
		private List<String> items;
		private List<String> links;
		private List<String> infos;
		private List<String> images;			
		private Activity mActivity;
		 public CustomAdapter(Activity ctx, List<String> elements,List<String> links, List<String> info, List<String> images) {
			super(ctx, elements,links, info, images);
			mActivity = ctx;
			items = elements;
			this.links = links;
			infos = info;
			this.images = images;
			// Each new adapter replaces the fragment's imageLoader, which the rows then use.
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}
		
		//Su parametro de retorno es del tipo View
		@Override
		protected View  getBucketElement(int position, final String currentElement,final String listlinks,final String listinfos,final String listimages) {
			// A new row is inflated on every call with no view reuse, and the holder is attached
			// as its tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_giditem, null);
			ViewHolder holder = null;
			holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			imageLoader.DisplayImage(listimages, position, holder.image);
			holder.name.setText(currentElement);
			holder.peso.setText(listinfos);	 
			bucketElement.setOnClickListener(new View.OnClickListener() {
				//Accion del elemento
				@Override
				public void onClick(View v) {
					showMessage(currentElement);
    				// install comes from the "install" argument read in doInBackground. In both
    				// branches the interstitial is shown right after the activity starts.
    				if(install) 
					{
					Intent i = new Intent(getActivity(), PlayerView.class);
					i.putExtra("Value", listlinks);
					Utilities.log(listlinks);
					startActivity(i);
    				interstitial.show();
					}
					else
						{
						//Obtengo la url del video de Youtube
						Intent watchIntent = new Intent(Intent.ACTION_VIEW);
    	                 // The video id becomes the v query value of the watch URL, so an id
    	                 // abc123 ends the URL with ?v=abc123.
    	                 watchIntent.setData(Uri.parse("https://www.youtube.com/watch?v="+listlinks));
    	                 Utilities.log(listlinks);
    	                 //IniciarActividad
    	                 startActivity(watchIntent); 
   	    				interstitial.show();
						}
    	    		}
    	
    			});
			return bucketElement;
		}
	}	
}
