// Stand-in for Realm Java: an in-memory store with real queries, for this app.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
