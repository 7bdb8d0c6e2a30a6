// Stand-in for the Adjust SDK (ad attribution, not rebuilt): it keeps the config it was
// started with and whether the app is in front, so a run can see what the app told it.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

object Adjust {
    var config: AdjustConfig? = null
        private set
    var inFront = false
        private set

    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    fun onResume() {
        inFront = true
    }

    fun onPause() {
        inFront = false
    }
}
