// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

/** Called after a commit changed a RealmList or RealmResults it was added to. */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
