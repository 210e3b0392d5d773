/*
 * Top-level delegate, so Java callers reach getClassSubtitle as AcademicUtilsKt.getClassSubtitle.
 */
@file:JvmName("AcademicUtilsKt")

package com.example.util

fun getClassSubtitle(className: String): String = AcademicUtils.getClassSubtitle(className)
