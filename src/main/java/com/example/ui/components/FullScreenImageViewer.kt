package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FitScreen
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Icon contents for the full-screen image viewer's controls.
 */
object FullScreenImageViewer {

    /**
     * Each icon is a composable lambda to pass straight into a button's content slot. The content
     * description is what screen readers announce.
     */
    val retryIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Retry loading")
    }

    /**
     * Tinted white explicitly. The other icons take the surrounding content color.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close full screen viewer", tint = Color.White)
    }

    /**
     * Auto-mirrored arrows flip in right-to-left layouts, so previous and next still follow the
     * reading direction.
     */
    val previousIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Previous image")
    }

    val nextIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Next image")
    }

    val zoomOutIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ZoomOut, contentDescription = "Zoom out")
    }

    val zoomInIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ZoomIn, contentDescription = "Zoom in")
    }

    val fitScreenIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.FitScreen, contentDescription = "Reset zoom to fit screen")
    }
}
