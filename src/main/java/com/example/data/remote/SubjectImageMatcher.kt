/*
 * Turns an image filename into a school class from IV to XII and a subject, returning null when it
 * finds none. The normalized name is tested against each ClassPattern in CLASS_MAPPINGS, in list
 * order. Each prefix is tried either at the start of the name or as a separate token after a
 * leading "CLASS". The remaining words go to resolveSubject, which maps aliases to curriculum
 * spellings. If no pattern yields a result, the whole name is compared against the caller's
 * class/subject pairs. All shared data is read-only, so calls need no set order.
 */
package com.example.data.remote

/**
 * Rule-based automatic matcher for Class (4 to 12) and Subject filename mapping.
 *
 * Matches filenames like:
 * - "CLASS IV ENGLISH.png" or "CLASS_4_MATHEMATICS.png"
 * - "CLASS V SOCIAL STUDIES.png" or "CLASS_5_URDU_MT.png"
 * - "CLASS VI ARABIC.png"
 * - "CLASS VIII COMPUTER.png" or "CLASS_8_ENGLISH.png"
 * - "CLASS IX PHYSICS.jpg" or "CLASS_XI_CHEMISTRY.jpg"
 * - "CLASS X PAKISTAN STUDIES.png"
 * - "CLASS ELEVEN (XI) MATHEMATICS.png" or "CLASS XI MATHEMATICS.png"
 * - "CLASS TWELVE (XII) CHEMISTRY.png"
 */
object SubjectImageMatcher {

    private const val TAG = "SubjectImageMatcher"

    // Canonical class names, 4th to 12th
    val CANONICAL_CLASSES = listOf(
        "CLASS IV",
        "CLASS V",
        "CLASS VI",
        "CLASS VII",
        "CLASS VIII",
        "CLASS IX",
        "CLASS X",
        "CLASS ELEVEN (XI)",
        "CLASS TWELVE (XII)"
    )

    /**
     * Keyed by the same strings as CANONICAL_CLASSES and ClassPattern.canonicalClass, since
     * resolveSubject looks subjects up by canonicalClass. The Islamic subject is spelled
     * "ISLAMIYAT" up to Class X, "ISLAMIC EDUCATION" for XI and "ISLAMIAT" for XII, and
     * resolveSubject returns those same spellings.
     */
    val CANONICAL_CURRICULUM = mapOf(
        "CLASS IV" to listOf(
            "ENGLISH",
            "ISLAMIYAT",
            "MATHEMATICS",
            "RELIGIOUS STUDIES",
            "GENERAL SCIENCE",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "SOCIAL STUDIES",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS V" to listOf(
            "ENGLISH",
            "ISLAMIYAT",
            "MATHEMATICS",
            "RELIGIOUS STUDIES",
            "GENERAL SCIENCE",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "SOCIAL STUDIES",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS VI" to listOf(
            "AGRICULTURE",
            "ARABIC",
            "COMPUTER EDUCATION",
            "DRAWING",
            "ENGLISH",
            "HOME ECONOMICS",
            "ISLAMIYAT",
            "MATHEMATICS",
            "PHYSICAL EDUCATION",
            "RELIGIOUS STUDIES",
            "GENERAL SCIENCE",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "SOCIAL STUDIES",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS VII" to listOf(
            "AGRICULTURE",
            "ARABIC",
            "COMPUTER EDUCATION",
            "DRAWING",
            "ENGLISH",
            "HOME ECONOMICS",
            "ISLAMIYAT",
            "MATHEMATICS",
            "PHYSICAL EDUCATION",
            "RELIGIOUS STUDIES",
            "GENERAL SCIENCE",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "SOCIAL STUDIES",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS VIII" to listOf(
            "AGRICULTURE",
            "ARABIC",
            "COMPUTER EDUCATION",
            "DRAWING",
            "ENGLISH",
            "HOME ECONOMICS",
            "ISLAMIYAT",
            "MATHEMATICS",
            "PHYSICAL EDUCATION",
            "RELIGIOUS STUDIES",
            "GENERAL SCIENCE",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "SOCIAL STUDIES",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS IX" to listOf(
            "BIOLOGY",
            "CHEMISTRY",
            "COMPUTER SCIENCE",
            "ENGLISH",
            "ISLAMIYAT",
            "MATHEMATICS",
            "PHYSICS",
            "RELIGIOUS STUDIES",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS X" to listOf(
            "BIOLOGY",
            "CHEMISTRY",
            "COMPUTER SCIENCE",
            "ENGLISH",
            "ISLAMIYAT",
            "MATHEMATICS",
            "PAKISTAN STUDIES",
            "PHYSICS",
            "RELIGIOUS STUDIES",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "URDU (MT)",
            "URDU (NMT)"
        ),
        "CLASS ELEVEN (XI)" to listOf(
            "BOTANY",
            "CHEMISTRY",
            "COMPUTER SCIENCE",
            "ENGLISH",
            "ISLAMIC EDUCATION",
            "MATHEMATICS",
            "PHYSICS",
            "RELIGIOUS STUDIES",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "URDU (MT)",
            "URDU (NMT)",
            "ZOOLOGY"
        ),
        "CLASS TWELVE (XII)" to listOf(
            "BOTANY",
            "CHEMISTRY",
            "COMPUTER SCIENCE",
            "ENGLISH",
            "ISLAMIAT",
            "MATHEMATICS",
            "PAKISTAN STUDIES",
            "PHYSICS",
            "RELIGIOUS STUDIES",
            "SINDHI (MT)",
            "SINDHI (NMT)",
            "URDU (MT)",
            "URDU (NMT)",
            "ZOOLOGY"
        )
    )

