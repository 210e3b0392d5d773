/*
 * Checks form input strings before a record is accepted, returning Result.failure with a
 * user-facing message or Result.success(Unit). Each validator tests its fields in parameter order
 * and returns at the first failure, so callers see only one message at a time. Whitespace-only
 * input counts as blank.
 */
package com.example.util

object SchemaValidator {

    fun validateOnboarding(
        columnA: String,
        pageNo: String,
        officialName: String,
        designation: String,
        message: String
    ): Result<Unit> {
        if (columnA.isBlank()) return Result.failure(Exception("Column A (Identifier) is a mandatory field."))
        // The numeric check does not trim, so " 12" fails toIntOrNull, as does a number beyond Int
        // range such as "3000000000".
        if (pageNo.isBlank() || pageNo.toIntOrNull() == null) return Result.failure(Exception("Page No is mandatory and must be a number."))
        if (officialName.isBlank()) return Result.failure(Exception("Official Name is a mandatory field."))
        if (designation.isBlank()) return Result.failure(Exception("Designation is a mandatory field."))
        if (message.isBlank()) return Result.failure(Exception("Message is a mandatory field."))
        return Result.success(Unit)
    }

    fun validateSubjectExpert(
        serialNo: String,
        name: String,
        subject: String
    ): Result<Unit> {
        // Same rule as Page No, so "-5" passes because toIntOrNull accepts a leading minus sign.
        if (serialNo.isBlank() || serialNo.toIntOrNull() == null) return Result.failure(Exception("Serial No (ID) is a mandatory field and must be a number."))
        if (name.isBlank()) return Result.failure(Exception("Name is a mandatory field."))
        if (subject.isBlank()) return Result.failure(Exception("Subject is a mandatory field."))
        return Result.success(Unit)
    }

    fun validateLevelIncharge(
        serialNo: String,
        name: String,
        level: String
    ): Result<Unit> {
        if (serialNo.isBlank() || serialNo.toIntOrNull() == null) return Result.failure(Exception("Serial No (ID) is a mandatory field and must be a number."))
        if (name.isBlank()) return Result.failure(Exception("Name is a mandatory field."))
        if (level.isBlank()) return Result.failure(Exception("Level is a mandatory field."))
        return Result.success(Unit)
    }
}
