package com.ralravel.znews.application

import com.dorrivo.Dorrivo
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.widgets.ZingToolbar
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.viewpump.ViewPump
import java.lang.reflect.Type
import timber.log.Timber
import javax.inject.Inject
import unnamed.AppPreferences
import unnamed.CacheConfig2
import unnamed.DaggerAppComponent
import unnamed.FontInterceptor
import unnamed.MediaPlayerFactory
import unnamed.NewsRepository
import unnamed.TextStyleManager

/**
 * The application object. Callers reach it through [instance]. It builds the Dagger graph, which
 * injects it (in super.onCreate) and every activity, fragment and service after it.
 */
class ZingNewsApplication : DaggerApplication() {
    @Inject
    lateinit var dataRepository: NewsRepository

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.Builder().application(this).build()

    override fun onCreate() {
        // The repository's clients read the preferences through instance() while the graph is built.
        app = this
        super.onCreate()
        // One debug tree for unnamed.Logger; an application created again in the same process
        // (as under tests) does not plant a second one.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        // BaseActivity wraps its context in ViewPump: views get the app's regular font, the
        // toolbar keeps the one it sets itself.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    FontInterceptor(
                        hashMapOf<Type, String>(ZingToolbar::class.java to getString(R.string.znp_font_bold)),
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath(getString(R.string.znp_font_regular))
                            .build()
                    )
                )
                .build()
        )
        // The typefaces, sizes and colours the article text styles are applied from.
        TextStyleManager.loadResources()
        // The media cache the players and the media prefetch (PreloadManager) share.
        MediaPlayerFactory.configureCache(CacheConfig2.Builder().build(), this)
        // The remote settings (a stand-in here) give the ad zones that the slots read from the
        // android_ads_live preference, and the masthead flag.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate().addOnSuccessListener {
            AppPreferences.putString2(Global.RemoteAdsParams.ANDROID_ADS_LIVE, remoteConfig.getString(Global.RemoteAdsParams.ANDROID_ADS_LIVE))
            Global.enableMastheadAds = remoteConfig.getBoolean("enable_masthead_ads")
            // The key the settings' developer access compares the signed password with.
            AppPreferences.putString2(Global.RemoteAdsParams.AUTH_KEY, remoteConfig.getString(Global.RemoteAdsParams.AUTH_KEY))
        }
        Dorrivo.initSdk(this, "")
    }

    companion object {
        private lateinit var app: ZingNewsApplication

        @JvmStatic
        fun instance(): ZingNewsApplication = app
    }
}
