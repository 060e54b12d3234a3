package unnamed

import io.reactivex.schedulers.Schedulers
import com.google.gson.GsonBuilder
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class AppModule {

    fun provideStorage(): Storage = StorageImpl()

    fun provideCache(): SignatureInterceptor = SignatureInterceptor()

    /**
     * Adapters must be registered on the builder before b() builds the instance. Later
     * registration has no effect on it.
     */
    fun provideGson(): Gson {
        return GsonBuilder().apply {
            // Register Custom Adapters
            d()
            c(ArticleDetailData::class.java, ArticleDetailDataAdapter())
            c(FeedResponse::class.java, FeedResponseAdapter())
            c(AppConfig::class.java, ConfigJsonAdapter())
            c(ArticleResponse2::class.java, HomeDataParser())
            c(Article2::class.java, ArticleDetailAdapter2())
            c(MarketData::class.java, MarketDataAdapter())
            c(HashTag::class.java, ChannelAdapter())
        }.b()
    }

    fun provideLocalSource(storage: Storage, cache: Cache): UidHeaderInterceptor {
        return UidHeaderInterceptor(storage, cache)
    }

    fun provideDataStore(): Cache = CacheImpl()

    fun provideLoggingInterceptor(): xi4 {
        return xi4(HttpLogger).apply {
            // BODY level sends full request and response bodies to HttpLogger, which writes them
            // through Logger.e.
            d(xi4.a.BODY)
        }
    }

    /**
     * The order of the a(...) calls sets the interceptor order. The logger is added last.
     */
    fun provideOkHttpClient(interceptor: SignatureInterceptor, logging: xi4, local: UidHeaderInterceptor): ow4 {
        return ow4.b()
            .e(30, TimeUnit.SECONDS)
            .d(10, TimeUnit.SECONDS)
            .a(local)
            .a(interceptor)
            .a(logging)
            .b()
    }

    /**
     * The converter is built from the gson passed in, so the adapters registered in provideGson
     * apply to response bodies.
     */
    fun provideRetrofit(client: ow4, gson: Gson): b15 {
        return b15.b()
            .c("https://stg.api.news.example/")
            .b(m15.d(gson))
            .a(l15.d(Schedulers.io()))
            .g(client)
            .e()
    }

    object HttpLogger : xi4.b {
        override fun a(message: String) {
            Logger.e(message)
        }
    }
}
