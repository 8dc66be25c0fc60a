/*
 * Shows a screen built from a JSON data file. onCreate inflates the binding, then init parses the
 * file with Gson into adDataResponse, fills the logo, description and button texts, and only then
 * registers click handlers. onClick reads the same parsed data, so init must run before any click.
 */
package com.evmerel.dococrscanner.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.listener.ImageAnalyzer
import base.BaseActivity
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.google.gson.Gson
import com.evmerel.dococrscanner.R
import app.binding.ActivityDemoBinding
import app.dialog.readDataFile

class DemoActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityDemoBinding

    /**
     * Lateinit and set in init, so it must not be read before onCreate has run init.
     */
    private lateinit var adDataResponse: AdDataResponse

    override val menuResId: Int? get() {
        return null
    }

    override val listener: ImageAnalyzer? get() {
        return null
    }

    /**
     * A null url does nothing; otherwise the URL is handed to any app that can view it.
     */
    private fun openUrl(url: String?) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    /**
     * The extra tells MainActivity it was reached from here, and finish removes this screen so
     * Back does not return to it.
     */
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("comeFromDemo",true)
        startActivity(intent)
        finish()
    }

    private fun setClickListeners() {
        binding.navigate.setOnClickListener(this)
        binding.tvSkip.setOnClickListener(this)
    }

    private fun init() {
        val json = readDataFile(this)
            adDataResponse =
                Gson().fromJson(json, AdDataResponse::class.java)

        val changeStatus = adDataResponse.changeStatus
        try {
            // Load failures are caught and printed so the rest of the screen still fills in.
            Glide.with(this).load(changeStatus?.appLogo).into(binding.ivLogo)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.tvDescription.text = changeStatus?.description

        val buttonText = changeStatus?.buttonText

// The button text may hold a title and a label separated by "##"
        val parts = buttonText?.let { text ->
            Regex("##")
                .split(text, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        }

// Assign values to TextViews
        if (parts != null && parts.size == 2) {
            binding.tvName.text = parts[0]
            binding.navigate.text = parts[1]
        } else {
            binding.navigate.text = buttonText
        }

        setClickListeners()

    }

    override fun onBackPressed() {
        // Closes this activity together with those below it in the task instead of going back.
        finishAffinity()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens the store URL read from the parsed data.
            R.id.tvNavigate -> openUrl(adDataResponse.changeStatus?.playStoreUrl)
            R.id.tvSkip -> navigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

}
