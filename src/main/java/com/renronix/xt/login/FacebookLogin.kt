/*
 * Wraps Facebook login. login registers a result callback on the shared LoginManager and starts a
 * read-permission login. The host activity must pass its onActivityResult through so the callback
 * manager can deliver the result. GameCallback receives code 0 with the user id under "token", 1
 * on cancel, or 2 with the error text.
 */
package com.renronix.xt.login

import android.app.Activity
import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLogin {
    // Create a callback manager to handle the login responses.
    private var callbackManager:CallbackManager? = null
    private var mCallback:GameCallback? = null

    private val EMAIL = "email"
    private val USER_POSTS = "user_posts"

    public fun login(activity: Activity?,callback: GameCallback) {
        mCallback = callback
        // A new manager is created on each login call, so only the latest one receives results;
        // before any login it is null and onActivityResult drops them.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val map = HashMap<String,String>()
                // The user id, not the token string, is stored under the "token" key.
                map.put("token",result.accessToken.userId)
                mCallback?.callback(0,"",map)
            }

            override fun onCancel() {
                mCallback?.callback(1,"",HashMap())
            }

            override fun onError(error: FacebookException) {
                mCallback?.callback(2,error.message ?: "",HashMap())
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf(EMAIL, USER_POSTS))
    }

    fun logout() {
        if (FacebookSdk.isInitialized()){
            LoginManager.getInstance().logOut()
        }
    }

    fun onStart(callback: GameCallback) {
        // Reports code 0 even when nobody is signed in, with an empty id.
        val token = AccessToken.getCurrentAccessToken()?.userId ?: ""
        val map = HashMap<String,String>()
        map.put("token",token)
        callback.callback(0,"",map)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
