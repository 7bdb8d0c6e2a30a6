/*
 * Posts two account identifiers as a form on OkHttp's background thread and hands the outcome to a
 * listener on the Handler's thread. The network callback packs the result into a Message: what 1
 * with the body on an HTTP success, what 0 otherwise. MyHandler unpacks it and calls success or
 * error. setOnOKHttpGetListener must be called before a response arrives, because handleMessage
 * dereferences the listener with !!.
 */
package com.renronix.xt

import android.os.Handler
import android.os.Message
import android.util.Log

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OKHttpUtils {

    /**
     * Handler() with no Looper binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one, normally the main thread.
     */
    private val myHandler: MyHandler

    private var onOKHttpGetListener: OKHttpGetListener? = null

    init {
        myHandler = MyHandler()
    }

    companion object {
        private val TAG = "OKHttpUtils"
    }


    /**
     * 开启子线程进行OkHttp的请求
     */
    public fun postGuestIdFacebookId(url: String, gId: String, fbId: String) {
            val client = OkHttpClient()
            val body = FormBody.Builder().add("account", gId).add("fbaccount",fbId).build()
            val request = Request.Builder().url(url).post(body).build()
            val call = client.newCall(request)
            Log.d(TAG, "get() returned: $call------------")
            call.enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    val message: Message = myHandler.obtainMessage()
                    message.obj = "请求失败"
                    message.what = 0
                    myHandler.sendMessage(message)
                }

                override fun onResponse(call: Call, response: Response) {
                    val message: Message = myHandler.obtainMessage()
                    message.obj = response.body!!.string()
                    // A non-2xx response still carries its body text, but as what 0, so it reaches
                    // error instead of success.
                    message.what = if (response.isSuccessful) 1 else 0
                    myHandler.sendMessage(message)
                }
            })

    }


    /**
     * 定义接口
     */
    interface OKHttpGetListener {

        fun success(json: String)
        fun error(error: String)
    }

     fun setOnOKHttpGetListener(onOKHttpGetListener: OKHttpGetListener) {
        this.onOKHttpGetListener = onOKHttpGetListener
    }


    /**
     * 自定义Handler（切换主线程）
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            Log.d(TAG, "handleMessage() returned: $msg")
            if (msg.what == 0) {
                val error = msg.obj as String
                onOKHttpGetListener!!.error(error)
            }
            if (msg.what == 1) {
                val json = msg.obj as String
                onOKHttpGetListener!!.success(json)
            }
        }
    }
}
