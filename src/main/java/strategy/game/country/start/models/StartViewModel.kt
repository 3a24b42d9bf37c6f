/*
 * Loads the saved AppData from Cache, credits coins earned per hour since the last visit, and
 * copies the fields into LiveData for the start screen. Each upgrade method takes its price from
 * the coins, raises that price by 95, saves the data and pushes the changed fields back to the UI.
 * At the same time a BillingClient connects on creation. Once setup succeeds it loads the
 * "disable_ads" product, so gotoDisableAds does nothing until that query has finished. Purchase
 * updates are acknowledged, and whether "disable_ads" is owned is saved as disableAds.
 */
package strategy.game.country.start.models

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import strategy.game.country.mvvmMain.MainActivity
import strategy.game.country.utils.Cache

@SuppressLint("MutableCollectionMutableState")
class StartViewModel(app: Application) : AndroidViewModel(app),
    BillingClientStateListener {

    /**
     * Every read falls back to a fresh AppData() when nothing is stored, and changes last only
     * after cache.sava is called.
     */
    private val cache = Cache(AppData::class.java, app)

    //Start Card
    val coins by lazy { MutableLiveData<Long>() }
    /**
     * These are lazy, but init assigns each one, so all of them are created when the view model is
     * built.
     */
    val level by lazy {  MutableLiveData<Int>() }
    val unitsPerSecond by lazy {  MutableLiveData<Float>() }
    val unitsStart by lazy {  MutableLiveData<Int>() }
    val coinPerHour by lazy {  MutableLiveData<Int>() }
    val unitsPerSecondPrice by lazy {  MutableLiveData<Long>() }
    val unitsStartPrice by lazy {  MutableLiveData<Long>() }
    val coinPerHourPrice by lazy {  MutableLiveData<Long>() }
    val animateCardCoin by lazy {  MutableLiveData<Boolean>() }
    val unitsStartLvl by lazy {  MutableLiveData<Long>() }
    val coinPerHourLvl by lazy {  MutableLiveData<Long>() }
    val unitsPerSecondLvl by lazy {  MutableLiveData<Long>() }


    //Sku
    var skuDetailsList: List<SkuDetails>? = null
    /**
     * On OK, each purchase is acknowledged in its own coroutine while updatePurchases runs
     * straight away, so saving the flag does not wait for acknowledgement. Cancelled and failed
     * results are ignored.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    purchases.forEach {
                        viewModelScope.launch {
                            handlePurchase(it)
                        }
                    }
                }

                // A null purchase list falls through to disableAds = false here.
                updatePurchases(purchases)

            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
            }
            else -> {
            }
        }
    }

    /**
     * purchasesUpdatedListener is declared above this property so it is already set when passed to
     * the builder; properties initialise in declaration order.
     */
    private var billingClient: BillingClient = BillingClient.newBuilder(app).setListener(
        purchasesUpdatedListener
    ).enablePendingPurchases().build()

    init {
        with(cache.cache ?: AppData()) {
            // Offline income is credited before the fields are copied, so the coins LiveData
            // already includes it.
            checkPlusCoinPerHour(this)
            this@StartViewModel.coins.value = this.coins
            this@StartViewModel.level.value = this.level
            this@StartViewModel.unitsPerSecond.value = this.unitsPerSecond
            this@StartViewModel.unitsStart.value = this.unitsStart
            this@StartViewModel.coinPerHour.value = this.coinPerHour
            this@StartViewModel.unitsPerSecondPrice.value = this.unitsPerSecondPrice
            this@StartViewModel.unitsStartPrice.value = this.unitsStartPrice
            this@StartViewModel.coinPerHourPrice.value = this.coinPerHourPrice
            this@StartViewModel.unitsStartLvl.value = this.unitsStartLvl
            this@StartViewModel.coinPerHourLvl.value = this.coinPerHourLvl
            this@StartViewModel.unitsPerSecondLvl.value = this.unitsPerSecondLvl
        }
        animateCardCoin.value = true
        // Passing this registers the view model as the state listener, and onBillingSetupFinished
        // then starts the product query.
        billingClient.startConnection(this)
    }

    private fun updatePurchases(purchases: List<Purchase>?) {
        // Only the first sku of each purchase is checked, and pending purchases do not count as
        // owned.
        val skuDisableAds = purchases?.firstOrNull {
            it.skus.first() == "disable_ads" &&
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        with(cache.cache ?: AppData()) {
            this.disableAds = skuDisableAds != null
            cache.sava(this)
        }
    }

    /**
     * Only a purchased, not yet acknowledged "disable_ads" purchase is acknowledged; the result is
     * kept in a local and never read.
     */
    private suspend fun handlePurchase(purchase: Purchase?) {
        purchase ?: return
        val skus = purchase.skus.first()
        if (skus == "disable_ads") {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    with(AcknowledgePurchaseParams.newBuilder()) {
                        this.setPurchaseToken(purchase.purchaseToken)
                        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
                            billingClient.acknowledgePurchase(build())
                        }
                    }
                }
            }
        }

    }

    /**
     * Reloads everything from the cache, for example after the game activity returns, so values it
     * saved show up here. Offline income is not credited again.
     */
    fun activityResult() {
        with(cache.cache ?: AppData()) {
            this@StartViewModel.coins.value = this.coins
            this@StartViewModel.level.value = this.level
            this@StartViewModel.unitsPerSecond.value = this.unitsPerSecond
            this@StartViewModel.unitsStart.value = this.unitsStart
            this@StartViewModel.coinPerHour.value = this.coinPerHour
            this@StartViewModel.unitsPerSecondPrice.value = this.unitsPerSecondPrice
            this@StartViewModel.unitsStartPrice.value = this.unitsStartPrice
            this@StartViewModel.coinPerHourPrice.value = this.coinPerHourPrice
            this@StartViewModel.unitsStartLvl.value = this.unitsStartLvl
            this@StartViewModel.coinPerHourLvl.value = this.coinPerHourLvl
            this@StartViewModel.unitsPerSecondLvl.value = this.unitsPerSecondLvl
        }
    }

    /**
     * No balance check is made here, so the caller must ensure coins cover the price. Example:
     * coins 250, price 100 gives coins 150, price 195, and unitsStart and its level each rise by
     * 1.
     */
    fun newUnitsStart() {
        val increase = 95
        val data = this.cache.cache ?: AppData()
        data.coins -= data.unitsStartPrice
        data.unitsStartPrice += increase
        data.unitsStart++
        data.unitsStartLvl++

        cache.sava(data)

        coins.value = data.coins
        unitsStart.value = data.unitsStart
        unitsStartPrice.value = data.unitsStartPrice
        unitsStartLvl.value = data.unitsStartLvl
    }

    fun newCoinPerHour() {
        val increase = 95
        val data = this.cache.cache ?: AppData()
        data.coins -= data.coinPerHourPrice
        data.coinPerHourPrice += increase
        // Each upgrade adds 75 to the hourly income, while its price rises by the same 95 as the
        // other upgrades.
        data.coinPerHour += 75
        data.coinPerHourLvl++


        cache.sava(data)

        coins.value = data.coins
        coinPerHour.value = data.coinPerHour
        coinPerHourPrice.value = data.coinPerHourPrice
        coinPerHourLvl.value = data.coinPerHourLvl
    }

    fun newUnitsPerSecond() {
        val increase = 95
        val data = this.cache.cache ?: AppData()
        data.coins -= data.unitsPerSecondPrice
        data.unitsPerSecondPrice += increase
        // Each level adds 0.07 units per second, so ten upgrades add 0.7.
        data.unitsPerSecond += 0.07f
        data.unitsPerSecondLvl++


        cache.sava(data)

        coins.value = data.coins
        unitsPerSecond.value = data.unitsPerSecond
        unitsPerSecondPrice.value = data.unitsPerSecondPrice
        unitsPerSecondLvl.value = data.unitsPerSecondLvl
    }

    /**
     * Example: coinPerHour 150 and 30 minutes since lastCoinPerHour give 0.5 h and 75 coins. The
     * fractional part is dropped by toLong and the timestamp resets to now. When the amount is 1
     * or less, nothing is saved and the time keeps adding up.
     */
    private fun checkPlusCoinPerHour(appData: AppData) {
        with(appData) {
            val hours =
                ((System.currentTimeMillis() - this.lastCoinPerHour) / 3600000f)
            val getCoins = (coinPerHour) * hours
            if (getCoins > 1f) {
                this.coins += getCoins.toLong()
                this.lastCoinPerHour = System.currentTimeMillis()
                cache.sava(this)
            }
        }
    }

    /**
     * Must be called by the owner; it ends the connection only when ready, and any exception is
     * swallowed.
     */
    fun destroy() {
        try {
            if (billingClient.isReady) {
                billingClient.endConnection()
            }
        } catch (e: Exception) {
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * Any code other than OK leaves skuDetailsList null, so the ads purchase cannot start.
     */
    override fun onBillingSetupFinished(p0: BillingResult) {
        when (p0.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                viewModelScope.launch {
                    querySkuDetails()
                }
            }
        }
    }

    /**
     * Asks only for the in-app product "disable_ads", off the main thread; the returned list may
     * be null.
     */
    private suspend fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add("disable_ads")
        with(SkuDetailsParams.newBuilder()) {
            this.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            val skuDetailsResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(build())
            }
            skuDetailsList = skuDetailsResult.skuDetailsList
        }
    }

    /**
     * Returns silently when product details are not loaded yet. The outcome of the flow arrives
     * later through purchasesUpdatedListener; the response code here is unused.
     */
    fun gotoDisableAds(activity: ComponentActivity){
        val skuDetails = skuDetailsList?.firstOrNull{
            it.sku == "disable_ads"
        } ?: return
        with(BillingFlowParams.newBuilder()) {
            this.setSkuDetails(skuDetails)
            val responseCode = billingClient.launchBillingFlow(
                activity,
                this.build()
            ).responseCode
        }
    }

    /**
     * Setting the flag to true starts the coin animation; animateCoinAddedEnd clears it.
     */
    fun onNewUnitsStart(){
        newUnitsStart()
        animateCardCoin.value = true
    }

    fun onNewUnitsCoinPerHour(){
        newCoinPerHour()
        animateCardCoin.value = true
    }

    fun onNewUnitsPerSecond(){
        newUnitsPerSecond()
        animateCardCoin.value = true
    }

    fun animateCoinAddedEnd(){
        animateCardCoin.value = false
    }

    fun onDisableAds(act: ComponentActivity){
        gotoDisableAds(act)
    }

    fun onResult(){
        activityResult()
    }

    /**
     * Does not launch the game while level holds no value.
     */
    fun startGame(activityResult: ManagedActivityResultLauncher<Intent, ActivityResult>, activity: ComponentActivity) {
        level.value ?: return
        activityResult.launch(MainActivity.newInstance(activity))
    }
}
