/*
 * Checks text helpers that work on literal strings: recognising named world days in Urdu, Sindhi
 * and English, choosing a script and its font, splitting text into font spans, turning sheet rich
 * text into bold AnnotatedString spans, and mapping onboarding rows to three fixed slots. Span
 * assertions compare character ranges in the returned text, so they also prove how markers and
 * mis-encoded characters shift offsets.
 */
package com.example.util

import android.app.Application
import androidx.compose.ui.text.font.FontWeight
import com.example.data.remote.dto.OnboardingDto
import com.example.ui.theme.FontProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultilingualTextTest {

    @Test fun dayObservancesRecognisedInUrduSindhiAndEnglish() {
        // All three inputs name the same day in different scripts and spellings, including a
        // hyphenated English form, and each maps to one English name; text with no observance
        // yields null.
        assertEquals("World Health Day", MultilingualDayRecognitionEngine.matchStandardizedWorldDay("اس ماہ عالمی یومِ صحت منایا جائے گا۔"))
        assertEquals("World Health Day", MultilingualDayRecognitionEngine.matchStandardizedWorldDay("هن مهيني صحت جو عالمي ڏينهن ملهايو ويندو"))
        assertEquals("World Health Day", MultilingualDayRecognitionEngine.matchStandardizedWorldDay("Students mark World-Health Day (7 April)."))
        assertNull(MultilingualDayRecognitionEngine.matchStandardizedWorldDay("Fractions and decimals"))
    }

    @Test fun scriptDetectionChoosesTheScriptFont() {
        assertEquals(ScriptType.URDU, ScriptDetector.detectScript("یہ ہمارا گھر ہے"))
        assertEquals(ScriptType.SINDHI, ScriptDetector.detectScript("هي ڪتاب ٻارن لاءِ آهي"))
        assertEquals(ScriptType.LATIN, ScriptDetector.detectScript("Reading skills"))
        assertSame(FontProvider.jameelNooriNastaleeq, MultiScriptFontHelper.getFontFamilyForText("یہ ہمارا گھر ہے"))
        assertSame(FontProvider.mbLateefi, MultiScriptFontHelper.getFontFamilyForText("هي ڪتاب ٻارن لاءِ آهي"))

        // Urdu with a Latin label is one Urdu run; Latin alone keeps the default font.
        val styled = "Unit 1: یہ ہمارا گھر ہے".withMultiScriptFonts()
        // The Latin label and digits are absorbed into a single Urdu-font span covering the whole
        // string, instead of being left in the default font.
        assertEquals(listOf(0 until styled.length), styled.spanStyles.filter { it.item.fontFamily == FontProvider.jameelNooriNastaleeq }.map { it.start until it.end })
        assertEquals(emptyList<Any>(), "Unit 1".withMultiScriptFonts().spanStyles.filter { it.item.fontFamily == FontProvider.jameelNooriNastaleeq })
        // hasRtlLanguage is exercised both as a plain function and as a String extension.
        assertEquals(true, hasRtlLanguage("abc ہے") && !"abc".hasRtlLanguage())
    }

    @Test fun sheetRichTextBecomesBoldOnlyStyledText() {
        // Both the double-asterisk and [i]...[/i] markers are stripped from the text, and every
        // resulting span uses bold weight.
        val markdown = TextFormatUtils.parseFormattedText("Learn **common nouns** and [i]verbs[/i]")
        assertEquals("Learn common nouns and verbs", markdown.text)
        assertEquals(listOf("common nouns", "verbs"), markdown.spanStyles.map { markdown.text.substring(it.start, it.end) })
        assertEquals(setOf(FontWeight.Bold), markdown.spanStyles.map { it.item.fontWeight }.toSet())

        // A run lasts from its startIndex to the next run's startIndex, so the bold run at 0 ends
        // at 4, where the empty format begins.
        val runs = TextFormatUtils.parseFormattedText("""{"text":"Bold plain","textFormatRuns":[{"startIndex":0,"format":{"bold":true}},{"startIndex":4,"format":{}}]}""")
        assertEquals("Bold plain", runs.text)
        assertEquals(listOf(0 until 4), runs.spanStyles.map { it.start until it.end })

        // A mis-encoded bullet is cleaned to one character, and the bold run keeps to its word.
        val bullet = TextFormatUtils.parseFormattedText("""{"text":"\u00e2\u0080\u00a2 Bold plain","textFormatRuns":[{"startIndex":4,"format":{"bold":true}},{"startIndex":8,"format":{}}]}""")
        assertEquals("\u2022 Bold plain", bullet.text)
        assertEquals(listOf("Bold"), bullet.spanStyles.map { bullet.text.substring(it.start, it.end) })
    }

    @Test fun onboardingRowsMappedToTheirSlots() {
        // The last positional argument carries the colA placeholder that selects a slot, and the
        // message is derived from the name.
        fun dto(colA: String, name: String, designation: String = "", page: Int = 1) =
            OnboardingDto(page, "Message", name, designation, "", "msg $name", "", "", colA)

        // Placeholders A2, A3 and A4 choose the director, asma and shazia slots regardless of list
        // order or page number.
        val placeholders = OnboardingSheetMapper.mapRows(listOf(dto("A4", "C"), dto("A2", "A"), dto("A3", "B", page = 2)))
        assertEquals(listOf("A", "B", "C"), listOf(placeholders.director, placeholders.asma, placeholders.shazia).map { it?.officialName })

        // Without placeholders, the row order fills the slots; a fourth row is left out.
        val byOrder = OnboardingSheetMapper.mapRows(listOf(dto("", "P"), dto("", "Q"), dto("", "R"), dto("", "S")))
        assertEquals(listOf("P", "Q", "R"), listOf(byOrder.director, byOrder.asma, byOrder.shazia).map { it?.officialName })
        // A single row with no placeholder resolves to no slot, so the order fallback applies only
        // when mapping a whole list.
        assertNull(OnboardingSheetMapper.resolveSlot(dto("", "Nobody")))
    }
}
