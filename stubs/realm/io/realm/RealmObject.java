// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// Base class of the models; a stored object is the managed one, changed in place.
package io.realm;

public abstract class RealmObject {

    boolean managed;

    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
