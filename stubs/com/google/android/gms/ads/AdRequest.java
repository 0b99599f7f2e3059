// Stand-in for Google Mobile Ads: lets Play run here; no ad service is reached and no ad is served.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
