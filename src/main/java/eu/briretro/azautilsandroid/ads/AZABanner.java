/*
 * Shows a banner ad that is either an in-house campaign or a Google AdView, switching between them
 * inside one inflated layout. Construction checks the shared "ADS" flag, and when it is on,
 * inflates the layout and starts a campaign request at once. The request result is handled on the
 * main thread. With no campaigns it leads to the Google banner, and with campaigns it leads to the
 * cached in-house banner; each path can fall back to the other. Window focus arms one delayed
 * request, and losing focus or detaching cancels it.
 */
package eu.briretro.azautilsandroid.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import eu.briretro.azautilsandroid.R;
import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.ads.model.AzaAdModel;
import eu.briretro.azautilsandroid.ads.model.Campaign;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsAnalitycsManager;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsApiManager;
import eu.briretro.azautilsandroid.ads.utils.AZAAdsCacheManager;
import eu.briretro.azautilsandroid.utils.Utils;

import java.util.List;

public class AZABanner extends AZABaseAdView {

    private final String TAG = AZABanner.class.getSimpleName();

    private RelativeLayout mContainer;
    private WebView mWebView;

    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Delay for the focus-armed refresh; setTimer multiplies it by 1000, so 15 becomes 15000 ms.
     */
    private final long mRefreshDelay = 15; //seconds
    private ImageView mAZABanner;
    private AdView mGoogleBanner;
    /**
     * Counts retries after a failed campaign request. It is only ever raised, so once one retry
     * has happened, every later error goes straight to the Google banner.
     */
    private int mRequestCounter = 0;
    private String mAdId = null;

    public AZABanner(Context context) {
        super(context);
        // With ads switched off (the flag defaults to on), construction stops before inflating and
        // leaves every view field null; getAds then returns early.
        if (!SimpleDataManager.getInstance().getBoolean("ADS", true)) return;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public AZABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!SimpleDataManager.getInstance().getBoolean("ADS", true)) return;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public AZABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!SimpleDataManager.getInstance().getBoolean("ADS", true)) return;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        View view = mInflater.inflate(R.layout.view_azabanner, this, true);
        initView(view);
        getAds();
    }

    private void getAds() {
        // Nothing was inflated while ads are off, so there is nothing to fetch for.
        if (mContainer == null) return;
        // Both callbacks repost to the main looper because they change view visibility and load
        // content. A non-empty list does not choose the ad shown; setAZABanner reads the banner
        // from the cache.
        AZAAdsApiManager.getInstance().getAdsWithParams(getContext(), new AZAAdsApiManager.GetAdsWithParamsListener() {
            @Override
            public void onAds(final List<Campaign> campaignList) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (campaignList == null || campaignList.size() == 0) {
                            setGoogleBanner();
                        } else {
                            setAZABanner();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: on the first error the counter is 0, so the request is repeated
                        // and the counter becomes 1; a second error shows the Google banner.
                        if (mRequestCounter < 1) {
                            getAds();
                            mRequestCounter++;
                        } else {
                            setGoogleBanner();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void refreshAd() {
        getAds();
    }

    /**
     * Keeps at most one pending refresh: earlier callbacks are cleared before a single getAds is
     * posted 15000 ms later. The runnable does not re-arm the timer, so a further refresh needs
     * another call, such as the next focus gain.
     */
    private void setTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAds();
            }
        }, mRefreshDelay * 1000);
    }

    private void initView(View view) {
        mAZABanner = view.findViewById(R.id.azaBanner);
        mContainer = view.findViewById(R.id.container);
        mWebView = view.findViewById(R.id.azaWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Initial scale 1 with overview mode and wide viewport zooms a wide page out to the view
        // width. JavaScript and gesture-free media playback let scripted or video creatives run.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    private void setGoogleBanner() {
        initGoogleBanner();
        mAZABanner.setVisibility(GONE);
        mGoogleBanner.setVisibility(VISIBLE);
        loadGoogleAd();
    }

    /**
     * Creates the AdView lazily, once, and adds it to the container at full width; later calls
     * reuse it. The ad unit id is applied only when one is known and none is set yet, so an id
     * passed to setAdID after that point has no effect.
     */
    private void initGoogleBanner() {
        if (mGoogleBanner == null) {
            mGoogleBanner = new AdView(getContext());
            mGoogleBanner.setAdSize(AdSize.SMART_BANNER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mGoogleBanner, layoutParams);
        }
        if (mAdId != null && mGoogleBanner.getAdUnitId() == null) mGoogleBanner.setAdUnitId(mAdId);
    }

    /**
     * Hides both in-house views before loading so that only the Google banner shows. Each call
     * builds a fresh request and replaces the previous listener.
     */
    private void loadGoogleAd() {
        initGoogleBanner();
        mAZABanner.setVisibility(GONE);
        mWebView.setVisibility(GONE);
        mGoogleBanner.setVisibility(VISIBLE);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("F0752AEC69484A65F81E89BC1978E657")
                .addTestDevice("1E9A594A333E7DDF6D4FB9BFEA68BE5B")
                .addTestDevice("8F97C84B0822B07D2DC239A95B66B650")
                .addTestDevice("7FBAA94E6EC0DB940FD63DE7C12CDCE2");
        mGoogleBanner.loadAd(builder.build());
        mGoogleBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // No-fill and internal errors leave the Google banner in place. Any other error
                // tries the in-house banner when one is cached; else the Google banner stays too,
                // so a failing request is not repeated.
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL && errorCode != AdRequest.ERROR_CODE_INTERNAL_ERROR
                        && AZAAdsCacheManager.getInstance().getBanner() != null) {
                    setAZABanner();
                }
            }
        });
    }

    /**
     * Falls back to the Google banner when nothing is cached. The cached type picks the view: html
     * is loaded as data and url by address, both in the WebView, while plain shows the image view
     * on the model's background color, which Color.parseColor must parse or it throws. Any other
     * type leaves an empty WebView visible. A show event is recorded whatever the type.
     */
    private void setAZABanner() {
        if (mGoogleBanner != null) mGoogleBanner.setVisibility(GONE);
        mAZABanner.setVisibility(VISIBLE);
        AzaAdModel adModel = AZAAdsCacheManager.getInstance().getBanner();
        if (adModel == null) {
            loadGoogleAd();
            return;
        }
        mAZABanner.setVisibility(GONE);
        mWebView.setVisibility(VISIBLE);
        if (adModel.type.equals("html")) {
            mWebView.loadData(adModel.content, "text/html; charset=UTF-8", null);
        } else if (adModel.type.equals("url")) {
            mWebView.loadUrl(adModel.content);
        } else if (adModel.type.equals("plain")) {
            mWebView.setVisibility(GONE);
            mAZABanner.setVisibility(VISIBLE);
            Utils.loadImage(mAZABanner, adModel.imgUrl);
            mContainer.setBackgroundColor(Color.parseColor(adModel.backgroundColor));
        }
        AZAAdsAnalitycsManager.getInstance().addShowEvent(adModel.id);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus gain arms the refresh. Focus loss clears any pending refresh, so no request runs
        // while the window lacks focus.
        if (hasWindowFocus) {
            setTimer();
        } else {
            if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached banner drops its pending refresh; the next focus gain sets it again.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Takes effect only if it is called before the Google banner first receives an ad unit id.
     */
    public void setAdID(String adID) {
        mAdId = adID;
    }

}
