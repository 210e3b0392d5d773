/*
 * Removes every entry from the given MutablePreferences, leaving the cache empty.
 */
package com.example.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun clearCachePreferences(preferences: MutablePreferences) {
    preferences.clear()
}
