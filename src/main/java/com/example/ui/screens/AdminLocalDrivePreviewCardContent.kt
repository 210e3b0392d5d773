/*
 * Renders the body of one preview card for a local file: a header with the name and a status chip,
 * then category and details, then a footer chosen by status. The item itself is only read. The
 * only write goes through previewItems, a list state owned by the caller. The two duplicate-action
 * chips replace that list with a mapped copy, matching entries by uri. ERROR_UNMATCHED shows an
 * error line, EXISTS shows Update and Skip chips, and any other status shows no footer.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.DuplicateAction
import com.example.data.remote.ItemStatus
import com.example.data.remote.LocalFilePreviewItem

/**
 * The ColumnScope receiver means this can only be called from inside a Column's content. The item
 * parameter is a snapshot, so its fields reflect whatever list the caller last recomposed with.
 */
@Composable
internal fun ColumnScope.AdminLocalDriveUploadCardContent(
    item: LocalFilePreviewItem,
    previewItems: MutableState<List<LocalFilePreviewItem>>
) {
    // The nested Column adds the 12dp inset around all of the card's text and chips.
    Column(modifier = Modifier.padding(12.dp)) {
        // Header: file name and status badge
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Giving the name weight(1f) lets it take the width the badge leaves over, so a long
            // name wraps instead of pushing the chip off the card.
            Text(
                text = item.fileName,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f)
            )
            // Status badge
            SuggestionChip(
                onClick = {},
                label = {
                    Text(
                        text = item.status.name,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            )
        }

        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Category: ${item.category}",
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "Details: ${item.details}",
            style = MaterialTheme.typography.bodySmall
        )

        // Only the two statuses checked here add content after the details lines; other statuses
        // end the card at the details text.
        if (item.status == ItemStatus.ERROR_UNMATCHED) {
            Spacer(modifier = Modifier.height(4.dp))
            // A null errorMessage falls back to the fixed message, so the error line always has
            // text.
            Text(
                text = item.errorMessage ?: "Error — Unable to match existing record",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold
            )
        } else if (item.status == ItemStatus.EXISTS) {
            Spacer(modifier = Modifier.height(6.dp))
            // Action radio toggle selector
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = "Existing Record Found",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.tertiary
                )
                Row {
                    // Selection is read from item.userAction, so the highlight changes only after
                    // the caller recomposes with the updated list. If userAction is neither UPDATE
                    // nor SKIP, neither chip shows as selected.
                    FilterChip(
                        selected = item.userAction == DuplicateAction.UPDATE,
                        onClick = {
                            previewItems.value = previewItems.value.map {
                                // A new list is assigned rather than changed in place, so the
                                // state holder sees a new value and recomposes. Every entry with a
                                // matching uri gets the action, not just the first.
                                if (it.uri == item.uri) it.copy(userAction = DuplicateAction.UPDATE) else it
                            }
                        },
                        label = { Text("Update", fontSize = 9.sp) }
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // Both chips write the same userAction field, so choosing Skip replaces an
                    // earlier Update and the pair acts like a radio group.
                    FilterChip(
                        selected = item.userAction == DuplicateAction.SKIP,
                        onClick = {
                            previewItems.value = previewItems.value.map {
                                // Entries are matched with == on uri, so two items with equal uris
                                // always end up with the same action.
                                if (it.uri == item.uri) it.copy(userAction = DuplicateAction.SKIP) else it
                            }
                        },
                        label = { Text("Skip", fontSize = 9.sp) }
                    )
                }
            }
        }
    }
}
