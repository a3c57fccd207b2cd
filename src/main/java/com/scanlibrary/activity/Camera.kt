/*
 * Runs a camera screen that builds a batch of images, either captured one at a time or imported
 * from a gallery picker, and hands their paths to ScanActivity. Captures are written to a shared
 * captured directory and collected in capturedFiles, with capturedCount driving the counter badge.
 * The first capture or import replaces the "new" folderPath with a fresh timestamped folder, and
 * later ones reuse it. btnOk starts ScanActivity with request 1. A cancel there trims the batch by
 * ScanActivity.scannedCount, while OK finishes this activity and returns the folder path.
 * btnCancel deletes the batch, and the gallery path needs READ_EXTERNAL_STORAGE before it opens
 * the picker.
 */
package com.scanlibrary.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.files.adapter.ImageSpinnerAdapter
import app.scan.task2.DeleteFilesTask
import app.scan.task2.LoadFilesTask
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Grid
import com.otaliastudios.cameraview.controls.PictureFormat
import com.scanlibrary.ScanActivity
import com.solutioncat.docscanner.R
import com.bumptech.glide.Glide
import com.werb.pickphotoview.GlobalData
import com.werb.pickphotoview.PickPhotoActivity
import com.werb.pickphotoview.model.PickModel
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * Serves as the click listener for every button registered in onCreate, dispatching on view id in
 * onClick.
 */
class Camera : AppCompatActivity(), View.OnClickListener
{
    // Assigned in onCreate and used with !! in the capture branch, so it must be found in the
    // layout.
    private var cameraView: CameraView? = null

    // Starts as filesDir/images and is then reassigned to the batch folder on each capture or
    // import; btnCancel deletes it once it is empty.
    private lateinit var imageDir: File
    private lateinit var capturedDir: File
    // Holds the "folder" extra; the value "new" is replaced by the absolute path of a newly made
    // folder, and the final value is returned as the "path" extra.
    private lateinit var folderPath: String

    // Toggled by btnMode; in this activity it only changes the mode icon, the thumbnail and
    // counter visibility, and resets the count.
    private var singleMode: Boolean = false

    // Goes up once per written file, down once per page in the ScanActivity cancel path, and back
    // to 0 on batch clear or on leaving single mode; it can drop below zero, which the <= 0 check
    // handles.
    private var capturedCount = 0

    // Kept in capture order; a gallery import replaces the whole list, and btnOk sends these paths
    // to ScanActivity.
    private var capturedFiles: ArrayList<File> = ArrayList()

    // Rebuilt from capturedFiles on every btnOk press, so stale paths never carry over.
    private val imagePaths = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        imageDir = File(filesDir, "images")
        capturedDir = File(filesDir, "captured")
        // The !! throws if the launching intent has no "folder" extra.
        folderPath = intent.getStringExtra("folder")!!

        setContentView(R.layout.activity_my_camera)

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Light status bar
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        cameraView = findViewById(R.id.camera)
        // CameraView asks for camera permission itself and opens or closes with this activity's
        // lifecycle.
        cameraView?.setRequestPermissions(true)
        cameraView?.setLifecycleOwner(this)
        cameraView?.addCameraListener(PictureCallback())
        findViewById<AppCompatImageView>(R.id.btnCapture).setOnClickListener(this)

