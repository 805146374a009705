/*
 * Declares one static frame field; the constructor takes a row and sets nothing.
 */
package com.welmeto.apps1.adapter;

import android.view.View;
import android.widget.FrameLayout;

class ViewHolder2 {
	private static FrameLayout card;
   
	ViewHolder2(View row){
	}

}
