package com.ralravel.znews.data.database;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.aj;
import unnamed.dj;
import unnamed.ei;
import unnamed.hj;
import unnamed.i54;
import unnamed.ij;
import unnamed.j54;
import unnamed.k54;
import unnamed.l54;
import unnamed.li;
import unnamed.m54;
import unnamed.n54;
import unnamed.oi;
import unnamed.qi;

/**
 * Implementation of ZingNewsAppDatabase over four tables. The table names, column lists and
 * identity hash each appear in several places below, and all copies must change together.
 */
public final class ZingNewsAppDatabase_Impl extends ZingNewsAppDatabase {

    /**
     * The DAO fields are volatile so that an instance created by one thread in the lazy getters is
     * seen fully built by other threads.
     */
    public volatile m54 _commentDao;

    public volatile k54 _articleDetailDao;

    public volatile i54 _homepageDao;

    public class SchemaDelegate extends qi.a {
        public SchemaDelegate(int version) {
            super(version);
        }

        @Override
        public void a(hj hjVar) {
            // history_table and bookmark_table have identical columns. The expected maps in g list
            // the same columns and must stay in step with these statements.
            hjVar.Q("CREATE TABLE IF NOT EXISTS `history_table` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `is_native` INTEGER, `time_read` INTEGER, `type` TEXT, `thumb` TEXT, PRIMARY KEY(`id`))");
            hjVar.Q("CREATE TABLE IF NOT EXISTS `bookmark_table` (`id` TEXT NOT NULL, `title` TEXT, `url` TEXT, `is_native` INTEGER, `time_read` INTEGER, `type` TEXT, `thumb` TEXT, PRIMARY KEY(`id`))");
            hjVar.Q("CREATE TABLE IF NOT EXISTS `homepage_table` (`page` INTEGER NOT NULL, `home_data` TEXT, PRIMARY KEY(`page`))");
            hjVar.Q("CREATE TABLE IF NOT EXISTS `article_detail_table` (`id` TEXT NOT NULL, `time_updated` INTEGER NOT NULL, `article` TEXT NOT NULL, PRIMARY KEY(`id`))");
            hjVar.Q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This hash equals the first hash passed to qi in f. A schema change that updates only
            // one of them leaves the two out of agreement.
            hjVar.Q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7712a3e3724f69e37af284a8396032a2')");
        }

        @Override
        public void b(hj hjVar) {
            hjVar.Q("DROP TABLE IF EXISTS `history_table`");
            hjVar.Q("DROP TABLE IF EXISTS `bookmark_table`");
            hjVar.Q("DROP TABLE IF EXISTS `homepage_table`");
            hjVar.Q("DROP TABLE IF EXISTS `article_detail_table`");
            // g may be null, and then no callbacks run.
            if (ZingNewsAppDatabase_Impl.this.g != null) {
                int size = ZingNewsAppDatabase_Impl.this.g.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((oi.b) ZingNewsAppDatabase_Impl.this.g.get(i2)).b(hjVar);
                }
            }
        }

