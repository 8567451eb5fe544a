package briretro.oaza.interfaces;

/**
 * Callback interface to refresh already initialized values after they change.
 */
public interface RefreshViews {

    /**
     * No value is passed, so implementers must reread the changed values.
     */
    void onValueChanged();
}