    /**
     * prefixes are tried in list order against the normalized upper-case name. canonicalClass is
     * the curriculum key, while displayClass and romanClass are copied into the result unchanged.
     */
    private data class ClassPattern(
        val prefixes: List<String>,
        val canonicalClass: String,
        val displayClass: String,
        val romanClass: String
    )

    /**
     * The first mapping whose prefix matches with a non-blank remainder decides the class, so list
     * order counts. For "CLASS 8 PAPER 11", the XI entry comes first and its token "11" matches
     * after "CLASS". That yields Class XI with subject "8 PAPER" rather than Class VIII.
     */
    private val CLASS_MAPPINGS = listOf(
        ClassPattern(
            listOf("CLASS ELEVEN (XI)", "CLASS ELEVEN", "CLASS XI", "CLASS 11", "ELEVEN (XI)", "FIRST YEAR", "1ST YEAR", "CLASS_XI", "CLASS-XI", "XI", "11"),
            "CLASS ELEVEN (XI)", "Class XI", "XI"
        ),
        ClassPattern(
            listOf("CLASS TWELVE (XII)", "CLASS TWELVE", "CLASS XII", "CLASS 12", "TWELVE (XII)", "SECOND YEAR", "2ND YEAR", "CLASS_XII", "CLASS-XII", "XII", "12"),
            "CLASS TWELVE (XII)", "Class XII", "XII"
        ),
        ClassPattern(
            listOf("CLASS VIII", "CLASS 8", "CLASS_VIII", "CLASS-VIII", "VIII", "8", "CLASS EIGHT"),
            "CLASS VIII", "Class VIII", "VIII"
        ),
        ClassPattern(
            listOf("CLASS VII", "CLASS 7", "CLASS_VII", "CLASS-VII", "VII", "7", "CLASS SEVEN"),
            "CLASS VII", "Class VII", "VII"
        ),
        ClassPattern(
            listOf("CLASS VI", "CLASS 6", "CLASS_VI", "CLASS-VI", "VI", "6", "CLASS SIX"),
            "CLASS VI", "Class VI", "VI"
        ),
        ClassPattern(
            listOf("CLASS IX", "CLASS 9", "CLASS_IX", "CLASS-IX", "IX", "9", "CLASS NINE"),
            "CLASS IX", "Class IX", "IX"
        ),
        ClassPattern(
            listOf("CLASS X", "CLASS 10", "CLASS_X", "CLASS-X", "X", "10", "CLASS TEN"),
            "CLASS X", "Class X", "X"
        ),
        ClassPattern(
            listOf("CLASS IV", "CLASS 4", "CLASS_IV", "CLASS-IV", "IV", "4", "CLASS FOUR"),
            "CLASS IV", "Class IV", "IV"
        ),
        ClassPattern(
            listOf("CLASS V", "CLASS 5", "CLASS_V", "CLASS-V", "V", "5", "CLASS FIVE"),
            "CLASS V", "Class V", "V"
        )
    )

