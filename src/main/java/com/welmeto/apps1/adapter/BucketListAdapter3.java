/*
 * Lays a flat list out as ListView rows ("buckets") of bucketSize items each. Four parallel lists
 * hold the name, link, info and image for each index. getView walks the index range of one row and
 * asks the subclass's getBucketElement to render each cell inside an equal-width frame.
 * enableAutoMeasure derives bucketSize from the screen width, so it must run before the list reads
 * getCount.
 */
package com.welmeto.apps1.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmeto.apps1.R;
import com.welmeto.apps1.activity.ImageLoader;

import java.util.List;

public abstract class BucketListAdapter3<T> extends BaseAdapter {
	
	public static final int VIEW_TYPE_LOADING = 0;
	public static final int VIEW_TYPE_ACTIVITY = 1;
	protected List<T> elements;
	protected List<T> links;
	protected List<T> info;
	protected List<T> images;
	protected Activity ctx;
	protected Integer bucketSize;
	public ImageLoader imageLoader; 

	/**
	 * Without a bucket size, each row holds one item.
	 */
	public BucketListAdapter3(Activity ctx, List<T> elements, List<T> links, List<T> info, List<T> images) {
		this(ctx, elements,links, info,images, 1);
	}
	
	public BucketListAdapter3(Activity ctx, List<T> elements, List<T> links, List<T> info, List<T> images, Integer bucketSize) {
		this.elements = elements;
		this.links = links;
		this.info = info;
		this.images = images;
		this.ctx = ctx;
		this.bucketSize = bucketSize;
		imageLoader=new ImageLoader(ctx.getApplicationContext());
	}

	/**
	 * Enables automatically calculating the bucket size corresponding to the screen width.
	 * Each bucket column will be at least minBucketElementWidthDip dip wide.
	 */
	public void enableAutoMeasure(float minBucketElementWidthDip) {
		float screenWidth_in_dip = getScreenWidthInDip();
		
		// Example: a 360 dip screen with a 130 dip minimum gives 360/130 = 2.77, truncated to 2
		// columns; a minimum as wide as the screen gives 1.
		if(minBucketElementWidthDip >= screenWidth_in_dip)
			bucketSize = 1;
			else
		bucketSize = (int)(screenWidth_in_dip / minBucketElementWidthDip);
	}
	
	
	@Override
	public int getCount() {
		// Ceiling division of items into rows: 7 items in rows of 3 give (7+2)/3 = 3 rows, the
		// last holding one item; an empty list gives 0 rows.
		return (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
    public int getItemViewType(int position) {
        // Positions at or past the element count are reported as loading, and getItem and
        // getItemId then return null and -1.
        return (position >= elements.size()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
    }
	
	@Override
	public T getItem(int position) {
		
        return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? elements.get(position) : null;
    }

	@Override
	public long getItemId(int position) {
		return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? position : -1;
	}
	
	public View getView(int bucketPosition, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		ViewGroup bucket = (ViewGroup) View.inflate(ctx, R.layout.bucket, null);
		
		// Row bucketPosition covers bucketPosition*bucketSize up to the next row's start,
		// exclusive; with a size of 3, row 2 covers indices 6, 7 and 8.
		for(int i = bucketPosition * bucketSize; i < (bucketSize*bucketPosition + bucketSize); i++) {
			FrameLayout bucketElementFrame = new FrameLayout(ctx); 
			// Zero width with weight 1 makes each frame take an equal share of the row.
			bucketElementFrame.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			bucketElementFrame.setPadding(3, 0, 3, 0);
			// Slots past the last element stay as empty frames so a partial last row keeps its
			// columns aligned. links, info and images must each have an entry at every element
			// index.
			if(i < elements.size()) {
				View current = getBucketElement(i, elements.get(i),links.get(i),info.get(i),images.get(i)); 
				
				bucketElementFrame.addView(current);
			}
			
			bucket.addView(bucketElementFrame);
		}
		
		return bucket;
	}
	
	/** Return an appropriate view for the element at position. The list adapter deals only
	 * with the arrangement of the elements into buckets, but not with rendering the actual elements. */
	protected abstract View getBucketElement(int position, T element, T links, T info, T images);

	protected float getScreenWidthInDip() {
		//get the width of the screen
		WindowManager wm = ctx.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth_in_pixel = dm.widthPixels;
		// Pixels divided by density give dip; 1080 px at density 3 is 360 dip.
		float screenWidth_in_dip = screenWidth_in_pixel / dm.density;
		return screenWidth_in_dip;
	}
}
