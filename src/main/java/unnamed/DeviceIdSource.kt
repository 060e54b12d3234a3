package unnamed

/**
 * Gives the id the ads know this device by.
 */
interface DeviceIdSource {
    fun getDeviceId(): String?
}
