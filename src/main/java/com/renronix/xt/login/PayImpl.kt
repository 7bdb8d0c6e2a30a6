/*
 * Sells in-app products through Google Play Billing. init must run first: it builds the billing
 * client with a purchase listener and starts connecting. queryProductStatus looks up one SKU and
 * calls pay when the matching entry returns. Completed purchases come back through the listener
 * from init. There, each PURCHASED item is consumed so it can be bought again and is reported with
 * code 0.
 */
package com.renronix.xt.login

import android.app.Activity
import android.content.Context
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import java.util.ArrayList

class PayImpl{

    private var mSkuDetails: SkuDetails? = null

    companion object{

        private var product1 = "ac01"

        public fun getProduct1(): String {
            return product1
        }
    }

    private val TAG = "chuanqi99logPay"

    /**
     * Calling queryProductStatus, pay or consumeProduct before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient : BillingClient

    fun init(context: Context,callback: PayCallback) {
        Log.d(TAG,"connct start")
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                Log.d(TAG,"pay result code = ${billingResult.responseCode}")
                // Results other than OK, such as a cancel, are only logged and never reach the
                // callback.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases?.run {
                        for (purchase in purchases) {
                            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                                Log.d(TAG,"purchase state = ${purchase.purchaseState}")
                                continue
                            }
                            // The callback fires at once without waiting for the consume result,
                            // so it does not prove the consume succeeded.
                            consumeProduct(purchase.purchaseToken, purchase.developerPayload ?: "")
                            callback.callback(0,"",purchase)
                        }
                    }
                }
            }
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        // Connecting is asynchronous, and calls made before onBillingSetupFinished reports OK may
        // fail. Both outcomes are only logged and nothing reconnects.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG,"connct ok")

                }
                Log.d(TAG,"connct ok code = ${billingResult.responseCode}")
            }
            override fun onBillingServiceDisconnected() {
                Log.d(TAG,"connct fail")
            }
        })
    }

    fun queryProductStatus(activity: Activity,mSku : String) {
        Log.d(TAG,"try to buy ${mSku}")
        val skuList = ArrayList<String>()
        skuList.add(mSku)
        val params = SkuDetailsParams.newBuilder()
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // pay runs inside this callback. For example, asking for "ac01" opens the billing flow
        // only if the query returns OK with an entry whose sku is "ac01".
        billingClient.querySkuDetailsAsync(params.build()) {
                billingResult, skuDetailsList ->
            if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for ( skuDetails in skuDetailsList) {
                    val sku = skuDetails.sku
                    Log.d(TAG,"query success sku= ${skuDetails.sku}")

                    if (mSku == sku) {
                        pay(activity,skuDetails)
                        Log.d(TAG,"query success = ${skuDetails.price}")

                    }
                }
            }
            Log.d(TAG,"query code = ${billingResult.responseCode}")
        }
    }

    fun pay(activity: Activity,skuDetails: SkuDetails) {
        Log.d(TAG,"start pay")
        // launchBillingFlow only opens the purchase screen. The outcome arrives later in the
        // listener set up in init, and the logged code reports subscription support.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
// Launch the billing flow
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        Log.d(TAG,"pay 80 = ${billingResult.debugMessage},code=${billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode}")

    }

    fun consumeProduct(purchaseToken:String,developerPayload:String) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .setDeveloperPayload(developerPayload)
                .build()
        // The consume result is ignored.
        val consumeResponseListener = ConsumeResponseListener { billingResult, _ ->
        }
        // A failed consume leaves the item owned, since the result is ignored.
        billingClient.consumeAsync(consumeParams, consumeResponseListener)
    }


}
