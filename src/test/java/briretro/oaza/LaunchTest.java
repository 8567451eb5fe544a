/*
 * Starts the app the way the launcher does under Robolectric with native graphics. launch reads
 * the launch intent for the package, builds that activity, takes the intent it started, checks
 * that it finishes, and builds and shows the next activity. On a fresh install that next activity
 * is FirstStartActivity, which is also rendered to a PNG; with a stored profile it is
 * MainActivity.
 */
package briretro.oaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import briretro.oaza.activity.FirstStartActivity;
import briretro.oaza.activity.MainActivity;

import eu.briretro.azautilsandroid.SimpleDataManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher intent starts the splash, which hands on to the wizard or the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    /** Starts the app as Android does and returns the activity the splash hands on to. */
    static Activity launch() throws Exception {
        // The cast holds only while the application under test is the app's App class.
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent's component, so the test follows whatever activity the
        // manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The shadow records intents passed to startActivity; this takes the first one the splash
        // started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // visible() attaches the window, so the decor view can be measured and drawn below.
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
    }

    @Test
    public void startsTheApp() throws Exception {
        Activity shown = launch();
        assertEquals(FirstStartActivity.class, shown.getClass());
        View decor = shown.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920 px, the same size as the bitmap it is
        // drawn into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws when the
        // target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void opensMainScreenOnceAProfileExists() throws Exception {
        createUser();
        // With a profile stored and FIRST_START saved as false, the splash hands on to
        // MainActivity.
        SimpleDataManager.getInstance().saveBoolean("FIRST_START", false);
        assertEquals(MainActivity.class, launch().getClass());
    }
}
