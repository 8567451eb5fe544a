// Stand-in for the accessor interface that Realm's annotation processor generates for the Time model.
package io.realm;

public interface azagroup_oaza_model_TimeRealmProxyInterface {

    int realmGet$hour();

    int realmGet$minutes();

    void realmSet$hour(int hour);

    void realmSet$minutes(int minutes);
}
