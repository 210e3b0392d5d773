// Stand-in for Google ML Kit face detection (com.google.mlkit:face-detection) and the Play services
// Task it returns (com.google.android.gms:play-services-tasks). Neither is served by Maven Central,
// so the app is compiled against this instead. It holds only the members the app calls, and its
// detector finds no face: every task succeeds at once with an empty list, so the app's no-face path
// runs.

package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

/** A task that is already complete: listeners run as soon as they are added. */
open class Task<T>(private val result: T?, private val exception: Exception? = null) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (exception != null) listener.onFailure(exception)
        return this
    }
}
