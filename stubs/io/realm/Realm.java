// Stand-in for io.realm.Realm (Realm's Android library needs a native library built for Android devices only):
// a plain in-memory object store, one per process, with the members the app calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Realm instance = new Realm();

    // Stored objects per class, in insertion order.
    private final Map<Class<?>, List<RealmObject>> store = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Does nothing here. Realm's init loads its native library and sets the default configuration,
     * and getDefaultInstance needs that first.
     */
    public static void init(Context context) {
        // Nothing to set up for an in-memory store.
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Neither a write transaction nor a primary key is checked here. Realm throws when no
     * transaction is open, and also for a model with a primary key, which must use
     * createObject(Class, Object).
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newInstance(clazz);
        store(object);
        return object;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = newInstance(clazz);
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (RealmObject other : stored(clazz)) {
                    if (Objects.equals(get(field, other), primaryKeyValue)) {
                        throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                    }
                }
                set(field, object, primaryKeyValue);
            }
        }
        store(object);
        return object;
    }

    /**
     * Stores and returns the argument itself, with no transaction or duplicate-key check. Realm
     * instead returns a new managed copy and leaves the argument unmanaged.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store(object);
        return object;
    }

    List<RealmObject> stored(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    // Adds the object, and the objects it links to, unless already stored.
    void store(Object object) {
        if (!(object instanceof RealmObject) || isStored(object)) {
            return;
        }
        stored(object.getClass()).add((RealmObject) object);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<?> list = (RealmList<?>) value;
                list.managed = true;
                for (Object element : list) {
                    store(element);
                }
            } else {
                store(value);
            }
        }
    }

    void delete(RealmObject object) {
        stored(object.getClass()).removeIf(o -> o == object);
        for (List<RealmObject> objects : store.values()) {
            for (RealmObject owner : objects) {
                for (Field field : fields(owner.getClass())) {
                    Object value = get(field, owner);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(o -> o == object);
                    }
                }
            }
        }
    }

    private boolean isStored(Object object) {
        for (RealmObject o : stored(object.getClass())) {
            if (o == object) {
                return true;
            }
        }
        return false;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Instance fields of the model class and its superclasses below RealmObject.
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
