// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The result of a query: a snapshot list of the matching stored objects.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /**
     * Realm's results reject add and remove; this list accepts them.
     */
    RealmResults() {
    }
}
