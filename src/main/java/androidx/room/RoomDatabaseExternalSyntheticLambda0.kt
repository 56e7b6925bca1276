/*
 * Runs one of many unrelated small actions, chosen by the integer classId given at construction
 * and applied to the single captured target. Each branch casts target to the type it expects, so a
 * classId paired with a target of another type fails with ClassCastException when invoke runs.
 * Branches that act only by side effect return Unit. The others return a computed value, true, or
 * null, and callers must cast that result back themselves. Nothing is kept between calls except
 * the two constructor values, so invoke can run any number of times.
 */
package androidx.room

import android.app.RemoteAction
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.compose.animation.core.getDurationScale
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.AndroidEdgeEffectOverscrollFactory
import androidx.compose.foundation.CombinedClickableNode
import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.ScrollableAreaNode
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic.MouseWheelScrollDelta
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.selection.ToggleableNode
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.TextContextMenuHelperApi28
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuToolbarHandlerNode
import androidx.compose.foundation.text.contextmenu.modifier.collectTextContextMenuData
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl
import androidx.compose.material.ripple.AndroidRippleNode
import androidx.compose.material3.ModalBottomSheetDialogWrapper
import androidx.compose.material3.SheetState
import androidx.compose.material3.SliderState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistryWrapper
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.getSavedStateHandlesVM
import androidx.room.concurrent.FileLock
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import okio.bundleOf
import org.ini4j.spi.AbstractParser

// Runs one of several captured lambda bodies, selected by classId.
class `RoomDatabase$$ExternalSyntheticLambda0`(val classId: Int, val target: Any?) : () -> Any? {

