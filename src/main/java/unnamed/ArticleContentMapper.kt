/*
 * Turns an Article2 into ordered lists of display items for an article detail screen, with banner
 * and native ad slots placed among them. createBaseItems gives the plain header, title, subtitle,
 * time and body sequence. buildArticleContent builds the same sequence with ads, an attachment,
 * embedded-article and related-news sections, plus gallery images and video URLs, and asks the
 * given ArticleAdLoader to load each banner as its slot is placed. buildDataSet fills an
 * ArticleDataSet with related articles reordered by reading history, native ad flags and a
 * reordered series. Both ad-aware builders read the "ADS" preference and the ad map parsed from
 * the "android_ads_live" preference on each call, and may switch article.adsEnabled off as a side
 * effect.
 */
package unnamed

import com.dorrivo.ads.ZAdsTracking
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity
import org.json.JSONArray

/**
 * Builds the display items of an article detail screen, including ad placements.
 */
object ArticleContentMapper {

    /**
     * Create items from ArticleModel (static content, without ads)
     */
    fun createBaseItems(article: Article2): ArrayList<ExpandableTimedItem> {
        // Items come out in a fixed order: optional header, title, description, subtitle, time,
        // then the body items; this matches the leading part of buildArticleContent without any ad
        // slot.
        val items = ArrayList<ExpandableTimedItem>()
        // Embedded items of type "article" are dropped here, so the body never includes linked
        // articles; a null items list yields no body.
        val list: List<ArticleContentItem> =
            article.items?.filter { it.type != "article" } ?: emptyList()

        // Add Article Header (Author Info)
        if (article.author != null) {
            // The header is added only when author is non-null, yet author may still be empty;
            // then credit is used, and if both are empty the title is an empty string.
            val name = if (!article.author.isNullOrEmpty()) {
                article.author ?: ""
            } else if (!article.credit.isNullOrEmpty()) {
                article.credit ?: ""
            } else {
                ""
            }

            // An empty zone is passed, so this header carries no masthead ad.
            val articleHeaderItem = ArticleHeaderItem("")
            articleHeaderItem.title = name
            articleHeaderItem.sourceName = article.sourceName ?: ""
            articleHeaderItem.articleId = article.id.toString()
            articleHeaderItem.url = article.url
            items.add(articleHeaderItem)
        }

        // Add the title, then the description (sapo)
        if (!article.title.isNullOrEmpty()) items.add(ArticleTextItem(article.title ?: ""))
        if (!article.description.isNullOrEmpty()) {
            items.add(ArticleSubtitleItem(article.description ?: ""))
        }
        // add subtitle
        if (!article.subtitle.isNullOrEmpty()) {
            items.add(ArticleSubtitleItem(article.subtitle ?: ""))
        }
        // Display time
        if (!article.displayTime.isNullOrEmpty()) {
            items.add(
                ArticleTimeItem(
                    article.displayTime ?: "",
                    article.timestamp
                )
            )
        }
        // add item
        items.addAll(list)
        // The returned list is built fresh on each call, and the article is not modified here.
        return items
    }

