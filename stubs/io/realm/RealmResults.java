// Stand-in for io.realm.RealmResults: a snapshot list of a query on the Realm stand-in.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    // Long for whole-number fields, Double for float and double fields, as Realm returns.
    public Number sum(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        boolean decimal = field.getType() == float.class || field.getType() == double.class
                || field.getType() == Float.class || field.getType() == Double.class;
        long longSum = 0;
        double doubleSum = 0;
        for (E object : this) {
            Number value = (Number) Realm.get(field, object);
            if (value != null) {
                longSum += value.longValue();
                doubleSum += value.doubleValue();
            }
        }
        return decimal ? (Number) doubleSum : (Number) longSum;
    }
}
