/*
 * Stores a guest key string and a bound flag in one private preferences file, and every static
 * method opens that file again on each call. apply writes to disk asynchronously. A read made
 * right after a write in the same process still sees the new value.
 */
package com.renronix.xt

import android.content.Context
import android.content.SharedPreferences

class SharePreferencesUtils {

    companion object {
        private var PREFS_NAME = "GAME_CHUANQI99"
        private var GUEST_KEY = "GUEST_KEY"
        private var BIND = "BIND"

        public fun addGuestKey(context: Context, value: String) {

            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString(GUEST_KEY, value)
            editor.apply()
        }

        public fun getGuestKey(context: Context): String {

            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // When nothing has been stored yet, the default is returned, so callers get an empty
            // key rather than null.
            return sharedPreferences.getString(GUEST_KEY, "")!!
        }


        public fun addHasBind(context: Context) {

            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            // Only true is ever written, so once set the flag stays set; no method here clears it.
            editor.putBoolean(BIND, true)
            editor.apply()
        }

        public fun getHasBind(context: Context): Boolean {

            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(BIND, false)
        }
    }
}
