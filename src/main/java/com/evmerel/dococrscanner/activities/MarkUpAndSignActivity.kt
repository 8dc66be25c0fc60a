/*
 * Lets the user either draw a signature or mark up an image, then returns the result to the
 * caller. onCreate binds the layout and init sets up ads, toolbar, mode, palette, buttons and seek
 * bars. configureMode must run before the later steps, because it picks which DrawingView
 * currentDrawView points to, based on the type extra. onSizeChanged takes undo and redo counts and
 * tints those buttons to match. On done, sign mode writes a PNG into the sign folder and returns
 * its path, while mark-up mode returns the cache file produced by saveBitmapToCache.
 */
package com.evmerel.dococrscanner.activities

import app.adapter.ColorSelectAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.utils.views.DrawingView
import app.binding.ActivityMarkUpAndSignBinding
import drawing.ColorPickerDialog
import app.camera.view.SizeListener
import app.listener.ImageAnalyzer
import app.listener.ItemClickListener
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.saveBitmapToCache
import java.io.File
import java.io.FileOutputStream

class MarkUpAndSignActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener,
    SizeListener {

    private lateinit var binding: ActivityMarkUpAndSignBinding
    /**
     * Holds the last colour chosen in the picker dialog and seeds the dialog's starting colour. It
     * starts at 0, and taps on the palette do not change it.
     */
    private var paintColor: Int = 0

    private lateinit var currentDrawView: DrawingView
    /**
     * Toast text shown when Done is tapped with nothing drawn. configureMode sets it for each
     * mode.
     */
    private var emptyMessage = ""

    private fun init() {
        AdsUtils.loadAds(this)
        AdsUtils.loadBanner(this, binding.adLayout.adContainer)
        setUpToolbar()
        configureMode()
        setUpColorPalette()
        setUpButtons()
        setUpSeekBars()
        // Passes this activity to the chosen drawing view, so it depends on configureMode having
        // already set currentDrawView.
        currentDrawView.setOnUpdate(this)
    }

    /**
     * Creates the root, app and sign folders one level at a time with mkdir, which makes only a
     * single level, so each parent must exist before its child. The current time in milliseconds
     * goes into the file name to keep names distinct. The path is returned whether or not the
     * write succeeded, since the exception is only logged.
     */
    private fun saveSignBitmap(bitmap: Bitmap): String {
        val rootDir = File(IntentKeys.rootDirPath())
        if (!rootDir.exists())
            rootDir.mkdir()

        val subDir = File(IntentKeys.appFolder())
        if (!subDir.exists())
            subDir.mkdir()

        val signDir = File(IntentKeys.signFolder())
        if (!signDir.exists())
            signDir.mkdir()

        var fileOutputStream: FileOutputStream
        val imgFile = File(signDir, "tempSign${System.currentTimeMillis()}.png")
        try {
            fileOutputStream = FileOutputStream(imgFile)
            // PNG is lossless, so the quality value of 50 has no effect. use closes the stream
            // after compress returns.
            fileOutputStream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 50, it) }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return imgFile.path
    }

    /**
     * Rewrites the mark-up view's ratio constraint on a copy of the container's constraints, so
     * the canvas takes the loaded image's shape.
     */
    private fun applyAspectRatio(ratio: String?) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.markUpContainer)
        constraintSet.setDimensionRatio(binding.drawMarkUpView.id, ratio)
        constraintSet.applyTo(binding.markUpContainer)
    }

    override fun onComplete() {
    }

    /**
     * A count above zero tints the button white, and zero tints it gray. For example, undoSize 3
     * with redoSize 0 gives a white undo button and a gray redo button.
     */
    override fun onSizeChanged(undoSize: Int, redoSize: Int) {
        if (redoSize > 0) {
            binding.redoImage.setColorFilter(
                ContextCompat.getColor(
                    this@MarkUpAndSignActivity,
                    R.color.white
                )
            )
        } else {
            binding.redoImage.setColorFilter(
                ContextCompat.getColor(
                    this@MarkUpAndSignActivity,
                    R.color.gray
                )
            )
        }
        if (undoSize > 0) {
            binding.undoImage.setColorFilter(
                ContextCompat.getColor(
                    this@MarkUpAndSignActivity, R.color.white
                )
            )
        } else {
            binding.undoImage.setColorFilter(
                ContextCompat.getColor(
                    this@MarkUpAndSignActivity,
                    R.color.gray
                )
            )
        }
    }

    private fun setUpColorPalette() {
        binding.colorsRecyclerView.adapter = ColorSelectAdapter(
            IntentKeys.colors(), this@MarkUpAndSignActivity,
            object : ItemClickListener {
                override fun onItemClick(position: Int, item: Bitmap?) {
                    // The adapter position indexes the same colours() list, and the colour
                    // resource is resolved to a colour int before it is applied.
                    val color = ContextCompat.getColor(
                        applicationContext, IntentKeys.colors()[position]
                    )
                    currentDrawView.setPaintColor(color)
                }
            }
        )
    }

    private fun setUpButtons() {
        binding.redoImage.setOnClickListener(this)
        binding.undoImage.setOnClickListener(this)
        binding.colorPickerImage.setOnClickListener(this)
        binding.othersToolbar.doneImage.setOnClickListener(this)
        binding.othersToolbar.backImage.setOnClickListener(this)
    }

    /**
     * The ad is requested only after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AdsUtils.showAd(this)
    }

    private fun setUpSeekBars() {
        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 maps to a width of 1, so the stroke never reaches zero width.
                currentDrawView
                    .setPaintStrokeWidth(progress + 1)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.opacitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The seek bar's progress is passed to the drawing view unchanged.
                currentDrawView.setOpacity(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    // Picks the signature or the mark-up canvas depending on the requested mode
    private fun configureMode() {
        // Only these two type strings assign currentDrawView, so the extra must match one of them.
        val type = intent.getStringExtra(IntentKeys.typeKey())
        if (type == getString(R.string.sign)) {
            binding.opacityLayout.visibility = View.INVISIBLE
            binding.viewContainer.visibility = View.VISIBLE
            currentDrawView = binding.signDrawingView
            // The signature canvas starts without a background image.
            currentDrawView.setBackgroundBitmap(null)
            binding.othersToolbar.toolbarTitleText.text = getString(R.string.sign)
            emptyMessage = "Draw sign to save"
        } else if (type == getString(R.string.mark_up)) {
            binding.drawMarkUpView.visibility = View.VISIBLE
            currentDrawView = binding.drawMarkUpView
            currentDrawView.setPaintColor(getColor(R.color.orange))
            // Loading the background image also sets the canvas aspect ratio from that image's
            // size.
            currentDrawView.setBackgroundBitmap(loadBitmapFromIntent())
            binding.othersToolbar.toolbarTitleText.text = getString(R.string.mark_up)
            emptyMessage = "Do some work to save image"
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivDone -> {
                // Done will not finish the activity while the drawing view holds no paths.
                if (currentDrawView.paths.isEmpty()) {
                    showToast(emptyMessage, true)
                } else {
                    val resultIntent = Intent()
                    // Sign mode returns a saved file path, while mark-up mode returns the drawn
                    // bitmap's cache file.
                    if (intent.getStringExtra(IntentKeys.typeKey()) == getString(R.string.sign)) {
                        val signPath = saveSignBitmap(currentDrawView.getBitmap())
                        resultIntent.putExtra(IntentKeys.signPathKey(), signPath)
                    } else resultIntent.putExtra(IntentKeys.bitmapKey(), saveBitmapToCache(currentDrawView.getBitmap()))
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                    // The ad is shown after the result has been set and finish has been requested.
                    AdsUtils.showAd(this@MarkUpAndSignActivity)
                }
            }

            R.id.ivUndo -> currentDrawView.undo()
            R.id.ivRedo -> currentDrawView.redo()
            R.id.ivColorpicker -> {
                // The dialog opens at paintColor, and its callback stores the picked colour so the
                // next opening starts from it.
                ColorPickerDialog(this, paintColor) { color: Int ->
                    paintColor = color
                    currentDrawView.setPaintColor(paintColor)
                }.show()
            }

            R.id.ivBack -> onBackPressed()
        }
    }

    /**
     * The long side is divided by the short side and set against 1. A 400x200 bitmap gives
     * "2.0:1", a 200x400 one gives "1:2.0", and a square takes the else branch, giving "1:1.0".
     */
    private fun getAspectRatio(bitmap: Bitmap): String {
        val w = bitmap.width
        val h = bitmap.height
        return if (w > h) "${w.toDouble() / h}:1" else "1:${h.toDouble() / w}"
    }

    // The bitmap to mark up is passed in the intent as the path of its cache file
    private fun loadBitmapFromIntent(): Bitmap {
        val bitmapPath = intent.getStringExtra(IntentKeys.bitmapKey())
        val bitmap: Bitmap = BitmapFactory.decodeFile(bitmapPath)
        applyAspectRatio(getAspectRatio(bitmap))
        return bitmap
    }

    private fun setUpToolbar() {
        binding.othersToolbar.apply {
            doneImage.visibility = View.VISIBLE
            toolbarTitleLayout.visibility = View.VISIBLE
            toolbarTitleText.visibility = View.VISIBLE
            // Removes any compound drawables from the title text.
            toolbarTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMarkUpAndSignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    /**
     * The activity acts as its own ImageAnalyzer, and its onComplete does nothing.
     */
    override val listener: ImageAnalyzer get() {
        return this
    }

    override val menuResId: Int? get() {
        return null
    }

}
