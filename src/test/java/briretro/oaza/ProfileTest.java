/*
 * Drives the profile screen of MainActivity under Robolectric, reached before each test by tapping
 * the settings icon and then the profile entry. Tests tap views inside the profile fragment's
 * view, then check the shown text and the values read back through DatabaseManager. Each click is
 * followed by idling the main looper, so fragment transactions and dialogs posted by the click run
 * before the next step. The tests cover the weight and goal pickers, the goal reset on gender
 * change, unit switching and clearing all app data.
 */
package briretro.oaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import briretro.oaza.activity.FirstStartActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.AlarmBroadcastReceiver;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen opened from Settings (the stored profile is a 70 kg man, goal 2300 ml). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    private MainActivity main;
    /**
     * Root view of the fragment in fragment_container; text() and tap() search only inside it, so
     * it must be read after the profile transaction has run.
     */
    private View profile;

    @Before
    public void openProfile() {
        createUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        main.findViewById(R.id.main_right_icon).performClick();
        idle();
        // The idle above lets the settings screen commit first; without it the profile entry would
        // not be found.
        main.findViewById(R.id.profile).performClick();
        idle();
        profile = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void weightPickerRecomputesGoal() {
        tap(R.id.weight);
        // The picker index is weight minus 30: 70 kg sits at 40, so option 50 is 80 kg.
        assertEquals(40, optionPicker().getValue());
        pickOption(50);
        assertEquals("80 kg", text(R.id.weight_text));
        // The goal follows the new weight: 80 x 32.77 = 2621.6, shown as 2600.
        assertEquals("2600 ml", text(R.id.goal_text));
        assertEquals(80, DatabaseManager.getUser().getWeight());
        assertEquals(2600, DatabaseManager.getUser().getGoal());
    }

    @Test
    public void genderChangeResetsGoal() {
        tap(R.id.goal);
        // Goal options start at 800 ml in 50 ml steps: (2300 - 800) / 50 = 30, and option 44 is
        // 800 + 44 x 50 = 3000.
        assertEquals(30, optionPicker().getValue());
        pickOption(44);
        assertEquals("3000 ml", text(R.id.goal_text));
        tap(R.id.man);
        // Tapping the gender already set keeps the hand-picked goal.
        assertEquals(3000, DatabaseManager.getUser().getGoal());
        tap(R.id.woman);
        assertEquals(Consts.GENDER.woman, DatabaseManager.getUser().getSex());
        // Switching gender recomputes the goal from the 70 kg weight, dropping the chosen 3000.
        assertEquals(1850, DatabaseManager.getUser().getGoal());
        assertEquals("1850 ml", text(R.id.goal_text));
    }

    @Test
    public void unitsSwitchEveryShownValue() {
        tap(R.id.lb_oz);
        assertEquals(Consts.LIQUID_UNITS.oz, DatabaseManager.getUser().getUnits());
        // 2300 ml is about 77.8 oz and 70 kg about 154 lbs.
        assertEquals("77.8 oz", text(R.id.goal_text));
        assertEquals("154 lbs", text(R.id.weight_text));
        tap(R.id.weight);
        // The picker keeps the same index as in ml/kg mode, only its labels are converted.
        assertEquals("154 lbs", optionPicker().getDisplayedValues()[40]);
        // Back closes the open picker so the next tap reaches the profile view.
        main.onBackPressed();
        tap(R.id.goal);
        assertEquals("77.8 oz", optionPicker().getDisplayedValues()[30]);
        main.onBackPressed();
        tap(R.id.kg_ml);
        assertEquals("2300 ml", text(R.id.goal_text));
        assertEquals("70 kg", text(R.id.weight_text));
    }

    @Test
    public void clearAppDataWipesEverythingAndOpensWizard() {
        // Seeds a drink and a scheduled alarm, so the wipe has data and an alarm to remove; the
        // assertNotNull confirms the alarm exists before the tap.
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.WATER, new Date(), 250));
        AlarmBroadcastReceiver.setAlarmManager(main);
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        tap(R.id.clear_app);
        assertNull(DatabaseManager.getUser());
        assertTrue(DatabaseManager.getDayDrinks().isEmpty());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // The first-start flag is set again, so the next launch goes through the wizard.
        assertTrue(SimpleDataManager.getInstance().getBoolean("FIRST_START", false));
        assertEquals(FirstStartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        profile.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
