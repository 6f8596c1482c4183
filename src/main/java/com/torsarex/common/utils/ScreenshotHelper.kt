package com.torsarex.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * Takes one screen capture through MediaProjection: a VirtualDisplay renders the screen into an
 * ImageReader and the first frame becomes a Bitmap. The context given first is kept and only used
 * later (a Service passes itself before it is attached).
 */
class ScreenshotHelper private constructor(private val context: Context) {

    companion object {
        private const val TAG = "ScreenshotHelper"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ScreenshotHelper? = null

        @JvmStatic
        fun getInstance(context: Context): ScreenshotHelper =
            instance ?: synchronized(this) { instance ?: ScreenshotHelper(context).also { instance = it } }
    }

    private val appContext: Context by lazy { context.applicationContext ?: context }
    private val handler = Handler(Looper.getMainLooper())
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null

    /** The system consent screen; its result goes to MediaProjectionManager.getMediaProjection. */
    fun requestScreenshotPermission(): Intent {
        val manager = appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        return manager.createScreenCaptureIntent()
    }

    fun setMediaProjection(projection: MediaProjection) {
        mediaProjection = projection
    }

    fun startScreenshot(onSuccess: (Bitmap) -> Unit, onError: (String) -> Unit) {
        val projection = mediaProjection ?: return onError("没有截图权限")
        val metrics = appContext.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        try {
            val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
            imageReader = reader
            // Since Android 14 a callback must be registered before a virtual display is created.
            projection.registerCallback(object : MediaProjection.Callback() {}, handler)
            reader.setOnImageAvailableListener({ r ->
                val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
                r.setOnImageAvailableListener(null, null)
                try {
                    val plane = image.planes[0]
                    // Rows may be padded past the screen width; the padding is cut off below.
                    val rowPadding = plane.rowStride - plane.pixelStride * width
                    val padded = Bitmap.createBitmap(width + rowPadding / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
                    padded.copyPixelsFromBuffer(plane.buffer)
                    val bitmap = Bitmap.createBitmap(padded, 0, 0, width, height)
                    onSuccess(bitmap)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to read screenshot", e)
                    onError("截图失败: ${e.message}")
                } finally {
                    image.close()
                    virtualDisplay?.release()
                    virtualDisplay = null
                }
            }, handler)
            virtualDisplay = projection.createVirtualDisplay(
                "screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start screenshot", e)
            onError("截图失败: ${e.message}")
        }
    }

    /** PNG under the app's cache dir; null when it cannot be written. */
    fun saveBitmapToFile(bitmap: Bitmap): String? = try {
        val dir = File(appContext.cacheDir, "screenshots").apply { mkdirs() }
        val file = File(dir, "screenshot_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file.absolutePath
    } catch (e: Exception) {
        Log.e(TAG, "Failed to save screenshot", e)
        null
    }

    fun cleanup() {
        virtualDisplay?.release()
        virtualDisplay = null
        imageReader?.close()
        imageReader = null
        mediaProjection = null
    }
}
