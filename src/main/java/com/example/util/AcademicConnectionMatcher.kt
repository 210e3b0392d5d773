/*
 * Matches a class's activity, unit and SLO text against calendar observances and returns those
 * that fall in a chosen month and, by default, have not yet passed. findRelevantConnections merges
 * knowledge-base and calendar candidates and builds a profile of normalized names and date tokens
 * for each through buildObservanceProfile. It then asks MultilingualDayRecognitionEngine to find
 * one of those names in the activities, then the unit, then the SLOs. Matching is token-based:
 * text and names go through the same normalization, and containsExactWordOrPhrase looks for a
 * contiguous run of tokens. Month handling uses an academic year that starts in April, so
 * normalizeMonth, getAcademicMonthOrderIndex and calendarMonthToAcademicIndex must stay in step.
 */
package com.example.util

import android.util.Log
import com.example.data.AcademicConnectionMatch
import com.example.data.KnowledgeBaseObservance
import com.example.data.MasterCalendarObservance
import com.example.data.ObservanceKnowledgeBase
import java.util.Calendar
import java.util.Collections

/**
 * AcademicConnectionMatcher
 *
 * Local rule engine that matches class units, syllabus SLOs and activities with Master Calendar
 * observances. It recognizes day name language variations (English, Urdu, Sindhi) and provides
 * academic level-aware descriptions of observances and curricular tie-ins for Primary, Elementary,
 * Secondary, and Higher Secondary grades.
 */
object AcademicConnectionMatcher {

    /**
     * Search profile for one observance. cleanEnglishTitle is the key used to merge matches, and
     * dayNames and curricularPhrases hold already-normalized text. dateTokens holds lower-case and
     * Urdu date spellings; in this object they only decide which activity label is used.
     */
    data class ObservanceSearchProfile(
        val cleanEnglishTitle: String,
        val dayNames: Set<String>,
        val curricularPhrases: Set<String>,
        val dateTokens: Set<String>
    )


    /**
     * On a device this writes a debug log. On a plain JVM, as in local unit tests,
     * android.util.Log calls can throw, so any Throwable falls back to printing on standard output
     * and logging never interrupts matching.
     */
    private fun safeLog(tag: String, message: String) {
        try {
            Log.d(tag, message)
        } catch (e: Throwable) {
            println("[$tag] $message")
        }
    }

