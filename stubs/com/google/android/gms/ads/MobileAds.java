// Stand-in for Google Mobile Ads: lets Play run here; no ad service is reached and no ad is served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * initialize returns at once here, while the real MobileAds.initialize sets up the ads SDK.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
