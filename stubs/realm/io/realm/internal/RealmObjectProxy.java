// Stand-in for Realm Java: an in-memory store with real queries, for this app.
// Real Realm's generated proxies implement this; the stand-in stores the models themselves, so none does.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
