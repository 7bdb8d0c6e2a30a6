/*
 * Reports a completed purchase to the game with a code and message.
 */
package com.renronix.xt.login

import com.android.billingclient.api.Purchase

interface PayCallback{
    fun callback(code:Int,message:String,purchase:Purchase)
}
