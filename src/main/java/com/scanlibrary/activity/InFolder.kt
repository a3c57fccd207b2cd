/*
 * Shows one folder, named by the "folder" intent extra, as a two-column grid of its own files plus
 * those in its PDF and OCR subfolders, with native ads mixed into the list. The single fileList is
 * rebuilt by loadFileList or refreshFileView according to filterMode and handed to
 * FileListAdapter2 as its dataList; onResume rebuilds it every time the screen comes back. Row
 * taps, option menus and check marks arrive through the ToolSelectionListener callbacks, while
 * toolbar and multi-selection buttons arrive through onClick. Long work runs in tasks or other
 * activities, whose results return through onActivityResult and onRequestPermissionsResult,
 * matched by request code. Before a finished PDF or OCR result opens, an interstitial may be
 * shown; pendingAction and outFile record what onAdClosed must open afterwards.
 */
package com.scanlibrary.activity

import app.ui.BitmapLoader
import app.ui.OcrProgressHelper
import app.files.adapter.FileListAdapter2
import app.files.adapter.ToolSelectionListener
import app.dialog.FileOptionsDialog
import app.scan.dialog.FilterDialog
import app.dialog.FolderOptionsDialog
import app.dialog.MessageDialog
import app.dialog.OcrLanguageDialog
import app.dialog.PdfSettingsDialog
import app.scan.dialog.RenameDialog
import app.scan.dialog.SourceDialog
import app.storage.FileSaver
import app.storage.FileUtils
import app.scan.task.FileAgeComparator
import app.scan.task.FileMoveCallback
import app.scan.task.FileOnlyFilter
import app.scan.task.FileTimeComparator
import app.scan.task.FolderSaveTask
import app.scan.task.OcrRunner
import app.scan.task.RegularFileFilter
import app.scan.task2.DeleteRecursiveTask
import app.scan.task2.OcrTask
import app.scan.task2.PdfExportTask
import app.arrow.ArrowUtils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.scanlibrary.ScanActivity
import com.solutioncat.docscanner.R
import com.werb.pickphotoview.GlobalData
import com.werb.pickphotoview.PickCallback
import com.werb.pickphotoview.PickPhotoActivity
import com.werb.pickphotoview.model.PickModel

import java.io.File
import java.io.IOException
import java.util.Arrays

class InFolder : AppCompatActivity(), View.OnClickListener, ToolSelectionListener
{
    // Given fileList as its dataList after every rebuild; selectedPaths holds the absolute paths
    // of checked files and is read by the multi-selection buttons, select-all and the pruning step
    // in refreshFileView.
    @JvmField var adapter: FileListAdapter2? = null
    // Set once in onCreate from the "folder" extra and replaced only after a successful folder
    // rename; the many !! reads assume onCreate has already run.
    private var currentFolder: File? = null
    // Holds File entries and UnifiedNativeAd entries side by side, hence the Any element type;
    // every position the adapter reports is an index into this list, ads included.
    private var fileList: ArrayList<Any>? = null
    private var layoutManager: GridLayoutManager? = null
    // Assigned only by the single-file Save option, before any subscription or permission detour,
    // so that request code 13 and permission code 2 can save the same file later.
    private lateinit var currentFile: File
    // Filled only by the multi-selection Save option from selectedPaths, and read again by request
    // code 14 and permission code 4 when those detours finish.
    private lateinit var currentFileList: ArrayList<File>
    // True while fab_mic and fab_call are visible; only the fab_add click listener flips it, and
    // the other two buttons click fab_add to collapse the menu again.
    var fabExpanded = false
    // Built only when onCreate finds a network connection and FileSaver.saving false; it is read
    // only inside its own callbacks, which cannot run unless it was built.
    private lateinit var adLoader: AdLoader
    // The PDF just written by makePdf or the image handed to startOcr; onAdClosed opens it once
    // the interstitial closes.
    lateinit var outFile: File
    // Created in onCreate; its listener reloads an ad after every close or failed load, so a later
    // PDF or OCR action can find one ready.
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var adRequest: AdRequest
    // 0 shows All, 2 shows the PDF subfolder, 3 shows the OCR subfolder; refreshFileView has
    // branches only for these three values, and the FilterDialog callbacks set it before each
    // refresh.
    private var filterMode = 0
    // Filled by the native ad loader (at most 5 are requested) and reused round-robin each time
    // the list is rebuilt, so one ad object can appear in several rows.
    private val nativeAds = ArrayList<UnifiedNativeAd>()
    // Either "pdf" or "ocr", written just before an interstitial may be shown, so onAdClosed knows
    // which screen to open.
    private var pendingAction = ""
    private var pendingOcrText = ""

    // Forces the result to be non-null with !!, so a missing view id throws right at the lookup
    // rather than later; callers name the view type through T.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    // Rebuilds fileList for the All filter: files of the folder itself, of its PDF subfolder and
    // of its OCR subfolder are merged, sorted together with NewestFirstComparator, shown as a
    // count and then interleaved with ads. Each listFiles result is null when the folder cannot be
    // listed, and the ?.let then adds nothing.
    fun loadFileList()
    {
        // While fileList is still null (before onCreate assigns it) each fileList?. call here does
        // nothing, which is why onCreate creates the list before its first call.
        fileList?.clear()
        val mainList = ArrayList<File>()
        currentFolder!!.listFiles(FilesOnlyFilter.SECOND_INSTANCE)?.let { mainList.addAll(it) }
        // Each subfolder is read only when it exists, with a different FilesOnlyFilter instance
        // per source.
        val pdfFolder = File(currentFolder, "PDF")
        if(pdfFolder.exists())
            pdfFolder.listFiles(FilesOnlyFilter.THIRD_INSTANCE)?.let { mainList.addAll(it) }
        val ocrFolder = File(currentFolder, "OCR")
        if(ocrFolder.exists())
            ocrFolder.listFiles(FilesOnlyFilter.FIRST_INSTANCE)?.let { mainList.addAll(it) }
        // All three sources are sorted as one array, so PDFs and OCR text files fall between the
        // images in comparator order instead of being grouped by folder.
        val array = mainList.toTypedArray()
        Arrays.sort(array, NewestFirstComparator)
        fileList?.clear()
        fileList?.addAll(array)
        val tvFileCount = findViewById<TextView>(R.id.tvFileCount)
        // The count is written before any ads are inserted, so it counts files only.
        tvFileCount.text = fileList?.size.toString()
        if(nativeAds.isNotEmpty())
        {
            // With fewer than 3 files a single ad, always the first, is appended at the end; with
            // no files at all the list then holds just that ad.
            if(fileList!!.size >= 3)
            {
                // put a native ad at every fifth slot from index 2, starting over with the first ad when all were used
                var i = 2
                var k = 0
                // The bound is re-read after every insert, since each insert grows the list: 7
                // files and 2 ads put ads at 2 and 7 (size 9), and the next i of 12 ends the loop.
                while(i < fileList!!.size)
                {
                    fileList!!.add(i, nativeAds[k])
                    i += 5
                    k++
                    if(k == nativeAds.size)
                        k = 0
                }
            } else
                fileList!!.add(nativeAds[0])
        }
    }

