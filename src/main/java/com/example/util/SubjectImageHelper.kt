/*
 * Forwards every request to SubjectImageLoader.getSubjectImage, filling the arguments a caller
 * omits with null; the loader's argument order is context, class name, subject name, raw URI.
 */
package com.example.util

import android.content.Context
import com.example.data.SubjectImageLoader

object SubjectImageHelper {

    fun refreshCache(context: Context) {
        // Passes only the context, with class and subject both null, and discards the returned
        // value.
        SubjectImageLoader.getSubjectImage(context, null, null)
    }

    fun sanitizeSubjectImageUri(subjectName: String?, rawUri: String? = null, className: String? = null, context: Context? = null): String? {
        return SubjectImageLoader.getSubjectImage(context, className, subjectName, rawUri)
    }

    fun getSubjectImagePath(context: Context?, className: String?, subjectName: String?): String? {
        return SubjectImageLoader.getSubjectImage(context, className, subjectName, null)
    }

    fun getSubjectImagePath(className: String?, subjectName: String?): String? {
        return SubjectImageLoader.getSubjectImage(null, className, subjectName, null)
    }

    fun getSubjectImagePath(subjectName: String?): String? {
        return SubjectImageLoader.getSubjectImage(null, null, subjectName, null)
    }
}
