/*
 * Backs the client settings screen. When the view is created it fills the nickname field,
 * preferring the nick stored in the game's settings ini over the one kept in shared preferences,
 * then wires buttons and rows to help, support and community links, a wipe of game data and a
 * settings reset. A text watcher keeps the preference and the ini nick in step as the user types.
 * Reinstall and reset delete files under the external data directory through deleteRecursively,
 * reset restores the ini from assets through copyAssetFile and copyStream, and both then start an
 * activity and finish the current one.
 */
package app.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.config.RemoteConfig
import app.config.SampSettings
import app.config.ConfigPrefs as SharedPreferenceCore
import com.welrovan.activity.HomeActivity
import com.welrovan.activity.SplashActivity
import com.welrovan.config.ConfigLauncher
import com.rockstargames.samp.R
import com.rockstargames.samp.R.id as AppResourceIds
import io.reactivex.disposables.CompositeDisposable
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * Client settings screen: nickname, community links, game reinstall and settings reset.
 */
@SuppressLint("ValidFragment")
class SettingsFragment : BaseFragment() {

    /**
     * Absolute path of the settings ini on external storage; the reset handler and copyAssetFile
     * spell out the same location inline.
     */
    private val path : String = Environment.getExternalStorageDirectory()
        .toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"

    /**
     * Cleared in onDestroyView, so any subscription added here ends with the view rather than the
     * fragment.
     */
    val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_client,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

         // The double bang throws if the fragment is not attached; each link row below calls init
         // again at click time before reading its value.
         RemoteConfig.init(activity!!)

