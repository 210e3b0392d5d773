/*
 * Holds a fixed in-memory table of observances and answers lookups against it. Each entry carries
 * English, Urdu and Sindhi alias strings plus a list of short topic phrases. The table is filled
 * once, when the singleton object initializes, by a run of register calls that write into one
 * private map keyed by observance ID; nothing outside the object can add or change entries. Both
 * public lookups first try the numeric ID and fall back to a case-insensitive match on the English
 * title only when that key is absent. The alias lookup merges the three language lists with the
 * cleaned title into one set, while the phrase lookup returns the entry's topic phrases or an
 * empty set.
 */
package com.example.util

/**
 * MultilingualDayAliasRegistry
 *
 * Hand-curated multilingual (English / Urdu / Sindhi Arabic-script) aliases and
 * short curricular phrases for special observances, keyed by observance ID.
 */
object MultilingualDayAliasRegistry {

    /**
     * Read-only record for one observance as stored in the registry. obsId repeats the map key,
     * and englishTitle is the only field findByTitle compares against. The alias and phrase lists
     * keep the order given to register. They can mix scripts or repeat strings, and callers see
     * repeats collapsed once the lookups turn them into sets.
     */
    data class ObservanceAliasEntry(
        val obsId: Int,
        val englishTitle: String,
        val englishAliases: List<String>,
        val urduAliases: List<String>,
        val sindhiAliases: List<String>,
        val curricularPhrases: List<String>,
    )

    /**
     * Backing store for every entry, keyed by obsId. mutableMapOf yields a LinkedHashMap, so
     * iteration follows the order of register calls rather than numeric ID order, and findByTitle
     * depends on that order when it picks the first matching title. The property must stay above
     * the init block: Kotlin runs property initializers and init blocks top to bottom, so an init
     * placed earlier would have registerAll write into a map that does not exist yet.
     */
    private val registry: MutableMap<Int, ObservanceAliasEntry> = mutableMapOf()

    /**
     * Builds an entry and stores it under obsId. A second call with the same obsId replaces the
     * earlier entry outright instead of merging lists. Only registerAll calls this. Because
     * curricularPhrases defaults to an empty list, an entry registered without phrases still gives
     * an empty set from getCurricularPhrasesForObservance.
     */
    private fun register(
        obsId: Int,
        englishTitle: String,
        englishAliases: List<String>,
        urduAliases: List<String>,
        sindhiAliases: List<String>,
        curricularPhrases: List<String> = emptyList(),
    ) {
        /**
         * obsId is written both as the map key and into the entry, so an entry reached through
         * findByTitle still carries its own ID.
         */
        registry[obsId] = ObservanceAliasEntry(
            obsId = obsId,
            englishTitle = englishTitle,
            englishAliases = englishAliases,
            urduAliases = urduAliases,
            sindhiAliases = sindhiAliases,
            curricularPhrases = curricularPhrases,
        )
    }

    /**
     * Returns the union of English + Urdu + Sindhi aliases for a given observance,
     * plus the observance title with any parenthetical part removed.
     * Falls back to searching by title if no entry is registered for the ID.
     */
    fun getAllAliasesForObservance(obsId: Int, dayObservance: String): Set<String> {
        // An ID hit wins even when dayObservance names a different observance: obsId 2 with the
        // title "World Health Day" yields the Earth Day lists plus "World Health Day". The title
        // search runs only when the ID is missing from the map. If that search also fails, entry
        // stays null and only the cleaned title is returned.
        val entry = registry[obsId] ?: findByTitle(dayObservance)
        // A set keeps one copy of each exact string, so a string listed in more than one language
        // list appears once. obsId 109, for example, has one identical string in both its Urdu and
        // Sindhi lists. Comparison is case-sensitive, so "World Health Day" and "world health day"
        // both stay in the set.
        val aliases = mutableSetOf<String>()
        // With an unknown ID and no title match, all three lists are skipped. The result is still
        // never empty, because the cleaned title is added after this block either way.
        if (entry != null) {
            // Lists are copied exactly as stored: English aliases are lowercase in the table, and
            // the Urdu and Sindhi ones are unchanged, with no trimming or normalizing. For obsId 1
            // with title "World Health Day", 3 English, 9 Urdu and 10 Sindhi aliases plus the
            // title give a set of 23 strings.
            aliases.addAll(entry.englishAliases)
            aliases.addAll(entry.urduAliases)
            aliases.addAll(entry.sindhiAliases)
        }
        // Also allow the clean title itself (parenthetical removed) as a fallback alias
        val cleanTitle = dayObservance.replace(Regex("""\(.*?\)"""), "").trim()
        // The cleaned title keeps its original casing and inner spacing, unlike the lowercase
        // English aliases. For example, "Youm-e-Ashura (10 Muharram)" loses its parenthetical
        // group and trailing space and is added as "Youm-e-Ashura".
        aliases.add(cleanTitle)
        // Each call builds a new set and returns it typed as read-only, so nothing a caller does
        // to the result reaches the registry.
        return aliases
    }

    /**
     * Returns the curricular topic phrases registered for a given observance,
     * or an empty set if no entry is found.
     */
    fun getCurricularPhrasesForObservance(obsId: Int, dayObservance: String): Set<String> {
        // Resolves the entry the same way as getAllAliasesForObservance, ID first and then title,
        // but here the title is used only for the lookup and is never added to the result.
        val entry = registry[obsId] ?: findByTitle(dayObservance)
        // toSet drops repeated phrases and keeps list order. An unknown ID and title, or an entry
        // registered without phrases, both give an empty set. obsId 2 has ten distinct phrases, so
        // its set holds ten strings in registration order.
        return entry?.curricularPhrases?.toSet() ?: emptySet()
    }

