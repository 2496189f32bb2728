/*
 * Turns JSON objects from API responses into profile references, tracks and playlists, and builds
 * the identifying strings sent with requests. The companion holds the parsers along with userAgent
 * and deviceId, which cache their results in static fields of VkAuthClient so that later calls
 * reuse the first value built. parseAudio uses formatDuration and twoDigits for its duration text,
 * and parsePlaylist looks up owners in a list made by parseProfiles. An instance carries only a
 * kind number, which startFetch reads to pick the mode of an ApiFetchTask that it runs on a new
 * thread.
 */
package app.media2

import android.content.Context
import android.graphics.Path
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import app.audio.ApiFetchTask
import app.audio.OriginalRef
import app.audio.PlaylistLoader
import app.auth.step.VkAuthClient
import app.json.JsonUtil
import app.player.Artist
import app.player.Player
import app.player.Playlist
import app.player.Track
import app.ui.FriendsGroupsCallback
import java.util.Locale
import org.json.JSONObject

/**
 * kind is mutable and is read again on each startFetch call: 26 selects mode 0 and any other value
 * selects mode 1.
 */
class MediaHelper constructor(var kind: Int) {

    // Kinds outside 22..29 fall back to 21; the second argument is not used.
    constructor(kind: Int, variant: Int) : this(if (kind in 22..29) kind else 21)

    /**
     * The extra argument is dropped; only kind is kept.
     */
    constructor(kind: Int, extra: Any?) : this(kind)

    /**
     * A kind of 2 is not 26, so startFetch treats a default instance as mode 1.
     */
    constructor() : this(2)

