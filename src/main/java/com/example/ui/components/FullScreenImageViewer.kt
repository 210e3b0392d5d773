/*
 * Shows a list of pictures one at a time in a full-screen Compose dialog. The outer composable
 * holds the current index and a shared controls-visible flag, and draws one page keyed on that
 * index, plus a top bar and previous/next arrows. Each page keeps its own scale, pan offsets,
 * container size and load state, and passes the scale and offset states to its tap and transform
 * gesture handlers. A failed load switches once to the item's fallbackUrl; a second failure shows
 * a retry button, which goes back to the primary URL and rebuilds the image. The object's icon
 * lambdas supply the content of every button.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FitScreen
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage

/**
 * Icon contents for the full-screen image viewer's controls.
 */
object FullScreenImageViewer {

    /**
     * Each icon is a composable lambda so it can be passed straight as an IconButton's content.
     * Only closeIcon sets its own white tint; the others take white from the button colours their
     * callers pass.
     */
    val retryIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Retry loading")
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close full screen viewer", tint = Color.White)
    }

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

/**
 * Shows args.images one at a time over a black full-screen dialog, starting at args.initialIndex.
 * Each picture zooms with pinch or double tap, falls back to its fallbackUrl once when loading
 * fails, and a single tap hides or shows the controls.
 */
@Composable
fun FullScreenImageViewer(args: FullScreenViewerArgs, onDismiss: () -> Unit) {
    // Keyed on args, so a new args object restarts at its own initialIndex. The visibility flag is
    // not keyed, so hiding the controls lasts across page changes.
    val index = remember(args) { mutableIntStateOf(args.initialIndex) }
    val areControlsVisible = remember { mutableStateOf(true) }
    // An initialIndex outside the list, or an empty list, makes getOrNull return null. The
    // composable then returns before opening the dialog, so nothing is shown and onDismiss is not
    // called.
    val item = args.images.getOrNull(index.intValue) ?: return

    // Turning off the platform default width lets the dialog span the whole screen width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // Keyed on the page, so zoom, offsets and the fallback state start fresh per picture.
            key(index.intValue) {
                // The page gets the same visibility state the top bar reads, so a tap on the
                // picture shows or hides the top bar, the arrows and the page's zoom row together.
                FullScreenImagePage(item, areControlsVisible)
            }
            if (areControlsVisible.value) {
                Row(
                    modifier = Modifier.fillMaxWidth().align(Alignment.TopStart).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        item.title?.let { Text(it, color = Color.White, fontWeight = FontWeight.Bold) }
                        item.subtitle?.let { Text(it, color = Color.White.copy(alpha = 0.8f)) }
                        if (args.images.size > 1) {
                            // The position is 1-based: with 3 images and index 0 this reads "1 /
                            // 3". It is hidden when there is only one picture.
                            Text("${index.intValue + 1} / ${args.images.size}", color = Color.White.copy(alpha = 0.8f))
                        }
                    }
                    IconButton(onClick = onDismiss, content = FullScreenImageViewer.closeIcon)
                }
                if (args.images.size > 1) {
                    val arrowColors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
                    // The arrows are only enabled when a neighbour exists, which keeps the index
                    // within 0..size-1. With 3 images, previous is disabled at 0 and next at 2.
                    IconButton(
                        onClick = { index.intValue -= 1 },
                        enabled = index.intValue > 0,
                        colors = arrowColors,
                        modifier = Modifier.align(Alignment.CenterStart),
                        content = FullScreenImageViewer.previousIcon
                    )
                    IconButton(
                        onClick = { index.intValue += 1 },
                        enabled = index.intValue < args.images.size - 1,
                        colors = arrowColors,
                        modifier = Modifier.align(Alignment.CenterEnd),
                        content = FullScreenImageViewer.nextIcon
                    )
                }
            }
        }
    }
}

