// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// One class of a store's schema; adding, renaming and removing a field also changes the stored rows.
package io.realm;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Store store;
    private final String className;
    final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema(Store store, String className) {
        this.store = store;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /** Existing rows get the type's default: 0/false, "" or the epoch when REQUIRED, else null. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean required = fieldType.isPrimitive() || Arrays.asList(attributes).contains(FieldAttribute.REQUIRED);
        return add(fieldName, fieldType, required ? defaultOf(fieldType) : null);
    }

    /**
     * objectSchema is ignored here: the new field is typed only as RealmModel, while Realm records
     * which class the link points to.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, RealmModel.class, null);
    }

    private RealmObjectSchema add(String fieldName, Class<?> type, Object initial) {
        if (hasField(fieldName)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        fields.put(fieldName, type);
        for (Object row : store.rows(className)) Store.rawWrite(row, fieldName, initial);
        return this;
    }

    private static Object defaultOf(Class<?> type) {
        if (type == String.class) return "";
        if (type == Date.class) return new Date(0);
        if (type == boolean.class || type == Boolean.class) return false;
        if (type == long.class || type == Long.class) return 0L;
        if (type == double.class || type == Double.class) return 0.0;
        if (type == float.class || type == Float.class) return 0f;
        if (type == short.class || type == Short.class) return (short) 0;
        if (type == byte.class || type == Byte.class) return (byte) 0;
        if (type == byte[].class) return new byte[0];
        return 0;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        check(currentFieldName);
        if (hasField(newFieldName)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + newFieldName);
        fields.put(newFieldName, fields.remove(currentFieldName));
        for (Object row : store.rows(className)) {
            Object value = Store.rawRead(row, currentFieldName);
            forget(row, currentFieldName);
            Store.rawWrite(row, newFieldName, value);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        check(fieldName);
        fields.remove(fieldName);
        for (Object row : store.rows(className)) forget(row, fieldName);
        return this;
    }

    private void check(String fieldName) {
        if (!hasField(fieldName)) throw new IllegalStateException("Field '" + fieldName + "' does not exist in '" + className + "'.");
    }

    private static void forget(Object row, String fieldName) {
        Map<String, Object> extra = ((RealmObject) row).extra;
        if (extra != null) extra.remove(fieldName);
    }
}
