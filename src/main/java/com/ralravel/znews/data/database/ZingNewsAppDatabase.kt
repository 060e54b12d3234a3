package com.ralravel.znews.data.database

import unnamed.ArticleDetailDao
import unnamed.CommentDao
import unnamed.HomepageDao
import unnamed.hj
import unnamed.oi
import unnamed.xi

/**
 * Bumping the schema version means adding another migration and exposing it next to `migration`.
 */
abstract class ZingNewsAppDatabase : oi() {

    abstract fun homepageDao(): HomepageDao

    abstract fun articleDetailDao(): ArticleDetailDao

    abstract fun commentDao(): CommentDao

    companion object {
        /**
         * Takes the schema from version 1 to 2. Plain CREATE TABLE fails if the table already
         * exists, so this must run only on a version-1 schema.
         */
        private val MIGRATION_1_2: xi = object : xi(1, 2) {
            override fun a(database: hj) {
                database.Q(
                    "CREATE TABLE homepage_table (\n" +
                            "    page INTEGER PRIMARY KEY NOT NULL,\n" +
                            "    home_data TEXT\n" +
                            ")"
                )
                // Unlike home_data, article is NOT NULL, so every cached row needs a body.
                database.Q(
                    "CREATE TABLE article_detail_table (\n" +
                            "    id TEXT PRIMARY KEY NOT NULL,\n" +
                            "    time_updated INTEGER NOT NULL,\n" +
                            "    article TEXT NOT NULL\n" +
                            ")"
                )
            }
        }

        val migration: xi
            get() = MIGRATION_1_2
    }
}
