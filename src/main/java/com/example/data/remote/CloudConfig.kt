/*
 * Gathers remote collection names and storage folder paths into one object so callers share the
 * same strings instead of retyping them. Collections holds plain names. Storage holds folder
 * prefixes, each ending in a slash. ALLOWED_IMAGE_EXTENSIONS lists lowercase entries with no dot,
 * so a file's extension must be lowercased and stripped of its dot before it is compared.
 */
package com.example.data.remote

/**
 * Centralized collection names and storage paths.
 */
object CloudConfig {
    // Supported image file extensions
    val ALLOWED_IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png")
    // Collection Names
    object Collections {
        const val SUBJECT_IMAGES = "subject_images"
        const val CLASSES_SUBJECTS = "classes_subjects"
        const val ACADEMIC_PLAN = "academic_plan"
        const val MONTH_ORDERS = "month_orders"
        const val DISTRICT_EDUCATION_OFFICERS = "district_education_officers"
        const val DISTRICT_FOCAL_PERSONS = "district_focal_persons"
        const val SUBJECT_EXPERTS = "subject_experts"
        const val REVIEW_COMMITTEE = "review_committee"
        const val LEVEL_INCHARGES = "level_incharges"
        const val RESOURCE_TEAM = "resource_team"
        const val SPECIAL_THANKS = "special_thanks"
        const val CALENDAR_EVENTS = "calendar_events"
        
        const val ONBOARDING_DATA = "onboarding_data"
        const val WELCOME_SCREEN_DATA = "welcome_screen_data"
        const val HOME_SCREEN_DATA = "home_screen_data"
        const val THEME_CONFIG = "theme_config"
        const val LOGO_CONFIG = "logo_config"
        // Unlike its neighbours, this value uses capitals, so it cannot be produced by lowercasing
        // the constant name.
        const val LEVEL_WISE_SUBJECT_ORDER = "Level_Wise_Subject_Order"
    }

    // Storage Folder Paths
    object Storage {
        /**
         * Every Storage path ends in "/", so appending a file name such as "a.png" gives
         * "subject_images/a.png" with no extra separator.
         */
        const val SUBJECT_IMAGES = "subject_images/"
        const val ACADEMIC_PLAN = "academic_plan/"
        const val DISTRICT_EDUCATION_OFFICERS = "district_education_officers/"
        const val DISTRICT_FOCAL_PERSONS = "district_focal_persons/"
        const val REVIEW_COMMITTEE = "review_committee/"
        const val RESOURCE_TEAM = "resource_team/"
        const val SPECIAL_THANKS = "special_thanks/"
        const val ONBOARDING = "onboarding/"
        const val LOGOS = "logos/"
    }
}
