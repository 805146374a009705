/*
 * Writes a message to the verbose log under the fixed tag "logs".
 */
package com.welmeto.apps1.activity;

import android.util.Log;

public class Utilities {

	public static void log( String text) {
			Log.v("logs",  text);
	}
	
}