    // Builds one PDF from files. A presetQuality of -1 asks for quality and password in
    // PdfSettingsDialog; any other value skips the dialog and uses presetQuality and
    // presetPassword as they are, which is how request code 12 resumes an export. An empty list
    // only shows a toast.
    fun makePdf(files: ArrayList<File>, presetQuality: Int, presetPassword: String)
    {
        if(files.isNotEmpty())
        {
            // Shown by the task's onStart and dismissed by its onFinish; it cannot be cancelled,
            // so the screen stays blocked until the export ends.
            val dialog = ProgressDialog(this)
            dialog.setMessage("Making PDF")
            dialog.isIndeterminate = true
            dialog.max = fileList!!.size
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val task = PdfExportTask(this)
            task.files = files
            // Every export is written into the PDF subfolder of the current folder, created here
            // if it is missing.
            val folder = File(currentFolder, "PDF")
            if(!folder.exists())
                folder.mkdir()
            // One file names the PDF after itself (a.jpg gives a.pdf); several files take the name
            // of the first file's parent folder, so pages in Receipts give Receipts.pdf.
            val name = if(files.size == 1)
                files[0].nameWithoutExtension + ".pdf"
            else
            {
                files[0].parentFile.name + ".pdf"
            }
            var i = 0
            outFile = File(folder, name)
            // The prefix is taken once from the first candidate so suffixes never stack: if
            // Receipts.pdf exists, Receipts(1).pdf is tried next, then Receipts(2).pdf.
            val filePrefix = outFile.nameWithoutExtension
            while(outFile.exists())
            {
                i++
                outFile = File(folder, "$filePrefix($i).pdf")
            }
            task.outFile = outFile
            task.listener = object : PdfExportTask.Listener
            {
                override fun onStart()
                {
                    dialog.show()
                }

                // pendingAction is set before the ad shows so that onAdClosed opens PdfShow for
                // outFile; with no loaded ad, or while FileSaver.saving is true, PdfShow opens at
                // once.
                override fun onFinish()
                {
                    dialog.dismiss()
                    pendingAction = "pdf"
                    if(!FileSaver.saving && mInterstitialAd.isLoaded())
                        mInterstitialAd.show()
                    else
                    {
                        val intent = Intent(this@InFolder, PdfShow::class.java)
                        intent.putExtra("pdf_path", outFile.absolutePath)
                        startActivity(intent)
                    }
                }

                override fun onProgress(progress: Int)
                {
                }
            }
            val settingsDialog = PdfSettingsDialog(this)
            // -1 is the request to ask the user; any other value arrives from request code 12
            // along with its password.
            if(presetQuality == -1)
            {
                settingsDialog.listener = object : PdfSettingsDialog.PdfSettingsListener
                {
                    override fun onCancel()
                    {
                        settingsDialog.dismiss()
                    }

                    override fun onConfirm(quality: Int, password: String)
                    {
                        // With FileSaver.saving false a chosen quality of 75 does not export here;
                        // the paths, quality and password go to SubscriptionActivity under request
                        // code 12, and onActivityResult passes them back into makePdf as presets.
                        if(!FileSaver.saving && quality == 75)
                        {
                            settingsDialog.dismiss()
                            val intent = Intent(this@InFolder, SubscriptionActivity::class.java)
                            val arrayList = ArrayList<String>()
                            // Copies the absolute path of each file in order, because the intent
                            // carries strings rather than File objects.
                            val it = files.iterator()
                            for(index in files.indices)
                            {
                                val f = it.next()
                                arrayList.add(f.absolutePath)
                            }
                            intent.putExtra("file_path", arrayList)
                            intent.putExtra("quality", quality)
                            intent.putExtra("password", password)
                            startActivityForResult(intent, 12)
                        } else
                        {
                            task.setPassword(password)
                            // The task receives the chosen value plus 25, so 50 becomes 75.
                            // Request code 12 carries the raw dialog value, so the preset branch
                            // below adds the same offset exactly once.
                            task.quality = quality + 25
                            settingsDialog.dismiss()
                            task.execute()
                        }
                    }
                }
                settingsDialog.show()
            } else
            {
                task.setPassword(presetPassword)
                task.quality = presetQuality + 25
                task.execute()
            }
        } else
            Toast.makeText(applicationContext, "No image is available to make pdf in this folder!", Toast.LENGTH_SHORT).show()
    }

    // Keeps the image path, the text and the "ocr" action in fields first so that onAdClosed can
    // open OcrActivity after an interstitial; with no loaded ad, or while FileSaver.saving is
    // true, OcrActivity opens at once under request code 4.
    fun startOcr(filePath: String, text: String)
    {
        outFile = File(filePath)
        pendingAction = "ocr"
        pendingOcrText = text
        if(!FileSaver.saving && mInterstitialAd.isLoaded())
            mInterstitialAd.show()
        else
        {
            val intent = Intent(this, OcrActivity::class.java)
            intent.putExtra("file_path", filePath)
            intent.putExtra("ocr_text", text)
            startActivityForResult(intent, 4)
        }
    }

    // Rebuilds fileList for the current filterMode, prunes the selection and reattaches the
    // adapter. Detaching the adapter first and setting it again at the end makes the RecyclerView
    // rebind every row from the new list rather than reusing stale rows.
    fun refreshFileView()
    {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = null
        when(filterMode)
        {
            0 -> loadFileList()
            2 ->
            {
                // PDF filter: only the PDF subfolder is listed, with RegularFileFilter and
                // FileTimeComparator; when that folder is missing the list stays empty and then
                // holds only the one appended ad, if any ads exist.
                fileList?.clear()
                val folder = File(currentFolder, "PDF")
                if(folder.exists())
                {
                    val array = folder.listFiles(RegularFileFilter.INSTANCE)
                    if(array != null)
                    {
                        Arrays.sort(array, FileTimeComparator.INSTANCE)
                        fileList?.addAll(array)
                    }
                }
                val tvFileCount = findViewById<TextView>(R.id.tvFileCount)
                tvFileCount.text = fileList?.size.toString()
                // Same interleaving as in loadFileList: from index 2, every fifth slot, cycling
                // through nativeAds.
                if(nativeAds.isNotEmpty())
                {
                    if(fileList!!.size >= 3)
                    {
                        var i = 2
                        var k = 0
                        while(i < fileList!!.size)
                        {
                            fileList!!.add(i, nativeAds[k])
                            i += 5
                            k++
                            if(k == nativeAds.size)
                                k = 0
                        }
                    } else
                        fileList!!.add(nativeAds[0])
                }
            }
            3 ->
            {
                // OCR filter: only the OCR subfolder is listed, with FileOnlyFilter and
                // FileAgeComparator, and the ads are interleaved the same way.
                val folder = File(currentFolder, "OCR")
                fileList?.clear()
                if(folder.exists())
                {
                    val array = folder.listFiles(FileOnlyFilter.INSTANCE)
                    if(array != null)
                    {
                        Arrays.sort(array, FileAgeComparator.INSTANCE)
                        fileList?.addAll(array)
                    }
                }
                val tvFileCount = findViewById<TextView>(R.id.tvFileCount)
                tvFileCount.text = fileList?.size.toString()
                if(nativeAds.isNotEmpty())
                {
                    if(fileList!!.size >= 3)
                    {
                        var i = 2
                        var k = 0
                        while(i < fileList!!.size)
                        {
                            fileList!!.add(i, nativeAds[k])
                            i += 5
                            k++
                            if(k == nativeAds.size)
                                k = 0
                        }
                    } else
                        fileList!!.add(nativeAds[0])
                }
            }
        }
        // Paths whose files are gone, for example after a delete or a move, are collected first
        // and removed afterwards, because removing from selectedPaths while looping over it would
        // break the loop.
        if(adapter != null)
        {
            adapter!!.dataList = fileList
            val missingPaths = ArrayList<String>()
            for(path in adapter!!.selectedPaths)
                if(!File(path).exists())
                    missingPaths.add(path)
            adapter!!.selectedPaths.removeAll(missingPaths)
            val tvSelectionCount = findViewById<TextView>(R.id.tvSelectionCount)
            tvSelectionCount.text = adapter!!.selectedPaths.size.toString()
        }
        recyclerView.adapter = adapter
    }

