package unnamed

object ArticleHistoryStore {

    /**
     * Add the search Keyword to the list of saved ones
     * It creates and returns the a list containing the new one if no previous keyword was added
     *
     * @param keyword search keyword
     * @return new list of saved keywords
     */
    fun addSearchKeyword(keyword: String): List<KeywordHistoryEntity> {
        // Unreadable stored data yields an empty list here, so it is overwritten below.
        val keywords = searchHistory
        val mutableKeywords = mutableListOf<KeywordHistoryEntity>()
        val newKeywordItem = KeywordHistoryEntity(keyword)

        when {
            keywords.isEmpty() -> {
                mutableKeywords.add(newKeywordItem)
            }
            else -> {
                // Removing the matching entry moves a repeated keyword to the front instead of
                // storing it twice.
                val filteredKeywords = keywords.filter { it != newKeywordItem }
                mutableKeywords.addAll(filteredKeywords)
                // The list is capped at 10, newest first: with 10 stored and a new keyword, adding
                // makes 11 and the oldest is dropped, leaving 10. Only one entry is ever dropped
                // per call.
                if (mutableKeywords.size < 10) {
                    mutableKeywords.add(0, newKeywordItem)
                } else {
                    mutableKeywords.add(0, newKeywordItem)
                    mutableKeywords.removeAt(mutableKeywords.size - 1)
                }
            }
        }
        // The saved JSON keeps the same newest-first order as the returned list.
        val keywordString = JsonUtils.toJson(mutableKeywords)
        AppPreferences.instance.putString2("KEY_SEARCH_HISTORY", keywordString)
        return mutableKeywords
    }

    /**
     * Clear read news history
     */
    fun clearHistory() {
        // The getters treat an empty stored string as no data and return an empty list.
        AppPreferences.instance.putString2("HISTORY_DATA", "")
    }

    /**
     * Clear bookmarked news
     */
    fun clearBookmarks() {
        AppPreferences.instance.putString2("BOOKMARK_DATA", "")
    }

    /**
     * Clear search history
     */
    fun clearSearchHistory() {
        AppPreferences.instance.putString2("KEY_SEARCH_HISTORY", "")
    }

    /**
     * Convert an [Article2] to a local article entity marked as read
     *
     * @param source article to convert
     * @return ArticleEntity
     */
    fun toArticleEntity(source: Article2): ArticleEntity {
        val article = ArticleEntity()
        // The numeric id is stored as a string.
        article.id = source.id.toString()
        article.title = source.title ?: ""
        article.published = source.timestamp
        article.imageUrl = source.imageUrl ?: ""
        article.author = source.author
        article.summary = source.description
        article.videoCount = source.videoCount
        article.photoCount = source.photoCount
        // Every converted entity is marked as read.
        article.read = true
        return article
    }

    /**
     * Get all bookmarked articles
     *
     * @return list of bookmarked articles
     */
    val bookmarks: ArrayList<ArticleEntity>
        get() {
            var result = arrayListOf<ArticleEntity>()
            // A parse failure, or a parsed list that is not an ArrayList (the cast throws), is
            // logged and yields an empty list.
            try {
                val bookmarks = AppPreferences.instance.getString2("BOOKMARK_DATA")
                if (!bookmarks.isNullOrEmpty()) result =
                    JsonUtils.parseList(
                        bookmarks,
                        ArticleEntity::class.java
                    ) as ArrayList<ArticleEntity>
            } catch (e: Exception) {
                Logger.logError(e)
            }

            return result
        }

    /**
     * Get all history articles
     *
     * @return list of last read articles
     */
    val history: List<ArticleEntity>
        get() {
            var result: List<ArticleEntity> = emptyList()
            try {
                // A missing value is read as "" and gives an empty list.
                val history = AppPreferences.instance.getString2("HISTORY_DATA") ?: ""
                if (history.isNotEmpty()) result =
                    JsonUtils.parseList(history, ArticleEntity::class.java) ?: emptyList()
            } catch (e: Exception) {
                Logger.logError(e)
            }

            return result
        }

    /**
     * Get the previously searched keyword
     *
     * @return previous keyword
     */
    val searchHistory: List<KeywordHistoryEntity>
        get() {
            var result: List<KeywordHistoryEntity> = emptyList()
            try {
                // A missing value is read as "" and gives an empty list.
                val history: String = AppPreferences.instance.getString2("KEY_SEARCH_HISTORY") ?: ""
                if (history.isNotEmpty()) result =
                    JsonUtils.parseList(
                        history,
                        KeywordHistoryEntity::class.java
                    ) ?: emptyList()
            } catch (e: Exception) {
                Logger.logError(e)
            }

            return result
        }
}
