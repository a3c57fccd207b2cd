/*
 * Shows text recognized from an image, lets the user edit, copy or share it, and can run
 * recognition again. On OK it saves the text and a thumbnail copy next to the image. onCreate
 * needs the "ocr_text" and "file_path" extras; recognizeText later reads filePath from the
 * activity, so onCreate must run first. The language dialog calls recognizeText either on the
 * device or in the cloud, and results arrive on the main thread. A banner ad loads only when
 * FileSaver is not saving and the network is connected. Its height sets the dialog's peek height,
 * and onDestroy clears the cache directory and the temporary share file.
 */
package com.scanlibrary.activity

import app.scan.task.OcrErrorListener
import app.scan.task.OcrResultListener
import app.ui.OcrProgressHelper
import app.dialog.OcrLanguageDialog
import app.storage.FileSaver
import app.storage.FileUtils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.solutioncat.docscanner.R

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage

import java.io.File
import java.io.IOException

class OcrActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var ocrText: String
    lateinit var filePath: String
    lateinit var currentFile: File

    var tempShareFile: File? = null

    var dialog: OcrLanguageDialog? = null

    /**
     * Each getter calls findViewById on every access instead of caching the view; the !! throws if
     * the layout lacks that id.
     */
    private val btnLanguage get() = findViewById<View>(R.id.btnLanguage)!!
    private val btnShare get() = findViewById<View>(R.id.btnShare)!!
    private val btnCopy get() = findViewById<View>(R.id.btnCopy)!!
    private val btnCancel get() = findViewById<View>(R.id.btnCancel)!!
    private val btnOk get() = findViewById<Button>(R.id.btnOk)!!
    private val tvResult get() = findViewById<EditText>(R.id.tvResult)!!
    private val bannerAdView get() = findViewById<AdView>(R.id.bannerAdView)!!
    private val bannerAdLayout get() = findViewById<View>(R.id.bannerAdLayout)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ocr)

        btnLanguage.setOnClickListener(this@OcrActivity)
        btnShare.setOnClickListener(this@OcrActivity)
        btnCopy.setOnClickListener(this@OcrActivity)
        btnCancel.setOnClickListener(this@OcrActivity)
        btnOk.setOnClickListener(this@OcrActivity)

        if (!FileSaver.saving && FileUtils.isNetworkConnected(this@OcrActivity)) {
            val adRequest = AdRequest.Builder().build()
            bannerAdView.loadAd(adRequest)

            bannerAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    bannerAdLayout.visibility = View.VISIBLE

                    // The 100 ms delay lets the now-visible banner be measured before its height
                    // is read, and it only adjusts a dialog that already exists.
                    Handler().postDelayed({ dialog?.let {
                        it.setPeekHeight(bannerAdLayout.height + resources.getDimensionPixelSize(
                            R.dimen._5dp))
                    } }, 100L)
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Both extras are required; if the launching intent omits either one, !! throws
        // NullPointerException.
        intent.getStringExtra("ocr_text")!!.also { ocrText = it }
        intent.getStringExtra("file_path")!!.also { filePath = it }

        currentFile = File(filePath)

        tvResult.setText(ocrText)

        // With no text the field shows a placeholder and OK stays disabled for good, because the
        // watcher below is attached only when text exists.
        if (ocrText == "") {
            tvResult.isEnabled = false
            tvResult.setText("No Text Found!")
            btnOk.isEnabled = false
            btnOk.alpha = .4f
        } else {
            tvResult.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // ocrText is non-empty in this branch, so status turns false only when the
                    // field is emptied. Deleting every character gives length 0, which disables OK
                    // and dims it to alpha 0.4.
                    val status = !(ocrText == "" || (s != null && s.length == 0))
                    Log.wtf("onTextChanged", "$status ${s?.length}")
                    btnOk.isEnabled = status
                    btnOk.alpha = if (status) 1f else .4f
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCopy -> {
                val copiedText = tvResult.text.toString()

                // Comparing with the placeholder keeps it off the clipboard; an empty field copies
                // nothing and shows no toast.
                if (copiedText == "No Text Found!") {
                    Toast.makeText(applicationContext, "No Text Found!", Toast.LENGTH_SHORT).show()
                } else if (copiedText.length > 0) {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("OCR", copiedText)

                    clipboardManager.setPrimaryClip(clipData)

                    Toast.makeText(applicationContext, "Text copied to clipboard!", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btnShare -> {
                // Every share overwrites the same file in filesDir, and onDestroy deletes it.
                tempShareFile = File(filesDir, "tempTextShare.txt")
                val tempShareText = tvResult.getText().toString()

                tempShareFile?.let { it.writeText(tempShareText) }

                // The authority is the package name, so a FileProvider with that authority must
                // expose filesDir, or getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(
                    this@OcrActivity,
                    packageName,
                    tempShareFile!!
                )

                val shareIntent = Intent("android.intent.action.SEND")
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Scanner")
                shareIntent.putExtra("android.intent.extra.STREAM", uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.type = "text/*"
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                startActivity(shareIntent)
            }
            R.id.btnLanguage -> {
                dialog = OcrLanguageDialog(this@OcrActivity)
                dialog?.ocrPrompt = "Are you sure to re-recognize this text?"
                dialog?.listener = object : OcrLanguageDialog.OcrLanguageListener {
                    override fun onDeviceConfirmed() {
                        recognizeText(this@OcrActivity, false)
                    }

                    override fun onCloudConfirmed() {
                        recognizeText(this@OcrActivity, true)
                    }
                }

                dialog?.let{
                    // The peek height is the banner height plus 5dp, so the sheet rests above the
                    // ad.
                    it.peekHeight = bannerAdLayout.height + resources.getDimensionPixelSize(
                        R.dimen._5dp)
                }

                dialog?.show()
            }
            R.id.btnCancel -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.btnOk -> {
                // For /x/scan1.jpg the text goes to /x/OCR/scan1.txt and the thumbnail to
                // /x/ocr_thumb/scan1.jpg. mkdir creates only one level, and that works because the
                // image's own folder already exists.
                val outFolder = File(currentFile.parentFile, "OCR")

                if (!outFolder.exists()) {
                    outFolder.mkdir()
                }

                File(
                    outFolder,
                    "${currentFile.nameWithoutExtension}.txt"
                ).writeText(tvResult.text.toString())

                val thumbFolder = File(currentFile.parent, "ocr_thumb")

                if (!thumbFolder.exists()) {
                    thumbFolder.mkdir()
                }

                val outFile = File(
                    thumbFolder,
                    "${currentFile.nameWithoutExtension}.jpg"
                )

                // RESULT_OK is set only when the thumbnail is newly copied. If it already exists,
                // the text is still overwritten, but the caller gets the default cancelled result.
                if (!outFile.exists()) {
                    currentFile.copyTo(outFile)
                    setResult(Activity.RESULT_OK)
                }

                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Any failure during cache cleanup is swallowed, so onDestroy still goes on to delete the
        // share file.
        try {
            FileUtils.deleteRecursively(cacheDir)
        } catch (ignored: Exception) { }

        tempShareFile?.let {
            if (it.exists()) {
                it.delete()
            }
        }
    }

    companion object {
        /**
         * Runs from the companion object with the activity passed in and uses activity.filePath.
         * If fromFilePath throws IOException, no progress dialog is shown and only the stack trace
         * is printed. Both listeners receive the progress dialog and run on the main thread.
         */
        private fun recognizeText(activity: OcrActivity, isCloud: Boolean) {
            val loadingDialog = OcrProgressHelper()

            loadingDialog.setArguments(Bundle().apply { putString("message", "Recognizing Text...") })

            try {
                val image = FirebaseVisionImage.fromFilePath(activity, Uri.fromFile(File(activity.filePath)))

                loadingDialog.show(activity.supportFragmentManager, null)

                val recognizer = (if (isCloud)
                    FirebaseVision.getInstance().getCloudTextRecognizer()
                else
                    FirebaseVision.getInstance().getOnDeviceTextRecognizer())

                val result = recognizer.processImage(image)

                result
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, OcrResultListener<Any>(activity, loadingDialog, isCloud))
                    .addOnFailureListener(TaskExecutors.MAIN_THREAD, OcrErrorListener(loadingDialog))

            } catch (err: IOException) {
                err.printStackTrace()
            }
        }
    }
}
