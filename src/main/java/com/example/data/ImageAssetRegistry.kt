/*
 * Stateless facade that splits image lookups between two delegates. Member and review-committee
 * images go to LocalAssetRegistry, while subject, officer, onboarding, logo and app-icon images go
 * to LocalImageResolver. initialize sets up the registry, then the resolver, and getAllMappings
 * copies the registry's assets into ImageMapping values.
 */
package com.example.data

import android.content.Context

/**
 * Delegates image resolution to LocalImageResolver and LocalAssetRegistry.
 */
object ImageAssetRegistry {

    fun initialize(context: Context) {
        LocalAssetRegistry.initialize(context)
        LocalImageResolver.initialize(context)
    }

    fun resolveSubjectImage(context: Context?, className: String?, subjectName: String?, rawUri: String? = null): String {
        return LocalImageResolver.resolveSubjectImage(context, className, subjectName, rawUri)
    }

    fun resolveMemberImage(context: Context?, memberName: String?, givenPathOrUri: String? = null, assetType: AssetType = AssetType.ACADEMIC_RESOURCE_TEAM): String {
        return LocalAssetRegistry.resolveMemberImage(context, memberName, givenPathOrUri, assetType)
    }

    fun resolveDeoImage(context: Context?, officerName: String?, rawPath: String? = null): String {
        return LocalImageResolver.resolveDeoImage(context, officerName, rawPath)
    }

    fun resolveReviewCommitteeImage(context: Context?, memberName: String?, rawPath: String? = null): String {
        // Same registry lookup as resolveMemberImage, but with REVIEW_COMMITTEE in place of the
        // ACADEMIC_RESOURCE_TEAM default.
        return LocalAssetRegistry.resolveMemberImage(context, memberName, rawPath, AssetType.REVIEW_COMMITTEE)
    }

    fun resolveOnboardingImage(context: Context?, pageOrFileName: String): String {
        return LocalImageResolver.resolveOnboardingImage(context, pageOrFileName)
    }

    fun resolveLogoImage(context: Context?, logoName: String): String {
        return LocalImageResolver.resolveLogoImage(context, logoName)
    }

    fun resolveAppIconImage(context: Context?): String {
        return LocalImageResolver.resolveAppIconImage(context)
    }

    fun getAllMappings(): List<ImageMapping> {
        // Copies each asset field by field, with entityName becoming name and assetPath becoming
        // localAssetPath.
        return LocalAssetRegistry.getAllAssets().map { 
            ImageMapping(it.assetType, it.entityName, it.className, it.subjectName, it.fileName, it.assetPath, it.fullAssetUri) 
        }
    }

    /**
     * Unlike the resolve methods, this takes a non-null Context, and it returns whatever report
     * the registry builds.
     */
    fun generateVerificationReport(context: Context): VerificationReport {
        return LocalAssetRegistry.verifyAssets(context)
    }
}
