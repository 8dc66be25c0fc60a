/*
 * Tests the OCR text screen end to end using drawn white pages that carry three known words. Pages
 * arrive in three ways: a camera capture in OCR mode, the editor's OCR button, and a bitmap cached
 * and passed straight to OcrTextActivity. Each test waits for recognition to end before reading
 * the text tab, then checks copy, share and translate, re-runs after rotation, and PDF export,
 * including line wrapping and page splits. FileProvider's static cache is cleared before each test
 * so that shared URIs resolve against the current test's data folder.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.dialog.AdManager
import app.dialog.IntentKeys
import com.evmerel.dococrscanner.activities.EditDocumentsActivity
import com.evmerel.dococrscanner.activities.OcrTextActivity
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import com.google.android.material.tabs.TabLayout
import app.dialog.saveBitmapToCache
import androidx.core.content.FileProvider
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** OCR text screen. */
@RunWith(RobolectricTestRunner::class)
class OcrTest {
    /**
     * These words are drawn on every page, and each recognised text is checked for them.
     */
    private val words = listOf("INVOICE", "GARDEN", "PLANET")

    /** FileProvider keeps its roots in a static cache: each test has a new data folder. */
    @Before
    fun freshFileProvider() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registers the provider under the app's FileProvider authority with URI grants; the
        // image-share check asserts this authority.
        Robolectric.buildContentProvider(FileProvider::class.java).create(ProviderInfo().apply {
            authority = "com.evmerel.dococrscanner.provider"; grantUriPermissions = true })
    }

    /** A white page with the words drawn large, on a dark table. */
    private fun page(name: String): File {
        // The sheet is inset 90 pixels on a 1000 by 1300 image, and the words are 90 px tall with
        // baselines at 350, 600 and 850 (350 + i * 250).
        val bitmap = Bitmap.createBitmap(1000, 1300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40, 40, 40))
        canvas.drawRect(90f, 90f, 910f, 1210f, Paint().apply { color = Color.WHITE })
        val paint = Paint().apply { color = Color.BLACK; textSize = 90f; isAntiAlias = true }
        words.forEachIndexed { i, w -> canvas.drawText(w, 180f, 350f + i * 250f, paint) }
        val file = File(Host.app.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /** Waits until loading ended and no recognition is running, then runs its listeners. */
    private fun recognised(act: Activity) {
        // Polls for up to 120 s until both hold: the progress bar is GONE and no live thread is
        // named text-recognition.
        Host.waitFor(120) {
            act.findViewById<View>(R.id.pbCaptureImage).visibility == View.GONE &&
                Thread.getAllStackTraces().keys.none { it.name == "text-recognition" && it.isAlive }
        }
        // The final idle runs whatever the recognition thread posted to the main looper.
        Host.idle()
    }

    private fun textTab(act: Activity): String {
        // Tab 1 is the text tab; selecting it shows edtOcrText with the recognised text.
        act.findViewById<TabLayout>(R.id.tbOcr).getTabAt(1)!!.select()
        return act.findViewById<EditText>(R.id.edtOcrText).text.toString()
    }

    private fun click(act: Activity, id: Int) = act.findViewById<View>(id).performClick()

    private fun ocrFromEditor(image: File): OcrTextActivity {
        val editor = Host.launch(EditDocumentsActivity::class.java,
            Intent(Host.app, EditDocumentsActivity::class.java).putExtra(IntentKeys.imagePathKey(), image.path)).get()
        click(editor, R.id.llOcrText)
        // The editor's OCR button starts OcrTextActivity, which is followed here so that it
        // actually runs.
        val ocr = Host.follow(Host.nextStarted()!!).get() as OcrTextActivity
        recognised(ocr)
        return ocr
    }

    @Test
    fun cameraPageWordsCanBeCopiedSharedAndTranslated() {
        // Sets camera.stub.image to the drawn page before the camera screen opens.
        System.setProperty("camera.stub.image", page("camera-page.jpg").path)
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        AdManager.selectedType = Host.app.getString(R.string.ocr)
        val camera = Host.launch(OpenCameraActivity::class.java).get()
        Host.idle()
        click(camera, R.id.llCameraCapture)
        // The capture finishes away from the main looper, so the test polls for up to 120 s for a
        // started screen.
        Host.waitFor(120) { shadowOf(Host.app).peekNextStartedActivity() != null }
        val ocr = Host.follow(Host.nextStarted()!!).get()
        recognised(ocr)
        val text = textTab(ocr)
        words.forEach { assertTrue("$it in $text", text.contains(it)) }

        click(ocr, R.id.tvCopy)
        val clip = (Host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("GARDEN"))
        // Copy puts the text on the clipboard and shows the copy_to_clip_board toast.
        assertEquals(Host.app.getString(R.string.copy_to_clip_board), ShadowToast.getTextOfLatestToast())

        click(ocr, R.id.tvShare)
        // Share starts a chooser; on the text tab the wrapped intent is text/plain and carries the
        // recognised text.
        val sharedText = Host.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", sharedText.type)
        assertTrue(sharedText.getStringExtra(Intent.EXTRA_TEXT)!!.contains("PLANET"))

        // Tab 0 is the image tab, where Share sends the image instead of text.
        ocr.findViewById<TabLayout>(R.id.tbOcr).getTabAt(0)!!.select()
        click(ocr, R.id.tvShare)
        val sharedImage = Host.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = sharedImage.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.evmerel.dococrscanner.provider", uri.authority)
        // The image is read back through the content resolver, and more than 1000 bytes shows the
        // file was actually written.
        assertTrue(Host.app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.size > 1000)

        // No Translate app: its store page; installed: its send intent with the text.
        click(ocr, R.id.tvTranslate)
        assertTrue(Host.nextStarted()!!.data.toString().contains("id=com.google.android.apps.translate"))
        val pkg = "com.google.android.apps.translate"
        // Registers a launcher activity for the Translate package so that the next tap finds the
        // app installed.
        shadowOf(Host.app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
        click(ocr, R.id.tvTranslate)
        val translate = Host.nextStarted()!!
        assertEquals(Intent.ACTION_SEND, translate.action)
        assertEquals(ComponentName(pkg, "$pkg.Main"), translate.component)
        assertTrue(translate.getStringExtra(Intent.EXTRA_TEXT)!!.contains("INVOICE"))
    }

    @Test
    fun editorPageRerunsOnRotateAndSavesPdf() {
        val ocr = ocrFromEditor(page("editor-page.jpg"))
        // Four quarter turns bring the page upright again: its words once, not added to the old text.
        repeat(4) { click(ocr, R.id.ivOcrImageRotate); recognised(ocr) }
        val text = textTab(ocr)
        // Each word must appear exactly once, so every rerun replaced the text rather than
        // appending to it.
        words.forEach { assertEquals(text, 1, Regex(it).findAll(text).count()) }

        click(ocr, R.id.tvPdf)
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.edtPdfName)
        // A name made only of spaces is refused: the field shows an error, the dialog stays open
        // and nothing is shared.
        name.setText("   ")
        dialog.findViewById<View>(R.id.cvSave).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(Host.app.getString(R.string.enter_valid_pdf_name), name.error)
        assertNull(Host.nextStarted())
        // Letters the PDF font cannot write come out as '?' instead of stopping the save.
        ocr.findViewById<EditText>(R.id.edtOcrText).append("\nŁódź → ok")
        name.setText("notes")
        dialog.findViewById<View>(R.id.cvSave).performClick()
        val share = Host.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        // The PDF is saved as cacheDir/Scanner/<name>.pdf, and PDFTextStripper reads its text back
        // for comparison.
        val pdf = PDDocument.load(File(Host.app.cacheDir, "Scanner/notes.pdf")).use { PDFTextStripper().getText(it) }
        words.forEach { assertTrue("$it in $pdf", pdf.contains(it)) }
        // Ł, ź and → each become '?', while ó comes through unchanged, giving "?ód? ? ok".
        assertTrue(pdf, pdf.contains("?ód? ? ok"))
    }

    @Test
    fun savePdfWrapsLongWordsLineBreaksAndPages() {
        // A blank white page; setText below replaces whatever recognition produces, so only the
        // typed text goes into the PDF.
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val ocr = Host.launch(OcrTextActivity::class.java, Intent(Host.app, OcrTextActivity::class.java)
            .putExtra(IntentKeys.bitmapKey(), Host.app.saveBitmapToCache(blank))).get()
        recognised(ocr)
        textTab(ocr)
        // Forty-five letters plus ten W's, which is wider than a line, so the word must sit on a
        // line of its own.
        val long = "Pneumonoultramicroscopicsilicovolcanoconiosis" + "W".repeat(10)
        val typed = "Short words fill each line until the next word would pass the right margin of the page\n" +
            "see $long after\n\n" + (1..50).joinToString("\n") { "line $it" }
        ocr.findViewById<EditText>(R.id.edtOcrText).setText(typed)
        click(ocr, R.id.tvPdf)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtPdfName).setText("wrap")
        dialog.findViewById<View>(R.id.cvSave).performClick()

        // Expected: greedy lines of at most 468 units (20 pt Helvetica), a word wider than that alone.
        val f = PDType1Font.HELVETICA
        // Rebuilds the expected greedy wrap: each non-blank paragraph is split on spaces, and a
        // word joins the current line while that line fits, otherwise it starts a new line. Blank
        // paragraphs are dropped because the stripped page lines are trimmed and empty ones are
        // filtered out.
        val expected = typed.split("\n").filter { it.isNotBlank() }.flatMap { para ->
            val out = mutableListOf<String>()
            for (w in para.split(" ")) {
                val joined = if (out.isEmpty()) w else out.last() + " " + w
                // getStringWidth is in thousandths of the font size, so 20 * width / 1000 is the
                // width in points at 20 pt. The first word of each paragraph always starts a new
                // line because out is empty.
                if (out.isNotEmpty() && 20 * f.getStringWidth(joined) / 1000 <= 468) out[out.size - 1] = joined else out.add(w)
            }
            out
        }
        // Checks that the long word alone exceeds 468, so the over-wide case really is exercised.
        assertTrue(20 * f.getStringWidth(long) / 1000 > 468)
        PDDocument.load(File(Host.app.cacheDir, "Scanner/wrap.pdf")).use { doc ->
            assertEquals(3, doc.numberOfPages)
            val pages = (1..doc.numberOfPages).map { p ->
                PDFTextStripper().apply { startPage = p; endPage = p }.getText(doc).lines().map { it.trim() }.filter { it.isNotEmpty() }
            }
            // Each page must hold between 1 and 22 lines.
            pages.forEach { assertTrue(it.size in 1..22) }
            // The pages' lines, joined in order, must match the expected wrap exactly.
            assertEquals(expected, pages.flatten())
        }
    }
}
