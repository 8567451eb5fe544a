/*
 * Single-method callback for reacting when ads are switched off.
 */
package briretro.oaza.interfaces;

public interface AdsViewInterface {

    void onAdsDisable();
}