        findViewById<AppCompatImageButton>(R.id.btnMode).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btnCancel).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.btnGallery).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.btnOk).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener(this)

        // Setup grid spinner
        val spinnerGrid: AppCompatSpinner = findViewById(R.id.spinnerGrid)
        // The drawable order defines spinner positions, so reordering this list means updating the
        // when in the listener.
        val gridAdapter = ImageSpinnerAdapter(
            this,
            arrayListOf(R.drawable.ic_baseline_grid_off_24,
                R.drawable.ic_baseline_grid_on_24)
        )
        spinnerGrid.adapter = gridAdapter
        spinnerGrid.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                // Position 0 is grid off and position 1 is a 3x3 grid; any other position is
                // ignored.
                when (position)
                {
                    0 -> cameraView?.setGrid(Grid.OFF)
                    1 -> cameraView?.setGrid(Grid.DRAW_3X3)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?)
            {
            }
        }


        // Setup flash spinner
        val spinnerFlash: AppCompatSpinner = findViewById(R.id.spinnerFlash)
        // Positions are auto, on, off and torch, matched by index in the when below.
        val flashAdapter = ImageSpinnerAdapter(
            this,
            arrayListOf(R.drawable.ic_baseline_flash_auto_24,
                R.drawable.ic_baseline_flash_on_24,
                R.drawable.ic_baseline_flash_off_24,
                R.drawable.ic_baseline_torch_24)
        )
        spinnerFlash.adapter = flashAdapter
        spinnerFlash.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                when (position)
                {
                    0 -> cameraView?.setFlash(Flash.AUTO)
                    1 -> cameraView?.setFlash(Flash.ON)
                    2 -> cameraView?.setFlash(Flash.OFF)
                    3 -> cameraView?.setFlash(Flash.TORCH)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?)
            {
            }
        }

        // Setup mute/unmute spinner
        val spinnerSound: AppCompatSpinner = findViewById(R.id.spinnerSound)
        // Position 0 plays shutter sounds and position 1 mutes them.
        val soundAdapter = ImageSpinnerAdapter(
            this,
            arrayListOf(R.drawable.ic_baseline_notifications_active_24,
                R.drawable.ic_baseline_notifications_off_24)
        )
        spinnerSound.adapter = soundAdapter
        spinnerSound.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                when (position)
                {
                    0 -> cameraView?.setPlaySounds(true)
                    1 -> cameraView?.setPlaySounds(false)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?)
            {
            }
        }
    }

    // Receives capture results from cameraView, writes each picture to disk and updates the batch
    // UI once the file exists.
    private inner class PictureCallback : CameraListener()
    {
        override fun onPictureTaken(result: PictureResult)
        {

            findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.btnOk).visibility = View.VISIBLE

            val counterParams =
                findViewById<AppCompatTextView>(R.id.tvCount).layoutParams as ViewGroup.MarginLayoutParams

            // Centres the counter over the thumbnail inside rlLeft, using measured sizes. For
            // example, rlLeft 200 high, tvCount 40 and ivLast 100 gives (200-40-100)/2 = 30.
            counterParams.topMargin =
                (findViewById<RelativeLayout>(R.id.rlLeft).height - findViewById<AppCompatTextView>(
                    R.id.tvCount
                ).height - findViewById<AppCompatImageView>(R.id.ivLast).height) / 2

            counterParams.rightMargin =
                (findViewById<RelativeLayout>(R.id.rlLeft).width - findViewById<AppCompatTextView>(
                    R.id.tvCount
                ).width - findViewById<AppCompatImageView>(R.id.ivLast).width) / 2

            // Only JPEG and DNG map to an extension; any other format throws here, before anything
            // is written.
            val extension = when (result.format)
            {
                PictureFormat.JPEG -> "jpg"
                PictureFormat.DNG -> "dng"
                else -> throw RuntimeException("Unknown format.")
            }

            // Create image directory if not exists
            if (!imageDir.exists())
            {
                imageDir.mkdir()
            }

            // Create captured directory if not exists
            if (!capturedDir.exists())
            {
                capturedDir.mkdir()
            }

            // The timestamp is locale-formatted and only precise to the second; it names a new
            // folder.
            val timeStamp: String = DateFormat.getDateTimeInstance().format(
                Date()
            )

            // On the first capture with "new", the folder "Scanner <timestamp>" is created under
            // images. folderPath then becomes its absolute path, so later captures take the else
            // branch and reuse the same folder.
            if (folderPath == "new")
            {
                imageDir = File(imageDir, "Scanner " + timeStamp)
                imageDir.mkdir()
                folderPath = imageDir.absolutePath
            }
            else // until first image captured "new"
            {
                // Re-points imageDir at the batch folder on every later capture, so btnCancel's
                // cleanup targets the right directory.
                imageDir = File(folderPath)
            }

            // Raw captures go to the shared captured directory, not into the batch folder; only
            // the folder path is passed on.
            // Named to the millisecond, so that two captures in the same second don't overwrite.
            val finalOutputFile = File(capturedDir, "picture" + System.currentTimeMillis() + "." + extension)

            val bytes = result.data

            val callback = object : FileCallback
            {
                // The library passes null when writing fails, which only shows a toast; the count
                // and list are left unchanged.
                override fun onFileReady(file: File?)
                {
                    if (file != null)
                    {
                        // The full file is decoded only to log its pixel size.
                        val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                        Log.wtf("camerasize", myBitmap.width.toString() + " " + myBitmap.height)

                        // The count, thumbnail and list change only after the file is on disk.
                        // Gallery and mode stay hidden while a batch exists, and btnCancel's
                        // onFinish shows them again.
                        capturedCount += 1
                        findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivLast).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tvCount).text = capturedCount.toString()
                        Glide.with(this@Camera).load(file).into(findViewById<AppCompatImageView>(R.id.ivLast))
                        findViewById<AppCompatImageButton>(R.id.btnCancel).visibility = View.VISIBLE
                        findViewById<AppCompatImageButton>(R.id.btnGallery).visibility = View.GONE
                        findViewById<AppCompatImageButton>(R.id.btnMode).visibility = View.GONE

                        capturedFiles.add(file)
                    }
                    else
                    {
                        Toast.makeText(
                            this@Camera,
                            "Error while writing file.", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // Writes the bytes to finalOutputFile without blocking, then reports through callback.
            CameraUtils.writeToFile(
                bytes,
                finalOutputFile,
                callback
            )
        }

        /**
         * Camera errors are only logged; the UI is not changed.
         */
        override fun onCameraError(exception: CameraException)
        {
            Log.wtf("Scanning", "camera error")
        }
    }

    // Handles two request codes: 1 from ScanActivity via btnOk, and 21793 from the gallery picker.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        Log.wtf("cccc", "camera received result $resultCode $requestCode")

        // This branch handles ScanActivity (request 1) being cancelled. Each page it saved drops
        // the oldest captured file and one from the count.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED)
        {
            // ScanActivity.scannedCount is shared static state, and this loop brings it back to
            // zero. Example: scannedCount 2, capturedCount 5, files [a,b,c,d,e] gives count 3 and
            // files [c,d,e].
            while (ScanActivity.scannedCount > 0)
            {
                ScanActivity.scannedCount--
                capturedCount -= 1
                if (capturedFiles.isNotEmpty())
                {
                    capturedFiles.removeAt(0)
                }
            }
            // Once nothing remains, the counter and thumbnail are hidden, but btnCancel stays
            // visible.
            if (capturedCount <= 0)
            {
                findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivLast).visibility = View.INVISIBLE
            }
            findViewById<AppCompatTextView>(R.id.tvCount).text = capturedCount.toString()
        }

        // Every cancellation stops here, including a cancelled picker and the ScanActivity case
        // handled above.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            return
        }

        // ScanActivity accepted the batch, so this activity closes and returns folderPath to its
        // caller.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            Log.wtf("cccc", "camera sending result")
            finishWithResult(true)
            return
        }


        if (data == null)
        {
            return
        }

        when (requestCode)
        {
            // Matches the request code used when btnGallery starts PickPhotoActivity.
            21793 ->
            {
                // Unchecked cast of the picker's selected path list; a missing extra would fail
                // here.
                val pickedPaths =
                    data.getSerializableExtra("intent_img_list_select") as ArrayList<String>

                // Repeats the capture path's folder setup, so an import into "new" also creates
                // and records a timestamped folder.
                if (!imageDir.exists())
                {
                    imageDir.mkdir()
                }

                val timeStamp: String = DateFormat.getDateTimeInstance().format(
                    Date()
                )

                if (folderPath == "new")
                {
                    imageDir = File(imageDir, "Scanner " + timeStamp)
                    imageDir.mkdir()
                    folderPath = imageDir.absolutePath
                }
                else
                {
                    imageDir = File(folderPath)
                }

                val progressDialog = ProgressDialog(this)
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setMessage("Importing from gallery...")

                // The task receives the picked paths, the shared timestamp and the target folder;
                // its onStart and onLoaded callbacks drive the dialog.
                val loadFilesTask = LoadFilesTask(pickedPaths, timeStamp, imageDir)
                loadFilesTask.listener = object : LoadFilesTask.Listener
                {
                    override fun onStart()
                    {
                        progressDialog.show()
                    }

                    override fun onLoaded(files: ArrayList<File>)
                    {
                        // Replaces the list object rather than appending, so the batch becomes
                        // exactly the loaded files.
                        capturedFiles = files
                        val handler = Handler()
                        // The short delay lets the dialog dismiss before btnOk's click hands the
                        // batch to ScanActivity.
                        handler.postDelayed(object : Runnable
                        {
                            override fun run()
                            {
                                progressDialog.dismiss()
                                // Simulates a btnOk press, which sends the loaded batch to
                                // ScanActivity with request 1.
                                findViewById<AppCompatImageView>(R.id.btnOk).performClick()
                            }
                        }, 100)
                    }
                }
                loadFilesTask.execute()
            }
        }
    }

    // Back leaves with RESULT_CANCELED; captured files are not deleted here.
    override fun onBackPressed()
    {
        finishWithResult(false)
    }

    override fun onClick(v: View?)
    {
        when (v?.id)
        {
            R.id.btnClose ->
            {
                finishWithResult(false)
            }
            R.id.btnMode ->
            {
                // Entering single mode hides the thumbnail and counter; leaving it resets
                // capturedCount to 0 but keeps capturedFiles.
                singleMode = !singleMode
                if (singleMode)
                {
                    findViewById<AppCompatImageButton>(R.id.btnMode).setImageResource(
                        R.drawable.ic_single_mode
                    )
                    findViewById<AppCompatImageView>(R.id.ivLast).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.GONE
                }
                else
                {
                    findViewById<AppCompatImageButton>(R.id.btnMode).setImageResource(
                        R.drawable.ic_burst_mode
                    )
                    capturedCount = 0
                }
            }
            R.id.btnCapture ->
            {
                // Taps are ignored while a capture is in progress, so only one picture request is
                // pending at a time.
                if (cameraView!!.isTakingPicture)
                {
                    return
                }
                cameraView!!.takePicture()
            }
            R.id.btnOk ->
            {
                // folderPath may still be "new" if nothing was captured or imported before OK was
                // pressed.
                val resultIntent = Intent(this, ScanActivity::class.java)
                imagePaths.clear()
                for (capturedFile in capturedFiles)
                {
                    imagePaths.add(capturedFile.absolutePath)
                }
                resultIntent.putStringArrayListExtra("imageList", imagePaths)
                resultIntent.putExtra("folder", folderPath)
                Log.wtf("cccc", "entering scan activity")
                // Request code 1 is the one onActivityResult checks for ScanActivity's result.
                startActivityForResult(resultIntent, 1)
            }
            R.id.btnCancel ->
            {
                // The dialog cannot be dismissed by the user; only the task's onFinish closes it.
                val progressDialog = ProgressDialog(this)
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setMessage("Clearing Batch...")
                // The task gets the same list object that onFinish clears afterwards.
                val deleteFilesTask = DeleteFilesTask(capturedFiles)
                deleteFilesTask.listener = object : DeleteFilesTask.Listener
                {
                    override fun onStart()
                    {
                        progressDialog.show()
                    }

                    override fun onFinish()
                    {
                        // Delete folder after last file deletion
                        val imageListDir = imageDir.listFiles()
                        if (imageListDir != null && imageListDir.isEmpty())
                        {
                            imageDir.delete()
                        }

                        progressDialog.dismiss()
                        findViewById<AppCompatImageButton>(R.id.btnGallery).visibility = View.VISIBLE
                        findViewById<AppCompatImageButton>(R.id.btnMode).visibility = View.VISIBLE
                        findViewById<AppCompatImageButton>(R.id.btnCancel).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivLast).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tvCount).visibility = View.GONE
                        // Resets the batch state so the next capture starts a fresh count and
                        // list.
                        capturedCount = 0
                        capturedFiles.clear()
                    }
                }
                deleteFilesTask.execute()
            }
            R.id.btnGallery ->
            {
                // On API 23+ without READ_EXTERNAL_STORAGE, a request is sent with code 1 and
                // picking stops. If the permission is granted, onRequestPermissionsResult clicks
                // this button again.
                var canPick = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    val hasReadPermission = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (hasReadPermission != PackageManager.PERMISSION_GRANTED)
                    {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        )
                        {
                            // Permission request codes are separate from activity request codes,
                            // so this 1 does not clash with ScanActivity's 1.
                            ActivityCompat.requestPermissions(
                                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                                1
                            )
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(
                                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                                1
                            )
                        }
                        canPick = false
                    }
                }

                if (canPick)
                {
                    val config = PickModel()
                    // Integer.MAX_VALUE places no practical limit on how many photos can be
                    // selected.
                    config.pickPhotoSize = Integer.MAX_VALUE
                    config.clickSelectable = false
                    config.showCamera = false
                    config.spanCount = 3
                    config.lightStatusBar = true
                    // These are color resource ids, not resolved color values.
                    config.statusBarColor = R.color.offwhite
                    config.toolbarColor = R.color.offwhite
                    config.toolbarTextColor = R.color.dark_gray
                    config.selectIconColor = R.color.my_blue
                    config.showVideo = false

                    // The picker takes its settings from this shared global, so it must be set
                    // before PickPhotoActivity starts.
                    GlobalData.model = config

                    val intent = Intent(this, PickPhotoActivity::class.java)
                    // The result comes back to the 21793 branch of onActivityResult.
                    startActivityForResult(intent, 21793)

                    // Slides the picker up from the bottom while this screen stays in place.
                    overridePendingTransition(
                        R.anim.activity_anim_bottom_to_top,
                        R.anim.activity_anim_not_change
                    )
                }
            }
        }
    }

    // Handles only code 1 from the gallery branch; any other code is passed to super and otherwise
    // ignored.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode)
        {
            1 -> // If request is cancelled, the result arrays are empty.
            {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // A grant retries the gallery click, which now passes the permission check and
                    // opens the picker; a denial does nothing.
                    findViewById<AppCompatImageButton>(R.id.btnGallery).performClick()
                }
                return
            }
        }
    }

    /**
     * Finishes the camera activity setting the result code.
     *
     * @param success [true] for [Activity.RESULT_OK], [false] for [Activity.RESULT_CANCELED].
     */
    private fun finishWithResult(success: Boolean)
    {
        if (success)
        {
            val data = Intent()
            // The caller reads the batch folder from the "path" extra.
            data.putExtra("path", folderPath)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        else
        {
            // A cancelled finish sends no data intent.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
