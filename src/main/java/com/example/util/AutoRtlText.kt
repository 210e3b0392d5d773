package com.example.util

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.example.ui.theme.FontProvider

/**
 * The subject whose text is being shown, provided around AutoRtlText so it can pick the subject's
 * script font. null (the default, or passed explicitly) means no subject.
 */
val localSubjectNameContext: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

/**
 * True when the text holds any Arabic-script character (Urdu, Sindhi or Arabic).
 */
fun hasRtlLanguage(text: String): Boolean = text.any { MultiScriptFontHelper.isArabicScriptChar(it) }

@JvmName("hasRtlLanguageExt")
fun String.hasRtlLanguage(): Boolean = hasRtlLanguage(this)

/**
 * Text that lays itself out right-to-left when it holds Arabic-script text, and applies the
 * script fonts for the subject read from [localSubjectNameContext].
 */
@Composable
fun AutoRtlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true
) {
    val subjectName = localSubjectNameContext.current
    val isRtl = hasRtlLanguage(text)
    Text(
        text = text.withMultiScriptFonts(subjectName),
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = style.copy(
            fontFamily = FontProvider.getFontFamily(subjectName = subjectName, text = text),
            textDirection = if (isRtl) TextDirection.Rtl else TextDirection.Content
        )
    )
}
