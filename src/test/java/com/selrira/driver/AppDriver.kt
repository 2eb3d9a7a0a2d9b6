package com.selrira.driver

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Choreographer
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.lifecycle.Lifecycle.State.STARTED
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The device's part of running the app under Robolectric, and nothing more: it starts the launcher activity,
 * starts each activity and service that the app starts, hands results back, runs the main looper until the
 * app is idle, lets the clock run in frames while the screen animates, shows what the screen shows, and acts as a
 * user would (type, click, back, swipe, pull).
 */
class AppDriver {
    val app: Application = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Started>()
    private val services = ArrayList<Service>()
    private var shots = 0

    private class Started(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Activity?) {
        fun atLeast(state: Lifecycle.State) = (controller.get() as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(state) == true
    }

    /** An activity of another app that the app started (a camera app, a mail app, a file viewer), with its request code and caller. */
    class Outside(val intent: Intent, val requestCode: Int, val caller: Activity?)
    val outside = ArrayList<Outside>()

    val top: Activity get() = stack.last().controller.get()

    /** The system's permission dialog while it shows: the app's pending request, which the user answers (allow, deny). */
    private var asking: Outside? = null

    /** Starts the launcher activity, as the device does when the user taps the app's icon. */
    fun start(): AppDriver {
        // as on a device, the public folders (Download, ...) are in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // the display's frames come as the driver lets the clock run (settle), not at each request for one
        ShadowChoreographer.setPaused(true)
        // the device's log is a ring buffer that nothing here reads: its lines are not kept (a screen that lays out
        // in every frame logs in every frame)
        ShadowLog.setCaptureLogsEnabled(false)
        installProviders()
        DeviceKeyStore.install(app)
        installCameraHardware()
        Robolectric.buildContentProvider(DeviceFiles::class.java).create(DeviceFiles.AUTHORITY)
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Creates the content providers of the manifest, as the device does when it starts the app's process. */
    private fun installProviders() {
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        @Suppress("UNCHECKED_CAST")
        for (info in providers) Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
    }

    /** Starts an activity from outside the app (another app's intent, a notification tap). */
    fun launch(intent: Intent): AppDriver {
        open(intent, -1, null)
        return settle()
    }

    /**
     * Runs the main looper and lets background work finish, starting and finishing activities as the app asks.
     * While the screen asks for frames (an animation runs), the clock runs in frames, as on a device, for at most
     * [STEP_TIME] after the last screen opened (an endless animation, a spinner or a countdown, does not keep the step
     * from ending).
     */
    fun settle(): AppDriver {
        var quiet = 0
        var ran = Duration.ZERO
        while (quiet < 5) {
            val looper = shadowOf(Looper.getMainLooper())
            looper.idle()
            var changed = startRequested() or finishFinished()
            // a screen that opens gets its own time for frames (its first layout comes with a frame)
            if (changed) ran = Duration.ZERO
            if (!looper.isIdle) changed = true
            if (createSurfaces()) changed = true
            if (!changed && ran < STEP_TIME && drawFrame()) { looper.idleFor(FRAME); ran += FRAME; changed = true }
            if (changed) quiet = 0 else { quiet++; Thread.sleep(20) }
        }
        return this
    }

    /** Lets [millis] of the device's clock pass, frame by frame, as on a device (animations run on). */
    fun letTimePass(millis: Long): AppDriver {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + millis
        while (SystemClock.uptimeMillis() + FRAME.toMillis() <= end) { drawFrame(); looper.idleFor(FRAME) }
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()))
        return settle()
    }

    /** Draws the windows as the device's renderer does (view animations move on as they are drawn); true while a next frame is asked for. */
    private fun drawFrame(): Boolean {
        for (root in windows()) if (root.width > 0 && root.height > 0) {
            val picture = Picture()
            drawWindow(root, picture.beginRecording(root.width, root.height))
            picture.endRecording()
        }
        return ShadowRenderThread.frame() or ReflectionHelpers.getField<Boolean>(Choreographer.getInstance(), "mFrameScheduled")
    }

