/*
 * Asks the user to confirm leaving. No or Back returns result code 123 to the caller and closes
 * this screen, while Yes finishes this activity and all activities below it with the same
 * affinity.
 */
package com.module.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.module.databinding.ActivityExitBinding

class ExitActivity : AppCompatActivity() {
    private lateinit var binding: ActivityExitBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExitBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    private fun initView() {
        binding.btnNo.setOnClickListener { onBackPressed() }
        binding.btnYes.setOnClickListener { finishAffinity() }
    }

    override fun onBackPressed() {
        val intent = Intent()
        setResult( 123, intent)
        finish()
    }
}
