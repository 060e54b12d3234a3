package unnamed

import io.reactivex.schedulers.Schedulers
import com.google.gson.GsonBuilder
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import android.preference.PreferenceManager
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AppModule {

    fun provideStorage(): Storage = StorageImpl()

    fun provideCache(): SignatureInterceptor = SignatureInterceptor()

    /**
     * Adapters must be registered on the builder before create() builds the instance. Later
     * registration has no effect on it.
     */
    fun provideGson(): Gson {
        return GsonBuilder().apply {
            // Register Custom Adapters
            setLenient()
            registerTypeAdapter(FeedResponse::class.java, FeedResponseAdapter())
            registerTypeAdapter(AppConfig::class.java, ConfigJsonAdapter())
            registerTypeAdapter(ArticleResponse2::class.java, HomeDataParser())
            registerTypeAdapter(Article2::class.java, ArticleDetailAdapter2())
            registerTypeAdapter(MarketData::class.java, MarketDataAdapter())
            registerTypeAdapter(HashTag::class.java, ChannelAdapter())
        }.create()
    }

    fun provideLocalSource(storage: Storage, cache: Cache): UidHeaderInterceptor {
        return UidHeaderInterceptor(cache, storage)
    }

    fun provideDataStore(): Cache = CacheImpl()

    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor(HttpLogger).apply {
            // BODY level sends full request and response bodies to HttpLogger, which writes them
            // through Logger.e.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    /**
     * The order of the addInterceptor(...) calls sets the interceptor order. The logger is added last.
     */
    fun provideOkHttpClient(interceptor: SignatureInterceptor, logging: HttpLoggingInterceptor, local: UidHeaderInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(local)
            .addInterceptor(interceptor)
            .addInterceptor(logging)
            .build()
    }

    /**
     * The converter is built from the gson passed in, so the adapters registered in provideGson
     * apply to response bodies.
     */
    fun provideRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(provideBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(client)
            .build()
    }

    /**
     * The news server: the preference NEWS_API_BASE_URL when set (tests set it to their in-process
     * server), else the string resource news_api_base_url (the stand-in server on this machine).
     */
    fun provideBaseUrl(): String {
        val app = ZingNewsApplication.instance()
        val url = PreferenceManager.getDefaultSharedPreferences(app).getString("NEWS_API_BASE_URL", "")
        return if (url.isNullOrEmpty()) app.getString(R.string.news_api_base_url) else url
    }

    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.e(message)
        }
    }
}
