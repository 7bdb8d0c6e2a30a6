// Stand-in for the Facebook SDK's LoginManager (sign-in, not rebuilt): logInWithReadPermissions opens
// the sign-in screen for a result; RESULT_OK with EXTRA_USER_ID in its Intent signs that user in.
package com.facebook.login

import android.app.Activity
import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager {
    companion object {
        const val REQUEST_CODE = 64206
        const val EXTRA_USER_ID = "user_id"
        const val ACTION_LOGIN = "com.facebook.login.LOGIN"
        private val instance = LoginManager()

        fun getInstance() = instance
    }

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        callbackManager?.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity?, permissions: Collection<String>) {
        activity?.startActivityForResult(Intent(ACTION_LOGIN).putExtra("permissions", permissions.toTypedArray()), REQUEST_CODE)
    }

    fun logOut() {
        AccessToken.current = null
    }
}
