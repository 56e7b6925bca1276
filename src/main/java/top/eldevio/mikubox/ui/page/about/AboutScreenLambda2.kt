/*
 * Packs seven single-argument bodies into one Function1 class: classId, set once by a constructor,
 * chooses the body, and f0..f3 hold the values that body needs. Each branch casts the fields back
 * to its own types, so the constructor used and the order of its arguments must match the branch.
 * The bodies fill the about screen's lazy list, step one frame of a bounded Animatable, an
 * InfiniteTransition, a fling or a mouse-wheel scroll, total the sizes of a prefetched grid item,
 * or start a text input session. Nothing is shared between instances.
 */
package top.eldevio.mikubox.ui.page.about

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.gestures.MouseWheelScrollableKt
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.`ScrollingLogic$doFlingAnimation$2$reverseScope$1`
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult
import androidx.compose.foundation.lazy.layout.PrefetchHandleProvider
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.`TextFieldCursorKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import top.eldevio.mikubox.ui.page.logs.LogcatScreenLambda8

// Merged single-argument lambdas; classId selects the body, f0..f3 hold the captured values.
class AboutScreenLambda2 : Function1<Any?, Any?> {
    /**
     * Chooses the branch in invoke; the branch casts f0..f3 without checking them first, so a
     * value of the wrong type makes the cast throw.
     */
    @JvmField val classId: Int
    @JvmField val f2: Any?
    @JvmField val f0: Any?
    @JvmField val f1: Any?
    @JvmField val f3: Any?

    constructor(
        mutableState: MutableState<*>,
        infiniteTransition: InfiniteTransition,
        floatRef: Ref.FloatRef,
        coroutineScope: CoroutineScope
    ) {
        // Case 2 reads f2 as the state, f0 as the transition, f1 as the scale ref and f3 as the
        // scope, and these assignments must keep that mapping.
        this.classId = 2
        this.f2 = mutableState
        this.f0 = infiniteTransition
        this.f1 = floatRef
        this.f3 = coroutineScope
    }

    /**
     * General constructor for the other cases: values go into f0..f3 in argument order and the id
     * comes last.
     */
    constructor(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, i: Int) {
        this.classId = i
        this.f0 = obj
        this.f1 = obj2
        this.f2 = obj3
        this.f3 = obj4
    }

    constructor(
        arrayList: ArrayList<*>,
        intRef: Ref.IntRef,
        list: List<*>,
        i: Int,
        lazyGridMeasureResult: LazyGridMeasureResult
    ) {
        // Case 5 reads f0 as the output size list, f1 as the index counter, f2 as the item list
        // and f3 as the measure result.
        this.classId = 5
        this.f0 = arrayList
        this.f1 = intRef
        this.f2 = list
        this.f3 = lazyGridMeasureResult
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            // Adds three keyed items in order, hero, body and then the navigation spacer; their
            // keys must stay unique in this list.
            0 -> {
                val callbacks = f0 as AboutScreenCallbacks
                val uiState = f1 as AboutUiState
                val firstState = f2 as MutableState<*>
                val secondState = f3 as MutableState<*>
                val content = obj as LazyListIntervalContent
                val heroContent = AboutScreenLambda4(callbacks, uiState)
                LazyListIntervalContent.`item$default`(
                    content, "about_hero",
                    ComposableLambdaImpl(-2116335396, true, heroContent), 2
                )
                val bodyContent = AboutScreenLambda5(uiState, callbacks, firstState, secondState, 0)
                LazyListIntervalContent.`item$default`(
                    content, "about_body",
                    ComposableLambdaImpl(-1975785261, true, bodyContent), 2
                )
                LazyListIntervalContent.`item$default`(content, "about_nav_spacer", `lambda$170781204`, 2)
                return Unit
            }
            // One frame of an Animatable: the frame's values are copied into the animatable's
            // state first, and then the value is clamped to its bounds.
            1 -> {
                val animatable = f0 as Animatable<Any?, AnimationVector>
                val animationState = f1 as AnimationState<Any?, AnimationVector>
                val function = f2 as Function1<Any?, Any?>?
                val cancelledRef = f3 as Ref.BooleanRef
                val scope = obj as AnimationScope<Any?, AnimationVector>
                ArcSplineKt.updateState(scope, animatable.internalState)
                val valueState = scope.`value$delegate`
                val clamped = Animatable.`_access$clampToBounds`(animatable, valueState.value)
                // If clamping changed the value, the animation has reached a bound: both states
                // get the clamped value, the per-frame block runs once, the run stops and the flag
                // is set. For example, with bounds 0..100 a frame value of 104 becomes 100 and the
                // run ends.
                if (clamped != valueState.value) {
                    animatable.internalState.`value$delegate`.value = clamped
                    animationState.`value$delegate`.value = clamped
                    function?.invoke(animatable)
                    scope.`isRunning$delegate`.value = false
                    scope.onCancel.invoke()
                    cancelledRef.element = true
                } else if (function != null) {
                    function.invoke(animatable)
                }
                return Unit
            }
            // One frame of an InfiniteTransition, where obj is the frame time in nanoseconds.
            2 -> {
                val state = f2 as MutableState<*>
                val transition = f0 as InfiniteTransition
                val scaleRef = f1 as Ref.FloatRef
                val scope = f3 as CoroutineScope
                val frameTimeNanos = obj as Long
                val playTimeState = state.value as State<*>?
                val playTimeNanos = if (playTimeState != null) (playTimeState.value as Number).toLong() else frameTimeNanos
                val startTimeNanos = transition.startTimeNanos
                val animations = transition._animations
                var i = 0
                // A restart happens when the transition has never started (start time
                // Long.MIN_VALUE) or the duration scale changed since the last frame. The start
                // time then moves to this frame and every animation is marked to take a new
                // offset.
                if (startTimeNanos == Long.MIN_VALUE ||
                    scaleRef.element != ArcSplineKt.getDurationScale(scope.coroutineContext)
                ) {
                    transition.startTimeNanos = frameTimeNanos
                    val content = animations.content
                    val size = animations.size
                    for (index in 0 until size) {
                        (content[index] as InfiniteTransition.TransitionAnimationState<Any?, *>).startOnTheNextFrame = true
                    }
                    scaleRef.element = ArcSplineKt.getDurationScale(scope.coroutineContext)
                }
                val durationScale = scaleRef.element
                if (durationScale == 0.0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = animations.content
                    val size = animations.size
                    while (i < size) {
                        val animationState = content[i] as InfiniteTransition.TransitionAnimationState<Any?, *>
                        val mutableTargetValue = animationState.animation.mutableTargetValue
                        animationState.`value$delegate`.value = mutableTargetValue
                        animationState.startOnTheNextFrame = true
                        i++
                    }
                } else {
                    // Elapsed time is divided by the scale: 2,000,000 ns elapsed at scale 0.5
                    // gives 4,000,000 ns, so a smaller scale plays faster.
                    val scaledPlayTimeNanos = ((playTimeNanos - transition.startTimeNanos) / durationScale).toLong()
                    val content = animations.content
                    val size = animations.size
                    var allFinished = true
                    for (index in 0 until size) {
                        val animationState = content[index] as InfiniteTransition.TransitionAnimationState<Any?, *>
                        if (!animationState.isFinished) {
                            animationState.`this$0`.`refreshChildNeeded$delegate`.value = false
                            // A marked animation records the current scaled time as its offset, so
                            // its own play time starts at zero on this frame.
                            if (animationState.startOnTheNextFrame) {
                                animationState.startOnTheNextFrame = false
                                animationState.playTimeNanosOffset = scaledPlayTimeNanos
                            }
                            // For example, scaled time 5,000,000 with offset 3,000,000 puts this
                            // animation 2,000,000 ns into its run.
                            val animationPlayTimeNanos = scaledPlayTimeNanos - animationState.playTimeNanosOffset
                            val valueFromNanos = animationState.animation.getValueFromNanos(animationPlayTimeNanos)
                            animationState.`value$delegate`.value = valueFromNanos
                            animationState.isFinished = animationState.animation.isFinishedFromNanos(animationPlayTimeNanos)
                        }
                        if (!animationState.isFinished) {
                            allFinished = false
                        }
                    }
                    // The transition keeps running while any animation is unfinished; with no
                    // animations allFinished stays true and running becomes false.
                    transition.`isRunning$delegate`.value = !allFinished
                }
                return Unit
            }
            // One frame of a fling: the change in the animated value since the last frame is
            // scrolled through the reverse scope.
            3 -> {
                val lastValueRef = f0 as Ref.FloatRef
                val reverseScope = f1 as `ScrollingLogic$doFlingAnimation$2$reverseScope$1`
                val velocityRef = f2 as Ref.FloatRef
                f3 as DefaultFlingBehavior
                val scope = obj as AnimationScope<Any?, AnimationVector>
                val delta = (scope.`value$delegate`.value as Number).toFloat() - lastValueRef.element
                val consumed = reverseScope.scrollBy(delta)
                // The full animated value is stored, not the last value plus the consumed amount,
                // so the next delta is measured from this frame's position; the current velocity
                // is saved in velocityRef.
                lastValueRef.element = (scope.`value$delegate`.value as Number).toFloat()
                velocityRef.element = (scope.typeConverter.convertFromVector.invoke(scope.velocityVector) as Number)
                    .toFloat()
                // Stop the fling once the scroll could not consume the delta.
                if (abs(delta - consumed) > 0.5f) {
                    // For example, delta 10 with 9.2 consumed leaves 0.8, which is more than 0.5,
                    // so the fling stops; with 9.6 consumed only 0.4 is left and it goes on.
                    scope.`isRunning$delegate`.value = false
                    scope.onCancel.invoke()
                }
                return Unit
            }
            // One frame of an animated mouse-wheel scroll, sent through the nested scroll scope.
            4 -> {
                val lastValueRef = f0 as Ref.FloatRef
                val logic = f1 as MouseWheelScrollingLogic
                val nestedScrollScope = f2 as `ScrollingLogic$nestedScrollScope$1`
                val shouldStop = f3 as `TextFieldCursorKt$$ExternalSyntheticLambda1`
                val scope = obj as AnimationScope<Any?, AnimationVector>
                val valueState = scope.`value$delegate`
                val onCancel = scope.onCancel
                val isRunningState = scope.`isRunning$delegate`
                val delta = (valueState.value as Number).toFloat() - lastValueRef.element
                // A small delta is not dispatched and lastValue stays as it is, so small steps add
                // up until they pass the low-delta check.
                if (!MouseWheelScrollableKt.`_access$isLowScrollingDelta`(delta)) {
                    // If the part left unconsumed is not small, the scroll has hit an edge: the
                    // animation stops at once, and the stop check below is skipped.
                    if (!MouseWheelScrollableKt.`_access$isLowScrollingDelta`(
                            delta - logic.dispatchMouseWheelScroll(nestedScrollScope, delta)
                        )
                    ) {
                        isRunningState.value = false
                        onCancel.invoke()
                        return Unit
                    }
                    // Moving by the dispatched delta brings lastValue level with the animated
                    // value.
                    lastValueRef.element += delta
                }
                // The stop predicate gets the updated position and ends the animation when it
                // returns true.
                if (shouldStop.invoke(lastValueRef.element) as Boolean) {
                    isRunningState.value = false
                    onCancel.invoke()
                }
                return Unit
            }
            // Runs for one prefetched grid item: it adds up the sizes of the item's precomposed
            // placeables along the grid's main axis and appends the total.
            5 -> {
                val sizes = f0 as MutableList<Any?>?
                val indexRef = f1 as Ref.IntRef
                val items = f2 as List<*>
                val result = f3 as LazyGridMeasureResult
                val handle = obj as PrefetchHandleProvider.HandleAndRequestImpl
                val precomposeHandle = handle.precomposeHandle
                // With no precompose handle the count is 0, so the item records a size of 0.
                val placeablesCount = precomposeHandle?.placeablesCount ?: 0
                var mainAxisSize = 0
                for (index in 0 until placeablesCount) {
                    val orientation = result.orientation
                    val vertical = Orientation.Vertical
                    var packedSize = 0L
                    val axisSize: Long
                    if (orientation == vertical) {
                        val slotHandle = handle.precomposeHandle
                        if (slotHandle != null) {
                            packedSize = slotHandle.getSize(index).packedValue
                        }
                        // A vertical grid takes the low 32 bits of the packed size, the height:
                        // width 100 and height 40 pack as (100 shl 32) or 40, which gives 40.
                        axisSize = 0xffffffffL and packedSize
                    } else {
                        val slotHandle = handle.precomposeHandle
                        if (slotHandle != null) {
                            packedSize = slotHandle.getSize(index).packedValue
                        }
                        // A horizontal grid takes the high 32 bits, the width, so the same packed
                        // value gives 100.
                        axisSize = packedSize shr 32
                    }
                    mainAxisSize += axisSize.toInt()
                }
                sizes?.add(mainAxisSize)
                // The counter moves up once per handled item but stops at items.size, so it never
                // goes past the number of items.
                if (indexRef.element != items.size) {
                    indexRef.element++
                }
                return Unit
            }
            else -> {
                // Starts a text input session for a legacy text field, and only while that field
                // has focus.
                val state = f0 as LegacyTextFieldState
                val service = f1 as TextInputService
                val value = f2 as TextFieldValue
                val options = f3 as ImeOptions
                if (state.hasFocus) {
                    val processor = state.processor
                    val onValueChange = state.onValueChange
                    val onImeActionPerformed = state.onImeActionPerformed
                    // The ref starts out empty and is filled after startInput, so the edit-command
                    // handler built on it can reach the session that is created later.
                    val sessionRef = Ref.ObjectRef<Any?>()
                    val onEditCommand = LogcatScreenLambda8(processor, onValueChange, sessionRef, 4)
                    val platformTextInputService = service.platformTextInputService
                    platformTextInputService.startInput(value, options, onEditCommand, onImeActionPerformed)
                    val session = TextInputSession(service, platformTextInputService)
                    // The new session is stored both on the service and on the field state, so
                    // later edits and disposal can find it.
                    service._currentInputSession.set(session)
                    sessionRef.element = session
                    state.inputSession = session
                }
                // A dispose object is returned whether or not a session was started.
                return `CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`()
            }
        }
    }
}
