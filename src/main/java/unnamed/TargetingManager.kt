/*
 * Keeps per-key counters in preferences as JSON objects that map a key to its count:
 * TARGETING_CATES counts category ids and TARGETING_DATA counts comma-separated tags.
 * recordTargetingData and recordCateId each read the stored object, bump the counts and write it
 * back. The getters rank the stored counts, or counts derived from article history, to build
 * targeting values. parseTargetingMap and toJson convert between the stored string and the map.
 */
package unnamed

import kotlin.comparisons.compareValues
import org.json.JSONObject

object TargetingManager {

  /**
   * Counts the name of each article's last category over ArticleHistoryStore.history, since the
   * inner loop keeps overwriting cateId, and returns the most frequent name. For example, names A,
   * B, A give {A=2, B=1} and "A". Empty history, no categories or any exception give "".
   */
  val topTag: String
    get() {
      var topTag = ""
      try {
        val chapTer = ArticleHistoryStore.history
        val dataSet = HashMap<String, Int>()
        for (article in chapTer) {
          var cateId = ""
          for (category in article.categories) {
            cateId = category.name.toString()
          }
          if (!cateId.isEmpty()) {
            if (dataSet.containsKey(cateId)) {
              dataSet[cateId] = dataSet[cateId]!! + 1
            } else {
              dataSet[cateId] = 1
            }
          }
        }
        if (!dataSet.isEmpty()) {
          // The comparator sorts ascending by count and toMap keeps list order, so after
          // reversed() the first key has the highest count.
          val sortedMap = dataSet.toList()
            .sortedWith(PairCountComparator())
            .reversed()
            .toMap()

          val iterator = sortedMap.keys.iterator()
          if (iterator.hasNext()) {
            topTag = iterator.next()
          }
        }
      } catch (ex: Exception) {
        Logger.logError(ex)
      }

      return topTag

    }

  /**
   * Builds up to three comma-separated category ids from TARGETING_CATES, highest counts first,
   * with a non-empty topTag always placed last. For counts {5=4, 7=2, 9=1} and topTag "7": count
   * becomes 2, the loop takes 5, skips 7, takes 9 and breaks, then 7 is appended, giving "5,9,7".
   * With no stored counts, or on an exception, it returns "1".
   */
  val cateIdList: String
    get() {
      try {
        val cateIds = parseTargetingMap(targetingCates)
        if (!cateIds.isNullOrEmpty()) {
          val sortedMap = cateIds.toList()
            .sortedWith(PairCountComparatorDesc())
            .reversed()
            .toMap()
          val maxSize = 3
          val topTag = topTag
          val cateIdBuilder = StringBuilder()
          var count = maxSize
          if (!sortedMap.isEmpty()) {
            // One slot is kept for the top tag, which is appended last
            if (topTag.isNotEmpty()) {
              count = maxSize - 1
            }
            var cateCount = 0
            for (entry in sortedMap.entries) {
              if (entry.key != topTag) {
                if (cateIdBuilder.isNotEmpty()) {
                  cateIdBuilder.append(",")
                }
                cateIdBuilder.append(entry.key)
                cateCount++
              }
              if (cateCount >= count) {
                break
              }
            }
          }
          // True exactly when topTag is non-empty, so the top tag is appended even if it is not
          // among the stored ids.
          if (count == maxSize - 1) {
            if (cateIdBuilder.isNotEmpty()) {
              cateIdBuilder.append(",")
            }
            cateIdBuilder.append(topTag)
          }
          return cateIdBuilder.toString()

        }
      } catch (ex: Exception) {
        Logger.logError(ex)
      }

      return "1"

    }

  val targetingCates: String?
    get() {
      return AppPreferences.instance.getString2(
          "TARGETING_CATES")
    }

  /**
   * Returns the TARGETING_DATA key with the highest count above 1, or "1" when no count exceeds 1.
   * Because the test is strictly greater, the first key met in the map's unspecified order wins
   * among tied counts.
   */
  val topTargetingKey: String
    get() {
      var dataSet: Map<String, Int>? = HashMap<String, Int>()
      val dataSetStr = AppPreferences.instance.getString2(
          "TARGETING_DATA")
      if (!dataSetStr.isNullOrEmpty()) {
        dataSet = parseTargetingMap(dataSetStr)
      }
      var key = "1"
      var value = 1
      if (!dataSet.isNullOrEmpty()) {
        for (iKey in dataSet.keys) {
          val iValue = dataSet.getValue(iKey)
          if (iValue > value) {
            value = dataSet.getValue(iKey)
            key = iKey
          }
        }
        Logger.logInfo("Value $key | $value")
      }
      return key
    }