    // Matches an entry whose English title equals, or is contained in, the cleaned title.
    private fun findByTitle(title: String): ObservanceAliasEntry? {
        // Uses the same lazy pattern as the alias path: each parenthetical group is removed
        // separately, then the rest is trimmed and lowercased with lowercase(), which does not
        // depend on the device locale. "Earth Day (School Event)" becomes "earth day" and equals
        // obsId 2's title. The pattern does not cross line breaks, and with nested parentheses it
        // stops at the first closing one.
        val clean = title.replace(Regex("""\(.*?\)"""), "").trim().lowercase()
        // firstOrNull walks entries in registration order and stops at the first hit, so a heading
        // that names two observances resolves to the one registered earlier. "Earth Day and World
        // Water Day" gives obsId 2, which is registered before obsId 28. An empty registry or no
        // hit gives null.
        return registry.values.firstOrNull {
            // The containment test lets a longer heading match a shorter stored title. "World
            // Environment Day Celebrations" contains "world environment day" and resolves to obsId
            // 7, since no entry registered before it has a title inside that heading.
            it.englishTitle.lowercase() == clean || clean.contains(it.englishTitle.lowercase())
        }
    }

    /**
     * Fills the registry with every built-in entry and is called only from init. The order of
     * these calls is the order findByTitle searches, so moving an entry can change which
     * observance a heading resolves to when it contains several registered titles. IDs in the
     * hundreds are mixed in among the small ones rather than grouped together.
     */
    private fun registerAll() {

        // Registered first, so it is the first candidate in every title search. Its English
        // aliases are lowercase, like the other entries' English lists, because the alias set is
        // compared exactly as stored.
        register(
            obsId = 1,
            englishTitle = "World Health Day",
            englishAliases = listOf("world health day", "health day", "global health day"),
            urduAliases = listOf(
                "عالمی یوم صحت", "عالمی یومِ صحت", "یوم صحت", "یومِ صحت",
                "صحت کا عالمی دن", "صحت کا دن", "صحت کے عالمی دن", "صحت کے اصول",
                "حفظان صحت کا دن"
            ),
            sindhiAliases = listOf(
                "صحت جو عالمي ڏينهن", "صحت جي عالمي ڏينهن", "صحت جو عالمي ڏهاڙو",
                "صحت جي عالمي ڏهاڙي", "صحت جو ڏينهن", "صحت جي ڏينهن",
                "صحت جو ڏهاڙو", "صحت جي ڏهاڙي",
                "تندرستي جو ڏينهن", "صحت عامه جو ڏهاڙو"
            ),
            curricularPhrases = listOf(
                "صحت جي عالمي ڏينهن", "صحت جي اصولن", "هٿ ڌوئڻ جا پوسٽر",
                "طبي امداد جي مشق", "صحت اور صفائی", "حفظان صحت",
                "آگاہی مہم صحت", "صحت و تندرستی"
            )
        )

        // The phrase list mixes Sindhi, Urdu and English. One of its Sindhi aliases is repeated
        // among its phrases, and "soil conservation" also appears in obsId 111's phrases, so that
        // phrase alone does not identify a single observance.
        register(
            obsId = 2,
            englishTitle = "Earth Day",
            englishAliases = listOf("earth day", "world earth day", "international mother earth day"),
            urduAliases = listOf(
                "عالمی یوم ارض", "عالمی یومِ ارض", "زمین کا عالمی دن",
                "زمین کے عالمی دن", "زمین کا دن", "زمین کے دن",
                "یوم ارض", "یومِ ارض", "زمین کے تحفظ کا دن", "یوم زمین"
            ),
            sindhiAliases = listOf(
                "ڌرتيءَ جو عالمي ڏينهن", "ڌرتي جو عالمي ڏينهن",
                "ڌرتيءَ جي عالمي ڏينهن", "ڌرتي جي عالمي ڏينهن",
                "ڌرتيءَ جو عالمي ڏهاڙو", "ڌرتي جو عالمي ڏهاڙو",
                "ڌرتي جو ڏهاڙو", "ڌرتي جو ڏينهن",
                "ڌرتيءَ جو ڏينهن", "ڌرتيءَ جي عالمي ڏهاڙي",
                "ڌرتي بچايو", "زمين جو عالمي ڏينهن"
            ),
            curricularPhrases = listOf(
                "ڌرتي بچايو", "ڌرتي بچايو لکڻي", "ڌرتيءَ جي حفاظت",
                "ماحول دوست ٻوٽا", "زمین کا عالمی دن", "زمین بچاؤ",
                "موسمیاتی تبدیلی", "زرعی زمین کی حفاظت",
                "climate change and sustainable agriculture", "soil conservation"
            )
        )

        register(
            obsId = 3,
            englishTitle = "World Book and Copyright Day",
            englishAliases = listOf("world book day", "world book and copyright day", "book day"),
            urduAliases = listOf(
                "عالمی یوم کتب", "عالمی یومِ کتب", "کتابوں کا عالمی دن",
                "کتاب کا عالمی دن", "کتابوں کا دن", "یوم کتب", "یومِ کتب",
                "کتب بینی کا دن"
            ),
            sindhiAliases = listOf(
                "ڪتابن جو عالمي ڏينهن", "ڪتاب جو عالمي ڏينهن",
                "ڪتابن جو عالمي ڏهاڙو", "ڪتاب جو ڏهاڙو",
                "ڪتابن جو ڏينهن", "ڪتاب پڙهڻ جو ڏينهن",
                "ڪتاب ميلو", "ڪتابن جي اهميت"
            ),
            curricularPhrases = listOf(
                "ڪتابن جي اهميت", "ڪتاب پڙهڻ جي عادت", "ڪتب بینی",
                "مطالعہ کتب"
            )
        )

        // Registered between obsId 3 and obsId 4, which shows that call order, not ID value, sets
        // title-search precedence. Neither this title nor obsId 18's title is a substring of the
        // other, so headings for the two do not resolve to each other.
        register(
            obsId = 101,
            englishTitle = "Allama Iqbal Death Anniversary",
            englishAliases = listOf("allama iqbal death anniversary", "iqbal death anniversary"),
            urduAliases = listOf(
                "یوم وفات علامہ اقبال", "برسی علامہ اقبال",
                "وفات علامہ اقبال", "علامہ اقبال کی برسی"
            ),
            sindhiAliases = listOf(
                "علامه اقبال جي ورسي", "علامه اقبال جي وفات جو ڏينهن",
                "ورسي علامه اقبال"
            ),
            curricularPhrases = listOf(
                "علامہ اقبال کی شاعری", "علامه اقبال جو پيغام"
            )
        )

        // The slash and spaces in the stored title are compared literally. A heading must contain
        // the whole "sachal sarmast urs / day" text to match by title, so "Sachal Sarmast Urs"
        // alone does not.
        register(
            obsId = 108,
            englishTitle = "Sachal Sarmast Urs / Day",
            englishAliases = listOf("sachal sarmast urs", "sachal sarmast day", "sachal day"),
            urduAliases = listOf(
                "عرس سچل سرمست", "یوم سچل سرمست", "سچل سرمست",
                "شاعر ہفت زبان"
            ),
            sindhiAliases = listOf(
                "سچل سرمست جو عرس", "سچل سرمست جو ڏهاڙو",
                "سچل جو ڏينهن", "سچل سرمست", "شاعر هفت زبان",
                "درازن جو درويش", "سچل جي ڪافي"
            ),
            curricularPhrases = listOf(
                "سچل سرمست جي شاعري", "سچل جو ڪلام", "درازہ شریف"
            )
        )

        // Exact matching means each spelling of the same name has to be listed separately, as the
        // "labour" and "labor" forms are. The apostrophe in the stored title is also compared
        // literally, so a heading without it misses the title search.
        register(
            obsId = 4,
            englishTitle = "International Workers' Day",
            englishAliases = listOf(
                "international workers day", "workers day", "labour day",
                "labor day", "may day"
            ),
            urduAliases = listOf(
                "عالمی یوم مزدور", "عالمی یومِ مزدور", "یوم مزدور",
                "یومِ مزدور", "مزدوروں کا عالمی دن", "مزدوروں کے عالمی دن",
                "مزدوروں کا دن", "مزدوروں کے دن", "مئی ڈے",
                "شکاگو کے شہداء"
            ),
            sindhiAliases = listOf(
                "مزدورن جو عالمي ڏينهن", "مزدورن جي عالمي ڏينهن",
                "مزدورن جو عالمي ڏهاڙو", "مزدورن جي عالمي ڏهاڙي",
                "مزدورن جو ڏينهن", "مزدورن جي ڏينهن",
                "مزدورن جو ڏهاڙو", "پورهيتن جو عالمي ڏينهن",
                "پورهيتن جي عالمي ڏينهن", "پورهيتن جو ڏهاڙو",
                "پورهيت ڏهاڙو", "مزدور ڏينهن"
            ),
            curricularPhrases = listOf(
                "مزدورن جي حقن", "مزدورن جي حقن تي مضمون", "پورهئي جي عظمت",
                "پورهيتن جا حق", "یومِ مزدور کا انعقاد",
                "مزدوروں کے حقوق", "محنت کی عظمت", "مزدورن جو ڏينهن"
            )
        )

        // Phrases come back without any language tag, so the English "flora and fauna" sits in the
        // same set as the Urdu and Sindhi phrases, and callers cannot tell them apart by the
        // result alone.
        register(
            obsId = 5,
            englishTitle = "International Day for Biological Diversity",
            englishAliases = listOf(
                "international day for biological diversity", "biodiversity day",
                "world biodiversity day"
            ),
            urduAliases = listOf(
                "حیاتیاتی تنوع کا عالمی دن", "عالمی یوم حیاتیاتی تنوع",
                "یوم حیاتیاتی تنوع"
            ),
            sindhiAliases = listOf(
                "حياتياتي تنوع جو عالمي ڏينهن", "حياتياتي تنوع جو ڏهاڙو",
                "جيوت جي گوناگوني جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "حیاتیاتی تنوع کی حفاظت", "حياتياتي ماحول",
                "ٻوٽن ۽ جانورن جو تحفظ", "flora and fauna"
            )
        )

        // Hyphens in the stored title are compared literally, so a heading spelled without them
        // finds no title match. The hyphen-free spellings are present only in the English alias
        // list.
        register(
            obsId = 6,
            englishTitle = "Youm-e-Takbeer",
            englishAliases = listOf("youm e takbeer", "youm-e-takbeer", "yaum e takbeer"),
            urduAliases = listOf(
                "یوم تکبیر", "یومِ تکبیر", "چای کا دھماکہ",
                "پاکستان ایٹمی طاقت"
            ),
            sindhiAliases = listOf(
                "يوم تڪبير", "پاڪستان جو ايٽمي ڏينهن"
            ),
            curricularPhrases = listOf(
                "ایٹمی قوت", "دفاعی خود انحصاری"
            )
        )

        // One Sindhi phrase here is also a Sindhi alias and phrase of obsId 28, so the same string
        // can come back from lookups for either observance.
        register(
            obsId = 7,
            englishTitle = "World Environment Day",
            englishAliases = listOf("world environment day", "environment day", "global environment day"),
            urduAliases = listOf(
                "عالمی یوم ماحولیات", "عالمی یومِ ماحولیات",
                "ماحولیات کا عالمی دن", "ماحولیات کے عالمی دن",
                "ماحول کا عالمی دن", "ماحول کے عالمی دن",
                "ماحول کا دن", "ماحول کے دن", "یوم ماحولیات",
                "یومِ ماحولیات", "ماحولیاتی آلودگی کا دن"
            ),
            sindhiAliases = listOf(
                "ماحوليات جو عالمي ڏينهن", "ماحوليات جي عالمي ڏينهن",
                "ماحول جو عالمي ڏينهن", "ماحول جي عالمي ڏينهن",
                "ماحوليات جو عالمي ڏهاڙو", "ماحوليات جو ڏينهن",
                "ماحول جو ڏينهن", "ماحول جو عالمي ڏهاڙو",
                "ماحولياتي تحفظ جو ڏينهن", "صاف سٿرو ماحول",
                "ماحول بچايو"
            ),
            curricularPhrases = listOf(
                "ماحولياتي تحفظ", "ماحول دوست", "وڻ لڳائڻ",
                "شجر کاری مہم", "پلاسٹک کا خاتمہ", "پاڻي بچايو",
                "ماحول کی صفائی", "green environment", "tree plantation"
            )
        )

        // The stored title uses the plural "Oceans", so a heading reading "World Ocean Day" does
        // not contain it. The singular form is covered only by the alias list.
        register(
            obsId = 8,
            englishTitle = "World Oceans Day",
            englishAliases = listOf("world oceans day", "oceans day", "world ocean day"),
            urduAliases = listOf(
                "سمندروں کا عالمی دن", "عالمی یوم سمندر",
                "سمندر کا عالمی دن", "یوم سمندر"
            ),
            sindhiAliases = listOf(
                "سمنڊن جو عالمي ڏينهن", "سمنڊ جو عالمي ڏهاڙو",
                "سمنڊ جو ڏينهن", "سمنڊن جي صفائي"
            ),
            curricularPhrases = listOf(
                "آبی حیات کی حفاظت", "سمنڊ جي صفائي", "marine life protection"
            )
        )

        // The stored title holds a parenthetical group, which the alias lookup strips when this
        // title is passed as dayObservance. Its Urdu and Sindhi lists share one identical string,
        // which the alias set keeps once.
        register(
            obsId = 109,
            englishTitle = "Youm-e-Ashura (10 Muharram)",
            englishAliases = listOf("youm e ashura", "ashura", "10 muharram", "day of ashura"),
            urduAliases = listOf(
                "یوم عاشورہ", "یومِ عاشورہ", "عاشورہ", "10 محرم",
                "واقعہ کربلا", "شہدائے کربلا", "امام حسین"
            ),
            sindhiAliases = listOf(
                "عاشورو", "عاشوري جو ڏينهن", "10 محرم",
                "واقعو ڪربلا", "شهداءِ ڪربلا", "امام حسين"
            ),
            curricularPhrases = listOf(
                "شہادت امام حسین", "قربانی اور صبر", "سچائی کا درس",
                "مرثیہ نگاری"
            )
        )

        // Holds two phrases, one Urdu and one Sindhi, so the phrase set for this ID has two
        // strings.
        register(
            obsId = 9,
            englishTitle = "National Minorities Day",
            englishAliases = listOf("national minorities day", "minorities day", "pakistan minorities day"),
            urduAliases = listOf(
                "اقلیتوں کا قومی دن", "یوم اقلیات", "یومِ اقلیات",
                "قومی یوم اقلیت"
            ),
            sindhiAliases = listOf(
                "اقليتن جو قومي ڏينهن", "اقليتن جو ڏهاڙو", "اقليتن جا حق"
            ),
            curricularPhrases = listOf(
                "بین المذاہب ہم آہنگی", "رواداري ۽ امن"
            )
        )

        // Registered well before obsId 29, and its title does not contain "pakistan day", so
        // headings carrying this full title resolve here rather than to obsId 29. The first phrase
        // contains a comma and stays one string, because lists are never split.
        register(
            obsId = 10,
            englishTitle = "Pakistan Independence Day",
            englishAliases = listOf(
                "pakistan independence day", "independence day", "14 august",
                "pakistan day independence"
            ),
            urduAliases = listOf(
                "یوم آزادی", "یومِ آزادی", "جشن آزادی", "جشنِ آزادی",
                "14 اگست", "پاکستان کا یوم آزادی", "یوم آزادی پاکستان",
                "تحریک آزادی"
            ),
            sindhiAliases = listOf(
                "پاڪستان جي آزاديءَ جو ڏينهن", "پاڪستان جي آزادي جو ڏهاڙو",
                "آزاديءَ جو ڏينهن", "آزاديءَ جو ڏهاڙو", "آزاديءَ جي ڏينهن",
                "آزادي جو ڏينهن", "جشن آزادي", "14 آگسٽ"
            ),
            curricularPhrases = listOf(
                "یوم آزادی، وطن کی شان",
                "آزاديءَ جي ڏينهن تي تقريري مقابلو",
                "قومی ترانہ", "پرچم کشائی",
                "تحریک پاکستان کے رہنما", "جھنڈیاں بنانا",
                "speech contest on independence"
            )
        )

        // Two strings appear both in the Sindhi alias list and in the phrase list, so the two
        // lookups for this ID return overlapping results.
        register(
            obsId = 102,
            englishTitle = "World Letter Writing Day",
            englishAliases = listOf("world letter writing day", "letter writing day"),
            urduAliases = listOf(
                "خط نویسی کا عالمی دن", "عالمی یوم خط نویسی",
                "خط لکھنے کا دن"
            ),
            sindhiAliases = listOf(
                "خط لکڻ جو عالمي ڏينهن", "خط لکڻ جو طريقو",
                "خط نويسيءَ جو ڏهاڙو", "خط نويسي"
            ),
            curricularPhrases = listOf(
                "خط لکڻ جو طريقو", "خط نويسي", "درخواست اور خط",
                "خطوط نویسی"
            )
        )

        // Both "defence" and "defense" spellings are aliases, but the stored title uses "Defence",
        // so a heading spelled "Defense Day of Pakistan" finds no title match.
        register(
            obsId = 11,
            englishTitle = "Defence Day of Pakistan",
            englishAliases = listOf(
                "defence day of pakistan", "defence day", "defense day",
                "6 september"
            ),
            urduAliases = listOf(
                "یوم دفاع", "یومِ دفاع", "یوم دفاع پاکستان",
                "6 ستمبر", "دفاع پاکستان کا دن", "شہداء کا دن"
            ),
            sindhiAliases = listOf(
                "دفاع جو ڏينهن", "دفاع جو ڏهاڙو", "پاڪستان جو دفاعي ڏينهن",
                "6 سيپٽمبر", "شهيدن جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "دفاع جو ڏينهن", "شهري شعور بابت تقريب",
                "وطن کا دفاع", "شہداء کو خراج تحسین", "ملی نغمے"
            )
        )

        // This title does not contain obsId 11's title and is not contained in it, so headings for
        // the two neighbouring observances stay separate in the title search.
        register(
            obsId = 103,
            englishTitle = "Pakistan Air Force Day",
            englishAliases = listOf("pakistan air force day", "air force day", "paf day", "7 september"),
            urduAliases = listOf(
                "یوم فضائیہ", "یومِ فضائیہ",
                "پاک فضائیہ کا دن", "7 ستمبر"
            ),
            sindhiAliases = listOf(
                "فضائيه جو ڏينهن", "پاڪ فضائيه جو ڏهاڙو",
                "7 سيپٽمبر"
            ),
            curricularPhrases = listOf(
                "ایم ایم عالم", "فضائیہ کے شاہین", "فضائی دفاع"
            )
        )

        // One of its phrases is also an Urdu alias of obsId 24, so the same string can come back
        // from lookups on either ID.
        register(
            obsId = 12,
            englishTitle = "International Literacy Day",
            englishAliases = listOf("international literacy day", "literacy day", "world literacy day"),
            urduAliases = listOf(
                "خواندگی کا عالمی دن", "عالمی یوم خواندگی",
                "یوم خواندگی", "تعلیم اور خواندگی کا دن"
            ),
            sindhiAliases = listOf(
                "خواندگيءَ جو عالمي ڏينهن", "خواندگي جو ڏهاڙو",
                "پڙهيل لکيل سنڌ", "خواندگي مهم"
            ),
            curricularPhrases = listOf(
                "خواندگی کی اہمیت", "تعلیم سب کے لیے", "هر ٻار اسڪول ۾"
            )
        )

        // The long formal name is only an alias. The title search compares against "world ozone
        // day", so a heading that uses only the formal name finds no title match.
        register(
            obsId = 13,
            englishTitle = "World Ozone Day",
            englishAliases = listOf(
                "world ozone day", "ozone day",
                "international day for the preservation of the ozone layer"
            ),
            urduAliases = listOf(
                "اوزون کا عالمی دن", "عالمی یوم اوزون",
                "اوزون تہہ کے تحفظ کا دن"
            ),
            sindhiAliases = listOf(
                "اوزون جو عالمي ڏينهن", "اوزون تھ جو عالمي ڏهاڙو",
                "اوزون جو تحفظ"
            ),
            curricularPhrases = listOf(
                "اوزون تہہ کی حفاظت", "ماحولیاتی آلودگی", "ozone depletion"
            )
        )

        // A heading such as "World Peace Day" does not contain the stored title "international day
        // of peace", so such headings reach this entry only through an ID hit.
        register(
            obsId = 104,
            englishTitle = "International Day of Peace",
            englishAliases = listOf("international day of peace", "peace day", "world peace day"),
            urduAliases = listOf(
                "امن کا عالمی دن", "عالمی یوم امن", "یوم امن",
                "عالمی امن کا دن"
            ),
            sindhiAliases = listOf(
                "امن جو عالمي ڏينهن", "امن جو عالمي ڏهاڙو",
                "امن جو ڏينهن", "امن ۽ ڀائيچارو"
            ),
            curricularPhrases = listOf(
                "امن و آشتی", "رواداری", "امن جو پيغام", "peace and harmony"
            )
        )

        // Has two Sindhi aliases and three phrases, and no string is shared with another entry.
        register(
            obsId = 14,
            englishTitle = "World Maritime Day",
            englishAliases = listOf("world maritime day", "maritime day"),
            urduAliases = listOf(
                "جہاز رانی کا عالمی دن", "بحری تجارت کا عالمی دن",
                "عالمی یوم جہاز رانی"
            ),
            sindhiAliases = listOf(
                "جهاز رانيءَ جو عالمي ڏينهن", "سامونڊي واپار جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "بحری راستے", "بندرگاہیں", "کراچی پورٹ"
            )
        )

        // The stored title includes the honorific sign character and a slash. lowercase() leaves
        // that sign unchanged, so a title match needs it present exactly. The Urdu and Sindhi
        // lists hold each name both with and without the sign because matching is exact.
        register(
            obsId = 106,
            englishTitle = "Eid Milad-un-Nabi ﷺ / Seerat-un-Nabi ﷺ",
            englishAliases = listOf(
                "eid milad un nabi", "milad un nabi", "seerat un nabi",
                "12 rabi ul awwal"
            ),
            urduAliases = listOf(
                "عید میلاد النبی", "عید میلاد النبی ﷺ",
                "سیرت النبی", "سیرت النبی ﷺ", "میلاد النبی",
                "12 ربیع الاول", "رحمت للعالمین", "اسوہ حسنہ", "خاتم النبیین"
            ),
            sindhiAliases = listOf(
                "عيد ميلاد النبي", "عيد ميلاد النبي ﷺ", "سيرت النبي",
                "سيرت النبي ﷺ", "ميلاد النبي", "12 ربيع الاول",
                "رحمت اللعالمين", "اسوه حسنه"
            ),
            curricularPhrases = listOf(
                "سیرت طیبہ", "نعت خوانی", "سیرت النبی سیمینار",
                "سيرت طيبه", "نعت خواني مقابلو"
            )
        )

        // Like obsId 108, the stored title ends in "urs / day", which a heading has to contain
        // verbatim to match by title.
        register(
            obsId = 107,
            englishTitle = "Shah Abdul Latif Bhittai Urs / Day",
            englishAliases = listOf(
                "shah abdul latif bhittai urs", "shah abdul latif bhittai",
                "bhittai day", "shah latif day"
            ),
            urduAliases = listOf(
                "شاہ عبداللطیف بھٹائی", "شاہ لطیف", "عرس شاہ لطیف",
                "یوم شاہ عبداللطیف بھٹائی", "شاہ جو رسالو"
            ),
            sindhiAliases = listOf(
                "شاهه عبداللطيف ڀٽائي", "شاهه لطيف", "ڀٽائي جو عرس",
                "ڀٽائيءَ جو ڏهاڙو", "شاهه جو رسالو", "ڀٽ شاهه",
                "سر مارئي", "سر سارنگ", "سر ڪلياڻ"
            ),
            curricularPhrases = listOf(
                "شاهه جو رسالو پڙهڻ", "ڀٽائيءَ جا بيت", "شاهه لطيف جو فلسفو",
                "صوفي شاعري"
            )
        )

        // The stored title has an apostrophe that the English aliases omit. One Sindhi alias is
        // repeated as a phrase.
        register(
            obsId = 15,
            englishTitle = "World Teachers' Day",
            englishAliases = listOf("world teachers day", "teachers day", "international teachers day"),
            urduAliases = listOf(
                "اساتذہ کا عالمی دن", "عالمی یوم اساتذہ", "یوم اساتذہ",
                "اساتذہ کا دن", "استاد کا دن"
            ),
            sindhiAliases = listOf(
                "استادن جو عالمي ڏينهن", "استادن جو عالمي ڏهاڙو",
                "استادن جو ڏينهن", "استاد جو ڏهاڙو",
                "استادن لاءِ ڪارڊ", "استاد جي عظمت جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "استادن لاءِ ڪارڊ", "استاد جي عظمت",
                "اساتذہ کا احترام", "استادوں کو خراج تحسین",
                "teachers appreciation"
            )
        )

        // Registered between obsId 15 and obsId 16, so its place in the title search follows those
        // neighbours, not its ID.
        register(
            obsId = 105,
            englishTitle = "World Post Day",
            englishAliases = listOf("world post day", "post day", "postal day"),
            urduAliases = listOf(
                "ڈاک کا عالمی دن", "عالمی یوم ڈاک", "ڈاک کا دن"
            ),
            sindhiAliases = listOf(
                "ٽپال جو عالمي ڏينهن", "ٽپال جو ڏهاڙو", "ٽپال کاتو"
            ),
            curricularPhrases = listOf(
                "خط اور ڈاک کا نظام", "ٽپال کاتي جو دورو", "postal service"
            )
        )

        // Its first phrase is also one of its Sindhi aliases, so the alias and phrase results for
        // this ID overlap.
        register(
            obsId = 16,
            englishTitle = "World Food Day",
            englishAliases = listOf("world food day", "food day", "global food day"),
            urduAliases = listOf(
                "خوراک کا عالمی دن", "عالمی یوم خوراک",
                "خوراک کا دن", "یوم خوراک", "غذائیت کا دن"
            ),
            sindhiAliases = listOf(
                "خوراڪ جو عالمي ڏينهن", "کاڌي خوراڪ جو عالمي ڏينهن",
                "خوراڪ جو ڏهاڙو", "خوراڪ جو ڏينهن",
                "کاڌي جي حفاظت", "زرعي خوراڪ جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "کاڌي خوراڪ جو عالمي ڏينهن", "خوراڪ جي بچاءُ",
                "زرعي پيداوار", "غذائیت سے بھرپور خوراک",
                "خوراک کا ضیاع روکنا",
                "organic farming and bio pesticides",
                "plant nutrients and fertilizers"
            )
        )

        // A phrase contains a parenthetical "(ICJ)" and comes back unchanged, because the
        // parenthetical-removing pattern is applied only to titles.
        register(
            obsId = 17,
            englishTitle = "United Nations Day",
            englishAliases = listOf("united nations day", "un day"),
            urduAliases = listOf(
                "اقوام متحدہ کا دن", "یوم اقوام متحدہ",
                "عالمی یوم اقوام متحدہ"
            ),
            sindhiAliases = listOf(
                "گڏيل قومن جو ڏينهن", "گڏيل قومن جو ڏهاڙو",
                "اقوام متحده جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "گڏيل قومن جا ادارا", "بین الاقوامی تعاون",
                "بين الاقوامي عدالت (ICJ)"
            )
        )

        // The Urdu and Sindhi lists share two identical strings, which the alias set keeps once
        // each.
        register(
            obsId = 18,
            englishTitle = "Allama Iqbal Day",
            englishAliases = listOf("allama iqbal day", "iqbal day", "9 november"),
            urduAliases = listOf(
                "یوم اقبال", "یومِ اقبال", "علامہ اقبال کا دن",
                "شاعر مشرق", "حکیم الامت", "9 نومبر"
            ),
            sindhiAliases = listOf(
                "علامه اقبال جو ڏينهن", "يوم اقبال",
                "علامه اقبال جو ڏهاڙو", "شاعر مشرق", "9 نومبر"
            ),
            curricularPhrases = listOf(
                "اقبال کا تصور خودی", "شکوہ جواب شکوہ",
                "علامه اقبال جا شعر", "بچوں کی دعائیں"
            )
        )

        // The stored title is the long form, so a heading reading only "World Science Day" finds
        // no title match. One Urdu alias is repeated as a phrase.
        register(
            obsId = 19,
            englishTitle = "World Science Day for Peace and Development",
            englishAliases = listOf(
                "world science day", "science day",
                "world science day for peace and development"
            ),
            urduAliases = listOf(
                "سائنس کا عالمی دن", "عالمی یوم سائنس",
                "یوم سائنس", "سائنس کے کرشمے"
            ),
            sindhiAliases = listOf(
                "سائنس جو عالمي ڏينهن", "سائنس جو ڏهاڙو",
                "سائنسي شعور جو ڏينهن", "سائنس ۽ ٽيڪنالاجي"
            ),
            curricularPhrases = listOf(
                "سائنس کے کرشمے", "سائنسي تجربا",
                "سائنس ماڊل نمائش", "سائنس کے فائدے", "science exhibition"
            )
        )

        // Both "children's day" and "children day" are listed because aliases are compared as
        // exact strings and the apostrophe changes the string.
        register(
            obsId = 20,
            englishTitle = "World Children's Day",
            englishAliases = listOf(
                "world children's day", "universal children's day", "children's day",
                "children day"
            ),
            urduAliases = listOf(
                "بچوں کا عالمی دن", "عالمی یوم اطفال", "یوم اطفال",
                "بچوں کا دن", "حقوق اطفال"
            ),
            sindhiAliases = listOf(
                "ٻارن جو عالمي ڏينهن", "ٻارن جو ڏهاڙو",
                "ٻارن جو ڏينهن", "ٻارن جا حق", "ٻارن جي تعليم"
            ),
            curricularPhrases = listOf(
                "ٻارن جا حق", "ٻارن جو تحفظ", "بچوں کے بنیادی حقوق",
                "child rights"
            )
        )

        // Lists the same word written both with and without an inner space, since two spellings
        // that differ only in spacing count as different strings in the set.
        register(
            obsId = 110,
            englishTitle = "World Television Day",
            englishAliases = listOf(
                "world television day", "television day", "world tv day",
                "international television day"
            ),
            urduAliases = listOf(
                "ٹیلی ویژن کا عالمی دن", "عالمی یوم ٹیلی ویژن", "یوم ٹیلی ویژن",
                "ٹیلیویژن کا عالمی دن", "ٹی وی کا عالمی دن",
                "یوم ٹیلیویژن", "عالمی یوم ٹی وی"
            ),
            sindhiAliases = listOf(
                "ٽيليويزن جو عالمي ڏينهن", "ٽيليويزن جو ڏهاڙو",
                "ٽيليويزن جو ڏينهن", "ٽي وي جو عالمي ڏينهن",
                "ٽيلي ويزن جو عالمي ڏينهن", "ٽي وي جو ڏهاڙو"
            ),
            curricularPhrases = listOf(
                "ٹیلی ویژن کے اثرات", "ٽيليويزن جا فائدا",
                "میڈیا اور نشریات", "mass media"
            )
        )

        // Two of its Sindhi aliases are also Sindhi aliases of obsId 113, so those strings appear
        // in the alias sets of both observances.
        register(
            obsId = 21,
            englishTitle = "Sindh Cultural Day",
            englishAliases = listOf(
                "sindh cultural day", "sindhi cultural day", "sindh culture day",
                "sindhi culture day", "ekta day", "sindh ekta day"
            ),
            urduAliases = listOf(
                "سندھی ثقافتی دن", "یوم ثقافت سندھ",
                "سندھ کا ثقافتی دن", "سندھی ٹوپی اجرک کا دن", "ایکتا ڈے"
            ),
            sindhiAliases = listOf(
                "سنڌي ثقافتي ڏهاڙو", "سنڌي ثقافت جو ڏينهن",
                "سنڌي ڪلچر ڊي", "سنڌي ڪلچرل ڊي",
                "ايڪتا جو ڏينهن", "ايڪتا ڏهاڙو",
                "ثقافتي ڏهاڙو", "سنڌي ٽوپي اجرڪ جو ڏينهن",
                "هارين جو ڏينهن", "هارين جو ڏهاڙو"
            ),
            curricularPhrases = listOf(
                "سنڌي ثقافت جو ڏينهن", "هارين جو ڏينهن",
                "سنڌي ثقافتي ڏهاڙو", "سنڌي ڪلچر ڊي تي تقريب",
                "سنڌي ٽوپي ۽ اجرڪ", "سنڌ جا صوفي بزرگ",
                "ثقافتي ٽابلو", "sindh heritage exhibition"
            )
        )

        // "soil conservation" is shared with obsId 2's phrases. The Sindhi list carries spelling
        // variants of one phrase because matching is exact.
        register(
            obsId = 111,
            englishTitle = "World Soil Day",
            englishAliases = listOf("world soil day", "soil day", "international soil day"),
            urduAliases = listOf(
                "مٹی کا عالمی دن", "عالمی یوم مٹی",
                "یوم مٹی", "مٹی کا تحفظ"
            ),
            sindhiAliases = listOf(
                "مٽي جو عالمي ڏينهن", "مٽي جو ڏينهن",
                "مٽي جو ڏهاڙو", "مٽي جو تحفظ",
                "مٽيء جو عالمي ڏينهن"
            ),
            curricularPhrases = listOf(
                "مٽي جي زرخيزي", "مٹی کی زرخیزی",
                "soil conservation", "soil fertility"
            )
        )

        // A phrase containing a colon is kept whole and returned as a single set element.
        register(
            obsId = 22,
            englishTitle = "Human Rights Day",
            englishAliases = listOf(
                "human rights day", "world human rights day",
                "international human rights day"
            ),
            urduAliases = listOf(
                "انسانی حقوق کا عالمی دن", "عالمی یوم انسانی حقوق",
                "یوم انسانی حقوق", "انسانی حقوق کا دن"
            ),
            sindhiAliases = listOf(
                "انساني حقن جو عالمي ڏينهن", "انساني حقن جو ڏهاڙو",
                "انساني حقن جو ڏينهن", "بنيادي انساني حق"
            ),
            curricularPhrases = listOf(
                "گروپ ڊسڪشن: انساني حقن بابت",
                "انساني حقن جو چارٽر",
                "بنیادی حقوق",
                "خطبہ حجۃ الوداع کے نکات"
            )
        )

        // None of its aliases or phrases is repeated elsewhere, so every string it returns points
        // only to this ID.
        register(
            obsId = 112,
            englishTitle = "International Mountain Day",
            englishAliases = listOf("international mountain day", "world mountain day", "mountain day"),
            urduAliases = listOf(
                "پہاڑوں کا عالمی دن", "عالمی یوم کوہ",
                "یوم کوہ", "پہاڑوں کا دن", "عالمی یوم پہاڑ"
            ),
            sindhiAliases = listOf(
                "پهاڙن جو عالمي ڏينهن", "جبلن جو عالمي ڏينهن",
                "جبلن جو ڏهاڙو", "جبلن جو ڏينهن", "پهاڙن جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "جبلن جي اهميت", "پہاڑوں کی اہمیت",
                "mountain biodiversity", "mountain ecosystem"
            )
        )

        // Shares two Sindhi aliases with obsId 21. Each entry's alias set is built separately, so
        // those shared strings appear in both results and do not show which observance was meant.
        register(
            obsId = 113,
            englishTitle = "National Farmers Day",
            englishAliases = listOf(
                "national farmers day", "farmers day", "kisan day",
                "farmer day", "national farmer day"
            ),
            urduAliases = listOf(
                "کسان ڈے", "یوم کسان", "کسانوں کا دن",
                "قومی یوم کسان", "کسانوں کا قومی دن"
            ),
            sindhiAliases = listOf(
                "هارين جو ڏينهن", "هارين جو ڏهاڙو",
                "هارين جو قومي ڏينهن", "يوم کسان"
            ),
            curricularPhrases = listOf(
                "هارين جي محنت",
                "کسانوں کی محنت",
                "agriculture and farming",
                "haris of sindh"
            )
        )

        // The hyphenated stored title is compared literally, so the hyphen-free form is matched
        // only through the English alias list.
        register(
            obsId = 23,
            englishTitle = "Quaid-e-Azam Day",
            englishAliases = listOf(
                "quaid-e-azam day", "quaid e azam day", "quaid day", "25 december"
            ),
            urduAliases = listOf(
                "یوم قائد اعظم", "یومِ قائد اعظم", "قائد اعظم کا دن",
                "بانی پاکستان کا یوم ولادت", "25 دسمبر"
            ),
            sindhiAliases = listOf(
                "قائد اعظم جو ڏينهن", "قائد اعظم جو ڏهاڙو",
                "يوم قائد اعظم", "قائد اعظم جي سالگرهه",
                "25 ڊسمبر"
            ),
            curricularPhrases = listOf(
                "قائد اعظم جا ارشاد", "قائد اعظم کا فرمان",
                "ایمان، اتحاد، نظم و ضبط", "بانی پاکستان",
                "speeches of quaid e azam"
            )
        )

        // Its Urdu alias list includes a string that is a phrase of obsId 12, and its first Sindhi
        // alias is repeated as its first phrase.
        register(
            obsId = 24,
            englishTitle = "International Day of Education",
            englishAliases = listOf(
                "international day of education", "education day",
                "world education day"
            ),
            urduAliases = listOf(
                "تعلیم کا عالمی دن", "عالمی یوم تعلیم", "یوم تعلیم",
                "تعلیم سب کے لیے"
            ),
            sindhiAliases = listOf(
                "تعليم جو عالمي ڏينهن", "تعليم جو عالمي ڏهاڙو",
                "تعليم جو ڏينهن", "تعليم جو ڏهاڙو"
            ),
            curricularPhrases = listOf(
                "تعليم جو عالمي ڏينهن", "تعليم جي اهميت",
                "علم روشني آهي", "تعلیم کی بنیادی اہمیت",
                "education for all"
            )
        )

        // Has four Sindhi aliases and three phrases. It is registered after obsId 24 and before
        // obsId 26, which sets where it falls in the title search.
        register(
            obsId = 25,
            englishTitle = "Kashmir Solidarity Day",
            englishAliases = listOf("kashmir solidarity day", "kashmir day", "5 february"),
            urduAliases = listOf(
                "یوم یکجہتی کشمیر", "یومِ یکجہتی کشمیر",
                "کشمیر ڈے", "کشمیر کا دن", "5 فروری"
            ),
            sindhiAliases = listOf(
                "يوم يڪجهتي ڪشمير", "ڪشمير سان يڪجهتيءَ جو ڏينهن",
                "ڪشمير جو ڏينهن", "5 فيبروري"
            ),
            curricularPhrases = listOf(
                "کشمیر کی آزادی", "کشمیر بنے گا پاکستان",
                "ڪشميرين جي جدوجهد"
            )
        )

        // Its first Sindhi alias is repeated as its first phrase, so the alias and phrase lookups
        // for this ID share that string.
        register(
            obsId = 26,
            englishTitle = "International Mother Language Day",
            englishAliases = listOf(
                "international mother language day", "mother language day",
                "mother tongue day"
            ),
            urduAliases = listOf(
                "مادری زبانوں کا عالمی دن", "عالمی یوم مادری زبان",
                "یوم مادری زبان", "مادری زبان کا دن"
            ),
            sindhiAliases = listOf(
                "مادري ٻولين جو عالمي ڏينهن", "مادري ٻوليءَ جو ڏهاڙو",
                "مادري ٻوليءَ جو ڏينهن", "مادري ٻولي جو عالمي ڏهاڙو",
                "سنڌي ٻوليءَ جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "مادري ٻولين جو عالمي ڏينهن", "مادري ٻوليءَ جي اهميت",
                "سنڌي ٻوليءَ جي ترقي",
                "مادری زبان میں ابتدائی تعلیم",
                "mother tongue significance"
            )
        )

        // The stored title carries a parenthetical group. Passing this title to
        // getAllAliasesForObservance adds "International Day of Mathematics" as the cleaned title.
        register(
            obsId = 27,
            englishTitle = "International Day of Mathematics (Pi Day)",
            englishAliases = listOf(
                "international day of mathematics", "mathematics day",
                "math day", "pi day"
            ),
            urduAliases = listOf(
                "ریاضی کا عالمی دن", "عالمی یوم ریاضی",
                "پائی ڈے", "یوم ریاضی"
            ),
            sindhiAliases = listOf(
                "حساب جو عالمي ڏينهن", "رياضيءَ جو عالمي ڏينهن",
                "رياضي جو ڏهاڙو", "حساب ڪتاب جو ڏينهن"
            ),
            curricularPhrases = listOf(
                "ریاضی کی اہمیت", "پائی کی قیمت", "رياضي جا قائدہ", "math quiz"
            )
        )

        // One Sindhi alias is also one of its phrases and one of obsId 7's phrases, so that string
        // can come back from three different lookups.
        register(
            obsId = 28,
            englishTitle = "World Water Day",
            englishAliases = listOf("world water day", "water day", "global water day"),
            urduAliases = listOf(
                "پانی کا عالمی دن", "پانی کے عالمی دن", "عالمی یوم آب",
                "پانی کا دن", "پانی کے دن", "یوم آب", "پانی بچاؤ"
            ),
            sindhiAliases = listOf(
                "پاڻيءَ جو عالمي ڏينهن", "پاڻي جو عالمي ڏينهن",
                "پاڻيءَ جي عالمي ڏينهن", "پاڻي جي عالمي ڏينهن",
                "پاڻي جو عالمي ڏهاڙو", "پاڻي جو ڏينهن",
                "پاڻيءَ جو ڏينهن", "پاڻي بچايو", "پاڻي زندگي آهي"
            ),
            curricularPhrases = listOf(
                "پاڻي بچايو", "پاڻيءَ جي بچاءُ", "آبپاشي جا طريقا",
                "پانی کا صحیح استعمال", "آبپاشی کے جدید ذرائع",
                "water conservation and precision irrigation",
                "irrigation methods"
            )
        )

        // Registered last, so it is the final candidate in every title search: a heading that
        // contains both "pakistan day" and any earlier registered title resolves to the earlier
        // entry.
        register(
            obsId = 29,
            englishTitle = "Pakistan Day",
            englishAliases = listOf(
                "pakistan day", "resolution day", "23 march", "pakistan resolution day"
            ),
            urduAliases = listOf(
                "یوم پاکستان", "یومِ پاکستان", "قرارداد پاکستان کا دن",
                "23 مارچ", "قرارداد لاہور"
            ),
            sindhiAliases = listOf(
                "يوم پاڪستان", "پاڪستان جو ڏينهن",
                "پاڪستان جو قومي ڏينهن", "23 مارچ", "قرارداد پاڪستان"
            ),
            curricularPhrases = listOf(
                "قرارداد پاکستان",
                "قرارداد لاہور 1940",
                "مينار پاڪستان",
                "تحریک پاکستان کی یاد"
            )
        )
    }

    /**
     * The first access to the object runs this block before any member call returns. JVM class
     * initialization runs it once even when several threads touch the object first, and no shown
     * code writes to the map afterwards, so both lookups always see the full table.
     */
    init {
        registerAll()
    }
}
