/*
 * Shows a swipeable pager over the image paths in the shared list AdManager.lstPreviewImages, with
 * left and right arrows and an "n / total" counter kept in step with the selected page. onCreate
 * inflates the binding and calls init, which reads the start page, builds the pager and then
 * fetches the DAO. onResume starts OpenCV and reloads the adapter from the same shared list. From
 * a page the user can crop the image in place, open it in EditDocumentsActivity, or delete it from
 * disk, the database and the list. The adjusting flag records whether the crop panel is open, so
 * back closes the panel instead of finishing the activity.
 */
package com.evmerel.dococrscanner.activities

import app.adapter.ImageAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao
import app.binding.ActivityShowImageBinding
import app.binding.LayoutAdjustImageBinding
import app.listener.ImageAnalyzer
import java.io.File
import java.io.FileOutputStream
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.OpenCVLoader
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.showDeleteDialog

class PreviewImagesActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener {

    private lateinit var binding: ActivityShowImageBinding

    private lateinit var myDao: MyDao
    private lateinit var previewImageAdapter: ImageAdapter
    /**
     * Index of the page shown first, read from the "pos" extra; it is 0 when the extra is absent.
     */
    private var startPosition = 0
    /**
     * True while a crop panel is inflated in llAdjustLayout; onBackPressed reads it to decide
     * between closing the panel and finishing.
     */
    private var adjusting = false

    private fun init() {
        AdsUtils.loadBanner(this, binding.adsBlock.adContainer)
        setUpToolbar()
        setClickListeners()

        // Must be read before setUpViewPager, which uses it for the arrows, the counter and the
        // initial page.
        startPosition = intent.getIntExtra("pos", 0)

        setUpViewPager()

        // The !! throws if getInstance returns null; myDao is used only by the delete handler.
        myDao = AppDatabase.getInstance(this)?.myDao()!!
    }

    /**
     * Passed to initAsync, and also called directly with 0 from onResume when the static load
     * succeeds.
     */
    private val openCvLoaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                // Status 0 means the library is loaded; any other status uses the default handling
                0 -> {}
                else -> super.onManagerConnected(status)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // initDebug tries to load the bundled library; if that fails, initAsync requests version
        // "4.6.0" and reports through the callback, otherwise the callback is told 0 at once.
        if (!OpenCVLoader.initDebug()) OpenCVLoader.initAsync(
            "4.6.0",
            this,
            openCvLoaderCallback
        ) else openCvLoaderCallback.onManagerConnected(0)

