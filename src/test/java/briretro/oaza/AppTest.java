package briretro.oaza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import briretro.oaza.model.Day;
import briretro.oaza.model.Time;
import briretro.oaza.model.User;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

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

    /** The first view of that type under the root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wheel of the option picker that is showing. */
    static NumberPicker optionPicker() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    /** Chooses an entry of the option picker that is showing and confirms it. */
    static void pickOption(int index) {
        optionPicker().setValue(index);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
