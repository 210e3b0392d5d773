/*
 * Plain value describing one image asset: type, optional owner, class and subject, file name, path
 * and URI.
 */
package com.example.data

data class ImageMapping(
    val imageType: AssetType,
    val name: String? = null,
    val className: String? = null,
    val subjectName: String? = null,
    val fileName: String,
    val localAssetPath: String,
    val fullAssetUri: String
)
