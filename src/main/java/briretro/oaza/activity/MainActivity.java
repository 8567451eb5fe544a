/*
 * Main screen: a three-page pager (history, current progress, settings) with a page indicator, a
 * title and two icons that step between pages, plus a floating button that slides an add-drink
 * fragment over the pager. Pages are reached by position through getFragmentAtPosition, and
 * refreshViews pushes data changes into the progress and history pages. The billing manager is
 * bound in onResume and released in onPause. Its callbacks run checkPurchase, which turns ads off
 * in the progress and settings pages when "remove_ads" is owned and the "ADS" flag is still true.
 */
package briretro.oaza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.base.BaseActivity;
import briretro.oaza.adapters.CustomizePagerAdapter;
import briretro.oaza.fragments.AddDrinkFragment;
import briretro.oaza.fragments.CurrentProgressFragment;
import briretro.oaza.fragments.DrinkHistoryFragment;
import briretro.oaza.fragments.NotificationEnableFragment;
import briretro.oaza.fragments.ProfileFragment;
import briretro.oaza.fragments.SettingsFragment;
import briretro.oaza.interfaces.AdsViewInterface;
import briretro.oaza.interfaces.FabInterface;
import briretro.oaza.interfaces.RefreshViews;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;
import com.rd.PageIndicatorView;
import com.tapadoo.alerter.Alerter;

import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.utils.AZAPaymentsManager;