    // Opens the tapped row by extension: a pdf goes to PdfShow, a txt goes to OcrActivity with its
    // text, and anything else goes to ImageShow with the folder and a page index under request
    // code 3.
    override fun onItemSelected(position: Int)
    {
        val fileItem = fileList!![position] as File
        when(fileItem.extension)
        {
            "pdf" ->
            {
                val intent = Intent(this, PdfShow::class.java)
                intent.putExtra("pdf_path", fileItem.absolutePath)
                startActivity(intent)
            }
            "txt" ->
            {
                val ocrIntent = Intent(this, OcrActivity::class.java)
                val imgFile = File(fileItem.parentFile.parent, fileItem.nameWithoutExtension + ".jpg")
                var text = ""
                // Every line gets its newline back, the last one included, so a file of "a" and
                // "b" becomes "a\nb\n".
                fileItem.forEachLine { line -> text += "$line\n" }
                ocrIntent.putExtra("file_path", imgFile.absolutePath)
                ocrIntent.putExtra("ocr_text", text)
                startActivity(ocrIntent)
            }
            else ->
            {
                val intent = Intent(this, ImageShow::class.java)
                intent.putExtra("folder", currentFolder?.absolutePath)
                // ImageShow pages through the folder's own files (the scanned pages), so PDFs, text
                // files and ads before the tapped row are left out. Example: jpg, ad, pdf, png
                // tapped gives pos 1.
                var count = -1
                for(i in 0..position)
                {
                    // count starts at -1, so the first matching row gives index 0; the tapped row
                    // itself is included in the loop.
                    if(fileList!![i] is File && (fileList!![i] as File).parentFile == currentFolder)
                        count++
                }
                intent.putExtra("pos", count)
                startActivityForResult(intent, 3)
            }
        }
    }

    // Forwards to the add button, whose onClick branch opens SourceDialog for camera or gallery.
    override fun onCancel()
    {
        val fab = findViewById<AppCompatImageView>(R.id.floatingActionButton)
        fab.performClick()
    }

