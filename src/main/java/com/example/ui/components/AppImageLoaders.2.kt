package com.example.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.ui.theme.RoyalBlue

/**
 * Loading placeholder for Coil's SubcomposeAsyncImage: a small centered progress spinner.
 */
object AppImageLoaders {

    /**
     * Typed to match the loading slot of Coil's SubcomposeAsyncImage, so it can be passed there
     * directly.
     */
    val loadingIndicator: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The full-size box centers a fixed 20dp spinner, so it stays small however large the
            // image area is.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = RoyalBlue,
                strokeWidth = 2.dp
            )
        }
    }
}
