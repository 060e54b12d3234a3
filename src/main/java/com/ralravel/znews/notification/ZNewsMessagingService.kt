/*
 * Handles Firebase Cloud Messaging callbacks. On a new token it registers the token through
 * ApiService and stores the returned pnid. On a message it parses the payload into a
 * PushNotificationEntity and posts a system notification that opens SplashActivity. A message
 * passes through handleRemoteMessage, an optional Glide thumbnail load, and showNotification,
 * which builds the notification and its intent, then notifyWithBuilder, which checks the
 * ALLOW_PUSH preference, creates the channel, cancels replaced ids and posts. Injection in
 * onCreate must run before onNewToken uses zingNewsService.
 */
package com.ralravel.znews.notification

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.data.models.notification.PushNotificationEntity
import com.ralravel.znews.ui.activity.splash.SplashActivity
import io.reactivex.functions.Consumer
import javax.inject.Inject
import unnamed.AppPreferences
import dagger.android.AndroidInjection
import unnamed.Logger
import unnamed.NotificationIds
import unnamed.PushParser
import unnamed.TokenResponse
import unnamed.ApiService

class ZNewsMessagingService : FirebaseMessagingService() {

    /**
     * Set by AndroidInjection in onCreate; as a lateinit property it throws if read before
     * injection.
     */
    @Inject lateinit var zingNewsService: ApiService

    /**
     * Holds the latest registerPush subscription so onDestroy can dispose it; each onNewToken call
     * overwrites it.
     */
    private var disposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()

        AndroidInjection.inject(this)
    }

    override fun onDestroy() {
        // takeUnless skips subscriptions that are already disposed.
        disposable?.takeUnless {
            it.isDisposed
        }?.dispose()

        super.onDestroy()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        handleRemoteMessage(message)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Sends the pnid that TokenCallback saved on an earlier registration, or an empty string
        // when none was stored.
        val currentPnid = AppPreferences.getString2("ZNP_PNID") ?: ""

        // Both scheduling and observation use the io scheduler, so TokenCallback writes
        // preferences off the main thread; on error the failure is only logged and the stored
        // token and pnid keep their old values.
        disposable = zingNewsService.registerPush(token, currentPnid)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(TokenCallback(token), Consumer { e -> Logger.d("registerPush %s", e.toString()) })

        // The token itself is masked in the log.
        Logger.d("onNewToken: %s", "Token id: ***")
    }

    private fun handleRemoteMessage(remoteMessage: RemoteMessage) {
        val entity = PushParser.parse(remoteMessage)
        // Returns without notifying when parsing yields no entity or the entity has no data.
        val notificationData = entity?.data ?: return

        val imageUrl = notificationData.thumbUrl ?: ""
        if (imageUrl.isNotEmpty()) {
            // submit() loads the thumbnail asynchronously with no view target, and both listener
            // callbacks post the notification, so a failed image still produces one without a
            // large icon.
            Glide.with(applicationContext)
                .asBitmap()
                .load(imageUrl)
                .listener(object: RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        showNotification(entity, null)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        showNotification(entity, resource)
                        return true
                    }

                })
                .submit()
        } else {
            showNotification(entity, null)
        }
    }

    private fun showNotification(entity: PushNotificationEntity?, bitmap: Bitmap?) {
        try {
            val notificationData = entity?.data ?: return
            // The channel id must match the channel created in notifyWithBuilder; the timeout of
            // 18000000 ms removes the notification after five hours.
            val notificationBuilder = NotificationCompat.Builder(applicationContext, "com.ralravel.znews")
                .setColor(ContextCompat.getColor(ZingNewsApplication.instance(), R.color.primaryColor))
                .setGroup("com.ralravel.znews")
                .setGroupSummary(true)
                .setTimeoutAfter(18000000)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.znp_ic_notification)
                .setPriority(Notification.PRIORITY_MAX)
                .apply {
                    val title = notificationData.title
                    // A null or empty title falls back to the app name.
                    if (title.isNullOrEmpty()) {
                        setContentTitle(getString(R.string.app_name))
                    } else {
                        setContentTitle(title)
                    }
                }
                .setContentText(notificationData.message ?: "")

            // Only a bitmap with positive width and height becomes the large icon.
            if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                notificationBuilder.setLargeIcon(bitmap)
            }
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle())

            // The whole entity rides along as a Parcelable extra; a numeric article id such as
            // "12345" becomes request code 12345, while a non-numeric id uses 0, so
            // FLAG_UPDATE_CURRENT lets later such notifications overwrite the earlier intent's
            // extras.
            val intent = Intent(applicationContext, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("NOTIFICATION_DATA", entity)
            }
            // A numeric article id doubles as the request code so each article gets its own PendingIntent
            notificationBuilder.setContentIntent(PendingIntent.getActivity(applicationContext,
                if (NotificationIds.isNumeric(notificationData.articleId))
                    notificationData.articleId!!.toInt() else 0, intent
                , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT))

            // isShow == true turns a missing isShow into false, and such a payload then only
            // cancels its replaced ids without posting anything.
            notifyWithBuilder(
                notificationBuilder,
                notificationData.articleId,
                notificationData.notifyId,
                notificationData.replaceNotiIds,
                notificationData.isShow == true
            )
        } catch (e: Exception) {
            // Any failure while building is logged and the notification is dropped.
            Logger.e(e)
        }
    }

    private fun notifyWithBuilder(
        builder: NotificationCompat.Builder?,
        articleId: String?,
        notifyIdBuildedByBE: Int?,
        replaceNotiIds: List<Int>?,
        isShow: Boolean?
    ) {
        try {
            // Push is allowed by default, and the elvis operator also treats a null preference as
            // true.
            val isAllowPush = AppPreferences.getBooleanOrDefault("ALLOW_PUSH", true) ?: true
            if (!isAllowPush) {
                return
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            builder?.also {
                // Channels exist only from Android O on; calling createNotificationChannel again
                // with the same id doesn't create a duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val notificationChannel = NotificationChannel("com.ralravel.znews", applicationContext.getString(R.string.app_name),
                        importance)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                val notification = it.build() ?: return
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                // Cancelling happens before posting, so if the new id is also in the replace list,
                // the new notification still appears.
                if (replaceNotiIds.isNullOrEmpty().not()) {
                    replaceNotiIds?.forEach { notifyId -> notificationManager.cancel(notifyId) }
                }
                if (isShow == true) {
                    // The id is the backend notifyId when present (42 posts as 42), otherwise a
                    // numeric article id ("12345" posts as 12345), otherwise the fixed
                    // R.id.notificationPush, which makes those notifications replace each other.
                    when {
                        notifyIdBuildedByBE != null -> notificationManager.notify(notifyIdBuildedByBE, notification)
                        NotificationIds.isNumeric(articleId) -> notificationManager.notify(
                            articleId!!.toInt(), notification)
                        else -> notificationManager.notify(R.id.notificationPush, notification)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d("PushNotify %s", e.toString())
        }
    }

    /**
     * Called only after registerPush succeeds; it stores the token and the response pnid, or an
     * empty pnid when the response has none.
     */
    private class TokenCallback internal constructor(private val token: String) : Consumer<TokenResponse> {
        override fun accept(response: TokenResponse) {
            with(AppPreferences) {
                putString2("CURRENT_FB_TOKEN", token)
                putString2("ZNP_PNID", response.data?.pnid ?: "")
            }
        }
    }
}
