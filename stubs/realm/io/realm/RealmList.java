// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// A list field of a model; once its owner is stored, the objects added to it are stored too.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    boolean managed;

    public RealmList() {
    }

    @Override
    public boolean add(E object) {
        synchronized (Realm.LOCK) {
            if (managed) Realm.store(object);
            return super.add(object);
        }
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
