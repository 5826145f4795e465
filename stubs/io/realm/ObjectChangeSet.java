// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
package io.realm;

import java.util.Arrays;

/** What one commit changed in one object: the names of its changed fields, or its deletion. */
public class ObjectChangeSet {
    private final boolean deleted;
    private final String[] changedFields;

    ObjectChangeSet(boolean deleted, String[] changedFields) {
        this.deleted = deleted;
        this.changedFields = changedFields;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String[] getChangedFields() {
        return changedFields.clone();
    }

    public boolean isFieldChanged(String fieldName) {
        return Arrays.asList(changedFields).contains(fieldName);
    }
}