    /**
     * Returns the observances that match the given activities, unit or SLOs (in that priority order),
     * restricted to the selected month and, optionally, to dates that have not yet passed.
     * The result is sorted by day of month.
     */
    fun findRelevantConnections(
        className: String,
        subjectName: String,
        month: String,
        unit: String,
        slos: String,
        activities: String,
        observances: List<MasterCalendarObservance>,
        currentCalendar: Calendar = Calendar.getInstance(),
        filterPassedDates: Boolean = true
    ): List<AcademicConnectionMatch> {
        // For example "sept" becomes "September". Unknown text such as "Ramadan" is kept trimmed,
        // so only a blank month ends the search here; any other value can still match observances
        // whose month normalizes to the same text.
        val normalizedMonth = normalizeMonth(month)
        if (normalizedMonth.isEmpty()) return emptyList()

        // Knowledge base observances first, then calendar observances not already known by id
        val combinedCandidates = mutableListOf<KnowledgeBaseObservance>()
        // Knowledge-base entries go in first, so when an id exists in both sources the
        // knowledge-base version is used and the calendar copy is dropped.
        combinedCandidates.addAll(ObservanceKnowledgeBase.allObservances)
        val existingIds = combinedCandidates.map { it.id }.toSet()
        for (observance in observances) {
            if (!existingIds.contains(observance.id)) {
                // Calendar-only observances are wrapped with blank strings and empty lists in the
                // positions this source cannot supply.
                combinedCandidates.add(
                    KnowledgeBaseObservance(
                        observance.id,
                        observance.month,
                        observance.date,
                        observance.dayObservance,
                        "",
                        "",
                        observance.category,
                        observance.academicSignificance,
                        observance.curricularLink,
                        observance.suggestedSchoolActivities,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                )
            }
        }
        if (combinedCandidates.isEmpty()) return emptyList()

        // Each input is normalized once, outside the loop, with the same function used on profile
        // names, so both sides of every token comparison share one form.
        val normActivities = normalizeMultilingual(activities)
        val normUnit = normalizeMultilingual(unit)
        val normSlos = normalizeMultilingual(slos)

        // Keyed by the clean English title, so two candidates with different ids but the same
        // title collapse into one result. Insertion order is kept for the later stable sort.
        val matchesMap = LinkedHashMap<String, AcademicConnectionMatch>()
        for (kbObs in combinedCandidates) {
            // Each candidate becomes a MasterCalendarObservance for profile building, the month
            // and date checks and the result. The knowledge-base form is still passed along for
            // its extra names.
            val masterObs = kbObs.toMasterCalendarObservance()
            val profile = buildObservanceProfile(masterObs, kbObs)

            // Priority 0 means no match. 1, 2 and 3 are activity, unit and SLO matches, and a
            // lower number is stronger.
            var matchedPriority = 0
            var matchedPriorityLabel = ""
            var matchedAlias = ""

            // A non-null result from the engine is used as the matched alias. The same normalized
            // activity text is also searched for a date token below.
            val activityMatch = MultilingualDayRecognitionEngine.recognizeDayInText(normActivities, profile, "Activities")
            // Only multi-word tokens longer than two characters are tried. A bare day number such
            // as "21", or its Eastern-digit form, therefore never counts as a date mention, while
            // "21 march" or "march 21" can.
            val validDateTokens = profile.dateTokens.filter { it.contains(" ") && it.length > 2 }
            val matchedDateToken = validDateTokens.firstOrNull {
                containsExactWordOrPhrase(normActivities, it, "Activities Date")
            }
            // The date only changes the label text. An activity match is priority 1 with or
            // without it, and a date mention without a name match yields nothing.
            val activityHasDate = matchedDateToken != null

            if (activityMatch != null) {
                matchedPriority = 1
                matchedPriorityLabel = if (activityHasDate) "Explicit Activity Link (Name & Date)" else "Curricular Activity Link"
                matchedAlias = activityMatch
            } else {
                // The unit is searched only when the activities gave no match, and the SLOs only
                // when the unit also failed, so each candidate gets at most one source.
                val unitMatch = MultilingualDayRecognitionEngine.recognizeDayInText(normUnit, profile, "Units")
                if (unitMatch != null) {
                    matchedPriority = 2
                    matchedPriorityLabel = "Unit Thematic Link"
                    matchedAlias = unitMatch
                } else {
                    val sloMatch = MultilingualDayRecognitionEngine.recognizeDayInText(normSlos, profile, "SLOs")
                    if (sloMatch != null) {
                        matchedPriority = 3
                        matchedPriorityLabel = "Direct SLO Connection"
                        matchedAlias = sloMatch
                    }
                }
            }

            // The month and upcoming checks run only after a text match, so the diagnostic log
            // below also reports matched observances that are then excluded.
            if (matchedPriority in 1..3) {
                val cleanTitle = profile.cleanEnglishTitle
                val detectedLang = detectAliasLanguage(matchedAlias)
                val isMonthMatch = normalizeMonth(masterObs.month).equals(normalizedMonth, ignoreCase = true)
                // With filterPassedDates false, every month-matched observance counts as upcoming.
                // Otherwise, on 10 February a 5 February observance is dropped and a 14 February
                // one is kept.
                val isUpcoming = !filterPassedDates || isUpcomingOrCurrent(masterObs.month, masterObs.date, currentCalendar)
                val isIncluded = isMonthMatch && isUpcoming
                val exclusionReason = when {
                    !isMonthMatch -> "Wrong month: Observance belongs to ${masterObs.month}, but selected month is $month"
                    !isUpcoming -> "Past date: Observance date '${masterObs.date}' has already passed in current academic session"
                    else -> "None (Included in final list)"
                }

                safeLog(
                    "ActivityRecognition",
                    """
                --- Activity Recognition Diagnostic ---
                Activity text: $activities
                Matched Day: $cleanTitle
                Alias/Language: $matchedAlias / $detectedLang
                Resolved Date: ${masterObs.date}
                Category: ${masterObs.category}
                Included: ${if (isIncluded) "YES" else "NO"}
                If excluded, reason: $exclusionReason
                ----------------------------------------
                """.trimIndent()
                )

                if (isIncluded) {
                    // Keep an existing match unless the new one has a stronger (lower) priority
                    val existing = matchesMap[cleanTitle]
                    // Ties keep the earlier entry, so among equal priorities the first candidate
                    // processed wins, and knowledge-base entries are processed before calendar
                    // ones. For example, an existing unit match (2) is replaced by an activity
                    // match (1) but not by an SLO match (3).
                    if (existing != null && matchedPriority >= existing.priority) {
                        continue
                    }
                    val category = masterObs.category
                    // The copy replaces only the display title with the parenthesis-free one; the
                    // other named arguments pass the same values back.
                    val englishObservance = masterObs.copy(
                        date = masterObs.date,
                        dayObservance = cleanTitle,
                        category = category,
                        academicSignificance = masterObs.academicSignificance,
                        curricularLink = masterObs.curricularLink,
                        suggestedSchoolActivities = masterObs.suggestedSchoolActivities
                    )
                    // When any of these three knowledge fields is blank, it is replaced by a
                    // generic sentence built from the clean title. The curricular text also uses
                    // the class and subject.
                    val importance = masterObs.academicSignificance.ifBlank {
                        "Educational observance commemorating $cleanTitle."
                    }
                    val curricularConnection = if (masterObs.curricularLink.isNotBlank()) {
                        masterObs.curricularLink
                    } else {
                        "Curricular connection for $cleanTitle in $className $subjectName."
                    }
                    val suggestedActivity = if (masterObs.suggestedSchoolActivities.isNotBlank()) {
                        masterObs.suggestedSchoolActivities
                    } else {
                        "Participate in school-wide educational activities for $cleanTitle."
                    }
                    // Arguments are positional, so the three text fields, the constant "HIGH",
                    // false and "ENGLISH" values, and the title, category and date must stay in
                    // the constructor's order.
                    matchesMap[cleanTitle] = AcademicConnectionMatch(
                        englishObservance,
                        matchedPriority,
                        matchedPriorityLabel,
                        importance,
                        curricularConnection,
                        suggestedActivity,
                        "HIGH",
                        false,
                        "ENGLISH",
                        cleanTitle,
                        masterObs.category,
                        masterObs.date,
                        "ENGLISH"
                    )
                }
            }
        }

        // The comparison uses only the day number. That is enough because every included match
        // belongs to the one selected month, and sortedWith is stable, so observances on the same
        // day keep map order.
        return matchesMap.values.sortedWith { a, b ->
            compareDatesChronologically(a.observance.date, b.observance.date)
        }
    }

    /**
     * Labels a matched alias for the diagnostic log only.
     */
    private fun detectAliasLanguage(alias: String): String {
        // Every character in this set also lies in the U+0600–U+06FF block. The Sindhi check must
        // therefore run before the general Arabic-script check, or such aliases would be labelled
        // Urdu.
        val sindhiChars = "\u068f\u0699\u067f\u0680\u067d\u067a\u0687\u0684\u0683\u068c\u068d\u06a6\u06aa\u06b3\u06b1\u06bb\u06fd"
        if (alias.any { sindhiChars.contains(it) }) {
            return "Sindhi"
        }
        // Any character in the Arabic, Arabic Supplement or Arabic Extended-A ranges counts as
        // Urdu. Text with none of them, including an empty alias, is reported as English.
        val hasArabicUrdu = alias.any {
            it in '\u0600'..'\u06FF' || it in '\u0750'..'\u077F' || it in '\u08A0'..'\u08FF'
        }
        if (hasArabicUrdu) {
            return "Urdu"
        }
        return "English"
    }

    /**
     * Cleans up and returns a pure English day title by removing any parenthesized text
     * and unwanted symbols like parentheses. Uses iterative parsing to support nested parentheses.
     * Example: "World Heritage Day (عالمی ثقافتی ورثہ)" -> "World Heritage Day"
     * Example: "World Population Day (عالمی یوم آبادی (World Day of Cultural Diversity))" -> "World Population Day"
     */
    fun cleanDayName(dayObservance: String): String {
        var cleaned = dayObservance
        // Each pass strips only the innermost pairs, so nesting depth sets the number of passes.
        // For example, "A (b (c))" becomes "A (b )" and then "A".
        while (cleaned.contains("(") && cleaned.contains(")")) {
            val oldCleaned = cleaned
            // Match innermost parenthesized content
            cleaned = cleaned.replace(Regex("""\([^()]*\)"""), "").trim()
            // Stops when both brackets are present but no balanced pair remains, as in "Day ) x
            // (", which would otherwise loop forever.
            if (cleaned == oldCleaned) break
        }
        // Removes any leftover closing bracket; an unmatched opening bracket stays in the result.
        return cleaned.replace(")", "").trim()
    }

    /**
     * Goes through normalizeMonth, so "dec" and "December" give the same Urdu name. Months it
     * cannot resolve give an empty result, which buildObservanceProfile treats as having no Urdu
     * month.
     */
    private fun getUrduMonthName(month: String): String {
        return when (normalizeMonth(month)) {
            "January" -> "جنوری"
            "February" -> "فروری"
            "March" -> "مارچ"
            "April" -> "اپریل"
            "May" -> "مئی"
            "June" -> "جون"
            "July" -> "جولائی"
            "August" -> "اگست"
            "September" -> "ستمبر"
            "October" -> "اکتوبر"
            "November" -> "نومبر"
            "December" -> "دسمبر"
            else -> ""
        }
    }

    /**
     * Every name passes through addName, so dayNames holds only normalized, non-blank forms.
     * mutableSetOf keeps insertion order and drops duplicates produced by overlapping alias rules.
     */
    internal fun buildObservanceProfile(
        obs: MasterCalendarObservance,
        kbObs: KnowledgeBaseObservance?
    ): ObservanceSearchProfile {
        val cleanTitle = cleanDayName(obs.dayObservance)
        val cleanLower = cleanTitle.lowercase()

        val dayNames = mutableSetOf<String>()

        // Local helper that closes over dayNames; a name that normalizes to blank is skipped.
        fun addName(name: String) {
            val norm = normalizeMultilingual(name)
            if (norm.isNotBlank()) {
                dayNames.add(norm)
            }
        }

        // 1. Core clean title (e.g. "World Heritage Day")
        addName(cleanTitle)

        // 2. Derived WORLD core alias (e.g. "Heritage Day")
        if (cleanLower.startsWith("world ")) {
            addName(cleanTitle.removePrefix("World ").removePrefix("world "))
        }
        // 3. Derived INTERNATIONAL core alias (e.g. "Friendship Day")
        if (cleanLower.startsWith("international ")) {
            addName(cleanTitle.removePrefix("International ").removePrefix("international "))
        }
        // 4. Generate WORLD / INTERNATIONAL general alias variations to handle core names robustly
        val isWorld = cleanLower.startsWith("world ")
        val isIntl = cleanLower.startsWith("international ")
        // Strips both prefixes and then a trailing " Day". "World Heritage Day" gives "Heritage",
        // while "International Day of Peace" gives "Day of Peace" because only the suffix form of
        // "Day" is removed.
        val coreName = cleanTitle
            .removePrefix("World ")
            .removePrefix("world ")
            .removePrefix("International ")
            .removePrefix("international ")
            .removeSuffix(" Day")
            .removeSuffix(" day")
            .trim()

        // The core keeps its English wording, so these generated forms join an Urdu or Sindhi
        // prefix to an English core.
        if (coreName.isNotBlank()) {
            // Urdu/Sindhi/Arabic generics
            if (isWorld) {
                addName("عالمی یوم $coreName")
                addName("عالمی یومِ $coreName")
                addName("عالمي ڏهاڙو $coreName")
            }
            if (isIntl) {
                addName("بین الاقوامی یوم $coreName")
                addName("بین الاقوامی یومِ $coreName")
                addName("بين الاقوامي ڏهاڙو $coreName")
            }
            // These prefixed forms are added for every observance that has a core name, not only
            // world or international ones.
            addName("یوم $coreName")
            addName("یومِ $coreName")
            addName("ڏهاڙو $coreName")
            addName("ڏينهن $coreName")
        }

        // Special handling for World Health Day / Health Day core phrases
        if (cleanLower.contains("health") || cleanLower.contains("صحت") || cleanLower.contains("صحة")) {
            addName("world health day")
            addName("health day")
            addName("عالمی یوم صحت")
            addName("یوم صحت")
            addName("یوم الصحه العالمی")
            addName("یوم الصحه")
            addName("الصحه العالمی")
            addName("الصحة العالمي")
            addName("صحت جو عالمي ڏينهن")
            addName("صحت جو ڏهاڙو")
            addName("يوم الصحة")
            addName("بيوم الصحة")
            addName("بيوم الصحة العالمي")
        }

        // 5. Static multilingual registry aliases (loading from MultilingualDayAliasRegistry)
        val registryAliases = MultilingualDayAliasRegistry.getAllAliasesForObservance(obs.id, obs.dayObservance)
        for (alias in registryAliases) {
            addName(alias)
        }

        val curricularPhrases = mutableSetOf<String>()
        // Curricular phrases are kept apart from dayNames but normalized the same way.
        val registryPhrases = MultilingualDayAliasRegistry.getCurricularPhrasesForObservance(obs.id, obs.dayObservance)
        for (phrase in registryPhrases) {
            val normalized = normalizeMultilingual(phrase)
            if (normalized.isNotBlank()) {
                curricularPhrases.add(normalized)
            }
        }

        // 6. Knowledge base observance names as fallback/parallel aliases if available
        if (kbObs != null) {
            if (kbObs.urduTitle.isNotBlank()) {
                addName(kbObs.urduTitle)
                // Also adds the Urdu title with the word checked here removed, which gives a
                // shorter core alias.
                val core = kbObs.urduTitle.replace("عالمی", "").trim()
                addName(core)
            }
            if (kbObs.sindhiTitle.isNotBlank()) {
                addName(kbObs.sindhiTitle)
            }
            kbObs.explicitKeywords.forEach { addName(it) }
            // Thematic keywords go into curricularPhrases rather than dayNames.
            kbObs.thematicKeywords.forEach { 
                val normalized = normalizeMultilingual(it)
                if (normalized.isNotBlank()) curricularPhrases.add(normalized)
            }
        }

        // 7. Detect explicit aliases inside parentheses in original dayObservance
        val parenMatch = Regex("""\((.*?)\)""").find(obs.dayObservance)
        if (parenMatch != null) {
            val parenText = parenMatch.groupValues[1]
            addName(parenText)
            val formalCore = parenText.replace("عالمی", "").trim()
            addName(formalCore)
        }

        // 8. Generate comprehensive date tokens
        val dateTokens = mutableSetOf<String>()
        // Dates with no digits, such as weekday descriptions, yield day 1, so their numeric tokens
        // use 1.
        val dayNum = extractDayNumber(obs.date)
        // The raw month is used here, lower-cased but not normalized, so "Sep" produces "21 sep"
        // rather than "21 september".
        val month = obs.month
        val monthLower = month.lowercase()

        // Add English date combos
        dateTokens.add("$dayNum $monthLower") // "21 march"
        dateTokens.add("$monthLower $dayNum") // "march 21"
        dateTokens.add("${dayNum}th $monthLower") // "21th march"
        dateTokens.add("${dayNum}st $monthLower")
        dateTokens.add("${dayNum}nd $monthLower")
        dateTokens.add("${dayNum}rd $monthLower")

        // Add ordinal string combos
        dateTokens.add("$monthLower ${dayNum}th")
        dateTokens.add("$monthLower ${dayNum}st")
        dateTokens.add("$monthLower ${dayNum}nd")
        dateTokens.add("$monthLower ${dayNum}rd")

        // Add standalone day number string
        dateTokens.add(dayNum.toString())

        // Add Urdu date combos
        val urduMonth = getUrduMonthName(obs.month)
        if (urduMonth.isNotBlank()) {
            dateTokens.add("$dayNum $urduMonth") // "21 مارچ"
            dateTokens.add("$urduMonth $dayNum")
        }

        // Add Sindhi/Arabic numeric day tokens
        val easternNumerals = dayNum.toString()
            .replace('0', '۰')
            .replace('1', '۱')
            .replace('2', '۲')
            .replace('3', '۳')
            .replace('4', '۴')
            .replace('5', '۵')
            .replace('6', '۶')
            .replace('7', '۷')
            .replace('8', '۸')
            .replace('9', '۹')
        dateTokens.add(easternNumerals)
        if (urduMonth.isNotBlank()) {
            dateTokens.add("$easternNumerals $urduMonth")
        }

        // Explicit mapping of special calendar/lunar date descriptions
        if (obs.date.contains("Sunday of December", true)) {
            dateTokens.add("1st sunday of december")
            dateTokens.add("1st sunday")
            dateTokens.add("first sunday")
            dateTokens.add("\u067e\u0647\u0631\u064a\u0646 \u0622\u0686\u0631") // Sindhi
            dateTokens.add("\u068a\u0633\u0645\u0628\u0631 \u062c\u064a \u067e\u0647\u0631\u064a\u0646 \u0622\u0686\u0631") // Sindhi
        }
        if (obs.date.contains("Safar", true)) {
            dateTokens.add("14 safar")
            dateTokens.add("14 صفر") // Urdu/Arabic
            dateTokens.add("۱۴ صفر")
        }
        if (obs.date.contains("Rabi", true)) {
            dateTokens.add("12 rabi")
            dateTokens.add("12 \u0631\u0628\u06cc\u0639 \u0627\u0644\u0627\u0648\u0644")
            dateTokens.add("\u06f1\u06f2 \u0631\u0628\u06cc\u0639 \u0627\u0644\u0627\u0648\u0644")
        }

        return ObservanceSearchProfile(cleanTitle, dayNames, curricularPhrases, dateTokens)
    }

    /**
     * Splits text into Latin, digit and Arabic-script word tokens.
     */
    fun tokenizeMultilingual(text: String): List<String> {
        // Tokens are built from Latin letters in either case, ASCII and Arabic-Indic digits, and
        // Arabic-script letters. Spaces, punctuation and the combining marks from U+064B to U+065F
        // fall outside the class and split tokens, so "health-day!" gives ["health", "day"].
        val tokenRegex = Regex("""[a-zA-Z0-9\u0660-\u0669\u06F0-\u06F9\u0620-\u064A\u066E-\u06D3\u06D5\u06EE-\u06EF\u06FA-\u06FC\u06FF\u0750-\u077F\u08A0-\u08FF\uFB50-\uFDFF\uFE70-\uFEFC]+""")
        return tokenRegex.findAll(text).map { it.value }.toList()
    }

    /**
     * True when the phrase's tokens appear as a contiguous token sequence in the text.
     */
    internal fun containsExactWordOrPhrase(text: String, phrase: String, contextName: String = ""): Boolean {
        // A blank phrase or empty text never matches.
        val p = phrase.trim()
        if (p.isEmpty() || text.isEmpty()) return false
        val textTokens = tokenizeMultilingual(text)
        val phraseTokens = tokenizeMultilingual(p)
        var matched = false
        // Token comparison is case-sensitive, so matching relies on both sides being normalized
        // the same way. For example, ["we","mark","world","health","day"] contains
        // ["health","day"] at index 3, while "healthy day" does not.
        if (phraseTokens.isNotEmpty() && phraseTokens.size <= textTokens.size) {
            matched = Collections.indexOfSubList(textTokens, phraseTokens) != -1
        }
        // An empty contextName suppresses the per-token log lines.
        if (contextName.isNotEmpty()) {
            if (matched) {
                safeLog("ActivityRecognition", "   -> [$contextName] MATCHED TOKEN: '$p'")
            } else {
                safeLog("ActivityRecognition", "   -> [$contextName] FAILED TOKEN: '$p'")
            }
        }
        return matched
    }

    /**
     * Returns true on the first day name found as a whole-token phrase in the normalized text.
     * Names are tried in profile insertion order; curricular phrases and date tokens are not
     * consulted.
     */
    private fun matchesContent(normText: String, profile: ObservanceSearchProfile, contextName: String): Boolean {
        if (normText.isBlank()) return false
        safeLog(
            "ActivityRecognition",
            " [$contextName Name Check] Checking ${profile.dayNames.size} day name tokens..."
        )
        val match = profile.dayNames.firstOrNull { containsExactWordOrPhrase(normText, it, contextName) }
        if (match == null) {
            safeLog("ActivityRecognition", " [$contextName Name Check] OVERALL RESULT: FAILED. No day name tokens matched.")
        } else {
            safeLog("ActivityRecognition", " [$contextName Name Check] OVERALL RESULT: SUCCESS. Found token '$match'.")
        }
        return match != null
    }

    /**
     * Normalizes multilingual text by calling MultilingualDayRecognitionEngine.normalizeMultilingualText.
     */
    fun normalizeMultilingual(text: String): String {
        // Blank input returns an empty string without calling the engine. The helpers above treat
        // that result as nothing to add or search.
        if (text.isBlank()) return ""
        safeLog("ActivityRecognition", " [Normalize] Input: '$text'")
        val result = MultilingualDayRecognitionEngine.normalizeMultilingualText(text)
        safeLog("ActivityRecognition", " [Normalize] Output: '$result'")
        return result
    }

    /**
     * Keywords in the stop list never match, so generic words such as "day" or "class" cannot link
     * an observance on their own.
     */
    private fun containsSemanticMatch(normText: String, normKeyword: String): Boolean {
        if (normText.isEmpty() || normKeyword.isEmpty()) return false
        val genericStopwords = setOf(
            "a", "an", "the", "in", "on", "at", "to", "for", "of", "and", "or", "is", "are", "be",
            "day", "days", "unit", "class", "دن", "سبق", "کتاب", "اسکول", "\u0627\u0633\u06aa\u0648\u0644"
        )
        if (genericStopwords.contains(normKeyword)) return false

        // Single ASCII words need word boundaries, so "art" matches "folk art" but not "smart".
        // Multi-word or non-ASCII keywords use a plain, case-sensitive substring search.
        val isAscii = normKeyword.all { it.code < 128 }
        return if (isAscii && !normKeyword.contains(" ")) {
            // Use strict word boundary matching for single-word ASCII keywords.
            val regex = """\b${Regex.escape(normKeyword)}\b""".toRegex(RegexOption.IGNORE_CASE)
            regex.containsMatchIn(normText)
        } else {
            normText.contains(normKeyword)
        }
    }


    private fun generateCurricularConnectionExplanation(
        observance: MasterCalendarObservance,
        priority: Int,
        matchedKeyword: String,
        matchedDomain: String,
        className: String,
        subject: String,
        unit: String,
        academicLevel: String
    ): String {
        // Uses the first non-blank line of the unit, cut to 60 characters, or a fixed label when
        // every line is blank.
        val cleanUnit = unit.lines().firstOrNull { it.isNotBlank() }?.take(60)?.trim() ?: "Current Syllabus Unit"
        // For example, "SCIENCE" becomes "Science".
        val cleanSubject = subject.lowercase().replaceFirstChar { it.uppercase() }
        // The raw title is used, so any parenthesized alias appears in the sentence.
        val dayName = observance.dayObservance
        val date = observance.date

        // Level strings must match determineAcademicLevel's results exactly; any other value gets
        // the general sentence.
        return when (academicLevel) {
            "Elementary" -> {
                "Directly supporting the Class $className $cleanSubject curriculum in '$cleanUnit', commemorating $dayName on $date enables students to bridge textbook SLO competencies with authentic environmental, scientific, and community applications."
            }
            "Secondary", "Higher Secondary" -> {
                "Integrated into the secondary curriculum for Class $className $cleanSubject under '$cleanUnit', this observance on $date offers meaningful academic synthesis—connecting classroom analytical outcomes with national, civil, and global developments."
            }
            "Primary" -> {
                "In this foundational unit ('$cleanUnit'), young learners in $className discover fundamental principles of $cleanSubject. Observing $dayName on $date brings these classroom concepts alive through everyday observation, teamwork, and values of responsibility."
            }
            else -> "Directly reinforces the learning outcomes of '$cleanUnit' in $cleanSubject. Observing $dayName on $date enriches academic understanding through meaningful, real-world context."
        }
    }

    private fun adaptActivityToClassAndSubject(
        calendarActivity: String,
        className: String,
        subject: String,
        academicLevel: String
    ): String {
        // A blank activity yields a generic discussion prompt whatever the level.
        if (calendarActivity.isBlank()) {
            return "Facilitate a classroom discussion and visual presentation on this observance tailored for $className $subject students."
        }
        val cleanSubject = subject.lowercase().replaceFirstChar { it.uppercase() }
        // Non-blank activities keep their text and gain a level-specific suffix; an unrecognized
        // level returns the activity unchanged.
        return when (academicLevel) {
            "Elementary" -> "$calendarActivity (Guided as an active group investigation and project demonstration in $cleanSubject)."
            "Secondary", "Higher Secondary" -> "$calendarActivity (Implemented as a student-led analytical study, seminar, or laboratory demonstration)."
            "Primary" -> "$calendarActivity (Structured with hands-on, interactive guidance suitable for $className learners)."
            else -> calendarActivity
        }
    }

    fun determineAcademicLevel(className: String): String {
        // Branches are tried top to bottom on substrings, so their order settles overlaps. "CLASS
        // XII" contains "X" and "II" but is caught first as Higher Secondary, and "CLASS 7"
        // reaches Elementary before the Primary digits are tested.
        val normalized = className.uppercase()
        return when {
            normalized.contains("XI") || normalized.contains("XII") || normalized.contains("11") || normalized.contains("12") || normalized.contains("HIGHER") -> "Higher Secondary"
            normalized.contains("IX") || normalized.contains("X") || normalized.contains("9") || normalized.contains("10") || normalized.contains("SECONDARY") -> "Secondary"
            normalized.contains("VI") || normalized.contains("VII") || normalized.contains("VIII") || 
            normalized.contains("6") || normalized.contains("7") || normalized.contains("8") || 
            normalized.contains("ELEMENTARY") || normalized.contains("MIDDLE") -> "Elementary"
            // Only text with none of the earlier markers reaches this test; text that also misses
            // these falls back to Elementary.
            normalized.contains("I") || normalized.contains("II") || normalized.contains("III") || normalized.contains("IV") || normalized.contains("V") || normalized.contains("1") || normalized.contains("2") || normalized.contains("3") || normalized.contains("4") || normalized.contains("5") || normalized.contains("PRIMARY") -> "Primary"
            else -> "Elementary"
        }
    }

    fun normalizeMonth(rawMonth: String): String {
        // Only the first three letters after trimming and upper-casing decide, so "Sept",
        // "september" and "SEP" all give "September". The branch order follows the academic year
        // from April.
        val upper = rawMonth.trim().uppercase()
        return when {
            upper.startsWith("APR") -> "April"
            upper.startsWith("MAY") -> "May"
            upper.startsWith("JUN") -> "June"
            upper.startsWith("JUL") -> "July"
            upper.startsWith("AUG") -> "August"
            upper.startsWith("SEP") -> "September"
            upper.startsWith("OCT") -> "October"
            upper.startsWith("NOV") -> "November"
            upper.startsWith("DEC") -> "December"
            upper.startsWith("JAN") -> "January"
            upper.startsWith("FEB") -> "February"
            upper.startsWith("MAR") -> "March"
            else -> rawMonth.trim()
        }
    }

    /**
     * Compares day numbers only and ignores the month; for example, "5 March" sorts before "21
     * February".
     */
    private fun compareDatesChronologically(dateA: String, dateB: String): Int {
        val dayNumA = extractDayNumber(dateA)
        val dayNumB = extractDayNumber(dateB)
        return dayNumA.compareTo(dayNumB)
    }

    internal fun extractDayNumber(date: String): Int {
        // Takes the first run of digits anywhere in the text, so "12 Rabi ul Awal" gives 12.
        // "First Sunday of December" gives 1 through the fallback, and a digit run too large for
        // Int also falls back to 1.
        val match = Regex("""\d+""").find(date)
        return match?.value?.toIntOrNull() ?: 1
    }

    /**
     * Keeps only current or future observances for the current academic session.
     * Observances from prior calendar/academic months are excluded.
     * Within the current month, days that have already passed are excluded.
     */
    fun isUpcomingOrCurrent(
        observanceMonth: String,
        observanceDate: String,
        currentCalendar: Calendar = Calendar.getInstance()
    ): Boolean {
        // Calendar.MONTH is zero-based; calendarMonthToAcademicIndex maps it onto the April-first
        // academic order.
        val currentCalMonth = currentCalendar.get(Calendar.MONTH)
        val currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)

        val currentAcademicIndex = calendarMonthToAcademicIndex(currentCalMonth)
        // Unrecognized month names give -1 and are always kept. On 10 February (index 10), March
        // observances (11) are kept and January ones (9) are dropped.
        val obsAcademicIndex = getAcademicMonthOrderIndex(observanceMonth)

        // unknown month -> keep
        if (obsAcademicIndex == -1) return true

        if (obsAcademicIndex < currentAcademicIndex) {
            return false // belongs to a past academic month
        }

        if (obsAcademicIndex > currentAcademicIndex) {
            return true // belongs to a future academic month
        }

        // belongs to current month -> day must be today or future
        val obsDay = extractDayNumber(observanceDate)
        // Within the current month the extracted day decides, and today's date counts as upcoming.
        // On 10 February, day 10 is kept and day 8 is dropped.
        return obsDay >= currentDay
    }

