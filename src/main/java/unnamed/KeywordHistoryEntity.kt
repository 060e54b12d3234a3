/*
 * Wraps one search keyword, with equality and hash based on the keyword alone, so
 * addSearchKeyword's filter drops an earlier copy of the same keyword.
 */
package unnamed

class KeywordHistoryEntity(val keyword: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeywordHistoryEntity) return false

        if (keyword != other.keyword) return false

        return true
    }

    override fun hashCode(): Int {
        return keyword?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "KeywordHistoryEntity(keyword=$keyword)"
    }

}
