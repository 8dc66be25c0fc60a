/*
 * Edits one scanned page image whose file path arrives in the launching intent. The file is
 * decoded into editBitmap, and each tool swaps in a new bitmap and redraws it through showBitmap:
 * a filter choice, a 90-degree turn, a markup result from MarkUpAndSignActivity, or a signature
 * flattened from the sticker view. The bottom container binding.layout is shared, so each tool
 * clears it and inflates its own options view there; the filter panel opens first by default. Done
 * first closes the filter panel and on a later press writes editBitmap back to the same path as
 * JPEG and leaves. Back presses are intercepted to cancel a signature placement or to offer save
 * or discard.
 */
package com.evmerel.dococrscanner.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.FilterAdapter
import app.adapter.SignAdapter
import base.BaseActivity
import app.binding.ActivityEditDocumentsBinding
import app.binding.LayoutFilterImageBinding
import app.binding.LayoutSignBinding
import app.dialog.AdsUtils
import app.dialog.saveBitmapToCache
import app.dialog.IntentKeys.bitmapKey
import app.dialog.IntentKeys.imagePathKey
import app.dialog.IntentKeys.signFolder
import app.dialog.IntentKeys.signPathKey
import app.dialog.IntentKeys.typeKey
import app.dialog.showDeleteDialog
import app.dialog.showDiscardChangesDialog
import app.listener.ImageAnalyzer
import app.listener.ItemClickListener
import app.listener.SignClickListener
import app.sticker.BitmapSticker
import app.sticker.StickerIcon
import app.sticker.StickerOperationListener
import com.evmerel.dococrscanner.utils.rotateBitmap
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.stickerview.StickerView
import org.opencv.android.BaseLoaderCallback
import java.io.File
import java.io.FileOutputStream
import androidx.core.content.res.ResourcesCompat
import org.opencv.android.OpenCVLoader


/**
 * The activity is its own click listener for the toolbar and tool buttons, and its listener
 * property hands BaseActivity this same instance as the ImageAnalyzer.
 */
