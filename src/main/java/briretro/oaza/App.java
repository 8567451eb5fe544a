/*
 * Runs the base application setup, then initializes Realm for the app.
 */
package briretro.oaza;

import eu.briretro.azautilsandroid.BaseApp;

import io.realm.Realm;

public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