    /** Draws a window at the clock's time, as the device's frame does. */
    private fun drawWindow(root: View, canvas: Canvas) {
        val attachInfo = ReflectionHelpers.getField<Any?>(root, "mAttachInfo") ?: return
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis())
        root.draw(canvas)
    }

    private fun startRequested(): Boolean {
        val instrumentation = shadowOf(app)
        var changed = false
        while (true) {
            val next = instrumentation.nextStartedActivityForResult ?: break
            open(next.intent, next.requestCode, stack.lastOrNull()?.controller?.get())
            changed = true
        }
        while (true) {
            val intent = instrumentation.nextStartedService ?: break
            val cls = appClass(intent) ?: continue
            @Suppress("UNCHECKED_CAST")
            services += Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, services.size + 1).get()
            changed = true
        }
        return changed
    }

    private fun appClass(intent: Intent): Class<*>? {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
        if (name == null) { println("[driver] outside the app: $intent"); return null }
        return Class.forName(name)
    }

    private fun open(intent: Intent, requestCode: Int, caller: Activity?) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) { askPermissions(Outside(intent, requestCode, caller)); return }
        @Suppress("UNCHECKED_CAST")
        val cls = appClass(intent) as Class<out Activity>? ?: run { outside += Outside(intent, requestCode, caller); return }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.toList().forEach { it.controller.get().finish() }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfLast { it.controller.get().javaClass == cls }
            if (at >= 0) {
                stack.drop(at + 1).forEach { it.controller.get().finish() }
                finishFinished()
                stack.last().controller.newIntent(intent).resume()
                return
            }
        }
        stack.lastOrNull()?.takeIf { it.atLeast(RESUMED) }?.controller?.pause()
        // as on a device, an activity that finishes in onCreate is not started, and the one underneath is not stopped
        val controller = Robolectric.buildActivity(cls, intent).create()
        if (!controller.get().isFinishing) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true)
            stack.lastOrNull()?.takeIf { it.atLeast(STARTED) }?.controller?.stop()
        }
        stack += Started(controller, requestCode, caller)
        println("[driver] started ${cls.simpleName}")
    }

    private fun finishFinished(): Boolean {
        var changed = false
        for (started in stack.toList().asReversed()) {
            val activity = started.controller.get()
            if (!activity.isFinishing && !activity.isDestroyed) continue
            val wasTop = started === stack.last()
            stack.remove(started)
            if (!activity.isDestroyed) {
                // only an activity still on screen is paused and stopped first; one underneath is already stopped
                if (started.atLeast(RESUMED)) started.controller.pause()
                if (started.atLeast(STARTED)) started.controller.stop()
                started.controller.destroy()
            }
            val caller = started.caller
            if (started.requestCode >= 0 && caller != null && !caller.isDestroyed) {
                val result = shadowOf(activity)
                dispatchResult(caller, null, started.requestCode, result.resultCode, result.resultIntent)
            }
            if (wasTop) stack.lastOrNull()?.let { if (!it.atLeast(STARTED)) it.controller.restart(); it.controller.resume() }
            println("[driver] finished ${activity.javaClass.simpleName}")
            changed = true
        }
        return changed
    }

    /**
     * The app's windows on the screen, bottom to top: the top activity's, then each dialog and popup that is showing
     * over it (those of an activity underneath are hidden with it).
     */
    private fun windows(): List<View> {
        val top = stack.lastOrNull()?.controller?.get() ?: return emptyList()
        val activities = stack.map { it.controller.get().window.decorView }
        return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter {
            it === top.window.decorView || (it !in activities && it.isShown && owner(it.context).let { o -> o == null || o === top })
        }
    }

    /** The topmost dialog on the screen. */
    private val dialog: Dialog? get() = windows().asReversed().firstNotNullOfOrNull { root -> ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window.decorView === root } }

    private fun owner(context: android.content.Context): Activity? =
        generateSequence(context) { (it as? android.content.ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? Activity }

    /** Where a window is on the screen: the activity's fills it, a dialog or popup is placed by its gravity and offset. */
    private fun frame(root: View, screen: View): Rect {
        val params = root.layoutParams as? WindowManager.LayoutParams
        if (root === screen || params == null) return Rect(0, 0, root.width, root.height)
        val gravity = Gravity.getAbsoluteGravity(params.gravity, root.layoutDirection).takeIf { it != 0 } ?: (Gravity.TOP or Gravity.LEFT)
        return Rect().also { Gravity.apply(gravity, root.width, root.height, Rect(0, 0, screen.width, screen.height), params.x, params.y, it) }
    }

    private fun idName(view: View): String =
        if (view.id == View.NO_ID) "-" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("#${view.id}")

    /** The views that the user can see, top window first: shown, with an area inside the window that no window above covers. */
    private fun visible(): Sequence<View> = sequence {
        val windows = windows()
        val screen = windows.firstOrNull() ?: return@sequence
        val frames = windows.map { frame(it, screen) }
        for (w in windows.indices.reversed()) yieldAll(visible(windows[w]).filter { view ->
            val area = Rect()
            // Robolectric's web view has no engine that sizes it: it counts with the area of the view that holds it
            (if (view is android.webkit.WebView && view.width == 0) view.parent as View else view).getGlobalVisibleRect(area) && area.apply { offset(frames[w].left, frames[w].top) }.intersect(frames[0]) &&
                (w + 1 until windows.size).none { frames[it].contains(area) }
        })
    }

    private fun visible(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(visible(root.getChildAt(i)))
    }

    /** What the screen shows: the top activity, an open dialog, and each visible text with its view id name. */
    fun screen(): String = buildString {
        append("== ").append(stack.lastOrNull()?.controller?.get()?.javaClass?.simpleName ?: "(no activity)").append('\n')
        dialog?.let { append("-- dialog --\n") }
        org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt()?.let { append("-- fingerprint prompt --\n") }
        asking?.let { append("-- permission dialog: ").append(it.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.joinToString()).append(" --\n") }
        for (view in visible()) {
            if (view !is TextView) continue
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "($it)" } ?: "" }
            if (text.isNotEmpty()) append("  ").append(idName(view)).append(": ").append(text.replace('\n', ' ')).append('\n')
        }
    }

    /** Prints the screen and writes a PNG of it under target/screens. */
    fun show(name: String = "screen"): String {
        val text = screen()
        println(text)
        val windows = windows()
        val root = windows.firstOrNull() ?: return text
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (window in windows) frame(window, root).let { canvas.save(); canvas.translate(it.left.toFloat(), it.top.toFloat()); drawWindow(window, canvas); canvas.restore() }
            val out = File("target/screens/${"%02d".format(++shots)}-$name.png")
            out.parentFile!!.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return text
    }

    /** The visible view that shows this text. */
    fun findText(text: String): View = visible().firstOrNull { it is TextView && it.text.toString().equals(text, true) }
        ?: throw AssertionError("no visible '$text' on\n${screen()}")

    fun find(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return visible().firstOrNull { it.id == id }
            ?: throw AssertionError("no visible view '$idName' on\n${screen()}")
    }

    fun type(idName: String, text: String): AppDriver { (find(idName) as TextView).text = text; return settle() }

    /** Taps a view as a finger does (a disabled view takes no click). */
    fun click(idName: String): AppDriver {
        val view = find(idName)
        if (!view.isEnabled) println("[driver] $idName is disabled")
        return tap(view)
    }

    /** Taps the visible view that shows this text (a dialog button, a list row). */
    fun clickText(text: String): AppDriver = tap(findText(text))

    /** A finger's tap on the middle of the view's visible part, through its window: the view that the device hands the touch to takes it. */
    fun tap(view: View): AppDriver {
        val area = Rect().also { view.getGlobalVisibleRect(it) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val middle = area.exactCenterX() - at[0] to area.exactCenterY() - at[1]
        return draw(view, listOf(middle, middle))
    }

    /** Swipes the list row that shows this text to the left or right, as a finger does (the list's swipe helper takes it). */
    fun swipe(listIdName: String, text: String, direction: String): AppDriver {
        val list = find(listIdName) as RecyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        ReflectionHelpers.getField<ItemTouchHelper.Callback>(helper, "mCallback").onSwiped(list.getChildViewHolder(row),
            mapOf("left" to ItemTouchHelper.LEFT, "right" to ItemTouchHelper.RIGHT).getValue(direction))
        return settle()
    }

    /** Pulls a list down until it refreshes, as a finger does: down at its top, moved down half its height, up. */
    fun pull(idName: String): AppDriver {
        val view = find(idName)
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, y, 0).let { view.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, view.height / 2f * i / 10)
        touch(MotionEvent.ACTION_UP, view.height / 2f)
        return settle()
    }

    fun back(): AppDriver {
        val open = dialog
        if (open != null) open.onBackPressed() else {
            // the back key as the device delivers it: the screen's views and onKeyDown/onKeyUp come before onBackPressed
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        return settle()
    }

    /** The home button: the app goes to the background. */
    fun home(): AppDriver {
        stack.last().controller.pause().stop()
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
        return settle()
    }

    /** Back to the app from the background. */
    fun reopen(): AppDriver {
        stack.last().controller.restart().resume()
        process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
        return settle()
    }

    private val process get() = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry

    /** Runs steps given as text, e.g. "type userId alice; click activate; text OK; menu itemId; wait 500; back; show". */
    fun run(steps: String): AppDriver {
        for (step in steps.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = step.split(' ', limit = 3)
            println("> $step")
            when (words[0]) {
                "type" -> type(words[1], words.getOrElse(2) { "" })
                "click" -> click(words[1])
                "text" -> clickText(step.substringAfter(' '))
                "back" -> back()
                "menu" -> { shadowOf(top).clickMenuItem(app.resources.getIdentifier(words[1], "id", app.packageName)); settle() }
                "wait" -> letTimePass(words[1].toLong())
                "swipe" -> step.split(' ').let { swipe(it[1], it.subList(2, it.size - 1).joinToString(" "), it.last()) }
                "pull" -> pull(words[1])
                "finger" -> finger(words.getOrNull(1))
                "download" -> download()
                "allow" -> answerPermissions(true)
                "deny" -> answerPermissions(false)
                "scan" -> scan(step.substringAfter(' ').replace("\\r", "\r").replace("\\n", "\n"))
                "draw" -> draw(find(words[1]), step.split(' ').drop(2).map { p -> p.split(',').let { it[0].toFloat() to it[1].toFloat() } })
                "hold" -> hold(words[1].toDouble(), words[2].removePrefix("text ").let { if (it != words[2]) findText(it) else find(it) })
                "photo" -> takePhoto()
                "pick" -> pick(File(step.substringAfter(' ')))
                "share" -> share(File(step.substringAfter(' ')))
                "show" -> {}
                else -> throw IllegalArgumentException("unknown step '$step'")
            }
            show(words[0])
        }
        return this
    }

    /** Hands a result to the activity that asked for it, as the system does (who: the permission request's prefix, or null). */
    internal fun dispatchResult(caller: Activity, who: String?, requestCode: Int, resultCode: Int, data: Intent?) {
        ReflectionHelpers.callInstanceMethod<Any>(caller, "dispatchActivityResult",
            ReflectionHelpers.ClassParameter.from(String::class.java, who),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, requestCode),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, resultCode),
            ReflectionHelpers.ClassParameter.from(Intent::class.java, data),
            ReflectionHelpers.ClassParameter.from(String::class.java, "driver"))
    }

    /** The system's permission dialog opens over the asking activity, which pauses under it. */
    private fun askPermissions(request: Outside) {
        asking = request
        stack.lastOrNull()?.takeIf { it.controller.get() === request.caller && it.atLeast(RESUMED) }?.controller?.pause()
        println("[driver] permission dialog")
    }

    /** The user answers the permission dialog: the system records the answer and delivers it to the asking activity, which resumes. */
    fun answerPermissions(allow: Boolean): AppDriver {
        val request = asking ?: throw AssertionError("no permission dialog on\n${screen()}")
        asking = null
        val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (allow) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
        // after a first denial the app may explain and ask again; after a second one the system asks no more
        for (name in names) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(name, !allow && !request.caller!!.shouldShowRequestPermissionRationale(name))
        val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        dispatchResult(request.caller!!, ReflectionHelpers.getStaticField(Activity::class.java, "REQUEST_PERMISSIONS_WHO_PREFIX"),
            request.requestCode, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
        stack.lastOrNull()?.takeIf { it.controller.get() === request.caller && !it.atLeast(RESUMED) }?.controller?.resume()
        return settle()
    }

    /** The camera sees a QR code: the open scanner's decoder hands the text it read to the scanner, as its decoder thread does. */
    fun scan(text: String): AppDriver {
        val scanner = visible().filterIsInstance<BarcodeView>().singleOrNull() ?: throw AssertionError("no open scanner on\n${screen()}")
        Message.obtain(ReflectionHelpers.getField<Handler>(scanner, "resultHandler"), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
            BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget()
        return settle()
    }

    /** A finger put down on the view at the first point (the view's own coordinates), moved through the others and lifted at the last. */
    fun draw(view: View, points: List<Pair<Float, Float>>, each: Duration = Duration.ofMillis(10)): AppDriver {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val window = view.rootView
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(each)
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0))
        }
        return settle()
    }

    /** A finger held on the middle of the view for that long, then lifted (a long press). */
    fun hold(seconds: Double, view: View): AppDriver =
        (view.width / 2f to view.height / 2f).let { draw(view, listOf(it, it), Duration.ofMillis((seconds * 1000).toLong())) }

    /** The size of each surface that the device has made for a SurfaceView. */
    private val surfaces = HashMap<SurfaceView, Pair<Int, Int>>()

    /** As the window does: creates the surface of each shown SurfaceView and tells its size to its holder's callbacks, destroys that of one no longer shown. */
    private fun createSurfaces(): Boolean {
        val shown = visible().filterIsInstance<SurfaceView>().filter { it.width > 0 && it.height > 0 }
        var changed = false
        for (view in surfaces.keys - shown.toSet()) {
            surfaces.remove(view)
            val holder = shadowOf(view).fakeSurfaceHolder
            holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
            changed = true
        }
        for (view in shown) {
            val holder = shadowOf(view).fakeSurfaceHolder
            if (view !in surfaces) holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
            val size = view.width to view.height
            if (surfaces.put(view, size) == size) continue
            holder.callbacks.toList().forEach { it.surfaceChanged(holder, PixelFormat.RGBA_8888, view.width, view.height) }
            changed = true
        }
        return changed
    }

    companion object {
        /** A frame of the display (60 Hz), and the most time a step lets run while the screen keeps asking for frames. */
        val FRAME: Duration = Duration.ofMillis(16)
        val STEP_TIME: Duration = Duration.ofSeconds(1)
    }
}
