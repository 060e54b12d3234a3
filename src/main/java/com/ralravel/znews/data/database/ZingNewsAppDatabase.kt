/*
 * Declares the Room database that provides the homepage, article detail and comment DAOs and
 * carries the schema step from version 1 to version 2. The companion holds that single migration
 * and exposes it both alone and inside an array for a database builder.
 */
package com.ralravel.znews.data.database

import unnamed.ArticleDetailDao
import unnamed.CommentDao
import unnamed.HomepageDao
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class ZingNewsAppDatabase : RoomDatabase() {

    abstract fun homepageDao(): HomepageDao

    abstract fun articleDetailDao(): ArticleDetailDao

    abstract fun commentDao(): CommentDao

    companion object {
        /**
         * Creates both cache tables in one step. The CREATE statements have no IF NOT EXISTS, so
         * running this on a schema that already has either table fails.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE homepage_table (\n" +
                            "    page INTEGER PRIMARY KEY NOT NULL,\n" +
                            "    home_data TEXT\n" +
                            ")"
                )
                database.execSQL(
                    "CREATE TABLE article_detail_table (\n" +
                            "    id TEXT PRIMARY KEY NOT NULL,\n" +
                            "    time_updated INTEGER NOT NULL,\n" +
                            "    article TEXT NOT NULL\n" +
                            ")"
                )
            }
        }

        /**
         * Returns the same object as the only element of ALL_MIGRATIONS.
         */
        val migration: Migration
            get() = MIGRATION_1_2

        /** Every migration, for the database builder. */
        @JvmField
        val ALL_MIGRATIONS: Array<Migration> = arrayOf(MIGRATION_1_2)
    }
}
