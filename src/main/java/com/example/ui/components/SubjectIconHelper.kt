package com.example.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.util.SubjectIconMapper

object SubjectIconHelper {
    fun getSubjectIcon(subjectName: String, iconKey: String? = null): ImageVector {
        return SubjectIconMapper.getIcon(subjectName, iconKey)
    }

    @Composable
    fun getSubjectColorPalette(subjectName: String, iconKey: String? = null): Pair<Color, Color> {
        val colorScheme = MaterialTheme.colorScheme
        // A non-blank iconKey decides the colours. A null or blank key falls back to the subject
        // name.
        val target = iconKey?.takeIf { it.isNotBlank() } ?: subjectName
        val nameLower = target.trim().lowercase()
        
        // Substring checks run in order and the first match wins. "Computer Science" therefore
        // gets the primary pair, not the secondary one.
        return when {
            nameLower.contains("math") || nameLower.contains("calc") || nameLower.contains("computer") || nameLower.contains("ict") -> {
                colorScheme.primaryContainer to colorScheme.onPrimaryContainer
            }
            nameLower.contains("science") || nameLower.contains("bio") || nameLower.contains("chem") || nameLower.contains("physics") -> {
                colorScheme.secondaryContainer to colorScheme.onSecondaryContainer
            }
            nameLower.contains("social") || nameLower.contains("history") || nameLower.contains("pak") || 
            nameLower.contains("ethics") || nameLower.contains("civics") || nameLower.contains("geography") -> {
                colorScheme.tertiaryContainer to colorScheme.onTertiaryContainer
            }
            else -> {
                // Unmatched names get the neutral surface-variant pair.
                colorScheme.surfaceVariant to colorScheme.onSurfaceVariant
            }
        }
    }
}
