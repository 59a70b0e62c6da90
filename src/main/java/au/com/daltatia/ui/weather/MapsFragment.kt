/*
 * Shows animated weather map films: a tab position picks a name in mapNames, changeMap finds the
 * matching Image in WeatherProvider.weather, and showMap either loads a fresh cached file or
 * downloads and saves one. splitAndShow cuts the vertically stacked bitmap into frames, and
 * startAutoAdvance steps through them with a Timer while DotsPager mirrors count and position.
 * Swipes step frames by hand and stop the timer. frames, frameIndex, mapIndex and factorySet are
 * shared by the UI thread, timer ticks and download callbacks, and most steps recheck isViewReady
 * because the view may be gone by the time they run. onResume loads map 0; onPause and
 * onDestroyView stop the timer.
 */
package au.com.daltatia.ui.weather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout

import au.com.daltatia.App
import au.com.daltatia.R
import au.com.daltatia.model.weather.Image
import au.com.daltatia.ui.common.DotsPager
import au.com.daltatia.util.WebUtil

import com.google.android.material.tabs.TabLayout

import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlin.math.max

import unnamed.LeftSwipeListener
import unnamed.Logger
import unnamed.RightSwipeListener
import unnamed.WeatherProvider

internal class MapsFragment : BaseWeatherFragment() {
    private lateinit var dotsPager: DotsPager
    /**
     * Feeds leftGestureDetector, whose detected gesture steps to the previous frame; rightSwipe
     * feeds rightGestureDetector, which steps forward.
     */
    private lateinit var leftSwipe: RightSwipeListener
    private lateinit var rightSwipe: LeftSwipeListener
    private lateinit var leftGestureDetector: GestureDetector
    private lateinit var rightGestureDetector: GestureDetector
    /**
     * Null once onDestroyView runs, which makes isViewReady false for every later callback.
     */
    private var mapSwitcher: ImageSwitcher? = null
    private var mapLayout: LinearLayout? = null
    private var imageTabs: TabLayout? = null
    private var frameTimer: Timer? = null
    private var transparentImage: Drawable? = null
    /**
     * Set once the switcher's view factory is installed; ImageSwitcher holds at most two child
     * views, so setFactory must not run twice on the same switcher.
     */
    private var factorySet = false
    /**
     * Screen size in pixels, read in initViews and used by the frame factory to choose portrait or
     * landscape sizing.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Key into mapNames of the map last chosen; download callbacks compare against it to decide
     * whether a film is still wanted.
     */
    private var mapIndex: Int = 0
    private var frames: MutableList<Bitmap> = mutableListOf()
    /**
     * Starts at -1 so the first nextFrame lands on frame 0.
     */
    private var frameIndex = -1
    private var autoAdvance = true

    /**
     * The page count is posted to the UI thread, so readiness is checked again when the post
     * actually runs.
     */
    private fun refreshPageCount() {
        if (this.isViewReady()) {
            activity?.runOnUiThread {
                if (this.isViewReady()) {
                    dotsPager.setPageCount(frames.size)
                }
            }
        }
    }

    /**
     * Stops the timer and resets frameIndex so the new film starts at frame 0. Only the first
     * image whose name matches case-insensitively is shown, because any stops at the first true.
     * Unknown tab positions, or no weather yet, leave the timer stopped and nothing new shown.
     */
    private fun changeMap(tabIndex: Int) {
        if (!this.isViewReady()) {
            Logger.debug("au.com.daltatia", "MapsFragment: changeMap called but view is invalid")
            return
        }

        this.stopAutoAdvance()
        frameIndex = -1

        if (mapNames.containsKey(tabIndex)) {
            val provider = WeatherProvider
            if (provider.weather != null) {
                val mapName = mapNames[tabIndex]
                val weather = provider.weather
                val mapImages = weather?.images

                mapImages?.any { mapImage ->
                    if (mapImage.name.equals(mapName, ignoreCase = true)) {
                        this.showMap(mapImage)
                        mapIndex = tabIndex
                        this.requestMapImage()
                        true
                    } else false
                }
            }
        }
    }

    /**
     * For mapIndex 1 this logs the path "/weather/maps/colour".
     */
    private fun requestMapImage() {
        App.logScreenView(
            this,
            String.format("/weather/maps/%1s", mapNames[mapIndex]).lowercase(Locale.getDefault()),
        )
    }

