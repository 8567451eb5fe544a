// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads); not the real
// library. There is no ad service here, so initialisation does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
