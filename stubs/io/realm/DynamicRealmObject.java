// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// A stored row seen through the schema: fields by name, links as DynamicRealmObjects.
package io.realm;

import java.util.Date;
import java.util.List;

public class DynamicRealmObject {
    final Store store;
    final Object row;

    DynamicRealmObject(Store store, Object row) {
        this.store = store;
        this.row = row;
    }

    public String getType() {
        return row.getClass().getSimpleName();
    }

    private void check(String fieldName) {
        RealmObjectSchema schema = store.schema.get(getType());
        if (schema == null || !schema.hasField(fieldName))
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName + " in " + getType());
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        check(fieldName);
        Object v = Store.rawRead(row, fieldName);
        if (v instanceof RealmModel) return (E) new DynamicRealmObject(store, v);
        if (v instanceof List) return (E) getList(fieldName);
        return (E) v;
    }

    /** The list's members as DynamicRealmObjects (a copy: changing it does not change the row). */
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        check(fieldName);
        RealmList<DynamicRealmObject> list = new RealmList<>();
        Object v = Store.rawRead(row, fieldName);
        if (v != null) for (Object e : (List<?>) v) list.data.add(new DynamicRealmObject(store, e));
        return list;
    }

    public void set(String fieldName, Object value) {
        check(fieldName);
        // No write-transaction check here, unlike Realm, which throws IllegalStateException when a
        // field is set outside a write transaction.
        Store.rawWrite(row, fieldName, value instanceof DynamicRealmObject ? ((DynamicRealmObject) value).row : value);
    }

    public void setDate(String fieldName, Date value) {
        set(fieldName, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicRealmObject && ((DynamicRealmObject) o).row == row;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(row);
    }
}
