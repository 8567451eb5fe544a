// Stand-in for the maker's ad server client (eu.briretro.azautilsandroid.ads); not the real library.
// No ad server is reachable here: every request answers with no campaigns.
package eu.briretro.azautilsandroid.ads.utils;

import android.content.Context;

import eu.briretro.azautilsandroid.ads.model.Campaign;

import java.util.ArrayList;
import java.util.List;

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
     * A real client sends the user params that the ad views collected (AZABaseAdView.getUserParams);
     * with no server, the answer is an empty campaign list.
     */
    public void getAdsWithParams(Context context, GetAdsWithParamsListener listener) {
        listener.onAds(new ArrayList<Campaign>());
    }
}
