// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// What Realm and DynamicRealm share: the store, transactions, and reference-counted close.
package io.realm;

import java.io.Closeable;

public abstract class BaseRealm implements Closeable {
    final Store store;
    final RealmConfiguration configuration;
    int refs = 1;
    private boolean closed;

    BaseRealm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public void beginTransaction() {
        store.begin(this);
    }

    public void commitTransaction() {
        store.commit(this);
    }

    /** Discards every change made since beginTransaction. */
    public void cancelTransaction() {
        store.cancel(this);
    }

    public boolean isInTransaction() {
        return store.writer == this;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this handle once every getInstance on this thread has been matched by a close. */
    @Override
    public void close() {
        // No thread check here; Realm throws when closed from another thread.
        if (!closed && --refs <= 0) closed = true;
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}
