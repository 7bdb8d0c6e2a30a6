/*
 * Shows the game in a JavaScript-enabled WebView whose URL ends with a guest key, made once as a
 * random UUID and kept in preferences. Facebook sign-in answers through loginCallback, which binds
 * the guest key to the Facebook id at most once and then loads the page. The page's H5ToNative
 * codes start a purchase (0) or sign out and in again (1), and finished purchases are handed back
 * to the page through nativePaySuccess.
 */
package com.renronix.xt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import com.android.billingclient.api.Purchase
import com.renronix.xt.login.FacebookLogin
import com.renronix.xt.login.GameCallback
import com.renronix.xt.login.PayCallback
import com.renronix.xt.login.PayImpl

import java.util.UUID

class MainActivity : Activity(), GameCallback, PayCallback {

    private val TAG = "MainActivity"

    private val payImpl = PayImpl()
    private val facebookLogin = FacebookLogin()
    private lateinit var webView: WebView
    private lateinit var guestKey: String

    // FacebookLogin: code 0 with the user id, or none yet
    private val loginCallback = object : GameCallback {
        override fun callback(code: Int, message: String, map: HashMap<String, String>) {
            val userId = map["token"] ?: ""
            // Code 0 with an empty token means nobody is signed in yet, so sign-in starts with
            // this same callback and the page waits; a nonzero code without a token skips binding
            // and loads the page as a guest.
            if (code == 0 && userId.isEmpty()) {
                facebookLogin.login(this@MainActivity, this)
                return
            }
            // The bind flag is set only when the request succeeds, so a failed bind is retried at
            // the next sign-in.
            if (userId.isNotEmpty() && !SharePreferencesUtils.getHasBind(this@MainActivity)) {
                bind(userId)
            }
            webView.loadUrl(getString(R.string.game_url) + guestKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        guestKey = SharePreferencesUtils.getGuestKey(this)
        if (guestKey.isEmpty()) {
            guestKey = UUID.randomUUID().toString()
            SharePreferencesUtils.addGuestKey(this, guestKey)
        }
        // webView and guestKey are lateinit and read by loginCallback, so both are set before
        // facebookLogin.onStart receives it.
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(H5ToNative(this), "H5ToNative")
        setContentView(webView)
        payImpl.init(this, this)
        facebookLogin.onStart(loginCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookLogin.onActivityResult(requestCode, resultCode, data)
    }

    // H5ToNative: 0 buys, 1 logs out
    override fun callback(code: Int, message: String, map: HashMap<String, String>) {
        // WebView calls JavaScript-interface methods on a background thread, so the work moves to
        // the main thread; code 0 needs goodsId in the map, or the !! throws.
        runOnUiThread {
            if (code == 0) {
                payImpl.queryProductStatus(this, map["goodsId"]!!)
            } else if (code == 1) {
                facebookLogin.logout()
                facebookLogin.login(this, loginCallback)
            }
        }
    }

    override fun callback(code: Int, message: String, purchase: Purchase) {
        webView.evaluateJavascript("nativePaySuccess('${purchase.sku}')", null)
    }

    private fun bind(userId: String) {
        val okHttpUtils = OKHttpUtils()
        okHttpUtils.setOnOKHttpGetListener(object : OKHttpUtils.OKHttpGetListener {
            override fun success(json: String) {
                SharePreferencesUtils.addHasBind(this@MainActivity)
            }

            override fun error(error: String) {
                Log.d(TAG, "bind failed: $error")
            }
        })
        okHttpUtils.postGuestIdFacebookId(getString(R.string.bind_url), guestKey, userId)
    }
}
