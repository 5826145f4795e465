// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// The untyped view of a store that migrations get: rows by class name, and the schema to change.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class DynamicRealm extends BaseRealm {
    DynamicRealm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    /** Opens the store as it is: no migration (and no initial data) runs. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(Store.open(configuration, false), configuration);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        if (!store.schema.contains(className)) throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        return new RealmQuery<>(store, () -> {
            List<DynamicRealmObject> rows = new ArrayList<>();
            for (Object row : store.rows(className)) rows.add(new DynamicRealmObject(store, row));
            return rows;
        });
    }

    public RealmSchema getSchema() {
        checkOpen();
        return store.schema;
    }
}