        // Runs on every resume, so changes made to the shared list while this activity was paused
        // reach the adapter.
        previewImageAdapter.setImages(AdManager.lstPreviewImages)
    }

    /**
     * Returns false both when the file is missing and when delete fails; the delete handler only
     * removes the database row and list entry on true.
     */
    private fun deleteImageFile(imagePath: String): Boolean {
        val file = File(imagePath)
        if (file.exists()) {
            return file.delete()
        } else return false
    }

    /**
     * Each call inflates a fresh crop panel into llAdjustLayout, showing the image decoded from
     * the path with an empty array of starting corner points.
     */
    private fun showAdjustLayout(imagePath: String) {
        adjusting = true
        binding.llAdjustLayout.visibility = View.VISIBLE
        val adjustBinding: LayoutAdjustImageBinding =
            LayoutAdjustImageBinding.inflate(layoutInflater, binding.llAdjustLayout, false)
        binding.llAdjustLayout.addView(adjustBinding.root)

        val bitmap = BitmapFactory.decodeFile(imagePath)
        adjustBinding.cropImageView.setImageToCrop(bitmap, emptyArray<Point>())

        adjustBinding.tvCrop.setOnClickListener {
            val croppedImage: Bitmap = adjustBinding.cropImageView.getCroppedBitmap()
            // The cropped bitmap overwrites the original file as JPEG at quality 100, so the same
            // path now holds the cropped image.
            val outputStream = FileOutputStream(File(imagePath))
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()

            // Only the current page is rebound, so the pager redraws it from the rewritten file.
            previewImageAdapter.notifyItemChanged(binding.viewpager.currentItem)

            binding.llAdjustLayout.removeView(adjustBinding.root)

            // Reset after the panel is removed so that back finishes the activity again.
            adjusting = false
        }

        // Cancel drops the panel without writing anything to the file.
        adjustBinding.tvCancel.setOnClickListener {
            adjusting = false
            binding.llAdjustLayout.removeView(adjustBinding.root)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShowImageBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        init()
    }

    private fun setClickListeners() {
        binding.ivLeftIndicator.setOnClickListener(this)
        binding.ivRightIndicator.setOnClickListener(this)
        binding.adjustText.setOnClickListener(this)
        binding.editText.setOnClickListener(this)
        binding.deleteText.setOnClickListener(this)
        binding.othersBar.backImage.setOnClickListener(this)
    }

    /**
     * Arrow visibility is set only when there are two or more images. For example, with 5 images
     * and startPosition 4, the size - 1 branch shows the left arrow, hides the right one, and the
     * counter reads "5 / 5".
     */
    private fun setUpViewPager() {
        val size = AdManager.lstPreviewImages.size
        if (size > 1) {
            when (startPosition) {
                0 -> {
                    binding.ivLeftIndicator.visibility = View.GONE
                    binding.ivRightIndicator.visibility = View.VISIBLE
                }
                AdManager.lstPreviewImages.size - 1 -> {
                    binding.ivLeftIndicator.visibility = View.VISIBLE
                    binding.ivRightIndicator.visibility = View.GONE
                }
                else -> {
                    binding.ivLeftIndicator.visibility = View.VISIBLE
                    binding.ivRightIndicator.visibility = View.VISIBLE
                }

            }
        }
        binding.countText.text = "${startPosition + 1} / ${AdManager.lstPreviewImages.size}"

        previewImageAdapter = ImageAdapter(AdManager.lstPreviewImages, this)

        binding.viewpager.adapter = previewImageAdapter

        binding.viewpager.setCurrentItem(startPosition)

        // Recomputes the counter and arrows on every page selection, including the changes made by
        // the arrow buttons in onClick.
        binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.countText.text = "${position + 1} / ${AdManager.lstPreviewImages.size}"
                if (AdManager.lstPreviewImages.size > 1) {
                    when (position) {
                        0 -> {
                            binding.ivLeftIndicator.visibility = View.GONE
                            binding.ivRightIndicator.visibility = View.VISIBLE
                        }
                        AdManager.lstPreviewImages.size - 1 -> {
                            binding.ivLeftIndicator.visibility = View.VISIBLE
                            binding.ivRightIndicator.visibility = View.GONE
                        }
                        else -> {
                            binding.ivLeftIndicator.visibility = View.VISIBLE
                            binding.ivRightIndicator.visibility = View.VISIBLE
                        }

                    }
                }
            }
        })
    }

    private fun setUpToolbar() {
        binding.othersBar.doneImage.visibility = View.GONE
        binding.othersBar.toolbarTitleText.text = ""
    }

    /**
     * While cropping, back clears every view in the panel container. Otherwise it returns
     * RESULT_OK with an empty Intent.
     */
    override fun onBackPressed() {
        if (adjusting) {
            adjusting = false
            binding.llAdjustLayout.removeAllViews()
        } else {
            val data = Intent()
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Completion of the ImageAnalyzer callback does nothing here.
     */
    override fun onComplete() {}

    /**
     * Overrides required by BaseActivity: no menu resource id, and this activity supplies itself
     * as the ImageAnalyzer listener.
     */
    override val menuResId: Int? get() {
        return null
    }

    override val listener: ImageAnalyzer get() {
        return this
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivLeftIndicator -> {
                // Bounds guards keep currentItem within 0 and size - 1.
                if (binding.viewpager.currentItem > 0) {
                    binding.viewpager.currentItem--
                }
            }
            R.id.ivRightIndicator -> {
                if (binding.viewpager.currentItem < AdManager.lstPreviewImages.size - 1) {
                    binding.viewpager.currentItem++
                }
            }
            R.id.tvAdjust -> {
                val pos = binding.viewpager.currentItem
                showAdjustLayout(AdManager.lstPreviewImages[pos])
            }
            R.id.tvEdit -> {
                val editIntent = Intent(this, EditDocumentsActivity::class.java)
                editIntent.putExtra(IntentKeys.imagePathKey(), AdManager.lstPreviewImages[binding.viewpager.currentItem])
                startActivity(editIntent)
            }
            R.id.tvDelete -> {
                // The position is captured before the dialog opens, so the confirmed delete acts
                // on the page that was shown when Delete was tapped.
                val pos = binding.viewpager.currentItem
                showDeleteDialog {
                    // The database row and the list entry are removed only when the file itself
                    // was deleted.
                    if (deleteImageFile(AdManager.lstPreviewImages[pos])) {
                        myDao.deleteImage(AdManager.lstPreviewImages[pos])
                        AdManager.lstPreviewImages.removeAt(pos)
                        previewImageAdapter.setImages(AdManager.lstPreviewImages)
                        // The counter and arrows are recomputed from the list's new size. For
                        // example, deleting one of 3 images leaves a total of 2, and with only one
                        // image left the else branch hides both arrows.
                        binding.countText.text =
                            "${binding.viewpager.currentItem + 1} / ${AdManager.lstPreviewImages.size}"
                        if (AdManager.lstPreviewImages.size > 1) {
                            when (binding.viewpager.currentItem) {
                                0 -> {
                                    binding.ivLeftIndicator.visibility = View.GONE
                                    binding.ivRightIndicator.visibility = View.VISIBLE
                                }
                                AdManager.lstPreviewImages.size - 1 -> {
                                    binding.ivLeftIndicator.visibility = View.VISIBLE
                                    binding.ivRightIndicator.visibility = View.GONE
                                }
                                else -> {
                                    binding.ivLeftIndicator.visibility = View.VISIBLE
                                    binding.ivRightIndicator.visibility = View.VISIBLE
                                }

                            }
                        } else {
                            binding.ivLeftIndicator.visibility = View.GONE
                            binding.ivRightIndicator.visibility = View.GONE
                        }

                        // Deleting the last image leaves the screen through onBackPressed.
                        if (AdManager.lstPreviewImages.isEmpty()) {
                            onBackPressed()
                        }
                    }
                }
            }
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }
}
