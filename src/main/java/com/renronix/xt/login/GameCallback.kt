/*
 * Reports an integer result code, a message and string extras to the game.
 */
package com.renronix.xt.login

interface GameCallback{
    fun callback(code:Int,message:String,map:HashMap<String,String>)
}
