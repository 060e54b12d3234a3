/*
 * Turns a list of home sections into the flat list of display cells for one page of the home feed,
 * and can first splice ad slots into the sections. buildFeedResult is the entry point. It collects
 * the ids of native, non-hidden articles and reads the ad switch and zone list from
 * AppPreferences. It then lets insertAdsIntoSection rewrite each non-empty section's article list
 * in place and hands the sections to createDisplayItems. The three counters on the object are
 * shared by every call and are not reset between pages, so ad cadence, zone choice and item
 * priorities carry over from one call to the next. Failures in ad placement and cell building are
 * logged and swallowed, so a failure yields fewer cells or no ads instead of an error.
 */
package unnamed

import com.dorrivo.ads.ZAdsTracking
import com.ralravel.znews.constants.Global

/**
 * Being a Kotlin object, there is exactly one set of the counters below for the whole process, and
 * every caller reads and advances the same values.
 */
object HomeFeedBuilder {
    @JvmField
    val instance: HomeFeedBuilder = this


    /**
     * Running priority given to article cells. Most section types reset it to 0, but simple_list
     * resets it only on page 1, so later pages continue numbering from whatever value the previous
     * section or call left.
     */
    var itemPosition = 0
    /**
     * Counts articles, plus coverage sections, seen since the last ad slot. It returns to 0 after
     * each slot, and because no method here resets it at the start of a call, the count continues
     * across sections and pages.
     */
    var adCounter = 0
    /**
     * Index into the zone list for the next ad slot. The ordinary simple_list rule fires only
     * while it is below 8. The "latest" rule lifts it to at least 11 and then cycles the last
     * three zones. featured_grid and featured_list read and advance it with no bound check.
     */
    var zoneIndex = 0

