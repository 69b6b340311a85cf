/*
 * Shows one banner either as a muted, looping video on a SurfaceView or as a static image, with
 * its title, subtitle and tag tinted by the banner's color code. The companion factory stores the
 * banner, the page position, the start position and a listener. onCreateView then builds a
 * MediaPlayer, registers the surface callback and lays out the banner. The video is cached as
 * idx.mp4 under the cache directory; if that file is missing, an AsyncTask downloads it and then
 * prepares the player. A prepared video starts only while mPlayIndex equals mPosition, and
 * setUserVisibleHint switches that index and calls play or pause.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment

import android.app.Activity
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseChildFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.BannerInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HomeClassTopFragment : BaseChildFragment() {
    /**
     * Page index of this fragment; playback starts only when mPlayIndex equals it, and pause
     * reports it to the listener.
     */
    private var mPosition = 0
    private var mStartPosition = 0
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    private var mFilePath: String? = null
    private var outputFile: File? = null
    private var inputFile: File? = null
    private lateinit var mThisView: View
    private lateinit var mSurfaceView: SurfaceView
    private lateinit var mSurfaceHolder: SurfaceHolder
    private var mMediaPlayer: MediaPlayer? = null
    private var mSurfaceCallback: SurfaceHolder.Callback? = null
    /**
     * Set to true only in the prepared listener; until then play and pause return at once.
     */
    private var mbPlayerReady = false
    /**
     * Makes setUserVisibleHint ignore its first call.
     */
    private var mbFirstLoading = true
    /**
     * Millisecond offset passed to seekTo once the player is prepared; -1 means start from the
     * beginning. pause overwrites it with the current position.
     */
    private var playSeekLength = -1
    /**
     * -1 means no page is selected to play.
     */
    private var mPlayIndex = -1
    private var mBannerInfo: BannerInfo? = null

    fun getInputFile(): File? {
        return inputFile
    }

    fun setInputFile(inputFile: File?) {
        this.inputFile = inputFile
    }

    fun getOutputFile(): File? {
        return outputFile
    }

    fun setOutputFile(outputFile: File?) {
        this.outputFile = outputFile
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mThisView = inflater.inflate(R.layout.fragment_home_class_top_layout, container, false)
        // Cache folder that ends in a slash; a banner with idx 7 is cached as .vod/7.mp4 inside
        // it.
        mFilePath = requireActivity().cacheDir.absolutePath + "/.vod/"

        // For newInstance(b, 2, 2, l), mPlayIndex becomes 2, so the start page plays once prepared
        // without waiting for a visibility hint.
        if (mStartPosition == mPosition) mPlayIndex = mStartPosition
        // initView must run first: setSurfaceCallBack reads mSurfaceHolder, and changeViewStyle
        // reaches setMediaPlayer, which needs mMediaPlayer.
        initView()
        setSurfaceCallBack()
        changeViewStyle()
        return mThisView
    }

    fun setSeekTime(time: Int) {
        playSeekLength = time
    }

    override fun onDestroyView() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        super.onDestroyView()
    }

    /**
     * Returns before touching any view when no banner was given, so the layout keeps its defaults.
     */
    private fun changeViewStyle() {
        if (null == mBannerInfo) {
            return
        }

        val mp4Url = mBannerInfo!!.vodLink
        val imageUrl = mBannerInfo!!.imageUrl
        // A null vodLink shows only the image container; the video branch below is skipped.
        if (mp4Url == null) {
            // vod 없음
            mThisView.findViewById<View>(R.id.layoutVideoContainer).visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutImageContainer).visibility = View.VISIBLE
            val imageView = mThisView.findViewById<ImageView>(R.id.imageView)
            GlideWrapper.LoadImage(requireActivity() as Activity, imageUrl, imageView)
        } else {
            // vod 있음
            mThisView.findViewById<View>(R.id.layoutVideoContainer).visibility = View.VISIBLE
            mThisView.findViewById<View>(R.id.layoutImageContainer).visibility = View.GONE

            try {
                val file = File(mFilePath, "${mBannerInfo?.idx}" + ".mp4")
                // An existing file is played straight away, with no network request.
                if (file.exists()) {
                    outputFile = file
                    setMediaPlayer()
                } else {
                    val folder = File(mFilePath)
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    // The empty file is created before the download, so the exists() check above
                    // is true from now on unless the download fails and removes it.
                    file.createNewFile()
                    DownloadFile().execute()
                }
                // Set in both branches because mp4load writes the download into outputFile and
                // setMediaPlayer reads from it.
                outputFile = file
            } catch (e: Exception) {
            }
        }

        val title = mThisView.findViewById<TextView>(R.id.textViewTitle)
        title.text = mBannerInfo!!.title
        val subTitle = mThisView.findViewById<TextView>(R.id.textViewSubTitle)
        subTitle.text = mBannerInfo!!.subTitle
        val tag = mThisView.findViewById<TextView>(R.id.textViewTag)
        changeTextView(title)
        changeTextView(subTitle)
        changeTextView(tag)

        val v = mThisView.findViewById<ImageView>(R.id.viewWrite)
        GlideWrapper.LoadImage(requireActivity() as Activity, mBannerInfo?.imageUrl, v)

        // colorCode is stored without '#', so "FF0000" becomes "#FF0000"; Color.parseColor throws
        // on a string it cannot parse.
        if (mBannerInfo?.colorCode != null) {
            ImageHelper.setStrokeColor(
                tag,
                DisplayHelper.pxFromDp(requireContext(), 1f),
                Color.parseColor("#" + mBannerInfo?.colorCode)
            )
        }

        // Does nothing without a link; otherwise it logs the banner idx and hands the link URI to
        // SchemeParser.
        tag.setOnClickListener {
            if (null == mBannerInfo) return@setOnClickListener
            if (null == mBannerInfo!!.link) return@setOnClickListener
            Analytics.send(requireContext(), "kit_main_main_banner", mBannerInfo!!.idx.toString())
            SchemeParser.parseAndRun(this, Uri.parse(mBannerInfo!!.link))
        }
    }

    private fun changeTextView(textView: TextView) {
        if (mBannerInfo?.colorCode != null) {
            textView.setTextColor(Color.parseColor("#" + mBannerInfo!!.colorCode))
        }
    }

    fun setPlayIndex(index: Int) {
        mPlayIndex = index
    }

    /**
     * Hides the cover image viewWrite; setMediaPlayer posts this 300 ms after the video starts.
     */
    private val mBgHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            mThisView.findViewById<View>(R.id.viewWrite).visibility = View.GONE
        }
    }

    /**
     * Rebuilds the player from the cached file through setMediaPlayer; the actual start happens
     * later in the prepared listener, and only if mPlayIndex matches mPosition.
     */
    fun play() {
        if (!mbPlayerReady) return
        if (null != mMediaPlayer) {
            setMediaPlayer()
        }
    }

    /**
     * Acts only while the video is playing, then saves the position so a later prepare can seek
     * back to it.
     */
    fun pause() {
        if (!mbPlayerReady) return
        if (null != mMediaPlayer) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
                playSeekLength = mMediaPlayer!!.currentPosition
                mOnCompleteListenerParam?.onComplete(mPosition, playSeekLength)
            }
        }
    }

    /**
     * The new player is looping but has no data source yet; setMediaPlayer supplies it.
     */
    private fun initView() {
        mSurfaceView = mThisView.findViewById(R.id.surfaceView)
        mSurfaceHolder = mSurfaceView.holder
        val mediaPlayer = MediaPlayer()
        mediaPlayer.isLooping = true
        mMediaPlayer = mediaPlayer
    }

    private fun setSurfaceCallBack() {
        // Removes the earlier callback so repeated calls from onResume and setUserVisibleHint do
        // not stack callbacks on the same holder.
        mSurfaceCallback?.let { mSurfaceHolder.removeCallback(it) }
        mSurfaceHolder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                try {
                    mThisView.findViewById<View>(R.id.layoutVideoContainer).visibility =
                        View.VISIBLE
                    // The player can only draw once the surface exists, so the display is attached
                    // here and not in initView.
                    mMediaPlayer?.setDisplay(surfaceHolder)
                } catch (e: Exception) {
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                mThisView.findViewById<View>(R.id.layoutVideoContainer).visibility = View.GONE
            }
        }.also { mSurfaceCallback = it })
    }

    private fun setMediaPlayer() {
        try {
            if (null == mBannerInfo) return
            if (null == mBannerInfo!!.vodLink) return
            if (null != mMediaPlayer) {
                // stop then reset returns the player to its idle state, which setDataSource
                // requires when the player has been used before.
                mMediaPlayer!!.stop()
                mMediaPlayer!!.reset()
                mMediaPlayer!!.setDataSource(
                    requireContext(),
                    Uri.parse(outputFile!!.absolutePath)
                )
                mMediaPlayer!!.isLooping = true
                // Video plays muted and keeps the screen on while playing.
                mMediaPlayer!!.setVolume(0f, 0f)
                mMediaPlayer!!.setScreenOnWhilePlaying(true)
                mMediaPlayer!!.prepareAsync()
                mMediaPlayer!!.setOnPreparedListener {
                    mbPlayerReady = true
                    if (mPlayIndex == mPosition) {
                        if (playSeekLength != -1) mMediaPlayer!!.seekTo(playSeekLength)
                        mMediaPlayer?.start()
                        mBgHandler.sendEmptyMessageDelayed(0, 300)
                    }
                }
                // Puts the cover image back on error; returning false leaves the error unhandled.
                mMediaPlayer!!.setOnErrorListener { _, _, _ ->
                    mThisView.findViewById<View>(R.id.viewWrite).visibility = View.VISIBLE
                    false
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The first hint is skipped, so visibility only drives playback from the second call on.
        if (mbFirstLoading) {
            mbFirstLoading = false
            return
        }
        if (null == mBannerInfo) return
        if (null == mBannerInfo!!.vodLink) return
        if (null == mMediaPlayer) return

        if (isVisibleToUser) {
            // play() runs before mPlayIndex is updated. The prepared listener fires only after
            // prepareAsync completes, and it compares the indexes at that point.
            setSurfaceCallBack()
            play()
            mPlayIndex = mPosition
        } else {
            // Cleared before pause so a prepare that is still pending does not start this page.
            mPlayIndex = -1
            pause()
        }
    }

    override fun onResume() {
        // onCreateView always creates a player, so this runs on every resume, including the first.
        // It swaps in a fresh player, shows the cover, and reloads the banner.
        if (mMediaPlayer != null) {
            mThisView.findViewById<View>(R.id.viewWrite).visibility = View.VISIBLE
            mMediaPlayer!!.release()
            initView()
            setSurfaceCallBack()
            changeViewStyle()
        }
        super.onResume()
    }

    /**
     * Reads vodLink when constructed, so it needs a banner with a non-null vodLink at that time.
     */
    inner class DownloadFile : AsyncTask<String?, Int?, String?>() {
        var videoToDownload: String = mBannerInfo!!.vodLink
        override fun doInBackground(vararg params: String?): String? {
            try {
                mp4load(videoToDownload)
            } catch (e: Exception) {
            }
            // The result is always null; onPostExecute ignores it and prepares the player on the
            // main thread whether or not the download succeeded.
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setMediaPlayer()
        }

        fun mp4load(urling: String?) {
            var conn: HttpURLConnection? = null
            var ok = false
            try {
                val url = URL(urling)
                val c = url.openConnection() as HttpURLConnection
                conn = c
                c.requestMethod = "GET"
                c.connect()
                val mp4File = File(mFilePath, mBannerInfo!!.idx.toString() + ".mp4")

                if (!mp4File.exists()) mp4File.createNewFile()
                // inputFile records the target file, but the bytes go to outputFile.
                setInputFile(mp4File)
                val fos = FileOutputStream(outputFile)
                // Only a 200 response body is copied, so any other status leaves no cached file.
                fos.use {
                    if (c.responseCode == HttpURLConnection.HTTP_OK) {
                        c.inputStream.use { inputStream ->
                            val buffer = ByteArray(1024)
                            var len = 0
                            while (inputStream.read(buffer).also { len = it } != -1) {
                                fos.write(buffer, 0, len)
                            }
                        }
                        ok = true
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
                // ok is still false after an IOException or a non-200 status, so the partial or
                // empty idx.mp4 is removed.
                if (!ok) mBannerInfo?.let { File(mFilePath, it.idx.toString() + ".mp4").delete() }
            }
        }
    }

    companion object {
        /**
         * Sets the fields directly on the new instance rather than through an arguments Bundle.
         */
        fun newInstance(
            bannerInfo: BannerInfo?,
            position: Int,
            startPosition: Int,
            onCompleteListenerParam: OnCompleteListenerParam?
        ): HomeClassTopFragment {
            val fragment = HomeClassTopFragment()
            fragment.mPosition = position
            fragment.mBannerInfo = bannerInfo
            fragment.mOnCompleteListenerParam = onCompleteListenerParam
            fragment.mStartPosition = startPosition
            return fragment
        }
    }
}
