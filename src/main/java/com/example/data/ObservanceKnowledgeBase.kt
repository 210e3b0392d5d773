/*
 * Builds a fixed, in-memory catalogue of 42 school observances and exposes it through a single
 * lazily created list. Each entry carries an English, Urdu and Sindhi name, a category, a month, a
 * free-text date, a description, a syllabus link, suggested activities, search keywords, topic
 * keywords and related subjects. The list is assembled the first time `allObservances` is read,
 * and every later read returns that same list. Nothing here searches or filters the data. Any
 * matching against the keyword lists happens in code that reads `allObservances`.
 */
package com.example.data

/**
 * Catalogue of school observances with their Urdu and Sindhi names, search keywords,
 * topic keywords and related subjects, built once on first access.
 */
object ObservanceKnowledgeBase {

    /**
     * Kotlin's default `lazy` is synchronized, so `buildKnowledgeBase` runs at most once per
     * process even if several threads read this property at the same moment. The first reader pays
     * the cost of building all 42 entries, and later readers get the cached list. If the builder
     * threw, `lazy` would keep no value and would call the builder again on the next read. The
     * property's type is `List`, so callers see no `add` or `remove`, even though the object
     * behind it is the `MutableList` built below.
     */
    val allObservances by lazy { buildKnowledgeBase() }

