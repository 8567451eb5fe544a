// Stand-in for the maker's ad cache (eu.briretro.azautilsandroid.ads); not the real library. No ad
// server is reachable here, so nothing is ever cached.
package eu.briretro.azautilsandroid.ads.utils;

import eu.briretro.azautilsandroid.ads.model.AzaAdModel;

public class AZAAdsCacheManager {

    private static AZAAdsCacheManager sInstance;

    public static AZAAdsCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AZAAdsCacheManager();
        }
        return sInstance;
    }

    public AzaAdModel getBanner() {
        return null;
    }

    public AzaAdModel getInterstitial() {
        return null;
    }
}
