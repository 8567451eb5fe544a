package briretro.oaza.model;

import io.realm.RealmObject;
import io.realm.azagroup_oaza_model_DayRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Model with realm, represents corresponding date for user's birth.
 */
public class Day extends RealmObject implements azagroup_oaza_model_DayRealmProxyInterface {

    /**
     * A birth date holds months 1 to 12, as the date pickers store it (User.getAge takes 1 off);
     * a drink day holds Calendar's zero-based month (Formatter.getDay).
     */
    private int mYear, mMonth, mDay;

    public Day() {
        // A Realm proxy needs its object context before any field access; a plain instance skips
        // this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Day(int mYear, int mMonth, int mDay) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Written through the accessors, so a proxy can store the values instead of the plain
        // fields.
        realmSet$mYear(mYear);
        realmSet$mMonth(mMonth);
        realmSet$mDay(mDay);
    }

    public int getYear() {
        return realmGet$mYear();
    }

    public int getMonth() {
        return realmGet$mMonth();
    }

    public int getDay() {
        return realmGet$mDay();
    }

    @Override
    public int realmGet$mDay() {
        return mDay;
    }

    @Override
    public int realmGet$mMonth() {
        return mMonth;
    }

    @Override
    public int realmGet$mYear() {
        return mYear;
    }

    @Override
    public void realmSet$mDay(int mDay) {
        this.mDay = mDay;
    }

    @Override
    public void realmSet$mMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    @Override
    public void realmSet$mYear(int mYear) {
        this.mYear = mYear;
    }
}
