/*
 * Bridges a web page to native code: payPurch and logoutAccount turn into GameCallback calls, code
 * 0 with the goods id for a purchase and code 1 with an empty map for logout.
 */
package com.renronix.xt

import android.util.Log
import android.webkit.JavascriptInterface

import com.renronix.xt.login.GameCallback

import org.json.JSONObject

class H5ToNative(val callback:GameCallback){

    @JavascriptInterface
    fun payPurch(data: String) {
        Log.d("xinwei845","data = "+data)
        // json.get throws JSONException when goodsId is absent, and toString turns a numeric id
        // into its text.
        val json = JSONObject(data);
        val id = json.get("goodsId")
        val data = HashMap<String,String>()
        data["goodsId"] = id.toString()
        callback.callback(0,"",data)
    }

    @JavascriptInterface
    fun logoutAccount() {
        callback.callback(1,"",HashMap())
    }

    fun webpayPurch(data: String) {
        Log.d("xinwei845","data = "+data)
        val json = JSONObject(data);
        val id = json.get("goodsId")
        val data = HashMap<String,String>()
        data["goodsId"] = id.toString()
        callback.callback(0,"",data)
    }

}
