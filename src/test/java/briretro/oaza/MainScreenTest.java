/*
 * Exercises the main activity and the screens it opens under Robolectric, on a 400 by 1200 dp
 * screen from a fresh install. start stores a profile if there is none, builds a visible
 * MainActivity and runs pending work; the helpers then find fragments by type, views inside them
 * and shown texts, and click views and advance the main looper by one second. Taps the screens
 * would treat as double taps are spaced by a real 510 ms sleep. The tests cover page changes,
 * adding, editing and deleting drinks, the history calendar, the details screen, settings, ads and
 * the purchase that removes them.
 */
package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import briretro.oaza.activity.DetailsActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.fragments.AchievementFragment;
import briretro.oaza.fragments.AddDrinkFragment;
import briretro.oaza.fragments.AdsFragment;
import briretro.oaza.fragments.CurrentProgressFragment;
import briretro.oaza.fragments.DrinkHistoryFragment;
import briretro.oaza.fragments.NotificationEnableFragment;
import briretro.oaza.fragments.ProfileFragment;
import briretro.oaza.fragments.SettingsFragment;
import briretro.oaza.model.drinks.DayDrink;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import com.google.android.gms.ads.AdView;
import com.rd.PageIndicatorView;
import com.shrikanthravi.collapsiblecalendarview.data.Day;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;

