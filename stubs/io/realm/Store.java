// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// One store per configuration name, kept for the life of the application (Realm.init with another
// application starts afresh): tables of managed model instances (the instances themselves, read and
// written by reflection on their fields), the schema and its version, the write lock, and the change
// listeners, which are diffed against snapshots on every commit.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    /**
     * Stores live only in this map and vanish with the process, unlike Realm files, which persist
     * on disk.
     */
    private static final Map<String, Store> ALL = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    final String name;
    RealmConfiguration config; // the last one that opened (or migrated) it
    final Set<Class<?>> classes; // null: any class (no modules given)
    final RealmSchema schema;
    final ReentrantLock lock = new ReentrantLock();
    long version;
    volatile long modCount;
    volatile BaseRealm writer;
    private boolean fresh = true;
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Map<Object, Object[]> undo;
    private Map<String, List<Object>> undoTables;

    private Store(RealmConfiguration config) {
        this.name = config.name;
        this.config = config;
        this.classes = config.classes;
        this.version = config.schemaVersion;
        this.schema = new RealmSchema(this);
        if (classes != null) for (Class<?> c : classes) schema.add(c);
    }

    /** The store of this configuration; a typed open runs the migration when the version went up. */
    static Store open(RealmConfiguration config, boolean typed) {
        synchronized (ALL) {
            Store s = ALL.get(config.name);
            if (s == null) ALL.put(config.name, s = new Store(config));
            else if (typed && config.schemaVersion < s.version)
                throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                        + " is less than last set version " + s.version + ".");
            else if (typed && config.schemaVersion > s.version) {
                if (config.migration == null)
                    throw new IllegalStateException("Migration is required (schema version " + s.version + " -> "
                            + config.schemaVersion + ") but no RealmMigration is configured for " + config.name);
                DynamicRealm dynamic = new DynamicRealm(s, config);
                dynamic.beginTransaction();
                try {
                    config.migration.migrate(dynamic, s.version, config.schemaVersion);
                } catch (RuntimeException | Error e) {
                    dynamic.cancelTransaction();
                    throw e;
                }
                s.version = config.schemaVersion;
                s.config = config;
                dynamic.commitTransaction();
            }
            return s;
        }
    }

    static void clearAll() { synchronized (ALL) { ALL.clear(); } }

    /**
     * Drops the store even while handles on it are open; Realm refuses to delete a file that still
     * has open instances and throws IllegalStateException.
     */
    static boolean delete(String name) { synchronized (ALL) { return ALL.remove(name) != null; } }

    /** True once, for the first typed open of a new store (runs the configuration's initialData). */
    synchronized boolean takeFresh() {
        boolean f = fresh;
        fresh = false;
        return f;
    }

    // ---- reflection on model fields ----

    /** Persisted fields: instance fields up to RealmObject, without transient, synthetic and @Ignore ones. */
    static Map<String, Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            Map<String, Field> m = new LinkedHashMap<>();
            for (Class<?> x = k; x != null && x != RealmObject.class && x != Object.class; x = x.getSuperclass())
                for (Field f : x.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    m.putIfAbsent(f.getName(), f);
                }
            return m;
        });
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c).values()) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(c.getName() + " needs a constructor without arguments", e);
        }
    }

    /** A field's value by name: the Java field, else a value only the (migrated) schema knows. */
    static Object rawRead(Object row, String field) {
        Field f = fields(row.getClass()).get(field);
        if (f != null) return get(f, row);
        Map<String, Object> extra = ((RealmObject) row).extra;
        return extra == null ? null : extra.get(field);
    }

    static void rawWrite(Object row, String field, Object value) {
        Field f = fields(row.getClass()).get(field);
        if (f != null) set(f, row, value);
        else {
            RealmObject o = (RealmObject) row;
            if (o.extra == null) o.extra = new HashMap<>();
            o.extra.put(field, value);
        }
    }

    /** Reads a field path such as "story.url"; a null link on the way gives null. */
    static Object path(Object row, String path) {
        Object v = row;
        for (String part : path.split("\\.")) {
            if (v == null) return null;
            if (v instanceof DynamicRealmObject) v = ((DynamicRealmObject) v).get(part);
            else if (fields(v.getClass()).containsKey(part)) v = rawRead(v, part);
            else throw new IllegalArgumentException("Invalid field name: '" + part + "' in " + v.getClass().getSimpleName());
        }
        return v;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    /** min/max of a numeric field: Long for whole numbers, Double otherwise, null when there is no value. */
    static Number minMax(Iterable<?> rows, String field, boolean max) {
        Number best = null;
        for (Object row : rows) {
            Object v = path(row, field);
            if (v == null) continue;
            if (!(v instanceof Number)) throw new IllegalArgumentException("Field '" + field + "' is not a number");
            int c = best == null ? 0 : compare(v, best);
            if (best == null || (max ? c > 0 : c < 0)) best = (Number) v;
        }
        if (best == null) return null;
        return best instanceof Double || best instanceof Float ? (Number) best.doubleValue() : (Number) best.longValue();
    }

    // ---- tables ----

    /** The table of a model class; a class outside the configured modules is refused. */
    List<Object> table(Class<?> c) {
        if (classes != null && !classes.contains(c))
            throw new IllegalArgumentException(c.getSimpleName() + " is not part of the schema for this Realm");
        synchronized (this) {
            if (!schema.contains(c.getSimpleName())) schema.add(c);
            return tables.computeIfAbsent(c.getSimpleName(), k -> new ArrayList<>());
        }
    }

    synchronized void dropTable(String className) {
        tables.remove(className);
        modCount++;
    }

    synchronized List<Object> rows(String className) {
        List<Object> t = tables.get(className);
        return t == null ? new ArrayList<>() : new ArrayList<>(t);
    }

    /**
     * Only the write lock is checked, so managed objects and handles can be used from any thread
     * holding it; Realm throws IllegalStateException when an object is accessed on a thread other
     * than the one it was obtained on.
     */
    void checkWrite() {
        if (!lock.isHeldByCurrentThread())
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    /** Copies an unmanaged object graph in (update: rows with the same primary key are updated in place). */
    Object copyIn(Object src, boolean update, Map<Object, Object> done) {
        if (src == null) return null;
        if (src instanceof DynamicRealmObject) return ((DynamicRealmObject) src).row;
        if (src instanceof RealmObject && ((RealmObject) src).store == this) return src;
        Object dst = done.get(src);
        if (dst != null) return dst;
        Class<?> c = src.getClass();
        List<Object> table = table(c);
        Field pk = primaryKey(c);
        if (pk != null) {
            Object key = get(pk, src);
            for (Object row : rows(c.getSimpleName())) if (Objects.equals(get(pk, row), key)) dst = row;
            // A duplicate primary key raises IllegalArgumentException here; Realm throws
            // RealmPrimaryKeyConstraintException instead.
            if (dst != null && !update)
                throw new IllegalArgumentException("Primary key value already exists: " + key + " (" + c.getSimpleName() + ")");
        }
        boolean fresh = dst == null;
        if (fresh) dst = newInstance(c);
        done.put(src, dst);
        for (Field f : fields(c).values()) {
            Object v = get(f, src);
            if (v == null && f.getType() == RealmList.class) v = new RealmList<>();
            set(f, dst, copyValue(v, get(f, dst), update, done));
        }
        if (fresh) {
            ((RealmObject) dst).store = this;
            synchronized (this) { table.add(dst); }
            modCount++;
        }
        return dst;
    }

    @SuppressWarnings("unchecked")
    private Object copyValue(Object v, Object old, boolean update, Map<Object, Object> done) {
        if (v instanceof RealmList) {
            List<Object> items = new ArrayList<>();
            for (Object e : (RealmList<?>) v) items.add(copyIn(e, update, done));
            RealmList<Object> list = old instanceof RealmList && ((RealmList<?>) old).store == this
                    ? (RealmList<Object>) old : new RealmList<>();
            list.store = this;
            list.data.clear();
            list.data.addAll(items);
            return list;
        }
        if (v instanceof RealmModel) return copyIn(v, update, done);
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof byte[]) return ((byte[]) v).clone();
        return v;
    }

    /** A deep unmanaged copy of a managed object graph. */
    static Object copyOut(Object src, Map<Object, Object> done) {
        if (!(src instanceof RealmObject) || !((RealmObject) src).isManaged() || !((RealmObject) src).isValid())
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        Object dst = done.get(src);
        if (dst != null) return dst;
        dst = newInstance(src.getClass());
        done.put(src, dst);
        for (Field f : fields(src.getClass()).values()) {
            Object v = get(f, src);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.data.add(copyOut(e, done));
                v = list;
            } else if (v instanceof RealmModel) v = copyOut(v, done);
            else if (v instanceof Date) v = new Date(((Date) v).getTime());
            set(f, dst, v);
        }
        return dst;
    }

    /** Deletes a row: out of its table, out of every list, and every link to it set to null. */
    void delete(Object row) {
        checkWrite();
        if (row instanceof DynamicRealmObject) row = ((DynamicRealmObject) row).row;
        final Object gone = row;
        synchronized (this) {
            for (List<Object> t : tables.values()) {
                t.removeIf(x -> x == gone);
                for (Object r : t)
                    for (Field f : fields(r.getClass()).values()) {
                        Object v = get(f, r);
                        if (v == gone) set(f, r, null);
                        else if (v instanceof RealmList) ((RealmList<?>) v).data.removeIf(x -> x == gone);
                    }
            }
        }
        ((RealmObject) gone).removed = true;
        modCount++;
    }

    // ---- transactions ----

    void begin(BaseRealm realm) {
        if (lock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction.");
        lock.lock();
        writer = realm;
        undo = new IdentityHashMap<>();
        undoTables = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<String, List<Object>> e : tables.entrySet()) {
                undoTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object row : e.getValue()) {
                    Collection<Field> fs = fields(row.getClass()).values();
                    Object[] vals = new Object[fs.size()];
                    int i = 0;
                    for (Field f : fs) {
                        Object v = get(f, row);
                        vals[i++] = v instanceof RealmList ? new Object[]{v, new ArrayList<>(((RealmList<?>) v).data)} : v;
                    }
                    undo.put(row, vals);
                }
            }
        }
    }

    private void own(BaseRealm realm) {
        if (writer != realm || !lock.isHeldByCurrentThread())
            throw new IllegalStateException("Not in a write transaction.");
    }

    private void end() {
        undo = null;
        undoTables = null;
        writer = null;
        lock.unlock();
    }

    /** Commits; then each listener whose collection or object changed gets its change set. */
    void commit(BaseRealm realm) {
        own(realm);
        modCount++;
        List<Object[]> calls = new ArrayList<>();
        for (Listener l : listeners) {
            Object now = snapshot(l.target);
            Object change = l.target instanceof RealmObject ? objectChange(l.snap, now) : collectionChange(l.snap, now);
            l.snap = now;
            if (change != null) calls.add(new Object[]{l, change});
        }
        end();
        for (Object[] call : calls) {
            Listener l = (Listener) call[0];
            Runnable fire = () -> { if (listeners.contains(l)) l.fire(call[1]); };
            // the registering thread's Looper gets the call; the same thread (or one without a Looper) now
            if (l.handler == null || l.handler.getLooper() == Looper.myLooper()) fire.run();
            else l.handler.post(fire);
        }
    }

    /** Rolls every row, list and table back to the state at beginTransaction. */
    @SuppressWarnings("unchecked")
    void cancel(BaseRealm realm) {
        own(realm);
        Map<Object, Object[]> saved = undo;
        synchronized (this) {
            for (List<Object> t : tables.values())
                for (Object row : t) if (!saved.containsKey(row)) ((RealmObject) row).removed = true;
            tables.clear();
            tables.putAll(undoTables);
            for (Map.Entry<Object, Object[]> e : saved.entrySet()) {
                int i = 0;
                for (Field f : fields(e.getKey().getClass()).values()) {
                    Object v = e.getValue()[i++];
                    if (v instanceof Object[]) {
                        RealmList<Object> list = (RealmList<Object>) ((Object[]) v)[0];
                        list.data.clear();
                        list.data.addAll((List<Object>) ((Object[]) v)[1]);
                        v = list;
                    }
                    set(f, e.getKey(), v);
                }
                ((RealmObject) e.getKey()).removed = false;
            }
        }
        modCount++;
        end();
    }

    // ---- change listeners ----

    void addListener(Object target, Object callback) {
        for (Listener l : listeners) if (l.target == target && l.callback == callback) return;
        // A thread without a Looper can still register, and its listener then runs on the
        // committing thread; Realm refuses to add listeners on a thread without a Looper and
        // throws IllegalStateException.
        Looper looper = Looper.myLooper();
        listeners.add(new Listener(target, callback, looper == null ? null : new Handler(looper), snapshot(target)));
    }

    void removeListener(Object target, Object callback) {
        listeners.removeIf(l -> l.target == target && l.callback == callback);
    }

    private static final class Listener {
        final Object target, callback;
        final Handler handler;
        Object snap;

        Listener(Object target, Object callback, Handler handler, Object snap) {
            this.target = target;
            this.callback = callback;
            this.handler = handler;
            this.snap = snap;
        }

        @SuppressWarnings("unchecked")
        void fire(Object change) {
            if (change instanceof ObjectChangeSet)
                ((RealmObjectChangeListener<RealmModel>) callback).onChange((RealmModel) target, (ObjectChangeSet) change);
            else
                ((OrderedRealmCollectionChangeListener<Object>) callback).onChange(target, (OrderedCollectionChangeSet) change);
        }
    }

    /** An object: its field values (null once deleted); a collection: its rows and their field values. */
    private static Object snapshot(Object target) {
        if (target instanceof RealmObject) return ((RealmObject) target).removed ? null : values(target);
        List<Object> rows = new ArrayList<>((Collection<?>) target);
        List<Object> vals = new ArrayList<>();
        for (Object row : rows) vals.add(values(row));
        return new Object[]{rows, vals};
    }

    /** Field values with links and list members compared by identity. */
    private static Map<String, Object> values(Object row) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (row instanceof DynamicRealmObject) row = ((DynamicRealmObject) row).row;
        for (Field f : fields(row.getClass()).values()) m.put(f.getName(), flat(get(f, row)));
        return m;
    }

    private static Object flat(Object v) {
        if (v instanceof RealmList) {
            List<Object> ids = new ArrayList<>();
            for (Object e : (RealmList<?>) v) ids.add(flat(e));
            return ids;
        }
        if (v instanceof RealmModel) return Arrays.asList(System.identityHashCode(v), v.getClass());
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof byte[]) return Arrays.toString((byte[]) v);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static ObjectChangeSet objectChange(Object before, Object now) {
        if (before == null) return null; // already reported deleted
        if (now == null) return new ObjectChangeSet(true, new String[0]);
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) before).entrySet())
            if (!Objects.equals(e.getValue(), ((Map<String, Object>) now).get(e.getKey()))) changed.add(e.getKey());
        return changed.isEmpty() ? null : new ObjectChangeSet(false, changed.toArray(new String[0]));
    }

    /**
     * Rows matched by identity; rows kept in order (longest increasing run of old positions) with other
     * values are changes, the rest deletions (old positions) and insertions (new positions).
     */
    @SuppressWarnings("unchecked")
    private static OrderedCollectionChangeSet collectionChange(Object before, Object now) {
        List<Object> oldRows = (List<Object>) ((Object[]) before)[0], newRows = (List<Object>) ((Object[]) now)[0];
        List<Object> oldVals = (List<Object>) ((Object[]) before)[1], newVals = (List<Object>) ((Object[]) now)[1];
        Map<Object, ArrayDeque<Integer>> where = new IdentityHashMap<>();
        for (int i = 0; i < oldRows.size(); i++) where.computeIfAbsent(oldRows.get(i), k -> new ArrayDeque<>()).add(i);
        int n = newRows.size();
        int[] from = new int[n], len = new int[n], prev = new int[n];
        int best = -1;
        for (int j = 0; j < n; j++) {
            ArrayDeque<Integer> q = where.get(newRows.get(j));
            from[j] = q == null || q.isEmpty() ? -1 : q.poll();
            if (from[j] < 0) continue;
            len[j] = 1;
            prev[j] = -1;
            for (int k = 0; k < j; k++)
                if (from[k] >= 0 && from[k] < from[j] && len[k] + 1 > len[j]) { len[j] = len[k] + 1; prev[j] = k; }
            if (best < 0 || len[j] > len[best]) best = j;
        }
        boolean[] kept = new boolean[n], oldKept = new boolean[oldRows.size()];
        for (int j = best; j >= 0; j = prev[j]) { kept[j] = true; oldKept[from[j]] = true; }
        List<Integer> del = new ArrayList<>(), ins = new ArrayList<>(), chg = new ArrayList<>();
        for (int i = 0; i < oldRows.size(); i++) if (!oldKept[i]) del.add(i);
        for (int j = 0; j < n; j++)
            if (!kept[j]) ins.add(j);
            else if (!Objects.equals(oldVals.get(from[j]), newVals.get(j))) chg.add(j);
        if (del.isEmpty() && ins.isEmpty() && chg.isEmpty()) return null;
        return new OrderedCollectionChangeSet(ints(del), ints(ins), ints(chg));
    }

    private static int[] ints(List<Integer> l) {
        return l.stream().mapToInt(Integer::intValue).toArray();
    }
}
