/*
 * Implements a Room database that creates, validates and opens an SQLite schema of history,
 * bookmark, homepage and article-detail tables, and hands out lazily built DAO instances.
 * createOpenHelper wraps a version 2 SchemaDelegate in a RoomOpenHelper, and Room calls that
 * delegate's create, drop, migrate, validate and open hooks as the database file is created or
 * opened. onOpen stores the open handle in the base class's mDatabase and starts the invalidation
 * tracker, which createInvalidationTracker sets up over the same four tables. The DAO getters
 * share this instance's monitor for their one-time construction, and clearAllTables empties every
 * table in one transaction.
 */
package com.ralravel.znews.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ArticleDetailDao;
import unnamed.ArticleDetailDao_Impl;
import unnamed.CommentDao;
import unnamed.CommentDao_Impl;
import unnamed.HomepageDao;
import unnamed.HomepageDao_Impl;

public final class ZingNewsAppDatabase_Impl extends ZingNewsAppDatabase {

    /**
     * Cached DAO. It is volatile so that the unlocked null check in commentDao sees an instance
     * fully built by another thread.
     */
    public volatile CommentDao _commentDao;

    public volatile ArticleDetailDao _articleDetailDao;

    public volatile HomepageDao _homepageDao;

    /**
     * Schema hooks for version 2, called by RoomOpenHelper as the database file is created,
     * opened, migrated or checked.
     */
    public class SchemaDelegate extends RoomOpenHelper.Delegate {
        public SchemaDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase hjVar) {
            // history_table and bookmark_table have identical columns. The expected maps in onValidateSchema list
            // the same columns and must stay in step with these statements.
            hjVar.execSQL("CREATE TABLE IF NOT EXISTS `history_table` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `is_native` INTEGER, `time_read` INTEGER, `type` TEXT, `thumb` TEXT, PRIMARY KEY(`id`))");
            hjVar.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_table` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `is_native` INTEGER, `time_read` INTEGER, `type` TEXT, `thumb` TEXT, PRIMARY KEY(`id`))");
            hjVar.execSQL("CREATE TABLE IF NOT EXISTS `homepage_table` (`page` INTEGER NOT NULL, `home_data` TEXT, PRIMARY KEY(`page`))");
            hjVar.execSQL("CREATE TABLE IF NOT EXISTS `article_detail_table` (`id` TEXT NOT NULL, `time_updated` INTEGER NOT NULL, `article` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // Room's bookkeeping table. The row written below always uses id 42, so INSERT OR
            // REPLACE overwrites one row rather than adding a new one each time this runs.
            hjVar.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This hash equals the first hash passed to RoomOpenHelper in createOpenHelper. A schema change that updates only
            // one of them leaves the two out of agreement.
            hjVar.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7712a3e3724f69e37af284a8396032a2')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase hjVar) {
            hjVar.execSQL("DROP TABLE IF EXISTS `history_table`");
            hjVar.execSQL("DROP TABLE IF EXISTS `bookmark_table`");
            hjVar.execSQL("DROP TABLE IF EXISTS `homepage_table`");
            hjVar.execSQL("DROP TABLE IF EXISTS `article_detail_table`");
            // mCallbacks may be null, and then no callbacks run.
            if (ZingNewsAppDatabase_Impl.this.mCallbacks != null) {
                int size = ZingNewsAppDatabase_Impl.this.mCallbacks.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((RoomDatabase.Callback) ZingNewsAppDatabase_Impl.this.mCallbacks.get(i2)).onDestructiveMigration(hjVar);
                }
            }
        }

        @Override
        public void onCreate(SupportSQLiteDatabase hjVar) {
            if (ZingNewsAppDatabase_Impl.this.mCallbacks != null) {
                int size = ZingNewsAppDatabase_Impl.this.mCallbacks.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((RoomDatabase.Callback) ZingNewsAppDatabase_Impl.this.mCallbacks.get(i2)).onCreate(hjVar);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase hjVar) {
            // The handle is published to the base class and the invalidation tracker is started on
            // it before any user callback is told that the database is open.
            ZingNewsAppDatabase_Impl.this.mDatabase = hjVar;
            ZingNewsAppDatabase_Impl.this.internalInitInvalidationTracker(hjVar);
            if (ZingNewsAppDatabase_Impl.this.mCallbacks != null) {
                int size = ZingNewsAppDatabase_Impl.this.mCallbacks.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((RoomDatabase.Callback) ZingNewsAppDatabase_Impl.this.mCallbacks.get(i2)).onOpen(hjVar);
                }
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase hjVar) {
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase hjVar) {
            // Strips any FTS sync triggers before a migration. onPostMigrate does nothing
            // afterwards, since this schema declares no FTS tables.
            DBUtil.dropFtsSyncTriggers(hjVar);
        }

        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase hjVar) {
            HashMap hashMap = new HashMap(7);
            // Column arguments are name, SQL type, not-null flag, primary-key position (1 = first
            // key column, 0 = not in the key) and default value (none). Here id is the only NOT
            // NULL column and the sole key, matching its CREATE statement.
            hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
            hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
            hashMap.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
            hashMap.put("is_native", new TableInfo.Column("is_native", "INTEGER", false, 0, null, 1));
            hashMap.put("time_read", new TableInfo.Column("time_read", "INTEGER", false, 0, null, 1));
            hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
            hashMap.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(0);
            TableInfo djVar = new TableInfo("history_table", hashMap, hashSet, hashSet2);
            // Reads the live table's actual layout. equals then compares its columns, foreign keys
            // and indices with the expected layout built above.
            TableInfo djVarA = TableInfo.read(hjVar, "history_table");
            if (!djVar.equals(djVarA)) {
                return new RoomOpenHelper.ValidationResult(false, "history_table(com.ralravel.znews.data.database.entity.HistoryEntity).\n Expected:\n" + djVar + "\n Found:\n" + djVarA);
            }
            HashMap hashMap2 = new HashMap(7);
            hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
            hashMap2.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
            hashMap2.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
            hashMap2.put("is_native", new TableInfo.Column("is_native", "INTEGER", false, 0, null, 1));
            hashMap2.put("time_read", new TableInfo.Column("time_read", "INTEGER", false, 0, null, 1));
            hashMap2.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
            hashMap2.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
            HashSet hashSet3 = new HashSet(0);
            HashSet hashSet4 = new HashSet(0);
            TableInfo djVar2 = new TableInfo("bookmark_table", hashMap2, hashSet3, hashSet4);
            TableInfo djVarA2 = TableInfo.read(hjVar, "bookmark_table");
            if (!djVar2.equals(djVarA2)) {
                return new RoomOpenHelper.ValidationResult(false, "bookmark_table(com.ralravel.znews.data.database.entity.BookmarkEntity).\n Expected:\n" + djVar2 + "\n Found:\n" + djVarA2);
            }
            HashMap hashMap3 = new HashMap(2);
            hashMap3.put("page", new TableInfo.Column("page", "INTEGER", true, 1, null, 1));
            hashMap3.put("home_data", new TableInfo.Column("home_data", "TEXT", false, 0, null, 1));
            HashSet hashSet5 = new HashSet(0);
            HashSet hashSet6 = new HashSet(0);
            TableInfo djVar3 = new TableInfo("homepage_table", hashMap3, hashSet5, hashSet6);
            TableInfo djVarA3 = TableInfo.read(hjVar, "homepage_table");
            if (!djVar3.equals(djVarA3)) {
                return new RoomOpenHelper.ValidationResult(false, "homepage_table(com.ralravel.znews.data.database.entity.HomePageEntity).\n Expected:\n" + djVar3 + "\n Found:\n" + djVarA3);
            }
            HashMap hashMap4 = new HashMap(3);
            hashMap4.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
            // Unlike the other tables, time_updated and article are NOT NULL here, matching their
            // DDL. An existing file whose columns allow null fails validation.
            hashMap4.put("time_updated", new TableInfo.Column("time_updated", "INTEGER", true, 0, null, 1));
            hashMap4.put("article", new TableInfo.Column("article", "TEXT", true, 0, null, 1));
            HashSet hashSet7 = new HashSet(0);
            HashSet hashSet8 = new HashSet(0);
            TableInfo djVar4 = new TableInfo("article_detail_table", hashMap4, hashSet7, hashSet8);
            TableInfo djVarA4 = TableInfo.read(hjVar, "article_detail_table");
            // The test is reversed for the last table: equality returns success, and any
            // difference falls through to the failure result below.
            if (djVar4.equals(djVarA4)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            return new RoomOpenHelper.ValidationResult(false, "article_detail_table(com.ralravel.znews.data.database.entity.ArticleDetailStoredEntity).\n Expected:\n" + djVar4 + "\n Found:\n" + djVarA4);
        }
    }

    @Override
    public ArticleDetailDao articleDetailDao() {
        ArticleDetailDao articleDetailDao;
        if (this._articleDetailDao != null) {
            return this._articleDetailDao;
        }
        synchronized (this) {
            if (this._articleDetailDao == null) {
                this._articleDetailDao = new ArticleDetailDao_Impl(this);
            }
            articleDetailDao = this._articleDetailDao;
        }
        return articleDetailDao;
    }

    @Override
    public CommentDao commentDao() {
        CommentDao commentDao;
        if (this._commentDao != null) {
            return this._commentDao;
        }
        synchronized (this) {
            if (this._commentDao == null) {
                this._commentDao = new CommentDao_Impl(this);
            }
            commentDao = this._commentDao;
        }
        return commentDao;
    }

    @Override
    public HomepageDao homepageDao() {
        HomepageDao homepageDao;
        if (this._homepageDao != null) {
            return this._homepageDao;
        }
        synchronized (this) {
            if (this._homepageDao == null) {
                this._homepageDao = new HomepageDao_Impl(this);
            }
            homepageDao = this._homepageDao;
        }
        return homepageDao;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history_table`");
            _db.execSQL("DELETE FROM `bookmark_table`");
            _db.execSQL("DELETE FROM `homepage_table`");
            _db.execSQL("DELETE FROM `article_detail_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs whether or not the deletes succeeded. A full WAL checkpoint moves logged
            // pages into the main file, and VACUUM is tried only when no transaction is active,
            // because SQLite rejects VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // This list must name the same four tables that SchemaDelegate.createAllTables creates.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "history_table", "bookmark_table", "homepage_table", "article_detail_table");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration eiVar) {
        // The first hash must match the value inserted into room_master_table in SchemaDelegate.createAllTables.
        RoomOpenHelper qiVar = new RoomOpenHelper(eiVar, new SchemaDelegate(2), "7712a3e3724f69e37af284a8396032a2", "bf63fd5b2d933c1e5b5c226dacdd6554");
        SupportSQLiteOpenHelper.Configuration.Builder aVarA = SupportSQLiteOpenHelper.Configuration.builder(eiVar.context);
        aVarA.name(eiVar.name);
        aVarA.callback(qiVar);
        return eiVar.sqliteOpenHelperFactory.create(aVarA.build());
    }
}
