/*
 * Gives callers one entry point for subject image lookup: each getSubjectImage overload passes its
 * arguments unchanged to the matching SubjectImageLoader overload and returns that nullable result
 * as is.
 */
package com.example.data

import android.content.Context

object SubjectImageResolver {

    const val SUBJECTS_DIR = "images/class_subjects"

    /** Resolve subject image path or URL */
    fun getSubjectImage(
        context: Context,
        className: String,
        subjectName: String,
        rawUri: String? = null
    ): String? = SubjectImageLoader.getSubjectImage(context, className, subjectName, rawUri)

    /**
     * The variant without a Context returns the loader's result directly, so a null from the
     * loader reaches the caller.
     */
    fun getSubjectImage(
        className: String,
        subjectName: String
    ): String? = SubjectImageLoader.getSubjectImage(className, subjectName)

    fun getSubjectImage(subjectName: String): String? =
        SubjectImageLoader.getSubjectImage(subjectName)
}
