/*
 * Runs one of many unrelated one-argument actions, chosen by classId and applied to the captured
 * target together with the value passed to invoke. Both target and value are cast inside each
 * branch. Every classId must therefore be paired with the right target type and called with the
 * right argument type, or a ClassCastException occurs. Branches that act only by side effect
 * return Unit. The rest return their result directly, such as a description string, a flag or a
 * resolved value.
 */
package androidx.room

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.collection.MutableObjectIntMap
import androidx.collection.MutableScatterSet
import androidx.compose.material3.`TextKt$$ExternalSyntheticLambda0`
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.`Recomposer$$ExternalSyntheticLambda4`
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.runtime.snapshots.ReaderKind
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import com.airbnb.lottie.`LottieAnimationView$5`
import com.dorratix.hosttoip.HostToIP
import io.nekohasekai.sagernet.aidl.ISagerNetServiceCallback
import io.nekohasekai.sagernet.bg.proto.TrafficLooper
import io.nekohasekai.sagernet.ui.bottomsheet.OtherMenuBottomSheet
import io.nekohasekai.sagernet.ui.bottomsheet.ProfileMenuBottomSheet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.MutexImpl
import top.eldevio.mikubox.ui.page.apps.AppProxyMode
import top.eldevio.mikubox.ui.page.apps.AppSelectorCallbacks

// Runs one of several captured lambda bodies, selected by classId.
class `RoomDatabase$$ExternalSyntheticLambda2` @JvmOverloads constructor(val classId: Int, val target: Any?, extra: Any? = null) : (Any?) -> Any? {

