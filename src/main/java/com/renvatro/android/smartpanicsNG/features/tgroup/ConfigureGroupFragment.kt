/*
 * Activity despite its name; it only inflates the group-configure layout and closes from its
 * button.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.GroupConfigureBinding

/** The group set-up screen the group map opens (started as an activity); its close button leaves it. */
class ConfigureGroupFragment : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, then set as the whole content view.
        val binding = GroupConfigureBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.btnClose.setOnClickListener { finish() }
    }
}