    /**
     * Any classId outside 0..28 reaches the else branch, which treats target as an AbstractParser.
     * An unknown id raises no error of its own.
     */
    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
                (target as Runnable).run()
                Unit
            }
            // The animation duration scale is read from the scope's own coroutine context.
            1 -> getDurationScale((target as CoroutineScope).coroutineContext)
            // True is returned even when onLongClick is null and nothing ran, so the long press is
            // reported as handled either way.
            2 -> {
                (target as CombinedClickableNode).onLongClick?.invoke()
                true
            }
            3 -> {
                val node = target as ScrollableAreaNode
                // The factory is read from the composition local when this runs. A missing factory
                // gives null, and a factory of another type makes the cast fail.
                val factory = node.currentValueOf(LocalOverscrollFactory) as AndroidEdgeEffectOverscrollFactory?
                node.localOverscrollFactory = factory
                // A new effect is built from the factory's context, density, glow color and
                // padding on every call, so a changed factory replaces the old effect. With no
                // factory, both fields become null.
                node.localOverscrollFactoryCreatedOverscrollEffect = if (factory != null)
                    AndroidEdgeEffectOverscrollEffect(factory.context, factory.density, factory.glowColor, factory.glowDrawPadding)
                else null
                Unit
            }
            // tryReceive returns at once. An empty or closed channel gives null instead of
            // suspending.
            4 -> (target as Channel<*>).tryReceive().getOrNull() as MouseWheelScrollDelta?
            5 -> (target as LazyListState).layoutInfo.totalItemsCount
            6 -> target as Rect
            7 -> {
                val node = target as ToggleableNode
                // The callback is given the negation of the current value. The node's value is not
                // changed here.
                node.onValueChange.invoke(!node.value)
                Unit
            }
            8 -> {
                // Zero is never handed out as an id.
                val incrementId = (target as SelectionRegistrarImpl).incrementId
                // getAndIncrement is atomic, so concurrent callers get distinct ids. If the
                // counter stands at 0, the first call returns 0, the loop runs again and returns
                // 1.
                var id = incrementId.getAndIncrement()
                while (id == 0L) {
                    id = incrementId.getAndIncrement()
                }
                id
            }
            9 -> (target as LegacyTextFieldState).layoutResult
            // A fresh scroller starting at offset 0 is created on every call.
            10 -> TextFieldScrollerPosition(target as Orientation, 0f)
            11 -> (target as TextContextMenuDataProvider).data()
            12 -> {
                (target as TextContextMenuSession).close()
                Unit
            }
            13 -> {
                TextContextMenuHelperApi28.`$r8$lambda$NEbN75PVibkie9gM9RkwSCumg10`(target as RemoteAction)
                Unit
            }
            14 -> {
                val node = target as TextContextMenuToolbarHandlerNode
                // A detached node has no tree to collect from, so Empty data is returned instead.
                if (node.isAttached) collectTextContextMenuData(node) else TextContextMenuData.Empty
            }
            // The input method service is looked up through the context of the View held in
            // lockFilename. A null service makes the non-null cast throw.
            15 -> ((target as FileLock).lockFilename as View).context
                .getSystemService("input_method") as InputMethodManager
            // The connection is created with fullEditor set to false.
            16 -> BaseInputConnection((target as LegacyTextInputMethodRequest).view, false)
            17 -> {
                val node = target as TextAnnotatedStringNode
                // The substitution is cleared, then semantics, measurement and draw are all
                // invalidated so the node shows its original text again. True reports the action
                // as handled.
                node.textSubstitution = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                true
            }
            18 -> {
                val node = target as TextStringSimpleNode
                // This branch does the same reset as the annotated-string branch, for the
                // plain-string node.
                node.textSubstitution = null
                node.invalidateSemantics()
                node.invalidateMeasurement()
                node.invalidateDraw()
                true
            }
            19 -> {
                (target as AndroidRippleNode).invalidateDraw()
                Unit
            }
            20 -> {
                (target as ModalBottomSheetDialogWrapper).onDismissRequest.invoke()
                Unit
            }
            21 -> (target as SheetState).anchoredDraggableMotionSpec
            22 -> {
                val state = target as SliderState
                if (!state.isDragging) {
                    // The finished callback fires only once dragging has stopped. A call during a
                    // drag does nothing.
                    state.onValueChangeFinished?.invoke()
                }
                Unit
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as SaveableHolder<Any?>
                val saver = holder.saver
                // An unset holder value throws instead of saving null.
                val value = holder.value ?: throw IllegalArgumentException("Value should be initialized")
                // save runs in the saver's scope with the holder as its receiver, so the holder
                // serves as the SaverScope.
                with(saver) { holder.save(value) }
            }
            24 -> {
                val controller = (target as SaveableStateRegistryWrapper)._controller
                if (controller != null) {
                    // State is written into a fresh bundle. An empty bundle, or no controller at
                    // all, yields null, so callers store nothing when nothing was written.
                    val bundle = bundleOf()
                    controller.performSave(bundle)
                    if (!bundle.isEmpty) {
                        return bundle
                    }
                }
                null
            }
            25 -> {
                // Deliver pending invalidations, repeating while more changes arrive.
                val observer = target as SnapshotStateObserver
                do {
                    // The lock guards observedScopeMaps and the sendingNotifications flag. If
                    // another pass is already sending, this pass skips delivery and only loops on
                    // drainChanges.
                    synchronized(observer.observedScopeMapsLock) {
                        if (!observer.sendingNotifications) {
                            observer.sendingNotifications = true
                            try {
                                observer.observedScopeMaps.forEach { map ->
                                    val invalidated = map.invalidated
                                    val onChanged = map.onChanged
                                    // Each invalidated scope goes to its map's onChanged. The set
                                    // is cleared afterwards so the same scope is not notified
                                    // twice.
                                    invalidated.forEach { onChanged.invoke(it) }
                                    invalidated.clear()
                                }
                            } finally {
                                // The flag is reset in finally, so an exception from onChanged
                                // does not leave it set and block every later delivery.
                                observer.sendingNotifications = false
                            }
                        }
                    }
                } while (observer.drainChanges())
                Unit
            }
            26 -> {
                val span = target as ShaderBrushSpan
                // An Unspecified or zero-area size gives null, so no shader is built for an
                // unsized span. Otherwise a new shader is created for that size on every call.
                if (span.size == Size.Unspecified || span.size.isEmpty()) null
                else span.shaderBrush.createShader(span.size)
            }
            27 -> getSavedStateHandlesVM(target as ViewModelStoreOwner)
            // Exceptions thrown by call propagate unchanged to the caller of invoke.
            28 -> (target as Callable<*>).call()
            else -> {
                // The query string is built from the parser and compiled against the RoomDatabase
                // held in its _comments field.
                val parser = target as AbstractParser
                val query = parser.createQuery()
                (parser._comments as RoomDatabase).compileStatement(query)
            }
        }
    }
}
