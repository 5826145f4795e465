// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Names a store and says which model classes it holds, its schema version and migration. */
public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final Realm.Transaction initialData;
    final Set<Class<?>> classes; // null: any model class

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        initialData = b.initialData;
        classes = b.anyClass ? null : b.classes;
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialData;
        private final Set<Class<?>> classes = new LinkedHashSet<>();
        private boolean anyClass = true;

        /**
         * Usable before Realm.init in this stub, unlike Realm, whose Builder() throws
         * IllegalStateException until init was called.
         */
        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // Null is accepted here; Realm throws IllegalArgumentException for a null migration.
            this.migration = migration;
            return this;
        }

        /** Run in a transaction when the store is created (not when it already exists). */
        public Builder initialData(Realm.Transaction transaction) {
            initialData = transaction;
            return this;
        }

        /** Only the classes named by the modules' @RealmModule(classes = ...) are stored. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            boolean any = false;
            classes.clear();
            for (Object module : concat(baseModule, additionalModules)) {
                RealmModule m = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
                if (m == null) throw new IllegalArgumentException(module + " is not a RealmModule. Add @RealmModule to the class definition.");
                any |= m.allClasses();
                classes.addAll(Arrays.asList(m.classes()));
            }
            anyClass = any;
            return this;
        }

        private static Object[] concat(Object first, Object[] rest) {
            Object[] all = new Object[rest.length + 1];
            all[0] = first;
            System.arraycopy(rest, 0, all, 1, rest.length);
            return all;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
