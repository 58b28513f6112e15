/*
 * Turns Google Mobile Vision text detections into either a vehicle identification number or a
 * licence plate string, and returns an empty string when nothing fits. For a VIN, vinSetup joins
 * every detected word, finds a known prefix, cuts the 17 characters that start there and fixes
 * look-alike letters and digits at fixed positions. For a plate, plateSetup keeps only the two
 * tallest text blocks and tests them in insertion order against the plate patterns. No state is
 * kept between calls, though the pattern array can be changed through regexPlate.
 */
package com.talvivo.sdk.internal

import android.graphics.Rect
import android.util.Log
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock

class WPOcrService {
    /**
     * The patterns are tried in this order by matchPlate. Each is anchored with ^ and $, so it
     * must match the whole cleaned text.
     */
    private val plateRegexes = arrayOf(
        arrayOf("^[A-Z]{2}[0-9]{3}[A-Z]{2}$", "7"),
        arrayOf("^[0-9]{1}[A-Z]{3}[0-9]{3}$", "7")
    )

    /**
     * Returns the same array object, not a copy, so changes made through it alter what matchPlate
     * accepts.
     */
    val regexPlate: Array<Array<String>>
        get() = plateRegexes

    /**
     * Element values are appended with no separator, so words from separate lines run together,
     * and the VIN is then searched for anywhere in the joined text.
     */
    fun vinSetup(detections: Detector.Detections<TextBlock>): String {
        val texts = detections.detectedItems
        val builder = StringBuilder()

        for (i in 0 until texts.size()) {
            val textBlock = texts.valueAt(i)
            for (line in textBlock.components) {
                for (element in line.components) {
                    builder.append(element.value)
                }
            }
        }

        val vinPrefixes = arrayOf("VF1", "UU1", "VFA")
        return matchVinPrefix(builder.toString(), vinPrefixes) ?: ""
    }

    /**
     * Each step returns null on failure, and vinSetup turns that into an empty string.
     */
    private fun matchVinPrefix(text: String, prefixes: Array<String>): String? {
        val prefix = findContaining(text, prefixes) ?: return null
        val vinAfterPrefix = findVinAfter(text, prefix) ?: return null
        return normalizeVin(vinAfterPrefix)
    }

    fun plateSetup(detections: Detector.Detections<TextBlock>): String {
        val items = detections.detectedItems
        val builder = StringBuilder()
        // Insertion-ordered and keyed by text, so a repeated text keeps a single entry and the
        // later rectangle replaces the earlier one.
        val candidates = LinkedHashMap<String, Rect>()

        for (i in 0 until items.size()) {
            val textBlock = items.valueAt(i)
            candidates.addTextBlock(textBlock.boundingBox, textBlock.value)
        }

        builder.append(selectPlateText(candidates))
        return builder.toString()
    }

    private fun selectPlateText(candidates: Map<String, Rect>): String {
        if (candidates.isEmpty()) {
            return ""
        }
        // Candidate 0 is the earlier kept block in detection order, not necessarily the taller
        // one. The second candidate is used only when the first fails every plate pattern.
        val firstCandidate = getPlateCandidate(candidates, 0)
        val secondCandidate = if (candidates.size > 1) {
            getPlateCandidate(candidates, 1)
        } else {
            null
        }

        return if (firstCandidate.isEmpty()) {
            secondCandidate ?: ""
        } else {
            firstCandidate
        }
    }

    private fun getPlateCandidate(candidates: Map<String, Rect>, index: Int): String {
        val key = candidates.keys.elementAt(index)
        return matchPlate(key) ?: ""
    }

