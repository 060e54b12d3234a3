package unnamed

import java.io.IOException

class UidHeaderInterceptor(val provider: HeaderProvider?, val uidProvider: UidProvider?) : HttpInterceptor {
    @Throws(IOException::class)
    override fun a(chain: HttpInterceptor.RequestChain): Response2 {
        val request = chain.f()
        val baseUrl = request.h()
        val headers = request.d()
        val builder = request.g()
        builder.j(baseUrl)
        provider?.headers?.apply {
            builder.e(this)
        }

        builder.a("uid", uidProvider?.uid ?: "")

        for (i in 0 until headers.h()) {
            builder.a(headers.e(i), headers.j(i))
        }

        // every header of the built request is also sent as a query parameter
        val urlBuilder = baseUrl.p()
        val headerRequest = builder.b()
        val requestHeaders = headerRequest.d()
        for (i in 0 until requestHeaders.h()) {
            urlBuilder.b(requestHeaders.e(i), requestHeaders.j(i))
        }
        val requestBuilder = headerRequest.g()
        requestBuilder.j(urlBuilder.c())

        return chain.c(requestBuilder.b())
    }
}
