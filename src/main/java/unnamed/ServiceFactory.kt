/*
 * Builds the ApiService implementation from the given Retrofit instance.
 */
package unnamed

import retrofit2.Retrofit

class ServiceFactory {

    fun createZingNewsService(retrofit: Retrofit) : ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
