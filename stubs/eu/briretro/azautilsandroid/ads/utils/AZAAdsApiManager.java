// Stand-in for the maker's ad server client (eu.briretro.azautilsandroid.ads); not the real library.
// No ad server is reachable here: every request answers with no campaigns.
package eu.briretro.azautilsandroid.ads.utils;

import android.content.Context;

import eu.briretro.azautilsandroid.ads.AZABaseAdView;
import eu.briretro.azautilsandroid.ads.model.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AZAAdsApiManager {

    private static AZAAdsApiManager sInstance;

    public interface GetAdsWithParamsListener {
        void onAds(List<Campaign> campaignList);

        void onError();
    }

    public static AZAAdsApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new AZAAdsApiManager();
        }
        return sInstance;
    }

    /**
     * The request carries the user params that the ad views collected (AZABaseAdView); the answer
     * is an empty campaign list.
     */
    public void getAdsWithParams(Context context, GetAdsWithParamsListener listener) {
        // What a real client would send with the request.
        Map<String, String> params = new HashMap<>(AZABaseAdView.getUserParams());
        listener.onAds(new ArrayList<Campaign>());
    }
}