    /**
     * Returns every class/subject pair of CANONICAL_CURRICULUM, upper-cased.
     */
    suspend fun queryClassesSubjectsCollection(): Set<Pair<String, String>> {
        // The curriculum keys and subjects are already upper case, so the result holds exactly the
        // 120 curriculum pairs. They are 10+10+16+16+16+12+13+13+14 across the nine classes.
        val fallbackCombos = mutableSetOf<Pair<String, String>>()
        CANONICAL_CURRICULUM.forEach { (cls, subjects) ->
            subjects.forEach { subj ->
                fallbackCombos.add(cls.uppercase() to subj.uppercase())
            }
        }
        return fallbackCombos
    }

    /**
     * Matches a filename to a class and subject combination.
     *
     * @param fileName Filename string (e.g. "CLASS_XI_CHEMISTRY.png")
     * @param extraDatabasePairs Additional class/subject pairs to check against
     * @return MatchedClassSubject if matched, else null
     */
    fun matchFilename(
        fileName: String,
        extraDatabasePairs: Set<Pair<String, String>> = emptySet()
    ): MatchedClassSubject? {
        // Drops the text after the last dot, so a name with no extension but a dot, like "CLASS X
        // PAK. STUDIES", is cut to "CLASS X PAK".
        val baseName = fileName.substringBeforeLast('.').trim()
        // Normalize filename by replacing underscores and hyphens with spaces
        val normalized = baseName.replace('_', ' ').replace('-', ' ').replace(Regex("\\s+"), " ").trim().uppercase()

        // Returns on the first mapping and prefix that produce a subject, and falls through to the
        // pair comparison only when none do.
        for (mapping in CLASS_MAPPINGS) {
            for (prefix in mapping.prefixes) {
                val prefUpper = prefix.uppercase()
                var classMatched = false
                if (normalized.startsWith(prefUpper)) {
                    // Check strict boundary: next char must be end of string, space, underscore, or hyphen
                    val charAfter = normalized.getOrNull(prefUpper.length)
                    // For example, prefix "CLASS XI" against "CLASS XII CHEMISTRY" is rejected
                    // because the next character is 'I', so the XII entry can match instead.
                    if (charAfter == null || charAfter.isWhitespace() || charAfter == '_' || charAfter == '-') {
                        classMatched = true
                    }
                } else if (normalized.startsWith("CLASS") &&
                    Regex("(?<![A-Z0-9])" + Regex.escape(prefUpper) + "(?![A-Z0-9])").containsMatchIn(normalized)
                ) {
                    // Fallback: prefix appears as a separate token somewhere after a leading "CLASS"
                    classMatched = true
                }

                if (!classMatched) continue

                // When the prefix is not at the start, every occurrence of "CLASS" and of the
                // prefix is removed instead. For example, "CLASS ENGLISH VIII" matches "VIII" as a
                // token and leaves "ENGLISH".
                val subjectPart = if (normalized.startsWith(prefUpper)) {
                    normalized.substring(prefUpper.length).trim()
                } else {
                    // Extract remaining words excluding class indicator
                    normalized.replace("CLASS", "").replace(prefUpper, "").trim()
                }

                // A name that is only a class, such as "CLASS X.png", gives an empty remainder and
                // moves on to the next prefix.
                if (subjectPart.isBlank()) continue

                // Parse subjectPart with smart synonyms
                val matchedSubject = resolveSubject(subjectPart, mapping.canonicalClass, extraDatabasePairs)

                // resolveSubject returns null only for a blank key, and subjectPart is non-blank
                // here, so this branch is taken on the first class match.
                if (matchedSubject != null) {
                    val subjectTitle = toTitleCase(matchedSubject)

                    // For "CLASS_XI_CHEMISTRY.jpg", prefix "CLASS XI" matches at the start and
                    // "CHEMISTRY" is in the curriculum. That gives "CLASS ELEVEN (XI)", "Class
                    // XI", "XI", "CHEMISTRY", "Chemistry" and the key "CLASS ELEVEN (XI)
                    // CHEMISTRY".
                    return MatchedClassSubject(
                        mapping.canonicalClass,
                        mapping.displayClass,
                        mapping.romanClass,
                        matchedSubject,
                        subjectTitle,
                        "${mapping.canonicalClass} $matchedSubject".uppercase()
                    )
                }
            }
        }

        // Fallback: the whole filename equals a class/subject combination
        for (combo in extraDatabasePairs) {
            val classKey = combo.first
            val subjectKey = combo.second

            val combinedCheck1 = "$classKey $subjectKey".uppercase()
            // Strips the word CLASS, so the pair ("CLASS X", "PHYSICS") also matches the name "X
            // PHYSICS".
            val combinedCheck2 = "${classKey.replace("CLASS", "").trim()} $subjectKey".uppercase()

            // Requires the whole normalized name to equal one of three forms, with subject-first
            // allowed. For example, "PHYSICS CLASS X" fails every prefix because it does not start
            // with "CLASS", but it equals "PHYSICS CLASS X" here.
            if (normalized == combinedCheck1 || normalized == combinedCheck2 || normalized == "$subjectKey $classKey".uppercase()) {
                // The roman part is whatever follows CLASS. For "CLASS ELEVEN (XI)" it is "ELEVEN
                // (XI)", so the display text is "Class ELEVEN (XI)" rather than the "Class XI"
                // used by CLASS_MAPPINGS.
                val roman = classKey.replace("CLASS", "").trim()
                val original = "Class $roman"
                return MatchedClassSubject(
                    classKey,
                    original,
                    roman,
                    subjectKey,
                    toTitleCase(subjectKey),
                    combinedCheck1
                )
            }
        }

        // Reached when no prefix gave a non-blank remainder and no pair equals the name.
        return null
    }

