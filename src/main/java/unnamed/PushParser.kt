package unnamed

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.ralravel.znews.data.models.notification.NotificationDataEntity
import com.ralravel.znews.data.models.notification.PushNotificationEntity

/**
 * Reads a push's data into a PushNotificationEntity: `type` on the push, its payload either as one
 * JSON value under `data` or as the push's other keys. A push without data gives null.
 */
object PushParser {

    fun parse(message: RemoteMessage): PushNotificationEntity? {
        val fields = message.data
        if (fields.isEmpty()) return null
        return try {
            val gson = Gson()
            val payload = fields["data"]?.let { JsonParser.parseString(it) } ?: JsonObject().apply {
                fields.filterKeys { it != "type" }.forEach { (key, value) ->
                    // Lists and flags travel as text in a push's data.
                    add(key, if (value.startsWith("[") || value == "true" || value == "false")
                        JsonParser.parseString(value) else JsonPrimitive(value))
                }
            }
            PushNotificationEntity(fields["type"]?.toIntOrNull() ?: 0,
                gson.fromJson(payload, NotificationDataEntity::class.java))
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }
}
