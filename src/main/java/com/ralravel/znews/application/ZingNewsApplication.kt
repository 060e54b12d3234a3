package com.ralravel.znews.application

import android.app.Application

/**
 * The application object. Callers reach it through [instance]; the Dagger graph (issue 5) is not
 * built here yet.
 */
class ZingNewsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: ZingNewsApplication

        @JvmStatic
        fun instance(): ZingNewsApplication = app
    }
}
