/*
 * Plays a single video whose address arrives in the fragment arguments. Links in either YouTube
 * form are first resolved asynchronously by YouTubeExtractor, and its callback passes one stream
 * URL to videoPlayerHandling; any other address goes straight there. videoPlayerHandling loads the
 * VideoView, shows a spinner until the player is prepared, shows an error dialog on failure and
 * navigates back when playback finishes. A touch on the video reveals the play/pause button, which
 * hides itself three seconds later if playback is still running, and clicking it toggles playback.
 * Lifecycle callbacks pause the video in onPause and start it again in onStart and onResume,
 * locking the side menu closed. Every view is looked up by id on each use, so these paths need the
 * fragment's view to exist.
 */
package com.miviza.whitelabels.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.youtubeExtractor.VideoMeta
import com.miviza.whitelabels.youtubeExtractor.YouTubeExtractor
import com.miviza.whitelabels.youtubeExtractor.YtFile

class VideoPlayerFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener {

    /**
     * Starts empty and becomes null if the arguments lack the key.
     */
    private var mVideoUrl: String? = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vedio_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments no video is loaded, though the touch and click listeners below are
        // still set.
        arguments?.let {
            mVideoUrl = it.getString("stanford_court_video_url")
            if (mVideoUrl?.contains("://youtu.be/") == true || mVideoUrl?.contains("youtube.com/watch?v=") == true) {
                val mYouTubeExtractor = object : YouTubeExtractor(activity) {

                    override fun onExtractionComplete(ytFiles: SparseArray<YtFile>, videoMeta: VideoMeta?) {
                        // A screen left before the streams came has no player to start.
                        if (!isAdded) return
                        // Only the stream stored under key 22 is used; if there is none, an empty
                        // string goes to the player unchanged.
                        val videoUrl = ytFiles.get(22)?.url ?: ""
                        videoPlayerHandling(videoUrl)
                    }
                }
                // Extraction is asynchronous, so playback starts only from the callback above,
                // possibly after this method has returned.
                mYouTubeExtractor.extract(mVideoUrl ?: "", true, true)
            } else {
                videoPlayerHandling(mVideoUrl ?: "")
            }
        }

        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.setOnTouchListener(this)
        requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setOnClickListener(this)
    }

    /**
     * The parameter shadows the field of the same name; only the parameter is read here.
     */
    internal fun videoPlayerHandling(mVideoUrl: String?) {
        Log.e("mVideoUrl", "" + mVideoUrl)
        val uri = Uri.parse(mVideoUrl ?: "")
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.setVideoURI(uri)
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.start()
        // The spinner is shown right after start and cleared only by the prepared listener, so it
        // stays up until the media is ready.
        requireView().findViewById<ProgressBar>(R.id.progressBarVedio)?.visibility = View.VISIBLE
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.setOnPreparedListener {
            requireView().findViewById<ProgressBar>(R.id.progressBarVedio)?.visibility = View.GONE
        }

        // Returning true marks the error as handled, so the completion listener, and with it the
        // back navigation, is not triggered by a failure.
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)
                ?.setOnErrorListener { mp, what, extra ->
                    requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.stopPlayback()
                    Dialogs.showDialogForError(
                            activity, true, activity?.resources?.getString(R.string.error),
                            "Video Can't be played.",
                            activity?.resources?.getString(R.string.ok), "", true, true, null
                    )
                    true
                }

        // Finishing the video leaves the screen through the host's back handling.
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.setOnCompletionListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Returns false so the touch is not consumed, and the button only reacts when it is currently
     * hidden.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val imgPlayPause = requireView().findViewById<ImageView>(R.id.imgPlayPause)
        if (imgPlayPause != null && !imgPlayPause.isShown) {
            requireView().findViewById<ImageView>(R.id.imgPlayPause)?.visibility = View.VISIBLE
            // A handler created without a looper posts to the current thread's looper, here the UI
            // thread delivering the touch.
            val handler = Handler()
            // Hide the play/pause button again after a while if the video is still playing
            handler.postDelayed({
                // The fragment may have been removed during the delay, and requireView would then
                // throw.
                if (!isAdded) return@postDelayed
                val videoPlayerHelp = requireView().findViewById<VideoView>(R.id.videoPlayerHelp)
                if (videoPlayerHelp != null && videoPlayerHelp.isPlaying) {
                    requireView().findViewById<ImageView>(R.id.imgPlayPause)?.visibility = View.GONE
                }
            }, 3000)

        }
        return false
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                // Pausing keeps the button visible with a play icon, while resuming hides it,
                // switches to the pause icon and restarts playback.
                com.miviza.sutton.R.id.imgPlayPause -> {
                    if (requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.isPlaying == true) {
                        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.pause()
                        requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageDrawable(
                            activity?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_play
                                )
                            })

                    } else {
                        requireView().findViewById<ImageView>(R.id.imgPlayPause)?.visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageDrawable(
                            activity?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_pause
                                )
                            })
                        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.start()

                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps the video silent while the screen is not in front.
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The side menu stays locked shut while the video is on screen.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.start()
    }

    override fun onStart() {
        super.onStart()
        // Starting here as well as in onResume means a return from the background calls start
        // twice in a row.
        requireView().findViewById<VideoView>(R.id.videoPlayerHelp)?.start()

    }

}