    /**
     * Epoch milliseconds do not depend on time zone, so this matches File.lastModified for the age
     * subtraction.
     */
    private fun currentTimeMillisUtc(): Long {
        val utc = TimeZone.getTimeZone("UTC")
        return Calendar.getInstance(utc).timeInMillis
    }

    /**
     * The film file lives in the app's files directory under image.name. A missing file or any
     * exception counts as not current, which makes showMap download again.
     */
    private fun isFilmCurrent(image: Image): Boolean {
        val path = activity?.filesDir
        val filename = "$path/${image.name}"
        try {
            val file = File(filename)
            Logger.debug("Maps", "Checking film age $filename")
            if (!file.exists()) {
                Logger.debug("Maps", "Doesn't exist")
                return false
            }

            val ageMillis = currentTimeMillisUtc() - file.lastModified()
            // The age is in milliseconds, hence the /1000. The file must be written before
            // image.nextUpdate and be under 300 s old. A file written 200 s ago gives 200000 /
            // 1000 = 200 < 300, so it is current if it also predates nextUpdate.
            val isCurrent = file.lastModified() < image.nextUpdateUtc.time && ageMillis / 1000 < 5 * 60

            Logger.debug("Maps",
                "(film age) ${(file.lastModified() / 1000)} < (next update) ${(image.nextUpdateUtc.time / 1000)} = (isCurrent) $isCurrent," +
                        "  (Age=${(ageMillis/1000)} secs)"
            )
            return isCurrent
        } catch (e: Exception) {
            App.reportExceptionWithMessage(e, "filmIsCurrent")
        }
        return false
    }

    /**
     * Reads the file only when isFilmCurrent passes; the first stored name that matches
     * case-insensitively is decoded. A decode failure or exception returns null, so showMap falls
     * back to a download.
     */
    private fun loadCachedBitmap(image: Image): Bitmap? {
        if (this.isFilmCurrent(image)) {

            activity?.fileList()?.forEach { name ->
                if (name.equals(image.name, ignoreCase = true)) {
                    return try {
                        activity?.openFileInput(name)?.use { stream -> BitmapFactory.decodeStream(stream) }
                    } catch (e: Exception) {
                        App.reportException(e); null
                    }
                }
            }
        }
        return null
    }

    /**
     * Detaching also stops the timer, so any readiness check made after detach halts auto advance
     * as a side effect.
     */
    private fun isAttached(): Boolean {
        return if (isDetached) {
            stopAutoAdvance()
            false
        } else {
            true
        }
    }

    private fun isViewReady(): Boolean {
        return this.isAttached() && view != null && mapSwitcher != null
    }

