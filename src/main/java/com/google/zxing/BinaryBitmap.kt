/*
 * Holds two untyped slots, binarizer and matrix, whose contents and meaning depend on classId, and
 * each method casts them to whatever the current use needs. The slots can hold polynomial
 * coefficients over a ModulusGF field, a one-dimensional black-point binarizer with a lazily
 * cached BitMatrix, or an LRU-style grouped linked map of pooled values. They can also hold a
 * priority-ordered bucket registry, a span lookup array that shifts with list edits, a Room
 * dependency query, a text-edit batch applier, camera session wrappers or subcomposition slot
 * controls. Callers must build an instance through the constructor matching the use and then call
 * only that use's methods, otherwise the casts throw ClassCastException. Constructors fix classId,
 * and the callback methods branch on it.
 */
package com.google.zxing

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.view.Surface
import android.widget.EditText

import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.`Camera2CameraImpl$$ExternalSyntheticOutline0`
import androidx.camera.camera2.internal.CameraBurstCaptureCallback
import androidx.camera.camera2.internal.CaptureCallbackAdapter
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.camera2.internal.compat.`CameraCaptureSessionCompatBaseImpl$CameraCaptureSessionCompatParamsApi21`
import androidx.camera.camera2.interop.`CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`
import androidx.camera.core.AutoValue_SurfaceRequest_Result
import androidx.camera.core.`SurfaceRequest$RequestCancelledException`
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.view.TextureViewImplementation
import androidx.camera.view.`TextureViewImplementation$1`
import androidx.compose.runtime.PausedCompositionImpl
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.snapshots.SnapshotId_jvmKt
import androidx.compose.ui.layout.LayoutNodeSubcompositionsState
import androidx.compose.ui.layout.`LayoutNodeSubcompositionsState$NodeState`
import androidx.compose.ui.layout.`SubcomposeLayoutState$PausedPrecomposition`
import androidx.compose.ui.layout.`SubcomposeLayoutState$PrecomposedSlotHandle`
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditingBuffer
import androidx.compose.ui.text.input.PartialGapBuffer
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.util.Consumer
import androidx.emoji2.viewsintegration.EmojiEditableFactory
import androidx.emoji2.viewsintegration.EmojiTextWatcher
import androidx.recyclerview.widget.`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`
import androidx.room.RoomDatabase
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda2`
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.`WorkTagDao_Impl$1`

import com.airbnb.lottie.parser.moshi.JsonReader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.`GroupedLinkedMap$LinkedEntry`
import com.bumptech.glide.load.engine.bitmap_recycle.Poolable
import com.bumptech.glide.load.resource.bitmap.`Downsampler$DecodeCallbacks`
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.provider.`ResourceDecoderRegistry$Entry`
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.google.zxing.common.BitArray
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.pdf417.decoder.ec.ModulusGF

import java.io.IOException
import java.util.Arrays
import java.util.concurrent.Executor

import kotlin.io.ByteStreamsKt
import kotlin.ranges.RangesKt
import kotlin.text.RegexKt

import okio.Buffer
import okio.ByteString
import okio._UtilKt

open class BinaryBitmap : FutureCallback<Any?>, OperationErrorContext, `SubcomposeLayoutState$PausedPrecomposition`,
    SupportSQLiteQuery, `Downsampler$DecodeCallbacks` {
    // Selects which of the merged behaviours this instance implements.
    @JvmField
    val classId: Int

    /**
     * Primary object slot: a field, binarizer, database, session, list head, int array, consumer
     * or text value, depending on classId.
     */
    @JvmField
    var binarizer: Any? = null

    /**
     * Secondary slot, paired with binarizer: coefficients, cached matrix, lookup map, full-span
     * items, arguments, edit buffer, surface or slot id, depending on classId.
     */
    @JvmField
    var matrix: Any? = null

    private fun onFailureCamera2CameraImpl1(th: Throwable) {
    }

    /**
     * Stores both slots as given. Each callback or accessor later casts them to the types its
     * classId expects.
     */
    constructor(classId: Int, matrix: Any?, binarizer: Any?) {
        this.classId = classId
        this.matrix = matrix
        this.binarizer = binarizer
    }

    // The flag only tells this overload apart from the one that takes the matrix first.
    constructor(classId: Int, binarizer: Any?, matrix: Any?, unused: Boolean) {
        this.classId = classId
        this.binarizer = binarizer
        this.matrix = matrix
    }

    /**
     * Leaves both slots null so they can be filled in lazily, as ensureSize does for the span
     * array.
     */
    constructor(classId: Int, unused: Boolean) {
        this.classId = classId
    }

    /**
     * Keeps the database for direct queries such as getDependentWorkIds, and pairs it with a tag
     * DAO helper built on that same database.
     */
    constructor(workDatabase: WorkDatabase_Impl) {
        classId = 1
        binarizer = workDatabase
        matrix = `WorkTagDao_Impl$1`(workDatabase, 1)
    }

    /**
     * Builds a polynomial whose coefficients run from highest degree to lowest. Leading zeros are
     * stripped, so isZero and getDegree can trust index 0, and an empty array is rejected. For
     * example, [0, 0, 3, 1] becomes [3, 1] with degree 1, and [0, 0, 0] becomes [0].
     */
    constructor(modulusGF: ModulusGF, coefficients: IntArray) {
        classId = 18
        if (coefficients.size == 0) {
            throw IllegalArgumentException()
        }
        binarizer = modulusGF
        val length = coefficients.size
        // A single coefficient, or a non-zero first one, needs no trimming, so the caller's array
        // is kept without copying.
        if (length <= 1 || coefficients[0] != 0) {
            matrix = coefficients
            return
        }
        // Strip leading zero coefficients.
        var firstNonZero = 1
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++
        }
        // Every coefficient was zero, so the canonical zero polynomial [0] is stored.
        if (firstNonZero == length) {
            matrix = intArrayOf(0)
            return
        }

        val trimmed = IntArray(length - firstNonZero)
        matrix = trimmed
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.size)
    }

    /**
     * Only the binarizer is set here. getBlackMatrix fills matrix on first use and then reuses it.
     */
    constructor(binarizer: GlobalHistogramBinarizer?) {
        classId = 0
        if (binarizer == null) {
            throw IllegalArgumentException("Binarizer must be non-null.")
        } else {
            this.binarizer = binarizer
        }
    }

    /**
     * Wraps a capture session together with its compat parameters, whose handler is passed on
     * every capture call.
     */
    constructor(cameraCaptureSession: CameraCaptureSession, params: `CameraCaptureSessionCompatBaseImpl$CameraCaptureSessionCompatParamsApi21`) {
        classId = 3
        binarizer = cameraCaptureSession
        matrix = params
    }

    /**
     * Sets up containers for the collection uses. For 15, a sentinel list head plus a key-to-entry
     * map. For 17, a bucket priority list plus a bucket-to-entries map. Any other id gets two
     * insertion-ordered maps.
     */
    constructor(classId: Int) {
        this.classId = classId
        when (classId) {
            15 -> {
                binarizer = `GroupedLinkedMap$LinkedEntry`(null)
                matrix = HashMap<Any?, Any?>()
            }
            17 -> {
                binarizer = ArrayList<Any?>()
                matrix = HashMap<Any?, Any?>()
            }
            else -> {
                binarizer = LinkedHashMap<Any?, Any?>()
                matrix = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Attaches an emoji text watcher to the field, then installs one process-wide editable
     * factory. The watcher is registered before the factory is set.
     */
    constructor(editText: EditText) {
        classId = 11
        binarizer = editText
        val emojiTextWatcher = EmojiTextWatcher(editText)
        matrix = emojiTextWatcher
        editText.addTextChangedListener(emojiTextWatcher)
        // Double-checked creation: the unlocked test skips the lock once the factory exists, and
        // the locked test stops two threads from both creating it.
        if (EmojiEditableFactory.sInstance == null) {
            synchronized(EmojiEditableFactory.INSTANCE_LOCK) {
                if (EmojiEditableFactory.sInstance == null) {
                    val emojiEditableFactory = EmojiEditableFactory()
                    try {
                        EmojiEditableFactory.sWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false, EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the change watcher class is optional
                    }
                    EmojiEditableFactory.sInstance = emojiEditableFactory
                }
            }
        }
        // Every EditText wrapped this way shares the same factory instance.
        editText.setEditableFactory(EmojiEditableFactory.sInstance)
    }

    /**
     * Adds two polynomials over the same field by lining up their lowest-degree ends. The result
     * goes through the trimming constructor, so cancelled leading terms vanish. With [1, 2, 3] and
     * [4, 5], lengthDiff is 1, so the sum is [1, add(4, 2), add(5, 3)]. Fields are compared with
     * !=, which is equals, and a mismatch throws.
     */
    fun add(other: BinaryBitmap): BinaryBitmap {
        val field = binarizer as ModulusGF
        if (field != (other.binarizer as ModulusGF)) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        // Adding zero returns the other operand itself rather than a copy.
        if (isZero()) {
            return other
        }
        if (other.isZero()) {
            return this
        }
        var larger = matrix as IntArray
        var smaller = other.matrix as IntArray
        // Makes larger the longer array. On equal lengths they swap, which does not change the
        // sum.
        if (larger.size <= smaller.size) {
            val temp = larger
            larger = smaller
            smaller = temp
        }
        val sum = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        // The top lengthDiff coefficients have no partner in the shorter polynomial and are copied
        // unchanged.
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i])
        }
        return BinaryBitmap(field, sum)
    }

    /**
     * Applies a batch of edit commands, in order, to the editing buffer held in matrix. The result
     * is stored in binarizer as the new TextFieldValue and also returned. If any command throws,
     * the buffer keeps the edits that already ran, and a RuntimeException wraps the cause.
     */
    fun apply(commands: List<*>): TextFieldValue {
        var range: TextRange? = null
        var command: EditCommand? = null
        try {
            val size = commands.size
            command = null
            for (i in 0 until size) {
                command = commands[i] as EditCommand
                command.applyTo(matrix as EditingBuffer)
            }
        } catch (e: Exception) {
            // Builds a diagnostic message with the buffer length, composition and selection, then
            // the whole command list. The transform is given the command that was being applied
            // when the failure happened.
            val builder = StringBuilder()
            val length = ((matrix as EditingBuffer).gapBuffer as PartialGapBuffer).length
            val composition = (matrix as EditingBuffer).`getComposition_MzsxiRA$ui_text`().toString()
            val buffer = matrix as EditingBuffer
            builder.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                    ", selection=" +
                    TextRange.toString_impl(ParagraphKt.TextRange(buffer.selectionStart, buffer.selectionEnd)) + "):"
            )
            builder.append('\n')
            commands.joinTo(builder, transform = `RoomDatabase$$ExternalSyntheticLambda2`(6, command, this))
            val message = builder.toString()
            throw RuntimeException(message, e)
        }
        val buffer = matrix as EditingBuffer
        val text = (buffer.gapBuffer as PartialGapBuffer).toString()
        val annotatedString = AnnotatedString(text)
        val buffer1 = matrix as EditingBuffer
        val selection = ParagraphKt.TextRange(buffer1.selectionStart, buffer1.selectionEnd)
        val selectionRange = TextRange(selection)
        // Keep the selection reversed if it was reversed before.
        if (!TextRange.getReversed_impl((binarizer as TextFieldValue).selection)) {
            range = selectionRange
        }
        val newSelection = if (range != null) range.packedValue
        else ParagraphKt.TextRange(TextRange.getMax_impl(selection), TextRange.getMin_impl(selection))
        val composition = (matrix as EditingBuffer).`getComposition_MzsxiRA$ui_text`()
        val value = TextFieldValue(annotatedString, newSelection, composition)
        // The stored value is replaced only after every command has succeeded.
        binarizer = value
        return value
    }

    /**
     * Binds the argument array held in matrix to the program's placeholders.
     */
    override fun bindTo(program: SupportSQLiteProgram) {
        RangesKt.bind(program, matrix as Array<Any?>)
    }

    /**
     * Returns the group path from the writer's current parent up to the root, followed by the
     * outer context's trace. With no open parent (parent < 0), only the outer trace is returned.
     */
    override fun buildStackTrace(offset: Int?): List<Any?> {
        val trace = (binarizer as OperationErrorContext).buildStackTrace(null)
        val writer = matrix as SlotWriter
        val parent = writer.parent
        if (parent < 0) {
            return trace
        }
        return ByteStreamsKt.buildTrace(writer, offset, parent, writer.parent(writer.groups, parent)) + trace
    }

    /**
     * Disposes the precomposed slot only while it still has a paused composition. Otherwise there
     * is nothing to cancel.
     */
    override fun cancel() {
        val nodeState = getNodeState()
        if (nodeState?.pausedComposition != null) {
            LayoutNodeSubcompositionsState.`_access$disposePrecomposedSlot`(
                binarizer as LayoutNodeSubcompositionsState,
                matrix
            )
        }
    }

    /**
     * Submits the burst on the wrapped session. The user's callback is wrapped so that it runs on
     * the given executor, and the handler comes from the stored compat parameters. The session's
     * integer result is returned.
     */
    @Throws(CameraAccessException::class)
    fun captureBurstRequests(
        list: ArrayList<CaptureRequest>,
        executor: Executor?,
        cameraBurstCaptureCallback: CameraBurstCaptureCallback?
    ): Int {
        return (binarizer as CameraCaptureSession).captureBurst(
            list,
            CameraBurstCaptureCallback(executor, cameraBurstCaptureCallback),
            (matrix as `CameraCaptureSessionCompatBaseImpl$CameraCaptureSessionCompatParamsApi21`).mCompatHandler
        )
    }

    /**
     * Marks every stored position with -1, which ensureSize and the offset methods also use for
     * unfilled slots, and drops the full-span item list.
     */
    fun clear() {
        val data = binarizer as IntArray?
        if (data != null) {
            Arrays.fill(data, -1)
        }
        matrix = null
    }

    /**
     * Makes sure index position exists in the span array, padding any new slots with -1. A null
     * array starts at max(position, 10) + 1 entries, so position 3 gives 11. An existing array
     * doubles until it is larger than position, so 11 entries and position 30 go 22, then 44.
     */
    fun ensureSize(position: Int) {
        val data = binarizer as IntArray?
        if (data == null) {
            val newData = IntArray(Math.max(position, 10) + 1)
            binarizer = newData
            Arrays.fill(newData, -1)
            return
        }
        if (position >= data.size) {
            var length = data.size
            while (length <= position) {
                length *= 2
            }
            val newData = IntArray(length)
            binarizer = newData
            System.arraycopy(data, 0, newData, 0, data.size)
            Arrays.fill(newData, data.size, newData.size, -1)
        }
    }

    /**
     * Evaluates the polynomial at a in the field using Horner's rule, starting from the
     * highest-degree coefficient. At a = 0, it returns the constant term. At a = 1, it returns the
     * field sum of all coefficients.
     */
    fun evaluateAt(a: Int): Int {
        val field = binarizer as ModulusGF
        val coefficients = matrix as IntArray
        if (a == 0) {
            return getCoefficient(0)
        }
        if (a == 1) {
            var result = 0
            for (coefficient in coefficients) {
                result = field.add(result, coefficient)
            }
            return result
        }
        var result = coefficients[0]
        for (i in 1 until coefficients.size) {
            // Each step computes result * a + next coefficient. For [2, 3, 4] this gives (2a + 3)a
            // + 4.
            result = field.add(field.multiply(a, result), coefficients[i])
        }
        return result
    }

    /**
     * Returns and removes the most recently added value for key, or null if there is none. In
     * either case the key's entry moves to the front, just after the sentinel head, so removeLast
     * reaches it last. A missing key gets a new entry first. For an existing key the caller's key
     * object is not stored, and offer() is called on it.
     */
    fun get(key: Poolable): Any? {
        val entries = matrix as HashMap<Poolable, `GroupedLinkedMap$LinkedEntry`>
        var linkedEntry = entries.get(key)
        if (linkedEntry == null) {
            linkedEntry = `GroupedLinkedMap$LinkedEntry`(key)
            entries.put(key, linkedEntry)
        } else {
            key.offer()
        }
        // Unlink the entry and move it to the head of the list.
        val previous = linkedEntry.prev
        previous.next = linkedEntry.next
        linkedEntry.next.prev = previous
        linkedEntry.prev = binarizer as `GroupedLinkedMap$LinkedEntry`
        linkedEntry.next = linkedEntry.prev.next
        linkedEntry.next.prev = linkedEntry
        linkedEntry.prev.next = linkedEntry
        val values = linkedEntry.values
        val size = if (values != null) values.size else 0
        if (size > 0) {
            return linkedEntry.values.removeAt(size - 1)
        }
        return null
    }

    @Throws(NotFoundException::class)
    fun getBlackMatrix(): BitMatrix? {
        if (matrix == null) {
            matrix = (binarizer as GlobalHistogramBinarizer).blackMatrix
        }
        return matrix as BitMatrix?
    }

    @Throws(NotFoundException::class)
    fun getBlackRow(row: BitArray, y: Int): BitArray {
        val histogramBinarizer = binarizer as GlobalHistogramBinarizer
        val source = histogramBinarizer.source
        val buckets = histogramBinarizer.buckets
        val width = source.width
        var blackRow = row
        if (row.size < width) {
            blackRow = BitArray(width)
        } else {
            val length = blackRow.bits.size
            for (i in 0 until length) {
                blackRow.bits[i] = 0
            }
        }
        if (histogramBinarizer.luminances.size < width) {
            histogramBinarizer.luminances = ByteArray(width)
        }
        for (i in 0 until 32) {
            buckets[i] = 0
        }
        val localLuminances = source.getRow(histogramBinarizer.luminances, y)
        for (x in 0 until width) {
            // Puts each unsigned luminance into one of 32 buckets by its top five bits. For
            // example, 200 shr 3 puts it in bucket 25.
            buckets[(localLuminances[x].toInt() and 0xff) shr 3]++
        }
        val blackPoint = GlobalHistogramBinarizer.estimateBlackPoint(buckets)
        // Rows narrower than 3 pixels have no neighbours to sharpen with, so each pixel is
        // compared with the black point directly.
        if (width < 3) {
            for (x in 0 until width) {
                if ((localLuminances[x].toInt() and 0xff) < blackPoint) {
                    blackRow.set(x)
                }
            }
        } else {
            // Sharpen with a simple -1 4 -1 box filter before thresholding.
            var left = localLuminances[0].toInt() and 0xff
            var center = localLuminances[1].toInt() and 0xff
            var x = 1
            while (x < width - 1) {
                val next = x + 1
                val right = localLuminances[next].toInt() and 0xff
                // The filter is (4 * center - left - right) / 2. For neighbours 10, 20 and 30 it
                // gives (80 - 40) / 2 = 20, and the pixel is black if that is below the black
                // point. The first and last pixels are never set in this branch.
                if (((center shl 2) - left - right) / 2 < blackPoint) {
                    blackRow.set(x)
                }
                left = center
                x = next
                center = right
            }
        }
        return blackRow
    }

    /**
     * Degree counts from the end of the array, so for [3, 0, 1], degree 0 is 1 and degree 2 is 3.
     * A degree above getDegree() goes out of bounds.
     */
    fun getCoefficient(degree: Int): Int {
        val coefficients = matrix as IntArray
        return coefficients[coefficients.size - 1 - degree]
    }

    fun getDegree(): Int {
        // Relies on the constructor's trimming, so the size minus one is the true degree, and the
        // zero polynomial [0] has degree 0.
        return (matrix as IntArray).size - 1
    }

    /**
     * Reads the ids of work items whose prerequisite is id from the dependency table. It asserts
     * that no suspending transaction is active, then copies column 0 of every row.
     */
    fun getDependentWorkIds(id: String): ArrayList<String> {
        val acquire: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            1,
            "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
        )
        acquire.bindString(1, id)
        val database: RoomDatabase = binarizer as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val query: Cursor = database.query(acquire, null)
        try {
            val arrayList: ArrayList<String> = ArrayList(query.count)
            while (query.moveToNext()) {
                arrayList.add(query.getString(0))
            }
            return arrayList
        } finally {
            query.close()
            acquire.release()
        }
    }

    /**
     * Finds the layout node precomposed for the slot id in matrix, then that node's state. It
     * returns null when the slot is not precomposed or has no state.
     */
    fun getNodeState(): `LayoutNodeSubcompositionsState$NodeState`? {
        val state = binarizer as LayoutNodeSubcompositionsState
        val node = state.precomposeMap.get(matrix) as LayoutNode?
        if (node != null) {
            return state.nodeToNodeState.get(node) as `LayoutNodeSubcompositionsState$NodeState`?
        }
        return null
    }

    @Synchronized
    fun getOrAddEntryList(bucket: String): MutableList<Any?> {
        val bucketPriorityList = binarizer as ArrayList<String>
        if (!bucketPriorityList.contains(bucket)) {
            bucketPriorityList.add(bucket)
        }
        val entries = matrix as HashMap<String, MutableList<Any?>>
        var entryList = entries.get(bucket)
        if (entryList == null) {
            entryList = ArrayList()
            entries.put(bucket, entryList)
        }
        return entryList
    }

    @Synchronized
    fun getResourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
        val result = ArrayList<Class<*>>()
        val bucketPriorityList = binarizer as ArrayList<String>
        val size = bucketPriorityList.size
        var i = 0
        while (i < size) {
            val bucket = bucketPriorityList[i]
            i++
            val entries = (matrix as HashMap<String, List<`ResourceDecoderRegistry$Entry`>>).get(bucket)
            if (entries == null) {
                continue
            }
            for (entry in entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) &&
                    !result.contains(entry.resourceClass)
                ) {
                    result.add(entry.resourceClass)
                }
            }
        }
        return result
    }

    /**
     * Returns the SQL text stored in binarizer.
     */
    override val sql: String
        get() {
            return binarizer as String
        }

    /**
     * Reports true when there is no node, no node state or no paused composition, so callers see
     * nothing left to resume.
     */
    override val isComplete: Boolean
        get() {
            val nodeState = getNodeState()
            if (nodeState != null) {
                val pausedComposition: PausedCompositionImpl? = nodeState.pausedComposition
                if (pausedComposition != null) {
                    return pausedComposition.isComplete
                }
            }
            return true
        }

    /**
     * Valid only because coefficients are trimmed, so a leading 0 occurs only in the
     * single-element zero polynomial.
     */
    fun isZero(): Boolean {
        return (matrix as IntArray)[0] == 0
    }

    /**
     * Multiplies two polynomials over the same field by the schoolbook method. Term i times term j
     * is added into index i + j, so lengths 3 and 2 give a product of length 4. If either operand
     * is zero, the field's zero polynomial is returned.
     */
    fun multiply(other: BinaryBitmap): BinaryBitmap {
        val field = binarizer as ModulusGF
        if (field != (other.binarizer as ModulusGF)) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (!isZero() && !other.isZero()) {
            val coefficients = matrix as IntArray
            val length = coefficients.size
            val otherCoefficients = other.matrix as IntArray
            val otherLength = otherCoefficients.size
            val product = IntArray(length + otherLength - 1)
            for (i in 0 until length) {
                val coefficient = coefficients[i]
                for (j in 0 until otherLength) {
                    val index = i + j
                    product[index] = field.add(product[index], field.multiply(coefficient, otherCoefficients[j]))
                }
            }
            return BinaryBitmap(field, product)
        }
        return field.zero
    }

    /**
     * Scales every coefficient by scalar. Zero returns the field's zero polynomial, and one
     * returns this instance unchanged.
     */
    fun multiply(scalar: Int): BinaryBitmap {
        val coefficients = matrix as IntArray
        val field = binarizer as ModulusGF
        if (scalar == 0) {
            return field.zero
        }
        if (scalar == 1) {
            return this
        }
        val length = coefficients.size
        val product = IntArray(length)
        for (i in 0 until length) {
            product[i] = field.multiply(coefficients[i], scalar)
        }
        return BinaryBitmap(field, product)
    }

    /**
     * Opens itemCount slots at positionStart. Later entries move right and the gap is filled with
     * -1. Full-span items at or after positionStart shift by itemCount. With start 2 and count 3,
     * the value at 2 moves to 5, slots 2 to 4 become -1, and an item at 4 moves to 7. It does
     * nothing if the array is null or starts beyond its end.
     */
    fun offsetForAddition(positionStart: Int, itemCount: Int) {
        val data = binarizer as IntArray?
        if (data != null && positionStart < data.size) {
            val positionEnd = positionStart + itemCount
            // Grows the array first, so the shifted tail still fits. Values pushed past the end
            // are dropped.
            ensureSize(positionEnd)
            val grown = binarizer as IntArray
            System.arraycopy(grown, positionStart, grown, positionEnd, grown.size - positionStart - itemCount)
            Arrays.fill(binarizer as IntArray, positionStart, positionEnd, -1)
            val fullSpanItems = matrix as ArrayList<`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`>?
            if (fullSpanItems != null) {
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = (matrix as ArrayList<`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`>).get(i)
                    val position = item.mPosition
                    if (position >= positionStart) {
                        item.mPosition = position + itemCount
                    }
                }
            }
        }
    }

    /**
     * Closes itemCount slots at positionStart. Later entries move left and the freed tail becomes
     * -1. Full-span items inside the range are removed, and later ones move down. With start 2 and
     * count 3, items at 2 to 4 are dropped and an item at 6 becomes 3.
     */
    fun offsetForRemoval(positionStart: Int, itemCount: Int) {
        val data = binarizer as IntArray?
        if (data != null && positionStart < data.size) {
            val positionEnd = positionStart + itemCount
            ensureSize(positionEnd)
            val grown = binarizer as IntArray
            System.arraycopy(grown, positionEnd, grown, positionStart, grown.size - positionStart - itemCount)
            val shifted = binarizer as IntArray
            Arrays.fill(shifted, shifted.size - itemCount, shifted.size, -1)
            val fullSpanItems = matrix as ArrayList<`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`>?
            if (fullSpanItems != null) {
                // Walking backwards lets removeAt take out items without skipping the ones that
                // follow.
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = (matrix as ArrayList<`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`>).get(i)
                    val position = item.mPosition
                    if (position >= positionStart) {
                        if (position < positionEnd) {
                            (matrix as ArrayList<`StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem`>).removeAt(i)
                        } else {
                            item.mPosition = position - itemCount
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun onDecodeComplete(bitmap: Bitmap?, bitmapPool: BitmapPool) {
        val ioException: IOException? = (matrix as ExceptionPassthroughInputStream).exception
        if (ioException != null) {
            if (bitmap != null) {
                bitmapPool.put(bitmap)
            }
            throw ioException
        }
    }

    /**
     * Id 2 ignores failures. Id 4 accepts only request cancellation, checked by checkState, and
     * then reports result code 1 with the surface to the consumer. Any other id turns the failure
     * into an IllegalStateException.
     */
    override fun onFailure(th: Throwable) {
        when (classId) {
            2 -> {
            }
            4 -> {
                val cancelled = th is `SurfaceRequest$RequestCancelledException`
                RegexKt.checkState(
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n" + th,
                    cancelled
                )
                val consumer = binarizer as Consumer<AutoValue_SurfaceRequest_Result>
                val surface = matrix as Surface
                consumer.accept(AutoValue_SurfaceRequest_Result(1, surface))
            }
            else -> throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", th)
        }
    }

    /**
     * Under the stream's own lock, sets the mark limit to the current buffer length, so a later
     * reset can still reach the marked position.
     */
    override fun onObtainBounds() {
        val stream = binarizer as RecyclableBufferedInputStream
        synchronized(stream) {
            stream.marklimit = stream.buf.size
        }
    }

    /**
     * Id 2 removes the released capture session from the camera. It closes and clears the camera
     * device when the state ordinal is 4, is 6, or is 5 with a non-zero device error, and only
     * once all session closes are complete. Id 4 reports result code 0 with the surface.
     */
    override fun onSuccess(result: Any?) {
        when (classId) {
            2 -> {
                val camera = matrix as Camera2CameraImpl
                camera.mReleasedCaptureSessions.remove(binarizer as CaptureSession)
                val ordinal = `Camera2CameraImpl$$ExternalSyntheticOutline0`.ordinal(camera.mState)
                // For ordinal 5 the condition is mCameraDeviceError != 0. For every other ordinal
                // except 4 it is ordinal == 6.
                if ((ordinal == 4 || (if (ordinal != 5) ordinal == 6 else camera.mCameraDeviceError != 0)) &&
                    camera.isSessionCloseComplete()
                ) {
                    val cameraDevice: CameraDevice? = camera.mCameraDevice
                    if (cameraDevice != null) {
                        cameraDevice.close()
                        camera.mCameraDevice = null
                    }
                }
                return
            }
            4 -> {
                val consumer = binarizer as Consumer<AutoValue_SurfaceRequest_Result>
                val surface = matrix as Surface
                consumer.accept(AutoValue_SurfaceRequest_Result(0, surface))
                return
            }
            else -> {
                // Any other id checks that the result code is not 3, releases the stored
                // SurfaceTexture, and clears the implementation's detached texture reference.
                RegexKt.checkState(
                    "Unexpected result from SurfaceRequest. Surface was provided twice.",
                    (result as AutoValue_SurfaceRequest_Result).resultCode != 3
                )
                _UtilKt.d("TextureViewImpl", "SurfaceTexture about to manually be destroyed", null)
                (binarizer as SurfaceTexture).release()
                val implementation: TextureViewImplementation = (matrix as `TextureViewImplementation$1`).`this$0`
                if (implementation.mDetachedSurfaceTexture != null) {
                    implementation.mDetachedSurfaceTexture = null
                }
                return
            }
        }
    }

    /**
     * Appends value under key. A new key gets an entry linked at the tail, just before the
     * sentinel head. An existing key keeps its list position, and offer() is called on the
     * caller's key because the stored entry is kept.
     */
    fun put(key: Poolable, value: Any?) {
        val entries = matrix as HashMap<Poolable, `GroupedLinkedMap$LinkedEntry`>
        var linkedEntry = entries.get(key)
        if (linkedEntry == null) {
            linkedEntry = `GroupedLinkedMap$LinkedEntry`(key)
            linkedEntry.prev = linkedEntry
            // Link the new entry in as the tail of the list.
            val head = binarizer as `GroupedLinkedMap$LinkedEntry`
            linkedEntry.prev = head.prev
            linkedEntry.next = head
            head.prev = linkedEntry
            linkedEntry.prev.next = linkedEntry
            entries.put(key, linkedEntry)
        } else {
            key.offer()
        }
        // The value list is created lazily, so an entry created by get alone has none until its
        // first put.
        if (linkedEntry.values == null) {
            linkedEntry.values = ArrayList()
        }
        linkedEntry.values.add(value)
    }

    /**
     * Takes a value from the entry nearest the tail, meaning the least recently requested through
     * get. Entries that turn out to be empty are unlinked, removed from the map and their key
     * offered, and the walk moves toward the head. It returns null once it reaches the sentinel
     * head.
     */
    fun removeLast(): Any? {
        val head = binarizer as `GroupedLinkedMap$LinkedEntry`
        var linkedEntry = head.prev
        while (true) {
            val reachedHead = linkedEntry == head
            val key = linkedEntry.key
            var removed: Any? = null
            if (reachedHead) {
                return null
            }
            val values = linkedEntry.values
            val size = if (values != null) values.size else 0
            if (size > 0) {
                removed = linkedEntry.values.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            }
            // The entry is empty, so drop it from the list and the map.
            val previous = linkedEntry.prev
            previous.next = linkedEntry.next
            linkedEntry.next.prev = previous
            (matrix as HashMap<Any?, Any?>).remove(key)
            (key as Poolable).offer()
            linkedEntry = linkedEntry.prev
        }
    }

    /**
     * Resumes a paused precomposition that is not yet complete and returns the paused
     * composition's result. Reads made during the resume are not observed by the current snapshot.
     * Remeasure requests on the root are ignored while it runs. If there is nothing to resume, it
     * returns true.
     */
    override fun resume(shouldPause: `CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`): Boolean {
        val nodeState = getNodeState()
        var readObserver: ((Any) -> Unit)? = null
        val pausedComposition: PausedCompositionImpl? = nodeState?.pausedComposition
        if (pausedComposition != null && !pausedComposition.isComplete) {
            val state = binarizer as LayoutNodeSubcompositionsState
            val currentThreadSnapshot = SnapshotId_jvmKt.getCurrentThreadSnapshot()
            if (currentThreadSnapshot != null) {
                readObserver = currentThreadSnapshot.readObserver
            }
            val snapshot = SnapshotId_jvmKt.makeCurrentNonObservable(currentThreadSnapshot)
            var resumed = false
            try {
                val root = state.root
                root.ignoreRemeasureRequests = true
                resumed = pausedComposition.resume(shouldPause)
                root.ignoreRemeasureRequests = false
            } finally {
                // The snapshot and read observer are restored even if resume throws.
                SnapshotId_jvmKt.restoreNonObservable(currentThreadSnapshot, snapshot, readObserver)
            }
            return resumed
        }
        return true
    }

    /**
     * Starts a repeating request on the wrapped session. The callback is wrapped to run on the
     * executor, and the stored compat handler is used.
     */
    fun setSingleRepeatingRequest(
        captureRequest: CaptureRequest,
        executor: Executor?,
        captureCallbackAdapter: CaptureCallbackAdapter?
    ): Int {
        return (binarizer as CameraCaptureSession).setRepeatingRequest(
            captureRequest,
            CameraBurstCaptureCallback(executor, captureCallbackAdapter),
            (matrix as `CameraCaptureSessionCompatBaseImpl$CameraCaptureSessionCompatParamsApi21`).mCompatHandler
        )
    }

    /**
     * Subtracts by negating each coefficient of other and adding. Subtracting zero returns this.
     * With ModulusGF fields compared by equals, a mismatch throws.
     */
    fun subtract(other: BinaryBitmap): BinaryBitmap {
        if ((binarizer as ModulusGF) != (other.binarizer as ModulusGF)) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (other.isZero()) {
            return this
        }
        val field = other.binarizer as ModulusGF
        val coefficients = other.matrix as IntArray
        val length = coefficients.size
        val negated = IntArray(length)
        for (i in 0 until length) {
            val coefficient = coefficients[i]
            // The final % keeps a zero coefficient at 0 instead of 929. For example, 5 becomes
            // 924.
            negated[i] = (929 - coefficient) % 929
        }
        return add(BinaryBitmap(field, negated))
    }

    /**
     * Id 0 prints the black matrix, or an empty string when none can be found. Id 15 lists entries
     * from the head as {key:count}. Id 18 writes the polynomial from the highest degree down. Any
     * other id uses the default.
     */
    override fun toString(): String {
        when (classId) {
            0 -> {
                var text = ""
                try {
                    text = getBlackMatrix()!!.toString()
                } catch (e: NotFoundException) {
                    // no black matrix, so the text stays empty
                }
                return text
            }
            15 -> {
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = binarizer as `GroupedLinkedMap$LinkedEntry`
                var current = head.next
                var hadAtLeastOneItem = false
                while (current != head) {
                    sb.append('{')
                    sb.append(current.key)
                    sb.append(':')
                    val values = current.values
                    sb.append(if (values != null) values.size else 0)
                    sb.append("}, ")
                    current = current.next
                    hadAtLeastOneItem = true
                }
                // Removes the trailing ", " from the last entry, giving text such as
                // GroupedLinkedMap( {a:2}, {b:0} ).
                if (hadAtLeastOneItem) {
                    sb.delete(sb.length - 2, sb.length)
                }
                return sb.append(" )").toString()
            }
            18 -> {
                val sb = StringBuilder(getDegree() * 8)
                var degree = getDegree()
                while (degree >= 0) {
                    var coefficient = getCoefficient(degree)
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            sb.append(" - ")
                            coefficient = -coefficient
                        } else if (sb.length > 0) {
                            sb.append(" + ")
                        }
                        // A coefficient of 1 is shown only for the constant term. For example, [1,
                        // 0, 1] prints x^2 + 1, and [3, 1] prints 3x + 1.
                        if (degree == 0 || coefficient != 1) {
                            sb.append(coefficient)
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x')
                            } else {
                                sb.append("x^")
                                sb.append(degree)
                            }
                        }
                    }
                    degree--
                }
                return sb.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Applies any paused precomposition to the slot's node first, so the handle it returns refers
     * to finished content.
     */
    override fun apply(): `SubcomposeLayoutState$PrecomposedSlotHandle` {
        val state = binarizer as LayoutNodeSubcompositionsState
        val nodeState = getNodeState()
        if (nodeState != null) {
            state.applyPausedPrecomposition(nodeState, false)
        }
        return state.createPrecomposedSlotHandle(matrix)
    }

    companion object {
        @JvmStatic
        fun of(vararg options: String): BinaryBitmap {
            try {
                val encoded: Array<ByteString?> = arrayOfNulls<ByteString>(options.size)
                val buffer = Buffer()
                for (i in options.indices) {
                    val option = options[i]
                    val replacements = JsonReader.REPLACEMENT_CHARS
                    // Write the option as a quoted, escaped JSON string.
                    buffer.writeByte_2(34)
                    val length = option.length
                    var last = 0
                    for (index in 0 until length) {
                        val c = option[index]
                        val replacement: String
                        // ASCII characters are escaped only if the replacement table has an entry
                        // for them. All non-ASCII characters except U+2028 and U+2029 pass through
                        // unchanged.
                        if (c < '\u0080') {
                            replacement = replacements[c.code] ?: continue
                        } else if (c == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (c != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        // Copies the unescaped run before this character in a single write, then
                        // the replacement.
                        if (last < index) {
                            buffer.writeUtf8(last, option, index)
                        }
                        buffer.writeUtf8_2(replacement)
                        last = index + 1
                    }
                    if (last < length) {
                        buffer.writeUtf8(last, option, length)
                    }
                    buffer.writeByte_2(34)
                    // Drop the leading quote.
                    buffer.readByte()
                    // Reading the rest of the buffer empties it, so each option starts with a
                    // fresh buffer.
                    encoded[i] = buffer.readByteString(buffer.size)
                }
                return BinaryBitmap(14, options.clone(), RangesKt.of(encoded), false)
            } catch (e: IOException) {
                // An in-memory buffer is not expected to throw, so an IOException is rethrown as
                // an AssertionError.
                throw AssertionError(e)
            }
        }
    }
}
