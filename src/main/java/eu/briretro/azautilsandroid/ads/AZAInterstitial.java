/*
 * Shows a full-screen ad on request: either an in-house interstitial from the cache or a Google
 * interstitial that is shown as soon as it loads. showAd starts a campaign request, and its
 * result, handled on the main thread, picks the in-house path when campaigns exist and the Google
 * path otherwise. Each path can hand over to the other. The view itself displays nothing, and
 * refreshAd is empty, so nothing happens without a showAd call.
 */
package eu.briretro.azautilsandroid.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eu.briretro.azautilsandroid.ads.model.AzaAdModel;
import eu.briretro.azautilsandroid.ads.model.Campaign;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsAnalitycsManager;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsApiManager;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsCacheManager;

import java.util.List;

public class AZAInterstitial extends AZABaseAdView {

    private final String TAG = AZAInterstitial.class.getSimpleName();

    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the single retry after a failed campaign request is shared by all instances. It
     * is only ever raised.
     */
    private static int mRequestCounter = 0;
    private String mAdId = null;

    public AZAInterstitial(Context context) {
        super(context);
        init();
    }

    public AZAInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AZAInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Each call starts a new request and can end with an ad on screen without any further calls.
     */
    public void showAd() {
        getAds();
    }

    private void getAds() {
        AZAAdsApiManager.getInstance().getAdsWithParams(getContext(), new AZAAdsApiManager.GetAdsWithParamsListener() {
            @Override
            public void onAds(final List<Campaign> campaignList) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (campaignList == null || campaignList.size() == 0) {
                            showGoogleInterstitial();
                        } else {
                            showAZAInterstitial();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the first error, with the counter at 0, repeats the request and
                        // sets the counter to 1; every later error goes to the Google
                        // interstitial.
                        if (mRequestCounter < 1) {
                            getAds();
                            mRequestCounter++;
                        } else {
                            showGoogleInterstitial();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new InterstitialAd on each call with the id from setAdId, so that id has to be set
     * first. The listener shows the ad from onAdLoaded, and the other callbacks only log.
     */
    private void showGoogleInterstitial() {

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(mAdId);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked");
            }

            @Override
            public void onAdImpression() {
                Log.e(TAG, "onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad " + errorCode);

                // No-fill and internal errors end the attempt with nothing shown. Other errors try
                // the in-house interstitial when one is cached; else the attempt ends too, so a
                // failing request is not repeated.
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL && errorCode != AdRequest.ERROR_CODE_INTERNAL_ERROR
                        && AZAAdsCacheManager.getInstance().getInterstitial() != null) {
                    showAZAInterstitial();
                }
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "onAdClosed");
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("5EB68D8D5E95DEC3253DB4B5089622FE")
                .addTestDevice("F0752AEC69484A65F81E89BC1978E657")
                .addTestDevice("8F97C84B0822B07D2DC239A95B66B650");
        mInterstitialAd.loadAd(builder.build());
    }

    /**
     * Falls back to Google when nothing is cached. The view's context is cast to Activity, so this
     * view must be created with an Activity context or the cast throws ClassCastException. The
     * show event is recorded before the activity starts.
     */
    private void showAZAInterstitial() {
        AzaAdModel adModel = AZAAdsCacheManager.getInstance().getInterstitial();
        if (adModel == null) {
            showGoogleInterstitial();
            return;
        }
        AZAAdsAnalitycsManager.getInstance().addShowEvent(adModel.id);
        AZAInterstitialActivity.startInterstitialActivity((Activity) getContext(), adModel);
    }

    public void setAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    /**
     * Does nothing: an interstitial appears only through showAd.
     */
    @Override
    protected void refreshAd() {

    }

}
