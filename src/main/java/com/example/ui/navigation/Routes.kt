/*
 * Defines the navigation route patterns, with {placeholder} arguments, and builder functions that
 * fill those placeholders with URI-encoded values so each built string fits its pattern.
 */
package com.example.ui.navigation

import android.net.Uri

object Routes {
    const val LOGIN = "login"
    const val HOME = "home"
    const val SUBJECTS = "subjects/{className}"
    const val MONTHS = "months/{className}/{subjectName}"
    const val FAVORITES = "favorites"
    const val SETTINGS = "settings"
    const val ABOUT = "about"
    const val ADMIN_LOGIN = "admin_login"
    const val ADMIN_DASHBOARD = "admin_dashboard"
    const val ONBOARDING_1 = "onboarding_1"
    const val ONBOARDING_2 = "onboarding_2"
    const val ONBOARDING_3 = "onboarding_3"
    const val SEARCH = "search"
    const val RESOURCE_TEAM = "resource_team"
    const val MONTH_DETAILS = "month_details/{id}"
    /**
     * The subject is a path segment and className is an optional query argument, which
     * subjectResourceTeamRoute leaves off when it is null or blank.
     */
    const val SUBJECT_RESOURCE_TEAM = "subject_resource_team/{subject}?className={className}"
    /**
     * Encoding stops a name with a slash from splitting into extra path segments: "A/B" becomes
     * "A%2FB".
     */
    fun subjectsRoute(className: String) = "subjects/${Uri.encode(className)}"
    fun monthsRoute(className: String, subjectName: String) = "months/${Uri.encode(className)}/${Uri.encode(subjectName)}"
    fun monthDetailsRoute(id: Int) = "month_details/$id"
    fun subjectResourceTeamRoute(subject: String, className: String? = null) =
        if (className.isNullOrBlank()) "subject_resource_team/${Uri.encode(subject)}"
        else "subject_resource_team/${Uri.encode(subject)}?className=${Uri.encode(className)}"
}
