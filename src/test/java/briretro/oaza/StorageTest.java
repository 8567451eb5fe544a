package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import briretro.oaza.model.Day;
import briretro.oaza.model.User;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import eu.briretro.azautilsandroid.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store as the app uses it: day totals, past days, all-days counts and the profile. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTest {

    private static Hydration drink(Consts.DRINKS type, int vol) {
        return new Hydration(type, "10:00", vol);
    }

    private static Day daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return Formatter.getDay(calendar.getTime());
    }

    @Test
    public void addEditDeleteKeepTheDayTotalAndTheLastDrinkTakesTheRow() {
        String today = Formatter.getCurrentDate();
        DatabaseManager.addHydration(drink(Consts.DRINKS.WATER, 250));
        DatabaseManager.addHydration(drink(Consts.DRINKS.TEA, 150));
        assertEquals(400, DatabaseManager.getTodayDayDrinksValue());

        DatabaseManager.editHydration(today, 0, drink(Consts.DRINKS.COFFEE, 300));
        assertEquals(450, DatabaseManager.getTodayDayDrinksValue());
        assertEquals(Consts.DRINKS.COFFEE, DatabaseManager.getHydration(today, 0).getDrinkType());
        // The replaced drink leaves the all-days total.
        assertEquals(450, DatabaseManager.checkValueDrunkFluids());

        DatabaseManager.deleteHydration(today, 1);
        assertEquals(300, DatabaseManager.getTodayDayDrinksValue());
        assertEquals(300, DatabaseManager.checkValueDrunkFluids());
        DatabaseManager.deleteHydration(today, 0);
        assertNull(DatabaseManager.getTodayDayDrink());
        assertEquals(0, DatabaseManager.getTodayDayDrinksValue());
        assertEquals(0, DatabaseManager.checkValueDrunkFluids());
        assertEquals(0, DatabaseManager.checkDaysWithFluid());
    }

    @Test
    public void pastDaysAndAllDaysCounts() {
        // Whole days from midnight to midnight, across a month end.
        assertEquals(3, Utils.getDifferenceDays(new GregorianCalendar(2021, Calendar.JANUARY, 30).getTime(),
                new GregorianCalendar(2021, Calendar.FEBRUARY, 2).getTime()));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no daylight-saving hour lost at any time of day
        try {
            // A new day's row is created before the drink's own transaction opens (the store
            // refuses nested transactions), then a second drink joins the existing row.
            DatabaseManager.addHydration(drink(Consts.DRINKS.MILK, 200), daysAgo(10));
            DatabaseManager.addHydration(drink(Consts.DRINKS.JUICE, 300), daysAgo(10));
            DatabaseManager.addHydration(drink(Consts.DRINKS.WATER, 500));
            String key = Formatter.getKeyDate(daysAgo(10));
            assertEquals(500, DatabaseManager.getDayDrink(key).getDayDrinkValue());
            assertEquals(2, DatabaseManager.getHydrations(key).size());
            assertEquals(500, DatabaseManager.getTodayDayDrinksValue());

            assertEquals(1000, DatabaseManager.checkValueDrunkFluids());
            assertEquals(2, DatabaseManager.checkDaysWithFluid());
            assertEquals(10, DatabaseManager.checkDaysFromStart());

            DatabaseManager.removeDayDrinks();
            assertEquals(0, DatabaseManager.checkValueDrunkFluids());
            assertEquals(0, DatabaseManager.checkDaysWithFluid());
            assertEquals(0, DatabaseManager.checkDaysFromStart());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void profileGoalAndCopy() {
        // 70 kg man: 70 x 32.77 = 2293.9 rounds up to 2300; woman: 70 x 26.66 = 1866.2 rounds down to 1850.
        User user = createUser();
        assertEquals(2300, user.getGoal());
        User woman = new User();
        woman.setSex(Consts.GENDER.woman);
        woman.setWeight(70);
        woman.setGoal();
        assertEquals(1850, woman.getGoal());

        // The stored copy holds every value of the profile, in ml, aged from the birth date.
        assertEquals("Alice", user.getName());
        assertEquals(Consts.GENDER.man, user.getSex());
        assertEquals(70, user.getWeight());
        assertEquals(Consts.LIQUID_UNITS.ml, user.getUnits());
        assertEquals(true, user.isNotification());
        assertEquals(true, user.isAds());
        assertEquals("20-05-1990", Formatter.getDate(user.getBirth()));
        assertEquals(23, user.getSleepTime().getHour());
        assertEquals(7, user.getWakeUp().getHour());
        assertEquals(1, user.getDrinkInterval().getHour());

        // A birthday still ahead this year (next month, as the date pickers store it) is not counted yet.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.MONTH, 1);
        User source = new User();
        source.setSex(Consts.GENDER.woman);
        source.setBirth(new Day(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH)));
        source.setWeight(60);
        User copy = new User();
        copy.setUser(source);
        assertEquals(29, copy.getAge());
        assertEquals(1600, copy.getGoal());
    }
}
