// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Conditions, sort and distinct change this query and return it; findAll gives live results of the
// query as it is then.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Store store;
    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;
    private String[] distinctFields;

    RealmQuery(Store store, Supplier<List<E>> source) {
        this.store = store;
        this.source = source;
    }

    /** fieldName may be a path through links, such as "story.url". */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        // The field name is only checked when the query runs, and only for rows that reach it, so
        // an unknown field on an empty table raises nothing; Realm rejects an unknown field name
        // as soon as the condition is added.
        conditions.add(row -> Objects.equals(Store.path(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        Set<Object> set = new HashSet<>(Arrays.asList(values));
        conditions.add(row -> set.contains(Store.path(row, fieldName)));
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    /** Keeps the first row of each value (combination). */
    public RealmQuery<E> distinct(String fieldName, String... remainingFieldNames) {
        distinctFields = new String[remainingFieldNames.length + 1];
        distinctFields[0] = fieldName;
        System.arraycopy(remainingFieldNames, 0, distinctFields, 1, remainingFieldNames.length);
        return this;
    }

    public E findFirst() {
        List<E> rows = evaluate(new ArrayList<>(conditions), distinctFields, sortField, sortOrder);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        List<Predicate<Object>> c = new ArrayList<>(conditions);
        String[] d = distinctFields;
        String f = sortField;
        Sort o = sortOrder;
        return new RealmResults<>(store, () -> evaluate(c, d, f, o));
    }

    private List<E> evaluate(List<Predicate<Object>> conds, String[] distinct, String sort, Sort order) {
        List<E> out = new ArrayList<>();
        for (E row : source.get()) if (conds.stream().allMatch(p -> p.test(row))) out.add(row);
        if (distinct != null) {
            Map<List<Object>, E> first = new LinkedHashMap<>();
            for (E row : out) {
                List<Object> key = new ArrayList<>();
                for (String field : distinct) key.add(Store.path(row, field));
                first.putIfAbsent(key, row);
            }
            out = new ArrayList<>(first.values());
        }
        if (sort != null) {
            Comparator<E> c = (a, b) -> Store.compare(Store.path(a, sort), Store.path(b, sort));
            out.sort(order == Sort.DESCENDING ? c.reversed() : c);
        }
        return out;
    }
}
