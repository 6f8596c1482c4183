package com.renlelia.love.app.components

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Plays a video in a loop with Android's own player; url is an "android.resource://" uri of a raw
 * video or a remote mp4. controls shows the system media controls, enableMuted plays without sound.
 */
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    url: String,
    controls: Boolean = false,
    enableMuted: Boolean = true
) {
    AndroidView(
        factory = { ctx ->
            VideoView(ctx).apply {
                if (controls) setMediaController(MediaController(ctx).also { it.setAnchorView(this) })
                setOnPreparedListener { player ->
                    player.isLooping = true
                    if (enableMuted) player.setVolume(0f, 0f)
                    start()
                }
                setVideoURI(Uri.parse(url))
            }
        },
        onRelease = { it.stopPlayback() },
        modifier = modifier
    )
}