    // Keeps the two tallest text blocks seen so far.
    private fun MutableMap<String, Rect>.addTextBlock(rect: Rect, text: String): Map<String, Rect> {
        // With kept heights 30 and 50, a new block of height 40 removes the 30 entry and is
        // appended, giving 50 then 40. A further block of 60 then removes the 40 entry. A block no
        // taller than both kept ones is dropped, and a new entry always goes to the end of the
        // order.
        if (size >= 2) {
            val firstKey = keys.elementAt(0)
            val secondKey = keys.elementAt(1)
            val firstRect = this[firstKey] ?: return this
            val secondRect = this[secondKey] ?: return this

            if (firstRect.height() < rect.height() && secondRect.height() < rect.height()) {
                // When the two kept heights are equal, the second key is removed.
                val shortestKey = if (firstRect.height() >= secondRect.height()) secondKey else firstKey
                remove(shortestKey)
            } else {
                if (firstRect.height() >= rect.height() && secondRect.height() < rect.height()) {
                    remove(secondKey)
                } else if (firstRect.height() < rect.height() && secondRect.height() >= rect.height()) {
                    remove(firstKey)
                } else {
                    return this
                }
            }
        }
        this[text] = rect
        return this
    }

    /**
     * Returns the first prefix in array order that occurs in the text, even if another prefix
     * occurs earlier in the text.
     */
    private fun findContaining(text: String, prefixes: Array<String>): String? {
        for (prefix in prefixes) {
            if (text.contains(prefix)) {
                return prefix
            }
        }
        return null
    }

    /**
     * Only these six characters are removed. Any other symbol stays in the text, and the plate
     * patterns then reject it.
     */
    private fun stripPunctuation(text: String): String {
        return text.replace(" ", "").replace("-", "").replace(":", "")
            .replace(".", "").replace(",", "").replace("!", "")
    }

    private fun matchPlate(text: String): String? {
        var plate = stripPunctuation(text)
        // Only lengths 6 through 9 go on to the patterns, and both patterns describe exactly 7
        // characters.
        if (6 > plate.length || plate.length >= 10) {
            return null
        }

        for (plateRegex in plateRegexes) {
            var candidate = plate
            if (plateRegex[0] == "^[A-Z]{2}[0-9]{3}[A-Z]{2}$") {
                // Letter positions of this format, where O or 0 is read as Q
                val confused = listOf(0, 1, 5, 6)
                // The length is at least 6 here, so only index 6 can fall past the end, and the
                // length check skips it. The replaced text is matched against this format only.
                candidate = replaceAtPositions(plate, confused, listOf("O", "0"), "Q")
            }

            // For the first format, "0B123CO" becomes "QB123CQ" before matching. The second format
            // is matched against the uncorrected text.
            val match = Regex(plateRegex[0]).find(candidate)
            if (match != null) {
                return match.value
            }
        }

        return null
    }

    /**
     * All three steps index into the string up to position 10, and findVinAfter guarantees a
     * length of exactly 17.
     */
    private fun normalizeVin(vin: String): String {
        return correctSerial(fixTenthChar(normalizePlateChars(vin)))
    }

    private fun normalizePlateChars(vin: String): String {
        var normalized = vin
        // Positions 3 to 9 follow the three-character prefix. Position 3 gets digit-to-letter
        // fixes, while positions 4 to 9 get letter-to-digit fixes, so "VF14..." gets an A at
        // position 3.
        var subVin = normalized.substring(3, 10)
        val firstChar = subVin[0].toString()
        val isLetter = Regex("^[A-Z]+$").matches(firstChar)

        if (!isLetter) {
            when (subVin[0].toString()) {
                "4" -> normalized = replaceCharAt(normalized, 3, 'A')
                "6" -> normalized = replaceCharAt(normalized, 3, 'G')
                "8" -> normalized = replaceCharAt(normalized, 3, 'B')
                else -> Log.v("lines", subVin[0].toString())
            }
        }

        // subVin is read before any change, and index + 3 maps each position back into the full
        // string. Index 0 is handled by the check above.
        for ((index, char) in subVin.withIndex()) {
            if (index != 0) {
                when (subVin[index].toString()) {
                    "O", "Q" -> normalized = replaceCharAt(normalized, index + 3, '0')
                    "I" -> normalized = replaceCharAt(normalized, index + 3, '1')
                    else -> Log.v("lines", subVin[index].toString())
                }
            }
        }

        return normalized
    }

