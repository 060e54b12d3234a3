/*
 * Holds a group heading's title, subtitle and its clickable and dark flags, with value equality
 * over all four fields.
 */
package unnamed

class GroupTitleEntity(var title: String?,
                       var subTitle: String? = "",
                       var clickable: Boolean = false,
                       var dark: Boolean = false) : NamedItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupTitleEntity) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (clickable != other.clickable) return false
        if (dark != other.dark) return false

        return true
    }

    override fun hashCode(): Int {
        // Builds the hash from the same four fields as equals, so equal entities hash the same. A
        // null string counts as 0 and each flag as 1 or 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (if (clickable) 1 else 0)
        result = 31 * result + (if (dark) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GroupTitleEntity(title=$title, subTitle=$subTitle, isClickAble=$clickable, isDark=$dark)"
    }

}
