// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
