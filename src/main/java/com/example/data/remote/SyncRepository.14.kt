package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

class SyncRepository {

    suspend fun syncSoftwareBranding(): Result<Unit> = withContext(Dispatchers.IO) {
        // Only rows with Active = "TRUE" are fetched, and the local table is cleared before they
        // are inserted, so after a sync it holds just those rows.
        AtomicRoomSynchronizer.execute(
            "Software_Branding",
            getDatabase(),
            { executeGasAction("GET", "Software_Branding", "Active", "TRUE") },
            { sbRes ->
                @Suppress("UNCHECKED_CAST")
                val sbData = sbRes as List<Map<String, Any>>
                sbData.map { m ->
                    com.example.data.SoftwareBranding(
                        serialNo = (m["Serial_No"] ?: "").toString().toDoubleOrNull()?.toInt() ?: 0,
                        sectionTitle = (m["Section_Title"] ?: "").toString(),
                        logoName = (m["Logo_Name"] ?: "").toString(),
                        logoImageUrl = (m["Logo_Image_URL"] ?: "").toString(),
                        softwareName = (m["Software_Name"] ?: "").toString(),
                        tagline = (m["Tagline"] ?: "").toString(),
                        active = (m["Active"] ?: "").toString()
                    )
                }
            },
            { _ -> getSoftwareBrandingDao().deleteAll() },
            { softwareBrandings -> getSoftwareBrandingDao().insertSoftwareBrandings(softwareBrandings) }
        ).map { }
    }

    fun getLocalSoftwareBrandingFlow(): Flow<List<com.example.data.SoftwareBranding>> {
        return getSoftwareBrandingDao().getActiveSoftwareBranding()
    }

    fun getAllLocalSoftwareBrandingFlow(): Flow<List<com.example.data.SoftwareBranding>> {
        return getSoftwareBrandingDao().getAllSoftwareBranding()
    }

    suspend fun getLocalSoftwareBranding(): List<com.example.data.SoftwareBranding> {
        return getSoftwareBrandingDao().getAllSoftwareBrandingSync()
    }

    suspend fun saveSoftwareBranding(item: com.example.data.SoftwareBranding): Result<Unit> {
        return withContext(Dispatchers.IO) {
            val payload = JSONObject().apply {
                put("Serial_No", item.serialNo)
                put("Section_Title", item.sectionTitle)
                put("Logo_Name", item.logoName)
                put("Logo_Image_URL", item.logoImageUrl)
                put("Software_Name", item.softwareName)
                put("Tagline", item.tagline)
                put("Active", item.active)
            }
            val action = "EDIT"
            executeGasAction(action, "Software_Branding", "Serial_No", item.serialNo.toString(), payload)
            getSoftwareBrandingDao().insertSoftwareBranding(item)
            // The returned Result comes from this resync, not from the EDIT call. The row inserted
            // just above is replaced by whatever the remote copy holds.
            syncSoftwareBranding()
        }
    }

    suspend fun deleteSoftwareBranding(serialNo: Int): Result<Unit> {
        return withContext(Dispatchers.IO) {
            executeGasAction("DELETE", "Software_Branding", "Serial_No", serialNo.toString())
            getSoftwareBrandingDao().deleteSoftwareBrandingById(serialNo)
            // As with saving, the Result reflects the resync rather than the DELETE call.
            syncSoftwareBranding()
        }
    }

    suspend fun syncAll(
        onProgress: ((Float, String) -> Unit)? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // The qualified this passes the repository, not the withContext coroutine scope.
        com.example.data.DailySyncManager.syncAllWork(onProgress, this@SyncRepository)
    }
}
