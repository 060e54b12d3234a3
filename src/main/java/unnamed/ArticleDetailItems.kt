package unnamed

/*
 * The names the article detail list gives its display items, pointed at the classes that hold
 * them (the ones ArticleContentMapper builds).
 */
typealias TitleEntity = ArticleTextItem
typealias HeaderItem = ArticleHeaderItem
typealias CategoryEntity = CategoryInfo
typealias AuthorAndPublishTimeEntity = ArticleTimeItem
typealias SummaryEntity = ArticleSubtitleItem
typealias ContentEntity = ArticleContentItem
typealias SourceEntity = AttachmentItem
typealias AdContentEntity = BannerAdItem
typealias NativeAdContentEntity = TitleFlagEntity
typealias BoxCoverageEntity = ArticleExtraItem
typealias SeriesBackgroundEntity = ArticleFooterItem
typealias BoxListener = ArticleClickListener
typealias RelationArticleTitleEntity = ArticleItem
typealias NoteEntity = ArticleContentItem
typealias ArticleAdLoader = BannerAdLoader
