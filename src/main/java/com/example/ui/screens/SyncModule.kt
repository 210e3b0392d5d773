/*
 * Groups a name, a description, a suspend sync action reporting success or failure as
 * Result<Unit>, and a cache key string.
 */
package com.example.ui.screens

data class SyncModule(
    val name: String,
    val description: String,
    val syncFunction: suspend () -> Result<Unit>,
    val cacheKey: String
)
