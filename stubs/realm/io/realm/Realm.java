// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// One store per process (emptied when the app starts: Realm.init), shared by every instance and
// guarded by one lock. Transactions, the "async" ones too, run synchronously on the calling thread.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {

    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static int instanceCount;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (LOCK) {
            store.clear();
        }
        defaultConfiguration = new RealmConfiguration();
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            instanceCount++;
        }
        return new Realm();
    }

    /**
     * The configuration argument is ignored: one count covers every instance ever opened.
     */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        synchronized (LOCK) {
            return instanceCount;
        }
    }

    public RealmConfiguration getConfiguration() {
        return defaultConfiguration;
    }

    public void close() {
        synchronized (LOCK) {
            instanceCount--;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (LOCK) {
            return new RealmQuery<>(objectsOf(clazz));
        }
    }

    // As Realm's: a primary key value already stored is refused
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        synchronized (LOCK) {
            for (RealmObject other : objectsOf(clazz)) {
                if (primaryKeyValue.equals(get(primaryKey(clazz), other))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            E object = newInstance(clazz);
            set(primaryKey(clazz), object, primaryKeyValue);
            store(object);
            return object;
        }
    }

    /**
     * A primary key value already stored replaces the old object here, while Realm's copyToRealm
     * throws; Realm also returns a new managed copy, not the object passed in.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (LOCK) {
            store(object);
            return object;
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (LOCK) {
            List<RealmObject> objects = objectsOf(clazz);
            for (RealmObject object : new ArrayList<>(objects)) {
                remove(object);
            }
        }
    }

    /**
     * Unmanaged objects are copied here too, where Realm throws IllegalArgumentException.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        synchronized (LOCK) {
            return copy(object);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (LOCK) {
            List<E> copies = new ArrayList<>();
            for (E object : objects) {
                copies.add(copy(object));
            }
            return copies;
        }
    }

    // Adds the object, replacing one with the same primary key, and then the items of its lists
    static void store(RealmObject object) {
        if (object.managed) return;
        List<RealmObject> objects = objectsOf(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = get(key, object);
            for (Iterator<RealmObject> it = objects.iterator(); it.hasNext(); ) {
                RealmObject other = it.next();
                if (value != null && value.equals(get(key, other))) {
                    it.remove();
                    other.managed = false;
                }
            }
        }
        objects.add(object);
        object.managed = true;
        for (Field field : fields(object.getClass())) {
            if (field.getType() == RealmList.class && get(field, object) != null) {
                RealmList<?> list = (RealmList<?>) get(field, object);
                list.managed = true;
                for (RealmObject item : list) {
                    store(item);
                }
            }
        }
    }

    static void remove(RealmObject object) {
        synchronized (LOCK) {
            objectsOf(object.getClass()).remove(object);
            object.managed = false;
            for (List<RealmObject> objects : store.values()) {
                for (RealmObject holder : objects) {
                    for (Field field : fields(holder.getClass())) {
                        if (field.getType() == RealmList.class && get(field, holder) != null) {
                            ((RealmList<?>) get(field, holder)).remove(object);
                        }
                    }
                }
            }
        }
    }

    static Object value(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return get(field, object);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> List<E> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return (List<E>) objects;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        if (object == null) return null;
        E copy = (E) newInstance(object.getClass());
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<RealmObject> list = new RealmList<>();
                for (RealmObject item : (RealmList<?>) value) {
                    list.add(copy(item));
                }
                value = list;
            }
            set(field, copy, value);
        }
        return copy;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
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
