/*
 * Shows a full-screen interstitial ad after every seventh call to increaseInterstitialCounter,
 * which subclasses make on their own events. onResume binds the ad view and sets its ad id, and
 * showInterstitial does nothing until that has happened. Both onResume and the counter skip all ad
 * work while the stored "ADS" flag is false; the flag defaults to true.
 */
package briretro.oaza.activity.base;

import briretro.oaza.R;

import eu.briretro.azautilsandroid.AZABaseActivity;
import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.ads.AZAInterstitial;

public abstract class BaseActivity extends AZABaseActivity{

    /**
     * The counter must go above this value, so the ad shows on the seventh increment and the count
     * then restarts from 0.
     */
    private static final int sInterstitial_Counter_Max_Value = 6;
    private int mInterstitialCounter = 0;
    private AZAInterstitial mInterstitialAd;

    @Override
    protected void onResume() {
        super.onResume();
        if(!SimpleDataManager.getInstance().getBoolean("ADS",true)) {
            return;
        }
        // The view lookup and ad id assignment run only on the first resume with ads on; later
        // resumes reuse the same view.
        if(mInterstitialAd == null){
            mInterstitialAd = findViewById(R.id.azaInterstitialView);
            mInterstitialAd.setAdId(getString(R.string.ad_interstitial_main_id));
        }

    }

    protected void increaseInterstitialCounter(){
        if(!SimpleDataManager.getInstance().getBoolean("ADS",true)) {
            return;
        }
        mInterstitialCounter++;
        // Example: calls 1 to 6 only count up, call 7 makes the counter 7, which resets it to 0
        // and shows the ad.
        if(mInterstitialCounter > sInterstitial_Counter_Max_Value){
            mInterstitialCounter = 0;
            showInterstitial();
        }
    }

    protected void showInterstitial(){
        if(mInterstitialAd != null){
            mInterstitialAd.showAd();
        }
    }
}
