// Stand-in for Google Play Billing (billing library 2, not rebuilt). It answers unpaid: it sells only
// what a test's own call puts in productsOnSale, and a billing flow ends USER_CANCELED unless a test's
// own call has set paying, when it ends OK with one PURCHASED Purchase under a new token.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String, val price: String)

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int, val developerPayload: String) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class SkuDetailsParams(val skus: List<String>) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var skus = listOf<String>()

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private lateinit var skuDetails: SkuDetails

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }
}

class ConsumeParams(val purchaseToken: String) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun setDeveloperPayload(developerPayload: String) = this
        fun build() = ConsumeParams(purchaseToken)
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    companion object {
        val productsOnSale = HashMap<String, String>()  // product id to price
        var paying = false

        fun newBuilder(context: Context) = Builder()
    }

    class Builder {
        private lateinit var listener: PurchasesUpdatedListener

        /**
         * Ignored here; the library's build throws unless pending purchases are enabled.
         */
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Reports OK at once, inside the call, while the library connects to Google Play and
        // reports later.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val onSale = params.skus.filter { it in productsOnSale }.map { SkuDetails(it, productsOnSale[it]!!) }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), onSale)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (paying) {
            val purchase = Purchase(params.skuDetails.sku, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, "")
            // The listener runs before launchBillingFlow returns, while the library shows Play's
            // purchase screen and reports afterwards.
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
        } else {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    /**
     * Always OK here; the library answers by what the device's Play Store supports.
     */
    fun isFeatureSupported(feature: String) = BillingResult(BillingResponseCode.OK)

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        listener.onConsumeResponse(BillingResult(BillingResponseCode.OK), params.purchaseToken)
    }
}
