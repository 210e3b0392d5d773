/*
 * Describes one local file shown for preview: its Uri, type, status and optional match details.
 * userAction is the only var, starting as UPDATE and changeable after construction.
 */
package com.example.data.remote

import android.net.Uri

data class LocalFilePreviewItem(
    val uri: Uri,
    val fileName: String,
    val fileType: LocalFileType,
    val category: String,
    val details: String,
    val status: ItemStatus,
    val errorMessage: String? = null,
    val matchedPersonName: String? = null,
    val matchedClass: String? = null,
    val matchedSubject: String? = null,
    val fileHash: String = "",
    var userAction: DuplicateAction = DuplicateAction.UPDATE
)
