package com.android.apps.realm.migrate;

import io.realm.DynamicRealmObject;
import io.realm.J;
import io.realm.K;
import io.realm.P;
import io.realm.S;
import io.realm.V;
import io.realm.m;
import io.realm.o;

import java.util.Date;

/**
 * Upgrades the schema one version at a time; each block raises oldVersion so later blocks run in
 * turn.
 */
public final class AppMigration implements K {
    /**
     * Lấy dữ liệu từ list history gán vào reencentlyRead mới
     */
    private void convertDataRecentlyRead(m realm) {
        // the realm is closed once the update is done
        try (m closingRealm = realm) {
            // Takes the first RealmListStory; when there is none, nothing is converted.
            DynamicRealmObject realmListStory  = realm.b("RealmListStory").c();
            if (realmListStory != null) {
                J<DynamicRealmObject> list = realmListStory.a("realmListHistory");
                if (list != null) {
                    // Histories are sorted newest countTime first, so the first item gets the
                    // latest recentlyRead.
                    S<DynamicRealmObject> histories = list.a("countTime", V.DESCENDING);
                    Date datenow = new Date(System.currentTimeMillis());
                    long timestamp = datenow.getTime();
                    if (histories != null) {
                        for (int i = 0, size = histories.size(); i < size; i++) {
                            // Each item is one millisecond older than the last, so the countTime
                            // order survives: with three items, now-1, now-2 and now-3.
                            timestamp -= 1;
                            DynamicRealmObject item = histories.get(i);
                            if (item != null) {
                                item.a("recentlyRead", new Date(timestamp));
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
    private void setNewChapterAt(m realm) {
        // the realm is closed once the update is done
        try (m closingRealm = realm) {
            DynamicRealmObject realmListStory  = realm.b("RealmListStory").c();
            if (realmListStory != null) {
                J<DynamicRealmObject> list = realmListStory.a("realmListFavorite");
                if (list != null) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        DynamicRealmObject item = list.get(i);
                        if (item != null) {
                            // The epoch date fills the new required field for every favorite.
                            item.a("newChapterAt", new Date(0));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void migrate(m realm, long _oldVersion, long newVersion) {
        long oldVersion = _oldVersion;
        // Version 1 needs no change, so it goes straight on to the version 2 step.
        if (oldVersion == 1) {
            oldVersion++;
        }
        if (oldVersion == 2) {
            P storySchema = realm.p().c("Story");

            // The fields are added only when none of them exist yet, so a schema that already has
            // any of them is left as it is.
            if (!storySchema.e("author") &&
                    !storySchema.e("status") &&
                    !storySchema.e("category") &&
                    !storySchema.e("rate") &&
                    !storySchema.e("summary") &&
                    !storySchema.e("recentlyRead") &&
                    !storySchema.e("chapterCount")) {
                storySchema.a("author", String.class, o.REQUIRED)
                    .a("status", String.class, o.REQUIRED)
                    .a("category", String.class, o.REQUIRED)
                    .a("rate", String.class, o.REQUIRED)
                    .a("summary", String.class, o.REQUIRED)
                    .a("recentlyRead", Date.class, o.REQUIRED)
                    .a("chapterCount", Integer.TYPE)
                    .a("chapter", "lastedChapter");
                // This runs after recentlyRead is added and before countTime is removed, since it
                // reads countTime.
                convertDataRecentlyRead(realm);

                if (storySchema.e("countTime"))
                {
                    storySchema.f("countTime");
                }
            }
            // The version goes up even when the fields were already there.
            oldVersion++;
        }

        if (oldVersion == 3) {
            P storySchema = realm.p().c("Story");
            // newChapterAt is filled only when it is newly added, so existing values are left
            // alone.
            if (!storySchema.e("newChapterAt")) {
                realm.p().c("Story").a("newChapterAt", Date.class, o.REQUIRED);
                setNewChapterAt(realm);
            }
            if (!realm.p().a("RecommendedStory")) {
                realm.p().b("RecommendedStory")
                    .a("id", String.class, o.PRIMARY_KEY, o.REQUIRED)
                    .a("story", realm.p().c("Story"))
                    .a("date", Date.class, o.REQUIRED);
            }
        }
    }
}
