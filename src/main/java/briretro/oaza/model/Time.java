/*
 * Realm model of an hour and minute pair. It serves both as a clock time for sleep and wake-up and
 * as a drink interval such as Time(3, 15). Getters read through the realmGet$ methods and the
 * two-argument constructor writes through realmSet$, so a Realm proxy subclass can take over
 * storage.
 */
package briretro.oaza.model;

import io.realm.RealmObject;
import io.realm.azagroup_oaza_model_TimeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Model with realm, represents corresponding time for user's sleep time and drink interval. Is used in TimePicker.
 */
public class Time extends RealmObject implements azagroup_oaza_model_TimeRealmProxyInterface {

    private int hour, minutes;

    public Time() {
        // Only proxy instances get a Realm context injected; a plain new Time() skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Time(int hour, int minutes) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$hour(hour);
        realmSet$minutes(minutes);
    }

    public int getHour() {
        return realmGet$hour();
    }

    public int getMinutes() {
        return realmGet$minutes();
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public int realmGet$minutes() {
        return minutes;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }
}
