/*
 * Draws one line of text that shrinks its font until the text fits the available width, and hides
 * the text until that happens. Each layout pass that overflows writes a smaller style into state.
 * That change recomposes the Text and lays it out again. Once a pass fits, or the size floor is
 * reached, the draw flag is set and the content appears.
 */
package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

@Composable
fun SingleLineAutoSizeText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null
) {
    val density = LocalDensity.current

    // Keyed on text, style and density, so any change to these restarts shrinking from the given
    // style rather than from the last scaled one.
    val scaledTextStyle = remember(text, style, density) {
        mutableStateOf(style)
    }
    
    // Content is drawn only while this is true
    val readyToDraw = remember(text, style, density) { mutableStateOf(false) }

    val decoratedModifier = modifier
        .drawWithContent {
            // Skips drawing while intermediate layouts still overflow, so the text is not seen
            // shrinking step by step.
            if (readyToDraw.value) {
                drawContent()
            }
        }

    // Each overflowing pass multiplies the size by 0.95, so 20sp becomes 19sp, then 18.05sp, and
    // so on until a layout fits or the value is no longer above 6.
    Text(
        text = text,
        modifier = decoratedModifier,
        color = color,
        textAlign = textAlign,
        softWrap = false,
        maxLines = 1,
        style = scaledTextStyle.value,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.didOverflowWidth && scaledTextStyle.value.fontSize.value > 6f) {
                // Shrink text font size by 5% and re-measure
                scaledTextStyle.value = scaledTextStyle.value.copy(
                    fontSize = scaledTextStyle.value.fontSize * 0.95f
                )
            } else {
                // Fits perfectly (or reached minimum floor size!)
                readyToDraw.value = true
            }
        }
    )
}
