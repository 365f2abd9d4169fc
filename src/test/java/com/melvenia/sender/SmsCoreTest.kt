/*
 * Checks SmsCore.analyze at the part-size limits of both encodings, and checks
 * SmsCore.parseNumbers on a mixed list.
 */
package com.melvenia.sender

import org.junit.Assert.assertEquals
import org.junit.Test

class SmsCoreTest {

    @Test
    fun analyzeCountsPartsAtTheBoundariesAndParseNumbersCleansTheList() {
        assertEquals(SmsCore.Analysis(0, "GSM-7", 160, 0), SmsCore.analyze(""))
        assertEquals(SmsCore.Analysis(160, "GSM-7", 160, 1), SmsCore.analyze("a".repeat(160)))
        // One character past a single part drops the part size: 161 GSM-7 characters at 153 per
        // part make 2 parts, and 71 Unicode characters at 67 per part make 2.
        assertEquals(SmsCore.Analysis(161, "GSM-7", 153, 2), SmsCore.analyze("a".repeat(161)))
        assertEquals(SmsCore.Analysis(70, "Unicode", 70, 1), SmsCore.analyze("م".repeat(70)))
        assertEquals(SmsCore.Analysis(71, "Unicode", 67, 2), SmsCore.analyze("م".repeat(71)))

        // Dashes are stripped, so 555-123-4567 becomes 5551234567; 12345 and the repeated
        // 0555123456 are dropped, and the order of first appearance is kept.
        assertEquals(
            listOf("0555123456", "+905551234567", "5551234567", "0555000111", "0555222333", "0555444555"),
            SmsCore.parseNumbers("0555123456\r\n+905551234567,555-123-4567;0555000111\t0555222333 0555444555\n12345 0555123456")
        )
    }
}
