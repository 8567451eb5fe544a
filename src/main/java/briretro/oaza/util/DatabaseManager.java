/*
 * Static access layer over one Realm instance opened when the class loads, so calls must stay on
 * the thread that first touched the class. Day records are found by a string date key. The methods
 * that return a day record create it in its own transaction when it is absent, before callers open
 * another transaction to change it. The user methods assume a stored user: if getUser returns
 * null, they throw.
 */
package briretro.oaza.util;

import android.support.annotation.Nullable;

import briretro.oaza.model.Day;
import briretro.oaza.model.Time;
import briretro.oaza.model.User;
import briretro.oaza.model.drinks.DayDrink;
import briretro.oaza.model.drinks.Hydration;

import eu.briretro.azautilsandroid.utils.StringUtils;
import eu.briretro.azautilsandroid.utils.Utils;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

public class DatabaseManager {
    // One realm for the whole application
    private static Realm realm = Realm.getDefaultInstance();

    @Nullable
    public static DayDrink getDayDrink(String date) {
        return realm.where(DayDrink.class).equalTo("dateString", date).findFirst();
    }

    @Nullable
    public static DayDrink getTodayDayDrink() {
        return getDayDrink(Formatter.getCurrentDate());
    }

    public static List<DayDrink> getDayDrinks() {
        return realm.where(DayDrink.class).findAll();
    }

    /**
     * Creates today's record if it is missing, then queries again so the returned object is the
     * managed copy.
     */
    public static DayDrink getTodayDayDrinks() {
        if (getTodayDayDrink() == null) {
            createDayDrink();
        }
        return getTodayDayDrink();
    }

    /**
     * A read-only path: it reports 0 without creating a record for today.
     */
    public static int getTodayDayDrinksValue() {
        if (getTodayDayDrink() == null) {
            return 0;
        } else {
            return getTodayDayDrink().getDayDrinkValue();
        }
    }


    public static DayDrink getDateDayDrinks(Day date) {
        // Each call to createDateDayDrink adds a new primary key, which throws if that key already
        // exists. The existence check prevents that.
        if (getDayDrink(Formatter.getKeyDate(date)) == null) {
            createDateDayDrink(date);
        }
        return getDayDrink(Formatter.getKeyDate(date));
    }

    public static void createDateDayDrink(Day date) {
        realm.beginTransaction();
        DayDrink dayDrink = realm.createObject(DayDrink.class, Formatter.getKeyDate(date));
        // copyToRealm stores the Day as a managed object before it is linked to the record.
        dayDrink.setDate(realm.copyToRealm(date));
        realm.commitTransaction();
    }

    public static void addHydration(Hydration hydration, Day date) {
        // Must run before beginTransaction, because it may open and commit its own transaction.
        // Nested write transactions are not allowed.
        DayDrink dayDrink = getDateDayDrinks(date);
        realm.beginTransaction();
        dayDrink.getHydrations().add(hydration);
        // Keeps the total in step with the list: a 500 total plus a 250 drink gives 750.
        dayDrink.addDayDrinkValue(hydration.getVol());
        realm.commitTransaction();
    }

    public static Hydration getHydration(String date, int position) {
        // Throws if the day has no record or the position is out of range.
        return getDayDrink(date).getHydrations().get(position);
    }

    public static List<Hydration> getHydrations(String date) {
        DayDrink dayDrink = getDayDrink(date);
        if (dayDrink == null) {
            return null;
        } else {
            return dayDrink.getHydrations();
        }
    }

    /**
     * Keyed by today's date, so calling this when today's record exists throws.
     */
    public static void createDayDrink() {
        realm.beginTransaction();
        DayDrink dayDrink = realm.createObject(DayDrink.class, Formatter.getCurrentDate());
        dayDrink.setDate(realm.copyToRealm(Formatter.getCurrentDay()));
        realm.commitTransaction();
    }