    /**
     * April is 0 and March is 11; a value outside Calendar's twelve months maps to 0.
     */
    internal fun calendarMonthToAcademicIndex(calMonth: Int): Int {
        return when (calMonth) {
            Calendar.APRIL -> 0
            Calendar.MAY -> 1
            Calendar.JUNE -> 2
            Calendar.JULY -> 3
            Calendar.AUGUST -> 4
            Calendar.SEPTEMBER -> 5
            Calendar.OCTOBER -> 6
            Calendar.NOVEMBER -> 7
            Calendar.DECEMBER -> 8
            Calendar.JANUARY -> 9
            Calendar.FEBRUARY -> 10
            Calendar.MARCH -> 11
            else -> 0
        }
    }

    /**
     * Normalizes first, then uses the same three-letter prefixes, so it gives the same index as
     * calendarMonthToAcademicIndex for the same month. Unrecognized names give -1.
     */
    internal fun getAcademicMonthOrderIndex(monthName: String): Int {
        val normalized = normalizeMonth(monthName).uppercase()
        return when {
            normalized.startsWith("APR") -> 0
            normalized.startsWith("MAY") -> 1
            normalized.startsWith("JUN") -> 2
            normalized.startsWith("JUL") -> 3
            normalized.startsWith("AUG") -> 4
            normalized.startsWith("SEP") -> 5
            normalized.startsWith("OCT") -> 6
            normalized.startsWith("NOV") -> 7
            normalized.startsWith("DEC") -> 8
            normalized.startsWith("JAN") -> 9
            normalized.startsWith("FEB") -> 10
            normalized.startsWith("MAR") -> 11
            else -> -1
        }
    }
}
