/*
 * Loads the province names from a string array resource into LiveData and publishes the current
 * location read from preferences.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ralravel.znews.R

class ProvinceViewModel : BaseViewModel() {
    var provinces: MutableLiveData<List<String>> = MutableLiveData()
    var currentLocation: MutableLiveData<String?> = MutableLiveData()

    fun loadProvinces(context:Context) {
        val p:Array<String> = context.resources.getStringArray(R.array.province_arrays)
        provinces.value = p.asList()
        // Setting value directly means loadProvinces must be called on the main thread.
        currentLocation.value = AppPreferences.getString2("CURRENT_LOCATION")
    }
}