    companion object {
        var sharedInstance: MediaHelper? = null

        // Returns an empty list when key is absent. For the key "groups", ids are negated, so
        // group 123 becomes -123, and the name field is used. For any other key, the entry is read
        // as a user whose name is first and last name joined by a space. A missing part therefore
        // leaves a stray space.
        @JvmStatic
        fun parseProfiles(json: JSONObject, key: String): ArrayList<OriginalRef> {
            val refs = ArrayList<OriginalRef>()
            if (json.has(key)) {
                val array = json.getJSONArray(key)
                val n = array.length()
                for (i in 0 until n) {
                    val item = array.getJSONObject(i)
                    var id = JsonUtil.getInt(item, "id", 0)
                    val name: String
                    var avatar = JsonUtil.getString(item, "photo_200", "")
                    var miniUrl = JsonUtil.getString(item, "photo_50", "")
                    // The comparison is exact, so a key with any other spelling or case is parsed
                    // as users.
                    if (key == "groups") {
                        id = -id
                        name = JsonUtil.getString(item, "name", "")
                    } else {
                        val firstName = JsonUtil.getString(item, "first_name", "")
                        val lastName = JsonUtil.getString(item, "last_name", "")
                        name = "$firstName $lastName"
                    }
                    val ref = OriginalRef(id, name, avatar, miniUrl)
                    refs.add(ref)
                }
            }
            return refs
        }

        // Once cachedSid is non-empty it is returned unchanged. Otherwise the string is built from
        // the OS release, SDK level, CPU arch, model, language and screen size in pixels, then
        // stored. On an exception the fixed string is returned without being cached, so the next
        // call builds again.
        @JvmStatic
        fun userAgent(ctx: Context): String {
            if (VkAuthClient.cachedSid.length > 0) {
                return VkAuthClient.cachedSid
            }
            try {
                val arch = System.getProperty("os.arch")
                val lang = Locale.getDefault().language
                val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val screenSize = Point()
                display.getSize(screenSize)
                val width = screenSize.x
                val height = screenSize.y
                val model = Build.MODEL
                val version = Build.VERSION.RELEASE
                val sdk = Build.VERSION.SDK_INT
                VkAuthClient.cachedSid =
                    "VKAndroidApp/8.175-51775 (Android $version; SDK $sdk; $arch; $model; $lang; ${width}x${height})"
                return VkAuthClient.cachedSid
            } catch (e: Exception) {
                e.printStackTrace()
                return "VKAndroidApp/8.143-40891 (Android 12; SDK 31; arm64-v8a;Google Nexus 5X; ru; 1920x1080)"
            }
        }

        // Returns the cached token once one exists. The result is always "androidId:hash". The
        // hash comes from Player.md5 over the concatenated build fields and arch. The fallback
        // after a failure is cached too, unlike in userAgent.
        @JvmStatic
        fun deviceId(ctx: Context): String {
            if (VkAuthClient.cachedToken.length > 0) {
                return VkAuthClient.cachedToken
            }
            var androidId = ""
            try {
                // If the lookup returns null, Kotlin's non-null check on the String variable
                // throws, and the empty catch leaves androidId as "".
                androidId = Settings.Secure.getString(
                    ctx.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) { }
            try {
                val arch = System.getProperty("os.arch")
                val combined = Build.MODEL + Build.ID + Build.MANUFACTURER + Build.BRAND + Build.TYPE + arch
                val hash = Player.md5(combined)
                VkAuthClient.cachedToken = "$androidId:$hash"
                return VkAuthClient.cachedToken
            } catch (e: Exception) {
                e.printStackTrace()
                VkAuthClient.cachedToken = "$androidId:45c4c99f645eacee39036f5c4f8cddbf"
                return VkAuthClient.cachedToken
            }
        }

        // Splits seconds into parts. For example, 3725 gives h=1, min=2, sec=5, so "1:02:05",
        // while 125 gives "2:05". Minutes are padded only when an hour part is shown.
        @JvmStatic
        fun formatDuration(i: Int): String {
            val h = i / 3600
            val min = (i % 3600) / 60
            val sec = i % 60
            return if (h > 0) "$h:${twoDigits(min)}:${twoDigits(sec)}"
            else "$min:${twoDigits(sec)}"
        }

        // Each call returns a new Path holding one straight segment, which the caller then owns.
        fun makeLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        // The cover fields come from album.thumb: the small image under the smThumbID key and the
        // large one under photo_1200. Both are "" when there is no album or thumb.
        @JvmStatic
        fun parseAudio(json: JSONObject, authClient: VkAuthClient?, smThumbID: String, bgThumbID: String): Track {
            val restricted = json.has("content_restricted") && json.getInt("content_restricted") == 1
            val album = if (json.has("album")) json.getJSONObject("album") else null
            val urlBg: String
            val imgBg: String
            if (album != null && album.has("thumb")) {
                val thumb = album.getJSONObject("thumb")
                imgBg = JsonUtil.getString(thumb, smThumbID, "")
                urlBg = JsonUtil.getString(thumb, "photo_1200", "")
            } else {
                imgBg = ""
                urlBg = ""
            }

            val ownerId = JsonUtil.getInt(json, "owner_id", 0).toString()
            val itemId = JsonUtil.getInt(json, "id", 0).toString()
            // The owner and item ids form the key, e.g. owner 5 and id 7 give "5_7". The saved-set
            // lookup below uses this same key.
            val uniqueId = "${ownerId}_$itemId"

            var savedFlag = false
            if (authClient != null) {
                val store = authClient.executor
                // The executor's value is read as a HashSet under its own lock, so the membership
                // check does not overlap other holders of that lock.
                synchronized(store) {
                    savedFlag = (store.value as HashSet<*>).contains(uniqueId)
                }
            }

            val title = JsonUtil.getString(json, "artist", "")
            val name = JsonUtil.getString(json, "title", "")
            val arrayKey = JsonUtil.getString(json, "url", "")
            val durStr = formatDuration(JsonUtil.getInt(json, "duration", 0))
            val info = JsonUtil.getString(json, "track_code", "")

            val track = Track(title, name, uniqueId, arrayKey, savedFlag, durStr, itemId, ownerId, imgBg, info)
            track.owner = ownerId
            track.accessKey = JsonUtil.getString(json, "access_key", "")
            track.coverUrl = urlBg
            // A track whose url, as set by the Track constructor, is empty is marked blocked. A
            // restricted track that has a url loses it and is marked blocked too.
            if (track.url.length == 0) {
                track.blocked = true
            } else {
                if (restricted) {
                    track.url = ""
                    track.blocked = true
                }
            }
            // Main artists are appended before featured ones, so related keeps that order. Artist
            // ids are read as strings.
            if (json.has("main_artists")) {
                val arr = json.getJSONArray("main_artists")
                for (idx in 0 until arr.length()) {
                    val obj = arr.getJSONObject(idx)
                    track.related.add(Artist(JsonUtil.getString(obj, "id", ""), JsonUtil.getString(obj, "name", "")))
                }
            }
            if (json.has("featured_artists")) {
                val arr = json.getJSONArray("featured_artists")
                for (idx in 0 until arr.length()) {
                    val obj = arr.getJSONObject(idx)
                    track.related.add(Artist(JsonUtil.getString(obj, "id", ""), JsonUtil.getString(obj, "name", "")))
                }
            }
            return track
        }

        // The image is photo_300 when present. Otherwise it is the first key found in
        // PlaylistLoader.photoSizes order, or "" if none is found.
        @JvmStatic
        fun parsePlaylist(json: JSONObject, originalRefs: ArrayList<OriginalRef>): Playlist {
            var img = ""
            if (json.has("photo")) {
                val photo = json.getJSONObject("photo")
                if (photo.has("photo_300")) {
                    img = JsonUtil.getString(photo, "photo_300", "")
                } else {
                    for (key in PlaylistLoader.photoSizes) {
                        if (photo.has(key)) {
                            img = JsonUtil.getString(photo, key, "")
                            break
                        }
                    }
                }
            }

            // The id carries a "_MYPS" suffix, e.g. owner -5 and id 12 give "-5_12_MYPS".
            val id = "${JsonUtil.getInt(json, "owner_id", 0)}_${JsonUtil.getInt(json, "id", 0)}_MYPS"
            val title = JsonUtil.getString(json, "title", "")
            val ownerId = JsonUtil.getInt(json, "owner_id", 0).toString()
            val itemId = JsonUtil.getInt(json, "id", 0).toString()
            val pl = Playlist(id, title, img, itemId, ownerId)

            if (json.has("permissions")) {
                val perm = json.getJSONObject("permissions")
                JsonUtil.getBoolean(perm, "delete")
                JsonUtil.getBoolean(perm, "play")
                JsonUtil.getBoolean(perm, "follow")
                JsonUtil.getBoolean(perm, "share")
                JsonUtil.getBoolean(perm, "edit")
            }

            JsonUtil.getBoolean(json, "is_following")
            // startPos receives the playlist id and endPos the owner id, both as strings.
            pl.startPos = JsonUtil.getInt(json, "id", 0).toString()
            pl.endPos = JsonUtil.getInt(json, "owner_id", 0).toString()

            // When "original" is present, its owner is used for the name lookup instead of the
            // playlist's own owner. Refs from parseProfiles hold negated ids for groups, so a
            // match needs the same sign here.
            val rawOwnerId = if (json.has("original")) {
                val orig = json.getJSONObject("original")
                JsonUtil.getInt(orig, "owner_id", 0)
            } else {
                JsonUtil.getInt(json, "owner_id", 0)
            }

            // The first matching ref wins. If none matches, sortKey keeps whatever value Playlist
            // started with.
            for (ref in originalRefs) {
                if (ref.id == rawOwnerId) {
                    pl.sortKey = ref.name
                    break
                }
            }

            pl.position = 26
            pl.count = JsonUtil.getInt(json, "count", 0).toString()
            JsonUtil.getString(json, "description", "")

            if (json.has("main_artists")) {
                val albumType = JsonUtil.getString(json, "album_type", "")
                val artists = json.getJSONArray("main_artists")
                // Artist names are joined with ", ", so A then B gives "A, B".
                var label = ""
                for (a in 0 until artists.length()) {
                    val obj = artists.getJSONObject(a)
                    if (a != 0) label = "$label, "
                    label += JsonUtil.getString(obj, "name", "")
                }
                // For these three album types, the artist label replaces the owner name set above.
                // For other types, the owner name stays.
                if (albumType == "collection" || albumType == "main_feat" || albumType == "main_only") {
                    pl.sortKey = label
                }
            }
            return pl
        }

        // Each character comes from the shared random source. An i of 0 or less gives "".
        @JvmStatic
        fun randomHex(i: Int): String {
            val chars = "0123456789abcdef"
            return (1..i)
                .map { chars[VkAuthClient.random.nextInt(16)] }
                .joinToString("")
        }

        // Correct only for 0..99, e.g. 7 gives "07" and 42 gives "42".
        fun twoDigits(i: Int): String {
            val tens = if (i < 10) '0' else (i / 10 + '0'.code).toChar()
            val ones = ((i % 10) + '0'.code).toChar()
            return charArrayOf(tens, ones).concatToString()
        }
    }

    /**
     * Every call starts a fresh thread and hands the task a Handler on the main looper along with
     * the callback.
     */
    fun startFetch(api: VkAuthClient, callback: FriendsGroupsCallback) {
        val uiHandler = Handler(Looper.getMainLooper())
        when (kind) {
            26 -> {
                val task = ApiFetchTask(api, uiHandler, callback, 0)
                val worker = Thread(task)
                worker.start()
            }
            else -> {
                val task = ApiFetchTask(api, uiHandler, callback, 1)
                val worker = Thread(task)
                worker.start()
            }
        }
    }

}
