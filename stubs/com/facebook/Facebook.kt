// Stand-in for the Facebook SDK (sign-in, not rebuilt): nobody is signed in at first; the sign-in
// screen's answer, handed to CallbackManager.onActivityResult, decides who is (see LoginManager).
package com.facebook

import android.app.Activity
import android.content.Intent

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class AccessToken(val userId: String) {
    companion object {
        internal var current: AccessToken? = null

        fun getCurrentAccessToken() = current
    }
}

object FacebookSdk {
    fun isInitialized() = true  // the real SDK initializes itself
}

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String) : RuntimeException(message)

class CallbackManager {
    internal var callback: FacebookCallback<LoginResult>? = null

    object Factory {
        fun create() = CallbackManager()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callback ?: return false
        if (requestCode != LoginManager.REQUEST_CODE) return false
        val userId = data?.getStringExtra(LoginManager.EXTRA_USER_ID)
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel()
        } else if (resultCode == Activity.RESULT_OK && userId != null) {
            // The token is kept in memory only, unlike the SDK, which also saves it across
            // restarts.
            AccessToken.current = AccessToken(userId)
            callback.onSuccess(LoginResult(AccessToken.current!!))
        } else {
            callback.onError(FacebookException("sign-in failed: $resultCode"))
        }
        return true
    }
}
