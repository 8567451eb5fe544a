/*
 * Runs the first-launch setup wizard. Three pager pages (gender, weight, sleep time) each fill one
 * shared User through the UserBuilder interface, and a full-screen dialog then asks about
 * notifications. Swiping is blocked, so pages change only through the next and back buttons; next
 * validates the current page's builder before copying its input into user and advancing. After the
 * dialog choice the profile is stored, an alarm is set if notifications were chosen, the
 * first-start flag is cleared and MainActivity replaces this activity.
 */
package briretro.oaza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.adapters.CustomizePagerAdapter;
import briretro.oaza.fragments.GenderChooseFragment;
import briretro.oaza.fragments.SleepTimeFragment;
import briretro.oaza.fragments.WeightChooseFragment;
import briretro.oaza.interfaces.UserBuilder;
import briretro.oaza.model.User;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.Date;

public class FirstStartActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Minimum gap in milliseconds between accepted taps on the two dialog buttons.
     */
    private static final long timeOffset = 500L;
    private ViewPager mViewPager;
    private ImageView dropStep2;
    private ImageView dropStep3;
    private TextView backButton;
    /**
     * Point at the pager pages; onRestoreInstanceState replaces them after recreation.
     */
    private UserBuilder genderUserBuilder;
    private UserBuilder sleepTimeUserBuilder;
    private UserBuilder weightUserBuilder;
    private long lastClick;
    /**
     * Collects the answers across pages and exists only in memory until
     * createUserAndStartMainActivity stores it; a recreated activity starts with a new, empty
     * User.
     */
    private User user = new User();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        initAndSetUpViewPager();
        dropStep2 = findViewById(R.id.drop_2);
        dropStep3 = findViewById(R.id.drop_3);
        backButton = findViewById(R.id.back_button);
        findViewById(R.id.next_button).setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAndSetUpViewPager() {
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(createPagerAdapter());
        // A limit of 3 keeps all pages alive, so input on a page stays when the wizard moves away
        // and back.
        mViewPager.setOffscreenPageLimit(3);
        // onTouch consumes every touch, which stops swiping between pages.
        mViewPager.setOnTouchListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private CustomizePagerAdapter createPagerAdapter() {
        CustomizePagerAdapter adapter = new CustomizePagerAdapter(getSupportFragmentManager());
        GenderChooseFragment genderFragment = GenderChooseFragment.newInstance();
        SleepTimeFragment sleepTimeFragment = SleepTimeFragment.newInstance();
        WeightChooseFragment weightFragment = WeightChooseFragment.newInstance();
        genderUserBuilder = genderFragment;
        sleepTimeUserBuilder = sleepTimeFragment;
        weightUserBuilder = weightFragment;
        // The add order fixes the page indices: 0 gender, 1 weight, 2 sleep time, as onClick and
        // onRestoreInstanceState expect. The weight page is created after the sleep-time page but
        // added before it.
        adapter.addFragment(genderFragment);
        adapter.addFragment(weightFragment);
        adapter.addFragment(sleepTimeFragment);
        return adapter;
    }

    /**
     * A recreated activity's pager shows the pages restored with it, not the ones
     * createPagerAdapter made, so the builders follow the restored pages.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PagerAdapter adapter = mViewPager.getAdapter();
        genderUserBuilder = (UserBuilder) adapter.instantiateItem(mViewPager, 0);
        weightUserBuilder = (UserBuilder) adapter.instantiateItem(mViewPager, 1);
        sleepTimeUserBuilder = (UserBuilder) adapter.instantiateItem(mViewPager, 2);
    }

    @Override
    public void onClick(View v) {
        // Any exception while handling a tap is printed and the activity is recreated, which
        // discards the answers gathered in user.
        try {
            switch (v.getId()) {
                case R.id.next_button:
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            // A failed validation leaves the wizard on the same page and copies
                            // nothing into user.
                            if (genderUserBuilder.validate()) {
                                genderUserBuilder.updateUser(user);
                                mViewPager.setCurrentItem(1);
                            }
                            break;
                        case 1:
                            if (weightUserBuilder.validate()) {
                                weightUserBuilder.updateUser(user);
                                mViewPager.setCurrentItem(2);
                            }
                            break;
                        case 2:
                            if (sleepTimeUserBuilder.validate()) {
                                sleepTimeUserBuilder.updateUser(user);
                                // The last page opens the notification dialog instead of
                                // advancing.
                                showNotificationDialog();
                            }
                            break;
                    }
                    break;
                case R.id.back_button:
                    // Moves one page back; onPageSelected hides this button when page 0 is
                    // selected.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    break;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            recreate();
        }
    }

    private void showNotificationDialog() {
        runOnUiThread(() -> {
            // The dialog uses a full-screen theme, so the choice covers the whole wizard.
            Dialog dialog = new Dialog(this, R.style.AppTheme_FullScreen);
            dialog.setContentView(R.layout.fragment_notification);
            TextView notNow = dialog.findViewById(R.id.not_now_button);
            Button setNotification = dialog.findViewById(R.id.set_notification);
            setNotification.setOnClickListener(v -> {
                long time = new Date().getTime();
                // Both buttons share lastClick, so with an accepted tap at 1000 ms any tap on
                // either button before 1501 ms is ignored and the profile is created once.
                if (time > (lastClick + timeOffset)) {
                    lastClick = time;
                    user.setNotification(true);
                    dialog.dismiss();
                    createUserAndStartMainActivity();
                }
            });
            notNow.setOnClickListener(v -> {
                long time = new Date().getTime();
                if (time > (lastClick + timeOffset)) {
                    lastClick = time;
                    user.setNotification(false);
                    dialog.dismiss();
                    createUserAndStartMainActivity();
                }
            });
            dialog.show();
        });
    }

    @Override
    public void onBackPressed() {

        // When an open dialog of the sleep-time page is closed, closeDialogs returns true and the
        // back press is used up without changing the page.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SleepTimeFragment) {
                if (((SleepTimeFragment) fragment).closeDialogs()) {
                    return;
                }
            }
        }

        // Back steps to the previous page; only on page 0 does it leave the wizard.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    private void createUserAndStartMainActivity() {
        // Order: the profile is stored before the alarm is set, and the flag is cleared before
        // MainActivity starts.
        DatabaseManager.createUserProfile(user);
        if (user.isNotification()) {
            AlarmBroadcastReceiver.setAlarmManager(this);
        }
        // SplashActivity reads this key with a default of true, so clearing it sends later
        // launches straight to MainActivity.
        SimpleDataManager.getInstance().saveBoolean(Consts.FIRST_START_KEY, false);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        // Finishing removes the wizard, so back from MainActivity does not return to it.
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the pager, so it never sees a swipe gesture.
        return true;
    }

    @Override
    public void onPageSelected(int position) {

        // Page 1 fills drop 2 and empties drop 3, so going back from page 2 to 1 empties drop 3
        // again; page 0 empties drop 2.
        switch (position) {
            case 0:
                dropStep2.setImageDrawable(getDrawable(R.drawable.ic_drop_2));
                backButton.setVisibility(View.INVISIBLE);
                break;
            case 1:
                dropStep2.setImageDrawable(getDrawable(R.drawable.ic_drop_2_full));
                dropStep3.setImageDrawable(getDrawable(R.drawable.ic_drop_3));
                backButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                dropStep3.setImageDrawable(getDrawable(R.drawable.ic_drop_3_full));
                backButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
