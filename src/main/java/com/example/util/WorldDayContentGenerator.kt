/*
 * Turns a class's monthly plan and a list of candidate calendar observances into ranked academic
 * matches through the Gemini generateContent REST endpoint. generateObservanceMatches is the entry
 * point: it checks the key, the network and the candidate list, then resolves the output language
 * once. It builds the prompt with buildTextGenerationPrompt, posts it through the shared OkHttp
 * client, and passes the first text part of the reply to parseGenerationResponse. That one
 * language string goes into the prompt, into every match and into the localized category and date
 * lookups, so the model's text and the app's labels agree. Network, HTTP and parse failures all
 * come back as null, while parsing keeps only HIGH or MEDIUM items with priority 1 to 4 and one
 * match per observance id.
 */
package com.example.util

import android.content.Context
import android.util.Log

import com.example.data.AcademicConnectionMatch
import com.example.data.MasterCalendarObservance

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Submits the established academic curriculum contexts alongside the chronological list of World Days
 * for the calendar month in focus to Google's Gemini API for intelligent editorial evaluation and localization.
 */
object WorldDayContentGenerator {

    private const val TAG = "WorldDayContentGen"
    private const val MODEL_NAME = "gemini-3.5-flash"

    /**
     * Built on first access and then reused for every request; once connected, the model has up to
     * 60 seconds to start returning data.
     */
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Resolves the required output language for the given subject context.
     */
    fun resolveRequiredLanguage(
        subjectName: String,
        unit: String = "",
        slos: String = "",
        activities: String = ""
    ): String = WorldDayLanguageService.resolveLanguage(subjectName, unit, slos, activities)

    /**
     * Builds the refined curriculum evaluation prompt for Gemini.
     */
    fun buildTextGenerationPrompt(
        className: String,
        subjectName: String,
        month: String,
        unit: String,
        slos: String,
        activities: String,
        candidateObservances: List<MasterCalendarObservance>,
        resolvedLanguage: String = resolveRequiredLanguage(subjectName, unit, slos, activities)
    ): String {
        // Each candidate's "id" is the value the model is told to echo back as observanceId, and
        // parseGenerationResponse looks observances up by that same id, so the two names must stay
        // in step.
        val candidatesArray = JSONArray()
        candidateObservances.forEach { obs ->
            val obj = JSONObject()
            obj.put("id", obs.id)
            obj.put("dayObservance", obs.dayObservance)
            obj.put("date", obs.date)
            obj.put("category", obs.category)
            obj.put("significance", obs.academicSignificance)
            obj.put("activities", obs.suggestedSchoolActivities)
            candidatesArray.put(obj)
        }
        
        // The resolvedLanguage default repeats the resolution done in generateObservanceMatches,
        // which passes its own value explicitly so the prompt and the parser use the same string.
        val languageSpecificInstructions = WorldDayLanguageService.getPromptInstructions(resolvedLanguage)

        // The priority numbers and labels in this prompt match the when table in
        // parseGenerationResponse; the parser rebuilds the label from the number and does not read
        // any label text from the model.
        return """
            You are an expert AI curriculum and educational analyst for Sindh & Pakistan schools.
            Analyze the following complete monthly academic plan context:
            - Class: $className
            - Subject: $subjectName
            - Month: $month
            - Unit: $unit
            - Student Learning Outcomes (SLOs): $slos
            - Planned Learning Activities: $activities

            Candidate Calendar Observance Days for $month:
            ${candidatesArray.toString(2)}

            TASK:
            Evaluate each candidate observance against the academic plan.
            
            RELEVANCE & WEIGHTING RULES:
            1. Highest relevance weight: Activities (if explicitly mentioned in Activities -> Priority 1, label: "Curricular Activity Link").
            2. Second weight: Units (if explicitly mentioned or connected to Unit -> Priority 2, label: "Unit Thematic Link").
            3. Third weight: SLOs (if explicitly mentioned or connected to SLOs -> Priority 3, label: "Direct SLO Connection").
            4. Fourth weight: Subject (if strong subject domain connection -> Priority 4, label: "Subject Domain Connection").
            
            CRITICAL SUBJECT-LANGUAGE DETERMINATION:
            The language of ALL World Day explanatory content is strictly determined by the CURRENT SUBJECT ($subjectName).
            Resolved Target Language: $resolvedLanguage

            $languageSpecificInstructions
            
            CONFIDENCE EVALUATION:
            - "HIGH": Direct, explicit, or strongly aligned academic connection.
            - "MEDIUM": Meaningful academic connection where the day's theme enriches the lesson content.
            - "LOW": Weak or spurious overlap. DO NOT INCLUDE "LOW" items.

            OUTPUT REQUIREMENT:
            Return ONLY a JSON array of objects representing matched observances with HIGH or MEDIUM confidence. If no observance has a meaningful connection, return an empty array [].

            JSON Object Format:
            [
              {
                "observanceId": 1,
                "priority": 1,
                "confidence": "HIGH",
                "localizedTitle": "Observance title strictly in $resolvedLanguage",
                "detectedLanguage": "$resolvedLanguage",
                "importance": "Short summary of why this day matters academically strictly in $resolvedLanguage",
                "curricularConnection": "1-2 sentence explanation connecting the day to the specific SLO/Unit/Activity strictly in $resolvedLanguage",
                "suggestedActivity": "Age-appropriate school activity adapted for $className $subjectName strictly in $resolvedLanguage"
              }
            ]
        """.trimIndent()
    }

