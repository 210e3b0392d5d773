/*
 * Defines Room migrations that upgrade the local SQLite schema between versions 30 and 41, each a
 * Migration whose migrate runs DDL on the open database. Four steps share
 * ensureDeoAndReviewCommitteeTables. IF NOT EXISTS or a caught exception makes each statement a
 * no-op where its object already exists. ALL_MIGRATIONS collects them so Room can chain them by
 * version.
 */
package com.example.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * SQLite / Room migrations.
 */
object DatabaseMigrationStrategy {

    /**
     * Keyed by className, so each class holds at most one monthOrder text.
     */
    val MIGRATION_30_31 = object : Migration(30, 31) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `class_month_order` (`className` TEXT NOT NULL, `monthOrder` TEXT NOT NULL, PRIMARY KEY(`className`))"
            )
        }
    }

    /**
     * Steps 31→32 through 34→35 call the same helper; upgrading from 31 to 35 runs it four times,
     * the first call creating the tables and indexes and the other three doing nothing.
     */
    val MIGRATION_31_32 = object : Migration(31, 32) {
        override fun migrate(db: SupportSQLiteDatabase) {
            ensureDeoAndReviewCommitteeTables(db)
        }
    }

    val MIGRATION_32_33 = object : Migration(32, 33) {
        override fun migrate(db: SupportSQLiteDatabase) {
            ensureDeoAndReviewCommitteeTables(db)
        }
    }

    val MIGRATION_33_34 = object : Migration(33, 34) {
        override fun migrate(db: SupportSQLiteDatabase) {
            ensureDeoAndReviewCommitteeTables(db)
        }
    }

    val MIGRATION_34_35 = object : Migration(34, 35) {
        override fun migrate(db: SupportSQLiteDatabase) {
            ensureDeoAndReviewCommitteeTables(db)
        }
    }

    /**
     * Keyed by levelName, with a startMonth column next to monthOrder.
     */
    val MIGRATION_35_36 = object : Migration(35, 36) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `level_month_order` (`levelName` TEXT NOT NULL, `startMonth` TEXT NOT NULL, `monthOrder` TEXT NOT NULL, PRIMARY KEY(`levelName`))"
            )
        }
    }

    /**
     * With these defaults a row can be inserted giving only serialNo, and active then becomes 1.
     */
    val MIGRATION_38_39 = object : Migration(38, 39) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `software_branding` (
                    `serialNo` INTEGER NOT NULL,
                    `sectionTitle` TEXT NOT NULL DEFAULT 'Software & Branding',
                    `logoName` TEXT NOT NULL DEFAULT '',
                    `logoImageUrl` TEXT NOT NULL DEFAULT '',
                    `softwareName` TEXT NOT NULL DEFAULT '',
                    `tagline` TEXT NOT NULL DEFAULT '',
                    `active` INTEGER NOT NULL DEFAULT 1,
                    PRIMARY KEY(`serialNo`)
                )
                """.trimIndent()
            )
        }
    }

    val MIGRATION_40_41 = object : Migration(40, 41) {
        override fun migrate(db: SupportSQLiteDatabase) {
            try {
                // SQLite needs a default when adding a NOT NULL column so that existing rows get a
                // value, here an empty iconKey.
                db.execSQL(
                    "ALTER TABLE `subject_order_config` ADD COLUMN `iconKey` TEXT NOT NULL DEFAULT ''"
                )
            } catch (_: Exception) {
                // Failures are ignored, e.g. when the column already exists.
            }
        }
    }

    /** Creates the DEO and review committee tables and their indexes if they are missing. */
    fun ensureDeoAndReviewCommitteeTables(db: SupportSQLiteDatabase) {
        // Both tables give photoUrl an empty default so rows without a photo still satisfy NOT
        // NULL.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `district_education_officers` (
                `id` INTEGER NOT NULL,
                `name` TEXT NOT NULL,
                `designation` TEXT NOT NULL,
                `district` TEXT NOT NULL,
                `photoUrl` TEXT NOT NULL DEFAULT '',
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_district_education_officers_district` ON `district_education_officers` (`district`)"
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `review_committee_members` (
                `id` INTEGER NOT NULL,
                `name` TEXT NOT NULL,
                `designation` TEXT NOT NULL,
                `placeOfPosting` TEXT NOT NULL,
                `district` TEXT NOT NULL,
                `photoUrl` TEXT NOT NULL DEFAULT '',
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_review_committee_members_district` ON `review_committee_members` (`district`)"
        )
        // Only review_committee_members also gets an index on name.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_review_committee_members_name` ON `review_committee_members` (`name`)"
        )
    }

    /**
     * Room picks from these by start and end version to reach the current version; a Migration
     * left out of this array never runs.
     */
    val ALL_MIGRATIONS: Array<Migration> = arrayOf(
        MIGRATION_30_31,
        MIGRATION_31_32,
        MIGRATION_32_33,
        MIGRATION_33_34,
        MIGRATION_34_35,
        MIGRATION_35_36,
        MIGRATION_38_39,
        MIGRATION_40_41
    )

}
