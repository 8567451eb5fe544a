package briretro.oaza;

import briretro.oaza.model.Day;
import briretro.oaza.model.Time;
import briretro.oaza.model.User;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.lang.reflect.Field;

import org.junit.Before;

/** Each test starts on a fresh install: no preferences, no profile, no drinks. */
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        // The store and SimpleDataManager are process-wide singletons; Robolectric keeps one
        // process for all tests.
        Field instance = SimpleDataManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (DatabaseManager.getUser() != null) {
            DatabaseManager.removeUser();
        }
        DatabaseManager.removeDayDrinks();
    }

    /** Stores a profile as the wizard does: a 70 kg man, asleep 23:00 to 7:00, reminded hourly. */
    static User createUser() {
        return createUser(new Time(23, 0), new Time(7, 0));
    }

    static User createUser(Time sleep, Time wakeUp) {
        User user = new User();
        user.setSex(Consts.GENDER.man);
        user.setName("Alice");
        user.setBirth(new Day(1990, 5, 20));
        user.setAge(user.getBirth());
        user.setWeight(70);
        user.setSleepTime(sleep);
        user.setWakeUp(wakeUp);
        user.setDrinkInterval(new Time(1, 0));
        user.setNotification(true);
        DatabaseManager.createUserProfile(user);
        return DatabaseManager.getUser();
    }
}