        // The nickname is only loaded when external write permission is granted; otherwise the
        // field keeps its layout default.
        if (EasyPermissions.hasPermissions(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
            val nameNick= SampSettings().readSetting("samp","nick")

            // The ini nick wins. The preference is consulted only when the ini has no nick or an
            // empty one.
            if (nameNick != null && nameNick.isNotEmpty()) {
                requireView().findViewById<EditText>(AppResourceIds.etYourNickName)
                    .text = Editable.Factory.getInstance()
                    .newEditable(nameNick)
            } else if (SharedPreferenceCore().getString(
                    context,
                    "nickname"
                ) != null) {

                val saveNickname: String = SharedPreferenceCore().getString(
                    context,
                    "nickname"
                )

                // An empty saved nickname is ignored. A non-empty one is shown and copied back
                // into the ini, so the ini nick is restored from the preference.
                if (saveNickname.isNotEmpty()) {
                    requireView().findViewById<EditText>(AppResourceIds.etYourNickName)
                        .text = Editable.Factory.getInstance()
                        .newEditable(SharedPreferenceCore().getString(
                            context,
                            "nickname"
                        ))

                    (activity as HomeActivity).writeStringSetting(
                        "samp",
                        "nick",
                        SharedPreferenceCore().getString(
                            context,
                            "nickname"
                        )
                    )
                }
            }
        }

        requireView().findViewById<Button>(AppResourceIds.buttonQuestion2)
            .setOnClickListener {
                // The click is a no-op when the fragment has already detached.
                if (activity != null) {
                    (activity as HomeActivity).showHelpFragment()
                }
            }

        requireView().findViewById<Button>(AppResourceIds.buttonHands2)
            .setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ConfigLauncher.urlSupport))
                // The safe call skips the launch when no activity is attached.
                activity?.startActivity(intent)
            }

        // Registered after the field is pre-filled, so loading the saved nick does not trigger a
        // save.
        requireView().findViewById<EditText>(AppResourceIds.etYourNickName).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int,
                                           i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int,
                                       i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // check stays true only while every character is in the allowlist, and
                    // responseStr collects just the allowed ones. Empty text skips the loop, so an
                    // empty nick is saved as is.
                    var check = true
                    var responseStr = ""
                    if (editable.toString().isNotEmpty()) {
                        try {
                            // Keep only allowed characters; check turns false at the first disallowed one
                            editable.toString().forEach {
                                if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_@.][_-=)($\\"
                                        .contains(it)) {
                                    responseStr += it
                                }
                                if (check) {
                                    check = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_@.][_-=)($\\"
                                        .contains(it)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Example: typing "ab!c" sets check to false at '!' and builds "abc".
                    // setText("abc") runs this watcher again; "abc" passes the check and is then
                    // written to both stores.
                    if (check) {
                        SharedPreferenceCore().putString(
                            context,
                            "nickname",
                            editable.toString()
                        )
                        (activity as HomeActivity).writeStringSetting(
                            "samp",
                            "nick",
                            editable.toString()
                        )
                    } else {
                        requireView().findViewById<EditText>(AppResourceIds.etYourNickName)
                            .setText(responseStr)
                        // The cursor moves to the end of the filtered text. It is skipped when
                        // nothing survived the filter, since the field is then empty.
                        if (responseStr.isNotEmpty()) {
                            requireView().findViewById<EditText>(AppResourceIds.etYourNickName)
                                .setSelection(responseStr.length)
                        }
                    }
                }
            }
        })

        requireView().findViewById<android.widget.RelativeLayout>(AppResourceIds.rlServer)
            .setOnClickListener {
                // The URL is read from remote config on each click, so a value updated after the
                // view was created is still picked up. The other link rows work the same way.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.init(activity!!)
                    .getValue(RemoteConfig.getSiteUrl())))
                startActivity(intent)
            }

        requireView().findViewById<android.widget.RelativeLayout>(AppResourceIds.rlVk)
            .setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.init(activity!!)
                    .getValue(RemoteConfig.getVkUrl())))
                startActivity(intent)
            }

        requireView().findViewById<android.widget.RelativeLayout>(AppResourceIds.rlYoutube)
            .setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.init(activity!!)
                    .getValue(RemoteConfig.getYoutubeUrl())))
                startActivity(intent)
            }

        requireView().findViewById<android.widget.RelativeLayout>(AppResourceIds.rlTelegram)
            .setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.init(activity!!)
                    .getValue(RemoteConfig.getTelegramUrl())))
                startActivity(intent)
            }

        requireView().findViewById<Button>(AppResourceIds.btnReInstallGame)
            .setOnClickListener {
                // Removes the app's whole external data directory, then starts the splash screen
                // and finishes this activity.
                deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/"))
                val intent = Intent(activity, SplashActivity::class.java)
                startActivity(intent)
                activity!!.finish()
            }

        requireView().findViewById<Button>(AppResourceIds.btnResetSettings)
            .setOnClickListener {
                // Hidden first so the reset cannot be started again while it runs.
                requireView().findViewById<Button>(AppResourceIds.btnResetSettings)
                    .visibility = View.INVISIBLE

                SharedPreferenceCore().putString(
                    context,
                    "nickname",
                    ""
                )
                // Clearing the field fires the nickname watcher. The empty text passes the check,
                // so an empty nick is also written to the ini before that file is deleted below.
                requireView().findViewById<EditText>(AppResourceIds.etYourNickName)
                    .setText(
                        Editable.Factory.getInstance()
                            .newEditable("")
                    )

                // The ini and the two game settings files are deleted first, and then
                // copyAssetFile writes a fresh ini from the bundled asset.
                deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"))
                deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/gta_sa.set"))
                deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/gtasatelem.set"))

                copyAssetFile("ini/samp_settings.ini")

                Toast.makeText(context,"Настройки успешно сброшены",Toast.LENGTH_SHORT).show()

                // Reopens the home screen with the call_client extra set to 1 and finishes the
                // current activity.
                val intent = Intent(context, HomeActivity::class.java)
                intent.putExtra("call_client",1)
                startActivity(intent)
                activity!!.finish()
            }

        // The label is fixed text and is not read from package info.
        requireView().findViewById<TextView>(AppResourceIds.tvVersionCode)
            .text = "Версия игры: 2.4.10"
    }

    /**
     * Copies the given asset over the SA-MP settings file.
     */
    private fun copyAssetFile(assetPath: String) {
        // The asset is always written to the settings ini path whatever assetPath names. Any
        // exception is swallowed, so a failed copy shows no error and the reset toast has already
        // appeared.
        try {
            val inputStream = activity?.assets?.open(assetPath)
            // If the fragment has no activity, the input stream is null and nothing is copied, but
            // opening this stream still creates or truncates the destination file.
            val outputStream = java.io.FileOutputStream(
                Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"
            )
            inputStream?.let { copyStream(it, outputStream) }
            inputStream?.close()
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
        }
    }

    private fun copyStream(inputStream: java.io.InputStream, outputStream: java.io.OutputStream) {
        // Copies in 1024-byte chunks until read returns -1. Only bytesRead bytes are written each
        // time, so a 2500-byte asset goes out as 1024, 1024 and 452 bytes.
        val buffer = ByteArray(1024)
        var bytesRead: Int
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
        }
    }

    /**
     * Removes a file or a directory tree depth first. Children go before their parent because
     * File.delete fails on a non-empty directory. A missing path returns at once, and the result
     * of delete is not checked.
     */
    fun deleteRecursively(file: File) {
        if (!file.exists()) {
            return
        }

        if (file.isDirectory) {
            for (f in file.listFiles()) {
                deleteRecursively(f)
            }
        }
        file.delete()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
}
