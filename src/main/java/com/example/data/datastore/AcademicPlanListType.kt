/*
 * Gson type token for List<AcademicData>, used to deserialize cached academic plan JSON.
 */
package com.example.data.datastore

import com.example.data.AcademicData
import com.google.gson.reflect.TypeToken

private class AcademicPlanListType : TypeToken<List<AcademicData>>()
