/*
 * Collects label resource ids and their callbacks in two parallel lists, in the order the setters
 * are called, and turns them into an AlertDialog item list where a tapped position runs the
 * matching callback.
 */
package app.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import com.rockstargames.samp.R

/**
 * Picker of four options (snow level, graphics level or texture preload), each set with its
 * label and the action that runs when it is chosen.
 */
class OptionPickerDialog(private val context: Context) {
    /**
     * addOption is the only writer of labels and actions, so both lists always have the same
     * length and one tapped position indexes both.
     */
    private val labels = ArrayList<Int>()
    private val actions = ArrayList<() -> Unit>()
    /**
     * Defaults to false, so unless it is set the dialog ignores back presses and outside taps and
     * closes only when an item is chosen.
     */
    private var dismissible = false
    private var headerVisible = false

    fun setDismissible(dismissible: Boolean) {
        this.dismissible = dismissible
    }

    fun setHeaderVisible(headerVisible: Boolean) {
        this.headerVisible = headerVisible
    }

    /**
     * Every setter appends and nothing replaces. Calling one twice lists its label twice, and
     * items appear in call order, so the caller adds its four options in the order they should
     * show.
     */
    fun setOnOffSelected(action: () -> Unit) = addOption(R.string.snow_off, action)
    fun setOnLowSelected(action: () -> Unit) = addOption(R.string.snow_low, action)
    fun setOnMediumSelected(action: () -> Unit) = addOption(R.string.snow_medium, action)
    fun setOnHardSelected(action: () -> Unit) = addOption(R.string.snow_hard, action)

    fun setGraphOffOption(action: () -> Unit) = addOption(R.string.graphic_off, action)
    fun setGraphDetailOption(action: () -> Unit) = addOption(R.string.graphic_detail, action)
    fun setGraphScreenOption(action: () -> Unit) = addOption(R.string.graphic_screen, action)
    fun setGraphDetailAndScreenOption(action: () -> Unit) = addOption(R.string.graphic_detail_and_screen, action)

    fun setPreloadOffOption(action: () -> Unit) = addOption(R.string.preload_tex_off, action)
    fun setPreloadServerOption(action: () -> Unit) = addOption(R.string.preload_tex_server, action)
    fun setPreloadRadarOption(action: () -> Unit) = addOption(R.string.preload_tex_radar, action)
    fun setPreloadServerAndRadarOption(action: () -> Unit) = addOption(R.string.preload_tex_server_and_radar, action)

    private fun addOption(label: Int, action: () -> Unit) {
        labels.add(label)
        actions.add(action)
    }

    fun create(): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setItems(labels.map { context.getString(it) }.toTypedArray()) { _, which -> actions[which]() }
            .setCancelable(dismissible)
        if (headerVisible) {
            builder.setTitle(R.string.picker_title)
        }
        return builder.create()
    }
}
