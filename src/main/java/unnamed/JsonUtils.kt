/*
 * Gson-based conversion helpers that catch their own exceptions. Serializing failures log the
 * error and return an empty string, and parsing failures return null or an empty list.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

object JsonUtils {

    class ObjectListType : TypeToken<List<Any>>()

    fun listToJson(listObjectData : List<*>) :String = try {
        Gson().toJson(listObjectData, ObjectListType().type)
    } catch (e : Exception){
        Logger.logException(e)
        ""
    }
    fun toJson(objectData : Any?) :String = try {
        Gson().toJson(objectData)
    } catch (e : Exception){
        Logger.logException(e)
        ""
    }
    fun <T> parseList(data: String, t: Class<T>) = try {
        JSONArray(data).let {
            val result = ArrayList<T>()
            for (i in 0 until it.length()){
                // Each array element is re-serialized and parsed on its own. One element that
                // fails or parses to null makes the whole call return an empty list.
                result += parseObject(it.get(i).toString(), t)!!
            }
            result
        }
    }catch (e :Exception){
        listOf<T>()
    }

    fun <T> parseObject(data : String?, t : Class<T>): T? = try {
        // Null or empty input yields null without calling Gson.
        if (data.isNullOrEmpty()){
            null
        }else{
            Gson().fromJson(data, t)
        }
    }catch (e : Exception){
        null
    }
}