    /**
     * Queries Gemini API to generate matched observances with rich academic content.
     * Returns null on API errors, missing keys, no network, or no candidates.
     */
    suspend fun generateObservanceMatches(
        context: Context,
        className: String,
        subjectName: String,
        month: String,
        unit: String,
        slos: String,
        activities: String,
        candidateObservances: List<MasterCalendarObservance>
    ): List<AcademicConnectionMatch>? = withContext(Dispatchers.IO) {
        // Returns null before any request is built when there is no usable key, no network, or
        // nothing to evaluate; this runs on the IO dispatcher like the rest of the body.
        if (!GeminiSemanticMatcher.hasValidApiKey() || 
            !GeminiSemanticMatcher.isNetworkAvailable(context) || 
            candidateObservances.isEmpty()) {
            return@withContext null
        }

        // Resolved once so the same language reaches both the prompt and every parsed match.
        val resolvedLanguage = resolveRequiredLanguage(subjectName, unit, slos, activities)

        try {
            val apiKey = GeminiSemanticMatcher.apiKey
            // A "gemini.endpoint" system property, when set, replaces the default URL; the API key
            // is always appended as the key query parameter.
            val endpoint = System.getProperty("gemini.endpoint") ?: "https://generativelanguage.googleapis.com/v1beta/models/$MODEL_NAME:generateContent"
            val url = "$endpoint?key=$apiKey"

            val promptText = buildTextGenerationPrompt(
                className, subjectName, month, unit, slos, activities, candidateObservances, resolvedLanguage
            )

            // Build request payload
            val requestJson = JSONObject()
            
            // Produces the body shape contents[0].parts[0].text holding the whole prompt as a
            // single user turn.
            val contentsArray = JSONArray()
            val contentObj = JSONObject()
            
            val partsArray = JSONArray()
            val partObj = JSONObject()
            partObj.put("text", promptText)
            partsArray.put(partObj)
            
            contentObj.put("parts", partsArray)
            contentsArray.put(contentObj)
            requestJson.put("contents", contentsArray)

            val generationConfig = JSONObject()
            // Asks the model for a JSON reply and sets a low temperature of 0.2, so the text can
            // go straight to JSONArray parsing.
            generationConfig.put("responseMimeType", "application/json")
            generationConfig.put("temperature", 0.2)
            requestJson.put("generationConfig", generationConfig)

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val requestBody = requestJson.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

            // execute() blocks this thread, which is acceptable here because the call runs inside
            // withContext(Dispatchers.IO).
            val response = httpClient.newCall(request).execute()
            // Any non-2xx status is logged with code and message, and the response is closed
            // before null is returned.
            if (!response.isSuccessful) {
                Log.w(TAG, "Gemini API HTTP Error ${response.code}: ${response.message}")
                response.close()
                return@withContext null
            }

            // OkHttp's string() reads the whole body and closes it; a missing body gives null.
            val responseBodyString = response.body?.string() ?: return@withContext null
            val jsonResponse = JSONObject(responseBodyString)
            
            // Extract the candidate
            val candidates = jsonResponse.optJSONArray("candidates")
            if (candidates == null || candidates.length() == 0) {
                return@withContext null
            }

            // Only the first candidate and its first part are read; any further candidates or
            // parts are ignored.
            val firstCand = candidates.getJSONObject(0)
            val content = firstCand.optJSONObject("content") ?: return@withContext null
            val parts = content.optJSONArray("parts") ?: return@withContext null
            if (parts.length() == 0) return@withContext null

            val textResult = parts.getJSONObject(0).optString("text", "")
            if (textResult.isBlank()) return@withContext null

            // Becomes the function's result; an empty JSON array gives an empty list, not null, so
            // "no relevant day" stays distinct from a failed call.
            parseGenerationResponse(textResult, candidateObservances, resolvedLanguage)
            
        } catch (e: Exception) {
            // Catches any exception, including IO errors and JSONException thrown inside
            // parseGenerationResponse, logs only its message and returns null.
            Log.e(TAG, "Gemini generation failed: ${e.message}")
            null
        }
    }

