/*
 * Builds and shows the app's small modal dialogs and one bottom sheet as top-level functions,
 * mostly extensions on Context or Activity. Each call creates a fresh dialog and fills it from a
 * layout resource or a view binding. It then narrows the window to a fixed share of SCREEN_WIDTH
 * with a transparent background before wiring the buttons. Buttons forward the click to listeners
 * or callbacks passed in by the caller, and most then close the dialog, so the caller's code runs
 * before the window goes away. The only state kept between calls is the rearrange preference
 * written through AppPref.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.binding.DialogBottomFolderMenuBinding
import app.binding.DialogRearrangeInstructionBinding
import app.binding.DialogRenameBinding
import app.binding.DialogSaveFileBinding
import app.binding.DialogShowQrCodeDetailsBinding
import app.callback.DismissCallback
import app.callback.FileNameCallback
import com.common.module.storage.AppPref
import com.common.module.utils.SCREEN_WIDTH
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evmerel.dococrscanner.R

/**
 * Shows a notice that cannot be closed with back or an outside touch, because setCancelable(false)
 * leaves the tvBuy button as the only way out.
 */
fun showAdFreePendingDialog(context: Context) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_buy_adfree_pending)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        // Starts from the window's current attributes so that only width and height change and
        // other window settings stay as they were.
        params.copyFrom(window.attributes)
        // A transparent window background leaves only the layout's own drawn background visible
        // around the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Overrides the MATCH_PARENT width set two lines above: the window takes SCREEN_WIDTH
        // minus a tenth of it, in integer division, so 1080 gives 1080 - 108 = 972 and 1085 gives
        // 1085 - 108 = 977. The same sizing block repeats in every function below.
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    dialog.setCancelable(false)
    val ok = dialog.findViewById<AppCompatTextView>(R.id.tvBuy)
    ok.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * Uses cancel() on both buttons, which goes through the dialog's cancel path before dismissing. An
 * outside touch is ignored, but back still cancels because the dialog stays cancelable.
 */
fun Context.showUpdateCheckDialog() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_app_update_check)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    val updateNow = dialog.findViewById<TextView>(R.id.tvUpdateNow)
    val close = dialog.findViewById<AppCompatImageView>(R.id.ivClose)
    updateNow.setOnClickListener {
        openPlayStore()
        dialog.cancel()
    }
    close.setOnClickListener { dialog.cancel() }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}


/**
 * Shows scanned text with copy and share actions, plus open when isUrl is true. Each button runs
 * its listener first and then dismisses the dialog.
 */
fun Activity.showScanResultDialog(
    isUrl: Boolean,
    text: String,
    openClick: View.OnClickListener,
    shareClick: View.OnClickListener,
    copyClick: View.OnClickListener,
    onDialogDismiss: DismissCallback,
) {
    val dialog = Dialog(this)
    val dialogBinding = DialogShowQrCodeDetailsBinding.inflate(layoutInflater)
    dialog.setContentView(dialogBinding.root)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    // For a code that is not a URL the open action is hidden and only copy and share remain.
    if (isUrl) {
        dialogBinding.tvOpen.visibility = View.VISIBLE
    } else {
        dialogBinding.tvOpen.visibility = View.GONE
    }
    dialogBinding.tvScanText.text = text
    dialogBinding.tvOpen.setOnClickListener {
        openClick.onClick(it)
        dialog.dismiss()
    }
    dialogBinding.tvCopy.setOnClickListener {
        copyClick.onClick(it)
        dialog.dismiss()
    }
    dialogBinding.tvShare.setOnClickListener {
        shareClick.onClick(it)
        dialog.dismiss()
    }
    // Fires on every way the dialog closes (any of the three buttons, back or an outside touch),
    // so onDialogDismiss runs exactly once per shown dialog and after any button listener.
    dialog.setOnDismissListener {
        onDialogDismiss.onDismiss()
    }
    dialog.show()
}

/**
 * Shows the rearrange instructions; closing by back or an outside touch skips the ok handler and
 * leaves the preference untouched.
 */
