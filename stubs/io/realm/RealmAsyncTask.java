// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

/** A transaction running on the background thread of Realm.executeTransactionAsync. */
public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
