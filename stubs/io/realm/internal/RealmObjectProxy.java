// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Implemented by generated proxies only; the in-memory store makes none, so no model is ever one.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