    /**
     * Appends one hand-written entry per observance in source order and returns the list. The
     * position of an entry in the list and its `id` are unrelated. The fourth element has id 101,
     * and id 4 sits at index 4, so code that needs an entry by id must search the list rather than
     * index it. Ids fall in two unique ranges, 1–29 and 101–113. Entries run roughly by calendar
     * from April to March, with the lunar-dated observances added last.
     */
    private fun buildKnowledgeBase(): List<KnowledgeBaseObservance> {
        // Collects the entries before they are returned as a read-only `List`. The `month` field
        // always holds a Gregorian month name, but `date` is free text in several forms. Examples
        // are "7 April", "1st Sunday of December" and Hijri dates such as "12 Rabi-ul-Awwal",
        // whose `month` is set to a fixed value such as "September". Keywords may repeat across
        // entries. "iqbal day" and "allama iqbal" appear in both id 101 and id 18, so a lookup by
        // keyword can match more than one entry.
        val kb = mutableListOf<KnowledgeBaseObservance>()

        // 1. World Health Day (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 1,
                month = "April",
                date = "7 April",
                name = "World Health Day",
                urduName = "عالمی یومِ صحت",
                sindhiName = "صحت جو عالمي ڏهاڙو",
                category = "World Days",
                description = "Promotes health awareness, physical wellness, nutrition, disease prevention, and hygiene.",
                syllabusLink = "Science, Biology, and Physical Education units covering Human Organ Systems, Nutrition, Hygiene, and Community Health.",
                activities = "Organize a school health and hygiene check-up camp, poster making on balanced nutrition, and handwashing demonstrations.",
                keywords = listOf("world health day", "health day", "یوم صحت", "عالمی یوم صحت", "صحت کا عالمی دن", "صحت جو عالمي ڏهاڙو", "صحت جو ڏينهن", "youm e sehat", "sehat day", "health week"),
                topicKeywords = listOf("health", "hygiene", "nutrition", "balanced diet", "disease prevention", "human body", "صحت", "صفائی", "تندرستی", "غذا", "متوازن غذا", "جسمانی صحت", "صحت ۽ صفائي", "تندرستي"),
                subjects = listOf("Science", "General Science", "Biology", "Physical Education", "Social Studies")
            )
        )

        // 2. Earth Day (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 2,
                month = "April",
                date = "22 April",
                name = "Earth Day",
                urduName = "عالمی یومِ ارض",
                sindhiName = "ڌرتيءَ جو عالمي ڏهاڙو",
                category = "World Days",
                description = "Fosters environmental stewardship, ecological responsibility, understanding planetary systems, and climate resilience.",
                syllabusLink = "General Science, Biology, and Geography units on Earth Systems, Ecosystems, Environmental Conservation, and Pollution Control.",
                activities = "Conduct a campus tree plantation drive, campus clean-up campaign, recycling project, and presentation on climate resilience in Sindh.",
                keywords = listOf("earth day", "world earth day", "یوم ارض", "عالمی یوم ارض", "زمین کا عالمی دن", "ڌرتيءَ جو عالمي ڏهاڙو", "ڌرتي جو ڏينهن", "youm e arz", "earth week"),
                topicKeywords = listOf("earth", "planet", "ecosystem", "climate change", "soil", "conservation", "environment", "زمین", "سیارہ", "ماحولیات", "ماحولیاتی تحفظ", "شجرکاری", "ڌرتي", "ماحوليات", "ٻوٽا لڳائڻ"),
                subjects = listOf("Science", "General Science", "Biology", "Geography", "Social Studies")
            )
        )

        // 3. World Book and Copyright Day (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 3,
                month = "April",
                date = "23 April",
                name = "World Book and Copyright Day",
                urduName = "عالمی یومِ کتب و کاپی رائٹ",
                sindhiName = "ڪتابن جو عالمي ڏينهن",
                category = "International Days",
                description = "Encourages the love of reading, literary appreciation, critical analysis, intellectual property ethics, and creative expression.",
                syllabusLink = "Languages (English, Sindhi, Urdu) covering Reading Comprehension, Literary Genres, Creative Writing, Poetry, and Library Research Skills.",
                activities = "Designate a 30-minute silent reading session, student bookmark designing contest, and book-swap corner.",
                keywords = listOf("world book day", "book day", "world book and copyright day", "یوم کتب", "عالمی یوم کتب", "کتابوں کا عالمی دن", "ڪتابن جو عالمي ڏينهن", "ڪتابن جو ڏهاڙو", "youm e kutub", "kitab day"),
                topicKeywords = listOf("book", "reading", "library", "literature", "creative writing", "author", "copyright", "کتاب", "کتب بینی", "مطالعہ", "لائبریری", "ادب", "شاعری", "ڪتاب", "مطالعو", "ادبي مطالعو"),
                subjects = listOf("English", "Sindhi", "Urdu", "Literature", "Social Studies")
            )
        )

        // 4. Allama Iqbal Death Anniversary on 21 April (Pakistan National)
        kb.add(
            KnowledgeBaseObservance(
                id = 101,
                month = "April",
                date = "21 April",
                name = "Allama Iqbal Death Anniversary",
                urduName = "یومِ وفات علامہ اقبال",
                sindhiName = "علامه اقبال جي ورسي",
                category = "Pakistan National Days",
                description = "Commemorates the philosophical and poetic legacy of the National Poet of Pakistan, Dr. Allama Muhammad Iqbal.",
                syllabusLink = "Urdu, Sindhi, and Pakistan Studies units examining Iqbal's poetry, philosophy of Khudi, and Pakistan Movement.",
                activities = "Poetry recitation of Iqbal's poems (Shikwa, Jawab-e-Shikwa, Lab Pe Aati Hai Dua), and essay writing on Khudi.",
                keywords = listOf("allama iqbal", "iqbal day", "21 april", "علامہ اقبال", "یوم اقبال", "شاعر مشرق", "اقبال جو ڏينهن", "ورسي علامه اقبال", "allama muhammad iqbal", "khudi"),
                topicKeywords = listOf("iqbal", "poetry", "khudi", "shaheen", "bang e dara", "bal e jibril", "philosophy", "اقبال", "شاعری", "خودی", "شاہین", "بانگ درا", "بال جبریل", "شاعر مشرق", "قومي شاعري"),
                subjects = listOf("Urdu", "Sindhi", "Pakistan Studies", "Social Studies")
            )
        )

        // 5. International Workers' Day (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 4,
                month = "May",
                date = "1 May",
                name = "International Workers' Day",
                urduName = "عالمی یومِ مزدور",
                sindhiName = "مزدورن جو عالمي ڏهاڙو",
                category = "International Days",
                description = "Instills respect for the dignity of labor, appreciation for community helpers, and social justice.",
                syllabusLink = "Social Studies, Civics, and Ethics units exploring Occupations, Economic Systems, Civic Duties, and Community Helpers.",
                activities = "Present appreciation cards to school support staff, and speech writing on the dignity of labor.",
                keywords = listOf("international workers day", "workers day", "labour day", "labor day", "may day", "1 may", "یوم مزدور", "عالمی یوم مزدور", "مزدوروں کا عالمی دن", "مزدورن جو عالمي ڏهاڙو", "مزدورن جو ڏينهن", "youm e mazdoor"),
                topicKeywords = listOf("labor", "labour", "worker", "workers", "dignity of labor", "community helpers", "occupations", "مزدور", "محنت کش", "عظمت محنت", "پیشے", "مددگار", "مزدورن جي عظمت", "پيشو"),
                subjects = listOf("Social Studies", "Civics", "Ethics", "Pakistan Studies", "Urdu", "Sindhi")
            )
        )

        // 6. International Day for Biological Diversity (May 22) (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 5,
                month = "May",
                date = "22 May",
                name = "International Day for Biological Diversity",
                urduName = "حیاتیاتی تنوع کا عالمی دن",
                sindhiName = "حياتياتي تنوع جو عالمي ڏينهن",
                category = "International Days",
                description = "Highlights the vital importance of preserving flora, fauna, aquatic food webs, and endemic species in Sindh & Pakistan.",
                syllabusLink = "General Science and Biology units dealing with Biodiversity, Living Things, Food Chains, Habitats, and Wildlife Conservation.",
                activities = "Conduct a biodiversity survey of local plant and bird species, and showcase models of Indus River wildlife.",
                keywords = listOf("biodiversity day", "biological diversity day", "international day for biological diversity", "حیاتیاتی تنوع کا دن", "عالمی یوم حیاتیاتی تنوع", "حياتياتي تنوع جو عالمي ڏينهن", "youm e tanawwuh"),
                topicKeywords = listOf("biodiversity", "species", "wildlife", "flora", "fauna", "ecosystem", "habitats", "endangered species", "حیاتیاتی تنوع", "جاندار", "پودے", "جانور", "خوراک کا جال", "حياتياتي تنوع", "جاندارن جي ورهاست"),
                subjects = listOf("Science", "General Science", "Biology", "Geography")
            )
        )

        // 7. Youm-e-Takbeer (May 28) (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 6,
                month = "May",
                date = "28 May",
                name = "Youm-e-Takbeer",
                urduName = "یومِ تکبیر",
                sindhiName = "يومِ تکبير",
                category = "Pakistan National Days",
                description = "Commemorates Pakistan's milestone achievements in indigenous scientific capability, defense, sovereignty, and self-reliance.",
                syllabusLink = "Pakistan Studies, General Science, and Physics units exploring Scientific Innovations, Energy Sources, and National Defense.",
                activities = "Host a seminar on peaceful uses of science and energy in Pakistan, followed by a national science quiz.",
                keywords = listOf("youm e takbeer", "youm-e-takbeer", "yaum e takbeer", "28 may", "یوم تکبیر", "يوم تکبير", "youm e takbir", "chagai day"),
                topicKeywords = listOf("takbeer", "defense", "science milestone", "sovereignty", "national defense", "technology", "تکبیر", "قومی دفاع", "سائنس اور ٹیکنالوجی", "خود انحصاری", "پاڪستان جو دفاع"),
                subjects = listOf("Pakistan Studies", "Social Studies", "General Science", "Physics", "Urdu")
            )
        )

        // 8. World Environment Day (June 5) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 7,
                month = "June",
                date = "5 June",
                name = "World Environment Day",
                urduName = "عالمی یومِ ماحولیات",
                sindhiName = "ماحوليات جو عالمي ڏهاڙو",
                category = "World Days",
                description = "Encourages global and local awareness for environmental protection, waste management, and plastic reduction.",
                syllabusLink = "General Science, Chemistry, and Social Studies units covering Waste Management, Atmospheric Pollution, and Sustainability.",
                activities = "Host an 'Eliminate Single-Use Plastics' campus challenge, eco-friendly exhibition, and community awareness walk.",
                keywords = listOf("world environment day", "environment day", "5 june", "یوم ماحولیات", "عالمی یوم ماحولیات", "ماحول کا عالمی دن", "ماحوليات جو عالمي ڏهاڙو", "ماحول جو ڏينهن", "youm e maholiyat", "environment week"),
                topicKeywords = listOf("environment", "pollution", "waste management", "plastics", "sustainability", "climate", "conservation", "ماحولیات", "آلودگی", "ماحولیاتی آلودگی", "پلاسٹک", "صفائی", "ماحوليات", "گدلاڻ", "ماحول جي صفائي"),
                subjects = listOf("Science", "General Science", "Chemistry", "Biology", "Social Studies", "Geography")
            )
        )

        // 9. World Oceans Day (June 8) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 8,
                month = "June",
                date = "8 June",
                name = "World Oceans Day",
                urduName = "سمندروں کا عالمی دن",
                sindhiName = "سمنڊن جو عالمي ڏينهن",
                category = "World Days",
                description = "Educates on the role of oceans and marine ecology in regulating climate, sustaining aquatic life, and coastal protection in Sindh.",
                syllabusLink = "Geography and Biology units on Hydrosphere, Coastal Geography, Marine Life, Arabian Sea Ecology, and Mangroves.",
                activities = "Create a display on the Indus Delta mangroves and coastal conservation, paired with student essays on marine ecology.",
                keywords = listOf("world oceans day", "oceans day", "ocean day", "8 june", "سمندروں کا عالمی دن", "عالمی یوم سمندر", "سمنڊن جو عالمي ڏينهن", "سمنڊ جو ڏهاڙو", "youm e samandar"),
                topicKeywords = listOf("ocean", "oceans", "marine", "sea", "coastal", "mangroves", "arabian sea", "indus delta", "marine life", "سمندر", "بحری حیات", "کوسٹل", "مینگرووز", "سمنڊ", "دريائي ڊيلٽا", "سامونڊي جيوت"),
                subjects = listOf("Geography", "Science", "Biology", "Social Studies")
            )
        )

        // 10. National Minorities Day (August 11) (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 9,
                month = "August",
                date = "11 August",
                name = "National Minorities Day",
                urduName = "قومی یومِ اقلیت",
                sindhiName = "اقليتن جو قومي ڏهاڙو",
                category = "Pakistan National Days",
                description = "Reinforces Quaid-e-Azam's historic 11 August 1947 declaration of religious freedom, equality of citizenship, tolerance, and unity.",
                syllabusLink = "Pakistan Studies, Civics, and Social Studies units addressing Fundamental Human Rights, Constitutional Equality, and Pluralism.",
                activities = "Organize a commemorative assembly featuring recitations of Quaid-e-Azam's 11th August 1947 speech and interfaith harmony discussions.",
                keywords = listOf("national minorities day", "minorities day", "11 august", "یوم اقلیت", "قومی یوم اقلیت", "اقلیتوں کا دن", "اقليتن جو قومي ڏهاڙو", "اقليتن جو ڏينهن", "youm e aqliyat"),
                topicKeywords = listOf("minorities", "equality", "religious freedom", "quaid speech 11 august", "constitution", "harmony", "اقلیتیں", "مذہبی آزادی", "برابری", "قائد اعظم کی تقریر", "رواداری", "اقليتون", "مذهبي آزادي", "رواداري"),
                subjects = listOf("Pakistan Studies", "Civics", "Social Studies", "Ethics", "Urdu", "Sindhi")
            )
        )

        // 11. Pakistan Independence Day (August 14) (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 10,
                month = "August",
                date = "14 August",
                name = "Pakistan Independence Day",
                urduName = "یومِ آزادیِ پاکستان",
                sindhiName = "پاڪستان جي آزاديءَ جو ڏهاڙو",
                category = "Pakistan National Days",
                description = "Celebrates sovereign independence, the sacrifices of the Pakistan Movement, national identity, patriotism, and civic responsibility.",
                syllabusLink = "Pakistan Studies, History, Urdu, and Sindhi literature units examining the Freedom Movement, Quaid-e-Azam, Iqbal, and National Symbols.",
                activities = "Flag hoisting ceremony, national anthem choir, patriotic tableau performance, speech contest on nation building, and historical exhibitions.",
                keywords = listOf("pakistan independence day", "independence day", "14 august", "14 اگست", "یوم آزادی", "یوم آزادی پاکستان", "جشن آزادی", "آزادی کا دن", "آزاديءَ جو ڏهاڙو", "پاڪستان جي آزاديءَ جو ڏينهن", "youm e azadi", "jashn e azadi", "14th august", "azadi day"),
                topicKeywords = listOf("independence", "freedom", "pakistan movement", "quaid", "jinnah", "patriotism", "national flag", "anthem", "آزادی", "تحریک پاکستان", "قائد اعظم", "حب الوطنی", "قومی پرچم", "آزادي", "تحريڪ پاڪستان", "قومي جهنڊو"),
                subjects = listOf("Pakistan Studies", "Social Studies", "History", "Civics", "Urdu", "Sindhi", "English")
            )
        )

        // 12. World Letter Writing Day on 1 September (Literary & Cultural)
        kb.add(
            KnowledgeBaseObservance(
                id = 102,
                month = "September",
                date = "1 September",
                name = "World Letter Writing Day",
                urduName = "عالمی یومِ خط و مکتوب نگاری",
                sindhiName = "خط نويسيءَ جو عالمي ڏهاڙو",
                category = "Literary & Cultural Days",
                description = "Celebrates the literary art of epistolary writing, communication skills, vocabulary enrichment, and personal written expression.",
                syllabusLink = "Languages (Urdu, Sindhi, English) units covering Letter Writing (Formal & Informal), Epistolary Literature, Ghalib's Letters, and Communication.",
                activities = "Conduct a classroom letter-writing workshop where students write heartfelt letters to parents, teachers, or pen-pals.",
                keywords = listOf("world letter writing day", "letter writing day", "1 september", "1 ستمبر", "عالمی یوم خط و مکتوب نگاری", "یوم خط و مکتوب نگاری", "یوم خط نویسی", "مکتوب نگاری کا دن", "خط نویسی کا دن", "خط نويسيءَ جو عالمي ڏهاڙو", "خط لڪڻ جو ڏينهن", "youm e khat", "maktoob nigari", "letter writing"),
                topicKeywords = listOf("letter writing", "epistle", "communication", "handwriting", "letters", "ghalib letters", "formal letter", "informal letter", "خط", "خطوط", "مکتوب نگاری", "خط نویسی", "غالب کے خطوط", "مراسلت", "خط لڪڻ", "خطوط نگاري"),
                subjects = listOf("Urdu", "Sindhi", "English", "Literature")
            )
        )

        // 13. Defence Day of Pakistan (September 6) (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 11,
                month = "September",
                date = "6 September",
                name = "Defence Day of Pakistan",
                urduName = "یومِ دفاعِ پاکستان",
                sindhiName = "دفاعِ پاڪستان جو ڏهاڙو",
                category = "Pakistan National Days",
                description = "Honors national courage, sacrifices of martyrs, armed forces valor, national resilience, and civic duty to defend sovereignty.",
                syllabusLink = "Pakistan Studies, Social Studies, Urdu, and Sindhi units discussing National Defense, History of 1965, Civic Duty, and Patriotism.",
                activities = "Morning assembly tribute to national heroes, declamation contest on resilience and national unity, and photographic exhibition.",
                keywords = listOf("defence day", "defense day", "defence day of pakistan", "6 september", "6 ستمبر", "یوم دفاع", "یوم دفاع پاکستان", "دفاع کا دن", "دفاعِ پاڪستان جو ڏهاڙو", "دفاع جو ڏينهن", "youm e difa", "youm-e-difa", "6th september"),
                topicKeywords = listOf("defence", "defense", "1965", "martyrs", "armed forces", "national unity", "patriotism", "sovereignty", "دفاع", "شہداء", "قومی دفاع", "1965 کی جنگ", "حب الوطنی", "دفاع", "شهيد", "قومي يڪجهتي"),
                subjects = listOf("Pakistan Studies", "Social Studies", "History", "Civics", "Urdu", "Sindhi", "English")
            )
        )

        // 14. Pakistan Air Force Day on 7 September (Pakistan National)
        kb.add(
            KnowledgeBaseObservance(
                id = 103,
                month = "September",
                date = "7 September",
                name = "Pakistan Air Force Day",
                urduName = "یومِ فضائیہ",
                sindhiName = "هوائي فوج جو ڏهاڙو",
                category = "Pakistan National Days",
                description = "Commemorates the bravery, skill, and air supremacy of the Pakistan Air Force during the September 1965 War (MM Alam, Rashid Minhas).",
                syllabusLink = "Pakistan Studies, Social Studies, and Urdu/Sindhi reading units covering National Heroes, Aviators, and Defense of Airspace.",
                activities = "Present stories of PAF national heroes (MM Alam, Rashid Minhas NH), and model airplane aerodynamics demonstration.",
                keywords = listOf("air force day", "paf day", "7 september", "7 ستمبر", "یوم فضائیہ", "فضائیہ کا دن", "هوائي فوج جو ڏهاڙو", "youm e fizaiya", "mm alam", "rashid minhas"),
                topicKeywords = listOf("air force", "paf", "aviators", "air defense", "rashid minhas", "mm alam", "defense heroes", "فضائیہ", "پاک فضائیہ", "راشد منہاس", "ایم ایم عالم", "هوائي فوج"),
                subjects = listOf("Pakistan Studies", "Social Studies", "General Science", "Urdu", "Sindhi")
            )
        )

        // 15. International Literacy Day (September 8) (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 12,
                month = "September",
                date = "8 September",
                name = "International Literacy Day",
                urduName = "عالمی یومِ خواندگی",
                sindhiName = "خواندگيءَ جو عالمي ڏينهن",
                category = "International Days",
                description = "Spotlights literacy as a fundamental human right, foundational gateway to knowledge, and catalyst for social development.",
                syllabusLink = "Languages (English, Sindhi, Urdu) and Social Studies units focusing on Reading and Writing Competencies, Universal Primary Education, and Lifelong Learning.",
                activities = "Launch an 'Each One Teach One' peer reading program, inter-class spelling bee, and book donation drive.",
                keywords = listOf("international literacy day", "literacy day", "8 september", "8 ستمبر", "یوم خواندگی", "عالمی یوم خواندگی", "خواندگی کا عالمی دن", "خواندگيءَ جو عالمي ڏينهن", "خواندگي جو ڏهاڙو", "youm e khwandgi", "literacy week"),
                topicKeywords = listOf("literacy", "reading skills", "writing skills", "education for all", "learning", "books", "numeracy", "خواندگی", "تعلیم", "پڑھنا لکھنا", "بنیادی تعلیم", "خواندگي", "تعليم", "لکڻ پڙهڻ"),
                subjects = listOf("English", "Sindhi", "Urdu", "Social Studies", "Education")
            )
        )

        // 16. World Ozone Day (September 16) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 13,
                month = "September",
                date = "16 September",
                name = "World Ozone Day",
                urduName = "عالمی یومِ اوزون",
                sindhiName = "اوزون جو عالمي ڏينهن",
                category = "World Days",
                description = "Provides scientific understanding of the stratospheric ozone layer, solar ultraviolet radiation, and international environmental protocols.",
                syllabusLink = "General Science, Physics, and Chemistry units covering Atmospheric Layers, Greenhouse Effect, CFCs, and Solar Radiation.",
                activities = "Demonstrate atmospheric layers using interactive 3D models, followed by student presentations on ozone preservation and sun safety.",
                keywords = listOf("world ozone day", "ozone day", "16 september", "16 ستمبر", "یوم اوزون", "عالمی یوم اوزون", "اوزون کا عالمی دن", "اوزون جو عالمي ڏينهن", "youm e ozone"),
                topicKeywords = listOf("ozone", "stratosphere", "atmosphere", "uv radiation", "cfc", "greenhouse gases", "montreal protocol", "اوزون", "کرہ ہوائی", "شعاعیں", "ماحول", "اوزون گيس", "فضا"),
                subjects = listOf("Science", "General Science", "Physics", "Chemistry", "Geography")
            )
        )

        // 17. International Day of Peace (September 21) (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 104,
                month = "September",
                date = "21 September",
                name = "International Day of Peace",
                urduName = "عالمی یومِ امن",
                sindhiName = "امن جو عالمي ڏهاڙو",
                category = "International Days",
                description = "Advocates for non-violence, global harmony, conflict resolution, interfaith dialogue, and peaceful coexistence.",
                syllabusLink = "Civics, Social Studies, Islamiat, Ethics, and Pakistan Studies units covering Peace, Conflict Resolution, Tolerance, and Human Brotherhood.",
                activities = "Facilitate a classroom peace circle, dove craft making, student peace pledges, and essay writing on harmony.",
                keywords = listOf("international day of peace", "world peace day", "peace day", "21 september", "21 ستمبر", "یوم امن", "عالمی یوم امن", "امن کا عالمی دن", "امن جو عالمي ڏهاڙو", "امن جو ڏينهن", "youm e aman", "peace week"),
                topicKeywords = listOf("peace", "harmony", "tolerance", "non violence", "conflict resolution", "brotherhood", "coexistence", "امن", "رواداری", "سلامتی", "بھائی چارہ", "امن و امان", "امن", "سلامتي", "ڀائيچارو"),
                subjects = listOf("Social Studies", "Civics", "Ethics", "Islamiat", "Pakistan Studies", "Urdu", "Sindhi", "English")
            )
        )

        // 18. World Maritime Day (September 24) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 14,
                month = "September",
                date = "24 September",
                name = "World Maritime Day",
                urduName = "بحری امور کا عالمی دن",
                sindhiName = "سامونڊي واپار جو عالمي ڏينهن",
                category = "World Days",
                description = "Highlights the vital role of maritime shipping, international sea trade, harbor infrastructure, and coastal security for Pakistan and Sindh.",
                syllabusLink = "Geography, Economics, and Social Studies units discussing Trade Routes, Ports of Karachi and Bin Qasim, and Coastal Economics.",
                activities = "Map study tracing maritime trade routes connecting Karachi Port to world markets, accompanied by cargo ship model displays.",
                keywords = listOf("world maritime day", "maritime day", "24 september", "24 ستمبر", "بحری امور کا عالمی دن", "عالمی یوم بحریہ", "سامونڊي واپار جو عالمي ڏينهن", "youm e bahria"),
                topicKeywords = listOf("maritime", "shipping", "ports", "karachi port", "sea trade", "navigation", "ocean commerce", "بحری امور", "سمندری تجارت", "بندرگاہ", "کراچی پورٹ", "سامونڊي واپار", "بندرگاهه"),
                subjects = listOf("Geography", "Social Studies", "Economics", "General Science")
            )
        )

        // 19. World Teachers' Day (October 5) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 15,
                month = "October",
                date = "5 October",
                name = "World Teachers' Day",
                urduName = "عالمی یومِ اساتذہ",
                sindhiName = "استادن جو عالمي ڏينهن",
                category = "World Days",
                description = "Celebrates teachers as mentors of ethical character, architects of future generations, and pillars of learning.",
                syllabusLink = "Social Studies, Ethics, Urdu, and Sindhi units addressing Education, Guidance, Role Models in Society, and Cultural Respect for Mentors.",
                activities = "Student-facilitated morning assembly expressing gratitude, presentation of handwritten tribute cards, and student-teacher role-swap activity.",
                keywords = listOf("world teachers day", "teachers day", "teacher day", "5 october", "5 اکتوبر", "یوم اساتذہ", "عالمی یوم اساتذہ", "اساتذہ کا عالمی دن", "استادن جو عالمي ڏينهن", "استادن جو ڏهاڙو", "youm e asatiza", "ustad day"),
                topicKeywords = listOf("teacher", "teachers", "mentorship", "education", "respect for teachers", "guidance", "classroom", "استاد", "اساتذہ", "معلم", "استاد کا احترام", "تعلیم و تربیت", "استاد", "استادن جو احترام", "رهنمائي"),
                subjects = listOf("Social Studies", "Ethics", "Urdu", "Sindhi", "English", "Islamiat")
            )
        )

        // 20. World Post Day (October 9) (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 105,
                month = "October",
                date = "9 October",
                name = "World Post Day",
                urduName = "عالمی یومِ ڈاک",
                sindhiName = "ٽپال جو عالمي ڏينهن",
                category = "International Days",
                description = "Promotes understanding of postal communication systems, stamps, mail delivery, and logistics in connecting communities.",
                syllabusLink = "Social Studies, Geography, and Language units exploring Communication Services, Postal Systems, Stamps, and Community Services.",
                activities = "Classroom philately exhibition of commemorative Pakistan stamps and a simulated school post office activity.",
                keywords = listOf("world post day", "post day", "9 october", "9 اکتوبر", "یوم ڈاک", "عالمی یوم ڈاک", "ڈاک کا عالمی دن", "ٽپال جو عالمي ڏينهن", "youm e daak", "post office day"),
                topicKeywords = listOf("post", "postal", "stamps", "mail", "post office", "communication", "philately", "ڈاک", "ڈاکخانہ", "ڈاک ٹکٹ", "مراسلت", "ٽپال", "ٽپال کاتو"),
                subjects = listOf("Social Studies", "Geography", "Urdu", "Sindhi", "English")
            )
        )

        // 21. World Food Day (October 16) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 16,
                month = "October",
                date = "16 October",
                name = "World Food Day",
                urduName = "عالمی یومِ خوراک",
                sindhiName = "کاڌي خوراڪ جو عالمي ڏينهن",
                category = "World Days",
                description = "Deepens awareness about agricultural sustainability, global food security, balanced diets, elimination of hunger, and reducing food waste.",
                syllabusLink = "General Science, Biology, and Agriculture units dealing with Crop Cultivation, Food Chains, Photosynthesis, Nutrition, and Sindh Agriculture.",
                activities = "Student presentations on crops of Sindh (Wheat, Rice, Sugarcane, Cotton), food waste reduction campaign, and healthy food fair.",
                keywords = listOf("world food day", "food day", "16 october", "16 اکتوبر", "یوم خوراک", "عالمی یوم خوراک", "خوراک کا عالمی دن", "کاڌي خوراڪ جو عالمي ڏينهن", "خوراڪ جو ڏهاڙو", "youm e khorak"),
                topicKeywords = listOf("food", "nutrition", "crops", "agriculture", "farming", "hunger", "balanced diet", "harvest", "خوراک", "غذا", "زراعت", "فصلیں", "غذائیت", "بک ۽ غذائيت", "فصل", "زراعت"),
                subjects = listOf("Science", "General Science", "Biology", "Social Studies", "Geography")
            )
        )

        // 22. United Nations Day on 24 October (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 17,
                month = "October",
                date = "24 October",
                name = "United Nations Day",
                urduName = "یومِ اقوامِ متحدہ",
                sindhiName = "گڏيل قومن جو ڏهاڙو",
                category = "International Days",
                description = "Fosters global citizenship, multilateral diplomacy, international peace initiatives, human rights charters, and Pakistan's UN role.",
                syllabusLink = "Pakistan Studies, Civics, and Social Studies units covering the United Nations, Global Organizations, and Pakistan's UN Peacekeeping.",
                activities = "Host a classroom Mini-Model United Nations (MUN) debate on international peace and display flags of UN member states.",
                keywords = listOf("united nations day", "un day", "24 october", "24 اکتوبر", "یوم اقوام متحدہ", "اقوام متحدہ کا دن", "گڏيل قومن جو ڏهاڙو", "گڏيل قومن جو ڏينهن", "youm e aqwam e muttahida"),
                topicKeywords = listOf("united nations", "un", "diplomacy", "international peace", "global citizenship", "peacekeeping", "اقوام متحدہ", "عالمی امن", "بین الاقوامی تعلقات", "گڏيل قومون", "عالمي امن"),
                subjects = listOf("Pakistan Studies", "Civics", "Social Studies", "History")
            )
        )

        // 23. Allama Iqbal Day on 9 November (Pakistan National)
        kb.add(
            KnowledgeBaseObservance(
                id = 18,
                month = "November",
                date = "9 November",
                name = "Allama Iqbal Day",
                urduName = "یومِ اقبال",
                sindhiName = "علامه اقبال جو ڏينهن",
                category = "Pakistan National Days",
                description = "Commemorates the intellectual vision, philosophy of Khudi (selfhood), and poetic masterpieces of National Poet Allama Muhammad Iqbal.",
                syllabusLink = "Urdu, Sindhi, and Pakistan Studies units examining Iqbal's Philosophical Poetry, Allahabad Address (1930), Youth Empowerment, and Ideology.",
                activities = "Bait Baazi poetry contest, student declamation on Iqbal's concept of Shaheen, and calligraphy of famous couplets.",
                keywords = listOf("allama iqbal day", "iqbal day", "9 november", "9 نومبر", "یوم اقبال", "علامہ اقبال", "شاعر مشرق", "علامه اقبال جو ڏينهن", "اقبال جو ڏهاڙو", "youm e iqbal", "allama iqbal"),
                topicKeywords = listOf("iqbal", "poetry", "khudi", "shaheen", "bang e dara", "bal e jibril", "allahabad address", "national poet", "اقبال", "علامہ اقبال", "شاعری", "خودی", "شاہین", "خطبہ الہ آباد", "بانگ درا", "شاعر مشرق", "قومي شاعر"),
                subjects = listOf("Urdu", "Sindhi", "Pakistan Studies", "Social Studies", "English", "History")
            )
        )

        // 24. World Science Day for Peace and Development (November 10) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 19,
                month = "November",
                date = "10 November",
                name = "World Science Day for Peace and Development",
                urduName = "سائنس کا عالمی دن",
                sindhiName = "سائنس جو عالمي ڏينهن",
                category = "World Days",
                description = "Highlights the indispensable role of scientific enquiry, technological innovation, and ethical research in advancing societal progress.",
                syllabusLink = "General Science, Physics, Chemistry, Biology, and Computer Science units covering Scientific Method, Inventions, and Lab Skills.",
                activities = "Organize a school science fair with hands-on experiment demonstrations, interactive working models, and science quiz.",
                keywords = listOf("world science day", "science day", "10 november", "10 نومبر", "سائنس کا عالمی دن", "عالمی یوم سائنس", "سائنس جو عالمي ڏينهن", "سائنس جو ڏهاڙو", "youm e science", "science week"),
                topicKeywords = listOf("science", "scientific method", "experiments", "inventions", "technology", "discovery", "physics", "chemistry", "biology", "سائنس", "تجربات", "ایجادات", "سائنسی طریقہ کار", "سائنس", "سائنسي تجربا", "ايجادون"),
                subjects = listOf("Science", "General Science", "Physics", "Chemistry", "Biology", "Computer Science")
            )
        )

        // 25. World Children's Day (November 20) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 20,
                month = "November",
                date = "20 November",
                name = "World Children's Day",
                urduName = "عالمی یومِ اطفال",
                sindhiName = "ٻارن جو عالمي ڏهاڙو",
                category = "World Days",
                description = "Advocates for children's rights to quality education, safety, holistic welfare, mental health, and creative self-expression without discrimination.",
                syllabusLink = "Civics, Social Studies, and Ethics units covering the UN Convention on the Rights of the Child, Constitutional Rights (Article 25-A), and Child Welfare.",
                activities = "Convene a student parliament addressing school improvement ideas, alongside student art, drama, and games celebrating childhood.",
                keywords = listOf("world childrens day", "childrens day", "children day", "20 november", "20 نومبر", "یوم اطفال", "عالمی یوم اطفال", "بچوں کا عالمی دن", "ٻارن جو عالمي ڏهاڙو", "ٻارن جو ڏينهن", "youm e itfal", "children week"),
                topicKeywords = listOf("children", "child rights", "education rights", "article 25a", "child protection", "welfare", "اطفال", "بچے", "حقوق اطفال", "بچوں کے حقوق", "تعلیم کا حق", "ٻار", "ٻارن جا حق", "تعليم جو حق"),
                subjects = listOf("Social Studies", "Civics", "Ethics", "Pakistan Studies", "Urdu", "Sindhi")
            )
        )

        // 26. World Television Day (November 21) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 110,
                month = "November",
                date = "21 November",
                name = "World Television Day",
                urduName = "ٹیلی ویژن کا عالمی دن",
                sindhiName = "ٽيليويزن جو عالمي ڏينهن",
                category = "World Days",
                description = "Recognizes the impact of television in decision-making, information dissemination, education, and cultural exchange.",
                syllabusLink = "Social Studies, Urdu, Sindhi, and English units covering Mass Media, Information Technology, Communication, and Public Awareness.",
                activities = "Hold a debate or classroom discussion on media literacy, television as an educational tool, and responsible media consumption.",
                keywords = listOf("world television day", "television day", "world tv day", "international television day", "21 november", "21 نومبر", "ٹیلی ویژن کا عالمی دن", "عالمی یوم ٹیلی ویژن", "یوم ٹیلی ویژن", "ٽيليويزن جو عالمي ڏينهن", "ٽيليويزن جو ڏهاڙو", "ٽي وي جو عالمي ڏينهن"),
                topicKeywords = listOf("television", "tv", "mass media", "broadcasting", "communication", "ٹیلی ویژن", "میڈیا", "نشریات", "ٽيليويزن", "ميڊيا"),
                subjects = listOf("Social Studies", "General Science", "Urdu", "Sindhi", "English")
            )
        )

        // 27. Sindh Cultural Day (The first Sunday of December) (Relevant Sindh)
        kb.add(
            KnowledgeBaseObservance(
                id = 21,
                month = "December",
                date = "1st Sunday of December",
                name = "Sindh Cultural Day",
                urduName = "سنڌي ثقافتی دن",
                sindhiName = "سنڌي ثقافتي ڏهاڙو",
                category = "Relevant Sindh Days",
                description = "Celebrates the 5,000-year civilizational heritage of the Indus Valley, timeless peace, Sufi philosophy, indigenous craftsmanship, and communal harmony.",
                syllabusLink = "Sindhi, Social Studies, History, and Art units covering Mohenjo Daro, Indus Civilization, Ajrak and Topi Crafts, Sindhi Folk Lore, and Sufi Poets (Shah Abdul Latif Bhittai, Sachal Sarmast).",
                activities = "Wear traditional Sindhi cultural attire (Ajrak and Sindhi Topi), exhibit authentic Sindhi handicrafts (Rilli, Pottery, Hala Craft), and recite verses from Shah Jo Risalo.",
                keywords = listOf("sindh cultural day", "sindhi cultural day", "sindh culture day", "سنڌي ثقافتي ڏهاڙو", "سنڌ ڪلچرل ڊي", "سندھی ثقافتی دن", "ثقافت سندھ", "ثقافتِ سنڌ", "اجرک", "سنڌي ٽوپي", "رلي", "sindh culture", "sindhi culture"),
                topicKeywords = listOf("sindh", "sindhi culture", "ajrak", "topi", "rilli", "mohenjo daro", "indus valley", "hala craft", "sufi poetry", "سندھ", "سندھی ثقافت", "اجرک", "سندھی ٹوپی", "رلی", "موئن جو دڑو", "سنڌ", "سنڌي ثقافت", "اجرڪ", "سنڌي ٽوپي", "رلي"),
                subjects = listOf("Sindhi", "Social Studies", "History", "Pakistan Studies", "Art", "Urdu")
            )
        )

        // 28. World Soil Day (December 5) (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 111,
                month = "December",
                date = "5 December",
                name = "World Soil Day",
                urduName = "مٹی کا عالمی دن",
                sindhiName = "مٽي جو عالمي ڏينهن",
                category = "World Days",
                description = "Advocates for the sustainable management of soil resources, preventing soil erosion, and enhancing agricultural productivity.",
                syllabusLink = "General Science, Biology, Geography, and Agriculture units dealing with Soil and Soil Types, Soil Fertility Management, and Soil Conservation.",
                activities = "Conduct hands-on soil testing experiments, classroom poster design on soil conservation, and discussions on agriculture in Sindh.",
                keywords = listOf("world soil day", "soil day", "international soil day", "5 december", "5 دسمبر", "مٹی کا عالمی دن", "عالمی یوم مٹی", "یوم مٹی", "مٽي جو عالمي ڏينهن", "مٽي جو ڏينهن", "مٽي جو ڏهاڙو", "مٽي جو تحفظ"),
                topicKeywords = listOf("soil", "soil conservation", "soil fertility", "soil erosion", "agriculture", "مٹی", "زرخیزی", "زمین", "مٽي", "زمين"),
                subjects = listOf("General Science", "Geography", "Social Studies", "Agriculture")
            )
        )

        // 29. Human Rights Day on 10 December (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 22,
                month = "December",
                date = "10 December",
                name = "Human Rights Day",
                urduName = "انسانی حقوق کا عالمی دن",
                sindhiName = "انساني حقن جو عالمي ڏينهن",
                category = "International Days",
                description = "Promotes awareness of fundamental human rights, civil liberties, equality before the law, and freedom from discrimination as declared by the UN.",
                syllabusLink = "Civics, Social Studies, and Pakistan Studies units addressing the Universal Declaration of Human Rights and Fundamental Rights in the 1973 Constitution.",
                activities = "Conduct a classroom speech contest on justice, tolerance, and human equality, followed by a collaborative mural on equal rights.",
                keywords = listOf("human rights day", "10 december", "10 دسمبر", "انسانی حقوق کا عالمی دن", "عالمی یوم انسانی حقوق", "یوم انسانی حقوق", "انساني حقن جو عالمي ڏينهن", "انساني حقن جو ڏهاڙو", "youm e insani huqooq"),
                topicKeywords = listOf("human rights", "equality", "justice", "fundamental rights", "constitution", "dignity", "tolerance", "انسانی حقوق", "مساوات", "عدل و انصاف", "بنیادی حقوق", "آئین", "انساني حق", "برابري", "انصاف"),
                subjects = listOf("Civics", "Social Studies", "Pakistan Studies", "Ethics", "Urdu", "Sindhi")
            )
        )

        // 30. International Mountain Day on 11 December (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 112,
                month = "December",
                date = "11 December",
                name = "International Mountain Day",
                urduName = "عالمی یومِ کوہ",
                sindhiName = "پهاڙن جو عالمي ڏينهن",
                category = "International Days",
                description = "Highlights the importance of mountains for freshwater, biodiversity, climate regulation, and mountain communities.",
                syllabusLink = "Geography, General Science, and Social Studies units exploring Landforms, Mountain Ranges of Pakistan, Glaciers, and Ecosystems.",
                activities = "Prepare presentations on major mountain ranges of Pakistan (Himalayas, Karakoram, Hindu Kush, Kirthar Range), and discuss water security.",
                keywords = listOf("international mountain day", "world mountain day", "mountain day", "11 december", "11 دسمبر", "عالمی یوم کوہ", "یوم کوہ", "پہاڑوں کا عالمی دن", "پهاڙن جو عالمي ڏينهن", "جبلن جو عالمي ڏينهن", "جبلن جو ڏينهن"),
                topicKeywords = listOf("mountain", "mountains", "glaciers", "karakoram", "himalayas", "kirthar", "ecosystem", "پہاڑ", "کوہ", "جبل", "پهاڙ"),
                subjects = listOf("Geography", "General Science", "Social Studies")
            )
        )

        // 31. National Farmers Day (December 18) (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 113,
                month = "December",
                date = "18 December",
                name = "National Farmers Day",
                urduName = "قومی یومِ کسان",
                sindhiName = "هارين جو قومي ڏينهن",
                category = "Pakistan National Days",
                description = "Acknowledges the vital contributions of farmers and agricultural workers in food security, national economy, and rural livelihood.",
                syllabusLink = "Social Studies, Geography, Economics, and Agriculture units covering Crops of Pakistan, Irrigation, Rural Life, and Agricultural Workforce.",
                activities = "Celebrate with discussions on the role of farmers in feeding the nation, student artwork depicting farming and harvest, and appreciation for agricultural workers.",
                keywords = listOf("national farmers day", "farmers day", "kisan day", "farmer day", "18 december", "18 دسمبر", "یوم کسان", "کسان ڈے", "قومی یوم کسان", "هارين جو ڏينهن", "هارين جو قومي ڏينهن", "هارين جو ڏهاڙو"),
                topicKeywords = listOf("farmer", "farmers", "kisan", "hari", "agriculture", "crops", "farming", "harvest", "کسان", "کاشتکار", "زراعت", "هاري", "زراعت"),
                subjects = listOf("Social Studies", "Geography", "Sindhi", "Urdu", "Economics")
            )
        )

        // 32. Quaid-e-Azam Day on 25 December (Pakistan National)
        kb.add(
            KnowledgeBaseObservance(
                id = 23,
                month = "December",
                date = "25 December",
                name = "Quaid-e-Azam Day",
                urduName = "یومِ قائد اعظم",
                sindhiName = "قائد اعظم جو ڏينهن",
                category = "Pakistan National Days",
                description = "Celebrates the birth anniversary, principled statesmanship, constitutional genius, and historic legacy of Founder of Pakistan, Quaid-e-Azam Muhammad Ali Jinnah.",
                syllabusLink = "Pakistan Studies, History, and Urdu/Sindhi literature units covering Quaid-e-Azam's Life, Fourteen Points, Lahore Resolution, and Mottos of 'Unity, Faith, Discipline'.",
                activities = "Commemorative assembly with speeches on Jinnah's vision for education, a historical quiz on Pakistan Movement, and an exhibit of Quaid's famous quotes.",
                keywords = listOf("quaid e azam day", "quaid-e-azam day", "quaid day", "25 december", "25 دسمبر", "یوم قائد اعظم", "قائد اعظم", "بابائے قوم", "محمد علی جناح", "قائد جو ڏينهن", "قائد اعظم جو ڏهاڙو", "youm e quaid", "jinnah day"),
                topicKeywords = listOf("quaid", "jinnah", "fourteen points", "unity faith discipline", "father of the nation", "pakistan movement", "قائد اعظم", "محمد علی جناح", "بابائے قوم", "اتحاد ایمان نظم", "چودہ نکات", "قائد اعظم", "باباءِ قوم"),
                subjects = listOf("Pakistan Studies", "Social Studies", "History", "Civics", "Urdu", "Sindhi", "English")
            )
        )

        // 33. International Day of Education on 24 January (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 24,
                month = "January",
                date = "24 January",
                name = "International Day of Education",
                urduName = "تعلیم کا عالمی دن",
                sindhiName = "تعليم جو عالمي ڏينهن",
                category = "International Days",
                description = "Recognizes education as a public endeavor, key catalyst for sustainable development, poverty alleviation, and social transformation.",
                syllabusLink = "Civics, Social Studies, and Language units addressing Educational Access, Literacy, Lifelong Learning, and Education Policies in Sindh.",
                activities = "Facilitate a round-table student discussion on modern digital learning and girls' education, paired with student essays.",
                keywords = listOf("international day of education", "education day", "24 january", "24 جنوری", "تعلیم کا عالمی دن", "عالمی یوم تعلیم", "تعليم جو عالمي ڏينهن", "تعليم جو ڏهاڙو", "youm e taleem", "education week"),
                topicKeywords = listOf("education", "learning", "schools", "literacy", "girls education", "skills", "knowledge", "تعلیم", "تعلیم کا حق", "حصول علم", "سکول", "تربیت", "تعليم", "علم حاصل ڪرڻ", "اسڪول"),
                subjects = listOf("Social Studies", "Civics", "English", "Urdu", "Sindhi", "Education")
            )
        )

        // 34. Kashmir Solidarity Day on 5 February (Pakistan National)
        kb.add(
            KnowledgeBaseObservance(
                id = 25,
                month = "February",
                date = "5 February",
                name = "Kashmir Solidarity Day",
                urduName = "یومِ یکجہتیِ کشمیر",
                sindhiName = "ڪشمير سان يڪجهتيءَ جو ڏهاڙو",
                category = "Pakistan National Days",
                description = "Reaffirms moral, political, and cultural solidarity with the people of Jammu & Kashmir and their right to peaceful self-determination.",
                syllabusLink = "Pakistan Studies, Geography, and History units exploring the Kashmir Dispute, United Nations Resolutions, and Regional Peace.",
                activities = "Observe a moment of silence in morning assembly, student declamation on peace and justice, and photo exhibition on Kashmir's geography.",
                keywords = listOf("kashmir solidarity day", "kashmir day", "5 february", "5 فروری", "یوم یکجہتی کشمیر", "کشمیر ڈے", "کشمیر کا دن", "ڪشمير سان يڪجهتيءَ جو ڏهاڙو", "ڪشمير جو ڏينهن", "youm e kashmir", "kashmir solidarity"),
                topicKeywords = listOf("kashmir", "solidarity", "unsc resolutions", "self determination", "regional peace", "human rights", "کشمیر", "یکجہتی کشمیر", "مسئلہ کشمیر", "سلامتی کونسل", "ڪشمير", "يڪجهتي", "ڪشمير مسئلو"),
                subjects = listOf("Pakistan Studies", "Social Studies", "Geography", "History", "Urdu", "Sindhi")
            )
        )

        // 35. International Mother Language Day on 21 February (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 26,
                month = "February",
                date = "21 February",
                name = "International Mother Language Day",
                urduName = "مادری زبانوں کا عالمی دن",
                sindhiName = "ماءُ جي ٻوليءَ جو عالمي ڏهاڙو",
                category = "International Days",
                description = "Celebrates multilingualism, linguistic heritage, cultural diversity, and mother tongues as the foundational vehicle of cognitive development.",
                syllabusLink = "Sindhi, Urdu, and English language units focusing on Mother Tongue Acquisition, Folk Literature, Classical Vocabulary, and Cross-Cultural Communication.",
                activities = "Host a multilingual poetic symposium (Mushaira) in Sindhi, Urdu, and English, exhibit traditional proverbs, and narrate folk stories.",
                keywords = listOf("international mother language day", "mother language day", "21 february", "21 فروری", "مادری زبان کا دن", "عالمی یوم مادری زبان", "مادری زبانوں کا عالمی دن", "ماءُ جي ٻوليءَ جو عالمي ڏهاڙو", "مادر زبان جو ڏينهن", "mother tongue day"),
                topicKeywords = listOf("mother language", "mother tongue", "sindhi language", "urdu language", "linguistic diversity", "folk literature", "mushaira", "مادری زبان", "لسانیات", "سندھی زبان", "اردو زبان", "لوک ادب", "مشاعرہ", "ماءُ جي ٻولي", "سنڌي ٻولي", "اردو ٻولي", "مشاعرو"),
                subjects = listOf("Sindhi", "Urdu", "English", "Literature", "Social Studies")
            )
        )

        // 36. International Day of Mathematics (Pi Day) on 14 March (International)
        kb.add(
            KnowledgeBaseObservance(
                id = 27,
                month = "March",
                date = "14 March",
                name = "International Day of Mathematics (Pi Day)",
                urduName = "ریاضی کا عالمی دن (یومِ پائی)",
                sindhiName = "رياضي جو عالمي ڏينهن",
                category = "International Days",
                description = "Celebrates the elegance, analytical power, and universality of mathematical principles in modern science, coding, data, and daily reasoning.",
                syllabusLink = "Mathematics units covering Geometry, Circles, Pi calculations, Algebraic Thinking, Symmetry, Measurement, and Problem Solving.",
                activities = "Host a Pi Day geometry challenge, calculate pi experimentally using circular objects, arrange a math puzzle hunt, and exhibit tessellations.",
                keywords = listOf("international day of mathematics", "pi day", "mathematics day", "14 march", "14 مارچ", "ریاضی کا عالمی دن", "یوم پائی", "عالمی یوم ریاضی", "رياضي جو عالمي ڏينهن", "youm e rayazi", "math day"),
                topicKeywords = listOf("mathematics", "math", "maths", "geometry", "circle", "pi", "algebra", "arithmetic", "numbers", "ratio", "ریاضی", "جیومیٹری", "دائرہ", "پائی", "الجبرہ", "حساب", "رياضي", "جاميٽري", "حساب ڪتاب"),
                subjects = listOf("Mathematics", "General Science", "Physics", "Computer Science")
            )
        )

        // 37. World Water Day on 22 March (Global)
        kb.add(
            KnowledgeBaseObservance(
                id = 28,
                month = "March",
                date = "22 March",
                name = "World Water Day",
                urduName = "پانی کا عالمی دن",
                sindhiName = "پاڻيءَ جو عالمي ڏينهن",
                category = "World Days",
                description = "Underscores freshwater conservation, hydrological cycles, sanitation, groundwater protection, and equitable water stewardship in the Indus Basin.",
                syllabusLink = "General Science, Biology, Chemistry, and Geography units covering Water Cycle, Aquatic Ecosystems, Clean Drinking Water, Indus Basin, and Filtration.",
                activities = "Perform a student water audit measuring tap flow rates, construct a homemade charcoal-sand filtration apparatus, and sign a water-saving pledge.",
                keywords = listOf("world water day", "water day", "22 march", "22 مارچ", "پانی کا عالمی دن", "عالمی یوم آب", "یوم آب", "پاڻيءَ جو عالمي ڏينهن", "پاڻي جو ڏهاڙو", "youm e aab"),
                topicKeywords = listOf("water", "freshwater", "water cycle", "hydrology", "clean water", "filtration", "water conservation", "indus river", "groundwater", "پانی", "آب", "پانی کا چکر", "پانی کا تحفظ", "دریائے سندھ", "فلٹریشن", "پاڻي", "پاڻي جو بچاءُ", "سنڌو درياهه"),
                subjects = listOf("Science", "General Science", "Biology", "Chemistry", "Geography", "Social Studies")
            )
        )

        // 38. Pakistan Day on 23 March (National)
        kb.add(
            KnowledgeBaseObservance(
                id = 29,
                month = "March",
                date = "23 March",
                name = "Pakistan Day",
                urduName = "یومِ پاکستان (قراردادِ لاہور)",
                sindhiName = "يومِ پاڪستان (لاهور قرارداد)",
                category = "Pakistan National Days",
                description = "Commemorates the historic passage of the Lahore Resolution (1940) laying the constitutional foundation for Pakistan, and adoption of 1956 Constitution.",
                syllabusLink = "Pakistan Studies, History, and Civics units covering the 1940 Resolution, Constitutional Milestones, Federal Democracy, and Nationhood.",
                activities = "Historical reenactment of the 23rd March 1940 Lahore session, national anthem choir, patriotic brass band display, and speech contests.",
                keywords = listOf("pakistan day", "23 march", "23 مارچ", "یوم پاکستان", "قرارداد پاکستان", "قرارداد لاہور", "يوم پاڪستان", "پاڪستان جو ڏينهن", "لاھور قرارداد", "youm e pakistan", "23rd march"),
                topicKeywords = listOf("lahore resolution", "1940 resolution", "pakistan resolution", "constitution", "democracy", "nationhood", "minar e pakistan", "قرارداد لاہور", "1940", "یوم پاکستان", "مینار پاکستان", "آئین", "جمہوریت", "قرارداد لاهور", "پاڪستان جو قيام"),
                subjects = listOf("Pakistan Studies", "Social Studies", "History", "Civics", "Urdu", "Sindhi", "English")
            )
        )

        // 39. Eid Milad-un-Nabi ﷺ & Seerat ﷺ (Islamic / Religious)
        kb.add(
            KnowledgeBaseObservance(
                id = 106,
                month = "September", // 12 Rabi-ul-Awwal
                date = "12 Rabi-ul-Awwal",
                name = "Eid Milad-un-Nabi ﷺ / Seerat-un-Nabi ﷺ",
                urduName = "عید میلاد النبی ﷺ و سیرت النبی ﷺ",
                sindhiName = "عيد ميلاد النبي ﷺ ۽ سيرت النبي ﷺ",
                category = "Islamic & Religious Observances",
                description = "Celebrates the universal teachings of mercy, integrity, ethics, education, and character of Prophet Muhammad ﷺ (Rahmat-ul-lil-Alameen).",
                syllabusLink = "Islamiat, Ethics, Urdu, and Sindhi units covering Seerat-un-Nabi ﷺ, Ethical Character, Mercy for all Creation, and Uswa-e-Hasana.",
                activities = "Seerat-un-Nabi ﷺ academic symposium, Naat recitation competition, calligraphy of Hadith, and speech on compassion.",
                keywords = listOf("eid milad un nabi", "milad un nabi", "seerat un nabi", "12 rabi ul awwal", "12 ربیع الاول", "عید میلاد النبی", "جشن عید میلاد النبی", "میلاد النبی", "سیرت النبی", "رحمت للعالمین", "اسوہ حسنہ", "خاتم النبیین", "حضور اکرم", "رسول اللہ", "عيد ميلاد النبي", "سيرت النبي", "رحمت اللعالمين", "seerat", "milad", "prophet muhammad"),
                topicKeywords = listOf("seerat", "prophet", "uswa e hasana", "mercy", "ethics", "islamic character", "hadith", "sunnah", "سیرت", "سیرت طیبہ", "اسوہ حسنہ", "اخلاق نبوی", "سنت", "حدیث", "رحمت للعالمین", "سيرت طيبه", "اخلاق", "سنت نبوي"),
                subjects = listOf("Islamiat", "Ethics", "Urdu", "Sindhi", "Social Studies")
            )
        )

        // 40. Shah Abdul Latif Bhittai Urs / Day (14 Safar) (Relevant Sindh)
        kb.add(
            KnowledgeBaseObservance(
                id = 107,
                month = "September", // 14 Safar
                date = "14 Safar",
                name = "Shah Abdul Latif Bhittai Urs / Day",
                urduName = "عرس و یومِ شاہ عبداللطیف بھٹائیؒ",
                sindhiName = "شاهه عبداللطيف ڀٽائيءَ جو عرس ۽ ڏهاڙو",
                category = "Relevant Sindh Days",
                description = "Honors the legendary mystic poet of Sindh, Shah Abdul Latif Bhittai, his message of universal human brotherhood, Sindhi literature, and Shah Jo Risalo.",
                syllabusLink = "Sindhi, Urdu, and Social Studies units covering Sindhi Classical Poetry, Sur Kalyan, Sur Marvi, Sur Sarang, Shah Jo Risalo, and Bhit Shah Heritage.",
                activities = "Recitation and musical rendition of Shah Jo Risalo bayts using Danburo, student essays on Bhittai's philosophy of peace, and cultural exhibition.",
                keywords = listOf("shah abdul latif bhittai", "shah latif", "bhittai", "bhit shah", "shah jo risalo", "14 safar", "14 صفر", "شاہ عبداللطیف بھٹائی", "شاہ لطیف", "بھٹائی", "شاہ جو رسالو", "عرس شاہ لطیف", "شاهه عبداللطيف ڀٽائي", "شاهه لطيف", "ڀٽائي", "شاهه جو رسالو", "عرس مبارڪ شاهه لطيف", "ڀٽائي جو ڏهاڙو", "shah abdul latif"),
                topicKeywords = listOf("bhittai", "shah jo risalo", "sufi poetry", "sindhi literature", "bhit shah", "sur marvi", "sur sarang", "sur kalyan", "بھٹائی", "شاہ جو رسالو", "صوفیانہ شاعری", "سندھی ادب", "شاہ لطیف", "ڀٽائي", "شاهه جو رسالو", "سنڌي شاعري", "صوفي شاعري"),
                subjects = listOf("Sindhi", "Urdu", "Social Studies", "Literature", "Art")
            )
        )

        // 41. Sachal Sarmast Urs / Day (14 Ramadan) (Relevant Sindh)
        kb.add(
            KnowledgeBaseObservance(
                id = 108,
                month = "April", // 14 Ramadan
                date = "14 Ramadan",
                name = "Sachal Sarmast Urs / Day",
                urduName = "عرس و یومِ سچل سرمستؒ",
                sindhiName = "سچل سرمست جو عرس ۽ ڏهاڙو",
                category = "Relevant Sindh Days",
                description = "Commemorates Sachal Sarmast ('Shair-e-Haft Zaban'), his mastery in seven languages, Sufi message of truth, and classical Sindhi & Seraiki poetry.",
                syllabusLink = "Sindhi, Urdu, and Literature units exploring Sindhi Sufi Poets, Classical Ghazals, Daraza Sharif, and Seven-Language Literary Heritage.",
                activities = "Classroom seminar analyzing Sachal Sarmast's poetry in Sindhi, Urdu, and Persian, and speech contest on harmony.",
                keywords = listOf("sachal sarmast", "sachal", "haft zaban", "daraza sharif", "سچل سرمست", "سچل", "شاعر ہفت زبان", "درازہ شریف", "عرس سچل سرمست", "سچل سرمست جو عرس", "سچل جو ڏهاڙو", "sachal day"),
                topicKeywords = listOf("sachal", "sufi poetry", "haft zaban", "daraza", "sindhi literature", "mysticism", "سچل سرمست", "صوفیانہ کلام", "ہفت زبان", "سندھی ادب", "سچل سرمست", "صوفي ڪلام", "سنڌي ادب"),
                subjects = listOf("Sindhi", "Urdu", "Literature", "Social Studies")
            )
        )

        // 42. Youm-e-Ashura (10 Muharram) (Islamic / Religious)
        kb.add(
            KnowledgeBaseObservance(
                id = 109,
                month = "July", // 10 Muharram
                date = "10 Muharram",
                name = "Youm-e-Ashura (10 Muharram)",
                urduName = "یومِ عاشورہ (10 محرم)",
                sindhiName = "عاشورو (10 محرم الحرام)",
                category = "Islamic & Religious Observances",
                description = "Teaches the eternal lessons of standing for truth, justice, supreme sacrifice, integrity, and resisting oppression as exemplified by Hazrat Imam Hussain (RA) at Karbala.",
                syllabusLink = "Islamiat, History, Urdu, and Sindhi literature units covering Karbala, Hazrat Imam Hussain (RA), Sacrifice for Truth, and Marsiya/Elegiac Poetry.",
                activities = "Moral values discussion on truth and courage, recitation of classical elegiac poetry (Mir Anis, Dabeer), and essay on sacrifice.",
                keywords = listOf("ashura", "youm e ashura", "10 muharram", "10 محرم", "یوم عاشورہ", "عاشورہ", "واقعہ کربلا", "شہدائے کربلا", "حضرت امام حسین", "عاشورو", "واقعو ڪربلا", "شهداءِ ڪربلا", "imam hussain", "karbala"),
                topicKeywords = listOf("ashura", "karbala", "imam hussain", "sacrifice", "justice", "truth", "marsiya", "integrity", "عاشورہ", "کربلا", "امام حسین", "قربانی", "حق و باطل", "مرثیہ", "عاشورو", "ڪربلا", "امام حسين", "قرباني"),
                subjects = listOf("Islamiat", "Ethics", "Urdu", "Sindhi", "History")
            )
        )

        // Returns the mutable list itself, without copying it. That object is what the lazy
        // `allObservances` caches and hands to every reader.
        return kb
    }
}
