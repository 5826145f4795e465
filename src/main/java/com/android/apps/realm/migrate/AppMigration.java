/*
 * Brings an older Realm database up to the current schema one version step at a time, advancing a
 * local copy of the old version number. Version 1 passes straight to 2. The step from 2 adds seven
 * fields to Story, renames chapter, and fills recentlyRead from the stored history order. The step
 * from 3 adds newChapterAt and the RecommendedStory class. The private helpers change data through
 * the dynamic API, starting from the first RealmListStory object.
 */
package com.android.apps.realm.migrate;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public final class AppMigration implements RealmMigration {
    /**
     * Lấy dữ liệu từ list history gán vào reencentlyRead mới
     */
    private void convertDataRecentlyRead(DynamicRealm realm) {
        {
            // Only the first RealmListStory is read; if there is none, nothing is changed.
            DynamicRealmObject realmListStory  = realm.where("RealmListStory").findFirst();
            if (realmListStory != null) {
                RealmList<DynamicRealmObject> list = realmListStory.getList("realmListHistory");
                if (list != null) {
                    // Sorting by countTime in descending order while counting the timestamp down
                    // gives the most-read entry the newest date: with countTime 9, 5 and 2 at
                    // current time T, they get T-1, T-2 and T-3 ms.
                    RealmResults<DynamicRealmObject> histories = list.sort("countTime", Sort.DESCENDING);
                    long timestamp = System.currentTimeMillis();
                    if (histories != null) {
                        for (int i = 0, size = histories.size(); i < size; i++) {
                            timestamp -= 1;
                            DynamicRealmObject item = histories.get(i);
                            if (item != null) {
                                item.setDate("recentlyRead", new Date(timestamp));
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Phần mới thêm vào newChapterAt = date(0)
     */
    private void setNewChapterAt(DynamicRealm realm) {
        {
            DynamicRealmObject realmListStory  = realm.where("RealmListStory").findFirst();
            if (realmListStory != null) {
                RealmList<DynamicRealmObject> list = realmListStory.getList("realmListFavorite");
                if (list != null) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        DynamicRealmObject item = list.get(i);
                        if (item != null) {
                            // Every favorite gets the epoch, Date(0), as newChapterAt, which is
                            // older than any real date.
                            item.setDate("newChapterAt", new Date(0));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long _oldVersion, long newVersion) {
        long oldVersion = _oldVersion;
        // Version 1 needs no schema change, and stepping it to 2 lets the following steps run in
        // order.
        if (oldVersion == 1) {
            oldVersion++;
        }
        if (oldVersion == 2) {
            RealmObjectSchema storySchema = realm.getSchema().get("Story");

            // The step runs only when none of the seven fields exist; if any one is present, the
            // whole block is skipped but the version still advances.
            if (!storySchema.hasField("author") &&
                    !storySchema.hasField("status") &&
                    !storySchema.hasField("category") &&
                    !storySchema.hasField("rate") &&
                    !storySchema.hasField("summary") &&
                    !storySchema.hasField("recentlyRead") &&
                    !storySchema.hasField("chapterCount")) {
                // chapterCount is a primitive int, so it takes no REQUIRED attribute; the old
                // chapter field keeps its data under the name lastedChapter.
                storySchema.addField("author", String.class, FieldAttribute.REQUIRED)
                    .addField("status", String.class, FieldAttribute.REQUIRED)
                    .addField("category", String.class, FieldAttribute.REQUIRED)
                    .addField("rate", String.class, FieldAttribute.REQUIRED)
                    .addField("summary", String.class, FieldAttribute.REQUIRED)
                    .addField("recentlyRead", Date.class, FieldAttribute.REQUIRED)
                    .addField("chapterCount", int.class)
                    .renameField("chapter", "lastedChapter");
                // The history conversion must run after recentlyRead is added, because it writes
                // that field, and before countTime is removed, because it sorts by it.
                convertDataRecentlyRead(realm);

                if (storySchema.hasField("countTime"))
                {
                    storySchema.removeField("countTime");
                }
            }
            oldVersion++;
        }

        // This step checks hasField and contains first, so running it on a schema that already has
        // these changes leaves that schema alone.
        if (oldVersion == 3) {
            RealmObjectSchema storySchema = realm.getSchema().get("Story");
            if (!storySchema.hasField("newChapterAt")) {
                realm.getSchema().get("Story").addField("newChapterAt", Date.class, FieldAttribute.REQUIRED);
                setNewChapterAt(realm);
            }
            // RecommendedStory gets a required String primary key, a link to a Story and a
            // required date.
            if (!realm.getSchema().contains("RecommendedStory")) {
                realm.getSchema().create("RecommendedStory")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addRealmObjectField("story", realm.getSchema().get("Story"))
                    .addField("date", Date.class, FieldAttribute.REQUIRED);
            }
        }
    }
}
