package eu.briretro.azautilsandroid.utils;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Holds the BillingProcessor while an activity is in the foreground: created on demand by
 * initBillingLate and dropped by releaseBillingInstance.
 */
public class AZAPaymentsManager {

    private BillingProcessor bp;

    /**
     * Creates and binds the processor unless one exists. No licence key is given, so purchases are
     * not signature-checked.
     */
    public void initBillingLate(Activity activity, BillingProcessor.IBillingHandler handler) {
        if (bp == null) {
            bp = new BillingProcessor(activity, null, handler);
        }
    }

    public BillingProcessor getBp() {
        return bp;
    }

    public void releaseBillingInstance() {
        if (bp != null) {
            bp.release();
            bp = null;
        }
    }
}
