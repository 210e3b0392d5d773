/*
 * PersonnelCache keeps an onboarding config and five personnel lists, each in its own
 * MutableStateFlow and persisted as a JSON file in the app's internal files directory. Every
 * section has the same three steps. get…Flow reloads from storage, pushes the result into the
 * flow, then returns it. load… reads the file and falls back to built-in defaults when it is
 * missing or unreadable. save… writes the file, then publishes the new value. District officers
 * and the review committee first try the locally synced records from SyncRepository, and use the
 * file only if none come back.
 */
package com.example.data

import android.content.Context
import com.example.data.remote.SyncRepository
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object PersonnelCache {
    /**
     * The initial values are placeholders: each getter overwrites its flow before returning it, so
     * callers never observe them.
     */
    private val _onboardingConfigFlow = MutableStateFlow(OnboardingConfig())
    private val _focalPersonsFlow = MutableStateFlow<List<DistrictFocalPerson>>(emptyList())
    private val _districtOfficersFlow = MutableStateFlow<List<DistrictEducationOfficer>>(emptyList())
    private val _levelInchargesFlow = MutableStateFlow<List<LevelIncharge>>(emptyList())
    private val _subjectExpertsFlow = MutableStateFlow<List<SubjectExpert>>(emptyList())
    private val _reviewCommitteeFlow = MutableStateFlow<List<DistrictRepresentativeMember>>(emptyList())

    // Onboarding Config
    fun getOnboardingConfigFlow(context: Context): StateFlow<OnboardingConfig> {
        // This reloads from disk on every call, so existing collectors also receive the freshly
        // read value.
        _onboardingConfigFlow.value = loadOnboardingConfig(context)
        return _onboardingConfigFlow
    }

    /**
     * A missing file or any read or parse failure yields OnboardingConfig() defaults, and the file
     * is left as it was.
     */
    fun loadOnboardingConfig(context: Context): OnboardingConfig {
        val file = File(context.filesDir, "onboarding_config.json")
        if (!file.exists()) {
            return OnboardingConfig()
        }
        return try {
            val cfg = Gson().fromJson(file.readText(), OnboardingConfig::class.java)
            // Auto-migrate if page3ExpertTitle is "Subject Experts" or blank
            if (cfg.page3ExpertTitle.equals("Subject Experts", ignoreCase = true) || cfg.page3ExpertTitle.isBlank()) {
                val updated = cfg.copy(page3ExpertTitle = "Subject Incharges")
                try {
                    // Writing the migrated config back means later loads skip this branch.
                    file.writeText(Gson().toJson(updated))
                } catch (e: Exception) {}
                updated
            } else {
                cfg
            }
        } catch (e: Exception) {
            OnboardingConfig()
        }
    }

    fun saveOnboardingConfig(context: Context, data: OnboardingConfig) {
        // Saving applies the same title rule as loading, so the stored file never holds the old or
        // a blank title.
        val sanitized = if (data.page3ExpertTitle.equals("Subject Experts", ignoreCase = true) || data.page3ExpertTitle.isBlank()) {
            data.copy(page3ExpertTitle = "Subject Incharges")
        } else {
            data
        }
        val file = File(context.filesDir, "onboarding_config.json")
        // The file is written before the flow is updated. If writeText throws, the exception
        // reaches the caller and the flow keeps its previous value.
        file.writeText(Gson().toJson(sanitized))
        _onboardingConfigFlow.value = sanitized
    }

    // Focal Persons
    fun getFocalPersonsFlow(context: Context): StateFlow<List<DistrictFocalPerson>> {
        _focalPersonsFlow.value = loadFocalPersons(context)
        return _focalPersonsFlow
    }

    /**
     * A missing or unparsable file gives the built-in defaults. A file containing "[]" parses to
     * an empty list, which is returned as is rather than replaced by defaults.
     */
    fun loadFocalPersons(context: Context): List<DistrictFocalPerson> {
        val file = File(context.filesDir, "focal_persons.json")
        if (!file.exists()) {
            return DefaultDistrictFocalPersons.getDefaultFocalPersons()
        }
        return try {
            val arr = Gson().fromJson(file.readText(), Array<DistrictFocalPerson>::class.java)
            arr.toList()
        } catch (e: Exception) {
            DefaultDistrictFocalPersons.getDefaultFocalPersons()
        }
    }

    fun saveFocalPersons(context: Context, list: List<DistrictFocalPerson>) {
        val file = File(context.filesDir, "focal_persons.json")
        file.writeText(Gson().toJson(list))
        // The flow receives the same list instance that was serialized.
        _focalPersonsFlow.value = list
    }

    // District Officers
    fun getDistrictOfficersFlow(context: Context): StateFlow<List<DistrictEducationOfficer>> {
        _districtOfficersFlow.value = loadDistrictOfficers(context)
        return _districtOfficersFlow
    }

    fun loadDistrictOfficers(context: Context): List<DistrictEducationOfficer> {
        // Prefer the locally synced records when there are any
        try {
            // A new SyncRepository is created on each load. Any exception it throws is swallowed
            // and the code falls through to the JSON file.
            val sqlList = SyncRepository(context).getLocalDistrictEducationOfficers()
            // Only a non-empty synced list takes priority, so an empty or null result does not
            // hide the file data.
            if (!sqlList.isNullOrEmpty()) return sqlList
        } catch (e: Exception) {}

        // Otherwise fall back to the JSON file, then to the defaults
        val file = File(context.filesDir, "district_officers.json")
        if (!file.exists()) {
            return DefaultDistrictEducationOfficers.getOfficers(context)
        }
        return try {
            val arr = Gson().fromJson(file.readText(), Array<DistrictEducationOfficer>::class.java)
            arr.toList()
        } catch (e: Exception) {
            DefaultDistrictEducationOfficers.getOfficers(context)
        }
    }

    /**
     * This writes only the JSON file and not the synced store. While synced records exist, the
     * next getDistrictOfficersFlow call replaces this saved list with them.
     */
    fun saveDistrictOfficers(context: Context, list: List<DistrictEducationOfficer>) {
        // Persist in local JSON file for fallback
        val file = File(context.filesDir, "district_officers.json")
        file.writeText(Gson().toJson(list))
        _districtOfficersFlow.value = list
    }

    // Level Incharges
    fun getLevelInchargesFlow(context: Context): StateFlow<List<LevelIncharge>> {
        _levelInchargesFlow.value = loadLevelIncharges(context)
        return _levelInchargesFlow
    }

    /**
     * Same pattern as focal persons: a missing or malformed file yields DefaultLevelIncharges, and
     * an empty JSON array yields an empty list.
     */
    fun loadLevelIncharges(context: Context): List<LevelIncharge> {
        val file = File(context.filesDir, "level_incharges.json")
        if (!file.exists()) {
            return DefaultLevelIncharges.getIncharges(context)
        }
        return try {
            val arr = Gson().fromJson(file.readText(), Array<LevelIncharge>::class.java)
            arr.toList()
        } catch (e: Exception) {
            DefaultLevelIncharges.getIncharges(context)
        }
    }

    fun saveLevelIncharges(context: Context, list: List<LevelIncharge>) {
        val file = File(context.filesDir, "level_incharges.json")
        file.writeText(Gson().toJson(list))
        _levelInchargesFlow.value = list
    }

    // Subject Experts
    fun getSubjectExpertsFlow(context: Context): StateFlow<List<SubjectExpert>> {
        _subjectExpertsFlow.value = loadSubjectExperts(context)
        return _subjectExpertsFlow
    }

    /**
     * Same pattern, with DefaultSubjectExperts as the fallback.
     */
    fun loadSubjectExperts(context: Context): List<SubjectExpert> {
        val file = File(context.filesDir, "subject_experts.json")
        if (!file.exists()) {
            return DefaultSubjectExperts.getExperts(context)
        }
        return try {
            val arr = Gson().fromJson(file.readText(), Array<SubjectExpert>::class.java)
            arr.toList()
        } catch (e: Exception) {
            DefaultSubjectExperts.getExperts(context)
        }
    }

    fun saveSubjectExperts(context: Context, list: List<SubjectExpert>) {
        val file = File(context.filesDir, "subject_experts.json")
        file.writeText(Gson().toJson(list))
        _subjectExpertsFlow.value = list
    }

    // Review Committee
    fun getReviewCommitteeFlow(context: Context): StateFlow<List<DistrictRepresentativeMember>> {
        _reviewCommitteeFlow.value = loadReviewCommittee(context)
        return _reviewCommitteeFlow
    }

    fun loadReviewCommittee(context: Context): List<DistrictRepresentativeMember> {
        // Prefer the locally synced records when there are any
        try {
            // Same precedence as district officers: non-empty synced records win, and a failure or
            // empty result falls through to the file, then to the defaults.
            val sqlList = SyncRepository(context).getLocalReviewCommitteeMembers()
            if (!sqlList.isNullOrEmpty()) return sqlList
        } catch (e: Exception) {}

        val file = File(context.filesDir, "review_committee.json")
        if (!file.exists()) {
            return DefaultDistrictRepresentativeTeam.getDefaultMembers()
        }
        return try {
            val arr = Gson().fromJson(file.readText(), Array<DistrictRepresentativeMember>::class.java)
            arr.toList()
        } catch (e: Exception) {
            DefaultDistrictRepresentativeTeam.getDefaultMembers()
        }
    }

    /**
     * As with district officers, the saved list is written only to JSON. It is replaced on the
     * next reload whenever synced committee records exist.
     */
    fun saveReviewCommittee(context: Context, list: List<DistrictRepresentativeMember>) {
        val file = File(context.filesDir, "review_committee.json")
        file.writeText(Gson().toJson(list))
        _reviewCommitteeFlow.value = list
    }
}
