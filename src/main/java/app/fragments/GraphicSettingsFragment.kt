/*
 * Shows a settings screen for graphics and chat and saves every user change at once. Two seek bars
 * set the chat page size and the FPS limit, three checkboxes with clickable labels toggle flags,
 * and two picker rows choose the graphics level and texture preloading. Most values go through
 * HomeActivity's readSetting, writeIntSetting and writeBooleanSetting under the "game" and "gui"
 * sections, while fullscreen goes through ConfigPrefs and ConfigLauncher. onViewCreated wires the
 * listeners, and onStart and onResume call loadSettings, which reloads the file and pushes the
 * stored values into the controls. Seek bar thumbs are bitmaps drawn from one inflated layout that
 * shows the current number.
 */
package app.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.welrovan.activity.HomeActivity
import com.welrovan.config.ConfigLauncher
import com.rockstargames.samp.R

import app.config.ConfigPrefs
import app.ui.dialogs.OptionPickerDialog
import com.rockstargames.samp.R.id as AppResourceIds

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import pub.devrel.easypermissions.EasyPermissions

@SuppressLint("ValidFragment")
class GraphicSettingsFragment : BaseFragment() {

    /**
     * Offset for the chat seek bar and the fallback when no page size is stored: progress p stands
     * for page size p + 7, so progress 0 shows 7.
     */
    val defaultPageSize = 7
    /**
     * Offset for the FPS seek bar and the fallback limit: progress p stands for p + 30 FPS, so
     * progress 0 shows 30.
     */
    val defaultFpsLimit = 30
    /**
     * Template view that createThumbDrawable renders into bitmaps. Both seek bars share it, so
     * each render overwrites the text left by the previous one. It stays null until it is inflated
     * here, in loadSettings or in onResume.
     */
    var thumbView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_graphic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity there is nothing to inflate from, so the thumbs keep their layout
        // drawable until loadSettings or onResume supplies a thumb view.
        if (activity != null) {
            // The view is inflated with no parent because it is never placed in a hierarchy; it is
            // only measured and drawn off-screen into a bitmap.
            thumbView = LayoutInflater.from(activity).inflate(R.layout.layout_seekbar_thumb, null, false)
        }

        if (thumbView != null) {
            // These first thumbs show the default values until loadSettings replaces them with the
            // stored ones.
            requireView().findViewById<SeekBar>(AppResourceIds.sbChat).thumb = createThumbDrawable(defaultPageSize, thumbView!!)
            requireView().findViewById<SeekBar>(AppResourceIds.sbFps).thumb = createThumbDrawable(defaultFpsLimit, thumbView!!)
        }

