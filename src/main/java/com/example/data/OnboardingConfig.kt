/*
 * Holds the text and image URLs for the onboarding pages as one immutable value: a message block
 * for page one and two for page two, each with an image URL, a preview URL, a name, a message and
 * a designation block, then the badge, title and subtitle strings for the focal-person and
 * page-three sections.
 */
package com.example.data

/**
 * Every property is a val with a default, so OnboardingConfig() builds a complete instance with no
 * arguments. The generated copy lets a caller replace only the fields it has; for example,
 * copy(page1Header = "WELCOME") keeps every other default.
 */
data class OnboardingConfig(
    val page1Header: String = "MESSAGE",
    val directorImageUrl: String = "",
    val directorPreviewUrl: String = "",
    val directorName: String = "",
    val directorMessage: String = "",
    val directorDesignationBlock: String = "",

    val page2Header: String = "MESSAGE",
    val asmaImageUrl: String = "",
    val asmaPreviewUrl: String = "",
    val asmaName: String = "",
    val asmaMessage: String = "",
    val asmaDesignationBlock: String = "",

    val shaziaImageUrl: String = "",
    val shaziaPreviewUrl: String = "",
    val shaziaName: String = "",
    val shaziaMessage: String = "",
    val shaziaDesignationBlock: String = "",

    // Focal Persons
    val focalPersonsHeader: String = "District Focal Persons (STEAM)",
    val focalPersonsSubtitle: String = "Coordinating our efforts",

    // Page 3 content: DEOs
    val page3DeoBadge: String = "DISTRICT ADMINISTRATION",
    val page3DeoTitle: String = "District Education Officers",
    val page3DeoSubtitle: String = "Hyderabad Region",

    // Page 3 content: Review Committee
    val page3ReviewBadge: String = "REGIONAL REVIEW COMMITTEE",
    val page3ReviewTitle: String = "External Review Committee Members",
    val page3ReviewSubtitle: String = "Ensuring quality and standards",

    // Page 3 content: Level Incharges
    val page3InchargeBadge: String = "Internal Review Committee",
    val page3InchargeTitle: String = "Level Incharges",
    val page3InchargeSubtitle: String = "Academic level coordination",

    // Page 3 content: Subject Experts
    val page3ExpertBadge: String = "Internal Review Committee",
    val page3ExpertTitle: String = "Subject Incharges",
    val page3ExpertSubtitle: String = "Curriculum development"
)