  val targetingData: String?
    get() {
      return AppPreferences.instance.getString2(
          "TARGETING_DATA")
    }

  /**
   * Zero is ignored. A stored value that is not valid JSON parses to an empty map, so it is
   * replaced by a map holding only this id.
   */
  fun recordCateId(cateId: Int) {
    try {
      val targetMap = HashMap<String, Int>()
      if (cateId != 0) {
        Logger.logDebug("Cate id $cateId")
        val keyCateId = cateId.toString()
        val cateIdsStr = AppPreferences.instance.getString2(
            "TARGETING_CATES")
        if (!cateIdsStr.isNullOrEmpty()) {
          targetMap.putAll(parseTargetingMap(cateIdsStr)!!)
        }
        if (targetMap.containsKey(keyCateId)) {
          targetMap[keyCateId] = targetMap[keyCateId]!! + 1
        } else {
          targetMap[keyCateId] = 1
        }
        if (!targetMap.isEmpty()) {
          AppPreferences.instance.putString2(
              "TARGETING_CATES",
              toJson(targetMap)!!.toString())
        }
      }
    } catch (ex: Exception) {
      Logger.logError(ex)
    }

  }

  /**
   * The category id is recorded first, even when targetingData is null or empty. Tags are split on
   * commas and trimmed, so "sport, news" adds 1 to both "sport" and "news".
   */
  fun recordTargetingData(
    targetingData: String?,
    cateId: Int
  ) {
    try {
      recordCateId(cateId)
      var targetMap: MutableMap<String, Int>? = HashMap<String, Int>()
      if (!targetingData.isNullOrEmpty()) {
        Logger.logDebug(targetingData)
        val dataSetStr = AppPreferences.instance.getString2(
            "TARGETING_DATA")
        if (!dataSetStr.isNullOrEmpty()) {
          targetMap = parseTargetingMap(dataSetStr)
        }
        val array = targetingData.split(",".toRegex()).dropLastWhile { it.isEmpty() }
          .toTypedArray()
        for (tag in array) {
          if (tag.isNotEmpty()) {
            val key = tag.trim()
            if (targetMap!!.containsKey(key)) {
              targetMap[key] = targetMap[key]!! + 1
            } else {
              targetMap[key] = 1
            }
          }
        }
        if (!targetMap.isNullOrEmpty()) {
          AppPreferences.instance.putString2(
              "TARGETING_DATA",
              toJson(targetMap)!!.toString())
        }
      }
    } catch (ex: Exception) {
      Logger.logError(ex)
    }

  }

  /**
   * Returns null only for a null map.
   */
  fun toJson(map: Map<String, Int>?): JSONObject? {
    var `object`: JSONObject? = null
    if (map != null)
      try {
        `object` = JSONObject()
        for (key in map.keys) {
          `object`.put(key, map[key])
        }

      } catch (ex: Exception) {
        Logger.logError(ex)
      }

    return `object`
  }

  /**
   * Returns null for a null or empty string. Non-integer values read through optInt become 0, and
   * malformed JSON returns the empty map created before parsing.
   */
  fun parseTargetingMap(dataSetStr: String?): MutableMap<String, Int>? {
    var dataSet: MutableMap<String, Int>? = null
    try {
      if (!dataSetStr.isNullOrEmpty()) {
        dataSet = HashMap<String, Int>()
        val jsonObject = JSONObject(dataSetStr)
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
          val key = iterator.next()
          dataSet[key] = jsonObject.optInt(key)
        }
      }
    } catch (ex: Exception) {
      Logger.logError(ex)
    }

    return dataSet
  }

  /**
   * Compares two Pair entries by the Int value of their second element, in ascending order.
   */
  class PairCountComparator<T> : Comparator<T> {
    override fun compare(
      p1: T,
      p2: T
    ): Int {
      return compareValues((p1 as Pair<*, Number>).second.toInt(),
          (p2 as Pair<*, Number>).second.toInt())
    }
  }

  /**
   * Orders exactly like PairCountComparator, ascending by count; cateIdList gets descending order
   * only through reversed().
   */
  class PairCountComparatorDesc<T> : Comparator<T> {

    override fun compare(
      p1: T,
      p2: T
    ): Int {
      return compareValues((p1 as Pair<*, Number>).second.toInt(),
          (p2 as Pair<*, Number>).second.toInt())
    }
  }
}
