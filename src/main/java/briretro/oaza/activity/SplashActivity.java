/*
 * Routes each launch: while the first-start flag is missing or true, the setup wizard opens,
 * otherwise the main screen does. The splash then finishes, so back never returns to it.
 */
package briretro.oaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import briretro.oaza.util.Consts;

import eu.briretro.azautilsandroid.SimpleDataManager;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next;
        if (SimpleDataManager.getInstance().getBoolean(Consts.FIRST_START_KEY, true)) {
            next = new Intent(this, FirstStartActivity.class);
        } else {
            next = new Intent(this, MainActivity.class);
        }
        startActivity(next);
        finish();
    }
}
