// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// The classes of a store; made from the model classes when the store is created, then changed by
// migrations.
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final Store store;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(Store store) {
        this.store = store;
    }

    void add(Class<?> modelClass) {
        RealmObjectSchema schema = new RealmObjectSchema(store, modelClass.getSimpleName());
        for (Field f : Store.fields(modelClass).values()) schema.fields.put(f.getName(), f.getType());
        classes.put(modelClass.getSimpleName(), schema);
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema schema = new RealmObjectSchema(store, className);
        classes.put(className, schema);
        return schema;
    }

    /** Drops the class and its rows. */
    public void remove(String className) {
        if (classes.remove(className) == null) throw new IllegalArgumentException("Class does not exist: " + className);
        for (Object row : store.rows(className)) ((RealmObject) row).removed = true;
        store.dropTable(className);
    }
}
