/*
 * Hosts a one-to-one OpenTok video call inside a LinearLayout. When attached, it shows the video,
 * asks for camera and microphone permissions, then builds a Session from OpenTokConfig and
 * connects. The session listener publishes the local camera once connected and subscribes to the
 * first remote stream. mSession, mPublisher and mSubscriber are set by these callbacks and cleared
 * by disconnectSession. Buttons toggle audio, switch camera or hang up. Swipes and the arrow
 * button show or hide the video, and the height to reserve is reported through callBack.
 */
package com.mitevex.mdaemergency.ui.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitevex.mdaemergency.MDABuild
import com.mitevex.mdaemergency.R
import com.mitevex.mdaemergency.models.OpenTokConfig
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

/**
 * The constructor takes an Activity, a config and a callback instead of the standard View
 * constructor arguments.
 */
@SuppressLint("ViewConstructor")
class OpenTokView(val activity: Activity, private val openTokConfig: OpenTokConfig, val callBack: OpenTokViewInterface) : LinearLayout(activity.applicationContext) {
    val TAG = "OpenTok"
    private var view: ConstraintLayout
    private var mPublisher: Publisher? = null
    private var mSession: Session? = null
    private var mSubscriber: Subscriber? = null
    /**
     * True while the video is shown. The arrow button flips it through displayVideoView.
     */
    var isShow: Boolean = false

    /**
     * A downward swipe shows the video and an upward swipe hides it.
     */
    private val swipeListener = object : SwipeListener() {
        override fun onTopToBottomSwipe() {
            super.onTopToBottomSwipe()
            Log.i(TAG, "onTopToBottomSwipe")
            displayVideoView(true)
        }

        override fun onBottomToTopSwipe() {
            super.onBottomToTopSwipe()
            Log.i(TAG, "onBottomToTopSwipe")
            displayVideoView(false)
        }
    }

