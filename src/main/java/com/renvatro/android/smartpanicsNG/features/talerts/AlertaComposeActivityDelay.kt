package com.renvatro.android.smartpanicsNG.features.talerts

import kotlinx.coroutines.delay
import app.video2.AlertaComposeActivity2

// Waits half a second before starting the recording.
internal suspend fun AlertaComposeActivity2.delayAndRun() {
    // The recording starts only after the half-second wait, and not at all if the coroutine is
    // cancelled first.
    delay(500)
    startRecording()
}