    /**
     * Build article content with ads.
     * Returns the content and the native ad entries keyed by zone.
     */
    fun buildArticleContent(
        article: Article2,
        bannerLoader: ArticleAdLoader
    ): Pair<ArticleContentResult, HashMap<String, TitleFlagEntity>> {
        // Maps each placed native ad flag's title to its TitleFlagEntity; it is the second half of
        // the returned pair, and a title repeated in the config keeps only the last flag.
        val sparseArray = HashMap<String, TitleFlagEntity>()
        // Mixed display list: header, text items, ad items, body items, related articles and
        // TitleFlagEntity slots all go into it in display order.
        val arrayList = ArrayList<Any>()
        // Collects every category name joined by ", "; the result becomes the heading of the
        // related-news section.
        val builderFilter = StringBuilder()
        val categoryInfo = CategoryInfo()

        // Stays a default Category when no category id matches article.categoryId, so categoryInfo
        // then gets that default's id and name.
        var findCategory = Category()
        val articleCate: MutableList<ArticleContentItem> = ArrayList()
        val relatedArticles: MutableList<NewsItem> = ArrayList()
        val galleries: MutableList<ImageDataEntity?> = ArrayList()
        val videos: MutableList<String?> = ArrayList()

        // Get all videos
        article.items?.let { items ->
            for (item in items) {
                if (item.type == "video") {
                    // Each video item contributes at most one URL, chosen by pickVideoUrl; items
                    // with no usable URL are skipped.
                    val videoUrl = pickVideoUrl(item.content?.video)
                    if (videoUrl != null) videos.add(videoUrl)
                }
            }
        }

        // add list article
        article.relatedArticles?.let { relatedArticles.addAll(it) }

        // The current article is removed from its own related list; only the first match is
        // removed.
        val findItem = relatedArticles.firstOrNull { it.id == article.id }
        if (findItem != null) relatedArticles.remove(findItem)

        // Embedded "article" items are shown later as their own section, after the footer.
        article.items?.let { articleCate.addAll(it.filter { it.type == "article" }) }

        for (item in article.items ?: emptyList()) {
            // Captions are copied onto the image objects themselves, so the article's image
            // entities are changed in place.
            item.content?.images?.forEach {
                it.caption = item.content?.caption
                galleries.add(it)
            }
        }

        // Filter duplicate article
        for (model in articleCate) {
            val c = model.content
            // Related items whose id, as text, equals an embedded article's content id are
            // removed, so the same article is not listed twice.
            val findArticle = relatedArticles.firstOrNull { it.id.toString() == c?.id }
            if (findArticle != null) {
                relatedArticles.remove(findArticle)
            }
        }

        // Ad enabled (local flag)
        if (article.adsEnabled) {
            // Ads stay on only if both the article flag and the "ADS" preference (default true)
            // are true; the preference can turn ads off but never on. The !! throws if the
            // preference call returns null.
            val adsEnabled = AppPreferences.instance.getBooleanOrDefault("ADS", true)!!
            article.adsEnabled = adsEnabled
        }

        var adConfig = HashMap<String, String>()
        // When this preference is null or empty, or the parser returns null, adConfig stays empty
        // and the masthead, native and medium banner branches are skipped, though a bottom slot is
        // still appended when ads are enabled.
        val adNative = AppPreferences.instance.getString2("android_ads_live")
        if (!adNative.isNullOrEmpty()) {
            adConfig = AdConfigParser.instance.parseNativeArticleDetailMap(adNative) ?: HashMap()
        }

        // category
        if (!article.categories.isNullOrEmpty()) {
            val categories: MutableList<Category> = article.categories ?: mutableListOf()
            for (category in categories) {
                if (builderFilter.isNotEmpty()) {
                    builderFilter.append(", ")
                }
                builderFilter.append(category.name)

                // If several categories share the article's categoryId, the last one wins.
                if (category.id == article.categoryId) {
                    findCategory = category
                }
            }

            categoryInfo.categoryId = findCategory.id.toString()
            categoryInfo.categoryName = findCategory.name ?: ""
            categoryInfo.parentName = findCategory.parentName ?: ""
            categoryInfo.articleId = article.id.toString()
        }

        // Add Article Header (Author Info)
        if (article.author != null) {
            val name = if (!article.author.isNullOrEmpty()) {
                article.author ?: ""
            } else if (!article.credit.isNullOrEmpty()) {
                article.credit ?: ""
            } else {
                ""
            }

            // The masthead zone is used only when ads are enabled and the config has a "masthead"
            // key; otherwise the header gets an empty zone.
            val zoneMasthead: String = if (article.adsEnabled && adConfig.containsKey("masthead")) {
                adConfig["masthead"] ?: ""
            } else {
                ""
            }

            // The thumbnail is also put at the front of galleries below, ahead of all body images,
            // but only on this author branch.
            val articleHeaderItem = ArticleHeaderItem(zoneMasthead)
            articleHeaderItem.title = name
            articleHeaderItem.sourceName = article.sourceName ?: ""
            articleHeaderItem.articleId = article.id.toString()
            articleHeaderItem.categoryId = categoryInfo.categoryId
            articleHeaderItem.categoryName = categoryInfo.categoryName
            articleHeaderItem.url = article.url
            articleHeaderItem.thumbnail = article.thumbnail
            arrayList.add(articleHeaderItem)

            // A banner is requested only when the header's id is non-empty; position 0 marks it as
            // the first row of the list.
            if (articleHeaderItem.id.isNotEmpty()) {
                articleHeaderItem.position = 0
                bannerLoader.loadBanner(
                    zone = articleHeaderItem.id,
                    trackingParams = TrackingUrlBuilder.instance.buildParams(article),
                    item = articleHeaderItem
                )
            }
            // add thumb
            galleries.add(0, ImageDataEntity(articleHeaderItem.thumbnail))
        }

        // add the title, then the description (sapo)
        if (!article.title.isNullOrEmpty()) arrayList.add(ArticleTextItem(article.title ?: ""))
        // Description and subtitle both render as ArticleSubtitleItem, description first.
        if (!article.description.isNullOrEmpty()) {
            arrayList.add(ArticleSubtitleItem(article.description ?: ""))
            categoryInfo.description = article.description ?: ""
        }
        // add subtitle
        if (!article.subtitle.isNullOrEmpty()) {
            arrayList.add(ArticleSubtitleItem(article.subtitle ?: ""))
        }
        // Display time
        if (!article.displayTime.isNullOrEmpty()) {
            // The time item also carries the author, or an empty string when author is null.
            arrayList.add(
                ArticleTimeItem(
                    article.displayTime ?: "",
                    article.timestamp
                )
                    .apply { author = article.author ?: "" }
            )
        }

        // Each string in the JSON array under "native_ad_zone" becomes one TitleFlagEntity; the
        // first is placed above the body and the rest among related articles. A malformed array
        // makes JSONArray throw JSONException, which this method does not catch.
        val nativeTitleFlagFirst = ArrayList<TitleFlagEntity>()
        if (adConfig.size != 0) {
            val native_ad_zone2 = adConfig["native_ad_zone"]
            if (!native_ad_zone2.isNullOrEmpty()) {
                val jsonArray = JSONArray(native_ad_zone2)
                for (i in 0 until jsonArray.length()) {
                    val title = jsonArray.getString(i)
                    nativeTitleFlagFirst.add(TitleFlagEntity(title, 0))
                }
            }
        }

        if (article.adsEnabled && nativeTitleFlagFirst.isNotEmpty()) {
            // The first native flag sits right after the title block; its position is set to the
            // list size after adding, one more than its own index (added at index 4 gives position
            // 5), whereas banner items store their own index.
            val titleFlag = nativeTitleFlagFirst[0]
            // have-ads-native
            ZAdsTracking.getInstance().haveAdsInventory(titleFlag.title)
            arrayList.add(titleFlag)

            titleFlag.position = arrayList.size
            titleFlag.enabled = true

            sparseArray[titleFlag.title] = titleFlag
        }

        // add article content
        if (!article.items.isNullOrEmpty()) {
            // Medium banners are interleaved only when ads are on and the config is non-empty;
            // otherwise the non-"article" items are added as they are.
            if (article.adsEnabled && adConfig.size != 0) {
                // "medium_banner" is a JSON array of zones used in order; once they run out the
                // last zone is reused, so with two zones the third and later banners use the
                // second.
                var zones2 = adConfig["medium_banner"]
                val arrayZones: JSONArray? =
                    if (!zones2.isNullOrEmpty()) JSONArray(zones2) else null
                // skipFirst is true when any body item is a heading, which lets a banner land
                // before a heading at its slot.
                val hasHeading = article.items?.any { it.type == "heading" } ?: false

                val skipFirst = hasHeading
                val itemsList = article.items
                    ?.filter { it.type != "article" }
                    ?: emptyList()

                // falseization is the slot spacing: 3 for the first banner, 4 afterwards. Slots
                // fall where i == falseization * k - 1, so banners go at indices 2, 7, 11, 15 and
                // so on, giving 3 body items up to the first slot and then 5, 4, 4.
                var falseization = 3
                var bannerAds = 0
                var spanBannerAds = true

                itemsList.forEachIndexed { i, item ->
                    // cache: giả sử size không đổi trong forEach
                    val hasEnoughAfter = spanBannerAds && (article.items?.size ?: 0) - i > 1

                    // Without a zone array every item passes through unchanged.
                    if (!hasEnoughAfter || arrayZones == null || arrayZones.length() == 0) {
                        arrayList.add(item)
                        return@forEachIndexed
                    }

                    // tối ưu: tính trước k
                    val k = bannerAds + 1

                    // k advances only when a slot is filled, and i visits every index, so each
                    // slot index is met once while hasEnoughAfter holds.
                    if (i == (falseization * k - 1)) {
                        var zone = ""
                        if (arrayZones.length() != 0) {
                            zone = if (bannerAds < arrayZones.length()) {
                                arrayZones.getString(bannerAds)
                            } else {
                                arrayZones.getString(arrayZones.length() - 1)
                            }
                        }

                        Logger.log("ArticleModel~~~~> Zone: $zone")

                        val bannerAdItem = BannerAdItem(zone)
                        // When the slot item is a heading and the body has headings, the ad goes
                        // before it; the first banner otherwise follows its item; later banners
                        // follow the item when the preceding body item is a heading, else precede
                        // it. In each branch position records the ad's own index in arrayList.
                        when {
                            skipFirst && item.type == "heading" -> {
                                // ad before heading
                                arrayList.add(bannerAdItem)
                                bannerAdItem.position = arrayList.size - 1
                                arrayList.add(item)
                            }
                            bannerAds == 0 -> {
                                // item then ad
                                arrayList.add(item)
                                arrayList.add(bannerAdItem)
                                bannerAdItem.position = arrayList.size - 1
                            }
                            // This branch is reached only when bannerAds is at least 1. In that
                            // case i is at least 7, so i - 1 is a valid non-negative index into
                            // itemsList.
                            itemsList[i - 1].type == "heading" -> {
                                // article section then ad
                                arrayList.add(item)
                                arrayList.add(bannerAdItem)
                                bannerAdItem.position = arrayList.size - 1
                            }
                            else -> {
                                // ad then article section
                                arrayList.add(bannerAdItem)
                                bannerAdItem.position = arrayList.size - 1
                                arrayList.add(item)
                            }
                        }

                        // load banner
                        if (zone.isNotEmpty()) {
                            // Loading starts as soon as the slot is placed, with tracking params
                            // built from the article each time; an empty zone places the slot but
                            // loads nothing.
                            bannerLoader.loadBanner(
                                zone = zone,
                                trackingParams = TrackingUrlBuilder.instance.buildParams(article),
                                item = bannerAdItem
                            )
                        }

                        // Since bannerAds is at least 1 after the increment, spacing switches to 4
                        // right after the first banner and stays there.
                        bannerAds++
                        // Hien tin 3-4-4-4-4-4..
                        if (bannerAds >= 1) falseization = 4
                    } else {
                        arrayList.add(item)
                    }
                }
            } else {
                // Same filter as createBaseItems: embedded "article" items are left out of the
                // body.
                article.items?.let { arrayList.addAll(it.filter { it.type != "article" }) }
            }
        }

        // attachment
        if (article.attachment != null) {
            // The attachment is shown only when attachmentTitle is non-empty, and that title
            // overwrites the attachment's own title.
            if (!article.attachmentTitle.isNullOrEmpty()) {
                article.attachment?.title = article.attachmentTitle
                arrayList.add(article.attachment!!)
            }
        }

        // bottom ad
        var bannerAdItem: BannerAdItem
        // With ads enabled a bottom slot is always appended, with an empty zone if the config
        // lacks "bottom"; an empty-zone slot gets no position and no load request.
        if (article.adsEnabled) {
            if (adConfig.containsKey("bottom")) {
                bannerAdItem = BannerAdItem(adConfig["bottom"] ?: "")
            } else {
                bannerAdItem = BannerAdItem("")
            }
            arrayList.add(bannerAdItem)
            if (bannerAdItem.zone.isNotEmpty()) {
                bannerAdItem.position = arrayList.size - 1
                bannerLoader.loadBanner(
                    zone = bannerAdItem.zone,
                    trackingParams = TrackingUrlBuilder.instance.buildParams(article),
                    item = bannerAdItem
                )
            }
        }

        // extra item
        if (article.extraItem != null) {
            // extraItem and footer follow the bottom ad and come before the embedded-article and
            // related sections.
            arrayList.add(article.extraItem!!)
        }
        // footer
        if (article.footer != null) {
            arrayList.add(article.footer!!)
        }

        // add article cat
        if (articleCate.isNotEmpty()) {
            // A synthetic item of type "title" with fixed heading text is put in front of the
            // embedded articles, so that section starts with its heading.
            val titleArt = ArticleContentItem()
            titleArt.type = "title"
            val titileCon = ArticleContent()
            titileCon.text = "Tin li\u00EAn quan"
            titleArt.content = titileCon

            articleCate.add(0, titleArt)
            arrayList.addAll(articleCate)
        }
        // add related news
        if (relatedArticles.isNotEmpty()) {
            // The related heading uses the joined category names, which is empty when the article
            // has no categories.
            val categoryName = builderFilter.toString()
            val titleArticle: ArticleItem = ArticleItem(categoryName)
            arrayList.add(titleArticle)
            // check add ads native or its
            if (article.adsEnabled && nativeTitleFlagFirst.isNotEmpty()) {
                // Native flags from index 1 onward go after related items at indices 2, 7, 12 and
                // so on: the first check is i == 2, then spacing becomes 5, so i == (index - 1) *
                // 5 + 2. Placement stops when flags run out; three flags give ads after items 2
                // and 7 only, because flag 0 was used above the body.
                var falseization = 3
                var index = 1
                for (i in relatedArticles.indices) {
                    when {
                        index < nativeTitleFlagFirst.size && (i == 2 || (index > 1 && i == (index - 1) * falseization + 2))
                        -> {
                            val titleFlag = nativeTitleFlagFirst[index]
                            // have-ads-native
                            ZAdsTracking.getInstance().haveAdsInventory(titleFlag.title)

                            arrayList.add(relatedArticles[i])
                            arrayList.add(nativeTitleFlagFirst[index])

                            // As with the first flag, position is one more than the flag's index
                            // in arrayList.
                            titleFlag.position = arrayList.size
                            sparseArray[titleFlag.title] = titleFlag

                            index++
                            if (index > 1) falseization = 5
                        }

                        else -> {
                            arrayList.add(relatedArticles[i])
                        }
                    }
                }
            } else {
                arrayList.addAll(relatedArticles)
            }
        }

        // galleries and videos travel with the display list; the map holds only the native flags
        // actually placed.
        val data = ArticleContentResult(arrayList, galleries, videos)
        return Pair(data, sparseArray)
    }

