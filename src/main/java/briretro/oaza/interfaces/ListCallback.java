/*
 * Callback with two hooks: take a date string and reload data.
 */
package briretro.oaza.interfaces;

public interface ListCallback {
    void setDate(String date);
    void refreshData();
}
