/*
 * Shared enums and tuning values. DRINK_LIST gives the order in which drink types are offered,
 * which differs from the enum's own order because COFFEE comes before TEA. Hydration persists
 * DRINKS constants by name, so renaming one breaks stored records.
 */
package briretro.oaza.util;

import java.util.Arrays;
import java.util.List;

public class Consts {
    public enum GENDER { man, woman }
    public enum WEIGHT_UNITS { kg, lbs }
    public enum LIQUID_UNITS { ml, oz }
    public enum DRINKS { WATER, TEA, COFFEE, MILK, JUICE,  OTHER }

    /**
     * Iterating this list gives display order, not ordinal order.
     */
    public static List<DRINKS> DRINK_LIST = Arrays.asList(
            DRINKS.WATER,
            DRINKS.COFFEE, DRINKS.TEA,
            DRINKS.MILK, DRINKS.JUICE,
            DRINKS.OTHER
    );

    public static final String ADS_PRODUCT_ID = "remove_ads";

    public static final String ADS_KEY = "ADS";

    public static final String FIRST_START_KEY = "FIRST_START";

    public static int GOAL_ROUNDING = 50;

    public static float MAN = 32.77f;
    public static float WOMAN = 26.66f;
}
