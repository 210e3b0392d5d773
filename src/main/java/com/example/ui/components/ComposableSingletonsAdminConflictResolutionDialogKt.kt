package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared button and icon contents used by the admin conflict resolution dialog.
 */
internal object `ComposableSingletons$AdminConflictResolutionDialogKt` {
    /**
     * The integer is the key this lambda is registered under. Every key in this object differs, so
     * a new entry needs its own. false leaves it untracked, which fits because it captures no
     * state.
     */
    internal val `lambda$1843110950`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1843110950,
        false,
        @Composable {
            // This button shows only an icon, so it needs a content description for accessibility.
            // The other icons pass null because the Text beside them already names the action.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close"
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The RowScope receiver is the one a button's content slot supplies, so this is a Function3
     * rather than the Function2 above.
     */
    internal val `lambda$_119636163`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -119636163,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.AddCircleOutline, null, Modifier.size(16.dp))
            Spacer(Modifier.width(4.dp))
            Text(
                text = "Simulate Edits",
                fontSize = 12.sp
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$939368917`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        939368917,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.CloudSync, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text("Sync With Firestore Now")
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_1873750387`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1873750387,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.CloudDownload, null, Modifier.size(16.dp))
            Spacer(Modifier.width(4.dp))
            // maxLines = 1 keeps the label on one line, and any overflow is clipped instead of
            // wrapping and making the button taller.
            Text(
                text = "Keep All Cloud",
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$1589304331`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1589304331,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.CloudUpload, null, Modifier.size(16.dp))
            Spacer(Modifier.width(4.dp))
            Text(
                text = "Keep All Local (Push)",
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$1522935732`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1522935732,
        false,
        @Composable { _: RowScope ->
            Text("Postpone & Keep Changes Pending")
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_434911280`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -434911280,
        false,
        @Composable { _: RowScope ->
            Text("Done")
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * This is a smaller copy of the Keep All Cloud content. It drops from a 16.dp icon and 12.sp
     * text to 14.dp and 11.sp, with the same 4.dp gap.
     */
    internal val `lambda$_1373952668`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1373952668,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.CloudDownload, null, Modifier.size(14.dp))
            Spacer(Modifier.width(4.dp))
            Text(
                text = "Keep Cloud",
                fontSize = 11.sp,
                maxLines = 1
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_31509692`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -31509692,
        false,
        @Composable { _: RowScope ->
            Icon(Icons.Default.CloudUpload, null, Modifier.size(14.dp))
            Spacer(Modifier.width(4.dp))
            Text(
                text = "Keep Local",
                fontSize = 11.sp,
                maxLines = 1
            )
        }
    ) as Function3<RowScope, Composer, Int, Unit>
}
