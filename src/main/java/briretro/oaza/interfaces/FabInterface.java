package briretro.oaza.interfaces;

/**
 * Callback interface to show/hide Floating Action Button
 */
public interface FabInterface {

    /**
     * Both calls carry no state; they only change the button's visibility.
     */
    void showFab();
    void hideFab();
}
