/*
 * Keeps the policy-accepted flag in a cached AppData record and exposes it as LiveData to the
 * splash screen. commitPolicy sets the LiveData, then the record, then saves it to the cache.
 */
package strategy.game.country.splash.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import strategy.game.country.start.models.AppData
import strategy.game.country.utils.Cache

class SplashViewModel(app : Application) : AndroidViewModel(app) {
    private val cache = Cache(AppData::class.java, app)
    /**
     * Uses a fresh AppData when the cache returns null.
     */
    private val appData = cache.cache ?: AppData()
    val policy by lazy { MutableLiveData<Boolean>().also { it.value = appData.policy } }


    fun commitPolicy() {
        policy.value = true
        appData.policy = true
        cache.sava(appData)
    }
}
