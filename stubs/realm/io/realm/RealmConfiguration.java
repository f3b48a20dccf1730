// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// The one (default) configuration; the store has nothing to configure.
package io.realm;

public class RealmConfiguration {
}
