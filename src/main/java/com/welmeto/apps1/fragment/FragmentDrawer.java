package com.welmeto.apps1.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welmeto.apps1.R;
import com.welmeto.apps1.activity.Ipsum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The navigation drawer. Row i shows Ipsum.imagen[i] and the title of section i, in the order of
 * MainActivity.displayView's cases, and a tap hands position i to the listener.
 */
public class FragmentDrawer extends Fragment {

	private DrawerLayout mDrawerLayout;
	private View containerView;
	private FragmentDrawerListener drawerListener;

	public interface FragmentDrawerListener {
		void onDrawerItemSelected(View view, int position);
	}

	public void setDrawerListener(FragmentDrawerListener listener) {
		this.drawerListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		String[] titles = getResources().getStringArray(R.array.nav_drawer_labels);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", Ipsum.imagen[i]);
			row.put("title", titles[i]);
			rows.add(row);
		}
		drawerList.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.nav_drawer_row,
				new String[] {"icon", "title"}, new int[] {R.id.icon, R.id.title}));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerListener.onDrawerItemSelected(view, position);
				mDrawerLayout.closeDrawer(containerView);
			}
		});
		return drawerList;
	}

	/**
	 * Keeps the drawer and lets the toolbar's button open and close it.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
	}
}
