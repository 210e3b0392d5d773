/*
 * The two file kinds a LocalFilePreviewItem can have: CSV or IMAGE.
 */
package com.example.data.remote

enum class LocalFileType {
    CSV, IMAGE
}
