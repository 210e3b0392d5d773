/*
 * Supplies fixed composable slot contents for the month details screen: two blurred background
 * blobs, toolbar icons, button rows and a zoom hint. Each slot is a val holding a lambda created
 * once when the object initializes, so callers get the same instance every time rather than a new
 * lambda. The receiver types decide where a slot can run: button contents need a RowScope, the
 * blobs an AnimatedVisibilityScope, and the icons and hint need none.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.RoyalBlue

/**
 * In animatedCircles each 300dp circle is pushed 40dp past its corner (top start, bottom end), so
 * part of it falls outside the box. Blur comes before background in the chain, so the filled
 * circle itself is softened, and 0.4 alpha keeps the tint faint.
 */
internal object MonthDetailsScreenSlots {
    /** Blurred background blobs shown behind the month details content. */
    @get:JvmName("getLambda\$_1724011836\$app")
    val animatedCircles: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Top Left Royal Blue blob
            Box(
                modifier = Modifier
                    .offset(x = (-40).dp, y = (-40).dp)
                    .size(300.dp)
                    .blur(80.dp)
                    .background(RoyalBlue.copy(alpha = 0.4f), CircleShape)
            )

            // Bottom Right Emerald Green blob
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 40.dp, y = 40.dp)
                    .size(300.dp)
                    .blur(80.dp)
                    .background(EmeraldGreen.copy(alpha = 0.4f), CircleShape)
            )
        }
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, so it points backward in either
     * reading order.
     */
    @get:JvmName("getLambda\$_556590070\$app")
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    @get:JvmName("getLambda\$1001806152\$app")
    val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Share, contentDescription = "Share PDF")
    }

    /**
     * The tint is read from the theme when composed, so it follows the active colour scheme; 18dp
     * is below the usual 24dp icon size.
     */
    @get:JvmName("getLambda\$1753142303\$app")
    val closeFocusIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Close Focus Mode",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    /**
     * Lays out an icon, a 4dp gap and a bold labelSmall label; the RowScope receiver means it runs
     * inside a Row-based container such as a button's content slot.
     */
    @get:JvmName("getLambda\$_846828984\$app")
    val copyAllButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = "Copy")
        Spacer(Modifier.width(4.dp))
        Text(
            "Copy All",
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
        )
    }

    /**
     * Same layout as copyAllButtonContent, with the share icon and its own label.
     */
    @get:JvmName("getLambda\$_1073360591\$app")
    val sharePdfButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Share, contentDescription = "Share")
        Spacer(Modifier.width(4.dp))
        Text(
            "Share PDF",
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
        )
    }

    /**
     * The icon and text are fixed white whatever the theme, and the row draws no background, so
     * their contrast depends on whatever is drawn beneath.
     */
    @get:JvmName("getLambda\$1246781665\$app")
    val zoomHint: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.ZoomIn,
                contentDescription = "Tap to zoom",
                modifier = Modifier.size(14.dp),
                tint = Color.White
            )
            Spacer(Modifier.width(3.dp))
            // The size is given directly in sp rather than taken from the typography, so it scales
            // with the user's font setting but ignores the theme's text styles.
            Text(
                "Zoom",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    /**
     * The RowScope receiver goes unused; it only lets this lambda fill a Row-shaped slot.
     */
    @get:JvmName("getLambda\$2109999277\$app")
    val goBackButtonContent: @Composable RowScope.() -> Unit = {
        Text("Go Back")
    }
}