    init {
        // The layout is inflated with no parent, so layout params are set explicitly to fill this
        // view.
        view = inflate(context, R.layout.open_tok_view, null) as ConstraintLayout
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)
        // Mutes or unmutes both outgoing and incoming audio in one tap: incoming audio follows the
        // publisher's state, and so does the icon.
        view.findViewById<RelativeLayout>(R.id.rl_audio).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mPublisher != null) {
                    mPublisher!!.publishAudio = !mPublisher!!.publishAudio
                    this@OpenTokView.view.findViewById<ImageView>(R.id.img_audio).setImageResource(if (mPublisher!!.publishAudio) R.drawable.audio_on else R.drawable.audio_off)
                }
                if (mSubscriber != null) {
                    // With a publisher, incoming audio is set to match outgoing audio. Without
                    // one, incoming audio just toggles.
                    mSubscriber!!.subscribeToAudio = mPublisher?.publishAudio ?: !mSubscriber!!.subscribeToAudio
                }
            }
        })
        view.findViewById<RelativeLayout>(R.id.rl_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mPublisher != null) {
                    mPublisher!!.cycleCamera()
                }
            }
        })
        view.findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                stopSession()
                // The session is torn down before the host is told to close.
                callBack.closeSession()
            }
        })

        setOnTouchListener(swipeListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<RelativeLayout>(R.id.rl_arrowButton).setOnClickListener(onclickArrowButton)
        // Order here: make the video visible, request permissions, then start connecting.
        displayVideoView(true)
        requestPermission()
        initializeSession()
    }

    /**
     * The height grows by targetHeight as a delta from startHeight. For example, with start 100
     * and target 200, the height is 200 halfway through and 300 at the end.
     */
    class ResizeAnimation(var view: View, val targetHeight: Int, var startHeight: Int) : Animation() {
        /**
         * Returns true because the animation changes the view's layout height.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            var newHeight: Int = (startHeight + targetHeight * interpolatedTime).toInt()
            view.layoutParams.height = newHeight
            view.requestLayout()
        }

    }

    fun displayVideoView(show: Boolean) {
        // Passes -1 when showing. When hiding, it passes the arrow bar's height so that bar can
        // stay on screen.
        var reservedHeight = if (show) -1 else findViewById<RelativeLayout>(R.id.rl_arrow).height
        mPublisher?.let {
            // The publisher's GL surface is raised above the window and made visible when shown,
            // and removed from layout when hidden. Nothing happens before a publisher exists.
            if (it.view is GLSurfaceView) {
                (it.view as GLSurfaceView).setZOrderOnTop(show)
                (it.view as GLSurfaceView).visibility = if (show) View.VISIBLE else View.GONE
            }
        }
        callBack.translationY(reservedHeight)
        isShow = show
    }

    private val onclickArrowButton = object : View.OnClickListener {
        override fun onClick(view: View) {
            displayVideoView(!isShow)
        }
    }

    private val sessionListener = object : Session.SessionListener {
        override fun onConnected(session: Session) {
            Log.d(TAG, "onConnected: Connected to session: " + session.sessionId)
            // The publisher is only created after the session connects, because publish needs a
            // connected session. Its view fills publisher_container.
            mPublisher = Publisher.Builder(context).build()
            var pub = mPublisher
            pub?.let {
                it.setPublisherListener(publisherListener)
                it.renderer.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL)
                view.findViewById<RelativeLayout>(R.id.publisher_container).addView(it.view)
                // Places the local preview surface above the window so other surfaces don't cover
                // it.
                if (it.view is GLSurfaceView) {
                    (it.view as GLSurfaceView).setZOrderOnTop(true);
                }
                mSession?.publish(mPublisher)
            }
        }

        override fun onDisconnected(session: Session) {
            Log.d(TAG, "onDisconnected: Disconnected from session: " + session.sessionId);
        }

        override fun onStreamReceived(session: Session, stream: Stream) {
            Log.d(TAG, "onStreamReceived: New Stream Received " + stream.streamId + " in session: " + session.sessionId);

            // Only the first incoming stream is subscribed. Later streams are ignored while a
            // subscriber exists.
            if (mSubscriber == null) {
                mSubscriber = Subscriber.Builder(context, stream).build()
                var sub = mSubscriber
                sub?.let {
                    it.renderer.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL)
                    it.setSubscriberListener(subscriberListener)
                    mSession?.subscribe(it)
                    view.findViewById<RelativeLayout>(R.id.subscriber_container).addView(it.view)
                }
            }

        }

        override fun onStreamDropped(session: Session, stream: Stream) {
            Log.d(TAG, "onStreamDropped: Stream Dropped: " + stream.streamId + " in session: " + session.sessionId);

            if (mSubscriber == null) {
                return
            }

            // Cleanup happens only when the dropped stream is the one being viewed, which lets a
            // later stream be subscribed again.
            if (mSubscriber!!.stream == stream) {
                view.findViewById<RelativeLayout>(R.id.subscriber_container).removeView(mSubscriber!!.view)
                mSubscriber!!.destroy()
                mSubscriber = null
            }
        }

        override fun onError(session: Session, opentokError: OpentokError) {
            Log.e(TAG, "onError: " + opentokError.errorDomain + " : " + opentokError.errorCode + " - " + opentokError.message + " in session: " + session.sessionId);

            // Session, publisher and subscriber errors are all logged and handed to
            // showOpenTokError.
            showOpenTokError(opentokError)
        }
    }

    val publisherListener: PublisherKit.PublisherListener = object : PublisherKit.PublisherListener {
        override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
            Log.d(TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream!!.streamId)
        }

        override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {
            Log.d(TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream!!.streamId);
        }

        override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError?) {
            Log.e(TAG, "onError: " + opentokError!!.errorDomain + " : " + opentokError.errorCode + " - " + opentokError.message)
            showOpenTokError(opentokError)
        }

    }

    private val subscriberListener = object : SubscriberKit.SubscriberListener {
        override fun onConnected(subscriberKit: SubscriberKit?) {
            Log.d(TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit!!.stream.streamId)
        }

        override fun onDisconnected(subscriberKit: SubscriberKit) {
            Log.d(TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.stream.streamId)
        }

        override fun onError(subscriberKit: SubscriberKit?, opentokError: OpentokError) {
            Log.e(TAG, "onError: " + opentokError.errorDomain + " : " + opentokError.errorCode + " - " + opentokError.message)
            showOpenTokError(opentokError)
        }
    }

    fun initializeSession() {
        try {
            // Builds the session from API_KEY and SESSION_ID, then connects with TOKEN. Any
            // exception is only logged, which leaves mSession as it was.
            mSession = Session.Builder(context, openTokConfig.API_KEY, openTokConfig.SESSION_ID).build()
            var session = mSession
            session?.let {
                it.setSessionListener(sessionListener)
                it.connect(openTokConfig.TOKEN)
            }
        } catch (e: Exception) {
            Log.i(TAG, e.message)
        }
    }

    /**
     * Does nothing if initializeSession never produced a session. Otherwise it pauses the session,
     * then unsubscribes, unpublishes and disconnects.
     */
    fun stopSession() {
        var session = mSession
        session?.let {
            it.onPause()
            disconnectSession()
        }
    }

    /**
     * Resumes a paused session. It has no effect before initializeSession.
     */
    fun resumeSession() {
        var session = mSession
        session?.let {
            it.onResume()
        }
    }

    /**
     * Each stream is detached from its container, removed from the session and destroyed, and the
     * subscriber goes before the publisher. Both references are nulled so a later connect or
     * stream event creates fresh ones. The session itself is disconnected last.
     */
    private fun disconnectSession() {
        if (mSession == null) {
            return
        }

        if (mSubscriber != null) {
            view.findViewById<RelativeLayout>(R.id.subscriber_container).removeView(mSubscriber!!.view)
            mSession!!.unsubscribe(mSubscriber)
            mSubscriber!!.destroy()
            mSubscriber = null
        }
        if (mPublisher != null) {
            view.findViewById<RelativeLayout>(R.id.publisher_container).removeView(mPublisher!!.view)
            mSession!!.unpublish(mPublisher)
            mPublisher!!.destroy()
            mPublisher = null
        }
        mSession!!.disconnect()
    }


    private fun requestPermission() {
        // Asks for the camera and microphone access that publishing needs.
        MDABuild.askPermissions(activity, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO))
    }

    private fun showOpenTokError(opentokError: OpentokError) {
    }
}
