/*
 * Realm model of the user's profile: name, birth date, sex, weight, age, daily liquid goal, sleep
 * and drink times, and display settings. Every public getter and setter goes through the realmGet$
 * and realmSet$ accessors, so a Realm proxy subclass can take over storage. setUser copies a
 * prepared instance, deriving age from its birth Day and the goal from its sex and weight. The
 * formatted getters pick metric or imperial output from the stored units.
 */
package briretro.oaza.model;

import briretro.oaza.util.Consts;

import io.realm.RealmObject;
import io.realm.azagroup_oaza_model_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Model with realm. User object assesses to all User's info in realm db.
 */
public class User extends RealmObject implements azagroup_oaza_model_UserRealmProxyInterface {

    private String name;    //user's name
    private Day birth;       //day of birth (day, month, year)
    private String sex;     //man or woman
    private int weight;     //in kilograms
    /**
     * Stored value, recomputed only by setAge or setUser, never on read.
     */
    private int age;        //in years, computed from birth
    private int goal;       //liquid goal in ml
    private Time wakeUp;     //Пользователь проснулся
    private Time sleepTime;   //Пользователь лег спать
    private Time drinkInterval; //интервал времени через который польз. хочет пить (задавать точным временем, время сна исключать)
    /**
     * The formatted getters choose units from the units field, not from this flag.
     */
    private boolean isEngUnits;
    private boolean ads;
    private boolean notification;
    /**
     * Holds a LIQUID_UNITS name; setUser or setUnits must set it before getUnits or the formatted
     * getters are called.
     */
    private String units;

    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are metric flag off, ads on and notifications off; units, sex and name stay
        // null until a setter runs.
        realmSet$isEngUnits(false);
        realmSet$ads(true);
        realmSet$notification(false);
    }

    /**
     * Whole years between birth and today. For example, a 30-year difference drops to 29 while
     * this year's birthday is still ahead. A birth Day holds months 1 to 12, as the date pickers store it.
     */
    private int getAge(Day birthDate) {
        Calendar birthCal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        // Calendar months are zero-based, so a stored birth month of 3 becomes index 2.
        birthCal.set(birthDate.getYear(), birthDate.getMonth() - 1, birthDate.getDay());
        now.setTime(new Date());
        int diff = now.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        // For example, with birth day 20 and today day 10 in the same month, the second test holds
        // and diff drops by one, so 30 becomes 29.
        if (birthCal.get(Calendar.MONTH) > now.get(Calendar.MONTH) || (birthCal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && birthCal.get(Calendar.DATE) > now.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    public void setGoal() {
        // The weight times the sex factor is divided by GOAL_ROUNDING, rounded and multiplied
        // back, so the goal is always a multiple of GOAL_ROUNDING.
        int goalRounder = Consts.GOAL_ROUNDING;
        // sex must be set; only the man name takes the MAN factor, and any other value takes
        // WOMAN.
        if (realmGet$sex().equals(Consts.GENDER.man.toString()))
            realmSet$goal(Math.round(realmGet$weight() * Consts.MAN / goalRounder) * goalRounder);
        else
            realmSet$goal(Math.round(realmGet$weight() * Consts.WOMAN / goalRounder) * goalRounder);
    }

    /**
     * Stores the goal as given; a later setGoal() or setUser overwrites it with the computed one.
     */
    public void setGoal(int goal) {
        realmSet$goal(goal);
    }

    /**
     * Copies user data from another instance and computes the goal.
     *
     * @param user instance with user data.
     */
    public void setUser(User user) {
        // Birth, wake-up, sleep time and drink interval are not copied; only the age derived from
        // birth is.
        realmSet$sex(user.getSex().toString());
        realmSet$name(user.getName());
        realmSet$age(user.getAge(user.getBirth()));
        realmSet$weight(user.getWeight());
        realmSet$isEngUnits(user.isEngUnits());
        realmSet$ads(user.isAds());
        realmSet$notification(user.isNotification());
        // Units are reset to ml whatever the source holds.
        realmSet$units(Consts.LIQUID_UNITS.ml.toString());
        // Must run after sex and weight are copied, since the goal is computed from them.
        setGoal();
    }

    public float getGoalImperial() {
        // Converts millilitres to US fluid ounces: 2000 ml gives about 67.63, which
        // getFormattedGoal prints as 67.6.
        return new BigDecimal(realmGet$goal() * 0.033814024F).stripTrailingZeros().floatValue();
    }

    public int getWeightImperial() {
        // Converts kilograms to pounds rounded to a whole number: 70 kg times 2.2046225 is 154.32,
        // giving 154.
        return Math.round(realmGet$weight() * 2.2046225F);
    }

    public String getFormattedWeight() {
        // Weight follows the liquid unit setting: ml shows kilograms and any other unit shows
        // pounds, for example 70 with the kg unit or 154 with the lbs unit.
        if (getUnits().equals(Consts.LIQUID_UNITS.ml))
            return realmGet$weight() + " " + Consts.WEIGHT_UNITS.kg;
        else
            return new DecimalFormat("0.##").format(getWeightImperial()) + " " + Consts.WEIGHT_UNITS.lbs;
    }

    public String getFormattedGoal() {
        // Any unit other than ml shows ounces with at most one decimal.
        if (getUnits().equals(Consts.LIQUID_UNITS.ml))
            return realmGet$goal() + " " + Consts.LIQUID_UNITS.ml;
        else
            return new DecimalFormat("0.#").format(getGoalImperial()) + " " + Consts.LIQUID_UNITS.oz;
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setBirth(Day birth) {
        realmSet$birth(birth);
    }

    public Day getBirth() {
        return realmGet$birth();
    }

    /**
     * Computes age from the given Day without storing that Day as the birth date.
     */
    public void setAge(Day birth) {
        realmSet$age(getAge(birth));
    }

    public void setWakeUp(Time wakeUp) {
        realmSet$wakeUp(wakeUp);
    }

    public void setSleepTime(Time sleepTime) {
        realmSet$sleepTime(sleepTime);
    }

    public void setDrinkInterval(Time drinkInterval) {
        realmSet$drinkInterval(drinkInterval);
    }

    public void setEngUnits(boolean isEngUnits) {
        realmSet$isEngUnits(isEngUnits);
    }

    public void setAds(boolean ads) {
        realmSet$ads(ads);
    }

    public void setNotification(boolean notification) {
        realmSet$notification(notification);
    }

    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public Consts.LIQUID_UNITS getUnits() {
        // Rebuilds the enum from the stored string, so units must hold a name that valueOf
        // accepts.
        return Consts.LIQUID_UNITS.valueOf(realmGet$units());
    }

    public void setUnits(Consts.LIQUID_UNITS units) {
        realmSet$units(units.toString());
    }

    public Consts.GENDER getSex() {
        // Works like getUnits: sex must hold a GENDER name.
        return Consts.GENDER.valueOf(realmGet$sex());
    }

    public void setSex(Consts.GENDER sex) {
        realmSet$sex(sex.toString());
    }

    public String getName() {
        return realmGet$name();
    }

    public int getAge() {
        return realmGet$age();
    }

    public int getWeight() {
        return realmGet$weight();
    }

    public Time getWakeUp() {
        return realmGet$wakeUp();
    }

    public Time getSleepTime() {
        return realmGet$sleepTime();
    }

    public Time getDrinkInterval() {
        return realmGet$drinkInterval();
    }

    public int getGoal() {
        return realmGet$goal();
    }

    public boolean isEngUnits() {
        return realmGet$isEngUnits();
    }

    public boolean isAds() {
        return realmGet$ads();
    }

    public boolean isNotification() {
        return realmGet$notification();
    }

    @Override
    public boolean realmGet$ads() {
        return ads;
    }

    @Override
    public int realmGet$age() {
        return age;
    }

    @Override
    public Day realmGet$birth() {
        return birth;
    }

    @Override
    public Time realmGet$drinkInterval() {
        return drinkInterval;
    }

    @Override
    public int realmGet$goal() {
        return goal;
    }

    @Override
    public boolean realmGet$isEngUnits() {
        return isEngUnits;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$notification() {
        return notification;
    }

    @Override
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public Time realmGet$sleepTime() {
        return sleepTime;
    }

    @Override
    public String realmGet$units() {
        return units;
    }

    @Override
    public Time realmGet$wakeUp() {
        return wakeUp;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$ads(boolean ads) {
        this.ads = ads;
    }

    @Override
    public void realmSet$age(int age) {
        this.age = age;
    }

    @Override
    public void realmSet$birth(Day birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$drinkInterval(Time drinkInterval) {
        this.drinkInterval = drinkInterval;
    }

    @Override
    public void realmSet$goal(int goal) {
        this.goal = goal;
    }

    @Override
    public void realmSet$isEngUnits(boolean isEngUnits) {
        this.isEngUnits = isEngUnits;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$notification(boolean notification) {
        this.notification = notification;
    }

    @Override
    public void realmSet$sex(String sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$sleepTime(Time sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public void realmSet$units(String units) {
        this.units = units;
    }

    @Override
    public void realmSet$wakeUp(Time wakeUp) {
        this.wakeUp = wakeUp;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
