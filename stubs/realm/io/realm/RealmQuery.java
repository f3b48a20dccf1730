// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// A query over the stored objects of a class or over the items of a RealmList; fields are read by name.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Field names are looked up only when findAll runs, and only among the class's own declared
 * fields, whereas Realm checks each name as the condition is added and accepts linked paths; a
 * condition on a field of another type simply fails to match here instead of throwing.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Collection<E> source;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Collection<E> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() == value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> value.equals(v));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return add(fieldName, v -> v instanceof String && ((String) v).startsWith(value));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.LOCK) {
            for (E object : source) {
                if (matches(object)) results.add(object);
            }
            if (sortField != null) {
                Comparator<E> comparator = (a, b) -> compare(Realm.value(a, sortField), Realm.value(b, sortField));
                results.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    // As Realm's: null when no object has a value
    public Number max(String fieldName) {
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) Realm.value(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) max = value;
        }
        return max;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fieldNames.add(fieldName);
        conditions.add(condition);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    private boolean matches(E object) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(Realm.value(object, fieldNames.get(i)))) return false;
        }
        return true;
    }
}
