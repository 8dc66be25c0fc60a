/*
 * Shows a document image and the text ML Kit finds in it. An image tab and an editable text tab
 * show the results, and the user can rotate and re-scan the image, share the image or text, copy
 * the text, send it to a translation app, or lay it out into a PDF with PdfBox. onCreate inflates
 * the binding and calls init, which creates the Job before loadBitmap first touches the lazy IO
 * scope. loadBitmap gets the bitmap and starts recognition in the background, then builds the tabs
 * on the main thread. recognizedText, bitmap, selectedTab and isLoading are shared by all these
 * paths, and clicks are ignored while isLoading is true.
 */
package com.evmerel.dococrscanner.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.evmerel.dococrscanner.R
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import app.binding.ActivityOcrTextBinding
import com.evmerel.dococrscanner.utils.rotateBitmap
import app.callback.FileNameCallback
import app.listener.ImageAnalyzer
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.copyToClipboard
import app.dialog.getCacheFilePath
import app.dialog.getPlayStoreUrl
import app.dialog.openOrSharePdf
import app.dialog.pathToUri
import app.dialog.showSaveFileDialog

class OcrTextActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener {

    /**
     * Filled by setRecognizedText and overwritten by edits in the text tab. Every text action
     * first checks its trimmed form for emptiness.
     */
    private var recognizedText = ""
    /**
     * Index of the current tab: 0 is the image tab and 1 the text tab. onClick uses it to choose
     * between sharing the image and sharing the text.
     */
    private var selectedTab = 0
    /**
     * Assigned by loadBitmap on the IO scope, and replaced by a rotated copy on each rotate click.
     */
    private lateinit var bitmap: Bitmap

    /**
     * True from the start of loadBitmap until the tabs are built. onClick returns early for every
     * view while it is set.
     */
    private var isLoading = false
    /**
     * Parent of scope. It must be assigned before scope is first read, because the lazy
     * initializer reads this lateinit field. onBackPressed cancels it.
     */
    private lateinit var job: Job
    private lateinit var binding: ActivityOcrTextBinding
    /**
     * Built on first use from job plus the IO dispatcher. init assigns job just before loadBitmap
     * makes that first use.
     */
    private val scope by lazy { CoroutineScope(job + Dispatchers.IO) }
    /**
     * Registered when the activity is constructed, because registerForActivityResult must be
     * called before the activity starts. It launches the translation app and the PDF viewer, and
     * its callback ignores the result.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { clearFlagOnResult(it) }


    /**
     * getLaunchIntentForPackage returns null when the translation app has no launcher entry. The
     * elvis branch then opens that app's store page instead of sending the text.
     */
    private fun openTranslate() {
        val translateIntent: Intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.translate")
            ?.apply {
                action = Intent.ACTION_SEND
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra(Intent.EXTRA_TEXT, recognizedText)
                type = "text/plain"
            }
            ?: Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate"),
            )

