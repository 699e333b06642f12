/*
 * Shows a winter mode screen with an enable checkbox and a snow level label, and stores both
 * through the hosting HomeActivity's settings methods under the "game" section. When the fragment
 * starts or resumes with write-external-storage permission, restoreWinterMode reloads the settings
 * file and puts the stored values into the views. refreshSnowLabel reads the snow level, maps it
 * to a string and rebinds the picker row. Picking a level in OptionPickerDialog saves it, may
 * switch winter mode on, then refreshes the label from the stored value. Each settings write
 * swallows its exceptions, so the screen can show a state that was never saved.
 */
package app.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.dialogs.OptionPickerDialog
import com.welrovan.activity.HomeActivity
import com.rockstargames.samp.R
import com.rockstargames.samp.R.id as AppResourceIds
import pub.devrel.easypermissions.EasyPermissions

@SuppressLint("ValidFragment")
class WinterModeFragment : BaseFragment() {

    /**
     * Snow levels form the range 0 to 3; a stored value outside it is treated as the default.
     */
    private val SNOW_OFF = 0
    private val SNOW_LOW = 1
    private val SNOW_MEDIUM = 2
    private val SNOW_HARD = 3

    private val WINTER_SECTION = "game"
    private val WINTER_KEY_ENABLED = "winter_mode"
    private val WINTER_KEY_SNOW = "winter_mode_snow"
    /**
     * Medium (2) is used when the snow key is missing, unparsable or out of range.
     */
    private val WINTER_DEFAULT_SNOW = SNOW_MEDIUM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_winter, container, false)
    }

    override fun onResume() {
        super.onResume()
        // onStart makes the same call just before this, so a fresh start restores twice.
        if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            restoreWinterMode()
        }
    }

    override fun onStart() {
        super.onStart()
        if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            restoreWinterMode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Writes the checkbox state after the click has already toggled it.
        view.findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).setOnClickListener {
            try {
                (activity as HomeActivity).writeBooleanSetting(
                    WINTER_SECTION,
                    WINTER_KEY_ENABLED,
                    requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked
                )
            } catch (_: Exception) {
            }
        }

        // Tapping the label toggles the box in code, which does not fire the box's click listener,
        // so the setting has to be written here too.
        view.findViewById<TextView>(AppResourceIds.tvWinterModeEnabled).setOnClickListener {
            view.findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked =
                !requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked
            try {
                (activity as HomeActivity).writeBooleanSetting(
                    WINTER_SECTION,
                    WINTER_KEY_ENABLED,
                    requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked
                )
            } catch (_: Exception) {
            }
        }

        // The label is filled as soon as the view exists, with no permission check.
        refreshSnowLabel()
    }

    /**
     * The settings file is reloaded first so that the readSetting calls below see its current
     * contents.
     */
    fun restoreWinterMode() {
        (activity as HomeActivity).loadSettingsFile()
        if (activity == null) {
            return
        }

        if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With no stored value, winter mode shows as enabled.
            var enabled = true
            if (activity != null) {
                val saved = (activity as HomeActivity).readSetting(WINTER_SECTION, WINTER_KEY_ENABLED)
                if (saved != null) {
                    try {
                        // toBoolean never throws: only "true" in any letter case gives true, so a
                        // stored "yes" shows as disabled.
                        enabled = saved.toBoolean()
                    } catch (_: Exception) {
                    }
                }
            }

            requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked = enabled
        }

        // Runs even without permission, reading whatever settings are already loaded.
        refreshSnowLabel()
    }

    private fun refreshSnowLabel() {
        var level = WINTER_DEFAULT_SNOW
        val saved = (activity as HomeActivity).readSetting(WINTER_SECTION, WINTER_KEY_SNOW)
        if (saved != null) {
            try {
                // For example, "5" parses but is above 3, so it becomes 2; "abc" throws and also
                // becomes 2.
                level = saved.toInt()
                if (level < SNOW_OFF || level > SNOW_HARD) {
                    level = WINTER_DEFAULT_SNOW
                }
            } catch (_: Exception) {
                level = WINTER_DEFAULT_SNOW
            }
        }

        when (level) {
            SNOW_OFF -> requireView().findViewById<TextView>(AppResourceIds.tvWinterSnow).setText(R.string.snow_off)
            SNOW_LOW -> requireView().findViewById<TextView>(AppResourceIds.tvWinterSnow).setText(R.string.snow_low)
            SNOW_MEDIUM -> requireView().findViewById<TextView>(AppResourceIds.tvWinterSnow).setText(R.string.snow_medium)
            SNOW_HARD -> requireView().findViewById<TextView>(AppResourceIds.tvWinterSnow).setText(R.string.snow_hard)
            else -> requireView().findViewById<TextView>(AppResourceIds.tvWinterSnow).setText(R.string.snow_off)
        }

        // The row listener is set again on every refresh and replaces the previous one.
        requireView().findViewById<RelativeLayout>(AppResourceIds.rlWinterSnowSpinner).setOnClickListener {
            onSnowSpinnerClick()
        }
    }

    private fun saveSnowLevel(level: Int) {
        try {
            (activity as HomeActivity).writeIntSetting(WINTER_SECTION, WINTER_KEY_SNOW, level)
        } catch (_: Exception) {
        }

        // Choosing any snow level turns winter mode on
        if (level > SNOW_OFF && !requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked) {
            // The box is checked before the write, so the write below stores true.
            requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked = true
            try {
                (activity as HomeActivity).writeBooleanSetting(
                    WINTER_SECTION,
                    WINTER_KEY_ENABLED,
                    requireView().findViewById<CheckBox>(AppResourceIds.cbWinterModeEnabled).isChecked
                )
            } catch (_: Exception) {
            }
        }

        // The label is re-read through readSetting rather than set from level.
        refreshSnowLabel()
    }

    private fun onSnowSpinnerClick() {
        // context!! throws when the fragment is not attached; each option passes its own level
        // constant to saveSnowLevel.
        OptionPickerDialog(context!!).run {
            setDismissible(true)
            setOnOffSelected { saveSnowLevel(SNOW_OFF) }
            setOnLowSelected { saveSnowLevel(SNOW_LOW) }
            setOnMediumSelected { saveSnowLevel(SNOW_MEDIUM) }
            setOnHardSelected { saveSnowLevel(SNOW_HARD) }
            create().show()
        }
    }
}