    /**
     * Returns the page's cells together with the favorite id list. The ids are gathered before any
     * ad slot is added, so inserted slots never appear in that list. A null sections list gives an
     * empty result on both sides.
     */
    fun buildFeedResult(sections: List<HomeSection>?, page: Int): HighlightData {
        val feedItems = ArrayList<NamedItem>()
        val favoriteIds = ArrayList<String>()

        if (sections != null) {
            for (section in sections) {
                // A null meta or a null isHidden counts as visible. Only articles flagged isNative
                // are collected, in section and article order, and duplicates are kept.
                section.articles
                    .filter { it.isNative && it.meta?.isHidden != true }
                    .forEach { favoriteIds.add(it.id) }
            }
        }

        try {
            val prefs = AppPreferences
            // The key defaults to true, so ads are attempted unless the preference is explicitly
            // false.
            val hasAds = prefs.getBooleanOrDefault("ADS", true)

            if (hasAds == false) {
                feedItems.addAll(createDisplayItems(sections, page))
            } else {
                var zones: ArrayList<String> = ArrayList()
                // If this string is null or empty, or the parser returns null, zones stays empty
                // and the no-ad branch further down is taken.
                val adsJson = prefs.getString2("android_ads_live")
                if (!adsJson.isNullOrEmpty()) {
                    zones = AdConfigParser.parseHomePrZones(adsJson) ?: ArrayList()
                }

                if (zones.isNotEmpty()) {
                    // Sections are modified in place, so calling buildFeedResult again on the same
                    // list inserts a second round of slots. Empty sections are skipped, so they
                    // consume neither counter nor zone.
                    sections?.forEach { section ->
                        if (section.articles.isNotEmpty()) {
                            insertAdsIntoSection(zones, section, page)
                        }
                    }
                    feedItems.addAll(createDisplayItems(sections, page))
                } else {
                    feedItems.addAll(createDisplayItems(sections, page))
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
            feedItems.addAll(createDisplayItems(sections, page))
        }

        return HighlightData(feedItems, favoriteIds)
    }

    /**
     * Adds ad-slot Article entries, built from a NativeType and a zone string, to section.articles
     * and reports each used zone to ZAdsTracking first. It returns the same section object, and
     * types other than the three list cases and coverage are left untouched. Reading a zone past
     * the end of the list throws IndexOutOfBoundsException, which is logged. For the list-based
     * types the article list is replaced only after its loop, so a throw leaves it unchanged.
     */
    fun insertAdsIntoSection(zones: ArrayList<String>, section: HomeSection, page: Int): HomeSection {
        try {
            when (section.type) {
                "simple_list" -> {
                    // A separate result list is built instead of inserting into section.articles
                    // while walking it by index, which would shift the later indices.
                    val result = ArrayList<Article>()
                    for (i in 0 until section.articles.size) {
                        val article = section.articles[i]
                        result.add(article)

                        // Insert ad slot rules
                        if (zoneIndex < 8) {
                            adCounter++
                            if ((i == 2 && adCounter == 3) || adCounter % 5 == 0) {
                                ZAdsTracking.getInstance().haveAdsInventory(zones[zoneIndex])
                                result.add(Article(Global.NativeType.HORIZONTAL, zones[zoneIndex]))
                                adCounter = 0
                                zoneIndex++
                            }
                        }

                        // Runs in addition to the ordinary rule for the same article, so adCounter
                        // can rise by 2 per article while zoneIndex < 8. The first "latest"
                        // article lifts zoneIndex to 11 even when no slot is placed. From then on
                        // zoneIndex only grows or wraps to zones.size - 3, which is at least 9, so
                        // the ordinary rule stops firing.
                        if (section.id == "latest") {
                            // Marks the article appended above, even when the simple_list rule
                            // inserted an ad slot after it in this same iteration.
                            article.isHighlighted = true
                            adCounter++
                            if (zoneIndex < 11) zoneIndex = 11
                            // The third-article rule applies only on page 1; later pages rely on
                            // multiples of 5 alone. Worked example with zoneIndex already 11 and
                            // adCounter 0 on page 1: i=0 to 2 reach 3, so zone 11 follows the
                            // third article. Five articles later zone 12 is used.
                            if ((page == 1 && i == 2 && adCounter == 3) || adCounter % 5 == 0) {
                                ZAdsTracking.getInstance().haveAdsInventory(zones[zoneIndex])
                                result.add(Article(Global.NativeType.HORIZONTAL, zones[zoneIndex]))
                                adCounter = 0
                                zoneIndex++
                            }
                            // Once the last zone has been used, the index goes back three places,
                            // so the final three zones are reused in turn. For example, with 14
                            // zones the "latest" slots use 11, 12, 13, 11, 12 and so on. Zone 11
                            // must exist, so fewer than 12 zones ends in the logged exception.
                            if (zoneIndex == zones.size) zoneIndex = zones.size - 3
                        }
                    }
                    if (section.type == "featured_list") adCounter = 0
                    // clear() plus addAll() refill the existing list object rather than assigning
                    // a new one, so anything else holding section.articles sees the slots too.
                    section.articles.clear()
                    section.articles.addAll(result)
                }
                "featured_grid" -> {
                    // One vertical slot becomes the third entry at index 2. With exactly 2
                    // articles it is appended at the end. With fewer than 2, add(2, ...) throws,
                    // the exception is caught, and zoneIndex is not advanced.
                    ZAdsTracking.getInstance().haveAdsInventory(zones[zoneIndex])
                    section.articles.add(2, Article(Global.NativeType.VERTICAL, zones[zoneIndex]))
                    zoneIndex++
                }
                "featured_list" -> {
                    // Slots follow the 4th (i=3) and the 9th (i=8) articles, so a 5-article
                    // section gets one slot and a 9-article section gets two. This branch leaves
                    // adCounter alone.
                    val result = ArrayList<Article>()
                    for (i in 0 until section.articles.size) {
                        result.add(section.articles[i])
                        if (i == 3 || i == 8) {
                            ZAdsTracking.getInstance().haveAdsInventory(zones[zoneIndex])
                            result.add(Article(Global.NativeType.HORIZONTAL, zones[zoneIndex]))
                            zoneIndex++
                        }
                    }
                    section.articles.clear()
                    section.articles.addAll(result)
                }
                "coverage" -> {
                    // Coverage sections add no slot but count toward the simple_list cadence, so
                    // one between two lists moves the next slot one article earlier.
                    adCounter++
                }
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
        return section
    }

    /**
     * Maps each section, in list order, to display cells according to section.type, and unknown
     * types add nothing. Most types follow one pattern: an optional title cell on page 1, then the
     * article cells, then one PositionedItem trailer. It writes article.section and often
     * article.showHeader on the input articles, so those values stay on the same Article objects
     * afterwards. An exception stops the walk at the failing section and the cells built so far
     * are returned.
     */
    fun createDisplayItems(sections: List<HomeSection>?, page: Int): List<NamedItem> {
        val cells = ArrayList<NamedItem>()

        if (sections != null) {
            try {
                for (sectionIndex in sections.indices) {
                    val section = sections[sectionIndex]
                    when (section.type) {
                        "single" -> {
                            // Title cells appear only on page 1 and only for a non-empty title, so
                            // later pages continue the list without repeating headings.
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                // Articles with a non-empty externalUrl become SectionHeaderItem
                                // cells and do not advance itemPosition, so priorities count only
                                // the article cells.
                                if (article.externalUrl.isNotEmpty()) {
                                    cells.add(SectionHeaderItem(article.externalUrl))
                                } else {
                                    article.showHeader = false
                                    val item = HighlightArticleEntity(article, 3)
                                    item.name = article.id
                                    item.url = "home_${section.id}"
                                    item.priority = itemPosition
                                    cells.add(item)
                                    itemPosition++
                                }
                            }

                            // position takes precedence over sidePosition. The sidePosition
                            // trailer carries true as its third argument, and when both values are
                            // 0 no trailer is added.
                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "highlight" -> {
                            // The whole section becomes a single cell holding a toList() copy of
                            // its articles. There is no title cell, no trailer, and itemPosition
                            // is not touched.
                            val item = HighlightItem(section.articles.toList()).apply {
                                name = section.id
                            }
                            cells.add(item)
                        }
                        "featured_grid" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            // itemPosition is reset here but never incremented in this loop, so
                            // every grid cell gets priority 0. It is reset again after the loop.
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                when {
                                    article.externalUrl.isNotEmpty() -> {
                                        cells.add(SectionHeaderItem(article.externalUrl, 2))
                                    }
                                    // The index-0 test is reached only when the first article has
                                    // no externalUrl. If it does have one, no grid article gets
                                    // the 3 style or showHeader = true.
                                    articleIndex == 0 -> {
                                        article.showHeader = true
                                        val item = HighlightArticleEntity(article, 3).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                    }
                                    else -> {
                                        val item = HighlightArticleEntity(article, 2).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                    }
                                }
                            }
                            itemPosition = 0

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "featured_list" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                when {
                                    article.externalUrl.isNotEmpty() -> {
                                        cells.add(SectionHeaderItem(article.externalUrl))
                                    }
                                    articleIndex == 0 -> {
                                        // Only the lead article uses 3. Its showHeader is left as
                                        // it was, while the following articles get 1 and have
                                        // showHeader set.
                                        val item = HighlightArticleEntity(article, 3).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                        itemPosition++
                                    }
                                    else -> {
                                        article.showHeader = section.articles.size > 1
                                        val item = HighlightArticleEntity(article, 1).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                        itemPosition++
                                    }
                                }
                            }

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "simple_list" -> {
                            // The reset is limited to page 1. For example, if the previous call
                            // left itemPosition at 12 and no earlier section in this call reset
                            // it, the first page-2 cell here gets priority 12.
                            if (page == 1) {
                                if (section.title.isNotEmpty()) {
                                    cells.add(GroupTitleEntity(section.title, section.subTitle))
                                }
                                itemPosition = 0
                            }

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                // The header is hidden only for the first article of page 1. Index
                                // 0 on any later page shows its header.
                                article.showHeader = !(articleIndex == 0 && page == 1)
                                article.section = section.title

                                if (article.externalUrl.isNotEmpty()) {
                                    cells.add(SectionHeaderItem(article.externalUrl))
                                } else {
                                    val item = HighlightArticleEntity(article, 1).apply {
                                        name = article.id
                                        url = "home_${section.id}"
                                        priority = itemPosition
                                    }
                                    // Incrementing before add makes no difference, because
                                    // priority has already been copied into the item.
                                    itemPosition++
                                    cells.add(item)
                                }
                            }

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "coverage" -> {
                            // An empty coverage section adds no cell. Otherwise externalUrl
                            // entries are dropped from the cell. Both positions go into the
                            // CoverageItem itself, sidePosition before position, instead of into a
                            // PositionedItem trailer.
                            if (section.articles.isNotEmpty()) {
                                val articles = section.articles.filter { it.externalUrl.isEmpty() }
                                val item = CoverageItem(section.title, section.sidePosition, section.position, articles = articles).apply {
                                    name = section.id
                                    url = "home_${section.id}"
                                }
                                cells.add(item)
                            }
                        }
                        "slide" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                val item = GroupTitleEntity(section.title, section.subTitle)
                                // Unlike the title cells of the list types, slide titles carry the
                                // section id as their name.
                                item.name = section.id
                                cells.add(item)
                            }
                            // The LongformItem is added even when filtering leaves no articles.
                            // slide uses viewType 4 and slide_portrait uses 5.
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, viewType = 4).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "slide_portrait" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                val item = GroupTitleEntity(section.title, section.subTitle)
                                item.name = section.id
                                cells.add(item)
                            }
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, viewType = 5).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "slide_dark" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle, dark = true))
                            }
                            // Only the section whose id is "magazine" gets style 5. The title cell
                            // and the item are both flagged dark.
                            val articleStyle = if (section.id == "magazine") 5 else 4
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, true, articleStyle).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)

                            if (section.position != 0) {
                                cells.add(PositionedItem(section.position, section.title))
                            } else if (section.sidePosition != 0) {
                                cells.add(PositionedItem(section.sidePosition, section.title, true))
                            }
                        }
                        "hashtag" -> {
                            // A null or empty hashTags list adds no cell, and the section's
                            // articles are ignored for this type.
                            if (!section.hashTags.isNullOrEmpty()) {
                                val item = HashTagSectionEntity(section.hashTags!!).apply {
                                    name = section.id
                                }
                                cells.add(item)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.d(e)
            }
        }

        return cells
    }

    /**
     * Builds the same cells as createDisplayItems for the types they share, with the same article
     * side effects and the same shared itemPosition. It never adds PositionedItem trailers and has
     * no "highlight" or "hashtag" branch, so those sections add nothing here. An exception
     * likewise ends the walk with the cells built so far.
     */
    fun createDisplayItemsSimple(sections: List<HomeSection>?, page: Int): List<NamedItem> {
        val cells = ArrayList<NamedItem>()

        if (sections != null) {
            try {
                for (section in sections) {
                    when (section.type) {
                        "single" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                if (article.externalUrl.isNotEmpty()) {
                                    cells.add(SectionHeaderItem(article.externalUrl))
                                } else {
                                    article.showHeader = false
                                    val item = HighlightArticleEntity(article, 3).apply {
                                        name = article.id
                                        url = "home_${section.id}"
                                        priority = itemPosition
                                    }
                                    cells.add(item)
                                    itemPosition++
                                }
                            }
                        }
                        "featured_grid" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                when {
                                    article.externalUrl.isNotEmpty() -> {
                                        cells.add(SectionHeaderItem(article.externalUrl, 2))
                                    }
                                    articleIndex == 0 -> {
                                        article.showHeader = true
                                        val item = HighlightArticleEntity(article, 3).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                    }
                                    else -> {
                                        val item = HighlightArticleEntity(article, 2).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                    }
                                }
                            }
                            itemPosition = 0
                        }
                        "featured_list" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle))
                            }
                            itemPosition = 0

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.section = section.title

                                when {
                                    article.externalUrl.isNotEmpty() -> {
                                        cells.add(SectionHeaderItem(article.externalUrl))
                                    }
                                    articleIndex == 0 -> {
                                        val item = HighlightArticleEntity(article, 3).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                        itemPosition++
                                    }
                                    else -> {
                                        article.showHeader = section.articles.size > 1
                                        val item = HighlightArticleEntity(article, 1).apply {
                                            name = article.id
                                            url = "home_${section.id}"
                                            priority = itemPosition
                                        }
                                        cells.add(item)
                                        itemPosition++
                                    }
                                }
                            }
                        }
                        "simple_list" -> {
                            // As in createDisplayItems, page 2 and later continue the shared
                            // priority count instead of restarting at 0.
                            if (page == 1) {
                                if (section.title.isNotEmpty()) {
                                    cells.add(GroupTitleEntity(section.title, section.subTitle))
                                }
                                itemPosition = 0
                            }

                            for (articleIndex in 0 until section.articles.size) {
                                val article = section.articles[articleIndex]
                                article.showHeader = !(articleIndex == 0 && page == 1)
                                article.section = section.title

                                if (article.externalUrl.isNotEmpty()) {
                                    cells.add(SectionHeaderItem(article.externalUrl))
                                } else {
                                    val item = HighlightArticleEntity(article, 1).apply {
                                        name = article.id
                                        url = "home_${section.id}"
                                        priority = itemPosition
                                    }
                                    itemPosition++
                                    cells.add(item)
                                }
                            }
                        }
                        "coverage" -> {
                            if (section.articles.isNotEmpty()) {
                                val articles = section.articles.filter { it.externalUrl.isEmpty() }
                                // The fourth CoverageItem argument is passed as false explicitly
                                // here, where createDisplayItems leaves it to the default and
                                // names only articles.
                                val item = CoverageItem(section.title, section.sidePosition, section.position, false, articles).apply {
                                    name = section.id
                                    url = "home_${section.id}"
                                }
                                cells.add(item)
                            }
                        }
                        "slide" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                val item = GroupTitleEntity(section.title, section.subTitle)
                                item.name = section.id
                                cells.add(item)
                            }
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, viewType = 4).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)
                        }
                        "slide_portrait" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                val item = GroupTitleEntity(section.title, section.subTitle)
                                item.name = section.id
                                cells.add(item)
                            }
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, viewType = 5).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)
                        }
                        "slide_dark" -> {
                            if (section.title.isNotEmpty() && page == 1) {
                                cells.add(GroupTitleEntity(section.title, section.subTitle, dark = true))
                            }
                            // Same "magazine" style choice as in createDisplayItems, but no
                            // position trailer follows.
                            val articleStyle = if (section.id == "magazine") 5 else 4
                            val articles = section.articles.filter { it.externalUrl.isEmpty() }
                            val item = LongformItem(section.title, articles, true, articleStyle).apply {
                                url = "home_${section.id}"
                            }
                            cells.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.d(e)
            }
        }

        return cells
    }
}