    public static void deleteHydration(String date, int position) {
        realm.beginTransaction();
        DayDrink dayDrink = getDayDrink(date);
        // The volume is subtracted before the element is deleted. For example, 750 minus a 250
        // drink leaves 500.
        dayDrink.setDayDrinkValue(dayDrink.getDayDrinkValue() - dayDrink.getHydrations().get(position).getVol());
        dayDrink.getHydrations().get(position).deleteFromRealm();
        // A day left with no drinks is removed entirely. Later lookups then return null and the
        // total reads 0.
        if (dayDrink.getHydrations().isEmpty()) {
            dayDrink.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    public static void addHydration(Hydration hydration) {
        DayDrink dayDrink = getTodayDayDrinks();
        realm.beginTransaction();
        dayDrink.getHydrations().add(hydration);
        dayDrink.addDayDrinkValue(hydration.getVol());
        realm.commitTransaction();
    }

    public static void editHydration(String date, int position, Hydration hydration) {
        DayDrink dayDrink = getDayDrink(date);
        realm.beginTransaction();
        // The old volume must be read before set replaces the element, which then leaves the store.
        dayDrink.setDayDrinkValue(dayDrink.getDayDrinkValue() - dayDrink.getHydrations().get(position).getVol() + hydration.getVol());
        dayDrink.getHydrations().set(position, hydration).deleteFromRealm();
        realm.commitTransaction();
    }

    public static void createUserProfile(User user) {
        // Each call adds another User. getUser reads only the first one found.
        realm.beginTransaction();
        User newUser = realm.createObject(User.class);
        newUser.setUser(user);
        // The nested objects are copied into Realm one by one so the stored user references
        // managed instances.
        newUser.setBirth(realm.copyToRealm(user.getBirth()));
        newUser.setWakeUp(realm.copyToRealm(user.getWakeUp()));
        newUser.setSleepTime(realm.copyToRealm(user.getSleepTime()));
        newUser.setDrinkInterval(realm.copyToRealm(user.getDrinkInterval()));
        realm.commitTransaction();
    }

    public static User getUser() {
        return realm.where(User.class).findFirst();
    }

    public static void setUserUnits(Consts.LIQUID_UNITS units) {
        realm.beginTransaction();
        getUser().setUnits(units);
        realm.commitTransaction();
    }

    public static void setUserGoal(int goal) {
        realm.beginTransaction();
        getUser().setGoal(goal);
        realm.commitTransaction();
    }

    public static void setUserSleepStart(Time sleepTime) {
        realm.beginTransaction();
        getUser().setSleepTime(realm.copyToRealm(sleepTime));
        realm.commitTransaction();
    }

    public static void setUserSleepEnd(Time wakeUp) {
        realm.beginTransaction();
        getUser().setWakeUp(realm.copyToRealm(wakeUp));
        realm.commitTransaction();
    }

    public static void setUserName(String name) {
        realm.beginTransaction();
        getUser().setName(name);
        realm.commitTransaction();
    }

    public static void setUserDrinkInterval(Time drinkInterval) {
        realm.beginTransaction();
        getUser().setDrinkInterval(realm.copyToRealm(drinkInterval));
        realm.commitTransaction();
    }

    public static void removeUser() {
        realm.beginTransaction();
        getUser().deleteFromRealm();
        realm.commitTransaction();
    }

    public static void removeDayDrinks() {
        realm.beginTransaction();
        for (DayDrink dayDrink : getDayDrinks()) {
            dayDrink.getHydrations().deleteAllFromRealm();
            dayDrink.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    public static void setUserBirthDay(Day birth) {
        realm.beginTransaction();
        getUser().setBirth(realm.copyToRealm(birth));
        realm.commitTransaction();
    }

    public static void setUserGender(Consts.GENDER gender) {
        realm.beginTransaction();
        getUser().setSex(gender);
        realm.commitTransaction();
    }

    public static void resetGoal() {
        realm.beginTransaction();
        getUser().setGoal();
        realm.commitTransaction();
    }

    public static void setUserWeight(int weight) {
        realm.beginTransaction();
        User user = getUser();
        user.setWeight(weight);
        // The goal is recomputed in the same transaction, so a new weight and its goal are saved
        // together.
        user.setGoal();
        realm.commitTransaction();
    }

    public static void setUserAds(boolean removeAds) {
        realm.beginTransaction();
        getUser().setAds(removeAds);
        realm.commitTransaction();
    }

    public static void setNotificationEnabled(boolean notification) {
        realm.beginTransaction();
        realm.where(User.class).findFirst().setNotification(notification);
        realm.commitTransaction();
    }

    public static long checkValueDrunkFluids() {
        // Sums the vol field across every stored Hydration, from all days.
        return realm.where(Hydration.class).findAll().sum("vol").longValue();
    }

    public static int checkDaysFromStart() {
        DayDrink dayDrink = realm.where(DayDrink.class).findFirst();
        if (dayDrink != null) {
            if (dayDrink.getDate() != null) {
                // Counts the days between the first day record found and now. The key is parsed as
                // dd-MM-yyyy, so Formatter's keys must use that pattern.
                return Utils.getDifferenceDays(StringUtils.getDate(dayDrink.getDateString(), "dd-MM-yyyy"), new Date());
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static int checkDaysWithFluid() {
        int dayWithFluid = 0;

        // Counts records that hold at least one drink. createDayDrink can leave records that are
        // empty.
        for (DayDrink dayDrink : getDayDrinks()) {
            if (dayDrink.getHydrations() != null) {
                if (dayDrink.getHydrations().size() > 0) {
                    dayWithFluid++;
                }
            }
        }

        return dayWithFluid;
    }

}