        // Launched through resultLauncher so that returning from either target runs
        // clearFlagOnResult.
        resultLauncher.launch(translateIntent)
    }

    /**
     * Each registered view routes to onClick, which dispatches on the view id.
     */
    private fun setClickListeners() {
        binding.othersToolbar.backImage.setOnClickListener(this)
        binding.shareText.setOnClickListener(this)
        binding.pdfText.setOnClickListener(this)
        binding.copyText.setOnClickListener(this)
        binding.translateText.setOnClickListener(this)
        binding.ocrImageRotate.setOnClickListener(this)
    }

    /**
     * Position 0 shows the image layout and hides the editor, and any other position does the
     * reverse. The image is reloaded into the ImageView on every call.
     */
    private fun updateTabContent(position: Int) {
        Glide.with(this).load(bitmap).into(binding.ocrImage)
        if (position == 0) {
            binding.ocrImageLayout.visibility = View.VISIBLE
            binding.ocrTextEdit.visibility = View.GONE
        } else {
            binding.ocrImageLayout.visibility = View.GONE
            binding.ocrTextEdit.visibility = View.VISIBLE
            // Blank text leaves the editor empty and shows a gray no-text hint instead.
            if (recognizedText.trim().isNotEmpty()) {
                binding.ocrTextEdit.setText(recognizedText)
            } else {
                binding.ocrTextEdit.setHintTextColor(ContextCompat.getColor(this, R.color.gray))
                binding.ocrTextEdit.setHint(R.string.no_text_found)
            }
            // Keeps recognizedText in sync with the editor, so share, copy, translate and PDF act
            // on the user's edits.
            binding.ocrTextEdit.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        recognizedText = s?.trim().toString()
                    }

                    override fun afterTextChanged(s: Editable?) {}
                },
            )
        }
    }

    /**
     * Lays recognizedText out on default PdfBox pages (US Letter, 612 x 792 points) with 72-point
     * margins on each side. It then saves the document to a cache file named from name and opens
     * or shares it. The use block closes the document even if writing or saving throws.
     */
    private fun savePdf(name: String) {
        PDDocument().use { document ->
            var page = PDPage()
            document.addPage(page)
            var contentStream = PDPageContentStream(document, page)
            // A standard Type 1 font; characters its encoding cannot represent would make
            // getStringWidth or showText throw, so they are written as '?'.
            val font: PDFont = PDType1Font.HELVETICA
            // Together with the fixed 30-point line step, this sets how many lines fit on one
            // page.
            val fontSize = 20f
            contentStream.beginText()
            contentStream.setFont(font, fontSize)
            val startX = page.mediaBox.lowerLeftX + 72f
            // Text starts one inch below the top edge: 792 - 72 = 720 on a default page.
            val startY = page.mediaBox.upperRightY - 72f
            contentStream.newLineAtOffset(startX, startY)
            val lines = mutableListOf<String>()
            // Usable line width: 612 - 144 = 468 points on a default page.
            val allowedWidth = page.mediaBox.width - 2 * 72f
            // Newlines are kept unchanged so the wrapping loop below can treat them as forced line
            // breaks.
            var text = recognizedText.map { if (it == '\n' || runCatching { font.encode(it.toString()) }.isSuccess) it else '?' }.joinToString("")
            // Wrap the text into lines that fit the page width, breaking at spaces and line breaks
            var lastFitSpaceIndex = -1
            while (text.isNotEmpty()) {
                var spaceIndex = text.indexOf(' ', lastFitSpaceIndex + 1)
                if (spaceIndex < 0) spaceIndex = text.length
                var word: String = text.substring(0, spaceIndex)
                // A line break inside the candidate wins over space wrapping. The text up to the
                // newline is emitted if it fits; otherwise it breaks at the last fitting space.
                // Example: "A \nB \n\n" becomes the lines "A " and "B".
                if (word.contains("\n")) {
                    var nextLineIndex = word.indexOf("\n")
                    if (nextLineIndex < 0) nextLineIndex = text.length
                    word = text.substring(0, nextLineIndex)
                    // Font widths are in thousandths of the font size, so the width in points is
                    // fontSize * width / 1000.
                    val lineWidth = fontSize * font.getStringWidth(word) / 1000
                    if (lineWidth > allowedWidth) {
                        val safeSpaceIndex = if (lastFitSpaceIndex < 0) nextLineIndex else lastFitSpaceIndex
                        word = text.substring(0, safeSpaceIndex)
                        val nextLine = text.substring(safeSpaceIndex)
                        lines.add(word)
                        // The trim removes every character at or below a space from both ends of
                        // the rest. So the empty lines between recognized blocks are dropped, not
                        // kept in the PDF.
                        text = nextLine.trim { it <= ' ' }
                        lastFitSpaceIndex = -1
                    } else if (nextLineIndex == text.length) {
                        lines.add(text)
                        text = ""
                    } else {
                        lines.add(word)
                        text = text.substring(nextLineIndex).trim { it <= ' ' }
                        lastFitSpaceIndex = -1
                    }
                } else {
                    val lineWidth = fontSize * font.getStringWidth(word) / 1000
                    if (lineWidth > allowedWidth) {
                        // If even the first word is too wide, there is no earlier space to fall
                        // back to. The whole word is then emitted as one line, wider than the
                        // margin.
                        val safeSpaceIndex = if (lastFitSpaceIndex < 0) word.length else lastFitSpaceIndex
                        word = text.substring(0, safeSpaceIndex)
                        val nextLine = text.substring(safeSpaceIndex)
                        lines.add(word)
                        text = nextLine.trim { it <= ' ' }
                        lastFitSpaceIndex = -1
                    } else if (spaceIndex == text.length) {
                        lines.add(text)
                        text = ""
                    } else {
                        // The prefix fits, so the next pass tries to extend it to the following
                        // space.
                        lastFitSpaceIndex = spaceIndex
                    }
                }
            }
            // Counts down 30 points per line. Once it reaches 72 or below, a new page begins with
            // its own content stream at the same start position.
            var yPosition = startY
            for (wrappedLine in lines) {
                yPosition -= 30f
                if (yPosition <= 72f) {
                    // The current text object and content stream must be ended and closed before a
                    // new page's stream is opened.
                    contentStream.endText()
                    contentStream.close()
                    page = PDPage()
                    document.addPage(page)
                    contentStream = PDPageContentStream(document, page)
                    contentStream.beginText()
                    contentStream.setFont(font, fontSize)
                    contentStream.newLineAtOffset(startX, startY)
                    yPosition = startY
                }
                contentStream.showText(wrappedLine)
                contentStream.newLineAtOffset(0f, -30f)
            }
            contentStream.endText()
            contentStream.close()
            // The false flag is passed here, while the image share passes true for its JPEG file.
            val pdfPath = getCacheFilePath(name, false)
            document.save(pdfPath)
            openOrSharePdf(pdfPath, resultLauncher, true)
        }
    }

    /**
     * The order matters: job must be created before loadBitmap reads the lazy scope. PdfBox's
     * resource loader must be set up before savePdf uses fonts, and clicks cannot reach savePdf
     * while loading.
     */
    private fun init() {
        AdsUtils.loadAds(this)
        AdsUtils.loadBanner(this, binding.adLayout.adContainer)
        job = Job()
        loadBitmap()
        setUpToolbar()
        setClickListeners()
        PDFBoxResourceLoader.init(this)
    }

    private fun setUpToolbar() {
        binding.othersToolbar.apply {
            toolbarTitleLayout.visibility = View.VISIBLE
            toolbarTitleText.visibility = View.VISIBLE
            toolbarTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            toolbarTitleText.setText(getString(R.string.edit))
        }
    }

    /**
     * The bitmap comes either from AdManager.capturedBitmap (the !! throws if it is null) or is
     * decoded from the file path in the intent. Recognition is started off the main thread, and
     * views are touched only inside withContext(Dispatchers.Main).
     */
    private fun loadBitmap() {
        isLoading = true
        binding.captureProgressBar.visibility = View.VISIBLE
        scope.launch {
            val isCameFromCamera = intent.getBooleanExtra("isCameFromCamera", false)
            bitmap = if (isCameFromCamera) AdManager.capturedBitmap!!
            else {
                BitmapFactory.decodeFile(intent.getStringExtra(IntentKeys.bitmapKey()))
            }
            recognizeText()
            // onBackPressed shows an ad only when currentAction differs from the OCR action
            // string, so clearing it here affects back presses after loading.
            AdManager.currentAction = null
            withContext(Dispatchers.Main) {
                binding.captureProgressBar.visibility = View.GONE
                setUpTabs()
                updateTabContent(0)
                isLoading = false
            }
        }
    }

    /**
     * Called once, after loading. The tabs are added in order, so position 0 is the image and 1 is
     * the text, matching updateTabContent.
     */
    private fun setUpTabs() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.image)))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(getString(R.string.text)))
        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabContent(tab.position)
                    selectedTab = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            },
        )
    }

    /**
     * The activity result itself is not used. This only resets isHomeClick, as onResume also does.
     */
    private fun clearFlagOnResult(result: ActivityResult) {
        isHomeClick = false
    }

    /**
     * The bitmap is passed with rotation 0 because the rotate button turns its pixels directly.
     * The complete listener closes the recognizer after both success and failure.
     */
    private fun recognizeText() {
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val image = InputImage.fromBitmap(bitmap, 0)
        // process() only starts recognition and returns at once; setRecognizedText runs later when
        // the task succeeds.
        recognizer.process(image)
            .addOnSuccessListener { text: Text -> setRecognizedText(text) }
            .addOnFailureListener { e: Exception -> logException(e); showToast(getString(R.string.text_recognition_failed), true) }
            .addOnCompleteListener { recognizer.close() }
    }

    /**
     * Replaces recognizedText rather than appending to it. Each line ends with " \n" and each block
     * with an extra "\n"; e.g. lines "A","B" give "A \nB \n\n".
     */
    private fun setRecognizedText(text: Text) {
        recognizedText = ""
        for (block in text.textBlocks) {
            for (line in block.lines) {
                recognizedText = recognizedText + line.text + " \n"
            }
            recognizedText = "$recognizedText\n"
        }
    }

    private fun logException(e: Exception) {
        e.printStackTrace()
    }

    override val menuResId: Int? = null
    /**
     * Returns this activity as the ImageAnalyzer; its onComplete does nothing.
     */
    override val listener: ImageAnalyzer? get() = this

    /**
     * Cancelling the job stops the loading coroutine from continuing. An ad is shown unless
     * currentAction still equals the OCR action string.
     */
    override fun onBackPressed() {
        if (job.isActive) job.cancel()
        if (AdManager.currentAction != getString(R.string.ocr))
            AdsUtils.showAd(this@OcrTextActivity)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // This guard covers every button, back included, until the first bitmap and tabs are
        // ready.
        if (isLoading) return
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            // Each click rotates the bitmap a further 90 degrees, shows it, and runs recognition
            // again on the rotated pixels.
            R.id.ivOcrImageRotate -> {
                run {
                    if (isLoading) return
                    bitmap.setPremultiplied(true)
                    bitmap = bitmap.rotateBitmap(90f)
                    Glide.with(this).load(bitmap).into(binding.ocrImage)
                    recognizeText()
                    if (recognizedText.trim().isNotEmpty()) {
                        binding.ocrTextEdit.setText("")
                        binding.ocrTextEdit.setText(recognizedText)
                    } else {
                        binding.ocrTextEdit.setText("")
                        binding.ocrTextEdit.setHintTextColor(ContextCompat.getColor(this, R.color.gray))
                        binding.ocrTextEdit.setHint(R.string.no_text_found)
                    }
                }
            }

            R.id.tvShare -> {
                run {
                    if (selectedTab == 0) {
                        // The image tab writes the bitmap as a JPEG at quality 100 to a uniquely
                        // named cache file. It shares the file through a content URI with
                        // temporary read permission.
                        val imagePathFile = getCacheFilePath("Scan${System.currentTimeMillis()}", true)
                        FileOutputStream(imagePathFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, pathToUri(imagePathFile, this@OcrTextActivity))
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(intent, getString(R.string.share_image)))
                    } else {

                        if (recognizedText.trim().isNotEmpty()) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            intent.type = "text/plain"
                            // The shared text has a blank line and the app's store link appended
                            // after it.
                            intent.putExtra(
                                Intent.EXTRA_TEXT, "$recognizedText \n\n ${getPlayStoreUrl()}",
                            )
                            startActivity(Intent.createChooser(intent, getString(R.string.share_text)))
                        } else {
                            showToast(getString(R.string.no_text_found), true)
                        }
                    }
                }
            }

            R.id.tvTranslate -> {
                if (recognizedText.trim().isNotEmpty()) {
                    openTranslate()
                } else {
                    showToast(getString(R.string.no_text_found), true)
                }
            }

            R.id.tvPdf -> {
                if (recognizedText.trim().isNotEmpty()) {
                    // A blank or whitespace-only name is rejected with a toast. Any other name
                    // goes to savePdf, which runs on the thread that delivers the callback.
                    showSaveFileDialog(object : FileNameCallback {
                        override fun onNameEntered(fileName: String) {
                            if (fileName.trim().isEmpty()) {
                                showToast(getString(R.string.enter_valid_pdf_name), true)
                            } else savePdf(fileName)
                        }
                    }, "")

                } else {
                    showToast(getString(R.string.no_text_found), true)
                }
            }

            // Copying uses recognizedText exactly as stored, including any edits from the text
            // tab.
            R.id.tvCopy -> if (recognizedText.trim().isNotEmpty()) {
                copyToClipboard(recognizedText)
                showToast(getString(R.string.copy_to_clip_board), true)
            } else {
                showToast(getString(R.string.no_text_found), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOcrTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onResume() {
        // Reset before super.onResume, so BaseActivity's resume handling already sees it cleared.
        isHomeClick = false
        super.onResume()
    }

    override fun onComplete() {}
}