        @Override
        public void c(hj hjVar) {
            if (ZingNewsAppDatabase_Impl.this.g != null) {
                int size = ZingNewsAppDatabase_Impl.this.g.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((oi.b) ZingNewsAppDatabase_Impl.this.g.get(i2)).a(hjVar);
                }
            }
        }

        @Override
        public void d(hj hjVar) {
            ZingNewsAppDatabase_Impl.this.a = hjVar;
            ZingNewsAppDatabase_Impl.this.m(hjVar);
            if (ZingNewsAppDatabase_Impl.this.g != null) {
                int size = ZingNewsAppDatabase_Impl.this.g.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ((oi.b) ZingNewsAppDatabase_Impl.this.g.get(i2)).c(hjVar);
                }
            }
        }

        @Override
        public void e(hj hjVar) {
        }

        @Override
        public void f(hj hjVar) {
            aj.a(hjVar);
        }

        @Override
        public qi.b g(hj hjVar) {
            // Each map mirrors one CREATE statement. The third argument is true exactly for
            // columns declared NOT NULL, and the fourth is 1 only for the PRIMARY KEY column. The
            // capacity of 7 matches the column count.
            HashMap hashMap = new HashMap(7);
            hashMap.put("id", new dj.a("id", "TEXT", true, 1, null, 1));
            hashMap.put("title", new dj.a("title", "TEXT", false, 0, null, 1));
            hashMap.put("url", new dj.a("url", "TEXT", false, 0, null, 1));
            hashMap.put("is_native", new dj.a("is_native", "INTEGER", false, 0, null, 1));
            hashMap.put("time_read", new dj.a("time_read", "INTEGER", false, 0, null, 1));
            hashMap.put("type", new dj.a("type", "TEXT", false, 0, null, 1));
            hashMap.put("thumb", new dj.a("thumb", "TEXT", false, 0, null, 1));
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(0);
            dj djVar = new dj("history_table", hashMap, hashSet, hashSet2);
            dj djVarA = dj.a(hjVar, "history_table");
            // The first table that differs returns false with an Expected/Found message naming the
            // table and entity. Tables after it are not compared.
            if (!djVar.equals(djVarA)) {
                return new qi.b(false, "history_table(com.ralravel.znews.data.database.entity.HistoryEntity).\n Expected:\n" + djVar + "\n Found:\n" + djVarA);
            }
            HashMap hashMap2 = new HashMap(7);
            hashMap2.put("id", new dj.a("id", "TEXT", true, 1, null, 1));
            hashMap2.put("title", new dj.a("title", "TEXT", false, 0, null, 1));
            hashMap2.put("url", new dj.a("url", "TEXT", false, 0, null, 1));
            hashMap2.put("is_native", new dj.a("is_native", "INTEGER", false, 0, null, 1));
            hashMap2.put("time_read", new dj.a("time_read", "INTEGER", false, 0, null, 1));
            hashMap2.put("type", new dj.a("type", "TEXT", false, 0, null, 1));
            hashMap2.put("thumb", new dj.a("thumb", "TEXT", false, 0, null, 1));
            HashSet hashSet3 = new HashSet(0);
            HashSet hashSet4 = new HashSet(0);
            dj djVar2 = new dj("bookmark_table", hashMap2, hashSet3, hashSet4);
            dj djVarA2 = dj.a(hjVar, "bookmark_table");
            if (!djVar2.equals(djVarA2)) {
                return new qi.b(false, "bookmark_table(com.ralravel.znews.data.database.entity.BookmarkEntity).\n Expected:\n" + djVar2 + "\n Found:\n" + djVarA2);
            }
            HashMap hashMap3 = new HashMap(2);
            hashMap3.put("page", new dj.a("page", "INTEGER", true, 1, null, 1));
            hashMap3.put("home_data", new dj.a("home_data", "TEXT", false, 0, null, 1));
            HashSet hashSet5 = new HashSet(0);
            HashSet hashSet6 = new HashSet(0);
            dj djVar3 = new dj("homepage_table", hashMap3, hashSet5, hashSet6);
            dj djVarA3 = dj.a(hjVar, "homepage_table");
            if (!djVar3.equals(djVarA3)) {
                return new qi.b(false, "homepage_table(com.ralravel.znews.data.database.entity.HomePageEntity).\n Expected:\n" + djVar3 + "\n Found:\n" + djVarA3);
            }
            HashMap hashMap4 = new HashMap(3);
            hashMap4.put("id", new dj.a("id", "TEXT", true, 1, null, 1));
            hashMap4.put("time_updated", new dj.a("time_updated", "INTEGER", true, 0, null, 1));
            hashMap4.put("article", new dj.a("article", "TEXT", true, 0, null, 1));
            HashSet hashSet7 = new HashSet(0);
            HashSet hashSet8 = new HashSet(0);
            dj djVar4 = new dj("article_detail_table", hashMap4, hashSet7, hashSet8);
            dj djVarA4 = dj.a(hjVar, "article_detail_table");
            // Reaching this point means the three earlier tables matched, so true is returned only
            // when all four agree.
            if (djVar4.equals(djVarA4)) {
                return new qi.b(true, null);
            }
            return new qi.b(false, "article_detail_table(com.ralravel.znews.data.database.entity.ArticleDetailStoredEntity).\n Expected:\n" + djVar4 + "\n Found:\n" + djVarA4);
        }
    }

    @Override
    public k54 articleDetailDao() {
        k54 k54Var;
        // The unlocked read skips synchronizing once the DAO exists. The second check under the
        // lock stops two racing callers from each creating an instance.
        if (this._articleDetailDao != null) {
            return this._articleDetailDao;
        }
        synchronized (this) {
            if (this._articleDetailDao == null) {
                this._articleDetailDao = new l54(this);
            }
            k54Var = this._articleDetailDao;
        }
        return k54Var;
    }

    @Override
    public m54 commentDao() {
        m54 m54Var;
        // Same double-checked creation as articleDetailDao.
        if (this._commentDao != null) {
            return this._commentDao;
        }
        synchronized (this) {
            if (this._commentDao == null) {
                this._commentDao = new n54(this);
            }
            m54Var = this._commentDao;
        }
        return m54Var;
    }

    @Override
    public i54 homepageDao() {
        i54 i54Var;
        // Same double-checked creation as articleDetailDao.
        if (this._homepageDao != null) {
            return this._homepageDao;
        }
        synchronized (this) {
            if (this._homepageDao == null) {
                this._homepageDao = new j54(this);
            }
            i54Var = this._homepageDao;
        }
        return i54Var;
    }

    @Override
    public li e() {
        // This list must name the same four tables that SchemaDelegate.a creates.
        return new li(this, new HashMap(0), new HashMap(0), "history_table", "bookmark_table", "homepage_table", "article_detail_table");
    }

    @Override
    public ij f(ei eiVar) {
        // The first hash must match the value inserted into room_master_table in SchemaDelegate.a.
        qi qiVar = new qi(eiVar, new SchemaDelegate(2), "7712a3e3724f69e37af284a8396032a2", "bf63fd5b2d933c1e5b5c226dacdd6554");
        ij.b.a aVarA = ij.b.a(eiVar.b);
        aVarA.c(eiVar.c);
        aVarA.b(qiVar);
        return eiVar.a.a(aVarA.a());
    }
}
