/*
 * Lays out the body of a card for one FileSyncMetadata entry. It shows the file name and category
 * beside a status chip, then the hash, optional path and error lines, a divider, and a footer with
 * the record count and the upload time. The caller supplies the status text and its color, so the
 * chip shows whatever label the caller picked rather than one derived from the entry. Rows stack
 * top to bottom in the order written, with small bottom paddings spacing the detail lines.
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.FileSyncMetadata
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only the log's fields are read, and nothing is written back. Both displayStatus and
 * indicatorColor affect only the chip's label.
 */
@Composable
internal fun ColumnScope.AdminLocalDriveUploadCardContent(
    log: FileSyncMetadata,
    displayStatus: String,
    indicatorColor: Color,
) {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this text column all the width the chip leaves free, so a long file
            // name wraps instead of pushing the chip off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = log.fileName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = "Category: ${log.category}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // The chip is used only as a status badge, since its click handler does nothing.
            SuggestionChip(
                onClick = {},
                label = {
                    Text(
                        text = displayStatus,
                        color = indicatorColor,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "SHA-256 Hash: ${log.fileHash}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 2.dp)
        )
        // Each path line is left out when its string is empty, so an entry with neither path goes
        // straight from the hash to the error or the divider.
        if (log.localPath.isNotEmpty()) {
            Text(
                text = "Local Path: ${log.localPath}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(bottom = 2.dp)
            )
        }
        if (log.remotePath.isNotEmpty()) {
            Text(
                text = "Destination: ${log.remotePath}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(bottom = 2.dp)
            )
        }
        // Only null hides this line; an empty message still prints the label with nothing after
        // it.
        if (log.errorMessage != null) {
            Text(
                text = "Error Detail: ${log.errorMessage}",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(bottom = 2.dp)
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(vertical = 6.dp),
            color = MaterialTheme.colorScheme.outlineVariant
        )
        // Keying remember on the timestamp rebuilds the SimpleDateFormat and string only when the
        // timestamp changes, not on every recomposition. Date(Long) reads the value as epoch
        // milliseconds and formats it in the device's default time zone, so 0 shows as 1970-01-01
        // 00:00:00 only in UTC.
        val formattedDate = remember(log.timestamp) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(log.timestamp))
        }
        // SpaceBetween puts the record count at the start and the date at the end of the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Imported Records: ${log.recordCount}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                text = formattedDate,
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
