/*
 * Shows a drink list and lets the floating button slide an add-drink fragment over it. onCreate
 * places the list fragment in frame_list and keeps it as a ListCallback. showFragment adds
 * overlays to fragment_container on the back stack and hides the button. onBackPressed shows the
 * button again and asks the list to refresh before the overlay is popped.
 */
package briretro.oaza.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import briretro.oaza.R;
import briretro.oaza.fragments.AddDrinkFragment;
import briretro.oaza.fragments.DrinkListFragment;
import briretro.oaza.interfaces.FabInterface;
import briretro.oaza.interfaces.ListCallback;

import java.util.Date;

public class DetailsActivity extends AppCompatActivity implements FabInterface {

    /**
     * Minimum gap in milliseconds between accepted button taps; a tap 300 ms after the last
     * accepted one is ignored.
     */
    private static final long timeOffset = 500L;

    private FloatingActionButton fab;
    private long lastFabClick;
    private ListCallback listCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        fab = findViewById(R.id.fab);
        findViewById(R.id.close_activity).setOnClickListener(v -> finish());
        fab.setOnClickListener(v -> showFragment(AddDrinkFragment.newInstance()));
        // Kept as a ListCallback so onBackPressed can refresh it; the cast on the next lines needs
        // the returned object to also be a Fragment.
        listCallback = DrinkListFragment.newInstance(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_list, (Fragment) listCallback);
        transaction.commit();

    }

    public void showFragment(Fragment fragment) {
        long time = new Date().getTime();
        // Debounce example: with the last accepted tap at 1000 ms, a tap at 1400 is dropped and a
        // tap at 1501 opens the fragment.
        if (time > (lastFabClick + timeOffset)) {
            lastFabClick = time;
            hideFab();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.slide_in_up_fast, R.anim.slide_out_bottom,
                    R.anim.slide_in_bottom, R.anim.slide_out_up_fast);
            transaction.add(R.id.fragment_container, fragment);
            // The back stack entry lets the back button remove the overlay, using the reverse pair
            // of animations set above.
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The refresh and the button come back only while the button is not expanded;
        // super.onBackPressed then pops the overlay or closes the activity.
        if (!fab.isExpanded()) {
            showFab();
            listCallback.refreshData();
        }
        super.onBackPressed();
    }

    @Override
    public void showFab() {
        fab.show();
    }

    @Override
    public void hideFab() {
        fab.hide();
    }
}
