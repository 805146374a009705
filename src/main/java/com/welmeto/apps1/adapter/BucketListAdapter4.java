/*
 * Splits a flat list into ListView rows of bucketSize items. Name, link, info and image for one
 * item share an index across four parallel lists. getView fills a row by calling the subclass's
 * getBucketElement for each index in its range and placing each view in an equal-weight frame. The
 * row count depends on bucketSize, so enableAutoMeasure has to be called before the adapter is
 * attached.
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

public abstract class BucketListAdapter4<T> extends BaseAdapter {
	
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
	 * The bucket size defaults to a single item per row.
	 */
	public BucketListAdapter4(Activity ctx, List<T> elements, List<T> links, List<T> info, List<T> images) {
		this(ctx, elements,links, info,images, 1);
	}
	
	public BucketListAdapter4(Activity ctx, List<T> elements, List<T> links, List<T> info, List<T> images, Integer bucketSize) {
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
		
		// For example, a 400 dip wide screen with a 120 dip minimum gives 400/120 = 3.33,
		// truncated to 3 columns; a minimum at least the screen width falls back to 1.
		if(minBucketElementWidthDip >= screenWidth_in_dip)
			bucketSize = 1;
			else
		bucketSize = (int)(screenWidth_in_dip / minBucketElementWidthDip);
	}
	
	
	@Override
	public int getCount() {
		// Rounds up: 10 items in rows of 4 give (10+3)/4 = 3 rows, the last holding two items; no
		// items give no rows.
		return (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
    public int getItemViewType(int position) {
        // Any position not below the element count counts as loading, which makes getItem return
        // null and getItemId return -1.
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
		// Each call inflates a fresh row and ignores convertView.
		ViewGroup bucket = (ViewGroup) View.inflate(ctx, R.layout.bucket, null);
		
		// The loop runs from the row's first index to just before the next row's first index; row
		// 1 with size 4 covers 4 to 7.
		for(int i = bucketPosition * bucketSize; i < (bucketSize*bucketPosition + bucketSize); i++) {
			FrameLayout bucketElementFrame = new FrameLayout(ctx); 
			// A width of 0 with weight 1 splits the row evenly among all frames.
			bucketElementFrame.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			bucketElementFrame.setPadding(3, 0, 3, 0);
			// Indices beyond the data leave their frame empty, keeping column widths steady in the
			// last row. The other three lists must be at least as long as elements.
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
		// Density converts pixels to dip: 720 px at density 2 is 360 dip.
		float screenWidth_in_dip = screenWidth_in_pixel / dm.density;
		return screenWidth_in_dip;
	}
}
