package eu.briretro.azautilsandroid;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the apps' activities.
 */
public abstract class AZABaseActivity extends AppCompatActivity {
}
