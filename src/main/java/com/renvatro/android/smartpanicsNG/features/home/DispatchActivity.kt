/*
 * Builds a small layout in code: a fixed message and, only when requested, an accept button that
 * finishes the activity.
 */
package com.renvatro.android.smartpanicsNG.features.home

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.smartpanics.android.safealert.R

/**
 * Shown once the monitoring centre reports the alarm as dispatched. Extra "CancelButton" = "1"
 * adds a button that closes the screen.
 */
class DispatchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No XML layout is used; this vertical LinearLayout is the whole content view.
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val text = TextView(this)
        text.text = "Alarm dispatched"
        layout.addView(text)
        // Kotlin == compares string content. A missing extra is null, and any value other than "1"
        // leaves the screen without a button.
        if (intent.getStringExtra("CancelButton") == "1") {
            val button = Button(this)
            button.text = getString(R.string.accept)
            button.setOnClickListener { finish() }
            layout.addView(button)
        }
        setContentView(layout)
    }
}
