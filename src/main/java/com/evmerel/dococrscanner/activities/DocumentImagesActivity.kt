/*
 * Shows the images stored for one folder, whose name comes from an intent extra, and lets the user
 * select, share, delete, export to PDF, reorder, preview or add images through the camera.
 * loadImages fills the shared images list from the DAO, and FolderImagesAdapter draws that same
 * list, so every change to it is followed by an adapter notify call. Selection state lives in each
 * model's isSelected flag, while reorder mode works on the reorderedImages copy and only writes
 * back on Done. Camera and preview results rewrite or reload the list, and an empty list finishes
 * the activity with a folder-deleted result.
 */
package com.evmerel.dococrscanner.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FolderImageAdapter
import app.adapter.FolderImagesAdapter
import app.binding.ActivityDocumentImagesBinding
import app.binding.LayoutReorderImagesBinding
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.clearTempFolders
import app.dialog.getCacheFilePath
import app.dialog.openOrSharePdf
import app.dialog.pathToUri
import app.dialog.showDeleteDialog
import app.dialog.showRearrangeDialog
import app.dialog.splitAndGetSecond
import com.common.module.storage.AppPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao
import com.evmerel.dococrscanner.datalayers.models.FolderImagesModel
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import base.BaseActivity
import app.listener.ImageAnalyzer
import app.listener.ImageClickListener
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class DocumentImagesActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener, ImageClickListener {
    /**
     * True while the selection bottom bar is shown; back and the Done button check it before
     * reorderMode.
     */
    private var selectionMode = false
    private var reorderMode = false
    private var dao: MyDao? = null
    private lateinit var binding: ActivityDocumentImagesBinding
    /**
     * The same list object is handed to FolderImagesAdapter, so mutations here are what the grid
     * shows once notified.
     */
    private val images = ArrayList<FolderImagesModel>()
    /**
     * Holds the same model objects as images, in the order being dragged; it is copied back into
     * images only when Done is pressed in reorder mode.
     */
    private val reorderedImages = ArrayList<FolderImagesModel>()
    private lateinit var adapter: FolderImagesAdapter
    /**
     * Launchers are registered as property initializers because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private val pdfLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPdfResult(it) }
    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPreviewResult(it) }
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleCropResult(it) }

    override val menuResId: Int? get() {
        return null
    }

    private fun setClickListeners() {
        binding.toolbarOthers.backImage.setOnClickListener(this)
        binding.toolbarOthers.doneImage.setOnClickListener(this)
        binding.tvShare.setOnClickListener(this)
        binding.tvPdf.setOnClickListener(this)
        binding.addImage.setOnClickListener(this)
        binding.tvDelete.setOnClickListener(this)
    }

    private fun setupAdapter() {
        // The activity acts as both click listeners passed to the adapter.
        adapter = FolderImagesAdapter(images, this, this)
        binding.rvFolderImages.adapter = adapter
    }

    private fun init() {
        AdsUtils.loadBanner(this, binding.rlAds.adContainer)
        setUpToolbar()
        setClickListeners()
        // The DAO may be null; every later call uses a safe call, so with no DAO the list stays
        // empty and nothing is persisted.
        dao = AppDatabase.getInstance(this)?.myDao()
        // Runs before setupAdapter so the adapter's first layout already sees the folder's rows.
        loadImages()
        setupAdapter()
    }

    // Adds the image as a new A4 page, scaled to fit and centred.
    private fun addImageToPdf(document: PDDocument, path: String) {
        try {
            val image = PDImageXObject.createFromFile(path, document)
            val pageSize = PDRectangle.A4
            // Uses the smaller of the two ratios so the whole image fits on the page. Example: a
            // 1000 x 1000 image on A4 (about 595 x 842 points) gives a scale of about 0.595, a 595
            // x 595 drawing, x = 0 and y of about 123.
            val scaleFactor = (pageSize.width / image.width.toFloat())
                .coerceAtMost(pageSize.height / image.height.toFloat())
            val imageWidth = image.width * scaleFactor
            val imageHeight = image.height * scaleFactor
            val x = (pageSize.width - imageWidth) / 2
            val y = (pageSize.height - imageHeight) / 2
            val page = PDPage(pageSize)
            document.addPage(page)
            val contentStream = PDPageContentStream(document, page)
            // use closes the content stream, which has to happen before the document is saved.
            contentStream.use { it.drawImage(image, x, y, imageWidth, imageHeight) }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only this page is skipped; createPdf carries on with the remaining selected images.
            showToast(getString(R.string.page_not_added), false)
        }
    }

    // Replaces the folder's stored images with the current list plus the newly cropped ones.
    private fun handleCropResult(result: ActivityResult) {
        // Cleared for every returned result, whatever the result code.
        BaseActivity.isHomeClick = false
        if (result.resultCode == RESULT_OK) {
            val croppedImagesJson = result.data?.getStringExtra(IntentKeys.croppedImagesKey())
            val type = object : TypeToken<java.util.ArrayList<ShowCroppedImageModel>>() {}.type
            val items: java.util.ArrayList<ShowCroppedImageModel> = Gson().fromJson(croppedImagesJson, type)
            // Rows for the current images are removed and re-inserted below with the new ones, so
            // the folder ends up with one row per entry in images.
            images.forEach { dao?.deleteImage(it.imagePath) }
            for (item in items) {
                val tempFile = File(item.cropBitmapPath)
                val documentsFolder = IntentKeys.documentsFolder()
                val fileName = "Scan" + splitAndGetSecond(tempFile.name)
                val finalFile = File(documentsFolder, fileName)
                // Only files whose rename succeeds are added; an item whose move fails is dropped
                // without notice.
                if (tempFile.renameTo(finalFile)) {
                    images.add(FolderImagesModel(finalFile.path))
                }
            }
            // A single timestamp is used for date and folderKey of every row written in this pass.
            val time = System.currentTimeMillis()
            val folderName = getFolderName()
            images.forEach {
                dao?.saveImages(
                    ImagesModel(
                        folderName = folderName.toString(),
                        imagePath = it.imagePath,
                        date = time,
                        folderKey = time
                    )
                )
            }
            adapter.notifyDataSetChanged()
            // Runs after the cropped files have been moved out, clearing the temporary folders and
            // the shared cropped list.
            clearTempFolders()
            AdManager.croppedImages.clear()
        }
    }

    /**
     * Pages follow the order of images and include only selected entries. The finally block closes
     * the document even when save or the open call throws.
     */
    private fun createPdf(name: String) {
        val document = PDDocument()
        try {
            for (image in images) {
                if (image.isSelected) {
                    addImageToPdf(document, image.imagePath)
                }
            }
            val pdfPath = getCacheFilePath(name, false)
            document.save(pdfPath)
            // The viewer or share result comes back to onPdfResult.
            openOrSharePdf(pdfPath, pdfLauncher, false)
        } finally {
            document.close()
        }
    }

    /**
     * Rebuilds the list with new models, so any earlier selection flags are lost.
     */
    private fun loadImages() {
        images.clear()
        dao?.getFolderImages(getFolderName().toString())?.forEach {
            images.add(FolderImagesModel(it.imagePath))
        }
    }

    private fun getFolderName(): String? {
        return intent.getStringExtra(IntentKeys.folderNameKey())
    }

    private fun enableReorderMode() {
        // Defaults to true, so the rearrange dialog shows until that stored flag is false.
        val showAgain = AppPref.getInstance().sharedPreferences.getBoolean("IS_SHOW_AGAIN_REARRANGE_DIALOG", true)
        if (showAgain) {
            showRearrangeDialog()
        }
        reorderMode = true
        reorderedImages.clear()
        reorderedImages.addAll(images)
        binding.toolbarOthers.doneImage.setImageDrawable(
            ResourcesCompat.getDrawable(
                this@DocumentImagesActivity.resources, R.drawable.ic_done, null
            )
        )
        binding.reorder.visibility = View.VISIBLE
        // A fresh layout is inflated on each entry; exitReorderMode removes it with
        // removeAllViews.
        val layoutReorderImagesBinding = LayoutReorderImagesBinding.inflate(layoutInflater, binding.reorder, false)
        binding.reorder.addView(layoutReorderImagesBinding.root)
        val folderImageAdapter = FolderImageAdapter(reorderedImages, this@DocumentImagesActivity)
        layoutReorderImagesBinding.rvReOrderImages.adapter = folderImageAdapter
        // Drag is allowed in all four directions for a grid. Swipe flags are 0, so onSwiped is
        // never triggered.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0) {
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Dims the dragged item; clearView restores full opacity when the drag ends.
                    viewHolder?.itemView?.alpha = 0.5f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
            }

            // Moves the item one adjacent swap at a time so each step has a matching
            // notifyItemMoved. Example: dragging from 1 to 4 swaps (1,2), (2,3), (3,4), which
            // shifts items 2 to 4 up by one. Only reorderedImages changes here, and images stays as
            // it was until Done.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    (fromPosition until toPosition).forEach { i ->
                        Collections.swap(reorderedImages, i, i + 1)
                        folderImageAdapter.notifyItemMoved(i, i + 1)
                    }
                } else if (fromPosition > toPosition) {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(reorderedImages, i, i - 1)
                        folderImageAdapter.notifyItemMoved(i, i - 1)
                    }
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(layoutReorderImagesBinding.rvReOrderImages)
    }

    /**
     * Returns true for an empty list.
     */
    private fun isNoneSelected(): Boolean {
        images.forEach { if (it.isSelected) return false }
        return true
    }

    /**
     * Also returns true for an empty list, since no entry fails the check.
     */
    private fun isAllSelected(): Boolean {
        images.forEach { if (!it.isSelected) return false }
        return true
    }

    private fun onPdfResult(result: ActivityResult) {
        // The PDF result itself is not read; only the flag is reset.
        BaseActivity.isHomeClick = false
    }

    private fun setUpToolbar() {
        binding.toolbarOthers.apply {
            // In normal mode the Done button shows the rearrange icon and starts reorder mode.
            doneImage.visibility = View.VISIBLE
            doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    this@DocumentImagesActivity.resources, R.drawable.ic_re_arrange, null
                )
            )
            toolbarTitleLayout.visibility = View.VISIBLE
            toolbarTitleText.text = getFolderName()
        }
    }

    private fun deleteSelectedImages(view: View) {
        val deletedImages: ArrayList<FolderImagesModel> = ArrayList()
        for (model in images) {
            if (model.isSelected) {
                // A file that is already missing counts as deleted. Only a file that cannot be
                // deleted keeps its row, and its model stays in the list.
                if (!File(model.imagePath).exists() || File(model.imagePath).delete()) {
                    deletedImages.add(model)
                    dao?.deleteImage(model.imagePath)
                }
            }
        }
        // Removes only the models whose files were deleted or were already missing.
        images.removeAll(deletedImages.toSet())
        // When nothing is left, the caller is told the folder was deleted and the activity
        // finishes.
        if (images.isEmpty()) {
            val resultIntent = Intent()
            resultIntent.putExtra(IntentKeys.folderDeletedKey(), true)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        adapter.notifyDataSetChanged()
    }

    private fun onPreviewResult(result: ActivityResult) {
        BaseActivity.isHomeClick = false
        if (result.resultCode == RESULT_OK) {
            // The preview screen may have changed the stored rows, so the list is reloaded from
            // the DAO instead of being trusted.
            loadImages()
            adapter.notifyDataSetChanged()
            // Same empty-folder exit as after deletion.
            if (images.isEmpty()) {
                val resultIntent = Intent()
                resultIntent.putExtra(IntentKeys.folderDeletedKey(), true)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    private fun exitSelectionMode() {
        binding.glBottom.visibility = View.GONE
        binding.addImage.visibility = View.VISIBLE
        binding.toolbarOthers.toolbarTitleText.visibility = View.VISIBLE
        selectionMode = false
        binding.toolbarOthers.doneImage.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.ic_re_arrange, null
            )
        )
        // Clears every flag so no stale selection survives into the next selection mode or into
        // createPdf.
        images.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()
    }

    private fun exitReorderMode() {
        // Does not copy reorderedImages, so leaving with back discards the drag order and images
        // keeps its previous order.
        reorderMode = false
        binding.reorder.removeAllViews()
        binding.reorder.visibility = View.GONE
        binding.addImage.visibility = View.VISIBLE
        binding.rvFolderImages.visibility = View.VISIBLE
        binding.toolbarOthers.toolbarTitleText.text = getFolderName()
        binding.toolbarOthers.doneImage.setImageDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.ic_re_arrange, null)
        )
    }

    // Stores the new order by assigning the reordered paths to the folder's existing rows.
    private fun updateImagePaths() {
        val pathById = HashMap<Int, String>()
        // Pairs each stored row, in the order the DAO returns them, with the entry at the same
        // index in images. Example: rows 7, 8 and 9 holding A, B and C, reordered to C, A, B, get
        // 7 = C, 8 = A, 9 = B. images must have at least as many entries as there are rows.
        dao?.getFolderImages(getFolderName().toString())?.forEachIndexed { index, imagesModel ->
            pathById[imagesModel.id] = images[index].imagePath
        }
        for (entry in pathById) {
            dao?.update(entry.key, entry.value)
        }
    }

    private fun selectAll(isChecked: Boolean) {
        // The Done icon then shows the state just applied: select-all after checking, deselect-all
        // after clearing.
        images.forEach { it.isSelected = isChecked }
        if (isChecked) {
            binding.toolbarOthers.doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    this@DocumentImagesActivity.resources, R.drawable.ic_select_all, null
                )
            )
        } else {
            binding.toolbarOthers.doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    this@DocumentImagesActivity.resources, R.drawable.ic_de_select_all, null
                )
            )
        }
        adapter.notifyDataSetChanged()
    }

    private fun toggleSelection(position: Int) {
        // Deselecting the last selected item leaves selection mode through exitSelectionMode.
        if (images[position].isSelected) {
            images[position].isSelected = false
            if (!isAllSelected()) binding.toolbarOthers.doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    this@DocumentImagesActivity.resources, R.drawable.ic_de_select_all, null
                )
            )
            if (isNoneSelected()) {
                exitSelectionMode()
            }
        } else {
            images[position].isSelected = true
            // Selecting the final unselected item switches the Done icon to select-all.
            if (isAllSelected()) {
                binding.toolbarOthers.doneImage.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_select_all, null
                    )
                )
            }
        }
    }

    override fun onImageClick(position: Int, isLongPressed: Boolean) {
        // A long press enters selection mode and toggles the pressed item. A tap toggles while in
        // selection mode, and otherwise opens the preview.
        if (isLongPressed) {
            selectionMode = true
            binding.addImage.visibility = View.GONE
            binding.toolbarOthers.toolbarTitleText.visibility = View.GONE
            binding.toolbarOthers.doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_de_select_all, null
                )
            )
            binding.glBottom.visibility = View.VISIBLE
            // A long press on an item that is already selected deselects it, which can end
            // selection mode at once if it was the only selected item.
            toggleSelection(position)
        } else if (selectionMode) {
            toggleSelection(position)
        } else {
            // The preview screen reads the paths from this shared list, with the tapped index
            // passed as "pos".
            AdManager.lstPreviewImages.clear()
            images.forEach { AdManager.lstPreviewImages.add(it.imagePath) }
            val previewIntent = Intent(this, PreviewImagesActivity::class.java)
            previewIntent.putExtra("pos", position)
            previewLauncher.launch(previewIntent)
        }
        // Redraws the tapped item for every branch.
        adapter.notifyItemChanged(position)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first leaves selection mode, then reorder mode, and only then closes the screen.
        if (selectionMode) {
            exitSelectionMode()
        } else if (reorderMode) {
            exitReorderMode()
        } else {
            super.onBackPressed()
        }
    }

    override val listener: ImageAnalyzer? get() {
        return this
    }

    override fun onComplete() {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            // The Done button's meaning depends on mode. In selection mode it selects all, or,
            // when everything is already selected, clears and exits. Outside both modes it enters
            // reorder mode, and in reorder mode it commits the new order.
            R.id.ivDone -> {
                if (selectionMode) {
                    if (isAllSelected()) {
                        selectAll(false)
                        exitSelectionMode()
                    } else {
                        selectAll(true)
                    }
                } else {
                    if (!reorderMode) {
                        binding.toolbarOthers.toolbarTitleText.text = getString(R.string.reorder)
                        binding.rvFolderImages.visibility = View.GONE
                        binding.addImage.visibility = View.GONE
                        enableReorderMode()
                    } else {
                        exitReorderMode()
                        // images is replaced before updateImagePaths, because that method reads
                        // the new order from images.
                        images.clear()
                        images.addAll(reorderedImages)
                        reorderedImages.clear()
                        updateImagePaths()
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            R.id.ivAddImage -> {
                val cameraIntent = Intent(this@DocumentImagesActivity, OpenCameraActivity::class.java)
                // Marks the camera launch as adding images; the cropped result returns to
                // handleCropResult.
                cameraIntent.putExtra(IntentKeys.addImageKey(), true)
                cameraLauncher.launch(cameraIntent)
                AdManager.selectedType = getString(R.string.document)
            }

            R.id.tvShare -> {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND_MULTIPLE
                    type = "image/*"
                }
                val uris = ArrayList<Uri>()
                for (model in images) {
                    if (model.isSelected) {
                        val uri = pathToUri(model.imagePath, this@DocumentImagesActivity)
                        // Paths that pathToUri cannot convert are left out of the share.
                        if (uri != null) {
                            uris.add(uri)
                        }
                    }
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                // Lets the receiving app read the shared URIs.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)))
            }

            R.id.tvPdf -> {
                // The PDF name is "Scan" followed by the current time in milliseconds.
                val name = "Scan" + System.currentTimeMillis()
                createPdf(name)
            }

            R.id.tvDelete -> {
                // Deletion runs only from the dialog's confirmation callback.
                showDeleteDialog { deleteSelectedImages(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before init, since every step of init uses it.
        binding = ActivityDocumentImagesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }
}