fun Activity.showRearrangeDialog() {
    val dialog = Dialog(this)
    val dialogBinding = DialogRearrangeInstructionBinding.inflate(layoutInflater)
    dialog.setContentView(dialogBinding.root)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    dialogBinding.okCard.setOnClickListener {
        // Writes the preference only when the box is checked. Leaving it unchecked never resets
        // the stored value back to true.
        if (dialogBinding.showAgainCheckBox.isChecked) {
            AppPref.getInstance().setValue("IS_SHOW_AGAIN_REARRANGE_DIALOG", false)
        }
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Shows an editable name prefilled with defaultName. A blank or whitespace-only entry keeps the
 * dialog open and shows an error on the field.
 */
fun Activity.showRenameDialog(callback: FileNameCallback, defaultName: String) {
    val dialog = Dialog(this)
    val dialogBinding = DialogRenameBinding.inflate(layoutInflater)
    dialog.setContentView(dialogBinding.root)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    dialogBinding.pdfNameInput.setText(defaultName)
    dialogBinding.cancelCard.setOnClickListener {
        dialog.dismiss()
    }
    dialogBinding.okCard.setOnClickListener {
        if (dialogBinding.pdfNameInput.text?.trim().toString().isNotEmpty()) {
            // Passes the trimmed name, so "  scan 1 " reaches the callback as "scan 1".
            callback.onNameEntered(dialogBinding.pdfNameInput.text?.trim().toString())
            dialog.dismiss()
        } else {
            dialogBinding.pdfNameInput.error =
                getString(R.string.enter_valid_pdf_name)
        }
    }
    dialog.show()
}

/**
 * Works like the rename dialog but places the cursor after the prefilled name. It finds its two
 * buttons by id on the dialog rather than through the binding.
 */
fun Activity.showSaveFileDialog(callback: FileNameCallback, defaultName: String) {
    val dialog = Dialog(this)
    val dialogBinding = DialogSaveFileBinding.inflate(layoutInflater)
    dialog.setContentView(dialogBinding.root)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    dialogBinding.pdfNameInput.setText(defaultName)
    dialogBinding.pdfNameInput.setSelection(defaultName.length)
    val save = dialog.findViewById<CardView>(R.id.cvSave)
    val cancel = dialog.findViewById<CardView>(R.id.cvCancel)
    cancel.setOnClickListener { dialog.dismiss() }
    save.setOnClickListener {
        if (dialogBinding.pdfNameInput.text?.trim().toString().isNotEmpty()) {
            // The emptiness check uses trimmed text, but the callback receives the text as typed,
            // so "  scan 1 " arrives with its spaces.
            callback.onNameEntered(dialogBinding.pdfNameInput.text.toString())
            dialog.dismiss()
        } else {
            dialogBinding.pdfNameInput.error =
                getString(R.string.enter_valid_pdf_name)
        }
    }
    dialog.show()
}

/**
 * Offers only a close icon; back and outside touches also close it, since neither is disabled.
 */
fun Context.showInternetConnectionDialog() {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_internet_connection)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    val close = dialog.findViewById<AppCompatImageView>(R.id.ivClose)
    close.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * The listener receives the clicked cvOk view and runs before the dialog is dismissed. Cancel
 * closes the dialog without calling it.
 */
fun Context.showDeleteDialog(onClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_delete)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    val cancel = dialog.findViewById<CardView>(R.id.cvCancel)
    val delete = dialog.findViewById<CardView>(R.id.cvOk)
    delete.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    cancel.setOnClickListener { dialog.dismiss() }
    dialog.show()
}

/**
 * Has no separate cancel button, so back or an outside touch closes the dialog without calling
 * either listener.
 */
fun Context.showDiscardChangesDialog(
    saveClick: View.OnClickListener,
    discardClick: View.OnClickListener,
) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_discard_changes)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    val discard = dialog.findViewById<CardView>(R.id.cvDiscard)
    val save = dialog.findViewById<CardView>(R.id.cvSave)
    save.setOnClickListener {
        saveClick.onClick(it)
        dialog.dismiss()
    }
    discard.setOnClickListener {
        discardClick.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Every menu entry forwards to the same onClickListener with its own view, so the caller must tell
 * the actions apart by that view, for example by its id, before the sheet is dismissed.
 */
fun Activity.showFolderSheet(
    onClickListener: View.OnClickListener,
    folderName: String,
    viewType: Boolean,
) {
    val sheetBinding = DialogBottomFolderMenuBinding.inflate(layoutInflater)
    val dialog = BottomSheetDialog(this)
    dialog.setContentView(sheetBinding.root)
    val params = WindowManager.LayoutParams()
    val window = dialog.window
    if (window != null) {
        params.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = params
    }
    // Only the title text comes from the arguments; all six action entries are always wired.
    sheetBinding.folderNameText.text = folderName
    sheetBinding.shareImageText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    sheetBinding.sharePdfText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    sheetBinding.saveImageText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    sheetBinding.savePdfText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    sheetBinding.deleteFolderText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    sheetBinding.renameText.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }
    dialog.show()
}
