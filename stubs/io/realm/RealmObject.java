// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// A managed object is the stored instance itself; the state below is transient, so Gson skips it.
package io.realm;

import java.util.Map;

public abstract class RealmObject implements RealmModel {
    transient Store store;
    transient boolean removed;
    transient Map<String, Object> extra; // values of fields only a migrated schema has

    public RealmObject() {
    }

    public final boolean isManaged() {
        return store != null;
    }

    /** False once deleted; an unmanaged object is always valid. */
    public final boolean isValid() {
        return store == null || !removed;
    }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (removed) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        store.delete(this);
    }

    /** This thread's handle on the object's store; null when unmanaged. */
    public Realm getRealm() {
        // A deleted object still yields a handle here; Realm throws IllegalStateException.
        return store == null ? null : Realm.of(store);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (store == null) throw new IllegalArgumentException("Only managed objects can have change listeners.");
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        store.addListener(this, listener);
    }

    public final void removeChangeListener(RealmObjectChangeListener<?> listener) {
        if (store != null) store.removeListener(this, listener);
    }
}
