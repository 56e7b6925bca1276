/*
 * A single class serves as a multi-role adapter: it stores an integer classId and one untyped base
 * object, and each interface method casts base to the type it expects and forwards work to it.
 * Which members can be used depends on what base holds, so calling a member on an instance built
 * for a different role fails with a ClassCastException at the cast. The secondary constructors set
 * both fields together, choosing classId and building base for one role, such as a spring spec, a
 * gesture detector or content info. writeTempCacheFile combines the companion's filenameForUrl
 * with parentDir to place downloads, and only onSuccess and onFailure branch on classId itself.
 */
package androidx.lifecycle

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appcompat.app.ToolbarActionBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.appcompat.widget.ContentFrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.`Toolbar$1`
import androidx.appcompat.widget.Toolbar
import androidx.camera.camera2.internal.`Camera2CameraImpl$$ExternalSyntheticOutline0`
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.core.ImageAnalysisNonBlockingAnalyzer
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.ReadableConfig
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Animations
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.FloatSpringSpec
import androidx.compose.animation.core.VectorizedAnimationSpecKt
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.lazy.LazyListMeasureResult
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.material3.`ChipKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.snapshots.SnapshotId_jvmKt
import androidx.compose.ui.input.pointer.util.DefaultVelocityTracker
import androidx.compose.ui.internal.InlineClassHelperKt
import androidx.compose.ui.unit.Velocity
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.model.WorkProgressDao_Impl

import com.airbnb.lottie.`L$1`
import com.airbnb.lottie.network.FileExtension

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CancellableContinuation

import okio.Okio
import okio._UtilKt

/**
 * Menu, toolbar, future, config, animation and accessibility callbacks are all served by this one
 * type; each works only when base was built for it.
 */
public class AtomicReference : ContentFrameLayout.OnAttachListener, Toolbar.OnMenuItemClickListener,
    MenuPresenter.Callback, MenuBuilder.Callback, FutureCallback<Any?>, ReadableConfig, Animations,
    VectorizedFiniteAnimationSpec<AnimationVector>, AccessibilityViewCommand {

    // Selects which role this shared holder plays for callbacks that dispatch on it.
    @JvmField
    public val classId: Int

    /**
     * The delegate every member casts and uses; it is mutable, and after construction it is null
     * only when classId is 28 or when the Quirks constructor finds no quirk.
     */
    @JvmField
    public var base: Any?

    public constructor(classId: Int, base: Any?) {
        // The primary constructor stores both values unchecked, so the caller must pair classId
        // with a matching base.
        this.classId = classId
        this.base = base
    }

    public companion object {
        @JvmStatic
        public fun filenameForUrl(url: String, extension: FileExtension, isTemp: Boolean): String {
            val extensionValue = extension.extension
            return StringBuilder("lottie_cache_").append(url.replace(Regex("\\W+"), ""))
                .append(if (isTemp) ".temp" + extensionValue else extensionValue).toString()
        }

        /**
         * Wraps platform collection info under classId 25; note that the last two arguments are
         * passed to the platform in the order hierarchical, selectionMode.
         */
        @JvmStatic
        public fun obtain(rowCount: Int, columnCount: Int, selectionMode: Int, hierarchical: Boolean): AtomicReference {
            return AtomicReference(25, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode))
        }

        /**
         * Expects base to be a LazyListState, reads its latest measure result and asks the
         * prefetch state to precompose and premeasure the item at index with that result's child
         * constraints.
         */
        @JvmStatic
        public fun `schedulePrefetch$default`(reference: AtomicReference, index: Int): LazyLayoutPrefetchState.PrefetchHandle {
            val state = reference.base as LazyListState
            // The current thread's read observer is saved so it can be put back after the
            // non-observed read.
            val currentThreadSnapshot = SnapshotId_jvmKt.getCurrentThreadSnapshot()
            val readObserver = currentThreadSnapshot?.readObserver
            // Reading layoutInfoState inside a non-observable scope means the caller does not gain
            // a snapshot dependency on layout info just by scheduling a prefetch.
            val snapshot = SnapshotId_jvmKt.makeCurrentNonObservable(currentThreadSnapshot)
            val value: LazyListMeasureResult
            try {
                value = state.layoutInfoState.value as LazyListMeasureResult
            } finally {
                // Restoring in finally puts observation back even when the read or the cast
                // throws.
                SnapshotId_jvmKt.restoreNonObservable(currentThreadSnapshot, snapshot, readObserver)
            }
            return state.prefetchState.`schedulePrecompositionAndPremeasure__EkL__Y$foundation`(
                index, value.childConstraints,
                state.executeRequestsInHighPriorityMode, `ChipKt$$ExternalSyntheticLambda1`(index, value)
            )
        }
    }

    /**
     * Expects a DefaultVelocityTracker in base; maximumVelocity packs an x and a y limit, and each
     * axis tracker computes its velocity capped by its own limit.
     */
    public fun calculateVelocity_AH228Gc(maximumVelocity: Long): Long {
        val tracker = base as DefaultVelocityTracker
        // Both components must be strictly positive; zero, negatives and NaN all fail this test
        // because it is written as a negated greater-than.
        if (!(Velocity.getX_impl(maximumVelocity) > 0.0f) || !(Velocity.getY_impl(maximumVelocity) > 0.0f)) {
            InlineClassHelperKt.throwIllegalStateException(
                "maximumVelocity should be a positive value. You specified=" + Velocity.toString_impl(maximumVelocity)
            )
        }
        // The two per-axis results are combined back into one packed velocity value.
        return Okio.Velocity(
            tracker.xVelocityTracker.calculateVelocity(Velocity.getX_impl(maximumVelocity)),
            tracker.yVelocityTracker.calculateVelocity(Velocity.getY_impl(maximumVelocity))
        )
    }

    /**
     * Cancels the continuation of every pending ContentInViewNode request in base with the given
     * cause, then requires the vector to be empty.
     */
    public fun cancelAndRemoveAll(cause: CancellationException) {
        val requests = base as MutableVector<*>
        val size = requests.size
        // Continuations are copied out before any is cancelled, so changes to the vector while
        // cancellation runs cannot change which ones get cancelled.
        val continuations = arrayOfNulls<CancellableContinuation<*>>(size)
        for (index in 0 until size) {
            continuations[index] = (requests.content[index] as ContentInViewNode.Request).continuation
        }
        for (index in 0 until size) {
            continuations[index]!!.cancel(cause)
        }
        // When cancellation has left the vector empty, the method returns normally; otherwise it
        // throws with "uncancelled requests present".
        if (requests.size == 0) {
            return
        }
        androidx.compose.foundation.internal.InlineClassHelperKt.throwIllegalStateException("uncancelled requests present")
    }

    /**
     * Returns the per-dimension spring spec built by the classId 13 constructor; an index beyond
     * the vector size throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): FloatAnimationSpec {
        return (base as Array<FloatSpringSpec>)[index]
    }

    /**
     * Serves as a ReadableConfig only when base already holds a Config.
     */
    override fun getConfig(): Config {
        return base as Config
    }

    /**
     * The animation timing methods all forward to the WorkProgressDao_Impl built by the spring
     * constructor, so they need an instance made that way.
     */
    override fun getDurationNanos(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): Long {
        return (base as WorkProgressDao_Impl).getDurationNanos(initialValue, targetValue, initialVelocity)
    }

    override fun getEndVelocity(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (base as WorkProgressDao_Impl).getEndVelocity(initialValue, targetValue, initialVelocity)
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (base as WorkProgressDao_Impl).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (base as WorkProgressDao_Impl).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    /**
     * Shrinks the drawing area by the given insets and shifts the canvas origin to the top-left
     * inset; for a 100 by 50 area with left and right 10 and top and bottom 5, the new size is 80
     * by 40 and the canvas moves by (10, 5).
     */
    public fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val drawTransform = base as PopupMenu
        val canvas = drawTransform.getCanvas()
        // The size packs width as float bits in the upper 32 bits and height in the lower 32.
        val width = Float.fromBits((drawTransform.getSize_NH_jbRc() shr 32).toInt()) - (right + left)
        val height = Float.fromBits((drawTransform.getSize_NH_jbRc() and 0xffffffffL).toInt()) - (bottom + top)
        // Width in the upper 32 bits, height in the lower 32 bits.
        val newSize = (height.toRawBits().toLong() and 0xffffffffL) or (width.toRawBits().toLong() shl 32)
        // Insets larger than the area make a dimension negative, which is rejected before the size
        // is stored.
        if (!(Float.fromBits((newSize shr 32).toInt()) >= 0.0f && Float.fromBits((newSize and 0xffffffffL).toInt()) >= 0.0f)) {
            androidx.compose.ui.graphics.InlineClassHelperKt.throwIllegalArgumentException("Width and height must be greater than or equal to zero")
        }
        drawTransform.setSize_uvyYCjk(newSize)
        canvas.translate(left, top)
    }

    /**
     * The cast still checks that base is the spring wrapper, but the answer is always false.
     */
    override val isInfinite: Boolean
        get() {
            base as WorkProgressDao_Impl
            return false
        }

    /**
     * For a submenu, the whole menu tree under its parent is closed first; the close event is then
     * forwarded to the presenter's callback when one is set.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.mParentMenu.getRootMenu().close(false)
        }
        val callback = (base as ActionMenuPresenter).mCallback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    /**
     * Reports a failed future according to classId: 7 handles a capture session, 11 closes an
     * image proxy, and every other value fails a completer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(t: Throwable) {
        when (classId) {
            7 -> {
                // The session's opener is stopped before the state lock is taken.
                val session = base as CaptureSession
                (session.mSynchronizedCaptureSessionOpener.base as SynchronizedCaptureSessionBaseImpl).stop()
                synchronized(session.mStateLock) {
                    val ordinal = `Camera2CameraImpl$$ExternalSyntheticOutline0`.ordinal(session.mState)
                    // Only the three listed state ordinals trigger the warning and finishClose,
                    // and a CancellationException never does.
                    if ((ordinal == 3 || ordinal == 5 || ordinal == 6) && t !is CancellationException) {
                        _UtilKt.w(
                            "CaptureSession",
                            "Opening session with fail " +
                                `Camera2CameraImpl$$ExternalSyntheticOutline0`.`stringValueOf$1`(session.mState),
                            t
                        )
                        session.finishClose()
                    }
                }
            }
            // The image proxy is closed so it is released even though processing failed.
            11 -> (base as ImageAnalysisNonBlockingAnalyzer.CacheAnalyzingImageProxy).close()
            else -> (base as CallbackToFutureAdapter.Completer<Any?>).setException(t)
        }
    }

    /**
     * A toolbar item click is passed to the window callback as a selection with feature id 0.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return (base as ToolbarActionBar).mWindowCallback.onMenuItemSelected(0, item)
    }

    /**
     * Returns false when the popup has no click listener, so the selection is treated as
     * unhandled.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (base as PopupMenu).mMenuItemClickListener as PopupMenu.OnMenuItemClickListener?
        if (listener != null) {
            return listener.onMenuItemClick(item)
        }
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }

    /**
     * Opening the presenter's own root menu is declined; any other submenu has its item id
     * recorded before the callback decides.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val presenter = base as ActionMenuPresenter
        if (subMenu === presenter.mMenu) {
            return false
        }
        presenter.mOpenSubMenuId = (subMenu as SubMenuBuilder).mItem.mId
        val callback = presenter.mCallback
        if (callback != null) {
            return callback.onOpenSubMenu(subMenu)
        }
        return false
    }

    /**
     * For classId 7 and 11 success needs no action; otherwise the result goes to the completer,
     * and if setting it throws, that exception fails the completer instead.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        when (classId) {
            7 -> {
            }
            11 -> {
            }
            else -> {
                val completer = base as CallbackToFutureAdapter.Completer<Any?>
                try {
                    completer.set(result)
                } catch (e: Throwable) {
                    completer.setException(e)
                }
            }
        }
    }

    /**
     * Returns the network cache directory inside the app cache dir; a plain file in its place is
     * deleted first so the directory can be created, and an existing directory is kept.
     */
    public fun parentDir(): File {
        val provider = base as `L$1`
        val file = File(provider.`val$appContext`.cacheDir, "lottie_network_cache")
        if (file.isFile) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Steps back one page: the target is computed from the pager passed in, but the move is made
     * on the pager held by base, and only while user input is enabled there.
     */
    override fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val dao = base as WorkProgressDao_Impl
        val previousItem = pager.currentItem - 1
        val targetPager = dao.__preparedStmtOfDeleteAll as ViewPager2
        if (targetPager.mUserInputEnabled) {
            // The change is smooth-scrolled; true is returned even when input is disabled and
            // nothing moves.
            targetPager.setCurrentItemInternal(previousItem, true)
        }
        return true
    }

    /**
     * Resumes every pending request normally with Unit, in vector order, then empties the vector
     * so no request is resumed twice.
     */
    public fun resumeAndRemoveAll() {
        val requests = base as MutableVector<*>
        for (index in 0 until requests.size) {
            (requests.content[index] as ContentInViewNode.Request).continuation.resumeWith(Result.success(Unit))
        }
        requests.clear()
    }

    /**
     * Rotates around the pivot by moving the origin to it, rotating, then moving back; with pivot
     * (50, 20) the point (50, 20) stays fixed. The pivot packs x in the upper 32 bits and y in the
     * lower 32.
     */
    public fun rotate_Uv8p0NA(degrees: Float, pivot: Long) {
        val canvas = (base as PopupMenu).getCanvas()
        val pivotXBits = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(pivotXBits)
        val pivotYBits = (pivot and 0xffffffffL).toInt()
        canvas.translate(pivotX, Float.fromBits(pivotYBits))
        canvas.rotate(degrees)
        canvas.translate(-Float.fromBits(pivotXBits), -Float.fromBits(pivotYBits))
    }

    /**
     * Scales around the pivot in the same translate, transform, translate-back order, so the pivot
     * point keeps its position.
     */
    public fun scale_0AR0LA0(scaleX: Float, scaleY: Float, pivot: Long) {
        val canvas = (base as PopupMenu).getCanvas()
        val pivotXBits = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(pivotXBits)
        val pivotYBits = (pivot and 0xffffffffL).toInt()
        canvas.translate(pivotX, Float.fromBits(pivotYBits))
        canvas.scale(scaleX, scaleY)
        canvas.translate(-Float.fromBits(pivotXBits), -Float.fromBits(pivotYBits))
    }

    public fun translate(dx: Float, dy: Float) {
        (base as PopupMenu).getCanvas().translate(dx, dy)
    }

    /**
     * Copies the stream into a temp-named file under parentDir in 1024-byte chunks until read
     * returns -1.
     */
    @Throws(IOException::class)
    public fun writeTempCacheFile(url: String, inputStream: InputStream, extension: FileExtension): File {
        val fileName = filenameForUrl(url, extension, true)
        val file = File(parentDir(), fileName)
        try {
            val outputStream: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
            } finally {
                // The output stream is closed even when a read or write fails.
                outputStream.close()
            }
        } finally {
            // The input stream is closed in an outer finally, so it is closed even if opening the
            // output file throws.
            inputStream.close()
        }
        return file
    }

    /**
     * Builds a default base for the given classId: 15 gets an empty request vector with capacity
     * 16, 21 a velocity tracker, 28 nothing, and any other value a java.util.concurrent
     * AtomicReference holding null.
     */
    public constructor(classId: Int) {
        this.classId = classId
        base = when (classId) {
            15 -> MutableVector(arrayOfNulls<ContentInViewNode.Request>(16))
            21 -> DefaultVelocityTracker()
            28 -> null
            else -> java.util.concurrent.atomic.AtomicReference<Any?>(null)
        }
    }

    /**
     * base is the quirk's fps range, or null when the device has no such quirk.
     */
    public constructor(quirks: Quirks) {
        classId = 9
        val quirk = quirks.get(AeFpsRangeLegacyQuirk::class.java)
        base = quirk?.mAeFpsRange
    }

    /**
     * The gesture detector is created with a null handler.
     */
    public constructor(context: Context, listener: GestureDetector.OnGestureListener) {
        classId = 24
        base = GestureDetector(context, listener, null)
    }

    public constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
        classId = 26
        // From API 25 the platform-backed implementation is used; older versions use the PopupMenu
        // form with the extra argument 19.
        base = if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfoCompat.InputContentInfoCompatApi25Impl(contentUri, description, linkUri)
        } else {
            PopupMenu(contentUri, description, linkUri, 19)
        }
    }

    /**
     * With a visibility threshold, the spring is built per dimension by the classId 13
     * constructor; without one, a single shared spring is used, and either way it is wrapped for
     * the timing methods.
     */
    public constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: AnimationVector?) {
        classId = 14
        val emptyIntArray = VectorizedAnimationSpecKt.EmptyIntArray
        val animations: Animations = if (visibilityThreshold != null) {
            AtomicReference(visibilityThreshold, dampingRatio, stiffness)
        } else {
            `Toolbar$1`(dampingRatio, stiffness)
        }
        base = WorkProgressDao_Impl(animations)
    }

    /**
     * Builds one FloatSpringSpec per vector component, each taking that component as its
     * threshold; for a 2-dimensional threshold, index 0 and index 1 each get their own spec, which
     * get(index) returns.
     */
    public constructor(visibilityThreshold: AnimationVector, dampingRatio: Float, stiffness: Float) {
        classId = 13
        val size = visibilityThreshold.`getSize$animation_core`()
        // One spring spec per vector dimension.
        base = Array(size) { index ->
            FloatSpringSpec(dampingRatio, stiffness, visibilityThreshold.`get$animation_core`(index))
        }
    }
}
