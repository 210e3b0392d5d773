package com.example.ui.components

import androidx.compose.runtime.MutableState

internal fun applyFullScreenImageFallback(
    item: FullScreenImageItem,
    hasTriedFallback: MutableState<Boolean>,
    currentUrl: MutableState<String>
) {
    // Switch to the fallback URL once, if there is one and it isn't already shown
    if (!hasTriedFallback.value && !item.fallbackUrl.isNullOrBlank() && currentUrl.value != item.fallbackUrl) {
        // Set once and never cleared here, so a failing fallback URL is not retried.
        hasTriedFallback.value = true
        currentUrl.value = item.fallbackUrl
    }
}
