/*
 * The five states a LocalFilePreviewItem carries in its status field.
 */
package com.example.data.remote

enum class ItemStatus {
    READY, EXISTS, ALREADY_SYNCED, CHANGED, ERROR_UNMATCHED
}
