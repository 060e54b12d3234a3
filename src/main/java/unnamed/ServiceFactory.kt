package unnamed

import retrofit2.Retrofit

class ServiceFactory {

    /**
     * Endpoints and base URL come from the Retrofit instance passed in.
     */
    fun createZingNewsService(retrofit: Retrofit) : ZingNewsService {
        return retrofit.create(ZingNewsService::class.java)
    }
}
