/*
 * Makes the same PdfHelper.generateAndShareMonthlyPdf call as shareMonthlyPdf, reaching the helper
 * by its fully qualified name instead of an import.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.AcademicData

internal suspend fun shareMonthlyPdfSecond(context: Context, data: AcademicData) {
    com.example.util.PdfHelper.generateAndShareMonthlyPdf(context, data)
}
