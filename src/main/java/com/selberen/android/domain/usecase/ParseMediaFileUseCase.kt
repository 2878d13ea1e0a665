/*
 * Turns a media file name into a MediaFile by sorting it into TV show, movie, music or unknown
 * with regexes. It pulls out the year, season, episode, resolution, quality and codec, and works
 * out a destination path inside the library. The two invoke overloads, one for StorageDocument and
 * one for java.io.File, run the same steps: detectMediaType, parseSeasonEpisode, the field
 * regexes, then calculateDestinationPath, which calls extractShowName for shows. Every result gets
 * a new random id, action MOVE and status READY.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.MediaFile
import com.selberen.android.domain.model.MediaType
import com.selberen.android.domain.model.OperationStatus
import com.selberen.android.domain.model.StorageDocument
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ParseMediaFileUseCase @Inject constructor() {

    private val yearPattern = Regex("\\((\\d{4})\\)")
    private val seasonEpisodePattern = Regex("[Ss](\\d{1,2})[Ee](\\d{1,2})")
    /**
     * A space, dot, hyphen or underscore is needed before the number. The lookahead stops a longer
     * digit run from matching: "Show 2x05" gives season 2 and episode 5, but "Show 1x1000" does
     * not match.
     */
    private val showXPattern = Regex("[ .\\-_]+[Ss]?(\\d{1,2})[xX](\\d{1,3})(?!\\d)", RegexOption.IGNORE_CASE)
    private val seasonOnlyPattern = Regex("[Ss]eason\\s*(\\d{1,2})", RegexOption.IGNORE_CASE)
    /**
     * Matches 3–4 digits followed by i or p, such as "1080p" or "480i". It is not anchored, so it
     * can also match inside a longer run of digits.
     */
    private val resolutionPattern = Regex("(\\d{3,4}[ip])")
    private val qualityPattern = Regex("(BluRay|BRRip|DVDRip|WEBRip|WEB-DL|HDTV|HDRip|REMUX|UHD|4K|1080p|720p|480p)", RegexOption.IGNORE_CASE)
    private val codecPattern = Regex("(x264|x265|H\\.264|H\\.265|HEVC|AVC|VP9|AV1)", RegexOption.IGNORE_CASE)

    operator fun invoke(
        document: StorageDocument,
        libraryRoot: String,
        moviesFolder: String,
        showsFolder: String
    ): MediaFile {
        val fileName = document.displayName
        // If the name has no dot, substringBeforeLast returns the whole name.
        val nameWithoutExtension = fileName.substringBeforeLast('.')

        val mediaType = detectMediaType(nameWithoutExtension)
        // Only a four-digit number in parentheses counts as a year: "Heat (1995)" gives 1995, but
        // "Heat 1995" gives null.
        val year = yearPattern.find(nameWithoutExtension)?.groupValues?.get(1)?.toIntOrNull()
        val (seasonNumber, episodeNumber) = parseSeasonEpisode(nameWithoutExtension)
        val resolution = resolutionPattern.find(nameWithoutExtension)?.groupValues?.get(1)
        val quality = qualityPattern.find(nameWithoutExtension)?.groupValues?.get(1)
        val codec = codecPattern.find(nameWithoutExtension)?.groupValues?.get(1)

        val destination = calculateDestinationPath(
            fileName = document.displayName,
            fileNameWithoutExtension = nameWithoutExtension,
            mediaType = mediaType,
            libraryRoot = libraryRoot,
            moviesFolder = moviesFolder,
            showsFolder = showsFolder,
            year = year,
            season = seasonNumber,
            episode = episodeNumber
        )

        // quality falls back to resolution. For "Film (2020) 2160p", no quality token matches, so
        // quality becomes "2160p". The path is the document URI string.
        return MediaFile(
            id = UUID.randomUUID().toString(),
            name = nameWithoutExtension,
            path = document.uri.toString(),
            documentUri = document.uri,
            size = document.sizeBytes,
            mediaType = mediaType,
            year = year,
            season = seasonNumber,
            episode = episodeNumber,
            quality = quality ?: resolution,
            codec = codec,
            resolution = resolution,
            action = FileAction.MOVE,
            destinationPath = destination,
            status = OperationStatus.READY
        )
    }

    operator fun invoke(
        file: File,
        libraryRoot: String,
        moviesFolder: String,
        showsFolder: String
    ): MediaFile {
        val nameWithoutExtension = file.nameWithoutExtension

        val mediaType = detectMediaType(nameWithoutExtension)
        val year = yearPattern.find(nameWithoutExtension)?.groupValues?.get(1)?.toIntOrNull()
        val (seasonNumber, episodeNumber) = parseSeasonEpisode(nameWithoutExtension)
        val resolution = resolutionPattern.find(nameWithoutExtension)?.groupValues?.get(1)
        val quality = qualityPattern.find(nameWithoutExtension)?.groupValues?.get(1)
        val codec = codecPattern.find(nameWithoutExtension)?.groupValues?.get(1)

        val destination = calculateDestinationPath(
            fileName = file.name,
            fileNameWithoutExtension = nameWithoutExtension,
            mediaType = mediaType,
            libraryRoot = libraryRoot,
            moviesFolder = moviesFolder,
            showsFolder = showsFolder,
            year = year,
            season = seasonNumber,
            episode = episodeNumber
        )

        // Here path is the file's absolute path and no documentUri is set.
        return MediaFile(
            id = UUID.randomUUID().toString(),
            name = nameWithoutExtension,
            path = file.absolutePath,
            size = file.length(),
            mediaType = mediaType,
            year = year,
            season = seasonNumber,
            episode = episodeNumber,
            quality = quality ?: resolution,
            codec = codec,
            resolution = resolution,
            action = FileAction.MOVE,
            destinationPath = destination,
            status = OperationStatus.READY
        )
    }

    private fun detectMediaType(fileName: String): MediaType {
        val lower = fileName.lowercase()
        return when {
            // The TV checks run first, so "Show (2019) S01E01" is a TV show even though it has a
            // year. A year with no episode marker makes it a movie.
            seasonEpisodePattern.containsMatchIn(lower) || showXPattern.containsMatchIn(fileName) || seasonOnlyPattern.containsMatchIn(lower) -> MediaType.TV_SHOW
            yearPattern.containsMatchIn(lower) -> MediaType.MOVIE
            // A hyphen with no "s0" and no "season" counts as music, as in "Artist - Song".
            // Anything else is UNKNOWN.
            lower.contains("-") && !lower.contains("s0") && !lower.contains("season") -> MediaType.MUSIC
            else -> MediaType.UNKNOWN
        }
    }

    /**
     * Checked in priority order: SxxExx, then NxM, then "Season N" alone, which has no episode. If
     * nothing matches, both values are null.
     */
    private fun parseSeasonEpisode(fileName: String): Pair<Int?, Int?> {
        seasonEpisodePattern.find(fileName)?.let { match ->
            val season = parseEpisodeNumber(match.groupValues[1])
            val episode = parseEpisodeNumber(match.groupValues[2])
            return season to episode
        }

        showXPattern.find(fileName)?.let { match ->
            val season = parseEpisodeNumber(match.groupValues[1])
            val episode = parseEpisodeNumber(match.groupValues[2])
            return season to episode
        }

        seasonOnlyPattern.find(fileName)?.let { match ->
            val season = parseEpisodeNumber(match.groupValues[1])
            return season to null
        }

        return null to null
    }

    private fun parseEpisodeNumber(value: String): Int? {
        val number = value.toIntOrNull()
        // Values outside 0..999 become null. The patterns capture at most three digits, so every
        // captured value passes.
        return if (number != null && number in 0..999) number else null
    }

    private fun calculateDestinationPath(
        fileName: String,
        fileNameWithoutExtension: String,
        mediaType: MediaType,
        libraryRoot: String,
        moviesFolder: String,
        showsFolder: String,
        year: Int?,
        season: Int?,
        episode: Int?
    ): String {
        return when (mediaType) {
            MediaType.MOVIE -> {
                // " (year)" is added only when the name does not already contain it. "Heat
                // (1995).mkv" goes to <root>/<movies>/Heat (1995)/Heat (1995).mkv.
                val folderName = if (year != null) {
                    val template = " ($year)"
                    if (fileNameWithoutExtension.contains(template)) {
                        fileNameWithoutExtension
                    } else {
                        "$fileNameWithoutExtension$template"
                    }
                } else {
                    fileNameWithoutExtension
                }
                "$libraryRoot/$moviesFolder/$folderName/$fileName"
            }
            MediaType.TV_SHOW -> {
                val showName = extractShowName(fileNameWithoutExtension)
                // The season is padded to two digits, so season 3 becomes "Season 03". A missing
                // season goes into "Season 01".
                val seasonFolder = if (season != null) {
                    "Season ${season.toString().padStart(2, '0')}"
                } else {
                    "Season 01"
                }
                "$libraryRoot/$showsFolder/$showName/$seasonFolder/$fileName"
            }
            // Music and unknown files go to the fixed folders "Music" and "Unsorted" rather than
            // to a folder passed in.
            MediaType.MUSIC -> "$libraryRoot/Music/$fileName"
            MediaType.UNKNOWN -> "$libraryRoot/Unsorted/$fileName"
        }
    }

    /**
     * Removes episode markers and a parenthesised year, then collapses whitespace. "Show Name
     * (2010) S02E03" loses "S02E03", then " (2010) " becomes a space, leaving "Show Name". Dots
     * are kept. An empty result becomes "Unknown Show".
     */
    private fun extractShowName(fileName: String): String {
        return fileName
            .replace(seasonEpisodePattern, "")
            .replace(showXPattern, "")
            .replace(seasonOnlyPattern, "")
            .replace(Regex("\\s*\\(\\d{4}\\)\\s*"), " ")
            .trim()
            .replace(Regex("\\s+"), " ")
            .trim()
            .ifEmpty { "Unknown Show" }
    }
}
