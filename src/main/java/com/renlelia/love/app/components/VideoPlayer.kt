package com.renlelia.love.app.components

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Plays a video in a loop with Android's own player; url is an "android.resource://" uri of a raw
 * video or a remote mp4. controls shows the system media controls, enableMuted plays without sound.
 * The player takes the video's shape once it is known (16:9 until then).
 */
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    url: String,
    controls: Boolean = false,
    enableMuted: Boolean = true
) {
    var ratio by remember { mutableFloatStateOf(16f / 9f) }
    AndroidView(
        factory = { ctx ->
            VideoView(ctx).apply {
                if (controls) setMediaController(MediaController(ctx).also { it.setAnchorView(this) })
                setOnPreparedListener { player ->
                    if (player.videoWidth > 0 && player.videoHeight > 0) ratio = player.videoWidth.toFloat() / player.videoHeight
                    player.isLooping = true
                    if (enableMuted) player.setVolume(0f, 0f)
                    start()
                }
                setVideoURI(Uri.parse(url))
            }
        },
        onRelease = { it.stopPlayback() },
        modifier = modifier.aspectRatio(ratio)
    )
}
