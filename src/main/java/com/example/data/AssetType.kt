/*
 * Fixed set of categories that AssetMetadata.assetType takes its value from.
 */
package com.example.data

enum class AssetType {
    SUBJECT,
    ACADEMIC_RESOURCE_TEAM,
    REVIEW_COMMITTEE,
    DISTRICT_OFFICER,
    DISTRICT_FOCAL_PERSON,
    LEVEL_INCHARGE,
    SUBJECT_EXPERT,
    ONBOARDING,
    LOGO,
    APP_ICON,
    SPLASH,
    OTHER
}
