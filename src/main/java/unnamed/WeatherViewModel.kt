/*
 * Publishes the weather location list through weatherLiveData, trying a preferences cache before
 * the network. loadWeather starts with the cache, and an empty cache result or any error there
 * calls fetchWeather again with isCache false. The network result is reordered so the current
 * location comes first, stored by cacheWeather with a timestamp and then posted on the main
 * thread. Network errors go to errorLiveData. Subscriptions are built with ObserverBase over
 * compositeDisposable.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class WeatherViewModel @Inject constructor() : BaseViewModel() {

  val weatherLiveData = MutableLiveData<List<LocationItem>>()

  fun loadWeather(
      location: String,
      weatherExt: String
  ) {

    fetchWeather(location, weatherExt, true)
  }

  //Fetch weather information
  fun fetchWeather(
      location: String,
      weatherExt: String,
      isCache: Boolean
  ) {
    if (isCache) {
      // The cache read runs on an io thread inside flatMap. RxJava 2's just cannot emit the null
      // that getCachedWeather returns for a missing or stale cache, so that case also ends on the
      // error path and triggers a network fetch.
      Observable.just(emptyList<LocationItem>())
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .flatMap { Observable.just(getCachedWeather()) }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : ObserverBase<List<LocationItem>>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
              fetchWeather(location, weatherExt, false)
            }

            override fun emitValue(value: List<LocationItem>) {
              if (!value.isNullOrEmpty()) {
                weatherLiveData.value = value
              } else {
                fetchWeather(location, weatherExt, false)
              }
            }
          })

    } else {
      val homepage = dataRepository.getWeather(location, weatherExt)
      // Inside flatMap, data!! throws when the response carries no data, and this surfaces as a
      // stream error.
      homepage
          .subscribeOn(Schedulers.io())
          .flatMap { jsonObjectResponse ->
            val weatherData = jsonObjectResponse.data!!.locations

            //Cache the fetched weather
            cacheWeather(moveCurrentLocationFirst(weatherData))
            // Reorders again instead of reusing the cached list; the two orders match as long as
            // CURRENT_LOCATION_CODE does not change between the calls.
            Observable.just(moveCurrentLocationFirst(weatherData))
          }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : ObserverBase<List<LocationItem>>(compositeDisposable) {
            override fun emitError(e: ErrorData) {
              errorLiveData.value = e
            }

            override fun emitValue(value: List<LocationItem>) {
              weatherLiveData.value = value
            }
          })
    }

  }

  //Get weather information cached in preferences, valid for 6 hours
  fun getCachedWeather(): List<LocationItem>? {
    val currentTime = System.currentTimeMillis()
    val appPreferences = AppPreferences.instance
    // The stored value is the time of caching, not an expiry: data cached at T is returned until T
    // + 6 h. The default of -1 makes the age huge, so a cache that was never written counts as
    // stale.
    val expired = appPreferences.getLongOrDefault(
        "WeatherEntity_Expire",
        -1L)
    val cachedData = appPreferences.getString2("WeatherEntity")!!

    if (cachedData.isNotEmpty() && (currentTime - expired!!) <= TimeUnit.HOURS.toMillis(6)) {
      return JsonConverter.parseList(cachedData,
          LocationItem::class.java)
    }

    return null
  }

  /**
   * Puts the item matching CURRENT_LOCATION_CODE first and keeps the rest in order. If no item
   * matches, the list is returned in its original order.
   */
  private fun moveCurrentLocationFirst(dataSet: List<LocationItem>): List<LocationItem> {
    val currentLocationCode = AppPreferences.instance.getString2(
        "CURRENT_LOCATION_CODE")

    if (!currentLocationCode.isNullOrBlank()) {

      // Only the first match is kept while filter drops every match, so duplicate codes leave a
      // single entry.
      val currentLocation = dataSet.firstOrNull {
        it.getLocationCode() == currentLocationCode
      }

      val rest = dataSet.filter {
        it.getLocationCode() != currentLocationCode
      }

      return ArrayList<LocationItem>().apply {
        currentLocation?.let { add(it) }
        addAll(rest)
      }

    } else {
      return dataSet
    }
  }

  fun cacheWeather(dataSet: List<LocationItem>?) {
    // The timestamp is written only when serialisation yields text, so an empty result leaves the
    // previous cache and timestamp in place.
    val cachedData = JsonConverter.toJson(dataSet!!)

    if (cachedData.isNotEmpty()) {
      val appPreferences = AppPreferences.instance
      appPreferences.putLong("WeatherEntity_Expire",
          System.currentTimeMillis())
      appPreferences.putString2("WeatherEntity", cachedData)
    }
  }
}
