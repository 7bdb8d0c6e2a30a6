package com.renronix.xt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView

import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.facebook.AccessToken
import com.facebook.login.LoginManager

import java.net.InetAddress
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    // the stand-ins keep their state in statics, which outlive one test
    @Before
    fun reset() {
        LoginManager.getInstance().logOut()
        BillingClient.productsOnSale.clear()
        BillingClient.paying = false
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * setContentView(webView) makes the WebView the only child of the content frame.
     */
    private fun page(activity: Activity) =
        shadowOf(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView)

    /**
     * Takes the intent the activity started for a result, checks it is the sign-in screen, and
     * answers it; with a null userId the extra carries no id.
     */
    private fun answerSignIn(activity: Activity, resultCode: Int, userId: String? = null) {
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.action)
        shadowOf(activity).receiveResult(signIn.intent, resultCode, Intent().putExtra(LoginManager.EXTRA_USER_ID, userId))
    }

    /**
     * Polls for up to five seconds, idling the main looper between checks so work posted to it can
     * run.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun applicationStartsAdjustAndForwardsLifecycle() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(RuntimeEnvironment.getApplication(), Adjust.config!!.context)
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config!!.appToken)
        assertTrue(Adjust.inFront)
        controller.pause()
        assertFalse(Adjust.inFront)
    }

    @Test
    fun firstLaunchKeepsGuestKeyAndLoadsGameWhenSignInEnds() {
        val activity = launch()
        val guestKey = SharePreferencesUtils.getGuestKey(activity)
        assertTrue(guestKey.isNotEmpty())
        // Nothing loads until the sign-in screen answers.
        assertNull(page(activity).lastLoadedUrl)
        answerSignIn(activity, Activity.RESULT_CANCELED)
        assertEquals(activity.getString(R.string.game_url) + guestKey, page(activity).lastLoadedUrl)
        // A second launch reads the stored key instead of making a new one.
        assertEquals(guestKey, SharePreferencesUtils.getGuestKey(launch()))
    }

    @Test
    fun signInBindsGuestKeyToFacebookIdOnce() {
        val first = launch()
        answerSignIn(first, Activity.RESULT_OK, "fb42")
        // Nothing listens at bind_url yet, so this first bind fails and the flag stays unset.
        await { ShadowLog.getLogsForTag("MainActivity").any { it.msg.startsWith("bind failed") } }
        assertFalse(SharePreferencesUtils.getHasBind(first))

        val bindUrl = first.getString(R.string.bind_url).toHttpUrl()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.start(InetAddress.getByName(bindUrl.host), bindUrl.port)
            // No sign-in answer is given here; the token set by the first launch is still current.
            val signedIn = launch()
            val request = server.takeRequest(5, TimeUnit.SECONDS)!!
            assertEquals(bindUrl.encodedPath, request.path)
            val guestKey = SharePreferencesUtils.getGuestKey(signedIn)
            assertEquals("account=$guestKey&fbaccount=fb42", request.body.readUtf8())
            await { SharePreferencesUtils.getHasBind(signedIn) }

            launch()
            // The flag is now set, so a third launch sends no bind.
            assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        }
    }

    @Test
    fun payPurchTellsPageOnlyWhatWasPaid() {
        val page = page(launch())
        val h5 = page.getJavascriptInterface("H5ToNative") as H5ToNative
        h5.payPurch("""{"goodsId":"ac01"}""")
        // Trace: ac01 is at first not on sale, then on sale but the flow cancels, then ac02 is
        // paid for but not on sale; only ac01 on sale with paying set reaches nativePaySuccess.
        BillingClient.productsOnSale["ac01"] = "0.99"
        h5.payPurch("""{"goodsId":"ac01"}""")
        BillingClient.paying = true
        h5.payPurch("""{"goodsId":"ac02"}""")
        assertNull(page.lastEvaluatedJavascript)
        h5.payPurch("""{"goodsId":"ac01"}""")
        assertEquals("nativePaySuccess('ac01')", page.lastEvaluatedJavascript)
    }

    @Test
    fun logoutAccountSignsOutAndOpensSignIn() {
        // With the flag preset, signing in sends no bind request.
        SharePreferencesUtils.addHasBind(RuntimeEnvironment.getApplication())
        val activity = launch()
        answerSignIn(activity, Activity.RESULT_OK, "fb42")
        assertNotNull(AccessToken.getCurrentAccessToken())
        (page(activity).getJavascriptInterface("H5ToNative") as H5ToNative).logoutAccount()
        assertNull(AccessToken.getCurrentAccessToken())
        // Logging out signs in again, so a second sign-in screen must have been started.
        answerSignIn(activity, Activity.RESULT_CANCELED)
    }
}
