// Stand-in for the accessor interface that Realm's annotation processor generates for the Day model.
package io.realm;

public interface azagroup_oaza_model_DayRealmProxyInterface {

    int realmGet$mDay();

    int realmGet$mMonth();

    int realmGet$mYear();

    void realmSet$mDay(int mDay);

    void realmSet$mMonth(int mMonth);

    void realmSet$mYear(int mYear);
}
