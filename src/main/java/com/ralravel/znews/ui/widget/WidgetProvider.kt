/*
 * Builds and refreshes the widget's RemoteViews. onUpdate connects each widget id to a list
 * adapter served by WidgetService. It also sets up a refresh button and an empty view that send
 * ACTION_REFRESH back here, and a row-click template that sends ACTION_ARTICLE_CLICKED. onReceive
 * handles those broadcasts: a refresh scrolls the list to the top and asks every widget of this
 * provider to reload its data, and an article click opens SplashActivity with the article
 * attached. notifyWidgetDataChanged gives other classes the same reload trigger.
 */
package com.ralravel.znews.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.PendingIntent
import android.widget.RemoteViews
import com.ralravel.znews.R
import com.ralravel.znews.ui.activity.splash.SplashActivity

/**
 * Implementation of App Widget functionality.
 */
class WidgetProvider : AppWidgetProvider() {

    /**
     * Custom actions are handled first; super.onReceive then still dispatches the standard widget
     * broadcasts, such as routing updates to onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "ACTION_REFRESH", AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val appWidgetId = intent.extras?.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                )
                if (context != null && appWidgetId != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val rv = RemoteViews(context.packageName, R.layout.widget_layout)
                    // A partial update moves only this widget's list back to the top and keeps the
                    // adapter and click intents set in onUpdate.
                    rv.setScrollPosition(R.id.widget_list_view, 0)
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv)
                    // Notifying a data change makes the host call onDataSetChanged on the
                    // WidgetService factory, which fetches the articles again.
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetManager.getAppWidgetIds(
                            ComponentName(context, WidgetProvider::class.java)
                        ), R.id.widget_list_view
                    )
                }
            }
            "ACTION_ARTICLE_CLICKED" -> {
                if (context != null) {
                    // The article comes from the tapped row's fill-in intent, which is merged into
                    // the template set in onUpdate.
                    val articleData =
                        intent.getSerializableExtra("EXTRA_ARTICLE_CLICKED")
                    if (articleData != null) {
                        val intent = Intent(context, SplashActivity::class.java).apply {
                            // A receiver has no activity task, so NEW_TASK is needed to start an
                            // activity from here.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra("WIDGET_DATA", articleData)
                        }
                        context.startActivity(intent)
                    }
                }
            }
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?
    ) {
        appWidgetIds?.forEach { appWidgetId ->
            val rv = RemoteViews(context?.packageName, R.layout.widget_layout)

            // Adapter
            val adapterIntent = Intent(context, WidgetService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Encoding the intent, extras included, as its own data URI makes intents for
                // different widget ids unequal under Intent.filterEquals. Each widget then gets
                // its own adapter binding and its own refresh PendingIntent instead of sharing one
                // under request code 0.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            rv.setRemoteAdapter(R.id.widget_list_view, adapterIntent)
            // The empty view appears when the adapter has no items, and tapping it sends the same
            // refresh broadcast.
            rv.setEmptyView(R.id.widget_list_view, R.id.empty_view)

            // Refresh
            val refreshIntent = Intent(context, WidgetProvider::class.java)
                .apply {
                    action = "ACTION_REFRESH"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                }
            val refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            rv.setOnClickPendingIntent(
                R.id.iv_refresh_widget,
                refreshPendingIntent
            )

            rv.setOnClickPendingIntent(
                R.id.empty_view,
                refreshPendingIntent
            )

            //Article clicked
            val articleIntent = Intent(
                context,
                WidgetProvider::class.java
            ).apply {
                action = "ACTION_ARTICLE_CLICKED"
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }

            val articlePendingIntent = PendingIntent.getBroadcast(
                context, 0, articleIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Rows in a collection cannot each carry a PendingIntent, so each row's fill-in intent
            // is merged into this template when it is tapped.
            rv.setPendingIntentTemplate(R.id.widget_list_view, articlePendingIntent)
            appWidgetManager?.updateAppWidget(appWidgetId, rv)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }



    companion object {
        /**
         * Reloads the list of every widget placed from this provider; the host then calls
         * onDataSetChanged in each widget's factory.
         */
        fun notifyWidgetDataChanged(context: Context, appWidgetId: Int) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetManager.getAppWidgetIds(
                    ComponentName(context,  WidgetProvider::class.java)
                ), R.id.widget_list_view
            )
        }
    }
}
