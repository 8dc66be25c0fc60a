/*
 * Builds and shows two custom dialogs: one offers an ad-free purchase and one asks for a rating.
 * Each is sized to nine tenths of SCREEN_WIDTH over a transparent window background. The rating
 * dialog plays one zoom animation on five star images in turn, each star's end callback passing
 * control through setAnimationData to the next. Every button dismisses its dialog, and the action
 * buttons also forward the click to the caller's listener.
 */
package com.module.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.common.module.utils.SCREEN_WIDTH
import com.module.R
import com.module.databinding.KrtDialogBuyAdfreeBinding
import com.module.databinding.KrtDialogForRateUsBinding

fun Context.showDialogBuyAdFree(onClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    val inflater = LayoutInflater.from(this)
    val binding = KrtDialogBuyAdfreeBinding.inflate(inflater)
    dialog.setContentView(binding.root)
    // Back dismisses the dialog, but a touch outside it does not.
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(false)
    val wmlp = WindowManager.LayoutParams()
    val window: Window? = dialog.window
    if (window != null) {
        // Starts from the window's current attributes so that only the width and height change.
        wmlp.copyFrom(window.attributes)
        // Removes the default window background so only the inflated layout is drawn.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Replaces the MATCH_PARENT width set just above. With integer division, a SCREEN_WIDTH of
        // 1080 gives 1080 - 108 = 972 pixels.
        wmlp.width = SCREEN_WIDTH - (SCREEN_WIDTH / 10)
        window.attributes = wmlp
    }
    // Calls the listener first and then dismisses, the reverse of the rate dialog's order.
    binding.tvBuy.setOnClickListener { v: View? ->
        onClickListener.onClick(v)
        dialog.dismiss()
    }
    binding.ivCancel.setOnClickListener { view: View? -> dialog.dismiss() }
    dialog.show()
}

fun Context.showRateAppDialog(rateNowClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    val inflater = LayoutInflater.from(this)
    val binding = KrtDialogForRateUsBinding.inflate(inflater)
    dialog.setContentView(binding.root)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(false)
    val wmlp = WindowManager.LayoutParams()
    val window: Window? = dialog.window
    if (window != null) {
        wmlp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wmlp.width = SCREEN_WIDTH - (SCREEN_WIDTH / 10)
        window.attributes = wmlp
    }
    //animation
    val starAnim1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag)
    // Each star gets its own Animation instance, because the listener set on an instance decides
    // which star comes next.
    val starAnim2 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag)
    val starAnim3 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag)
    val starAnim4 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag)
    val starAnim5 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag)
    // Only the first star is made visible and started here. Stars two to five are revealed one by
    // one as the previous animation ends.
    binding.ivRate1.visibility = View.VISIBLE
    binding.ivRate1.clearAnimation()
    binding.ivRate1.startAnimation(starAnim1)
    // The listener is attached after the start call; the end callback still reaches it because it
    // fires on a later frame.
    starAnim1.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // The first star's end hands off to the second; the listeners below continue the same
            // pattern down the row.
            setAnimationData(binding.ivRate1, binding.ivRate2, starAnim2)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
    starAnim2.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            setAnimationData(binding.ivRate2, binding.ivRate3, starAnim3)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
    starAnim3.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            setAnimationData(binding.ivRate3, binding.ivRate4, starAnim4)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
    starAnim4.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            setAnimationData(binding.ivRate4, binding.ivRate5, starAnim5)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
    starAnim5.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        // The fifth star ends the chain, so nothing follows it.
        override fun onAnimationEnd(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}
    })

    //click
    binding.tvLater.setOnClickListener { view: View? -> dialog.dismiss() }
    // Dismisses before forwarding the click, so the listener runs with the dialog already closed.
    binding.tvRateNow.setOnClickListener { v: View? ->
        dialog.dismiss()
        rateNowClickListener.onClick(v)
    }
    dialog.show()
}

/**
 * Hands off from one star to the next by stopping previousStar, then revealing nextStar and
 * starting its animation.
 */
private fun setAnimationData(previousStar: ImageView, nextStar: ImageView, anim: Animation) {
    previousStar.clearAnimation()
    nextStar.visibility = View.VISIBLE
    nextStar.clearAnimation()
    nextStar.startAnimation(anim)
}
