/*
 * Maps a subject to an icon and to a pair of Material theme colors, and draws them as a small
 * rounded avatar. The icon lookup is delegated to SubjectIconMapper. The color pair comes from
 * keyword matching against the icon key, or against the subject name when there is no key.
 * SubjectIconAvatar combines both, using the container color as the background and the content
 * color for the icon tint and a faint border.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.util.SubjectIconMapper

object SubjectIconHelper {
    fun getSubjectIcon(subjectName: String, iconKey: String? = null): ImageVector {
        return SubjectIconMapper.getIcon(subjectName, iconKey)
    }

    @Composable
    fun getSubjectColorPalette(subjectName: String, iconKey: String? = null): Pair<Color, Color> {
        val colorScheme = MaterialTheme.colorScheme
        // A non-blank iconKey takes priority over the name, so a subject named "Algebra" with key
        // "math" gets the primary pair; a null or blank key falls back to the name.
        val target = iconKey?.takeIf { it.isNotBlank() } ?: subjectName
        val nameLower = target.trim().lowercase()
        
        // Branches are checked in order using substring matching, so the first match wins:
        // "computer science" hits the math branch before the science one, and a short keyword such
        // as "pak" matches any name that contains those letters.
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
                // Any target that contains none of the keywords gets the neutral surface-variant
                // pair.
                colorScheme.surfaceVariant to colorScheme.onSurfaceVariant
            }
        }
    }
}

fun mapSubjectToMaterialIcon(subjectName: String): ImageVector {
    return SubjectIconMapper.getIcon(subjectName)
}

fun getSubjectMaterialIcon(subjectName: String, iconKey: String? = null): ImageVector {
    return SubjectIconMapper.getIcon(subjectName = subjectName, iconKey = iconKey)
}

@Composable
fun SubjectIconAvatar(
    subjectName: String,
    iconKey: String? = null,
    modifier: Modifier = Modifier,
    size: Dp = 34.dp,
    iconSize: Dp = 18.dp,
    shape: Shape = RoundedCornerShape(10.dp),
    contentDescription: String? = null
) {
    // The icon is cached per name and key, while the colors are read on each composition because
    // they depend on the current theme.
    val icon = remember(subjectName, iconKey) { SubjectIconHelper.getSubjectIcon(subjectName, iconKey) }
    val (containerColor, iconColor) = SubjectIconHelper.getSubjectColorPalette(subjectName, iconKey)

    // The border uses the icon color at 18% alpha, so it follows the same palette as the fill.
    Surface(
        modifier = modifier.size(size),
        shape = shape,
        color = containerColor,
        tonalElevation = 1.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, iconColor.copy(alpha = 0.18f))
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription ?: "$subjectName icon",
                modifier = Modifier.size(iconSize),
                tint = iconColor
            )
        }
    }
}