    /**
     * Unlike buildArticleContent, this reads no body items itself and removes every related item
     * carrying the article's own id, not just the first; history entries are matched by comparing
     * NewsItem ids as text.
     */
    fun buildDataSet(article: Article2, histories: List<HistoryEntity>): ArticleDataSet {
        val dataSet = ArticleDataSet()
        val builderFilter = StringBuilder()
        val categoryInfo = CategoryInfo()
        // A null relatedArticles gives an empty list.
        var relatedArticles: ArrayList<NewsItem> =
            ArrayList(article.relatedArticles?.filter { it.id != article.id } ?: emptyList())

        // Ad enabled (local flag)
        if (article.adsEnabled) {
            // As in buildArticleContent, the preference can only turn ads off, and the change
            // stays on the article.
            val adsEnabled = AppPreferences.instance.getBooleanOrDefault("ADS", true)!!
            article.adsEnabled = adsEnabled
        }

        var adConfig = HashMap<String, String>()
        val adNative = AppPreferences.instance.getString2("android_ads_live")
        if (!adNative.isNullOrEmpty()) {
            adConfig = AdConfigParser.instance.parseNativeArticleDetailMap(adNative) ?: HashMap()
        }

        dataSet.bindArticle(article)

        // category
        if (!article.categories.isNullOrEmpty()) {
            // The last category marked isMain wins; if none is, the first category is used, which
            // exists because the list was checked non-empty.
            var matchedCategory: Category? = null
            for (category in article.categories ?: mutableListOf()) {
                if (category.isMain) {
                    matchedCategory = category
                }
                if (builderFilter.isNotEmpty()) {
                    builderFilter.append(", ")
                }
                builderFilter.append(category.name)
            }
            // if no primary exist - set first category
            if (matchedCategory == null) {
                matchedCategory = article.categories!![0]
            }

            categoryInfo.categoryId = matchedCategory!!.id.toString()
            categoryInfo.categoryName = matchedCategory.name.toString()
            categoryInfo.articleId = article.id.toString()
        }

        // Both lists are cleared after bindArticle, so anything it put in them is discarded before
        // filling.
        dataSet.items.clear()
        dataSet.series.clear()

        // Series are built only inside this branch, so an article without related items returns
        // empty series.
        if (relatedArticles.isNotEmpty()) {
            // build last 20 read
            val mustBeItems: MutableList<NewsItem> =
                ArrayList<NewsItem>()
            // take first 20
            if (relatedArticles.size >= 20) {
                // Only the first 20 related items are reordered; with 25 items, indices 0 to 19
                // are sorted and 20 to 24 keep their order after them.
                mustBeItems.addAll(relatedArticles.subList(0, 20))
            } else {
                mustBeItems.addAll(relatedArticles)
            }
            // take last 20
            var last20Items: List<HistoryEntity> = histories
            // Only the last 20 history entries are consulted, taken from the end of the list.
            if (histories.size > 20) {
                last20Items = histories.subList(histories.size - 20, histories.size)
            }

            // set read time, then sort first 20
            for (item in mustBeItems) {
                // A matched item gets the history read time, or 0 when timeRead is null; unmatched
                // items keep their own timestamp. This overwrites timestamp on the NewsItem
                // objects themselves.
                val subEntity = last20Items.firstOrNull { item.id.toString() == it.id }
                if (subEntity != null) {
                    item.timestamp = subEntity.timeRead ?: 0
                }
            }
            // Sorting is ascending by timestamp via ArticleOrderComparator.
            if (mustBeItems.size > 1) mustBeItems.sortWith(ArticleOrderComparator<NewsItem>())

            // remove first 20 and append sorted 20
            val itemsUnder20 = relatedArticles.subList(0, mustBeItems.size)
            itemsUnder20.clear()
            relatedArticles.addAll(0, mustBeItems)

            // add to list
            val excludes: java.util.ArrayList<TitleFlagEntity> = java.util.ArrayList()
            // filter ads native
            if (adConfig.size != 0) {
                val native_ad_zone2 = adConfig["native_ad_zone"]
                if (!native_ad_zone2.isNullOrEmpty()) {
                    val jsonArray = JSONArray(native_ad_zone2)
                    for (i in 0 until jsonArray.length()) {
                        val title = jsonArray.getString(i)
                        excludes.add(TitleFlagEntity(title, 0))
                    }
                }
            }
            // Same placement as the related section of buildArticleContent, with flags 1, 2 and so
            // on after items 2, 7, 12; flag 0 is not used here, and no position or map entry is
            // recorded.
            if (article.adsEnabled && excludes.isNotEmpty()) {
                var falseization = 3
                var index = 1
                for (i in relatedArticles.indices) {
                    val item = relatedArticles[i]
                    when {
                        index < excludes.size && (i == 2 || (index > 1 && i == (index - 1) * falseization + 2))
                        -> {
                            // have-ads-native
                            ZAdsTracking.getInstance().haveAdsInventory(excludes[index].title)
                            dataSet.items.add(item)
                            (dataSet.items as ArrayList<Any>).add(excludes[index])

                            index++
                            if (index > 1) falseization = 5
                        }

                        else -> {
                            dataSet.items.add(item)
                        }
                    }
                }
            } else {
                // add all article
                dataSet.items.addAll(relatedArticles)
            }

            // list article series
            if (article.series?.articles != null) {
                // Series articles found anywhere in histories, not only the last 20, are moved to
                // the tail in their original relative order, so unread ones come first.
                dataSet.series.addAll(article.series?.articles ?: mutableListOf())
                // duyet qua
                val mustBeTails: MutableList<ExpandableTimedItem> =
                    ArrayList<ExpandableTimedItem>()
                val iterator: MutableIterator<ExpandableTimedItem> =
                    dataSet.series.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Every series element is cast to NewsItem; any other type throws
                    // ClassCastException.
                    var node: NewsItem = next as NewsItem

                    val subItem = histories.firstOrNull { node.id.toString() == it.id }
                    if (subItem != null) {
                        mustBeTails.add(node)
                        iterator.remove()
                    }
                }

                // add series
                dataSet.series.addAll(mustBeTails)

                // move the current article to the front of the series
                val idx = dataSet.series.indexOfFirst { (it as NewsItem).id == article.id }
                // If the current article is in the series and not already first, it moves to index
                // 0; the order of the others is kept.
                if (idx >= 1) {
                    val selected = dataSet.series[idx]
                    dataSet.series.removeAt(idx)
                    dataSet.series.add(0, selected)
                }
            }
        }
        return dataSet
    }

    /**
     * Casts both arguments to NewsItem whatever T is, and orders them ascending by timestamp with
     * compareValues, which treats null as smallest.
     */
    class ArticleOrderComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as NewsItem).timestamp, (b as NewsItem).timestamp)
        }
    }

    /**
     * Picks the best available video URL based on network quality.
     *
     * @param videoInfo Source object containing quality → URL mappings.
     * @return Selected video URL (HLS preferred), or null if nothing available.
     */
    fun pickVideoUrl(videoInfo: VideoInfo?): String? {
        // Quality order depends on the network check: on a high-quality network 720 and 480 come
        // before 1080, otherwise lower qualities come first; HLS leads both. A map holding only
        // 480 and 1080 yields 480 either way.
        val urlMap = videoInfo?.qualities
        val lowerIsBetter = AuthUtils.instance.isHighQualityNetwork()

        // Order of preference for each tier; HLS first.
        val preferredOrder = if (lowerIsBetter) listOf(
            VideoQuality.QUALITY_HLS,
            VideoQuality.QUALITY_720,
            VideoQuality.QUALITY_480,
            VideoQuality.QUALITY_1080,
            VideoQuality.QUALITY_360
        )
        else listOf(
            VideoQuality.QUALITY_HLS,
            VideoQuality.QUALITY_360,
            VideoQuality.QUALITY_480,
            VideoQuality.QUALITY_720,
            VideoQuality.QUALITY_1080
        )
        // Pick the first non-blank URL following the preference order.
        for (q in preferredOrder) {
            val u = urlMap?.get(q)
            // Empty strings are skipped as if absent. Only when no listed quality has a non-empty
            // URL is QUALITY_ORIGIN returned, which may itself be null or empty; a null videoInfo
            // gives null.
            if (!u.isNullOrEmpty()) return u
        }
        // Fallback: original if nothing else is present.
        return urlMap?.get(VideoQuality.QUALITY_ORIGIN)
    }
}
