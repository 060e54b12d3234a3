/*
 * Checks that MenuViewModel.loadMenus, given a config response without data, publishes the
 * AppConfig already stored in preferences. Every API and DAO is a reflection proxy. The ApiService
 * proxy returns an empty AppConfigResponse for one method, and any other call, including every DAO
 * call, throws.
 */
package unnamed

import com.ralravel.znews.AppHost
import com.ralravel.znews.waitFor
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.lang.reflect.Proxy

/** The app's menus (api/config), which Home's tabs and the widget's settings read. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MenuViewModelTest {
    /**
     * Builds a proxy for interface type whose every method returns answer(method name); arguments
     * are ignored.
     */
    private fun <T> answering(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    /**
     * Typed Nothing so it fits any answer lambda; the method name becomes the exception message.
     */
    private fun refused(name: String): Nothing = throw UnsupportedOperationException(name)

    @Test
    fun aConfigWithoutDataKeepsTheStoredMenus() = AppHost().use {
        val stored = AppConfig()
        AppPreferences.setUser(stored)
        val api = answering(ApiService::class.java) { if (it == "s") Observable.just(AppConfigResponse()) else refused(it) }
        val repository = NewsRepository(api, answering(CommentDao::class.java, ::refused),
            answering(HomepageDao::class.java, ::refused), answering(ArticleDetailDao::class.java, ::refused))
        val viewModel = MenuViewModel()
        BaseViewModelMembersInjector.injectRepository(viewModel, repository)
        val seen = mutableListOf<AppConfig?>()
        // observeForever needs no lifecycle owner; every emission, null included, is recorded.
        viewModel.menuLiveData.observeForever { seen += it }

        viewModel.loadMenus()
        waitFor("the menus") { seen.isNotEmpty() }
        // Exactly one emission, equal to the stored config.
        assertEquals(listOf(stored), seen)
    }
}
