// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// new RealmList() is unmanaged (a plain list, also made by Gson); a managed one belongs to a stored
// object: adding an unmanaged object stores a copy of it (updating by @PrimaryKey) and appends the copy.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    final List<E> data = new ArrayList<>();
    Store store;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public void add(int location, E element) {
        data.add(location, managed(element));
        changed();
    }

    @Override
    public E set(int location, E element) {
        E old = data.set(location, managed(element));
        changed();
        return old;
    }

    /** On a managed list this only unlinks: the object stays stored. */
    @Override
    public E remove(int location) {
        if (store != null) store.checkWrite();
        E old = data.remove(location);
        changed();
        return old;
    }

    @Override
    public void clear() {
        if (store != null) store.checkWrite();
        data.clear();
        changed();
    }

    @SuppressWarnings("unchecked")
    private E managed(E element) {
        if (store == null) return element;
        store.checkWrite();
        if (element == null) throw new IllegalArgumentException("RealmList does not accept null values.");
        boolean update = !(element instanceof DynamicRealmObject) && Store.primaryKey(element.getClass()) != null;
        return (E) store.copyIn(element, update, new IdentityHashMap<>());
    }

    private void changed() {
        modCount++;
        if (store != null) store.modCount++;
    }

    public boolean isManaged() {
        return store != null;
    }

    /** A query over this list's elements. */
    public RealmQuery<E> where() {
        // Works on an unmanaged list here; Realm throws UnsupportedOperationException from where,
        // sort, min and max when the list is unmanaged.
        return new RealmQuery<>(store, () -> new ArrayList<>(data));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public Number min(String fieldName) {
        return Store.minMax(new ArrayList<>(data), fieldName, false);
    }

    public Number max(String fieldName) {
        return Store.minMax(new ArrayList<>(data), fieldName, true);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        if (store == null) throw new UnsupportedOperationException("Only managed RealmList can have change listeners.");
        store.addListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        if (store != null) store.removeListener(this, listener);
    }
}
