// Stand-in for the accessor interface that Realm's annotation processor generates for the User model.
package io.realm;

import briretro.oaza.model.Day;
import briretro.oaza.model.Time;

public interface azagroup_oaza_model_UserRealmProxyInterface {

    boolean realmGet$ads();

    int realmGet$age();

    Day realmGet$birth();

    Time realmGet$drinkInterval();

    int realmGet$goal();

    boolean realmGet$isEngUnits();

    String realmGet$name();

    boolean realmGet$notification();

    String realmGet$sex();

    Time realmGet$sleepTime();

    String realmGet$units();

    Time realmGet$wakeUp();

    int realmGet$weight();

    void realmSet$ads(boolean ads);

    void realmSet$age(int age);

    void realmSet$birth(Day birth);

    void realmSet$drinkInterval(Time drinkInterval);

    void realmSet$goal(int goal);

    void realmSet$isEngUnits(boolean isEngUnits);

    void realmSet$name(String name);

    void realmSet$notification(boolean notification);

    void realmSet$sex(String sex);

    void realmSet$sleepTime(Time sleepTime);

    void realmSet$units(String units);

    void realmSet$wakeUp(Time wakeUp);

    void realmSet$weight(int weight);
}