import eu.briretro.azautilsandroid.SimpleDataManager;
import eu.briretro.azautilsandroid.ads.AZABanner;
import eu.briretro.azautilsandroid.ads.AZABaseAdView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainScreenTest extends AppTest {

    /**
     * Set by start; every helper that reads it needs start to have run first.
     */
    private MainActivity activity;

    private MainActivity start() {
        // A test that stored its own profile before start keeps it.
        if (DatabaseManager.getUser() == null) {
            createUser();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    /** Runs posted work and lets time pass beyond the screens' 500 ms double-tap guards. */
    static void idle() {
        // idleFor moves the looper's clock one second ahead and runs every task due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // The first attached fragment of that type, or null; tests use null to check that a screen
        // has closed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private <T extends View> T view(Class<? extends Fragment> type, int id) {
        return fragment(type).getView().findViewById(id);
    }

    /** Screens ignore a second tap within 500 ms of wall-clock time. */
    static void waitOutDoubleTapGuard() {
        // The guard goes by wall-clock time, which the looper's simulated time does not move, so a
        // real sleep just over 500 ms is needed.
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of going on unguarded.
            throw new AssertionError(e);
        }
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The shown text view with that text, depth first. */
    private static View findText(View view, String text) {
        // Only shown views count, so hidden views with the same text are passed over.
        if (view instanceof TextView && text(view).equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean shows(String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    private RecyclerView historyList() {
        return fragment(DrinkHistoryFragment.class).getView().findViewById(R.id.drink_rv);
    }

    @Test
    public void mainScreenOpensOnProgressAndMovesBetweenPages() {
        start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        PageIndicatorView dots = activity.findViewById(R.id.pageIndicatorView);
        TextView title = activity.findViewById(R.id.title);
        // The pager starts on the middle of three pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getCount());
        assertEquals(activity.getString(R.string.hydration_percentage), text(title));
        assertEquals(" Alice", text(view(CurrentProgressFragment.class, R.id.name_text)));
        assertEquals(" " + Formatter.getCurrentDate(), text(view(CurrentProgressFragment.class, R.id.today_date)));
        // 2300 ml is the goal for createUser's 70 kg profile.
        assertEquals("2300 ml", text(view(CurrentProgressFragment.class, R.id.goal_value)));
        assertEquals("0 %", text(view(CurrentProgressFragment.class, R.id.progress_text)));

        click(R.id.main_left_icon);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, dots.getSelection());
        assertEquals(activity.getString(R.string.calendar), text(title));
        // A second tap on the first page stays on page 0, and back from page 0 returns to page 1.
        click(R.id.main_left_icon);
        assertEquals(0, pager.getCurrentItem());

        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        click(R.id.main_right_icon);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.settings), text(title));
        // On the last page the right icon is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.main_right_icon).getVisibility());
    }

    @Test
    public void addsADrinkThroughTheFab() {
        start();
        click(R.id.fab);
        AddDrinkFragment add = fragment(AddDrinkFragment.class);
        add.getView().findViewById(R.id.add_250).performClick();
        // 250 plus one step minus two steps gives 240, so each step is 10 ml.
        add.getView().findViewById(R.id.plus).performClick();
        add.getView().findViewById(R.id.minus).performClick();
        add.getView().findViewById(R.id.minus).performClick();
        assertEquals("240 ml", text(add.getView().findViewById(R.id.drink_value)));
        RecyclerView types = add.getView().findViewById(R.id.recycler_types);
        // Lets the type list lay out before its items are counted and its third child tapped.
        idle();
        assertEquals(6, types.getAdapter().getItemCount());
        types.getChildAt(2).performClick();
        // Read just before adding, to match the hour the drink is stored with.
        String hour = Formatter.getCurrentHour();
        add.getView().findViewById(R.id.add_button).performClick();
        idle();

        assertNull(fragment(AddDrinkFragment.class));
        Hydration drink = DatabaseManager.getTodayDayDrink().getHydrations().get(0);
        assertEquals(Consts.DRINKS.TEA, drink.getDrinkType());
        assertEquals(240, drink.getVol());
        assertEquals(hour, drink.getHours());
        assertEquals("240 ml", text(view(CurrentProgressFragment.class, R.id.drink_day_value)));
        // 240 of 2300 ml is 10.4 %, shown as 10 %.
        assertEquals("10 %", text(view(CurrentProgressFragment.class, R.id.progress_text)));
        assertEquals(1, historyList().getAdapter().getItemCount());
    }

    @Test
    public void amountNeverDropsBelowZeroAndZeroAddsNothing() {
        start();
        click(R.id.fab);
        View add = fragment(AddDrinkFragment.class).getView();
        add.findViewById(R.id.add_50).performClick();
        // After clear, minus keeps the amount at 0; adding 0 ml leaves the sheet open and stores
        // no day.
        add.findViewById(R.id.clear).performClick();
        add.findViewById(R.id.minus).performClick();
        assertEquals("0 ml", text(add.findViewById(R.id.drink_value)));
        add.findViewById(R.id.add_button).performClick();
        idle();
        assertNotNull(fragment(AddDrinkFragment.class));
        assertNull(DatabaseManager.getTodayDayDrink());
    }

    @Test
    public void historyMarksPastDaysAndListsTheChosenDay() {
        // Yesterday, which can fall in the previous month.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        createUser();
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.WATER, "8:30", 300), Formatter.getDay(past.getTime()));
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.MILK, "9:00", 100));
        start();
        click(R.id.main_left_icon);
        CollapsibleCalendar calendar = view(DrinkHistoryFragment.class, R.id.expandable_calendar);
        assertEquals(1, calendar.getDaysEventList().size());
        Day day = Formatter.getCallendarDay(past.getTime());
        assertEquals(Formatter.getDate(day), Formatter.getKeyDate(Formatter.getDay(calendar.getDaysEventList().get(0))));
        // Only when yesterday is in another month than today is this extra tap made before the day
        // number is searched among the shown texts.
        if (past.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        }
        // The first shown text equal to yesterday's day number is taken as that day.
        findText(calendar, String.valueOf(past.get(Calendar.DAY_OF_MONTH))).performClick();
        idle();
        assertEquals(1, historyList().getAdapter().getItemCount());
        assertEquals("300 ml", text(view(DrinkHistoryFragment.class, R.id.allDay)));
        View item = historyList().getChildAt(0);
        assertEquals("8:30", text(item.findViewById(R.id.drink_time)));
        assertEquals(activity.getString(R.string.water), text(item.findViewById(R.id.drink_type)));

        // Without the wait the fab tap would fall within 500 ms of the day tap and be ignored.
        waitOutDoubleTapGuard();
        click(R.id.fab);
        // The title names the chosen day, and the drink is added to that day: 300 + 50 = 350 ml.
        assertEquals(activity.getString(R.string.add_drink_on) + " : " + Formatter.getDate(day),
                text(view(AddDrinkFragment.class, R.id.add_title)));
        fragment(AddDrinkFragment.class).getView().findViewById(R.id.add_50).performClick();
        fragment(AddDrinkFragment.class).getView().findViewById(R.id.add_button).performClick();
        idle();
        assertEquals(350, DatabaseManager.getDayDrink(Formatter.getDate(day)).getDayDrinkValue());
        assertEquals(2, historyList().getAdapter().getItemCount());
    }

    @Test
    public void editsAndDeletesAListedDrink() {
        createUser();
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.WATER, "9:15", 200));
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.JUICE, "10:00", 300));
        start();
        click(R.id.main_left_icon);
        // The second row is the 300 ml juice; one plus step makes it 310, so the day holds 200 +
        // 310 = 510 ml.
        historyList().getChildAt(1).performClick();
        idle();
        View edit = fragment(AddDrinkFragment.class).getView();
        assertEquals(activity.getString(R.string.edit_drink), text(edit.findViewById(R.id.add_title)));
        assertEquals("300 ml", text(edit.findViewById(R.id.drink_value)));
        edit.findViewById(R.id.plus).performClick();
        edit.findViewById(R.id.add_button).performClick();
        idle();
        DayDrink today = DatabaseManager.getTodayDayDrink();
        // The edit keeps the drink's type, time and place in the list.
        assertEquals(Consts.DRINKS.JUICE, today.getHydrations().get(1).getDrinkType());
        assertEquals("10:00", today.getHydrations().get(1).getHours());
        assertEquals(510, today.getDayDrinkValue());

        waitOutDoubleTapGuard();
        historyList().getChildAt(0).performClick();
        idle();
        fragment(AddDrinkFragment.class).getView().findViewById(R.id.delete).performClick();
        idle();
        // Deleting the 200 ml row leaves 310 ml; deleting the last one removes the day, so
        // getTodayDayDrink gives null and the list shows its empty text.
        assertEquals(310, DatabaseManager.getTodayDayDrink().getDayDrinkValue());
        assertEquals(1, historyList().getAdapter().getItemCount());
        waitOutDoubleTapGuard();
        historyList().getChildAt(0).performClick();
        idle();
        fragment(AddDrinkFragment.class).getView().findViewById(R.id.delete).performClick();
        idle();
        assertNull(DatabaseManager.getTodayDayDrink());
        assertEquals(activity.getString(R.string.hydration_empty_msg), text(view(DrinkHistoryFragment.class, R.id.drink_list_empty)));
    }

    @Test
    public void detailsScreenListsTodayAndAddsThroughItsFab() {
        start();
        // The tap only records an intent; the test builds DetailsActivity from it itself.
        view(CurrentProgressFragment.class, R.id.waveLoadingView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible().get();
        idle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_empty).getVisibility());
        assertEquals(activity.getString(R.string.hydration_empty_msg), text(details.findViewById(R.id.drink_list_empty)));

        details.findViewById(R.id.fab).performClick();
        idle();
        details.findViewById(R.id.add_150).performClick();
        details.findViewById(R.id.add_button).performClick();
        idle();
        // The 150 ml button on the details screen's own sheet is stored for today.
        assertEquals(150, DatabaseManager.getTodayDayDrinksValue());
        assertEquals(View.GONE, details.findViewById(R.id.image_empty).getVisibility());
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.drink_rv)).getAdapter().getItemCount());
        details.findViewById(R.id.close_activity).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void settingsOpenTheirScreensShareAndRate() {
        start();
        click(R.id.main_right_icon);
        click(R.id.main_right_icon);
        Class<?>[] screens = {ProfileFragment.class, NotificationEnableFragment.class, AdsFragment.class, AchievementFragment.class};
        int[] items = {R.id.profile, R.id.notification, R.id.ads, R.id.achievement};
        // Item i opens screen i, and back closes it again; the wait keeps each tap outside the
        // guard.
        for (int i = 0; i < items.length; i++) {
            waitOutDoubleTapGuard();
            view(SettingsFragment.class, items[i]).performClick();
            idle();
            assertNotNull("screen " + i, fragment(screens[i].asSubclass(Fragment.class)));
            activity.onBackPressed();
            idle();
            assertNull(fragment(screens[i].asSubclass(Fragment.class)));
        }

        view(SettingsFragment.class, R.id.share).performClick();
        // Share shows a dialog straight away.
        Dialog resolution = ShadowDialog.getLatestDialog();
        assertTrue(resolution != null && resolution.isShowing());

        view(SettingsFragment.class, R.id.rating).performClick();
        // Rating first asks for the market URI; after a browser is registered for the web URL and
        // checkActivities(true) makes unresolved intents fail, the same tap falls back to the web
        // page.
        assertEquals("market://details?id=briretro.oaza", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=briretro.oaza"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        view(SettingsFragment.class, R.id.rating).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showsBannerAndAnInterstitialOnEverySeventhPageChange() {
        start();
        // The banner is the first child of frame_banner, with the Google AdView somewhere inside
        // it.
        AZABanner banner = (AZABanner) ((ViewGroup) view(CurrentProgressFragment.class, R.id.frame_banner)).getChildAt(0);
        AdView google = find(banner, AdView.class);
        assertEquals(activity.getString(R.string.ad_banner_main_id), google.getAdUnitId());
        assertTrue(google.isShown());
        // The profile's gender and age go into the ad user params as text.
        assertEquals("man", AZABaseAdView.getUserParams().get("gender"));
        assertEquals(String.valueOf(DatabaseManager.getUser().getAge()), AZABaseAdView.getUserParams().get("age"));
        assertTrue(AZABaseAdView.getUserParams().containsKey("country"));
        assertTrue(AZABaseAdView.getUserParams().containsKey("language"));

        // Alternating left and right moves between pages 1 and 0, so each click is one page
        // change; the first interstitial must come within 7 changes.
        int changes = 0;
        while (ShadowDialog.getLatestDialog() == null) {
            click(changes % 2 == 0 ? R.id.main_left_icon : R.id.main_right_icon);
            changes++;
        }
        assertTrue("first ad after " + changes, changes <= 7);
        ShadowDialog.getLatestDialog().dismiss();
        // reset clears the latest dialog, so the loop below sees exactly which change brings the
        // next one.
        ShadowDialog.reset();
        for (int i = 1; i <= 7; i++) {
            click(changes++ % 2 == 0 ? R.id.main_left_icon : R.id.main_right_icon);
            // Only the 7th change after an interstitial shows a new one.
            assertEquals("change " + i, i == 7, ShadowDialog.getLatestDialog() != null);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void removeAdsStaysUnpaidUntilBillingReportsThePurchase() {
        start();
        click(R.id.main_right_icon);
        view(SettingsFragment.class, R.id.ads).performClick();
        idle();
        assertEquals(activity.getString(R.string.ads_disable), text(view(AdsFragment.class, R.id.ads_text)));
        Switch adsSwitch = view(AdsFragment.class, R.id.ads_switch);
        adsSwitch.setChecked(false);
        idle();
        // Switching off snaps back on, and the ADS flag stays true until billing reports a
        // purchase.
        assertTrue(adsSwitch.isChecked());
        assertTrue(SimpleDataManager.getInstance().getBoolean("ADS", true));

        // A billing error shows the rejected message and changes nothing else.
        activity.onBillingError(1, null);
        idle();
        assertTrue(shows(activity.getString(R.string.payment_rejected_title)));

        // Buying the ads product clears the ADS flag, shows the complete message, hides the
        // Settings item and empties the shown banner.
        activity.onProductPurchased(Consts.ADS_PRODUCT_ID, null);
        idle();
        assertFalse(SimpleDataManager.getInstance().getBoolean("ADS", true));
        assertTrue(shows(activity.getString(R.string.payment_complete_title)));
        assertEquals(View.GONE, view(SettingsFragment.class, R.id.ads).getVisibility());
        ViewGroup banner = (ViewGroup) ((ViewGroup) view(CurrentProgressFragment.class, R.id.frame_banner)).getChildAt(0);
        assertEquals(0, banner.getChildCount());
        // A banner made while ads are off stays empty, also when its window gains focus.
        AZABanner offBanner = new AZABanner(activity);
        offBanner.onWindowFocusChanged(true);
        // Sixteen seconds of looper time run any delayed loading the banner may have posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, offBanner.getChildCount());
        ShadowDialog.reset();
        // Eight page changes, more than the seven that trigger an interstitial while ads are on,
        // show none now.
        for (int i = 0; i < 8; i++) {
            click(i % 2 == 0 ? R.id.main_left_icon : R.id.main_right_icon);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