    /**
     * Restores fade animations after swipes set slide ones, updates the dot count, and installs
     * the factory before the first tick, since frames cannot be drawn into a switcher without
     * child views.
     */
    private fun startAutoAdvance() {
        if (this.isViewReady()) {
            autoAdvance = true
            try {
                mapSwitcher?.setInAnimation(context, android.R.anim.fade_in)
                mapSwitcher?.setOutAnimation(context, android.R.anim.fade_out)
            } catch (e: NullPointerException) {
                App.showError("Null error in Map.setAnimation")
            }
            refreshPageCount()
            setupFrameFactory()
            frameTimer?.cancel()
            frameTimer = Timer()
            // Timer runs on a background thread: the first tick is immediate, then every 2000 ms.
            // Each tick steps the frame on the UI thread, where frames and frameIndex change. A
            // cancelled Timer cannot be rescheduled, so the old one is cancelled and a new one
            // made, leaving only one timer advancing frames.
            frameTimer?.schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread { nextFrame() }
                }
            }, 0, 2000)
        }
    }

    /**
     * setFactory calls the factory right away for both child views, so sizes are fixed at install
     * time from frames[0] of the film shown then. Portrait example: screenWidth 1080 gives width
     * 972, and a 600x400 frame gives height 400*972/600 = 648. With switcherHeight 1000 the top
     * margin is max(80, (1000-648)/2) = 176.
     */
    private fun setupFrameFactory() {
        if (!factorySet && frames.size != 0 && this.isViewReady()) {
            factorySet = true

            val bitmap = frames[0]

            mapSwitcher?.let {
                it.setFactory {
                    val imageView = ImageView(activity)
                    imageView.scaleType = ImageView.ScaleType.FIT_START

                    val switcherHeight = mapSwitcher?.height ?: 0
                    val margin = 80
                    val imageHeightRatio = 0.9

                    val width: Int
                    val height: Int
                    if (screenWidth <= screenHeight) {
                        width = (screenWidth * imageHeightRatio).toInt()
                        height = bitmap.height * width / bitmap.width
                    } else {
                        // Landscape sizes from the switcher's own height, which is 0 if it has not
                        // been laid out yet.
                        height = (switcherHeight * imageHeightRatio).toInt()
                        width = bitmap.width * height / bitmap.height
                    }
                    val topMargin = max(margin, (switcherHeight - height) / 2)
                    val layoutParams = FrameLayout.LayoutParams(width, height + topMargin)
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.topMargin = topMargin
                    imageView.layoutParams = layoutParams

                    imageView
                }
            }
        }
    }

    /**
     * A fresh cached film is split and shown at once; otherwise the switcher is blanked while the
     * download runs, but only once the factory has given it views to draw into.
     */
    private fun showMap(mapImage: Image) {
        if (!this.isViewReady()) {
            Logger.debug("au.com.daltatia", "MapsFragment: showMap called but view is invalid")
            return
        }

        var bitmap = this.loadCachedBitmap(mapImage)

        if (bitmap == null) {
            Logger.debug("au.com.daltatia", "Maps: No ${mapImage.name} found in storage")

            if (factorySet) {
                activity?.runOnUiThread {
                    if (this.isViewReady()) {
                        mapSwitcher?.setImageDrawable(transparentImage)
                    }
                }
            }
            Logger.debug("au.com.daltatia", "Maps: Downloading ${mapImage.url}")
            WebUtil.instance.downloadBytes(mapImage.url) {
                // The callback may run after the view is gone; isViewReady() drops the result
                // then. Bytes that do not decode leave the map as it is. A film that arrives after
                // another tab was chosen is kept for later but not shown.
                if (it.isSuccessful && this.isViewReady()) {
                    Logger.debug("au.com.daltatia", "Maps: Downloaded ${mapImage.url}")
                    val buffer = it.bytes
                    val downloadedBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.size) ?: return@downloadBytes
                    this.saveMapImage(mapImage.name, downloadedBitmap)
                    Logger.debug("au.com.daltatia", "Maps: Saved ${mapImage.name}")
                    if (mapImage.name.equals(mapNames[mapIndex], ignoreCase = true)) this.splitAndShow(mapImage, downloadedBitmap)
                }
            }
        } else {
            this.splitAndShow(mapImage, bitmap)
        }
    }

    /**
     * Wraps forward, so with 3 frames index 2 becomes 0. Timer ticks already run on the UI thread,
     * where runOnUiThread runs the block at once.
     */
    private fun nextFrame() {
        if (this.isViewReady()) {
            frameIndex++
            when {
                frameIndex >= frames.size -> frameIndex = 0
                frameIndex < 0 -> frameIndex = frames.size - 1
                else -> {
                }
            }

            activity?.runOnUiThread {
                if (this.isViewReady()) {
                    try {
                        dotsPager.setPage(frameIndex)

                        // With no frames the index lands on 0 but fails this bounds check, so the
                        // transparent image is shown.
                        if (frameIndex >= 0 && frameIndex < frames.size) {
                            mapSwitcher?.setImageDrawable(BitmapDrawable(resources, frames[frameIndex]))
                        } else {
                            mapSwitcher?.setImageDrawable(transparentImage)
                        }
                    } catch (e: Exception) {
                        Logger.error("Map", "showNext", e)
                    }
                }
            }
        }
    }

    /**
     * Wraps backward, so with 3 frames index 0 becomes 2. With no frames the index is -1, the
     * lookup throws, and the catch logs it.
     */
    private fun previousFrame() {
        if (this.isViewReady()) {
            frameIndex--
            when {
                frameIndex >= frames.size -> frameIndex = 0
                frameIndex < 0 -> frameIndex = frames.size - 1
                else -> {
                }
            }
            activity?.runOnUiThread {
                if (this.isViewReady()) {
                    try {
                        dotsPager.setPage(frameIndex)
                        mapSwitcher?.setImageDrawable(BitmapDrawable(resources, frames[frameIndex]))
                    } catch (e: Exception) {
                        Logger.error("Map", "showPrev", e)
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole frame list, so the previous film's frames are dropped before the timer
     * restarts.
     */
    private fun splitAndShow(mapImage: Image?, bitmap: Bitmap?) {
        if (this.isViewReady() &&  mapImage != null && bitmap != null) {
            Logger.debug("au.com.daltatia", "Maps: Showing Map, ${mapImage.frameCount} images")
            val imageCount = mapImage.frameCount
            frames = ArrayList(mapImage.frameCount)

            // The downloaded image holds the frames stacked vertically
            for (i in 0 until imageCount) {
                // Frame i starts at row i * frameHeight, so with frameHeight 400 frame 2 starts at
                // y 800. The bitmap must be at least frameWidth wide and frameCount * frameHeight
                // tall, or createBitmap throws.
                val singleImage = Bitmap.createBitmap(bitmap, 0, i * mapImage.frameHeight, mapImage.frameWidth, mapImage.frameHeight)
                frames.add(singleImage)
            }

            this.startAutoAdvance()

        } else {
            Logger.debug("au.com.daltatia", "MapsFragment: splitAndShow called but view is invalid or data is null")
        }
    }

    override val title: String
        get() = "Maps"

    override val subtitle: String?
        get() = null

    override fun onWeatherRequesting() {
    }

    /**
     * Writes JPEG at quality 100 under the image name, replacing any earlier file, which resets
     * the lastModified time that isFilmCurrent checks.
     */
    private fun saveMapImage(filename: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }

        Logger.debug("Maps", "Saving image to $filename")

        try {
            activity?.openFileOutput(filename, Context.MODE_PRIVATE).use {
                if (it != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
            }
        } catch (e: Exception) {
            App.reportExceptionWithMessage(e, "filmIsCurrent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_weather_maps, null)!!

        this.initViews(view)

        return view
    }

    /**
     * Gesture detectors and screen metrics are set up before the touch listener and the factory
     * that read them.
     */
    private fun initViews(view: View) {
        leftSwipe = RightSwipeListener()
        rightSwipe = LeftSwipeListener()

        leftGestureDetector = GestureDetector(activity, leftSwipe)
        rightGestureDetector = GestureDetector(activity, rightSwipe)

        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels

        dotsPager = view.findViewById(R.id.dotsPager)
        imageTabs = view.findViewById(R.id.image_tabs)
        transparentImage = resources.getDrawable(R.drawable.transparent_image)
        mapLayout = view.findViewById(R.id.mapLayout)

        view.findViewById<TabLayout>(R.id.image_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeMap(tab.position)
            }
        })

        mapSwitcher = view.findViewById(R.id.glMap)
        // Returning true consumes every event, so the gesture detectors see the whole touch
        // sequence. The left detector is tried first, and the right one only gets the event when
        // the left one reports nothing.
        mapSwitcher?.setOnTouchListener { _, event ->
            if (!this.isViewReady()) {
                return@setOnTouchListener false
            }
            when {
                leftGestureDetector.onTouchEvent(event) -> {
                    this.stopAutoAdvance()
                    mapSwitcher?.setInAnimation(context, R.anim.slide_in_left)
                    mapSwitcher?.setOutAnimation(context, R.anim.slide_out_right)
                    this.previousFrame()
                }

                rightGestureDetector.onTouchEvent(event) -> {
                    this.stopAutoAdvance()
                    mapSwitcher?.setInAnimation(context, R.anim.slide_in_right)
                    mapSwitcher?.setOutAnimation(context, R.anim.slide_out_left)
                    this.nextFrame()
                }
                else -> {}
            }
            true
        }

        mapIndex = 0
    }

    /**
     * The timer stops before mapSwitcher is cleared, so pending UI posts and download callbacks
     * then fail isViewReady.
     */
    override fun onDestroyView() {
        this.stopAutoAdvance()
        mapSwitcher = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        this.stopAutoAdvance()
    }

    /**
     * Always reloads map 0, which rebuilds frames and restarts the timer that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        checkForNewWeather()
        App.setAdServerCategory("weather")
        this.changeMap(0)
    }

    /**
     * A cancelled Timer stays referenced but cannot run again; startAutoAdvance replaces it.
     */
    private fun stopAutoAdvance() {
        autoAdvance = false
        frameTimer?.cancel()
    }

    /**
     * Reloads the current map so frames from newly fetched weather images replace the old film.
     */
    override fun onWeatherUpdated() {
        if (!this.isViewReady()) {
            Logger.debug("au.com.daltatia", "MapsFragment: weatherUpdated called but view is invalid")
            return
        }

        this.changeMap(mapIndex)
        this.showSystemMessage()
    }

    companion object {
        /**
         * Tab positions 0 to 3 map to image names, matched case-insensitively against Image.name.
         */
        private val mapNames = HashMap<Int, String>()

        init {
            mapNames[0] = "synoptic"
            mapNames[1] = "colour"
            mapNames[2] = "infrared"
            mapNames[3] = "visible"
        }
    }
}
