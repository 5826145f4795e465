// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Live: the query runs again when the store changed since the last read.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    private final Store store;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(Store store, Supplier<List<E>> query) {
        this.store = store;
        this.query = query;
    }

    /**
     * The query runs again on any modCount change, including writes of a transaction not yet
     * committed on another thread, which Realm readers would not see.
     */
    private synchronized List<E> rows() {
        long now = store == null ? 0 : store.modCount;
        if (rows == null || now != version) {
            rows = query.get();
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean deleteAllFromRealm() {
        store.checkWrite();
        List<E> all = new ArrayList<>(rows());
        for (E e : all) store.delete(e);
        return !all.isEmpty();
    }

    public boolean isManaged() {
        return store != null;
    }

    public Number min(String fieldName) {
        return Store.minMax(new ArrayList<>(rows()), fieldName, false);
    }

    public Number max(String fieldName) {
        return Store.minMax(new ArrayList<>(rows()), fieldName, true);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (store == null) throw new UnsupportedOperationException("Only managed RealmResults can have change listeners.");
        store.addListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (store != null) store.removeListener(this, listener);
    }
}
