/*
 * Drives the achievements overlay of the main screen under Robolectric, each test starting from
 * AppTest's fresh install. Drinks are stored through drinkDaysAgo or DatabaseManager, open builds
 * the main activity, taps a view and returns the overlay fragment's view, and the checks read
 * texts, the resource ids behind row icons, view alpha and the flags kept by SimpleDataManager.
 * The first test leaves every goal unreached; the second reaches all three, then opens the overlay
 * again from Settings.
 */
package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.activity.MainActivity;
import briretro.oaza.fragments.AchievementFragment;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The achievements overlay over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends AppTest {

    /**
     * Counts back whole days from now, so days 2 is the day before yesterday; Formatter.getDay
     * turns the date into the day under which the drink is stored, and vol is in ml.
     */
    private static void drinkDaysAgo(int days, int vol) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.WATER, "10:00", vol), Formatter.getDay(calendar.getTime()));
    }

    /** Starts the main screen, taps the view with this id and returns the achievements view. */
    private static View open(int viewId) {
        // setup runs the activity through create, start and resume, and each call builds a new
        // activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(viewId).performClick();
        // Runs posted work so the fragment transaction has finished before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        AchievementFragment fragment = (AchievementFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return fragment.getView();
    }

    private static int icon(ViewGroup row, int index) {
        // Icons are compared by the resource id their drawable was created from, which
        // Robolectric's drawable shadow records.
        return shadowOf(((ImageView) row.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void goalViewOpensAchievementsWithLitresDrunk() {
        createUser();
        // 8000 ml two days ago plus 4300 ml today make 12300 ml, shown as 12.3; two days with
        // drinks fill two glasses and leave the third empty.
        drinkDaysAgo(2, 8000);
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.TEA, "9:00", 4300));

        View view = open(R.id.goal_view);
        assertTrue(text(view, R.id.achievement_2_progress).contains("12.3"));
        ViewGroup glasses = view.findViewById(R.id.calendar);
        assertEquals(R.drawable.ic_glass_full, icon(glasses, 0));
        assertEquals(R.drawable.ic_glass_full, icon(glasses, 1));
        assertEquals(R.drawable.ic_glass_empty, icon(glasses, 2));
        assertEquals(0.6f, view.findViewById(R.id.motivation_star_image).getAlpha(), 0.001f);
        // 12.3 litres leave this flag unset, while the 42 litres of the next test set it.
        assertEquals(false, SimpleDataManager.getInstance().getBoolean("drunkFluidsAchiv", false));
    }

    @Test
    public void reachedGoalsStoreTheirFlagsAndLaterShowComplete() {
        createUser();
        // 42 days with drinks (6 weeks), the first row 42 days ago, 42 litres in all.
        for (int days = 42; days > 0; days--) {
            drinkDaysAgo(days, 1000);
        }
        View first = open(R.id.goal_view);
        SimpleDataManager data = SimpleDataManager.getInstance();
        // The first opening is what stores the three flags.
        assertTrue(data.getBoolean("daysFromStartAchiv", false));
        assertTrue(data.getBoolean("drunkFluidsAchiv", false));
        assertTrue(data.getBoolean("daysWithFluidAchiv", false));
        assertEquals(1f, first.findViewById(R.id.days_medal_image).getAlpha(), 0.001f);

        // Opened again, from Settings' Achievements item: complete texts and every icon full.
        View view = open(R.id.achievement);
        // Each goal's motivation text switches to its complete string.
        assertEquals(view.getContext().getString(R.string.achievement_1_motivation_complete),
                text(view, R.id.achievement_1_motivation));
        assertEquals(view.getContext().getString(R.string.achievement_2_motivation_complete),
                text(view, R.id.achievement_2_motivation));
        assertEquals(view.getContext().getString(R.string.achievement_3_motivation_complete),
                text(view, R.id.achievement_3_motivation));
        int[] calendars = {R.drawable.ic_calendar_1_full, R.drawable.ic_calendar_2_full, R.drawable.ic_calendar_3_full,
                R.drawable.ic_calendar_4_full, R.drawable.ic_calendar_5_full, R.drawable.ic_calendar_6_full};
        // Each of the three rows shows six icons, checked in order; the calendar icons are
        // numbered 1 to 6.
        for (int i = 0; i < 6; i++) {
            assertEquals(calendars[i], icon(view.findViewById(R.id.calendar_days), i));
            assertEquals(R.drawable.ic_glass_full, icon(view.findViewById(R.id.calendar), i));
            assertEquals(R.drawable.ic_clock_full, icon(view.findViewById(R.id.clocks), i));
        }
    }
}
