// Stand-in for the maker's ad analytics client (eu.briretro.azautilsandroid.ads); not the real
// library. No analytics server is reachable here, so show events are dropped.
package eu.briretro.azautilsandroid.ads.utils;

public class AZAAdsAnalitycsManager {

    private static AZAAdsAnalitycsManager sInstance;

    public static AZAAdsAnalitycsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AZAAdsAnalitycsManager();
        }
        return sInstance;
    }

    public void addShowEvent(String id) {
    }
}