    /**
     * Spaces are removed before the search, so the start index refers to the space-free text.
     * Fewer than 17 characters from the prefix onward, or any character outside A-Z and 0-9, gives
     * null.
     */
    private fun findVinAfter(text: String, prefix: String): String? {
        val spaceTrimmed = removeSpaces(text)
        val startIndex = findStartIndex(spaceTrimmed, prefix) ?: return null
        val vin = truncateVin(trimPrefix(spaceTrimmed, startIndex))

        return if (Regex("^[A-Z0-9]+$").matches(vin) && vin.length == 17) {
            vin
        } else {
            null
        }
    }

    /**
     * Returns the first index where the whole prefix appears in sequence, and a partial match that
     * runs past the end is abandoned. A prefix needs at least two characters, because a
     * one-character prefix never reaches the return.
     */
    private fun findStartIndex(text: String, prefix: String): Int? {
        for ((index, value) in text.withIndex()) {
            if (value == prefix[0]) {
                for (offset in 1 until prefix.length) {
                    if (index + offset >= text.length || text[index + offset] != prefix[offset]) {
                        break
                    }
                    if (offset == prefix.length - 1) {
                        return index
                    }
                }
            }
        }
        return null
    }

    private fun removeSpaces(text: String): String = text.replace(" ", "")

    private fun truncateVin(vin: String): String {
        return if (vin.length > 17) vin.substring(0, 17) else vin
    }

    private fun trimPrefix(text: String, startIndex: Int): String {
        return if (startIndex != 0) text.substring(startIndex) else text
    }

    private fun replaceCharAt(text: String, index: Int, value: Char): String {
        val chars = text.toCharArray()
        chars[index] = value
        return String(chars)
    }

    /**
     * The character at index 10 becomes 1 only when it is the letter I. Every other character is
     * kept.
     */
    private fun fixTenthChar(vin: String): String {
        val chars = vin.toCharArray()
        return if (chars[10].toString() == "I") {
            replaceCharAt(vin, 10, '1')
        } else {
            vin
        }
    }

    private fun correctSerial(vin: String): String {
        // These are positions 11 to 16, the last six of the 17 characters.
        val subVin = vin.substring(11)
        if (isDigits(vin)) {
            return vin
        }

        // Every letter it can map is changed. For example, "A1B234" becomes "418234". Letters
        // with no mapping are skipped.
        var corrected = vin
        for ((index, char) in subVin.toCharArray().withIndex()) {
            if (!isDigits(char.toString())) {
                when (char.toString()) {
                    "A" -> corrected = replaceCharAt(corrected, 11 + index, '4')
                    "B" -> corrected = replaceCharAt(corrected, 11 + index, '8')
                    "G" -> corrected = replaceCharAt(corrected, 11 + index, '6')
                    "I" -> corrected = replaceCharAt(corrected, 11 + index, '1')
                    "O", "Q" -> corrected = replaceCharAt(corrected, 11 + index, '0')
                    else -> Log.v("lines", subVin)
                }
            }
        }

        return corrected
    }

    /**
     * Only the first character of replacement is used. Targets are checked in turn at each
     * position against the current text, so after an O becomes Q the 0 target no longer matches
     * there.
     */
    private fun replaceAtPositions(text: String, positions: List<Int>, targets: List<String>, replacement: String): String {
        var result = text
        for (position in positions) {
            for (target in targets) {
                if (result.length != position && result[position].toString() == target) {
                    val chars = result.toCharArray()
                    val replacementChar = replacement.toCharArray()
                    chars[position] = replacementChar[0]
                    result = String(chars)
                }
            }
        }
        return result
    }

    /**
     * An empty string returns false, because + needs at least one character.
     */
    private fun isDigits(text: String): Boolean {
        return Regex("^[0-9]+$").matches(text)
    }
}
