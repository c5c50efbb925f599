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

            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Blocks the calling thread until the source is ready; any failure returns false and
            // leaves isPrepared as it was.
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

    fun isPlaying(): Boolean {
        return isPrepared and try {
            mediaPlayer.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
