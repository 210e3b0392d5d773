/*
 * Shows a modal dialog for resolving the offline edits held by OfflineConflictManager. The pending
 * list is collected as lifecycle-aware state, so the dialog redraws when the manager publishes a
 * new list. Two remembered holders, isProcessing and processingMessage, are handed with the
 * coroutine scope to every action helper. While isProcessing is true, a spinner shows the message
 * and every action button is disabled. The empty and non-empty branches offer different actions:
 * seeding and full sync for the former, bulk and per-record resolution for the latter.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.remote.OfflineConflictManager
import com.example.data.remote.SyncRepository

/**
 * Lists the pending offline edits and lets an admin keep the cloud or the local version of each
 * one, or of all of them at once. With nothing pending it offers sample edits and a full sync.
 */
@Composable
fun AdminConflictResolutionDialog(
    syncRepo: SyncRepository,
    onDismiss: () -> Unit,
    onSyncCompleted: () -> Unit = {}
) {
    val context = LocalContext.current
    // The scope is tied to this composable, so coroutines launched through it are cancelled when
    // the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on context, so the same manager is reused across recompositions and looked up again
    // only if the context changes.
    val conflictManager = remember(context) { OfflineConflictManager.getInstance(context) }
    // Collection pauses while the lifecycle is below STARTED, the default for
    // collectAsStateWithLifecycle.
    val pendingEdits by conflictManager.pendingEdits.collectAsStateWithLifecycle()
    // Kept as MutableState holders rather than delegated vars so the holders themselves can be
    // passed to the helpers, and any value written there triggers recomposition here.
    val isProcessing = remember { mutableStateOf(false) }
    val processingMessage = remember { mutableStateOf("") }

    // A back press or an outside tap also calls onDismiss, just like the close and Done buttons,
    // even while an action is running.
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(20.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The count follows pendingEdits, e.g. three edits show "Offline Conflicts
                    // (3)". weight(1f) gives the title all the width left beside the close button.
                    Text(
                        text = "Offline Conflicts (${pendingEdits.size})",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onDismiss) {
                        // This button shows only an icon, so it needs a content description for
                        // accessibility. The other icons pass null because the Text beside them
                        // already names the action.
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close"
                        )
                    }
                }

                // The spinner row exists only while isProcessing is true. The message is shown as
                // given, so an empty message leaves just the spinner.
                if (isProcessing.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                        Text(processingMessage.value, style = MaterialTheme.typography.bodySmall)
                    }
                }

                // With an empty list the dialog offers sample data, a full sync and a plain close.
                if (pendingEdits.isEmpty()) {
                    Text("No pending offline edits.", style = MaterialTheme.typography.bodyMedium)
                    // Called directly in the click handler rather than launched in coroutineScope.
                    // The button is disabled while an action runs.
                    OutlinedButton(onClick = { conflictManager.seedSampleOfflineEdits() }, enabled = !isProcessing.value) {
                        Icon(Icons.Default.AddCircleOutline, null, Modifier.size(16.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "Simulate Edits",
                            fontSize = 12.sp
                        )
                    }
                    // runAutoSync is the only helper here that receives onDismiss as well as
                    // onSyncCompleted.
                    Button(
                        onClick = { runAutoSync(coroutineScope, syncRepo, onSyncCompleted, onDismiss, isProcessing, processingMessage) },
                        enabled = !isProcessing.value,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Icon(Icons.Default.CloudSync, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("Sync With Firestore Now")
                    }
                    // Alignment.End comes from the enclosing Column's scope and right-aligns this
                    // button.
                    TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                        Text("Done")
                    }
                } else {
                    // Both bulk buttons take weight(1f), so they split the row width equally.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The bulk helpers get the manager, the repository and onSyncCompleted,
                        // but not onDismiss.
                        OutlinedButton(
                            onClick = { pullAllFromCloud(coroutineScope, conflictManager, syncRepo, onSyncCompleted, isProcessing, processingMessage) },
                            enabled = !isProcessing.value,
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(Icons.Default.CloudDownload, null, Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            // maxLines = 1 keeps the label on one line, and any overflow is
                            // clipped instead of wrapping and making the button taller.
                            Text(
                                text = "Keep All Cloud",
                                fontSize = 12.sp,
                                maxLines = 1
                            )
                        }
                        Button(
                            onClick = { pushAllLocalChanges(coroutineScope, conflictManager, syncRepo, onSyncCompleted, isProcessing, processingMessage) },
                            enabled = !isProcessing.value,
                            modifier = Modifier.weight(1f)
                        ) {
                            Icon(Icons.Default.CloudUpload, null, Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = "Keep All Local (Push)",
                                fontSize = 12.sp,
                                maxLines = 1
                            )
                        }
                    }

                    // The maximum height caps the list at 360.dp so the buttons below stay
                    // reachable; longer lists scroll inside it.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Keying on record id keeps each card tied to its record when edits are
                        // removed from the middle. Ids must be unique within pendingEdits, because
                        // LazyColumn throws on duplicate keys.
                        items(pendingEdits, key = { it.id }) { record ->
                            Card(modifier = Modifier.fillMaxWidth()) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text(record.title, fontWeight = FontWeight.Bold)
                                    // One metadata line: entity type, action type and formatted
                                    // time, separated by bullets.
                                    Text("${record.entityType} • ${record.actionType} • ${record.getFormattedTime()}", style = MaterialTheme.typography.labelSmall)
                                    // Blank summaries are skipped, so cards without one get no
                                    // empty line.
                                    if (record.summary.isNotBlank()) {
                                        Text(record.summary, style = MaterialTheme.typography.bodySmall)
                                    }
                                    // KeepCloudAction and KeepLocalAction are built as onClick
                                    // values bound to this card's record, so a click acts on that
                                    // edit alone. Neither receives onSyncCompleted.
                                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 6.dp)) {
                                        // A smaller copy of the bulk buttons' contents: a 14.dp
                                        // icon and 11.sp text with the same 4.dp gap.
                                        OutlinedButton(
                                            onClick = KeepCloudAction(coroutineScope, record, conflictManager, syncRepo, isProcessing, processingMessage),
                                            enabled = !isProcessing.value
                                        ) {
                                            Icon(Icons.Default.CloudDownload, null, Modifier.size(14.dp))
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                text = "Keep Cloud",
                                                fontSize = 11.sp,
                                                maxLines = 1
                                            )
                                        }
                                        // Keep Local uses a filled Button and Keep Cloud an
                                        // outlined one, as in the bulk row above.
                                        Button(
                                            onClick = KeepLocalAction(coroutineScope, record, conflictManager, syncRepo, isProcessing, processingMessage),
                                            enabled = !isProcessing.value
                                        ) {
                                            Icon(Icons.Default.CloudUpload, null, Modifier.size(14.dp))
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                text = "Keep Local",
                                                fontSize = 11.sp,
                                                maxLines = 1
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Calls only onDismiss and resolves nothing, so every pending edit stays in
                    // the manager.
                    TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                        Text("Postpone & Keep Changes Pending")
                    }
                }
            }
        }
    }
}
