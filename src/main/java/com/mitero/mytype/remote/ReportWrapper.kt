/*
 * Pairs a report's non-null message text with its ReportType category.
 */
package com.mitero.mytype.remote

data class ReportWrapper(val message: String, val subType: ReportType)
