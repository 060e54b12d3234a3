package unnamed

import com.dorrivo.Dorrivo
import com.ralravel.znews.application.ZingNewsApplication

class DeviceIdProvider : DeviceIdSource {

    override fun getDeviceId(): String? {
        // "n/a" marks a failed lookup, so every call retries until a real id is stored.
        if (deviceId == null || deviceId == "n/a") {
            try {
                // A null from Dorrivo, or an exception, leaves deviceId to be set to "n/a" below.
                deviceId=  Dorrivo.getDeviceId(ZingNewsApplication.instance())
            } catch (e: Exception) {
                Logger.warn("Get user id null")
            }
        }

        if (deviceId == null) {
            deviceId = "n/a"
        }

        return deviceId
    }

    companion object {
        /**
         * This is held in the companion, so the value is shared by every DeviceIdProvider in the
         * process.
         */
        @JvmField
        var deviceId : String? = null
    }
}
