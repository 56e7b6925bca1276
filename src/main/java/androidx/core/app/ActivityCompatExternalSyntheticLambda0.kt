/*
 * Runs one of many small deferred tasks from a single Runnable, choosing the task by classId and
 * casting target to the type that task needs. The tasks cover activity recreation with a
 * reflective relaunch on older API levels, camera pipeline rebuilds and session teardown, image
 * reader and analyzer hand-offs, Compose content-capture and accessibility semantics checks,
 * folding of queued text-input commands, one spring-animation frame, and assorted cancel, post and
 * layout calls. No state is kept between runs beyond the two constructor fields, and each branch
 * reads and writes only the fields reachable from its target. Several branches post more work,
 * such as the activity path, the animation frame that reposts itself and the delayed session
 * tracker, so their effects continue after run() returns.
 */
package androidx.core.app

import android.app.Activity
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.activity.`ComponentActivity$ReportFullyDrawnExecutorImpl`
import androidx.activity.ComponentDialog
import androidx.appcompat.widget.`Toolbar$1`
import androidx.camera.camera2.internal.`Camera2CameraImpl$CameraAvailability`
import androidx.camera.camera2.internal.`Camera2CameraImpl$StateCallback`
import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl
import androidx.camera.camera2.internal.SynchronizedCaptureSessionImpl
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisNonBlockingAnalyzer
import androidx.camera.core.Preview
import androidx.camera.core.`Preview$$ExternalSyntheticLambda0`
import androidx.camera.core.`Preview$$ExternalSyntheticLambda1`
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.PreviewConfig
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.utils.futures.ListFuture
import androidx.camera.view.`PreviewView$1`
import androidx.camera.view.SurfaceViewImplementation
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.contentcapture.ContentCaptureEvent
import androidx.compose.ui.node.NodeChain
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.compose.ui.platform.IndirectPointerNavigationGestureDetector
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.compose.ui.text.input.`TextInputServiceAndroid$TextInputCommand`
import androidx.compose.ui.text.input.`TextInputServiceAndroid_androidKt$$ExternalSyntheticLambda1`
import androidx.concurrent.futures.`CallbackToFutureAdapter$SafeFuture`
import androidx.core.view.insets.SystemBarStateMonitor
import androidx.dynamicanimation.animation.AnimationHandler
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.`DynamicAnimation$OnAnimationEndListener`
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.`ServiceLifecycleDispatcher$DispatchRunnable`
import androidx.work.multiprocess.RemoteWorkManagerClient

import com.blacksquircle.ui.editorkit.widget.TextScroller
import com.blacksquircle.ui.editorkit.widget.`TextScroller$State`
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.gson.JsonParseException

import java.util.LinkedHashSet

import kotlin.ResultKt
import kotlin.text.MatcherMatchResult
import kotlin.text.RegexKt

import kotlinx.coroutines.Job

import okhttp3.Dispatcher
import okhttp3.`Handshake$Companion$handshake$1`

/**
 * Pairs a branch selector with the single object that branch acts on. Both fields are set once at
 * construction and exposed as plain JVM fields. classId must match the runtime type of target,
 * because every branch casts target without a check and a mismatch fails with ClassCastException
 * only when run() executes.
 */