class EditDocumentsActivity : BaseActivity(), ImageAnalyzer,
    View.OnClickListener {

    /**
     * This is true from setUpFilters until the next Done press, and it decides whether Done only
     * closes the panel or saves the page.
     */
    private var filterPanelOpen = false
    private lateinit var binding:ActivityEditDocumentsBinding
    /**
     * This is set only just before a save from Done, so the following onBackPressed call goes
     * straight to the default handling instead of showing the discard dialog.
     */
    private var fromBackPress = false
    /**
     * This is the current page. It must be assigned in init before any click or launcher callback
     * reads it, because reading a lateinit property unset throws.
     */
    private lateinit var editBitmap: Bitmap

    /**
     * Result launchers are created as property initializers because AndroidX requires registration
     * before the activity starts. The returned extra is a file path, not a bitmap, and the decoded
     * file replaces editBitmap.
     */
    private val markUpLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The BaseActivity flag is reset for every result code, before the code is checked.
        BaseActivity.setLaunchedForResult(false)
        if (it.resultCode == RESULT_OK) {
            val resultData = it.data
            val bitmapPath = resultData?.getStringExtra(bitmapKey())
            val bitmap: Bitmap = BitmapFactory.decodeFile(bitmapPath)
            editBitmap = bitmap
            // Set on the bitmap decoded from the returned file before it is displayed.
            editBitmap.isPremultiplied = true
            showBitmap(editBitmap)
        }
    }
    private lateinit var signAdapter: SignAdapter
    /**
     * This list holds the signature file paths shown by SignAdapter. It is rebuilt from signFolder
     * each time the sign panel opens and changed in place afterwards.
     */
    private var signPaths = ArrayList<String>()
    /**
     * This is true while a signature sticker sits on the page awaiting save or delete.
     * onBackPressed uses it to remove the sticker instead of leaving.
     */
    private var inPlacement = false
    /**
     * This file is both read at start and overwritten on save.
     */
    private var imagePath = ""
    /**
     * A newly drawn signature is appended, so it appears at the end of the list.
     */
    private val addSignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        BaseActivity.setLaunchedForResult(false)
        if (it.resultCode == RESULT_OK) {
            val resultData = it.data
            val obtainedPath = resultData?.getStringExtra(signPathKey())
            signPaths.add(obtainedPath.toString())
            signAdapter.notifyDataSetChanged()
        }
    }

    /**
     * No menu resource id is supplied to BaseActivity.
     */
    override val menuResId: Int? get() {
        return null
    }

    /**
     * The Mark up, OCR and Rotate branches all clear the sticker view and show Done. Any signature
     * still being placed is dropped without being drawn into editBitmap.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llMarkUp -> {
                binding.toolbarOthers.doneImage.visibility = View.VISIBLE
                binding.stickerView.removeAllStickers()
                highlightButton(binding.ivMarkUp, binding.tvMarkUp)
                val intent = Intent(this, MarkUpAndSignActivity::class.java)
                // The page goes to the other screen as a cache file path. The type extra picks
                // markup mode in the same activity that the sign panel opens with R.string.sign.
                intent.putExtra(bitmapKey(), saveBitmapToCache(editBitmap))
                intent.putExtra(typeKey(), getString(R.string.mark_up))
                markUpLauncher.launch(intent)
                // The bottom panel is cleared because markup is done in another screen and its
                // result comes back through markUpLauncher.
                binding.layout.removeAllViews()
                binding.layout.visibility = View.INVISIBLE
            }

            // Done stays hidden while the sign panel is shown. The sticker save icon makes it
            // visible again.
            R.id.llSign -> {
                highlightButton(binding.ivSign, binding.tvSign)
                binding.toolbarOthers.doneImage.visibility = View.GONE
                binding.layout.visibility = View.VISIBLE
                binding.layout.removeAllViews()
                setUpSignOptions()
            }

            R.id.llOcrText -> {
                binding.toolbarOthers.doneImage.visibility = View.VISIBLE
                binding.stickerView.removeAllStickers()
                highlightButton(binding.ivOcrText, binding.tvOcrText)
                val intent = Intent(this, OcrTextActivity::class.java)
                intent.putExtra(bitmapKey(), saveBitmapToCache(editBitmap))
                // OCR runs with a plain startActivity, so nothing returns to this screen and
                // editBitmap stays the same. The bottom panel is also left as it was.
                startActivity(intent)
            }

            R.id.llRotate -> {
                binding.toolbarOthers.doneImage.visibility = View.VISIBLE
                binding.stickerView.removeAllStickers()
                highlightButton(binding.ivRotate, binding.tvRotate)
                binding.layout.removeAllViews()
                binding.layout.visibility = View.INVISIBLE
                // Every press adds another 90 degrees to the page. If the rotated bitmap swaps
                // width and height, for example 800x1200 becoming 1200x800, showBitmap resets the
                // sticker view ratio from 1:1.5 to 1.5:1.
                editBitmap = editBitmap.rotateBitmap(90f)
                showBitmap(editBitmap)
            }

            R.id.ivDone -> {
                // The first Done press only closes the filter panel (filterPanelOpen is set in
                // setUpFilters); a later press saves and leaves.
                if (filterPanelOpen) {
                    // The grid hidden by showFilters comes back once the filter panel closes.
                    binding.grid.visibility = View.VISIBLE
                    binding.layout.removeAllViews()
                    binding.layout.visibility = View.INVISIBLE
                    // The icon changes from ic_next_edit, set in setUpToolbar, to ic_done, because
                    // the next press will save.
                    binding.toolbarOthers.doneImage.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_done,
                            null
                        )
                    )
                    filterPanelOpen = false
                } else {
                    // This must be set before onBackPressed below, or that call would open the
                    // discard dialog instead of finishing.
                    fromBackPress = true
                    val outputStream =
                        FileOutputStream(File(imagePath))
                    // The page is written as JPEG at quality 100 over the file it was loaded from.
                    // Any transparency in editBitmap is not kept in JPEG.
                    editBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    onBackPressed()
                }
            }

            R.id.ivBack -> onBackPressed()
        }
    }

    /**
     * This runs on every onResume. If initDebug cannot load the library, loading is handed to
     * initAsync with the callback below.
     */
    private fun initOpenCV() {
        // Initialize OpenCV
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(
                "4.6.0",
                this,
                openCvLoaderCallback
            )
        } else {
            // Calling the callback directly with 0 does nothing, because the override passes only
            // non-zero statuses to the base class.
            openCvLoaderCallback.onManagerConnected(0)
        }
    }

    /**
     * This property is initialized when the activity is constructed, so it already exists by the
     * time onResume calls initOpenCV.
     */
    private val openCvLoaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            // Only non-zero statuses are passed on to the default handling
            if (status != 0) {
                super.onManagerConnected(status)
            }
        }
    }

    override val listener: ImageAnalyzer get() {
        return this
    }

    /**
     * The ImageAnalyzer completion callback takes no action here.
     */
    override fun onComplete() {
    }

    /**
     * Every view registered here goes through onClick, which tells them apart by id. The sign
     * panel's own views get separate listeners in setUpSignOptions.
     */
    private fun setClickListeners() {
        binding.toolbarOthers.doneImage.setOnClickListener(this)
        binding.llMarkUp.setOnClickListener(this)
        binding.llSign.setOnClickListener(this)
        binding.llOcrText.setOnClickListener(this)
        binding.llRotate.setOnClickListener(this)
        binding.toolbarOthers.backImage.setOnClickListener(this)
    }

    /**
     * The order matters here. binding must already be inflated, imagePath must be read before
     * decoding, and editBitmap must be set before showFilters, because setUpFilters hands it to
     * FilterAdapter.
     */
    private fun init() {
        AdsUtils.loadBanner(this, binding.rlAds.adContainer)
        setUpToolbar()

        imagePath = intent.getStringExtra(imagePathKey()).toString()
        editBitmap = BitmapFactory.decodeFile(imagePath)
        showBitmap(editBitmap)

        setClickListeners()
        showFilters()
    }

    /**
     * This runs once from init, so the screen opens with the filter panel showing and the grid
     * hidden.
     */
    private fun showFilters() {
        //Show filter options by default
        binding.grid.visibility = View.GONE
        binding.stickerView.removeAllStickers()
        binding.layout.visibility = View.VISIBLE
        binding.layout.removeAllViews()
        setUpFilters()
    }

    /**
     * Only the sticker view's dimension ratio changes. The other constraints in clEditImage are
     * cloned and applied back unchanged, so the sticker view takes the page's shape.
     */
    private fun setStickerViewRatio(ratio: String) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.clEditImage)
        constraintSet.setDimensionRatio(binding.stickerView.id, ratio)
        constraintSet.applyTo(binding.clEditImage)
    }

    /**
     * The ratio is set first, then Glide loads the bitmap into ivEditImage. The Glide load may
     * finish after this method returns.
     */
    private fun showBitmap(imageBitmap: Bitmap) {
        setStickerViewRatio(getDimensionRatio(imageBitmap))

        Glide.with(this)
            .load(imageBitmap)
            .into(binding.ivEditImage)
    }

    /**
     * All four tool icons are reset to their _50 drawables and all four labels to white50. Then
     * the given label turns white and the matching icon switches to its full drawable. A view that
     * matches none of the four gets only the label colour.
     */
    private fun highlightButton(ivButton: AppCompatImageView, atvButton: AppCompatTextView) {
        binding.ivMarkUp.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_mark_up_50,
                null
            )
        )
        binding.ivOcrText.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_ocr_text_50,
                null
            )
        )
        binding.ivRotate.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_rotate_50,
                null
            )
        )
        binding.ivSign.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_sign_50,
                null
            )
        )

        binding.tvSign.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white50,
                null
            )
        )
        binding.tvMarkUp.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white50,
                null
            )
        )
        binding.tvOcrText.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white50,
                null
            )
        )
        binding.tvRotate.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white50,
                null
            )
        )

        atvButton.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white,
                null
            )
        )

        if (ivButton == binding.ivSign) {
            binding.ivSign.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_sign,
                    null
                )
            )
        } else if (ivButton == binding.ivMarkUp) {
            binding.ivMarkUp.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_mark_up,
                    null
                )
            )
        } else if (ivButton == binding.ivOcrText) {
            binding.ivOcrText.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_ocr_text,
                    null
                )
            )
        } else if (ivButton == binding.ivRotate) {
            binding.ivRotate.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_rotate,
                    null
                )
            )
        }
    }

    /**
     * Done starts with the ic_next_edit icon, which fits the filter panel being open at start. Any
     * compound drawables on the title text are cleared.
     */
    private fun setUpToolbar() {
        val toolbar = binding.toolbarOthers
        toolbar.doneImage.visibility = View.VISIBLE
        toolbar.doneImage.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_next_edit,
                null
            )
        )
        toolbar.toolbarTitleLayout.visibility = View.VISIBLE
        toolbar.toolbarTitleText.visibility = View.VISIBLE
        toolbar.toolbarTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        toolbar.toolbarTitleText.text = getString(R.string.edit)
    }

    /**
     * The binding is inflated and set as the content view before init, because init reads binding
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditDocumentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
    }

    override fun onResume() {
        super.onResume()
        initOpenCV()
    }

    /**
     * The longer side is put over the shorter one. For example, 1200x800 gives "1.5:1", 800x1200
     * gives "1:1.5", and a square falls into the else branch and gives "1:1.0".
     */
    private fun getDimensionRatio(bitmap: Bitmap): String {
        val width = bitmap.width
        val height = bitmap.height
        var dimensionRatio = ""
        if (width > height) {
            val newRatio = width / height.toDouble()
            dimensionRatio = "$newRatio:1"
        } else {
            val newRatio = height / width.toDouble()
            dimensionRatio = "1:$newRatio"
        }
        return dimensionRatio
    }

    /**
     * FilterAdapter gets the editBitmap reference current when the panel opens. A selection
     * replaces editBitmap, but the adapter keeps the reference it was given, and a null bitmap
     * from the adapter is ignored.
     */
    private fun setUpFilters() {
        filterPanelOpen = true

        val filterBinding = LayoutFilterImageBinding.inflate(layoutInflater, binding.layout,false)
        binding.layout.addView(filterBinding.root)
        val names = resources.getStringArray(R.array.filterNames)

        val itemClickListener = object : ItemClickListener {
            override fun onItemClick(pos: Int, bitmap: Bitmap?) {
                if (bitmap != null) {
                    editBitmap = bitmap
                    showBitmap(editBitmap)
                }
            }
        }
        val filterAdapter = FilterAdapter(names, this, editBitmap, itemClickListener)
        filterBinding.rvFilterOptions.adapter = filterAdapter
    }

    /**
     * The panel is inflated into binding.layout, and signPaths is refilled from signFolder. If
     * listFiles returns null, for example when the folder is missing, the list stays empty.
     * listFiles gives no guaranteed order.
     */
    private fun setUpSignOptions() {

        val layoutSignBinding = LayoutSignBinding.inflate(layoutInflater, binding.layout,false)
        binding.layout.addView(layoutSignBinding.root)

        signPaths.clear()
        val dir = File(signFolder())
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                signPaths.add(file.path)
            }
        }

        // The adapter shares signPaths, so later additions and deletions only need
        // notifyDataSetChanged.
        signAdapter = SignAdapter(signPaths, this, object : SignClickListener {
            // Only one signature is placed at a time, because other stickers are cleared first.
            // The grid is hidden until the placement is saved or deleted.
            override fun onSignSelected(pos: Int) {
                inPlacement = true
                binding.grid.visibility = View.INVISIBLE
                binding.stickerView.removeAllStickers()

                // Three icons are attached to the sticker: delete, zoom and save. Each acts only
                // in the touch phases it overrides.
                val delete = StickerIcon(
                    ContextCompat.getDrawable(
                        this@EditDocumentsActivity,
                        R.drawable.ic_sign_cancel
                    ), 0
                )
                delete.setOnIconClickListener(object :
                    StickerOperationListener {
                    override fun onActionMove(stickerView: StickerView, event: MotionEvent?) {
                    }

                    // Removing the sticker also ends placement and shows the grid again, while the
                    // sign panel stays open for another pick.
                    override fun onActionUp(stickerView: StickerView, event: MotionEvent?) {
                        stickerView.removeCurrentSticker()
                        binding.grid.visibility = View.VISIBLE
                        inPlacement = false
                    }

                    override fun onActionDown(stickerView: StickerView, event: MotionEvent?) {
                    }

                })

                val zoom = StickerIcon(
                    ContextCompat.getDrawable(
                        this@EditDocumentsActivity,
                        R.drawable.ic_sign_zoom
                    ), 3
                )
                zoom.setOnIconClickListener(object :
                    StickerOperationListener {
                    override fun onActionMove(stickerView: StickerView, event: MotionEvent?) {
                        // Dragging the zoom icon scales and rotates the current sticker with each
                        // move event. On release, a zoom-finished notice goes to the view's
                        // operation listener, if one is set.
                        stickerView.zoomAndRotateCurrentSticker(event)
                    }

                    override fun onActionUp(stickerView: StickerView, event: MotionEvent?) {
                        stickerView.onStickerOperationListener?.onStickerZoomFinished(stickerView.currentSticker)
                    }

                    override fun onActionDown(stickerView: StickerView, event: MotionEvent?) {
                    }

                })

                val save = StickerIcon(
                    ContextCompat.getDrawable(
                        this@EditDocumentsActivity,
                        R.drawable.ic_sign_save
                    ), 1
                )
                save.setOnIconClickListener(object :
                    StickerOperationListener {
                    override fun onActionMove(stickerView: StickerView, event: MotionEvent?) {
                    }

                    override fun onActionUp(stickerView: StickerView, event: MotionEvent?) {
                        // Saving replaces editBitmap with the sticker view's createBitmap result
                        // and redraws it. It then closes the panel, removes the sticker, shows
                        // Done again and ends placement.
                        binding.layout.visibility = View.INVISIBLE
                        binding.grid.visibility = View.VISIBLE
                        binding.layout.removeAllViews()
                        editBitmap = binding.stickerView.createBitmap()
                        showBitmap(editBitmap)
                        binding.stickerView.removeAllStickers()
                        binding.toolbarOthers.doneImage.visibility = View.VISIBLE
                        inPlacement = false
                    }

                    override fun onActionDown(stickerView: StickerView, event: MotionEvent?) {
                    }

                })

                binding.stickerView.setIcons(listOf(delete, zoom, save))
                binding.stickerView.setConstrained(true)
                // Decodes the file at the tapped position, so pos must index the same signPaths the
                // adapter shows.
                val bitmap = BitmapFactory.decodeFile(signPaths[pos])
                val drawable: Drawable = BitmapDrawable(resources, bitmap)


                binding.stickerView.addSticker(
                    BitmapSticker(
                        drawable
                    )
                )
            }

            // Nothing changes until the delete dialog is confirmed. Then the path leaves the
            // shared list, the adapter refreshes and the file is deleted from disk.
            override fun onSignRemoved(path: String, position: Int) {
                showDeleteDialog {
                    signPaths.remove(path)
                    signAdapter.notifyDataSetChanged()
                    val signFile = File(path)
                    signFile.delete()
                }
            }
        })
        layoutSignBinding.rvSign.adapter = signAdapter
        // The signatures are laid out as a horizontal row.
        layoutSignBinding.rvSign.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Adding a signature opens the markup screen in sign mode. The new file path comes back
        // through addSignLauncher.
        layoutSignBinding.ivAddSign.setOnClickListener {
            val intent = Intent(this, MarkUpAndSignActivity::class.java)
            intent.putExtra(typeKey(), getString(R.string.sign))
            addSignLauncher.launch(intent)
        }
    }

    /**
     * There are three cases. After a save from Done, the default handling runs. During a signature
     * placement, only the sticker is dropped. Otherwise the discard dialog is shown.
     */
    override fun onBackPressed() {
        if (fromBackPress) {
            super.onBackPressed()
        } else {
            if (inPlacement) {
                binding.grid.visibility = View.VISIBLE
                inPlacement = false
                binding.stickerView.removeAllStickers()
            } else {
                // Save writes the page the same way the Done branch does. Both buttons then call
                // super directly, so fromBackPress is not needed here.
                showDiscardChangesDialog(
                    saveClick = {
                        val file = File(imagePath)
                        val outputStream =
                            FileOutputStream(file)
                        editBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.flush()
                        outputStream.close()
                        super.onBackPressed()
                    },
                    discardClick = {
                        super.onBackPressed()
                    })
            }

        }
    }
}
