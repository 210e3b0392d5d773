/*
 * Sums up an asset check: totals, per-AssetType counts and missing entries.
 */
package com.example.data

data class VerificationReport(
    val totalRegistered: Int,
    val totalVerifiedLoadable: Int,
    val categoryCounts: Map<AssetType, Int>,
    val missingAssets: List<String>
)
