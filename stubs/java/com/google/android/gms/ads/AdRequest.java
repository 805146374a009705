// Stand-in for Google Mobile Ads' AdRequest (not served in a form that runs here): no ads are served.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
