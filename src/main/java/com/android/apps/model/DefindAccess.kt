package com.android.apps.model

// Kotlin names for DefindKt's statics (Kotlin cannot import a Java class's statics as top-level names).

var ROOT_PATH: String
    get() = DefindKt.getROOT_PATH()
    set(value) = DefindKt.setROOT_PATH(value)

val MANGA_READER: String
    get() = DefindKt.getMANGA_READER()

/**
 * Every read and write goes to DefindKt's static, so Java and Kotlin callers share one value.
 */
var changeChapter: Int
    get() = DefindKt.getChangeChapter()
    set(value) = DefindKt.setChangeChapter(value)
