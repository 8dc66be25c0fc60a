package com.common.module.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.common.module.databinding.CommanActivityWebviewAllBinding

/**
 * Shows the page named by the "url" extra in the WebView; links open inside it. The end icon of
 * the toolbar leaves the screen.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    private lateinit var binding: CommanActivityWebviewAllBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommanActivityWebviewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivEnd.visibility = View.VISIBLE
        binding.ivEnd.setOnClickListener { onBackPressed() }
        binding.wvAll.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url")
        if (url != null) {
            binding.wvAll.loadUrl(url)
        }
    }
}
