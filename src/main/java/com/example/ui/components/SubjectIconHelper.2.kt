package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.util.SubjectIconMapper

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
    // Keyed on both inputs, so the icon lookup reruns only when subjectName or iconKey changes.
    // The palette below is recomputed on every recomposition.
    val icon = remember(subjectName, iconKey) { SubjectIconHelper.getSubjectIcon(subjectName, iconKey) }
    val (containerColor, iconColor) = SubjectIconHelper.getSubjectColorPalette(subjectName, iconKey)

    // The border reuses the icon colour at 18% alpha, so the outline follows the palette.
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
            // A null contentDescription falls back to "<subjectName> icon", so the icon is always
            // labelled for accessibility services.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription ?: "$subjectName icon",
                modifier = Modifier.size(iconSize),
                tint = iconColor
            )
        }
    }
}
