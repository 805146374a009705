// Stand-in for Google Mobile Ads' AdListener (not served in a form that runs here): no ads are served, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