    /**
     * Has no try block of its own, so text that is not a JSON array of objects throws
     * JSONException to the caller; generateObservanceMatches turns that into null.
     */
    fun parseGenerationResponse(
        jsonText: String,
        candidateObservances: List<MasterCalendarObservance>,
        resolvedLanguage: String
    ): List<AcademicConnectionMatch> {
        val resultArray = JSONArray(jsonText.trim())
        val matches = mutableListOf<AcademicConnectionMatch>()
        
        // If two candidates share an id, associateBy keeps the last one.
        val obsMap = candidateObservances.associateBy { it.id }

        for (i in 0 until resultArray.length()) {
            val item = resultArray.getJSONObject(i)
            // A missing observanceId reads as -1; items whose id matches no candidate are skipped
            // without error.
            val obsId = item.optInt("observanceId", -1)
            val obs = obsMap[obsId] ?: continue
            
            // Defaults to LOW when absent and is uppercased, so "medium" from the model still
            // counts as MEDIUM.
            val confidence = item.optString("confidence", "LOW").uppercase()
            // A missing priority defaults to 5, which fails the 1..4 check below, so such items
            // are dropped even at HIGH confidence.
            val priority = item.optInt("priority", 5)
            
            // Only keep high and medium confidence matches
            if (confidence == "HIGH" || confidence == "MEDIUM") {
                if (priority !in 1..4) continue
                
                val priorityLabel = when(priority) {
                    1 -> "Curricular Activity Link"
                    2 -> "Unit Thematic Link"
                    3 -> "Direct SLO Connection"
                    4 -> "Subject Domain Connection"
                    else -> "Educational Link"
                }

                // Each text field falls back to the observance's own stored text when the model
                // leaves that key out.
                val importance = item.optString("importance", obs.academicSignificance)
                val currConn = item.optString("curricularConnection", obs.curricularLink)
                val suggestedAct = item.optString("suggestedActivity", obs.suggestedSchoolActivities)
                val localizedTitle = item.optString("localizedTitle", obs.dayObservance)
                
                // After the loop, matches are grouped by observance id and only the lowest
                // priority number per id is kept; for example, entries for id 7 with priorities 3
                // and 1 collapse to the priority-1 one, and on a tie minByOrNull keeps the first
                // one found.
                matches.add(
                    com.example.data.AcademicConnectionMatch(
                        observance = obs,
                        priority = priority,
                        priorityLabel = priorityLabel,
                        importance = importance,
                        curricularConnection = currConn,
                        suggestedActivity = suggestedAct,
                        confidence = confidence,
                        isAiSuggested = true,
                        detectedLanguage = resolvedLanguage,
                        localizedTitle = localizedTitle,
                        localizedCategory = WorldDayLocalizationProvider.getLocalizedCategory(obs.category, resolvedLanguage),
                        localizedDate = WorldDayLocalizationProvider.getLocalizedDate(obs.date, resolvedLanguage),
                        resolvedWorldDayLanguage = resolvedLanguage
                    )
                )
            }
        }
        
        // Keep one match per observance, the one with the lowest priority number
        return matches.groupBy { it.observance.id }.map { entry ->
            entry.value.minByOrNull { it.priority }!!
        }
    }
}
