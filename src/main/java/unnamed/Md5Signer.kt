/*
 * Produces Base64 MD5 digests of request data combined with a secret, and returns an empty string
 * when hashing fails.
 */
package unnamed

import com.google.gson.JsonObject
import android.util.Base64
import java.security.MessageDigest
import java.util.TreeMap

object Md5Signer {
    fun sign(request: JsonObject, secretKey: String): String {
        return try {
            val stringBuilder = StringBuilder()
            // Values are concatenated in key order before the secret is appended
            val treeMap = TreeMap<String, String>()
            for (param in request.entrySet()) {
                // Only values enter the digest, not keys. asString throws for nested objects or
                // JSON nulls, which makes sign return an empty string.
                treeMap[param.key] = param.value.asString
            }

            for ((_, value) in treeMap.entries) {
                stringBuilder.append(value)
            }
            // For example, {"b":"2","a":"1"} with key k hashes the text 12k.
            stringBuilder.append(secretKey)

            val digest = MessageDigest.getInstance("MD5")
            digest.update(stringBuilder.toString().toByteArray())
            Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger.c("Md5Base64 " + e.message)
            ""
        }
    }

    fun signSimple(data: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            // A fixed suffix takes the place of a caller-supplied key here.
            val sb = data + "1024"
            digest.update(sb.toByteArray())
            Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }
}