    /**
     * Resolves the subject key based on aliases, the class's canonical curriculum
     * and the given class/subject pairs.
     */
    private fun resolveSubject(
        rawSubject: String,
        canonicalClass: String,
        validCombos: Set<Pair<String, String>>
    ): String? {
        // The when branches below are checked in order, and the first match wins.
        val sub = rawSubject.uppercase().trim()

        // Map synonyms to canonical subject names first
        val matchedKey = when {
            // Any key starting with ENG counts, so "ENGLISH GRAMMAR" also becomes "ENGLISH".
            sub == "ENGLISH" || sub.startsWith("ENG") -> "ENGLISH"
            sub == "MATHS" || sub == "MATHEMATICS" || sub == "MATH" || sub == "MATH'S" -> "MATHEMATICS"
            sub == "ISLAMIAT" || sub == "ISLAMIYAT" || sub == "ISLAMIC STUDIES" || sub == "ISLAMICSTUDIES" || sub == "ISLAMIC EDUCATION" -> {
                // "CLASS TWELVE (XII)" also contains "XI", hence the XII exclusion. "CLASS IX"
                // does not contain "XI", so it falls to the ISLAMIYAT list.
                if (canonicalClass.contains("XI") && !canonicalClass.contains("XII")) "ISLAMIC EDUCATION"
                else if (canonicalClass in listOf("CLASS IV", "CLASS V", "CLASS VI", "CLASS VII", "CLASS VIII", "CLASS IX", "CLASS X")) "ISLAMIYAT"
                else "ISLAMIAT"
            }
            sub == "RELIGIOUS STUDIES" || sub == "RELIGIOUSSTUDIES" || sub == "RELIGIOUS EDUCATION" || sub == "ETHICS" -> "RELIGIOUS STUDIES"
            sub == "SCIENCE" || sub == "GENERAL SCIENCE" || sub == "GEN SCIENCE" -> "GENERAL SCIENCE"
            sub == "SOCIAL STUDIES" || sub == "SOCIALSTUDIES" || sub == "S.STUDIES" -> "SOCIAL STUDIES"
            sub == "PAK. STUDIES" || sub == "PAK STUDIES" || sub == "PAKISTAN STUDIES" || sub == "PAKSTUDIES" -> "PAKISTAN STUDIES"
            sub == "SINDHI (MT)" || sub == "SINDHI MT" || sub == "SINDHI_MT" || sub == "SINDHI MOTHER TONGUE" -> "SINDHI (MT)"
            sub == "SINDHI (NMT)" || sub == "SINDHI NMT" || sub == "SINDHI_NMT" || sub == "SINDHI NON MOTHER TONGUE" -> "SINDHI (NMT)"
            // A bare "SINDHI" gives "SINDHI (MT)", the same as the explicit MT aliases.
            sub == "SINDHI" -> "SINDHI (MT)" // Assume mother tongue by default if not stated
            sub == "URDU (MT)" || sub == "URDU MT" || sub == "URDU_MT" || sub == "URDU MOTHER TONGUE" -> "URDU (MT)"
            sub == "URDU (NMT)" || sub == "URDU NMT" || sub == "URDU_NMT" || sub == "URDU NON MOTHER TONGUE" -> "URDU (NMT)"
            // A bare "URDU" likewise gives "URDU (MT)".
            sub == "URDU" -> "URDU (MT)"
            sub == "AGRICULTURE" || sub == "AGRI" -> "AGRICULTURE"
            sub == "ARABIC" -> "ARABIC"
            // Classes IV and V reach the last else and get "COMPUTER EDUCATION". That subject is
            // not in their curriculum lists, but the non-blank rule below still returns it.
            sub == "COMPUTER" || sub == "COMPUTER SCIENCE" || sub == "COMPUTER EDUCATION" || sub == "CS" -> {
                if (canonicalClass in listOf("CLASS VI", "CLASS VII", "CLASS VIII")) "COMPUTER EDUCATION"
                else if (canonicalClass in listOf("CLASS IX", "CLASS X", "CLASS ELEVEN (XI)", "CLASS TWELVE (XII)")) "COMPUTER SCIENCE"
                else "COMPUTER EDUCATION"
            }
            sub == "DRAWING" || sub == "ART" || sub == "DRAWING & ART" -> "DRAWING"
            sub == "HOME ECONOMICS" || sub == "HOMEECONOMICS" || sub == "HOME ECO" -> "HOME ECONOMICS"
            sub == "PHYSICAL EDUCATION" || sub == "PHYSICALEDUCATION" || sub == "P.E." || sub == "PE" -> "PHYSICAL EDUCATION"
            sub == "BIOLOGY" || sub == "BIO" -> "BIOLOGY"
            sub == "CHEMISTRY" || sub == "CHEM" -> "CHEMISTRY"
            sub == "PHYSICS" || sub == "PHY" -> "PHYSICS"
            sub == "BOTANY" || sub == "BOT" -> "BOTANY"
            // Unknown subjects pass through upper-cased and trimmed, for example "8 PAPER".
            sub == "ZOOLOGY" || sub == "ZOO" -> "ZOOLOGY"
            else -> sub // fallback to raw upper case
        }

        // Ensure matched subject is valid for the class under CANONICAL_CURRICULUM
        val classSubjects = CANONICAL_CURRICULUM[canonicalClass]
        // A null entry occurs only for a canonicalClass outside the curriculum keys, and then the
        // pair checks below apply.
        if (classSubjects != null && classSubjects.contains(matchedKey)) {
            return matchedKey
        }

        // If not in canonical, check validCombos
        if (validCombos.contains(canonicalClass to matchedKey)) {
            return matchedKey
        }

        // Check validCombos again, treating spaces and underscores as equal
        val isAllowedInCombos = validCombos.any { combo ->
            combo.first == canonicalClass && (combo.second == matchedKey || combo.second.replace(" ", "_") == matchedKey.replace(" ", "_"))
        }
        if (isAllowedInCombos) {
            return matchedKey
        }

        // Otherwise accept any non-blank subject
        if (matchedKey.isNotBlank()) {
            return matchedKey
        }

        return null
    }

    /**
     * For example, "SINDHI (MT)" becomes "Sindhi (MT)" and "HOME ECONOMICS" becomes "Home
     * Economics". The words and, of and the stay lower case even when they come first.
     */
    private fun toTitleCase(str: String): String {
        if (str.isBlank()) return str
        // Splits on single spaces, so empty pieces from repeated spaces are kept and re-joined.
        return str.lowercase().split(" ").joinToString(" ") { word ->
            if (word.startsWith("(") && word.endsWith(")")) {
                word.uppercase()
            } else if (word == "and" || word == "of" || word == "the") {
                word
            } else {
                // Locale.ROOT keeps the result the same whatever the device locale, avoiding
                // language-specific letter mappings such as Turkish dotted i.
                word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale.ROOT) else it.toString() }
            }
        }
    }
}
