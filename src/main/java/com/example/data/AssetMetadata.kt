/*
 * Immutable record of one asset's identifiers, location, kind and optional entity, class and
 * subject labels.
 */
package com.example.data

data class AssetMetadata(
    val assetId: String,
    val fileName: String,
    val assetPath: String,
    val fullAssetUri: String,
    val assetType: AssetType,
    val entityName: String? = null,
    val className: String? = null,
    val subjectName: String? = null
)
