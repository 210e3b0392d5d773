/*
 * Suspends while passing the context and academic data straight to
 * PdfHelper.generateAndShareMonthlyPdf, adding no logic of its own.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.AcademicData
import com.example.util.PdfHelper

internal suspend fun shareMonthlyPdf(context: Context, data: AcademicData) {
    PdfHelper.generateAndShareMonthlyPdf(context, data)
}
