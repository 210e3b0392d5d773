package com.example.util

object ClassSubjectMatcherUtil {
    /**
     * Extracts class and subject from a filename.
     */
    fun parseClassAndSubject(filename: String): Pair<String, String>? {
        // Null when the filename is not recognised; otherwise the pair is display class first,
        // then display subject.
        val match = com.example.data.remote.SubjectImageMatcher.matchFilename(filename)
        return match?.let { Pair(it.displayClass, it.displaySubject) }
    }

    /**
     * Placeholder for querying class and subject matches; currently always returns null.
     */
    suspend fun matchAndQueryClassSubject(
        filename: String,
        firestore: Any? = null
    ): String? {
        return null
    }
}
