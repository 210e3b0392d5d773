/*
 * Room database listing ten entity tables at schema version 8, with one abstract DAO accessor for
 * each data area.
 */
package com.example.data

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * After any change to a listed entity, version must be raised. Otherwise Room fails on an existing
 * database unless a migration or destructive fallback is set up. With exportSchema false, no
 * schema file is written.
 */
@Database(
    entities = [
        AcademicData::class,
        DistrictEducationOfficer::class,
        SubjectExpert::class,
        DistrictRepresentativeMember::class,
        LevelIncharge::class,
        CalendarEvent::class,
        ProcessedCalendarEvent::class,
        FileSyncMetadata::class,
        SoftwareBranding::class,
        ThanksMember::class
    ],
    version = 8,
    exportSchema = false
)
/**
 * Abstract because Room supplies the implementation; instances come from Room's database builder.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun academicDao(): AcademicDao
    abstract fun districtEducationOfficerDao(): DistrictEducationOfficerDao
    abstract fun subjectExpertDao(): SubjectExpertDao
    abstract fun reviewCommitteeDao(): ReviewCommitteeDao
    abstract fun levelInchargeDao(): LevelInchargeDao
    abstract fun calendarEventDao(): CalendarEventDao
    abstract fun processedCalendarEventDao(): ProcessedCalendarEventDao
    abstract fun fileSyncMetadataDao(): FileSyncMetadataDao
    abstract fun softwareBrandingDao(): SoftwareBrandingDao
    abstract fun thanksMemberDao(): ThanksMemberDao
}
