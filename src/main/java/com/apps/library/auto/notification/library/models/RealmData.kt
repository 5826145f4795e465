package com.apps.library.auto.notification.library.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** One story the scheduled notification may show; `uri` is the deep link it opens. */
open class RealmData : RealmObject() {
    /**
     * Primary key: one record per id. The receiver queries this field by the name "id".
     */
    @PrimaryKey
    var id: String = ""
    var title: String = ""
    var subtitle: String = ""
    var image: String = ""
    var uri: String = ""
    var times: Int = 0
}
