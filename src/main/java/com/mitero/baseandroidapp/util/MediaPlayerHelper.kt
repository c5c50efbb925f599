package com.mitero.baseandroidapp.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

class MediaPlayerHelper {
    /**
     * Set only after prepare() succeeds; until then every control call is skipped, as MediaPlayer
     * rejects them before preparation.
     */
    private var isPrepared = false

    val mediaPlayer = MediaPlayer()

    fun loadDataFromUrl(url: String?, context: Context?): Boolean {
        try {
            val uri = Uri.parse(url) ?: return false

            if (context == null) {
                return false
            }

            // An earlier source is dropped first, as the player takes a new one only when idle.
            mediaPlayer.reset()
            isPrepared = false
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Blocks the calling thread until the source is ready; any failure returns false and
            // leaves the helper unprepared.
            mediaPlayer.prepare()

            isPrepared = true

            return true

        } catch (e: Exception) {
            e.printStackTrace()

            return false
        }
    }

    fun pause() {
        if (isPrepared) {
            try {
                mediaPlayer.pause()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stop() {
        if (isPrepared) {
            try {
                mediaPlayer.stop()
                // A stopped player starts again only once prepared again, from the beginning.
                mediaPlayer.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun start() {
        if (isPrepared) {
            try {
                mediaPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun seekTo(timeInSec: Int) {
        if (isPrepared && mediaPlayer.duration != 0) {
            try {
                // Input is seconds, MediaPlayer wants milliseconds: seekTo(90) seeks to 90000 ms.
                mediaPlayer.seekTo(timeInSec * 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Frees the player; the helper can't be used after this.
     */
    fun release() {
        isPrepared = false
        mediaPlayer.release()
    }

    fun isPlaying(): Boolean {
        return isPrepared and try {
            mediaPlayer.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