class `ActivityCompat$$ExternalSyntheticLambda0`(
    @JvmField val classId: Int,
    @JvmField val target: Any?,
) : Runnable {

    /**
     * Fixes classId at 4 and stores the lambda as target, so run() takes the Preview/ImageAnalysis
     * rebuild branch.
     */
    constructor(lambda: `Preview$$ExternalSyntheticLambda0`, config: SessionConfig) : this(4, lambda)

    override fun run() {
        // Any classId outside 0..28 lands in the final else branch, which casts target to
        // IndirectPointerNavigationGestureDetector.
        when (classId) {
            0 -> {
                val activity = target as Activity

                // A finishing activity is left alone: nothing is recreated or posted.
                if (!activity.isFinishing) {
                    val mainHandler = ActivityRecreator.mainHandler
                    val requestRelaunchActivityMethod = ActivityRecreator.requestRelaunchActivityMethod

                    val sdkInt = android.os.Build.VERSION.SDK_INT
                    // From API 28 the plain recreate() call is used directly, and none of the
                    // reflective members are consulted.
                    if (sdkInt >= 28) {
                        activity.recreate()
                        return
                    }

                    var relaunched = false
                    // The reflective path is tried only when at least one performStopActivity
                    // variant was resolved and, on API 26 and 27, requestRelaunchActivity was also
                    // resolved. Otherwise control goes straight to the plain recreate at the end.
                    if (
                        (sdkInt != 26 && sdkInt != 27 || requestRelaunchActivityMethod != null) &&
                        (ActivityRecreator.performStopActivity2ParamsMethod != null ||
                                ActivityRecreator.performStopActivity3ParamsMethod != null)
                    ) {
                        try {
                            // Both values are read reflectively from the activity. The main-thread
                            // field is read only once a token exists, and a null for either one
                            // leaves relaunched false.
                            val token = ActivityRecreator.tokenField.get(activity)
                            val mainThread = if (token != null) ActivityRecreator.mainThreadField.get(activity) else null

                            if (token != null && mainThread != null) {
                                val application = activity.application
                                // The lifecycle callback is registered before anything is posted
                                // or invoked, so it is already in place when the activity's
                                // lifecycle events fire.
                                val callback = `ActivityRecreator$LifecycleCheckCallbacks`(activity)
                                application.registerActivityLifecycleCallbacks(callback)

                                // Posted to the main handler rather than run now, so it executes
                                // after the current task returns. It carries the callback and the
                                // token.
                                mainHandler.post(
                                    `ActivityRecreator$1`(0, callback, token),
                                )

                                val isAndroid8 = sdkInt == 26 || sdkInt == 27

                                try {
                                    if (isAndroid8) {
                                        // On API 26 and 27 the relaunch request goes through the
                                        // reflected method on the main-thread object, with the
                                        // token and fixed default arguments. Other levels below 28
                                        // call recreate() instead.
                                        requestRelaunchActivityMethod!!.invoke(
                                            mainThread,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false,
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    // Runs in finally, so the second post, carrying the
                                    // application and callback, is queued even when the relaunch
                                    // call throws. The throw then reaches the outer catch.
                                    mainHandler.post(
                                        `ActivityRecreator$1`(5, application, callback, false),
                                    )
                                }
                                // Set only after the whole sequence completed without throwing;
                                // any Throwable above leaves it false.
                                relaunched = true
                            }
                        } catch (error: Throwable) {
                            // Falls back to a plain recreate below.
                        }
                    }

                    // Fallback for every case where the reflective path was skipped, found null
                    // values or threw. If the throw came from the relaunch call itself, recreate()
                    // runs after the finally post was already queued.
                    if (!relaunched) {
                        activity.recreate()
                    }
                }
                return
            }

            1 -> {
                val executor = target as `ComponentActivity$ReportFullyDrawnExecutorImpl`

                // The pending runnable runs at most once here, because it is cleared right after
                // running. If it throws, the field stays set.
                val currentRunnable = executor.currentRunnable
                if (currentRunnable != null) {
                    currentRunnable.run()
                    executor.currentRunnable = null
                }
            }

            2 -> {
                val dialog = target as ComponentDialog
                ComponentDialog.`$r8$lambda$qrzmfDOyDuplJFtpJLozn3P9EZI`(dialog)
            }

            3 -> {
                val callback = target as CameraCaptureCallback
                callback.onCaptureCancelled()
            }

            4 -> {
                val lambda = target as `Preview$$ExternalSyntheticLambda0`
                // The wrapped lambda's own classId chooses the use case. 0 rebuilds a Preview
                // pipeline and any other value rebuilds an ImageAnalysis pipeline, both from the
                // captured camera id, config and resolution fields.
                when (lambda.`$r8$classId`) {
                    0 -> {
                        val preview = lambda.`f$0` as Preview
                        val cameraId = lambda.`f$1`
                        val config = lambda.`f$2` as PreviewConfig
                        val resolution = lambda.`f$3`

                        // The rebuild is skipped when the use case is no longer bound to a camera,
                        // or is bound to a different camera than the captured one. This way a
                        // stale callback does not overwrite the current session config.
                        if (preview.getCamera() != null) {
                            if (cameraId == preview.getCameraId()) {
                                preview.mAttachedSessionConfig = preview.createPipeline(cameraId, config, resolution).build()
                                preview.notifyReset()
                            }
                        }
                    }

                    else -> {
                        val analysis = lambda.`f$0` as ImageAnalysis
                        val cameraId = lambda.`f$1`
                        val config = lambda.`f$2` as ImageAnalysisConfig
                        val resolution = lambda.`f$3`

                        // Enforces that this branch runs on the main thread before any state is
                        // touched.
                        ResultKt.checkMainThread()

                        // The old surface is closed and the analyzer cache cleared
                        // unconditionally. This happens even if the pipeline is not rebuilt below
                        // because the camera changed or was removed.
                        if (analysis.mDeferrableSurface != null) {
                            analysis.mDeferrableSurface!!.close()
                            analysis.mDeferrableSurface = null
                        }

                        analysis.mImageAnalysisAbstractAnalyzer.clearCache()

                        if (analysis.getCamera() != null) {
                            if (cameraId == analysis.getCameraId()) {
                                analysis.mAttachedSessionConfig = analysis.createPipeline(cameraId, config, resolution).build()
                                analysis.notifyReset()
                            }
                        }
                    }
                }
            }

            5 -> {
                run {
                    val lifecycle = target as `ServiceLifecycleDispatcher$DispatchRunnable`

                    // Does nothing once the dispatch runnable is marked executed. Otherwise the
                    // result of comparing the camera state with 6 is passed to RegexKt.checkState,
                    // and then the device is opened with true.
                    if (!lifecycle.wasExecuted) {
                        RegexKt.checkState(null, (lifecycle.event as `Camera2CameraImpl$StateCallback`).`this$0`.mState == 6)
                        (lifecycle.event as `Camera2CameraImpl$StateCallback`).`this$0`.openCameraDevice(true)
                    }
                }
            }

            6 -> {
                run {
                    // Every session in the set receives onClosed with itself as the argument, in
                    // the set's iteration order.
                    val callbacks = target as LinkedHashSet<*>
                    val iterator = callbacks.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next() as SynchronizedCaptureSessionBaseImpl
                        item.onClosed(item)
                    }
                }
            }

            7 -> {
                run {
                    val session = target as SynchronizedCaptureSessionBaseImpl
                    session.onSessionFinished(session)
                }
            }

            8 -> {
                val session = target as SynchronizedCaptureSessionImpl
                SynchronizedCaptureSessionImpl.`$r8$lambda$mXxGqxRa3j8xCOuz_EWSiyY83Sk`(session)
            }

            9 -> {
                val safeImageReader = target as SafeCloseImageReaderProxy
                // Locks are taken in a fixed order: the proxy's mLock first, then the inner reader
                // proxy. mIsClosed is set and the image listener removed while the outer lock is
                // held.
                synchronized(safeImageReader.mLock) {
                    safeImageReader.mIsClosed = true
                    val imageReader = safeImageReader.mImageReaderProxy
                    synchronized(imageReader) {
                        (imageReader.`this$0` as ImageReader).setOnImageAvailableListener(null, null)
                    }
                    // Closing is deferred while images are still outstanding. With zero
                    // outstanding images the proxy closes immediately.
                    if (safeImageReader.mOutstandingImages == 0) {
                        safeImageReader.close()
                    }
                }
            }

            10 -> {
                val analyzer = target as ImageAnalysisNonBlockingAnalyzer
                // Under mLock, the posted slot is cleared first. Then any cached image is taken
                // and the cache emptied before the image is handed on, so that image is delivered
                // once.
                synchronized(analyzer.mLock) {
                    analyzer.mPostedImage = null
                    if (analyzer.mCachedImage != null) {
                        val cachedImage = analyzer.mCachedImage
                        analyzer.mCachedImage = null
                        analyzer.onValidImageAvailable(cachedImage)
                    }
                }
            }

            11 -> {
                val nodeChain = target as NodeChain
                (nodeChain.innerCoordinator as `CallbackToFutureAdapter$SafeFuture`<*>).cancel(true)
            }

            12 -> {
                run {
                    val availability = target as `Camera2CameraImpl$CameraAvailability`
                    // The device is opened only if the camera state still equals 2 when this runs;
                    // any other state makes the task a no-op.
                    if (availability.`this$0`.mState == 2) {
                        availability.`this$0`.openCameraDevice(false)
                    }
                }
            }

            13 -> {
                (target as ListFuture<*>).cancel(true)
            }

            14 -> {
                val surfaceView = target as SurfaceViewImplementation
                // The listener fires at most once, because it is nulled right after being called.
                if (surfaceView.mOnSurfaceNotInUseListener != null) {
                    surfaceView.mOnSurfaceNotInUseListener.onSurfaceNotInUse()
                    surfaceView.mOnSurfaceNotInUseListener = null
                }
            }

            15 -> {
                val provider = target as AndroidTextContextMenuToolbarProvider
                // Finishes the current action mode only if one is showing.
                if (provider.actionMode != null) {
                    provider.actionMode!!.finish()
                }
            }

            16 -> {
                val hostView = target as RippleHostView
                RippleHostView.`$r8$lambda$1_ekBTR8n6pqldXkOecN8lq5XRQ`(hostView)
            }

            17 -> {
                val captureManager = target as AndroidContentCaptureManager
                // Nothing runs while content capture is disabled, including the
                // checkingForSemanticsChanges reset at the end.
                if (captureManager.`isEnabled$ui`()) {
                    android.os.Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        val androidComposeView = captureManager.view
                        // Forces a synchronous measure and layout, so the current semantics nodes
                        // reflect the latest frame before they are compared with the previous
                        // snapshot.
                        androidComposeView.measureAndLayout(true)

                        // Reports every node of the previous snapshot that is no longer present.
                        val previousSemanticsNodes = captureManager.previousSemanticsNodes
                        // keys holds the ids, and metadata packs one tag byte per slot, eight per
                        // Long. That is why a slot's id is read at (slot shl 3) + bitOffset.
                        val ids = previousSemanticsNodes.keys
                        val metadata = previousSemanticsNodes.metadata
                        // lastIndex is metadata.size - 2, so the final metadata word is never
                        // scanned. With fewer than two words the loop is skipped.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var slot = 0
                            while (true) {
                                val currentWord = metadata[slot]
                                // Only words that pass this mask test are scanned byte by byte;
                                // the rest are skipped whole.
                                if ((currentWord.inv() shl 7) and currentWord and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                    val bitsToCheck =
                                        8 - (((slot - lastIndex).inv() ushr 31))
                                    var bitOffset = 0
                                    var currentWordForBit = currentWord
                                    while (bitOffset < bitsToCheck) {
                                        // A tag byte below 0x80 marks a slot whose key is read;
                                        // higher bytes are passed over.
                                        if ((currentWordForBit and 0xFF) < 0x80) {
                                            val contentCaptureSemanticsId = ids[(slot shl 3) + bitOffset]

                                            // An id present before but missing from the current
                                            // nodes gets a buffered event of type 2, stamped with
                                            // the current snapshot time. The bounds channel is
                                            // then signalled with trySend, which does not suspend.
                                            if (!captureManager.`getCurrentSemanticsNodes$ui`()
                                                    .containsKey(contentCaptureSemanticsId)
                                            ) {
                                                captureManager.bufferedEvents.add(
                                                    ContentCaptureEvent(
                                                        contentCaptureSemanticsId,
                                                        captureManager.currentSemanticsNodesSnapshotTimestampMillis,
                                                        2,
                                                        null,
                                                    ),
                                                )
                                                captureManager.boundsUpdateChannel
                                                    .trySend_JP2dKIU(Unit)
                                            }
                                        }
                                        currentWordForBit = currentWordForBit shr 8
                                        bitOffset++
                                    }

                                    // A short byte count means the last word was just scanned, so
                                    // the outer loop ends here.
                                    if (bitsToCheck != 8) {
                                        break
                                    }
                                }

                                if (slot == lastIndex) {
                                    break
                                }
                                slot++
                            }
                        }

                        // Appear events are sent after the disappear events were buffered,
                        // comparing the live unmerged root with the previous root. This inner
                        // trace section is closed by its own finally, and the outer one by the
                        // outer finally.
                        android.os.Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            captureManager.sendContentCaptureAppearEvents(
                                androidComposeView.semanticsOwner.unmergedRootSemanticsNode,
                                captureManager.previousSemanticsRoot,
                            )
                        } finally {
                            android.os.Trace.endSection()
                        }

                        // The property check reads the current nodes before updateSemanticsCopy
                        // replaces the previous snapshot. The checking flag is reset only after
                        // all these steps return.
                        captureManager.checkForContentCapturePropertyChanges(
                            captureManager.`getCurrentSemanticsNodes$ui`(),
                        )
                        captureManager.updateSemanticsCopy()
                        captureManager.checkingForSemanticsChanges = false
                    } finally {
                        android.os.Trace.endSection()
                    }
                }
            }

            18 -> {
                val delegate = target as AndroidComposeViewAccessibilityDelegateCompat
                // Layout runs first so the semantics check sees up-to-date nodes. Each step is
                // wrapped in its own trace section, closed in finally.
                android.os.Trace.beginSection("measureAndLayout")
                try {
                    delegate.view.measureAndLayout(true)
                } finally {
                    android.os.Trace.endSection()
                }

                android.os.Trace.beginSection("checkForSemanticsChanges")
                try {
                    delegate.checkForSemanticsChanges()
                } finally {
                    android.os.Trace.endSection()
                }

                delegate.checkingForSemanticsChanges = false
            }

            19 -> {
                val service = target as TextInputServiceAndroid
                val inputMethodManager = service.inputMethodManager
                // The frame callback reference is cleared first, on every path, including the
                // early return below.
                service.frameCallback = null

                val commandQueue = service.textInputCommandQueue
                val textInputAndroid = service.view

                // Commands are processed when this view has focus, or when no focused view in the
                // window reports itself as a text editor.
                if (!textInputAndroid.isFocused) {
                    val focusedView = textInputAndroid.rootView.findFocus()
                    val hasFocusedEditor =
                        focusedView != null && focusedView.onCheckIsTextEditor()

                    // Another text editor holds the focus, so the queued commands are dropped.
                    if (hasFocusedEditor) {
                        commandQueue.clear()
                        return
                    }
                }

                // Only the first size entries of content are read, so the loop is bounded by size
                // rather than by the array length.
                val commands = commandQueue.content
                val commandCount = commandQueue.size
                // Both results start null and fold the queue in order. A null result means no
                // command set it, and the matching action below is skipped.
                var restartInput: Boolean? = null
                var wantsToShowSoftInput: Boolean? = null

                for (i in 0 until commandCount) {
                    val command = commands[i] as `TextInputServiceAndroid$TextInputCommand`
                    // Ordinal 0 sets both results true, and ordinal 1 sets both false. Ordinals 2
                    // and 3 set only the keyboard choice, to true exactly for ShowKeyboard, and
                    // are ignored once restartInput is false. Any other ordinal throws. Example:
                    // [ordinal 1, ordinal 2] leaves both false, and [ordinal 1, ordinal 0] ends
                    // with both true.
                    when (command.ordinal) {
                        0 -> {
                            restartInput = true
                            wantsToShowSoftInput = restartInput
                        }

                        1 -> {
                            restartInput = false
                            wantsToShowSoftInput = restartInput
                        }

                        2, 3 -> {
                            if (restartInput != false) {
                                wantsToShowSoftInput =
                                    command == `TextInputServiceAndroid$TextInputCommand`.ShowKeyboard
                            }
                        }

                        else -> throw JsonParseException()
                    }
                }

                // The queue is emptied before any input-method call, so each command is consumed
                // once even if a call below throws.
                commandQueue.clear()

                // A true result issues the restart before the keyboard is shown or hidden. A false
                // result issues the same restart call after the show/hide step instead.
                if (restartInput == true) {
                    ((inputMethodManager.mPopup as Lazy<*>).value as InputMethodManager)
                        .restartInput(inputMethodManager.mMenu as View)
                }

                if (wantsToShowSoftInput != null) {
                    val toolbar =
                        (inputMethodManager.mMenuItemClickListener as `PreviewView$1`).`this$0` as `Toolbar$1`
                    if (wantsToShowSoftInput) {
                        toolbar.show()
                    } else {
                        toolbar.hide()
                    }
                }

                if (restartInput == false) {
                    ((inputMethodManager.mPopup as Lazy<*>).value as InputMethodManager)
                        .restartInput(inputMethodManager.mMenu as View)
                }
            }

            20 -> {
                val monitor = target as SystemBarStateMonitor
                val stateView = monitor.mDetector
                val parent = stateView.parent

                // Removes the detector view only if its parent is a ViewGroup; a detached view, or
                // one with another parent type, is left as is.
                if (parent is ViewGroup) {
                    parent.removeView(stateView)
                }
            }

            21 -> {
                val scheduler = target as AnimationHandler
                val runnable = scheduler.mCallbackDispatcher.base as AnimationHandler
                // One timestamp serves as the frame time for every animation in this pass. The
                // second, taken just after it, is the cutoff for delayed starts.
                val frameTimeInMillis = android.os.SystemClock.uptimeMillis()
                val animations = runnable.mAnimationCallbacks
                val delayedStartTime = android.os.SystemClock.uptimeMillis()

                var index = 0
                // The index advances right after each read, so the skip paths below cannot revisit
                // an entry. Null entries are skipped.
                while (index < animations.size) {
                    val callback = animations.get(index) as DynamicAnimation<*>?
                    index++
                    if (callback == null) continue

                    val handler = runnable
                    // An animation with a delayed start is skipped until its start time is
                    // strictly before the cutoff. At that point its entry is removed and it runs
                    // this frame.
                    val delayedStart = handler.mDelayedCallbackStartTime.get(callback) as Long?
                    if (delayedStart != null) {
                        if (delayedStart < delayedStartTime) {
                            handler.mDelayedCallbackStartTime.remove(callback)
                        } else {
                            continue
                        }
                    }

                    val lastFrameTime = callback.mLastFrameTime

                    // The first frame after a start only records the frame time and applies the
                    // current value, without stepping the physics.
                    if (lastFrameTime == 0L) {
                        callback.mLastFrameTime = frameTimeInMillis
                        callback.setPropertyValue(callback.mValue)
                    } else {
                        callback.mLastFrameTime = frameTimeInMillis
                        val durationScale =
                            DynamicAnimation.getAnimationHandler().mDurationScale
                        // deltaT is the elapsed time divided by the duration scale, truncated to
                        // Long. Example: 32 ms at scale 2 gives 16. A scale of 0 substitutes
                        // Int.MAX_VALUE instead of dividing.
                        val deltaT =
                            if (durationScale == 0f) {
                                Int.MAX_VALUE.toLong()
                            } else {
                                ((frameTimeInMillis - lastFrameTime) / durationScale).toLong()
                            }

                        val finished: Boolean
                        // Every stepped animation is cast to SpringAnimation, so another
                        // DynamicAnimation subtype here fails the cast.
                        val springAnim = callback as SpringAnimation
                        // An end request jumps straight to the final position with zero velocity
                        // and counts as finished without stepping. Any pending position is applied
                        // first; Float.MAX_VALUE in mPendingPosition means none is pending.
                        if (springAnim.mEndRequested) {
                            val pendingPosition = springAnim.mPendingPosition
                            if (pendingPosition != Float.MAX_VALUE) {
                                springAnim.mSpring.mFinalPosition = pendingPosition.toDouble()
                                springAnim.mPendingPosition = Float.MAX_VALUE
                            }

                            springAnim.mValue = springAnim.mSpring.mFinalPosition.toFloat()
                            springAnim.mVelocity = 0f
                            springAnim.mEndRequested = false
                            finished = true
                        } else {
                            // With a pending target the step is split in two halves. The first
                            // half moves toward the old final position; then the final position
                            // switches to the pending one and the second half continues from the
                            // half-step result. Integer halving drops an odd millisecond: deltaT
                            // 17 gives two steps of 8.
                            if (springAnim.mPendingPosition != Float.MAX_VALUE) {
                                val spring = springAnim.mSpring
                                val halfDeltaT = deltaT / 2

                                // updateValues returns an object whose friction field is read as
                                // the new value and whose magicPhysicalCoefficient field is read
                                // as the new velocity.
                                val naturalValues =
                                    spring.updateValues(
                                        springAnim.mValue.toDouble(),
                                        springAnim.mVelocity,
                                        halfDeltaT,
                                    )

                                val pendingSpring = springAnim.mSpring
                                pendingSpring.mFinalPosition = springAnim.mPendingPosition.toDouble()
                                springAnim.mPendingPosition = Float.MAX_VALUE

                                val updatedValues =
                                    pendingSpring.updateValues(
                                        naturalValues.friction.toDouble(),
                                        naturalValues.magicPhysicalCoefficient,
                                        halfDeltaT,
                                    )

                                springAnim.mValue = updatedValues.friction.toFloat()
                                springAnim.mVelocity =
                                    updatedValues.magicPhysicalCoefficient.toFloat()
                            } else {
                                val updatedValues =
                                    springAnim.mSpring.updateValues(
                                        springAnim.mValue.toDouble(),
                                        springAnim.mVelocity,
                                        deltaT,
                                    )

                                springAnim.mValue = updatedValues.friction.toFloat()
                                springAnim.mVelocity =
                                    updatedValues.magicPhysicalCoefficient.toFloat()
                            }

                            // The stepped value is clamped to mMinValue..mMaxValue before the rest
                            // test.
                            springAnim.mValue =
                                maxOf(springAnim.mValue, springAnim.mMinValue)
                            springAnim.mValue =
                                minOf(springAnim.mValue, springAnim.mMaxValue)

                            // The spring rests once both velocity and distance to the end fall below the thresholds.
                            val springForce = springAnim.mSpring
                            // Example: with a velocity threshold of 0.5 and a value threshold of
                            // 1, velocity 0.3 at distance 0.8 finishes and snaps to the final
                            // position. Velocity 0.6 keeps it running.
                            finished =
                                Math.abs(springAnim.mVelocity) < springForce.mVelocityThreshold &&
                                    Math.abs(springAnim.mValue - springForce.mFinalPosition.toFloat()) < springForce.mValueThreshold

                            if (finished) {
                                springAnim.mValue = springAnim.mSpring.mFinalPosition.toFloat()
                                springAnim.mVelocity = 0f
                            }
                        }

                        // Clamped again on both the stepped and end-request paths before the value
                        // is written to the property.
                        callback.mValue = minOf(callback.mValue, callback.mMaxValue)
                        callback.mValue = maxOf(callback.mValue, callback.mMinValue)

                        callback.setPropertyValue(callback.mValue)

                        if (finished) {
                            val endListeners = callback.mEndListeners
                            // The end listeners are read before teardown, and the animation is
                            // marked stopped before they run.
                            callback.mRunning = false

                            val animationHandler = DynamicAnimation.getAnimationHandler()
                            animationHandler.mDelayedCallbackStartTime.remove(callback)
                            val animationCallbacks = animationHandler.mAnimationCallbacks
                            // The entry is nulled instead of removed, so list indexes stay valid
                            // during the loop. mListDirty triggers compaction after the loop.
                            val callbackIndex = animationCallbacks.indexOf(callback)
                            if (callbackIndex >= 0) {
                                animationCallbacks.set(callbackIndex, null)
                                animationHandler.mListDirty = true
                            }

                            // Reset so a later start treats its first frame as fresh, taking the
                            // lastFrameTime == 0 path above.
                            callback.mLastFrameTime = 0L
                            callback.mStartValueIsSet = false

                            // Listeners are called with canceled false and the final value and
                            // velocity, and null entries are skipped. A second pass then removes
                            // the nulls from the end backwards, so each removal does not shift
                            // indexes still to be checked.
                            var listenerIndex = 0
                            while (listenerIndex < endListeners.size) {
                                if (endListeners.get(listenerIndex) != null) {
                                    (endListeners.get(listenerIndex) as `DynamicAnimation$OnAnimationEndListener`)
                                        .onAnimationEnd(callback, false, callback.mValue, callback.mVelocity)
                                }
                                listenerIndex++
                            }

                            for (removeIndex in endListeners.size - 1 downTo 0) {
                                if (endListeners.get(removeIndex) == null) {
                                    endListeners.removeAt(removeIndex)
                                }
                            }
                        }
                    }
                }

                // Nulled entries are compacted from the end. When the list becomes empty on API 33
                // and above, the duration-scale listener is unregistered.
                if (runnable.mListDirty) {
                    for (index in animations.size - 1 downTo 0) {
                        if (animations.get(index) == null) {
                            animations.removeAt(index)
                        }
                    }

                    if (animations.size == 0) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            runnable.mDurationScaleChangeListener.unregister()
                        }
                    }

                    runnable.mListDirty = false
                }

                // A new frame callback is posted only while animations remain, so the frame loop
                // stops on its own once the list is empty.
                if (animations.size > 0) {
                    (runnable.mScheduler.lockFilename as Choreographer).postFrameCallback(
                        `TextInputServiceAndroid_androidKt$$ExternalSyntheticLambda1`(runnable.mRunnable, 1),
                    )
                }
            }

            22 -> {
                // Cancels the job with no cause; a null target makes this a no-op.
                val job = target as Job?
                job?.cancel(null)
            }

            23 -> {
                val client = target as RemoteWorkManagerClient
                val sessionTracker = client.mSessionTracker
                val runnableScheduler = client.mRunnableScheduler
                // Posts the session tracker through the scheduler's handler, to run after
                // mSessionTimeout milliseconds.
                val sessionTimeout = client.mSessionTimeout
                (runnableScheduler.`this$0` as Handler).postDelayed(sessionTracker, sessionTimeout)
            }

            24 -> {
                val dispatcher = target as Dispatcher
                // The list is produced here, on the calling thread, and then handed with the
                // dispatcher to a new runnable posted to the handler.
                val copy = (dispatcher.executorServiceOrNull as `Handshake$Companion$handshake$1`).invoke() as List<*>
                (dispatcher.runningAsyncCalls as Handler).post(`Preview$$ExternalSyntheticLambda1`(28, dispatcher, copy))
            }

            25 -> {
                val scroller = target as TextScroller
                scroller.setState(`TextScroller$State`.EXITING)
            }

            26 -> {
                val button = target as MaterialButton
                MaterialButton.`$r8$lambda$082l_6qUlajHJ6tYsmjt9Msiwck`(button)
            }

            27 -> {
                val layoutManager = target as CarouselLayoutManager
                layoutManager.requestLayout()
            }

            28 -> {
                val matchResult = target as MatcherMatchResult
                matchResult.startListeningForBackCallbacks(true)
            }

            else -> {
                val detector = target as IndirectPointerNavigationGestureDetector
                // The ignore flag is cleared before settling is checked, on every path.
                detector.ignoreCurrentGestureStream = false

                val sheet = detector.gestureDetector as SideSheetBehavior<*>
                val viewDragHelper = sheet.viewDragHelper

                // While the drag helper still has settling to do, settling continues toward the
                // primary axis value. Once it stops, a sheet whose state equals 2 is set to that
                // value, and any other state is left unchanged.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    detector.continueSettlingToState(detector.primaryDirectionalMotionAxis)
                } else if (sheet.state == 2) {
                    sheet.setStateInternal(detector.primaryDirectionalMotionAxis)
                }
            }
        }
    }
}
