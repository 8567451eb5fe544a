/*
 * One logged drink: its type, time of day and volume, stored inside a day record's list. The type
 * is kept as the enum constant's name and turned back with valueOf. The Date constructor and
 * setter format the time through Formatter, while the String variants store it as given.
 */
package briretro.oaza.model.drinks;

import briretro.oaza.util.Consts;
import briretro.oaza.util.Formatter;

import io.realm.RealmObject;

import java.util.Date;

public class Hydration extends RealmObject {
    private String drinkType;
    private String hours;
    private int vol;

    public Hydration() {
        // empty
    }

    public Hydration(Consts.DRINKS drinkType, Date hours, int vol) {
        this.drinkType = drinkType.toString();
        this.hours = Formatter.getHourWithMinutes(hours);
        this.vol = vol;
    }

    public Hydration(Consts.DRINKS drinkType, String hours, int vol) {
        this.drinkType = drinkType.toString();
        this.hours = hours;
        this.vol = vol;
    }

    public Consts.DRINKS getDrinkType() {
        return Consts.DRINKS.valueOf(drinkType);
    }

    public void setDrinkType(Consts.DRINKS drinkType) {
        this.drinkType = drinkType.toString();
    }

    /**
     * getDrinkType calls valueOf on this value, so anything other than a DRINKS constant name
     * makes it throw IllegalArgumentException.
     */
    public void setDrinkType(String drinkType) {
        this.drinkType = drinkType;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(Date hours) {
        this.hours = Formatter.getHourWithMinutes(hours);
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

}
