/*
 * Gson type token for List<CalendarEvent>, used to deserialize cached calendar event JSON.
 */
package com.example.data.datastore

import com.example.data.CalendarEvent
import com.google.gson.reflect.TypeToken

private class CalendarEventListType : TypeToken<List<CalendarEvent>>()
