package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import briretro.oaza.model.Time;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import com.shrikanthravi.collapsiblecalendarview.data.Day;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest extends AppTest {

    @Test
    public void dateKeysAndUnits() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertEquals(today, Formatter.getCurrentDate());
        assertEquals(today, Formatter.getDate(new Date()));
        assertEquals(today, Formatter.getKeyDate(Formatter.getCurrentDay()));

        Day march5 = new Day(2021, 2, 5); // the calendar's months are zero-based
        assertEquals("05-03-2021", Formatter.getDate(march5));
        DatabaseManager.addHydration(new Hydration(Consts.DRINKS.WATER, "10:00", 250), Formatter.getDay(march5));
        assertEquals(250, DatabaseManager.getDayDrink(Formatter.getDate(march5)).getDayDrinkValue());

        assertEquals(16.907f, Formatter.convertMlToOz(500), 0.001f);
        assertEquals("154", Formatter.convertKgToLbs(70));
        assertEquals(5_400_000L, Formatter.getIntervalTimeMillis(new Time(1, 30)));
    }

    /**
     * Quiet from sleep - 15 min to wake-up + 15 min. Whether a night crosses midnight depends on
     * the hour the test runs; at any hour some of these do and some do not.
     */
    @Test
    public void quietHoursAndNextStart() {
        createUser();
        night(-1, -2, true);  // a long night, fallen asleep an hour ago
        night(2, 1, true);    // a long night, waking in an hour
        night(-1, 1, true);   // a short night around now
        night(1, -1, false);  // up since an hour ago, asleep in an hour
        night(1, 2, false);   // a nap starting in an hour
        night(-2, -1, false); // a nap that ended an hour ago
    }

    /** Sleep and wake-up at half past the hour that many hours from now (mod 24): adjusted, at :15 and :45. */
    private static void night(int sleep, int wake, boolean quiet) {
        Calendar next = Calendar.getInstance();
        int h = next.get(Calendar.HOUR_OF_DAY);
        DatabaseManager.setUserSleepStart(new Time(Math.floorMod(h + sleep, 24), 30));
        DatabaseManager.setUserSleepEnd(new Time(Math.floorMod(h + wake, 24), 30));
        assertEquals(sleep + "/" + wake, quiet, Formatter.isAfterSleepHour());
        if (quiet) { // the next wake-up + 15 min: today, or tomorrow when today's is past
            next.add(Calendar.HOUR_OF_DAY, Math.floorMod(wake, 24));
            next.set(Calendar.MINUTE, 45);
            assertEquals(sleep + "/" + wake, next.getTimeInMillis(), Formatter.getNextStartTimeForHour(), 2000);
        }
    }

    @Test
    public void todayStartStepsByTheInterval() {
        createUser(new Time(23, 0), new Time(0, 0));
        DatabaseManager.setUserDrinkInterval(new Time(1, 30));
        long before = System.currentTimeMillis();
        long start = Formatter.getTodayStartTimeForHour();
        // The first of 0:00, 1:30, 3:00, ... that is not before now.
        assertTrue(start >= before && start - 90 * 60_000 < System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start);
        assertEquals(0, (at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)) % 90);
    }
}
