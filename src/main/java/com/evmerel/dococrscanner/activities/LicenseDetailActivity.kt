/*
 * Shows the bundled license credits in a web view. onCreate inflates the binding and then calls
 * init, which sets up the toolbar, insets the web view, colours the status bar and finally fills
 * the view. Every .html file in the license asset folder is read and joined into one document.
 * That document is loaded with the asset folder as its base, so relative links and images inside
 * the pages resolve against that folder. The toolbar's end icon works as back navigation.
 */
package com.evmerel.dococrscanner.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.common.module.databinding.CommanActivityWebviewAllBinding
import com.evmerel.dococrscanner.R
import app.listener.ImageAnalyzer
import java.io.IOException

class LicenseDetailActivity : BaseActivity() {

    private lateinit var binding: CommanActivityWebviewAllBinding

    private fun init() {
        setUpToolbar()
        (binding.wvAll.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Margins are given in raw pixels, so the visible inset changes with screen density.
            // Assigning the params back makes the view apply the new margins.
            setMargins(20, 0, 20, 0)
            binding.wvAll.layoutParams = this
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        loadUrl()
    }

    private fun loadUrl() {
        val webView = binding.wvAll
        with(webView) {
            clearCache(true)
            settings.builtInZoomControls = true
            setInitialScale(2)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }
        try {
            // Loads each HTML page found in the bundled license assets, one after another in one
            // page, since each load would replace the one before it
            val pages = StringBuilder()
            // Only names ending in .html are appended, in the order that assets.list returns them.
            assets.list("license")!!.forEach {
                if (!TextUtils.isEmpty(it) && it.endsWith(".html")) {
                    // use closes each asset reader once its text has been read.
                    pages.append(assets.open("license/$it").bufferedReader().use { page -> page.readText() })
                }
            }
            webView.loadDataWithBaseURL("file:///android_asset/license/", pages.toString(), "text/html", "UTF-8", null)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setUpToolbar() {
        binding.tvToolbarTitle.text = getString(R.string.license_credits)
        binding.ivEnd.visibility = View.VISIBLE
        binding.ivEnd.setOnClickListener { onBackButtonClick(it) }
    }

    private fun onBackButtonClick(view: View?) {
        onBackPressed()
    }

    /**
     * This screen supplies BaseActivity with no options menu and no image analyzer.
     */
    override val menuResId: Int? get() {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommanActivityWebviewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override val listener: ImageAnalyzer? get() {
        return null
    }

}