        // Only changes made by the user are saved. The progress values set in loadSettings and
        // onResume arrive with fromUser false, so loading does not write the same values back.
        requireView().findViewById<SeekBar>(AppResourceIds.sbFps).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onProgressChanged(seekBar: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Turns progress back into a real limit, for example progress 15 gives 45 FPS.
                    // The same number goes to the thumb and to the stored setting.
                    val p2 = p + defaultFpsLimit

                    if (thumbView != null) {
                        requireView().findViewById<SeekBar>(AppResourceIds.sbFps).thumb = createThumbDrawable(p2, thumbView!!)
                    }

                    val progressMessage = "GF: sbFps: p=$p2, fromUser=$fromUser"

                    try {
                        if (activity != null)
                        {
                            val putMessage = "GF: sbFps:put(fps_limit) p=$p2"
                            // Any exception from the cast or the write is caught and dropped, so a
                            // failed save leaves the bar moved while the stored value stays
                            // unchanged.
                            var mainAct = activity as HomeActivity
                            if (mainAct != null)
                            {
                                // The write happens on every progress step of a drag, not only on
                                // release, because the tracking callbacks below are empty.
                                mainAct.writeIntSetting("game", "fps_limit", p2)
                            }
                        }
                    } catch (ex: Exception) {
                        val errorMessage = "GF: sbFps:ERROR e=$ex"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        // Works like the FPS listener but uses the page size offset and the "gui"/"pagesize" key.
        requireView().findViewById<SeekBar>(AppResourceIds.sbChat).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onProgressChanged(seekBar: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) {
                    // For example, progress 3 gives a page size of 10.
                    val p2 = p + defaultPageSize

                    if (thumbView != null) {
                        requireView().findViewById<SeekBar>(AppResourceIds.sbChat).thumb = createThumbDrawable(p2, thumbView!!)
                    }

                    val progressMessage = "GF: sbChat: p=$p2, fromUser=$fromUser"

                    try {
                        if (activity != null)
                        {
                            val putMessage = "GF: sbChat:put(pagesize) p=$p2"
                            var mainAct = activity as HomeActivity
                            if (mainAct != null)
                            {
                                mainAct.writeIntSetting("gui", "pagesize", p2)
                            }
                        }
                    } catch (ex: Exception) {
                        val errorMessage = "GF: sbChat:ERROR e=$ex"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        // By the time onClick runs, the CheckBox has already flipped its own state, so isChecked
        // here is the new value to store.
        requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                try {
                    var mainAct = activity as HomeActivity
                    if (mainAct != null)
                    {
                        mainAct.writeBooleanSetting("gui", "timestamp", requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).isChecked)
                    }
                } catch (ex: Exception) { }
            }
        })

