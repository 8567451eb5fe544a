package eu.briretro.azautilsandroid.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad views. User parameters added here go with the next ad request: they are kept in
 * one map that AZAAdsApiManager reads when it builds a request.
 */
public abstract class AZABaseAdView extends FrameLayout {

    private static final Map<String, String> sUserParams = new HashMap<>();

    public AZABaseAdView(Context context) {
        super(context);
    }

    public AZABaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AZABaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Asks for a new ad.
     */
    protected abstract void refreshAd();

    /**
     * Values are sent as text, so numbers and enums are stored through String.valueOf.
     */
    public void addUserParams(String key, Object value) {
        sUserParams.put(key, String.valueOf(value));
    }

    public void addUserParamsWithApiRefresh(String key, Object value) {
        addUserParams(key, value);
        refreshAd();
    }

    public static Map<String, String> getUserParams() {
        return sUserParams;
    }
}