    // The first check switches the screen into selection mode: the multi-selection bar and bottom
    // bar appear, the normal bar and the floating button hide. Later checks only update the count.
    override fun onFileChecked(path: String)
    {
        if(findViewById<LinearLayout>(R.id.multiSelectionControl).visibility != View.VISIBLE)
        {
            findViewById<LinearLayout>(R.id.multiSelectionControl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.belowTitle).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.bottomBarMultiSelection).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottomBarNormal).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fabLayout).visibility = View.GONE
        }
        if(adapter != null)
        {
            val tvSelectionCount = findViewById<TextView>(R.id.tvSelectionCount)
            tvSelectionCount.text = adapter!!.selectedPaths.size.toString()
        }
    }

    // Works in two passes. The first acts only on RESULT_OK and picks by request code; the second
    // handles the photo picker's code 21793 for any result other than RESULT_CANCELED, provided
    // data is not null.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK)
            when(requestCode)
            {
                // After a capture or scan the filter is reset to All so that new pages are
                // visible, and the adapter is given the rebuilt list.
                1 -> // Camera or ScanActivity. refresh view
                {
                    filterMode = 0
                    val tvFilter = findViewById<TextView>(R.id.tvFilter)
                    tvFilter.text = "All"
                    loadFileList()
                    if(adapter != null)
                        adapter!!.dataList = fileList
                    if(adapter != null)
                        adapter!!.notifyDataSetChanged()
                }
                2 -> // ImageEdit. refresh the edited item
                {
                    if(data != null)
                    {
                        val pos = data.getIntExtra("pos", -1)
                        if(pos != -1)
                        {
                            // Refreshes the row one past the pos that onEdit sent to ImageEdit and
                            // got back; a pos of -1 or a missing extra refreshes nothing.
                            adapter?.notifyItemChanged(pos + 1)
                        }
                    }
                }
                3 -> // ImageShow. scroll to top
                {
                    layoutManager?.scrollToPosition(0)
                }
                4 -> // OcrActivity. scroll to top
                {
                    layoutManager?.scrollToPosition(0)
                }
                12 -> // SubscriptionActivity for PDF
                {
                    // Resumes the export that makePdf sent to the subscription screen. A missing
                    // quality becomes -1, so the settings dialog opens again; a missing password
                    // becomes an empty string.
                    val filePaths = data?.getStringArrayListExtra("file_path")
                    val quality = data?.getIntExtra("quality", -1)
                    val password = data?.getStringExtra("password")
                    if(filePaths != null)
                    {
                        val returnedFiles = ArrayList<File>()
                        for(file in filePaths)
                            returnedFiles.add(File(file))
                        makePdf(returnedFiles, quality ?: -1, password ?: "")
                    }
                }
                13 -> // SubscriptionActivity for Save File
                {
                    // Before Android Q the save runs here only when checkStoragePermission returns
                    // true; code 2 matches the branch in onRequestPermissionsResult that saves
                    // currentFile once permission is granted.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        if(ArrowUtils.checkStoragePermission(this, 2))
                            FileSaver.saveFile(currentFile, this)
                    } else
                        FileSaver.saveFile(currentFile, this)
                }
                14 -> // SubscriptionActivity for save files
                {
                    // Same pattern for the multi-file save, with permission code 4 saving
                    // currentFileList once granted.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        if(ArrowUtils.checkStoragePermission(this, 4))
                            FileSaver.saveFiles(currentFileList, this)
                    } else
                        FileSaver.saveFiles(currentFileList, this)
                }
                15 -> // MoveActivity for a single file or the selected files
                {
                    // A "src" extra exists only when onOptionsClicked moved a single file, so it
                    // picks FolderSaveTask as listener; without it the selected files move through
                    // FileMoveCallback. Both run an OcrTask with the destination path.
                    val sourcePath = data?.getStringExtra("src")
                    if(sourcePath != null)
                    {
                        val source = File(sourcePath)
                        val destPath = data?.getStringExtra("move_to")
                        val progress = ProgressDialog(this)
                        progress.setCancelable(false)
                        progress.setCanceledOnTouchOutside(false)
                        progress.isIndeterminate = true
                        progress.setMessage("Moving...")
                        val task = OcrTask()
                        task.listener = FolderSaveTask(this, progress, source, destPath)
                        task.execute(destPath)
                    } else
                    {
                        val destPath = data?.getStringExtra("move_to")
                        val progress = ProgressDialog(this)
                        progress.setCancelable(false)
                        progress.setCanceledOnTouchOutside(false)
                        progress.isIndeterminate = true
                        progress.setMessage("Moving...")
                        val task = OcrTask()
                        task.listener = FileMoveCallback(this, progress, destPath)
                        task.execute(destPath)
                    }
                }
            }
        // Below here only results that were not cancelled and carry data are handled.
        if(resultCode == Activity.RESULT_CANCELED)
            return
        if(data == null)
            return
        when(requestCode)
        {
            // Result of the photo picker started with this code: the view is reset to All and
            // reloaded, like request code 1.
            21793 ->
            {
                filterMode = 0
                val tvFilter = findViewById<TextView>(R.id.tvFilter)
                tvFilter.text = "All"
                loadFileList()
                if(adapter != null)
                    adapter!!.dataList = fileList
                if(adapter != null)
                    adapter!!.notifyDataSetChanged()
            }
        }
    }

    // While selection mode is on, back cancels the selection through the cancel button's click
    // instead of leaving the screen.
    override fun onBackPressed()
    {
        if(adapter != null && adapter!!.selectionMode)
        {
            val btnCancel = findViewById<AppCompatImageView>(R.id.btnMultiSelectCancel)
            btnCancel.performClick()
        } else
            super.onBackPressed()
    }

    override fun onClick(view: View?)
    {
        when(view?.id)
        {
            R.id.btnBack -> onBackPressed()
            R.id.tvTitle ->
            {
                if(adapter != null)
                    adapter!!.notifyDataSetChanged()
            }
            // Opens the folder menu with rename and delete; its header is filled after show()
            // below.
            R.id.btnOptions ->
            {
                val dialog = FolderOptionsDialog(this)
                dialog.listener = object : FolderOptionsDialog.Listener
                {
                    override fun onRename()
                    {
                        dialog.dismiss()
                        val renameDialog = RenameDialog(this@InFolder)
                        renameDialog.listener = object : RenameDialog.Listener
                        {
                            override fun onConfirm(newName: String)
                            {
                                // Rejects an empty name, a name already used by a sibling folder,
                                // and a failed renameTo, each with a toast that keeps the dialog
                                // open.
                                if(newName != "")
                                {
                                    val newFolder = File(currentFolder?.parent, newName)
                                    if(!newFolder.exists())
                                    {
                                        val success = currentFolder?.renameTo(newFolder)
                                        if(success == true)
                                        {
                                            // After the rename, currentFolder must point at the
                                            // new path before anything is listed, because the old
                                            // path no longer exists.
                                            currentFolder = newFolder
                                            fileList?.clear()
                                            // This rebuild lists only the renamed folder and its
                                            // PDF subfolder, sorted with RenameFilesComparator and
                                            // without ads, until the next refreshFileView (for
                                            // example on resume) applies the usual rules.
                                            val folderImages = currentFolder!!.listFiles(RenameFilesFilter.FIRST_INSTANCE)!!
                                            Arrays.sort(folderImages, RenameFilesComparator.FIRST_INSTANCE)
                                            fileList?.addAll(folderImages)
                                            val folder = File(currentFolder, "PDF")
                                            if(folder.exists())
                                            {
                                                val folderPdfs = folder.listFiles(RenameFilesFilter.SECOND_INSTANCE)!!
                                                Arrays.sort(folderPdfs, RenameFilesComparator.SECOND_INSTANCE)
                                                fileList?.addAll(folderPdfs)
                                            }
                                            if(adapter != null)
                                                adapter!!.dataList = fileList
                                            renameDialog.dismiss()
                                            val tvTitle = findViewById<TextView>(R.id.tvTitle)
                                            tvTitle.text = currentFolder?.name
                                            val tvFilter = findViewById<TextView>(R.id.tvFilter)
                                            tvFilter.text = "All"
                                            filterMode = 0
                                            if(adapter != null)
                                                adapter!!.notifyDataSetChanged()
                                        } else
                                            Toast.makeText(applicationContext, "Rename failed!", Toast.LENGTH_SHORT).show()
                                    } else
                                        Toast.makeText(applicationContext, "Error: Another directory with this name already exists!", Toast.LENGTH_SHORT).show()
                                } else
                                    Toast.makeText(applicationContext, "Error: Name cannot be empty!", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // The text field is filled after show(); the !! expects the dialog's
                        // layout to be in place by then. The old name is offered for editing.
                        renameDialog.show()
                        val name = currentFolder!!.name
                        renameDialog.findViewById<EditText>(R.id.editTextRename)!!.setText(name)
                        renameDialog.findViewById<EditText>(R.id.editTextRename)!!.requestFocus()
                    }

                    override fun onDelete()
                    {
                        dialog.dismiss()
                        val deleteDialog = MessageDialog(this@InFolder)
                        deleteDialog.setMessage("Delete the whole folder?")
                        deleteDialog.listener = object : MessageDialog.Listener
                        {
                            override fun onCancel()
                            {
                                deleteDialog.dismiss()
                            }

                            override fun onConfirm()
                            {
                                // Deletes the whole current folder in the background; onFinish
                                // closes this activity, since the folder it shows no longer
                                // exists.
                                val task = DeleteRecursiveTask()
                                task.listener = object : DeleteRecursiveTask.Listener
                                {
                                    override fun onStart()
                                    {
                                        // The confirm dialog stays open and changes its text while
                                        // the task runs.
                                        val tvMessage = deleteDialog.findViewById<TextView>(R.id.tvMessage)!!
                                        tvMessage.setText("Deleting...")
                                    }

                                    override fun onFinish()
                                    {
                                        deleteDialog.dismiss()
                                        finish()
                                    }
                                }
                                task.execute(currentFolder)
                            }
                        }
                        deleteDialog.show()
                    }
                }
                dialog.show()
                // Title and modified time are written after show(), and the !! expects the
                // dialog's views to exist at that point.
                val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
                tvTitle.text = currentFolder!!.name
                val tvTime = dialog.findViewById<TextView>(R.id.tvTime)!!
                tvTime.text = BitmapLoader.formatDate(currentFolder!!.lastModified())
            }
            R.id.floatingActionButton ->
            {
                // Camera and gallery choices each pass a permission check first; codes 3 and 1
                // match the branches in onRequestPermissionsResult that start the same screens
                // once permission is granted.
                val dialog = SourceDialog(this)
                dialog.listener = object : SourceDialog.Listener
                {
                    override fun onCamera()
                    {
                        dialog.dismiss()
                        if(ArrowUtils.checkPermission(this@InFolder, 3, android.Manifest.permission.CAMERA))
                        {
                            val cameraIntent = Intent(this@InFolder, Camera::class.java)
                            cameraIntent.putExtra("folder", currentFolder?.absolutePath)
                            // Camera is started with the folder path under request code 1, so its
                            // result reloads the All view.
                            startActivityForResult(cameraIntent, 1)
                        }
                    }

                    override fun onGallery()
                    {
                        dialog.dismiss()
                        if(ArrowUtils.checkStoragePermission(this@InFolder, 1))
                        {
                            val options = PickModel()
                            // Int.MAX_VALUE puts no practical cap on how many photos can be
                            // picked.
                            options.pickPhotoSize = Int.MAX_VALUE
                            options.clickSelectable = false
                            options.showCamera = false
                            options.spanCount = 3
                            options.lightStatusBar = true
                            options.statusBarColor = R.color.offwhite
                            options.toolbarColor = R.color.offwhite
                            options.toolbarTextColor = R.color.dark_gray
                            options.selectIconColor = R.color.my_blue
                            options.showVideo = false
                            options.callback = object : PickCallback()
                            {
                                override fun onPicked(context: Context, selectedImages: ArrayList<String>)
                                {
                                    // Picked paths go to ScanActivity along with the target
                                    // folder; it is started from the picker's own context with
                                    // request code 1.
                                    val intent = Intent(context, ScanActivity::class.java)
                                    intent.putStringArrayListExtra("imageList", selectedImages)
                                    intent.putExtra("folder", currentFolder?.absolutePath)
                                    (context as Activity).startActivityForResult(intent, 1)
                                }
                            }
                            // The picker options are handed over through GlobalData.model, not
                            // through the intent, so they must be set before PickPhotoActivity
                            // starts.
                            GlobalData.model = options
                            startActivityForResult(Intent(this@InFolder, PickPhotoActivity::class.java), 21793)
                            overridePendingTransition(R.anim.activity_anim_bottom_to_top, R.anim.activity_anim_not_change)
                        }
                    }
                }
                dialog.show()
            }
            R.id.btnPdf ->
            {
                val arrayList = ArrayList<File>()
                // Collects the folder's inputs with PdfInputFilter and orders them with
                // PdfInputComparator; when listing fails the empty list makes makePdf show its
                // toast.
                val array = currentFolder?.listFiles(PdfInputFilter)
                if(array != null)
                {
                    Arrays.sort(array, PdfInputComparator)
                    arrayList.addAll(array)
                }
                makePdf(arrayList, -1, "")
            }
            R.id.btnFilter ->
            {
                val dialog = FilterDialog(this, true)
                // The dialog opens with the current filter preselected; each choice stores
                // filterMode before calling refreshFileView, because the refresh branches on it.
                dialog.selectedFilter = filterMode
                dialog.listener = object : FilterDialog.Listener
                {
                    override fun onPdfSelected()
                    {
                        filterMode = 2
                        refreshFileView()
                        dialog.dismiss()
                        val tvFilter = findViewById<TextView>(R.id.tvFilter)
                        tvFilter.text = "PDF"
                    }

                    override fun onOcrSelected()
                    {
                        filterMode = 3
                        refreshFileView()
                        dialog.dismiss()
                        val tvFilter = findViewById<TextView>(R.id.tvFilter)
                        tvFilter.text = "OCR"
                    }

                    override fun onAllSelected()
                    {
                        filterMode = 0
                        refreshFileView()
                        dialog.dismiss()
                        val tvFilter = findViewById<TextView>(R.id.tvFilter)
                        tvFilter.text = "All"
                    }

                    override fun onFilterCancel()
                    {
                    }
                }
                dialog.show()
            }
            R.id.btnMultiDelete ->
            {
                // An empty selection only shows a toast; the return leaves onClick without opening
                // the dialog.
                if(adapter != null && adapter!!.selectedPaths.isEmpty())
                {
                    Toast.makeText(applicationContext, "No file selected!", Toast.LENGTH_SHORT).show()
                    return
                }
                val deleteDialog = MessageDialog(this)
                deleteDialog.setMessage("Delete selected file(s)?")
                deleteDialog.listener = object : MessageDialog.Listener
                {
                    override fun onCancel()
                    {
                        deleteDialog.dismiss()
                    }

                    override fun onConfirm()
                    {
                        val task = DeleteRecursiveTask()
                        task.listener = object : DeleteRecursiveTask.Listener
                        {
                            override fun onStart()
                            {
                                val tvMessage = deleteDialog.findViewById<TextView>(R.id.tvMessage)!!
                                tvMessage.setText("Deleting...")
                            }

                            // Leaves selection mode by clicking cancel first, then rebuilds the
                            // list from disk.
                            override fun onFinish()
                            {
                                deleteDialog.dismiss()
                                val btnMultiSelectCancel = findViewById<AppCompatImageView>(R.id.btnMultiSelectCancel)
                                btnMultiSelectCancel.performClick()
                                refreshFileView()
                            }
                        }
                        val filesToDelete = ArrayList<File>()
                        if(adapter != null)
                            for(path in adapter!!.selectedPaths)
                            {
                                val oldFile = File(path)
                                // A PDF's thumbnail is looked for beside its folder:
                                // <folder>/PDF/report.pdf pairs with
                                // <folder>/pdf_thumb/report.jpg, which is deleted too when both
                                // the folder and the file exist.
                                if(oldFile.extension == "pdf")
                                {
                                    val thumbDir = File(oldFile.parentFile.parent, "pdf_thumb")
                                    val thumbFile = File(thumbDir, oldFile.nameWithoutExtension + ".jpg")
                                    if(!thumbDir.exists() || !thumbFile.exists())
                                        filesToDelete.add(oldFile)
                                    else
                                    {
                                        filesToDelete.add(oldFile)
                                        filesToDelete.add(thumbFile)
                                    }
                                } else if(oldFile.extension == "txt")
                                {
                                    // A text file pairs the same way with
                                    // <folder>/ocr_thumb/<name>.jpg.
                                    val ocrDir = File(oldFile.parentFile.parent, "ocr_thumb")
                                    val ocrThumb = File(ocrDir, oldFile.nameWithoutExtension + ".jpg")
                                    if(!ocrDir.exists() || !ocrThumb.exists())
                                        filesToDelete.add(oldFile)
                                    else
                                    {
                                        filesToDelete.add(oldFile)
                                        filesToDelete.add(ocrThumb)
                                    }
                                } else
                                {
                                    filesToDelete.add(oldFile)
                                }
                            }
                        val deletables = filesToDelete.toTypedArray()
                        // The task takes its files as varargs, so the list is spread into separate
                        // arguments.
                        task.execute(*deletables)
                    }
                }
                deleteDialog.show()
            }
            R.id.btnMultiShare ->
            {
                if(adapter != null && adapter!!.selectedPaths.isEmpty())
                {
                    Toast.makeText(applicationContext, "No file selected!", Toast.LENGTH_SHORT).show()
                    return
                }
                // Each file is shared as a FileProvider content URI with the package name as
                // authority; read permission is granted to the receiving app.
                val uris = ArrayList<Uri>()
                val exts = HashMap<String, Boolean>()
                var shareIntent: Intent
                var ext = ""
                if(adapter != null)
                {
                    for(path in adapter!!.selectedPaths)
                    {
                        val file = File(path)
                        uris.add(FileProvider.getUriForFile(this, packageName, file))
                        ext = file.extension
                        // exts collects each distinct extension; ext keeps the last one seen,
                        // which is the only one whenever exts holds a single key.
                        exts[ext] = true
                    }
                }
                shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Scanner")
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val type = if(exts.size == 1)
                    when(ext)
                    {
                        "pdf" -> "application/pdf"
                        "txt" -> "text/*"
                        else -> "image/*"
                    }
                else
                    "*/*"
                shareIntent.type = type
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(shareIntent)
            }
            R.id.btnMultiMove ->
            {
                if(adapter != null && adapter!!.selectedPaths.isEmpty())
                {
                    Toast.makeText(applicationContext, "No file selected!", Toast.LENGTH_SHORT).show()
                    return
                }
                // No "src" extra is sent, so request code 15 takes the branch that moves the
                // selected files.
                val intent = Intent(this, MoveActivity::class.java)
                intent.putExtra("folder", currentFolder!!.absolutePath)
                startActivityForResult(intent, 15)
            }
            R.id.btnMultiMore ->
            {
                if(adapter != null && adapter!!.selectedPaths.isEmpty())
                {
                    Toast.makeText(applicationContext, "No file selected!", Toast.LENGTH_SHORT).show()
                    return
                }
                if(adapter != null)
                {
                    // In this multi-file menu only Save acts: the other handlers are empty and
                    // their buttons are hidden after show() below.
                    val dialog = FileOptionsDialog(this)
                    dialog.listener = object : FileOptionsDialog.Listener
                    {
                        override fun onMove()
                        {
                        }

                        override fun onDelete()
                        {
                        }

                        override fun onOcr()
                        {
                        }

                        override fun onShare()
                        {
                        }

                        override fun onPdf()
                        {
                        }

                        override fun onEdit()
                        {
                        }

                        override fun onRename()
                        {
                        }

                        override fun onSave()
                        {
                            // The selection is copied into currentFileList before any detour, so
                            // the subscription result (code 14) or a permission grant (code 4)
                            // saves the same files.
                            currentFileList = ArrayList<File>()
                            for(path in adapter!!.selectedPaths)
                                currentFileList.add(File(path))
                            dialog.dismiss()
                            // With FileSaver.saving false the save goes through
                            // SubscriptionActivity first; otherwise, before Android Q, it runs
                            // only after the storage check passes, and from Q on it runs at once.
                            if(!FileSaver.saving)
                            {
                                val intent = Intent(this@InFolder, SubscriptionActivity::class.java)
                                startActivityForResult(intent, 14)
                            } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                            {
                                if(ArrowUtils.checkStoragePermission(this@InFolder, 4))
                                    FileSaver.saveFiles(currentFileList, this@InFolder)
                            } else
                                FileSaver.saveFiles(currentFileList, this@InFolder)
                        }
                    }
                    dialog.show()
                    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
                    tvTitle.text = adapter!!.selectedPaths.size.toString() + " file(s) selected"
                    val tvTime = dialog.findViewById<TextView>(R.id.tvTime)!!
                    tvTime.text = ""
                    val btnEdit = dialog.findViewById<LinearLayout>(R.id.btnEdit)!!
                    btnEdit.visibility = View.GONE
                    val btnPdfFileOption = dialog.findViewById<LinearLayout>(R.id.btnPdfFileOption)!!
                    btnPdfFileOption.visibility = View.GONE
                    val ocrContainer = dialog.findViewById<LinearLayout>(R.id.ocrContainer)!!
                    ocrContainer.visibility = View.GONE
                    val btnFileRename = dialog.findViewById<LinearLayout>(R.id.btnFileRename)!!
                    btnFileRename.visibility = View.GONE
                    val btnShare = dialog.findViewById<LinearLayout>(R.id.btnShare)!!
                    btnShare.visibility = View.GONE
                    val btnFileDelete = dialog.findViewById<LinearLayout>(R.id.btnFileDelete)!!
                    btnFileDelete.visibility = View.GONE
                    val btnMove = dialog.findViewById<LinearLayout>(R.id.btnMove)!!
                    btnMove.visibility = View.GONE
                }
            }
            R.id.btnMultiSelectCancel ->
            {
                // Leaves selection mode: the bars are restored and the selection cleared. The
                // floating button returns only when the grid is scrolled past the first item, the
                // same rule the scroll listener follows.
                if(adapter != null)
                    adapter!!.selectionMode = false
                findViewById<LinearLayout>(R.id.multiSelectionControl).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.belowTitle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bottomBarMultiSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottomBarNormal).visibility = View.VISIBLE
                if((layoutManager?.findFirstVisibleItemPosition() ?: 0) > 0)
                    findViewById<LinearLayout>(R.id.fabLayout).visibility = View.VISIBLE
                if(adapter != null)
                {
                    adapter!!.selectedPaths.clear()
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_folder)
        val cb = findViewById<AppCompatCheckBox>(R.id.checkboxSelectAll)
        // Context.getDrawable(int) exists from Lollipop on; older versions take ContextCompat.
        cb.setButtonDrawable(if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            ContextCompat.getDrawable(this, R.drawable.cb_selector)
        } else
            getDrawable(R.drawable.cb_selector))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id))
        adRequest = AdRequest.Builder().build()
        // Each close or failed load requests a new interstitial with the same adRequest;
        // onAdClosed then opens whatever pendingAction names, using outFile and pendingOcrText.
        mInterstitialAd.setAdListener(object : AdListener()
        {
            override fun onAdClosed()
            {
                mInterstitialAd.loadAd(adRequest)
                if(pendingAction == "ocr")
                {
                    val intent = Intent(this@InFolder, OcrActivity::class.java)
                    intent.putExtra("file_path", outFile.absolutePath)
                    intent.putExtra("ocr_text", pendingOcrText)
                    startActivityForResult(intent, 4)
                } else if(pendingAction == "pdf")
                {
                    val intent = Intent(this@InFolder, PdfShow::class.java)
                    intent.putExtra("pdf_path", outFile.absolutePath)
                    startActivity(intent)
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError)
            {
                mInterstitialAd.loadAd(adRequest)
            }

            override fun onAdClicked()
            {
            }

            override fun onAdLoaded()
            {
            }

            override fun onAdOpened()
            {
            }

            override fun onAdLeftApplication()
            {
            }
        })
        val actionBar = supportActionBar
        actionBar?.hide()
        // Ads load only with a network connection and FileSaver.saving false; otherwise adLoader
        // stays unbuilt, nativeAds stays empty and every list shows no ads.
        if(FileUtils.isNetworkConnected(applicationContext) && !FileSaver.saving)
        {
            mInterstitialAd.loadAd(adRequest)
            val adOptions = NativeAdOptions.Builder().build()
            // Each native ad that arrives is stored, but the list is rebuilt only when isLoading()
            // is false, so a batch of ads does not trigger a refresh per ad.
            adLoader = AdLoader.Builder(this, getString(R.string.native_advanced_ad_unit_id)).forUnifiedNativeAd { unifiedNativeAd ->
                nativeAds.add(unifiedNativeAd)
                if(!adLoader.isLoading())
                    refreshFileView()
            }.withAdListener(object : AdListener()
            {
                override fun onAdFailedToLoad(error: LoadAdError)
                {
                    // A failed load still refreshes once loading has ended, so ads that did arrive
                    // get shown.
                    if(!adLoader.isLoading())
                        refreshFileView()
                }
            }).withNativeAdOptions(adOptions).build()
            adLoader.loadAds(AdRequest.Builder().build(), 5)
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Both secondary buttons start hidden; fab_add shows or hides them with animation and
        // rotates itself according to fabExpanded.
        BitmapLoader.hideView(findViewById<FloatingActionButton>(R.id.fab_mic))
        BitmapLoader.hideView(findViewById<FloatingActionButton>(R.id.fab_call))
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            fabExpanded = !fabExpanded
            BitmapLoader.toggleRotation(it, fabExpanded)
            if(fabExpanded)
            {
                BitmapLoader.showViewAnimated(findViewById<FloatingActionButton>(R.id.fab_mic))
                BitmapLoader.showViewAnimated(findViewById<FloatingActionButton>(R.id.fab_call))
            } else
            {
                BitmapLoader.hideViewAnimated(findViewById<FloatingActionButton>(R.id.fab_mic))
                BitmapLoader.hideViewAnimated(findViewById<FloatingActionButton>(R.id.fab_call))
            }
        }
        findViewById<FloatingActionButton>(R.id.fab_mic).setOnClickListener {
            // This button opens the gallery picker, with the same options as the source dialog;
            // the fab_add click after the check collapses the menu whether or not permission was
            // present.
            if(ArrowUtils.checkStoragePermission(this, 1))
            {
                val options = PickModel()
                options.pickPhotoSize = Int.MAX_VALUE
                options.clickSelectable = false
                options.showCamera = false
                options.spanCount = 3
                options.lightStatusBar = true
                options.statusBarColor = R.color.offwhite
                options.toolbarColor = R.color.offwhite
                options.toolbarTextColor = R.color.dark_gray
                options.selectIconColor = R.color.my_blue
                options.showVideo = false
                options.callback = object : PickCallback()
                {
                    override fun onPicked(context: Context, selectedImages: ArrayList<String>)
                    {
                        val intent = Intent(context, ScanActivity::class.java)
                        intent.putStringArrayListExtra("imageList", selectedImages)
                        intent.putExtra("folder", currentFolder?.absolutePath)
                        (context as Activity).startActivityForResult(intent, 1)
                    }
                }
                GlobalData.model = options
                startActivityForResult(Intent(this, PickPhotoActivity::class.java), 21793)
                overridePendingTransition(R.anim.activity_anim_bottom_to_top, R.anim.activity_anim_not_change)
            }
            findViewById<FloatingActionButton>(R.id.fab_add).performClick()
        }
        findViewById<FloatingActionButton>(R.id.fab_call).setOnClickListener {
            // This button opens the camera under request code 1, then collapses the menu the same
            // way.
            if(ArrowUtils.checkPermission(this, 3, android.Manifest.permission.CAMERA))
            {
                val cameraIntent = Intent(this, Camera::class.java)
                cameraIntent.putExtra("folder", currentFolder?.absolutePath)
                startActivityForResult(cameraIntent, 1)
            }
            findViewById<FloatingActionButton>(R.id.fab_add).performClick()
        }
        // Two columns; it is created before the adapter, which takes it as a constructor argument.
        layoutManager = GridLayoutManager(this, 2)
        // The folder extra is required; without it the !! throws and the activity cannot start.
        currentFolder = File(intent.getStringExtra("folder")!!)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = currentFolder?.name
        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.text = BitmapLoader.formatDate(currentFolder!!.lastModified())
        // fileList must exist before loadFileList runs, since that method fills it through safe
        // calls that would otherwise do nothing.
        fileList = ArrayList<Any>()
        loadFileList()
        adapter = FileListAdapter2(this, layoutManager)
        adapter!!.headerless = false
        adapter!!.dataList = fileList
        adapter!!.listener = this
        Log.wtf("size", fileList?.size.toString())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Outside selection mode the floating button appears once the first visible item is past
        // position 0 and hides again back at the top.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
            {
                if(findViewById<LinearLayout>(R.id.multiSelectionControl).visibility != View.VISIBLE)
                    if(layoutManager!!.findFirstVisibleItemPosition() > 0)
                        findViewById<LinearLayout>(R.id.fabLayout).visibility = View.VISIBLE
                    else
                        findViewById<LinearLayout>(R.id.fabLayout).visibility = View.GONE
            }
        })
        findViewById<AppCompatImageView>(R.id.floatingActionButton).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btnMultiSelectCancel).setOnClickListener(this)
        findViewById<AppCompatCheckBox>(R.id.checkboxSelectAll).setOnClickListener {
            val cb = findViewById<CheckBox>(R.id.checkboxSelectAll)
            // Checking select-all refills selectedPaths with every File in dataList, skipping ad
            // entries; unchecking empties it. Both redraw every row.
            if(cb.isChecked)
            {
                if(adapter != null)
                {
                    adapter!!.selectedPaths.clear()
                    val dataList = adapter!!.dataList
                    if(dataList != null)
                        for(data in dataList)
                            if(data is File)
                                adapter!!.selectedPaths.add(data.absolutePath)
                    adapter!!.notifyDataSetChanged()
                }
            } else
            {
                if(adapter != null)
                {
                    adapter!!.selectedPaths.clear()
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        findViewById<LinearLayout>(R.id.btnMultiShare).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnMultiMove).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnMultiDelete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnMultiMore).setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.btnOptions).setOnClickListener(this)
        findViewById<View>(R.id.btnPdf).setOnClickListener(this)
        findViewById<View>(R.id.btnFilter).setOnClickListener(this)
    }

    // Each code repeats the action that asked for permission: 2 saves currentFile, 4 saves
    // currentFileList, 1 opens the gallery picker, 3 opens the camera. Only the first grant result
    // is checked.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode)
        {
            2 ->
            {
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    FileSaver.saveFile(currentFile, this)
            }
            4 ->
            {
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    FileSaver.saveFiles(currentFileList, this)
            }
            1 ->
            {
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    val options = PickModel()
                    options.pickPhotoSize = Int.MAX_VALUE
                    options.clickSelectable = false
                    options.showCamera = false
                    options.spanCount = 3
                    options.lightStatusBar = true
                    options.statusBarColor = R.color.offwhite
                    options.toolbarColor = R.color.offwhite
                    options.toolbarTextColor = R.color.dark_gray
                    options.selectIconColor = R.color.my_blue
                    options.showVideo = false
                    options.callback = object : PickCallback()
                    {
                        override fun onPicked(context: Context, selectedImages: ArrayList<String>)
                        {
                            val intent = Intent(context, ScanActivity::class.java)
                            intent.putStringArrayListExtra("imageList", selectedImages)
                            intent.putExtra("folder", currentFolder?.absolutePath)
                            (context as Activity).startActivityForResult(intent, 1)
                        }
                    }
                    GlobalData.model = options
                    startActivityForResult(Intent(this, PickPhotoActivity::class.java), 21793)
                    overridePendingTransition(R.anim.activity_anim_bottom_to_top, R.anim.activity_anim_not_change)
                }
            }
            3 ->
            {
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    val intent = Intent(this, Camera::class.java)
                    intent.putExtra("folder", currentFolder?.absolutePath)
                    startActivityForResult(intent, 1)
                }
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        // Rebuilds the list on every return to this screen, which also drops selected paths whose
        // files have disappeared.
        refreshFileView()
    }

    // Updates the count and unticks select-all, since not every file is selected any more.
    override fun onFileUnchecked(path: String)
    {
        val tvSelectionCount = findViewById<TextView>(R.id.tvSelectionCount)
        if(adapter != null)
            tvSelectionCount.text = adapter!!.selectedPaths.size.toString()
        val cb = findViewById<CheckBox>(R.id.checkboxSelectAll)
        if(cb.isChecked)
            findViewById<CheckBox>(R.id.checkboxSelectAll).isChecked = false
    }

    override fun onOptionsClicked(position: Int)
    {
        // position indexes the adapter's dataList and is cast to File, so it must be a file row
        // rather than an ad.
        val selectedFile = adapter?.dataList!![position] as File
        val dialog = FileOptionsDialog(this)
        dialog.listener = object : FileOptionsDialog.Listener
        {
            override fun onOcr()
            {
                dialog.dismiss()
                // OCR text lives next to the image: <folder>/scan1.jpg maps to
                // <folder>/OCR/scan1.txt, and the OCR folder is created if it is missing.
                val ocrFolder = File(selectedFile.parent, "OCR")
                if(!ocrFolder.exists())
                    ocrFolder.mkdir()
                val dataFile = File(ocrFolder, selectedFile.nameWithoutExtension + ".txt")
                // Text already stored for the image is reused without recognizing it again;
                // otherwise the language dialog starts OcrRunner with the decoded image and a
                // progress helper whose message is set through its arguments.
                if(dataFile.exists())
                {
                    var text = ""
                    dataFile.forEachLine { line -> text += "$line\n" }
                    startOcr(selectedFile.absolutePath, text)
                } else
                {
                    val loader = OcrProgressHelper()
                    val default = Bundle()
                    default.putString("message", "Recognizing Text...")
                    loader.arguments = default
                    try
                    {
                        // Reading the image can fail with IOException: then no dialog appears, and
                        // a message says so.
                        val image = FirebaseVisionImage.fromFilePath(this@InFolder, Uri.fromFile(selectedFile))
                        val languageDialog = OcrLanguageDialog(this@InFolder)
                        languageDialog.listener = OcrRunner(this@InFolder, languageDialog, loader, image, selectedFile)
                        languageDialog.show()
                    } catch(e: IOException)
                    {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, R.string.ocr_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onDelete()
            {
                dialog.dismiss()
                val deleteDialog = MessageDialog(this@InFolder)
                deleteDialog.setMessage("Delete this file?")
                deleteDialog.listener = object : MessageDialog.Listener
                {
                    override fun onCancel()
                    {
                        deleteDialog.dismiss()
                    }

                    override fun onConfirm()
                    {
                        val task = DeleteRecursiveTask()
                        task.listener = object : DeleteRecursiveTask.Listener
                        {
                            override fun onStart()
                            {
                                val tvMessage = deleteDialog.findViewById<TextView>(R.id.tvMessage)!!
                                tvMessage.setText("Deleting...")
                            }

                            override fun onFinish()
                            {
                                deleteDialog.dismiss()
                                refreshFileView()
                            }
                        }
                        // The paired thumbnail is deleted along with the file when it exists, by
                        // the same pdf_thumb and ocr_thumb rules as the multi-delete.
                        if(selectedFile.extension == "pdf")
                        {
                            val pdfFolder = File(selectedFile.parentFile.parent, "pdf_thumb")
                            val pdfThumb = File(pdfFolder, selectedFile.nameWithoutExtension + ".jpg")
                            if(!pdfFolder.exists() || !pdfThumb.exists())
                                task.execute(selectedFile)
                            else
                                task.execute(selectedFile, pdfThumb)
                        } else if(selectedFile.extension == "txt")
                        {
                            val ocrFolder = File(selectedFile.parentFile.parent, "ocr_thumb")
                            val ocrThumb = File(ocrFolder, selectedFile.nameWithoutExtension + ".jpg")
                            if(!ocrFolder.exists() || !ocrThumb.exists())
                                task.execute(selectedFile)
                            else
                                task.execute(selectedFile, ocrThumb)
                        } else
                            task.execute(selectedFile)
                    }
                }
                deleteDialog.show()
            }

            override fun onShare()
            {
                dialog.dismiss()
                // Same FileProvider sharing as the multi-share, for one file, with the type chosen
                // by its extension.
                val uri = FileProvider.getUriForFile(this@InFolder, packageName, selectedFile)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Scanner")
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val type = when(selectedFile.extension)
                {
                    "pdf" -> "application/pdf"
                    "txt" -> "text/*"
                    else -> "image/*"
                }

                shareIntent.type = type
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(shareIntent)
            }

            override fun onPdf()
            {
                dialog.dismiss()
                val arrayList = arrayListOf(selectedFile)
                // A single file exports to a PDF named after it, with the settings dialog shown
                // first.
                makePdf(arrayList, -1, "")
            }

            override fun onMove()
            {
                dialog.dismiss()
                val intent = Intent(this@InFolder, MoveActivity::class.java)
                intent.putExtra("folder", currentFolder!!.absolutePath)
                // The "src" extra makes request code 15 move just this file.
                intent.putExtra("src", selectedFile.absolutePath)
                startActivityForResult(intent, 15)
            }

            override fun onEdit()
            {
                dialog.dismiss()
                // Text files open in OcrActivity with the image one folder up and no result
                // expected; images go to ImageEdit with their position under request code 2.
                if(selectedFile.extension == "txt")
                {
                    val intent = Intent(this@InFolder, OcrActivity::class.java)
                    val imgFile = File(selectedFile.parentFile.parent, selectedFile.nameWithoutExtension + ".jpg")
                    var text = ""
                    selectedFile.forEachLine { line -> text += "$line\n" }
                    intent.putExtra("file_path", imgFile.absolutePath)
                    intent.putExtra("ocr_text", text)
                    startActivity(intent)
                } else
                {
                    val intent = Intent(this@InFolder, ImageEdit::class.java)
                    intent.putExtra("path", selectedFile.absolutePath)
                    intent.putExtra("pos", position)
                    startActivityForResult(intent, 2)
                }
            }

            override fun onRename()
            {
                dialog.dismiss()
                val renameDialog = RenameDialog(this@InFolder)
                renameDialog.listener = object : RenameDialog.Listener
                {
                    override fun onConfirm(newName: String)
                    {
                        val parent = selectedFile.parentFile
                        // The extension is kept, so entering "scan2" for report.pdf gives
                        // scan2.pdf.
                        val newFile = File(parent, newName + "." + selectedFile.extension)
                        // A file of that name is not replaced; the dialog stays open.
                        if(newFile.exists())
                        {
                            Toast.makeText(applicationContext, "Error: Another file with this name already exists!", Toast.LENGTH_SHORT).show()
                            return
                        }
                        val success = selectedFile.renameTo(newFile)
                        if(success)
                        {
                            // selectedFile still holds the old path after renameTo, so extension
                            // and nameWithoutExtension here come from the old name, which is what
                            // locates the old thumbnail.
                            if(selectedFile.extension == "pdf")
                            {
                                val pdfFolder = File(selectedFile.parentFile.parent, "pdf_thumb")
                                val pdfThumb = File(pdfFolder, selectedFile.nameWithoutExtension + ".jpg")
                                val renamedPdfThumb = File(pdfFolder, newName.plus(".jpg"))
                                pdfThumb.renameTo(renamedPdfThumb)
                            } else if(selectedFile.extension == "txt")
                            {
                                val ocrFolder = File(selectedFile.parentFile.parent, "ocr_thumb")
                                val ocrThumb = File(ocrFolder, selectedFile.nameWithoutExtension + ".jpg")
                                val renamedOcrThumb = File(ocrFolder, newName.plus(".jpg"))
                                ocrThumb.renameTo(renamedOcrThumb)
                            }
                            // File equality compares paths, so indexOf finds the old entry and the
                            // renamed File replaces it in place; a failed renameTo simply closes
                            // the dialog.
                            val index = adapter!!.dataList!!.indexOf(selectedFile)
                            adapter!!.dataList!![index] = newFile
                        }
                        renameDialog.dismiss()
                        adapter?.notifyDataSetChanged()
                    }
                }
                renameDialog.show()
                val name = selectedFile.nameWithoutExtension
                renameDialog.findViewById<EditText>(R.id.editTextRename)!!.setText(name)
                renameDialog.findViewById<EditText>(R.id.editTextRename)!!.requestFocus()
            }

            override fun onSave()
            {
                dialog.dismiss()
                // currentFile is stored before the subscription screen (code 13) or permission
                // request (code 2), whose handlers save it afterwards.
                currentFile = selectedFile
                if(!FileSaver.saving)
                {
                    val intent = Intent(this@InFolder, SubscriptionActivity::class.java)
                    startActivityForResult(intent, 13)
                } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                {
                    if(ArrowUtils.checkStoragePermission(this@InFolder, 2))
                        FileSaver.saveFile(selectedFile, this@InFolder)
                } else
                    FileSaver.saveFile(currentFile, this@InFolder)
            }
        }
        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
        tvTitle.text = selectedFile.name
        val tvTime = dialog.findViewById<TextView>(R.id.tvTime)!!
        tvTime.text = BitmapLoader.formatDate(selectedFile.lastModified())
        // Unsuitable options are hidden by type: a PDF loses PDF, Edit and OCR; a text file loses
        // PDF and OCR but keeps Edit.
        if(selectedFile.extension == "pdf")
        {
            val btnPdfFileOption = dialog.findViewById<LinearLayout>(R.id.btnPdfFileOption)!!
            btnPdfFileOption.visibility = View.GONE
            val btnEdit = dialog.findViewById<LinearLayout>(R.id.btnEdit)!!
            btnEdit.visibility = View.GONE
            val ocrContainer = dialog.findViewById<LinearLayout>(R.id.ocrContainer)!!
            ocrContainer.visibility = View.GONE
        } else if(selectedFile.extension == "txt")
        {
            val btnPdfFileOption = dialog.findViewById<LinearLayout>(R.id.btnPdfFileOption)!!
            btnPdfFileOption.visibility = View.GONE
            val ocrContainer = dialog.findViewById<LinearLayout>(R.id.ocrContainer)!!
            ocrContainer.visibility = View.GONE
        }
    }

    companion object
    {

        const val UNUSED_CODE = 0
    }
}