        // The label flips the checkbox by hand. Setting isChecked from code does not fire the
        // checkbox's click listener, so the label has to write the setting itself.
        requireView().findViewById<TextView>(AppResourceIds.tvTimestamp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).isChecked = !requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).isChecked
                try {
                    var mainAct = activity as HomeActivity
                    if (mainAct != null)
                    {
                        mainAct.writeBooleanSetting("gui", "timestamp", requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).isChecked)
                    }
                } catch (ex: Exception) { }
            }
        })

        // Fullscreen is kept in ConfigPrefs under "bFullScreen" and copied into
        // ConfigLauncher.fullScreen, not written through HomeActivity. Both must be set together
        // so the static flag and the stored preference agree.
        requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                ConfigLauncher.fullScreen = requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked
                ConfigPrefs().putBoolean(context, "bFullScreen", requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked)
            }
        })

        requireView().findViewById<TextView>(AppResourceIds.tvFullscreen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked = !requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked
                ConfigLauncher.fullScreen = requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked
                ConfigPrefs().putBoolean(context, "bFullScreen", requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked)
            }
        })

        // Stores the radar flag as the boolean "game"/"use_standart_radar", read back in
        // loadSettings.
        requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                try {
                    var mainAct = activity as HomeActivity
                    if (mainAct != null)
                    {
                        mainAct.writeBooleanSetting("game", "use_standart_radar", requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).isChecked)
                    }
                } catch (ex: Exception) { }
            }
        })

        requireView().findViewById<TextView>(AppResourceIds.tvStandartRadar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p: View?) {
                requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).isChecked = !requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).isChecked
                try {
                    var mainAct = activity as HomeActivity
                    if (mainAct != null)
                    {
                        mainAct.writeBooleanSetting("game", "use_standart_radar", requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).isChecked)
                    }
                } catch (ex: Exception) { }
            }
        })

        // Called here so the two picker rows get labels and click listeners even when onStart
        // skips loadSettings because the permission is missing.
        setupSpinners()
    }

    override fun onStart() {
        super.onStart()

        // Settings are read only when EasyPermissions.hasPermissions accepts WRITE_EXTERNAL_STORAGE for the activity.
        // Otherwise the controls keep whatever state they already had.
        if(EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            loadSettings()
        }
    }

    override fun onResume() {
        super.onResume()

        // Both bars go back to their base values before reloading. If the permission is held,
        // loadSettings sets the stored positions right away. The resets use fromUser false, so
        // nothing is written.
        requireView().findViewById<SeekBar>(AppResourceIds.sbChat).progress = 0
        requireView().findViewById<SeekBar>(AppResourceIds.sbFps).progress = 0

        // Load
        if(EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // On a normal start both onStart and onResume run, so loadSettings reloads and reads
            // the settings file twice.
            loadSettings()
        }

        // Inflated after loadSettings, so loadSettings drew with the previous thumbView (or
        // inflated its own if that was null). Later drags render with this new instance.
        thumbView = LayoutInflater.from(activity).inflate(R.layout.layout_seekbar_thumb, null, false)
    }

    /**
     * Writes value as decimal text into tvProgress, measures the view at its natural size, lays it
     * out at the origin and draws it into an ARGB_8888 bitmap of that size. The bitmap is wrapped
     * with the fragment's resources so it scales by screen density. For example, value 45 gives a
     * thumb that reads "45". The passed view keeps that text afterwards.
     */
    fun createThumbDrawable(value: Int, thumbView: View): Drawable {
        var text = thumbView.findViewById<View>(R.id.tvProgress) as TextView
        text.text = "" + value.toString()

        // The measured width and height are 0 until measure runs, and Bitmap.createBitmap throws
        // for a zero width or height, so measuring must come first.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap = Bitmap.createBitmap(thumbView.measuredWidth, thumbView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // layout gives the view and its children their positions; draw relies on those positions
        // to place the text.
        thumbView.layout(0, 0, thumbView.measuredWidth, thumbView.measuredHeight)
        thumbView.draw(canvas)

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Reads FPS limit, page size, timestamp and radar flag into locals that start at their
     * defaults. Each missing or unparsable value keeps its default. The values are then turned
     * into seek bar positions, thumbs and checkbox states, fullscreen is read from ConfigPrefs,
     * and setupSpinners refreshes the picker rows. Nothing in the UI changes unless the activity
     * is present and the permission check passes, though setupSpinners still runs without the
     * permission.
     */
    fun loadSettings() {
        var fps_limit_int = defaultFpsLimit
        var gui_pagesize_int = defaultPageSize
        var gui_timestamp_bool = false
        var game_use_standart_radar_bool = false

        // This cast is outside any try, so loadSettings must only be called while the fragment is
        // attached to a HomeActivity.
        var mainAct = activity as HomeActivity
        if (mainAct != null)
        {
            // The file is reloaded first so the readSetting calls below see its current contents.
            mainAct.loadSettingsFile()
        }

        if (activity != null)
        {
            if(EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                if (activity != null)
                {
                    var gameFpsLimit: String? = null
                    var mainAct = activity as HomeActivity
                    if(mainAct != null)
                    {
                        gameFpsLimit = mainAct.readSetting("game", "fps_limit")
                    }

                    if (gameFpsLimit != null)
                    {
                        try {
                            // Text that is not an integer, such as "60fps", throws here and is
                            // ignored, leaving the limit at 30.
                            fps_limit_int = Integer.parseInt(gameFpsLimit!!)
                        }
                        catch (ex: Exception) {
                        }
                    }

                    var openPageSize: String? = null
                    var mainAct2 = activity as HomeActivity
                    if(mainAct2 != null)
                    {
                        openPageSize = mainAct2.readSetting("gui", "pagesize")
                    }

                    if (openPageSize != null)
                    {
                        // A stored page size of 5 is replaced with 7
                        try {
                            // A stored 5 is also written back as 7, so later reads get 7 directly
                            // and this branch does not run again.
                            gui_pagesize_int = Integer.parseInt(openPageSize!!)
                            if (gui_pagesize_int == 5)
                            {
                                gui_pagesize_int = 7
                                var mainAct = activity as HomeActivity
                                if (mainAct != null)
                                {
                                    mainAct.writeIntSetting("gui", "pagesize", gui_pagesize_int)
                                }
                            }
                        }
                        catch (ex: Exception) {
                        }
                    }

                    var openTimestamp: String? = null
                    var mainAct3 = activity as HomeActivity
                    if(mainAct3 != null)
                    {
                        openTimestamp = mainAct3.readSetting("gui", "timestamp")
                    }

                    if (openTimestamp != null)
                    {
                        try {
                            // toBoolean gives true only for "true" in any letter case, so a stored
                            // "1" reads as false.
                            gui_timestamp_bool = openTimestamp!!.toBoolean()
                        }
                        catch (ex: Exception) {
                        }
                    }

                    var useStandartRadar: String? = null
                    var mainAct4 = activity as HomeActivity
                    if(mainAct4 != null)
                    {
                        useStandartRadar = mainAct4.readSetting("game", "use_standart_radar")
                    }

                    if (useStandartRadar != null)
                    {
                        try {
                            game_use_standart_radar_bool = useStandartRadar!!.toBoolean()
                        }
                        catch (ex: Exception) {
                        }
                    }
                }

                // Position equals value minus offset, kept at 0 or above. For example, page size
                // 12 gives progress 5, and a stored 4 gives -3, which becomes 0 while the thumb
                // still shows 4.
                var pageSizeProgress = gui_pagesize_int - defaultPageSize
                if (pageSizeProgress < 0)
                    pageSizeProgress = 0
                requireView().findViewById<SeekBar>(AppResourceIds.sbChat).progress = pageSizeProgress

                // The template is inflated here if onViewCreated ran without an activity, so the
                // thumbs still get drawn.
                if (thumbView == null) thumbView = LayoutInflater.from(activity).inflate(R.layout.layout_seekbar_thumb, null, false)
                if (thumbView != null) requireView().findViewById<SeekBar>(AppResourceIds.sbChat).thumb = createThumbDrawable(gui_pagesize_int, thumbView!!)

                // For example, a stored limit of 60 puts the bar at progress 30; any limit under
                // 30 puts it at 0.
                var fpsLimitProgress = fps_limit_int - defaultFpsLimit
                if (fpsLimitProgress < 0)
                    fpsLimitProgress = 0
                requireView().findViewById<SeekBar>(AppResourceIds.sbFps).progress = fpsLimitProgress

                if (thumbView != null) requireView().findViewById<SeekBar>(AppResourceIds.sbFps).thumb = createThumbDrawable(fps_limit_int, thumbView!!)
                requireView().findViewById<CheckBox>(AppResourceIds.cbTimestamp).isChecked = gui_timestamp_bool

                // The checkbox is set from ConfigPrefs and then copied into
                // ConfigLauncher.fullScreen, so the static flag matches what the user sees before
                // any click.
                requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked = ConfigPrefs().getBoolean(context, "bFullScreen")
                ConfigLauncher.fullScreen = requireView().findViewById<CheckBox>(AppResourceIds.cbFullscreen).isChecked

                requireView().findViewById<CheckBox>(AppResourceIds.cbStandartRadar).isChecked = game_use_standart_radar_bool
            }

            // Runs whenever the activity is present, even when the permission check above skipped
            // loading.
            setupSpinners()
        }
    }

    /**
     * Reads "increase_graph_lvl" and "preload_textures" as integers, shows a label for each value
     * from 0 to 3, and attaches click listeners that open the pickers. saveGraphLevel and
     * savePreloadTextures call it again after each write to refresh the labels. Each call sets a
     * new listener, which replaces the previous one on that row.
     */
    fun setupSpinners() {
        // INCREASE_GRAPH_LEVEL

        var openIncreaseGraphLvl: String? = null
        var mainAct = activity as HomeActivity
        if(mainAct != null)
        {
            // The cast before this read has no try around it, so this method also requires an
            // attached HomeActivity.
            openIncreaseGraphLvl = mainAct.readSetting("game", "increase_graph_lvl")
        }

        var graphic: Int = 0

        if(openIncreaseGraphLvl != null)
        {
            try {
                // Text that is not an integer falls back to 0, the same as a missing value, and
                // the row shows the "off" label.
                graphic = Integer.parseInt(openIncreaseGraphLvl!!)
            }
            catch (ex: Exception) {
                graphic = 0
            }
        }

        // Values outside 0 to 3, for example 7, also show the "off" label. The stored value is
        // left as it is.
        if (graphic == 0) {
            requireView().findViewById<TextView>(AppResourceIds.tvGraphic).setText(R.string.graphic_off)
        } else if(graphic == 1) {
            requireView().findViewById<TextView>(AppResourceIds.tvGraphic).setText(R.string.graphic_detail)
        } else if(graphic == 2) {
            requireView().findViewById<TextView>(AppResourceIds.tvGraphic).setText(R.string.graphic_screen)
        } else if(graphic == 3) {
            requireView().findViewById<TextView>(AppResourceIds.tvGraphic).setText(R.string.graphic_detail_and_screen)
        } else {
            requireView().findViewById<TextView>(AppResourceIds.tvGraphic).setText(R.string.graphic_off)
        }

        requireView().findViewById<RelativeLayout>(AppResourceIds.rlGraphicSpinner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The check compares the label text, not the stored number, so any value shown as
                // "off", including out-of-range ones, leads through the warning first.
                if (requireView().findViewById<TextView>(AppResourceIds.tvGraphic).getText().toString() == getString(R.string.graphic_off))
                {
                    // The picker opens only from the onPositive callback, so from "off" the user
                    // has to get through this warning before choosing a level.
                    var graphDialog = MaterialDialog.Builder(activity!!)
                    // No callback is attached to the negative button, so choosing it closes the
                    // dialog without storing anything. cancelable(false) blocks dismissing it with
                    // back or an outside tap.
                    graphDialog.content("Не рекомендуем включать улучшенную графику, если у Вас слабое мобильное устройство.")
                    graphDialog.cancelable(false)
                    graphDialog.negativeText("Отменить")
                    graphDialog.positiveText("Повысить")
                    graphDialog.onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            showGraphLevelDialog()
                        }
                    })
                    graphDialog.show()
                } else {
                    showGraphLevelDialog()
                }
            }
        })

        // PRELOAD_TEXTURES

        var openPreloadTextures: String? = null
        var mainAct2 = activity as HomeActivity
        if(mainAct2 != null)
        {
            // Same read pattern as the graphics level, using the "preload_textures" key.
            openPreloadTextures = mainAct2.readSetting("game", "preload_textures")
        }

        var preloadTextures: Int = 0

        if(openPreloadTextures != null)
        {
            try {
                preloadTextures = Integer.parseInt(openPreloadTextures!!)
            }
            catch (ex: Exception) {
            }
        }

        // Maps the stored number to a label: 0 off, 1 server, 2 radar, 3 server and radar. Any
        // other number shows the "off" label.
        if (preloadTextures == 0) {
            requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).setText(R.string.preload_tex_off)
        } else if(preloadTextures == 1) {
            requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).setText(R.string.preload_tex_server)
        } else if(preloadTextures == 2) {
            requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).setText(R.string.preload_tex_radar)
        } else if(preloadTextures == 3) {
            requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).setText(R.string.preload_tex_server_and_radar)
        } else {
            requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).setText(R.string.preload_tex_off)
        }

        requireView().findViewById<RelativeLayout>(AppResourceIds.rlPreloadTexSpinner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Uses the same label-based gate as the graphics row: the warning appears only
                // when the current label is the "off" string.
                if (requireView().findViewById<TextView>(AppResourceIds.tvPreloadTex).getText().toString() == getString(R.string.preload_tex_off))
                {
                    var textDialog = MaterialDialog.Builder(activity!!)
                    textDialog.content("Не рекомендуем включать подгрузку текстур, если у Вас слабое мобильное устройство.")
                    textDialog.cancelable(false)
                    textDialog.negativeText("Отменить")
                    textDialog.positiveText("Включить")
                    textDialog.onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            showPreloadDialog()
                        }
                    })
                    textDialog.show()
                } else {
                    showPreloadDialog()
                }
            }
        })
    }

    /**
     * Errors from the cast or the write are dropped. setupSpinners then reads the setting again,
     * so the label shows whatever readSetting returns after the write.
     */
    fun saveGraphLevel(level: Int)
    {
        try {
            var mainAct = activity as HomeActivity
            if (mainAct != null)
            {
                mainAct.writeIntSetting("game", "increase_graph_lvl", level)
            }
        } catch (ex: Exception) { }

        setupSpinners()
    }

    /**
     * Same write-then-refresh order as saveGraphLevel, using the "preload_textures" key.
     */
    fun savePreloadTextures(type: Int)
    {
        try {
            var mainAct = activity as HomeActivity
            if (mainAct != null)
            {
                mainAct.writeIntSetting("game", "preload_textures", type)
            }
        } catch (ex: Exception) { }

        setupSpinners()
    }

    /**
     * Builds a picker whose four options match the numbers 0 to 3 that setupSpinners reads back.
     * Turning the level off saves at once, while each higher level first asks for confirmation and
     * saves only from the positive button.
     */
    fun showGraphLevelDialog()
    {
        // context!! throws if the fragment is detached when a row is clicked.
        var pickerDialog = OptionPickerDialog(context!!)

        pickerDialog.setGraphOffOption (fun() {
            saveGraphLevel(0)
        })

        pickerDialog.setGraphDetailOption (fun() {
            // The level is saved only from onPositive, so cancelling this confirmation leaves the
            // previous value and label unchanged.
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите включить детализацию текстур? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    saveGraphLevel(1)
                }
            })
            dialogBuilder.show()
        })

        pickerDialog.setGraphScreenOption (fun() {
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите включить улучшенное разрешение? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    saveGraphLevel(2)
                }
            })
            dialogBuilder.show()
        })

        pickerDialog.setGraphDetailAndScreenOption (fun() {
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите включить все улучшения графики? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    saveGraphLevel(3)
                }
            })
            dialogBuilder.show()
        })

        // The picker must be built with create() before it is shown; all four option callbacks
        // must be set before that call.
        val dialog = pickerDialog.create()
        dialog.show()
    }

    /**
     * Builds the same kind of picker for texture preloading, with options 0 to 3 matching
     * setupSpinners. Only this picker enables the header. "Off" saves at once, and the other
     * options confirm first.
     */
    fun showPreloadDialog()
    {
        var pickerDialog = OptionPickerDialog(context!!)
        pickerDialog.setHeaderVisible(true)

        pickerDialog.setPreloadOffOption (fun() {
            // Turning preloading off skips confirmation, matching the graphics picker's off
            // option.
            savePreloadTextures(0)
        })

        pickerDialog.setPreloadServerOption (fun() {
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите подгрузку текстур сервера? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    savePreloadTextures(1)
                }
            })
            dialogBuilder.show()
        })

        pickerDialog.setPreloadRadarOption (fun() {
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите включить подгрузку текстур радара? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    savePreloadTextures(2)
                }
            })
            dialogBuilder.show()
        })

        // Option 3 corresponds to the combined server-and-radar label that setupSpinners shows for
        // the value 3.
        pickerDialog.setPreloadServerAndRadarOption (fun() {
            val dialogBuilder = MaterialDialog.Builder(activity!!)
            dialogBuilder.content("Вы действительно хотите включить подгрузку текстур сервера и радара? \n\nДанное изменение может снизить быстродействие игры, если у Вас слабое мобильное устройство")
            dialogBuilder.cancelable(false)
            dialogBuilder.negativeText("Отменить")
            dialogBuilder.positiveText("Включить")
            dialogBuilder.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    savePreloadTextures(3)
                }
            })
            dialogBuilder.show()
        })

        // The picker is created and shown only after every option callback has been registered
        // above.
        val dialog = pickerDialog.create()
        dialog.show()
    }
}