    /**
     * Any classId outside 0..16 reaches the else branch, which treats target as
     * AppSelectorCallbacks and value as an Int.
     */
    override fun invoke(value: Any?): Any? {
        return when (classId) {
            // A new open helper is built from the supplied configuration on every call.
            0 -> (target as RoomDatabase).createOpenHelper(value as DatabaseConfiguration)
            1 -> {
                val recomposer = target as Recomposer
                // The completed job's cause, which is null on normal completion, becomes the cause
                // of the cancellation sent to the runner job.
                val cause = value as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed", cause)
                // Under stateLock, one of two paths is taken. With a runner job, the state moves
                // to ShuttingDown, the job is cancelled and a completion handler is registered for
                // the final step. Without one, the recomposer goes straight to ShutDown and
                // records the cancellation as closeCause.
                synchronized(recomposer.stateLock) {
                    val runnerJob = recomposer.runnerJob
                    if (runnerJob != null) {
                        recomposer._state.value = Recomposer.State.ShuttingDown
                        runnerJob.cancel(cancellation)
                        // The pending work continuation is cleared once shutdown begins.
                        recomposer.workContinuation = null
                        runnerJob.invokeOnCompletion(`Recomposer$$ExternalSyntheticLambda4`(5, recomposer, cause))
                    } else {
                        recomposer.closeCause = cancellation
                        recomposer._state.value = Recomposer.State.ShutDown
                    }
                }
                Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val set = target as MutableScatterSet<Any?>
                if (value is StateObjectImpl) {
                    // State objects get the read recorded with reader kind 4 before being added.
                    // Other values are only added to the set.
                    value.recordReadIn(ReaderKind(4))
                }
                set.add(value)
                Unit
            }
            // Without a parent registry, every value counts as saveable, so the answer defaults to
            // true.
            3 -> (target as SaveableStateHolderImpl).parentSaveableStateRegistry?.canBeSaved(value as Any) ?: true
            4 -> {
                val observer = target as SnapshotStateObserver
                synchronized(observer.observedScopeMapsLock) {
                    // An active current map is required here. Calling this outside an observation
                    // makes the non-null assertion throw.
                    val currentMap = observer.currentMap!!
                    val currentScope = currentMap.currentScope
                    val currentToken = currentMap.currentToken
                    var currentScopeReads = currentMap.currentScopeReads
                    // The per-scope read map is created on the first read in a scope and
                    // registered in scopeToValues, so later reads in the same scope reuse it.
                    if (currentScopeReads == null) {
                        currentScopeReads = MutableObjectIntMap<Any>()
                        currentMap.currentScopeReads = currentScopeReads
                        currentMap.scopeToValues.set(currentScope, currentScopeReads)
                    }
                    // Reads are recorded under observedScopeMapsLock, the same lock the
                    // notification pass takes, so recording and delivery never interleave.
                    currentMap.recordRead(value as Any, currentToken, currentScope, currentScopeReads)
                }
                Unit
            }
            5 -> {
                val resolver = target as FontFamilyResolverImpl
                val request = value as TypefaceRequest
                // A copy of the request is resolved with the font family set to null, keeping
                // weight, style, synthesis and cache key. The resolved typeface value is returned.
                resolver.resolve(
                    TypefaceRequest(null, request.fontWeight, request.fontStyle, request.fontSynthesis, request.resourceLoaderCacheKey)
                ).value
            }
            6 -> {
                val current = target as EditCommand
                val command = value as EditCommand
                // The marker " > " flags the command that is identical to current. All others get
                // three spaces, so the descriptions line up.
                val prefix = `NetworkType$EnumUnboxingLocalUtility`.m_2(if (current === command) " > " else "   ")
                val description: String
                // Commit and composing-text commands report only the text length, not the text
                // itself, plus the cursor position. The other known commands use their toString or
                // a fixed name.
                if (command is CommitTextCommand) {
                    val text = StringBuilder("CommitTextCommand(text.length=")
                    text.append(command.annotatedString.text.length)
                    text.append(", newCursorPosition=")
                    description = `IntIntPair$$ExternalSyntheticOutline0`.m(text, command.newCursorPosition, ')')
                } else if (command !is SetComposingTextCommand) {
                    description = if (command is SetComposingRegionCommand) {
                        command.toString()
                    } else if (command is DeleteSurroundingTextCommand) {
                        command.toString()
                    } else if (command is DeleteSurroundingTextInCodePointsCommand) {
                        command.toString()
                    } else if (command is SetSelectionCommand) {
                        command.toString()
                    } else if (command is FinishComposingTextCommand) {
                        "FinishComposingTextCommand()"
                    } else if (command is DeleteAllCommand) {
                        "DeleteAllCommand()"
                    } else {
                        // A command of an unknown class is named by its simple class name, or by a
                        // placeholder when the class is anonymous and has no name.
                        val simpleName = command::class.simpleName
                        "Unknown EditCommand: ".plus(simpleName ?: "{anonymous EditCommand}")
                    }
                } else {
                    val text = StringBuilder("SetComposingTextCommand(text.length=")
                    text.append(command.annotatedString.text.length)
                    text.append(", newCursorPosition=")
                    description = `IntIntPair$$ExternalSyntheticOutline0`.m(text, command.newCursorPosition, ')')
                }
                prefix.append(description).toString()
            }
            7 -> (target as `LottieAnimationView$5`).call()
            8 -> {
                (target as RoomConnectionManager).supportDatabase = value as SupportSQLiteDatabase
                Unit
            }
            9 -> {
                val hostToIp = target as HostToIP
                // Only the host is replaced, with the new string. The loading flag and result text
                // are kept and the input error is reset to null.
                hostToIp.uiState = hostToIp.uiState.copy(host = value as String, inputError = null)
                Unit
            }
            // The result of notifyCallback is returned as it stands.
            10 -> TrafficLooper.notifyCallback(target as Map<*, *>, value as ISagerNetServiceCallback)
            11 -> OtherMenuBottomSheet.onMenuItemClick(target as OtherMenuBottomSheet, value as Int)
            12 -> ProfileMenuBottomSheet.onMenuItemClick(target as ProfileMenuBottomSheet, value as Int)
            // An element identical to the collection itself prints as a marker instead of calling
            // its own toString again.
            13 -> if (value === target as AbstractCollection<*>) "(this Collection)" else value.toString()
            14 -> {
                val map = target as AbstractMap<*, *>
                val entry = value as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Key and value are checked for identity separately, so a map stored in itself
                // prints "(this Map)" on either side. For example, key k mapped to the map prints
                // "k=(this Map)".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val entryValue = entry.value
                keyPart.append(if (entryValue !== map) entryValue.toString() else "(this Map)").toString()
            }
            15 -> (target as `TextKt$$ExternalSyntheticLambda0`).invoke()
            16 -> {
                (target as MutexImpl).unlock(null)
                Unit
            }
            else -> {
                (target as AppSelectorCallbacks).onSelectProxyMode.invoke(when (value as Int) {
                    // Index 0 maps to OFF and 1 to PROXY. Any other value, including a negative
                    // one, maps to BYPASS.
                    0 -> AppProxyMode.OFF
                    1 -> AppProxyMode.PROXY
                    else -> AppProxyMode.BYPASS
                })
                Unit
            }
        }
    }
}