import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, FabInterface, BillingProcessor.IBillingHandler {

    /**
     * The three positions match the order in which createPagerAdapter adds the pages.
     */
    private static final int HISTORY_FRAGMENT_POSITION = 0;
    private static final int CURRENT_PROGRESS_FRAGMENT_POSITION = 1;
    private static final int SETTINGS_FRAGMENT_POSITION = 2;
    /**
     * Minimum gap in milliseconds between accepted calls to showFragment.
     */
    private static final long timeOffset = 500L;
    private long lastFabClick;
    private ViewPager mViewPager;
    private PageIndicatorView pageIndicatorView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView title;
    private FloatingActionButton fab;
    /**
     * Created in onCreate; its billing instance is set up in onResume and released in onPause.
     */
    public AZAPaymentsManager paymentsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        leftIcon = findViewById(R.id.main_left_icon);
        rightIcon = findViewById(R.id.main_right_icon);
        title = findViewById(R.id.title);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            showAddDrinkFragment();
        });
        initAndSetUpViewPager();
        paymentsManager = new AZAPaymentsManager();
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        // The flag is set back to true on every creation; checkPurchase clears it again once an
        // owned "remove_ads" product is reported.
        SimpleDataManager.getInstance().saveBoolean("ADS", true);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

    }

    private void showAddDrinkFragment() {
        Fragment addDrinkFragment;
        // On the history page the new drink gets the date selected there; other pages use the
        // no-argument form.
        if (mViewPager.getCurrentItem() == HISTORY_FRAGMENT_POSITION) {
            DrinkHistoryFragment fragment = (DrinkHistoryFragment) getFragmentAtPosition(HISTORY_FRAGMENT_POSITION);
            addDrinkFragment = AddDrinkFragment.newInstance(fragment.selectedDate);
        } else {
            addDrinkFragment = AddDrinkFragment.newInstance();
        }
        showFragment(addDrinkFragment);
    }

    public void showFragment(Fragment fragment) {
        long time = new Date().getTime();
        if (time > (lastFabClick + timeOffset)) {
            // With the last accepted call at 1000 ms, calls before 1501 ms are ignored, so a
            // double tap adds only one overlay.
            lastFabClick = time;
            this.hideFab();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.slide_in_up_fast, R.anim.slide_out_bottom,
                    R.anim.slide_in_bottom, R.anim.slide_out_up_fast);
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            // Unlike commit, this does not throw when the activity has already saved its state;
            // the transaction still runs, but it may be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {

        // Loops over every fragment in the manager, pager pages and overlays alike. An open dialog
        // in a profile or notification fragment is closed first, and that uses up the press.
        // Closing the profile refreshes the progress page, and closing an add-drink overlay
        // refreshes both pages and shows the button.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                if (((ProfileFragment) fragment).closeDialogs()) {
                    return;
                }
                RefreshViews refreshViews = (RefreshViews) getFragmentAtPosition(CURRENT_PROGRESS_FRAGMENT_POSITION);
                refreshViews.onValueChanged();
            } else if (fragment instanceof NotificationEnableFragment) {
                if (((NotificationEnableFragment) fragment).closeDialogs()) {
                    return;
                }
            } else if (fragment instanceof AddDrinkFragment) {
                refreshViews();
                showFab();
            }
        }

        // Overlays hide the button, so it is shown again whenever the progress page is under them.
        if (mViewPager.getCurrentItem() == CURRENT_PROGRESS_FRAGMENT_POSITION) {
            showFab();
        }

        // With no overlay open, back from the history or settings page returns to the progress
        // page; only from the progress page, or with an overlay open, does the normal handling pop
        // or close.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && mViewPager.getCurrentItem() != CURRENT_PROGRESS_FRAGMENT_POSITION) {
            mViewPager.setCurrentItem(CURRENT_PROGRESS_FRAGMENT_POSITION);
        } else {
            super.onBackPressed();
        }
    }


    private void initPageIndicator() {
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        // The count comes from the adapter, three pages here. Jumping to page 1 fires
        // onPageSelected, which needs the listener registered and pageIndicatorView assigned, both
        // done before this line.
        pageIndicatorView.setCount(mViewPager.getAdapter().getCount());
        pageIndicatorView.setSelected(mViewPager.getCurrentItem());
        mViewPager.setCurrentItem(CURRENT_PROGRESS_FRAGMENT_POSITION);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAndSetUpViewPager() {
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(createPagerAdapter());
        // A limit of 3 keeps all three pages alive, so their views stay attached while off screen.
        mViewPager.setOffscreenPageLimit(3);
        // onResume may set the pager up again: the listener is registered once, so each page
        // change counts once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        initPageIndicator();
    }


    private Fragment getFragmentAtPosition(int position) {
        CustomizePagerAdapter adapter = (CustomizePagerAdapter) mViewPager.getAdapter();
        // Returns the adapter's own fragment through getItem; onResume rebuilds the pager when
        // that fragment has no wave view.
        return adapter.getItem(position);
    }

    private CustomizePagerAdapter createPagerAdapter() {
        CustomizePagerAdapter adapter = new CustomizePagerAdapter(getSupportFragmentManager());
        DrinkHistoryFragment drinkHistoryFragment = DrinkHistoryFragment.newInstance(this);
        CurrentProgressFragment currentProgressFragment = CurrentProgressFragment.newInstance();
        SettingsFragment settingsFragment = SettingsFragment.newInstance();
        // The add order fixes the page positions used by the constants above.
        adapter.addFragment(drinkHistoryFragment);
        adapter.addFragment(currentProgressFragment);
        adapter.addFragment(settingsFragment);
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds billing on every resume; its results come back through the IBillingHandler
        // callbacks below.
        paymentsManager.initBillingLate(this, this);

        // Rebuild the pager when the progress fragment has no views
        if (((CurrentProgressFragment) getFragmentAtPosition(CURRENT_PROGRESS_FRAGMENT_POSITION)).getWaveLoadingView() == null) {
            initAndSetUpViewPager();
        }
        // Refreshes the pages on every resume, so they show data changed while the activity was
        // away.
        refreshViews();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are passed on only while a billing processor exists; when it does not handle a
        // result, normal handling runs and the button is shown again.
        if (paymentsManager.getBp() != null) {
            if (!paymentsManager.getBp().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                showFab();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        paymentsManager.releaseBillingInstance();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows the page, and each page sets the title and which of the two step
        // icons show.
        pageIndicatorView.setSelection(position);
        switch (position) {
            case HISTORY_FRAGMENT_POSITION:
                title.setText(getString(R.string.calendar));
                leftIcon.setVisibility(View.GONE);
                rightIcon.setImageDrawable(getDrawable(R.drawable.ic_profile));
                break;
            case CURRENT_PROGRESS_FRAGMENT_POSITION:
                fab.show();
                title.setText(getString(R.string.hydration_percentage));
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageDrawable(getDrawable(R.drawable.ic_calendar));
                rightIcon.setImageDrawable(getDrawable(R.drawable.ic_waves));
                break;
            case SETTINGS_FRAGMENT_POSITION:
                fab.hide();
                title.setText(getString(R.string.settings));
                leftIcon.setImageDrawable(getDrawable(R.drawable.ic_profile));
                rightIcon.setVisibility(View.GONE);
                break;
        }
        // Runs on every page selection, including the jump to the progress page during setup.
        increaseInterstitialCounter();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    private void refreshViews() {
        // Both pages are refreshed only while the progress page has its wave view.
        if (((CurrentProgressFragment) getFragmentAtPosition(CURRENT_PROGRESS_FRAGMENT_POSITION)).getWaveLoadingView() != null) {
            RefreshViews refreshViews = (RefreshViews) getFragmentAtPosition(CURRENT_PROGRESS_FRAGMENT_POSITION);
            refreshViews.onValueChanged();
            refreshViews = (RefreshViews) getFragmentAtPosition(HISTORY_FRAGMENT_POSITION);
            refreshViews.onValueChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left_icon:
                // Each icon steps one page with animation, kept within positions 0 to 2.
                if (mViewPager.getCurrentItem() > HISTORY_FRAGMENT_POSITION) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.main_right_icon:
                if (mViewPager.getCurrentItem() < SETTINGS_FRAGMENT_POSITION) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
                break;

        }
    }

    @Override
    public void showFab() {
        fab.show();
    }

    @Override
    public void hideFab() {
        fab.hide();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (checkPurchase(productId)) {
            // Posting with zero delay runs onBackPressed after this callback returns, on the
            // current thread's looper.
            new Handler().postDelayed(this::onBackPressed, 0L);
            showAlert(getString(R.string.payment_complete_title), getString(R.string.payment_complete_desc), true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        setAdsFromList();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        showAlert(getString(R.string.payment_rejected_title), getString(R.string.payment_rejected_desc), false);
    }

    @Override
    public void onBillingInitialized() {
        setAdsFromList();
    }

    private void setAdsFromList() {
        // Stops at the first product that turns ads off.
        List<String> list = paymentsManager.getBp().listOwnedProducts();
        for (String productId : list) {
            if (checkPurchase(productId)) {
                break;
            }
        }
    }

    private boolean checkPurchase(String productId) {
        // Acts only while the flag is true, so a repeated report of the same purchase returns
        // false and disables nothing twice.
        if (SimpleDataManager.getInstance().getBoolean("ADS", true)) {
            if (productId.equals("remove_ads")) {
                ((AdsViewInterface) getFragmentAtPosition(CURRENT_PROGRESS_FRAGMENT_POSITION)).onAdsDisable();
                ((AdsViewInterface) getFragmentAtPosition(SETTINGS_FRAGMENT_POSITION)).onAdsDisable();
                SimpleDataManager.getInstance().saveBoolean("ADS", false);
                return true;
            }
        }
        return false;
    }


    /**
     * success picks the success background color, otherwise the error background is used.
     */
    private void showAlert(String title, String text, boolean success) {
        Alerter.create(this)
                .setTitle(title)
                .setText(text)
                .setBackgroundColorRes(success ? R.color.alerter_default_success_background : R.color.alert_default_error_background)
                .hideIcon()
                .show();
    }
}
