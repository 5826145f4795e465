// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Handles are per thread and configuration, counted like Realm's: getInstance on a thread that has an
// open handle returns it again, and it closes when every getInstance has been matched by close().
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Realm extends BaseRealm {
    private static final ThreadLocal<Map<String, Realm>> HANDLES = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    private static Context application;
    private static RealmConfiguration defaultConfiguration;

    private Realm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    /** Sets the default configuration up; a new application (another process, or test) starts with no stores. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == application) return;
        application = app;
        Store.clearAll();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration c;
        synchronized (Realm.class) { c = defaultConfiguration; }
        if (c == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(c);
    }

    /** Opens the store of this configuration (creating it, or migrating it when its version went up). */
    public static Realm getInstance(RealmConfiguration configuration) {
        Store store = Store.open(configuration, true);
        Map<String, Realm> handles = HANDLES.get();
        Realm realm = handles.get(configuration.name);
        if (realm != null && !realm.isClosed() && realm.store == store) {
            realm.refs++;
            return realm;
        }
        realm = new Realm(store, configuration);
        handles.put(configuration.name, realm);
        // initial data goes into a store its first typed open created, not into one that existed before
        if (store.takeFresh() && configuration.initialData != null) realm.executeTransaction(configuration.initialData);
        return realm;
    }

    /** Drops the store of this configuration. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return Store.delete(configuration.name);
    }

    /** This thread's open handle on the store, else a new one (RealmObject.getRealm). */
    static Realm of(Store store) {
        Realm realm = HANDLES.get().get(store.name);
        // A closed handle is replaced by a newly counted one here; Realm's getRealm instead throws
        // IllegalStateException once the Realm is closed.
        return realm != null && !realm.isClosed() && realm.store == store ? realm : getInstance(store.config);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.table(clazz);
        return new RealmQuery<>(store, () -> (List<E>) (List<?>) store.rows(clazz.getSimpleName()));
    }

    /** begin, run, commit; on an exception the changes are rolled back and the exception goes on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw Realm.<RuntimeException>rethrow(e);
        }
        if (isInTransaction()) commitTransaction();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /** Runs the transaction on a background thread with its own handle; a failure is printed. */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        checkOpen();
        RealmConfiguration c = configuration;
        Future<?> future = ASYNC.submit(() -> {
            try (Realm realm = getInstance(c)) {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
                future.cancel(true);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        if (Store.primaryKey(clazz) != null)
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        return copy((E) Store.newInstance(clazz), false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        java.lang.reflect.Field pk = Store.primaryKey(clazz);
        if (pk == null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key");
        E object = (E) Store.newInstance(clazz);
        Store.set(pk, object, primaryKeyValue);
        return copy(object, false);
    }

    /** A managed deep copy; the argument stays unmanaged. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** Like copyToRealm, but a row with the same @PrimaryKey value is updated in place. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object != null && Store.primaryKey(object.getClass()) == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) out.add(copyToRealmOrUpdate(e));
        return out;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        checkOpen();
        store.checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return (E) store.copyIn(object, update, new IdentityHashMap<>());
    }

    /** A deep unmanaged copy of a managed object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return (E) Store.copyOut(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        for (E e : realmObjects) out.add((E) Store.copyOut(e, done));
        return out;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