@Composable
private fun FullScreenImagePage(item: FullScreenImageItem, areControlsVisible: androidx.compose.runtime.MutableState<Boolean>) {
    // These states are remembered inside a page that is keyed on the index, so each picture starts
    // at 1x, with no pan and at its primary URL.
    val scale = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // This stays IntSize.Zero until the first layout. zoomBy passes its width and height to the
    // offset clamp.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    val currentUrl = remember { mutableStateOf(item.primaryUrl) }
    val hasTriedFallback = remember { mutableStateOf(false) }
    val hasFailed = remember { mutableStateOf(false) }
    // This is only used as a key. Raising it forces a fresh AsyncImage even when currentUrl holds
    // the same primary URL as before.
    val retryCount = remember { mutableIntStateOf(0) }
    // Zoom buttons step by 0.5x within the same 1x to 5x range as the pinch gesture.
    val zoomBy = { step: Float ->
        scale.floatValue = (scale.floatValue + step).coerceIn(1f, 5f)
        clampFullScreenImageOffsets(containerSize.value.width, containerSize.value.height, scale, offsetX, offsetY)
    }

    // The tap and transform handlers are in separate pointerInput blocks keyed on Unit, so they
    // are not restarted on recomposition. They read and write the state objects captured here.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { containerSize.value = it }
            .pointerInput(Unit) { detectFullScreenImageTaps(scale, offsetX, offsetY, areControlsVisible) }
            .pointerInput(Unit) { detectFullScreenImageTransforms(scale, offsetX, offsetY) },
        contentAlignment = Alignment.Center
    ) {
        // Changing retryCount drops the old AsyncImage and composes a new one in its place.
        key(retryCount.intValue) { AsyncImage(
            model = currentUrl.value,
            contentDescription = item.title,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxSize().graphicsLayer {
                // Scale and translation are applied in the graphics layer, around the default
                // centre origin. Zooming and panning therefore move the drawn pixels without
                // changing the layout size.
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offsetX.floatValue
                translationY = offsetY.floatValue
            },
            onSuccess = { hasFailed.value = false },
            onError = {
                // The fallback is tried once; after that the failure shows the retry button.
                if (hasTriedFallback.value || item.fallbackUrl.isNullOrBlank()) {
                    // With no non-blank fallbackUrl, the first failure goes straight here. With
                    // one, a failure of the primary URL first swaps currentUrl, and a later
                    // failure lands here.
                    hasFailed.value = true
                } else {
                    applyFullScreenImageFallback(item, hasTriedFallback, currentUrl)
                }
            }
        ) }
        if (hasFailed.value) {
            // Retry clears hasTriedFallback so the fallback can be tried again after another
            // primary failure. It points back at primaryUrl and bumps retryCount so the image is
            // rebuilt.
            IconButton(
                onClick = {
                    hasFailed.value = false
                    hasTriedFallback.value = false
                    currentUrl.value = item.primaryUrl
                    retryCount.intValue += 1
                },
                colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White),
                content = FullScreenImageViewer.retryIcon
            )
        }
        if (areControlsVisible.value) {
            Row(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp)) {
                val zoomColors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
                // Each press steps by 0.5. From 1.5x, zoom out gives 1x, and a further press stays
                // at 1x because zoomBy clamps to the 1f..5f range.
                IconButton(onClick = { zoomBy(-0.5f) }, colors = zoomColors, content = FullScreenImageViewer.zoomOutIcon)
                // Fit screen sets the scale and both offsets back together through resetZoom.
                IconButton(onClick = { resetZoom(scale, offsetX, offsetY) }, colors = zoomColors, content = FullScreenImageViewer.fitScreenIcon)
                IconButton(onClick = { zoomBy(0.5f) }, colors = zoomColors, content = FullScreenImageViewer.zoomInIcon)
            }
        }
    }
}

/**
 * Back to 1x with no pan.
 */
internal fun resetZoom(scale: MutableFloatState, offsetX: MutableFloatState, offsetY: MutableFloatState) {
    // The offsets are cleared along with the scale, because a pan left over from a zoomed view
    // would still move the picture off centre at 1x.
    scale.floatValue = 1f
    offsetX.floatValue = 0f
    offsetY.floatValue = 0f
}
