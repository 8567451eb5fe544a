/*
 * Realm record for one calendar day of drinking: a string key, the day object, a running total and
 * the list of logged drinks. DatabaseManager creates it with a formatted date key and moves
 * dayDrinkValue by each drink's volume on add, edit and delete.
 */
package briretro.oaza.model.drinks;

import briretro.oaza.model.Day;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DayDrink extends RealmObject {

    /**
     * Primary key with no setter, so it is set only when Realm creates the object with a key.
     */
    @PrimaryKey
    private String dateString;
    private Day date;
    private int dayDrinkValue = 0;
    private RealmList<Hydration> hydrations = new RealmList<>();

    public DayDrink() {
        // empty
    }

    public void setDate(Day date) {
        this.date = date;
    }

    public int getDayDrinkValue() {
        return dayDrinkValue;
    }

    public void setDayDrinkValue(int dayDrinkValue) {
        this.dayDrinkValue = dayDrinkValue;
    }

    public void addDayDrinkValue(int dayDrinkValue) {
        this.dayDrinkValue += dayDrinkValue;
    }

    public String getDateString() {
        return dateString;
    }

    public Day getDate() {
        return date;
    }

    public RealmList<Hydration> getHydrations() {
        return hydrations;
    }

    public void setHydrations(RealmList<Hydration> hydrations) {
        this.hydrations = hydrations;
    }

}
