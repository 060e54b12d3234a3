package unnamed

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.android.AndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Provider
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.widgets.replycomment.ReplyCommentView
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.newsserver.NewsServer

/**
 * Comments against the stand-in news server: CommentViewModel loads pages and replies, CommentAdapter
 * shows them (rows, "see more" replies, like and dislike), and a comment sent after signing in
 * through the sign-in stand-in and the add-comment sheet is listed. The test wires view model and
 * adapter the way CommentFragment does.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private val server = NewsServer(0).start()
    private lateinit var repository: NewsRepository
    private lateinit var viewModel: CommentViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as ZingNewsApplication
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NEWS_API_BASE_URL", server.baseUrl).commit()
        val module = AppModule()
        val client = module.provideOkHttpClient(module.provideCache(), module.provideLoggingInterceptor(),
            module.provideLocalSource(module.provideStorage(), module.provideDataStore()))
        val api = ServiceFactory().createZingNewsService(module.provideRetrofit(client, module.provideGson()))
        val database = DatabaseModule().provideDatabase(app)
        repository = NewsRepository(api, database.commentDao(), database.homepageDao(), database.articleDetailDao())
        viewModel = newViewModel()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        adapter = CommentAdapter(Glide.with(activity))
        adapter.setDarkMode(false)
        adapter.setListener(object : CommentActionListener {
            override fun onLike(id: String) = viewModel.likeComment(id)
            override fun onDislike(id: String) = viewModel.dislikeComment(id)
            override fun onReply(parentComment: CommentEntity?) {}
            override fun onViewReplies(id: String) = viewModel.loadReplies(id)
        })
        list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        viewModel.likedComment.observeForever { it?.let(adapter::updateComment) }
        viewModel.replyResult.observeForever { r -> r?.replies?.let { adapter.addReplies(r.commentId!!, it) } }
    }

    @After
    fun tearDown() = server.stop()

    private fun newViewModel() = CommentViewModel().apply {
        dataRepository = repository
        articleId = "1001"
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T> MutableLiveData<T>.next(action: () -> Unit): T {
        value = null
        action()
        waitFor { value != null }
        return value!!
    }

    private fun post(content: String, parent: String? = null) =
        repository.fetchAlbums("1001", "u9", "Reader", null, content, parent).subscribeOn(Schedulers.io()).blockingFirst()

    private fun rowOf(id: String): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100000)
        return list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.id == id })!!.itemView
    }

    /** The "see more" of 90001's own replies (each reply row holds a replies view of its own). */
    private fun seeMore(): View {
        val replies = rowOf("90001").findViewById<ReplyCommentView>(R.id.znp_ci_rcv_replies_comment)
        val root = replies.getChildAt(0) as android.view.ViewGroup
        return (0 until root.childCount).map(root::getChildAt).single { it.id == R.id.znp_rv_frm_reply }
    }

    private fun text(row: View, id: Int) = row.findViewById<android.widget.TextView>(id).text.toString()

    @Test
    fun commentsArePagedAndRepliesLoadOnSeeMore() {
        repeat(20) { post("Comment $it") }
        repeat(3) { post("Reply $it", "90001") }

        val first = viewModel.comments.next { viewModel.loadComments() }
        assertTrue(first[0].isTop)
        assertEquals(listOf("Comment 19", "Comment 18"), first.drop(1).take(2).map { it.content })
        assertEquals(21, first.size)
        adapter.setComments(first)
        val second = viewModel.comments.next { viewModel.loadComments() }
        assertEquals(listOf("90003", "90001"), second.map { it.id })
        adapter.addComments(second)

        // 90001 lists 2 of its 4 replies; "see more" asks for the rest, which join without repeats.
        assertEquals(2, adapter.items.single { it.id == "90001" }.replies!!.size)
        assertEquals(View.VISIBLE, seeMore().visibility)
        viewModel.replyResult.next { seeMore().performClick() }
        val all = adapter.items.single { it.id == "90001" }.replies!!
        assertEquals(listOf("Đồng ý, cần hỗ trợ sớm.", "Reply 0", "Reply 1", "Reply 2"), all.map { it.content })
        assertEquals("Ngọc Lan", all[3].parentName)
        assertEquals(View.GONE, seeMore().visibility)
    }

    @Test
    fun commentSentAfterSignInIsListed() {
        // Sign in through the stand-in with the account of its settings file, storing the profile
        // under USER_DATA as the sign-in dialog's host does; the add-comment sheet reads it there.
        RuntimeEnvironment.getApplication().getSharedPreferences("zalo_stand_in", 0).edit()
            .putString("profile", """{"id": "z42", "name": "Minh Anh", "picture": {"data": {"url": ""}}}""").commit()
        val activity = Robolectric.buildActivity(InjectingActivity::class.java).setup().get()
        p34.f.a(activity, i34.APP, object : j34() {
            override fun f(oauthResponse: k34?) = p34.f.h(activity, object : o34() {
                override fun a(response: JSONObject) {
                    val user = AvatarData()
                    user.id = response.optString("id")
                    user.name = response.optString("name")
                    AppPreferences.putString2("USER_DATA", JsonUtils.toJson(user))
                }
            }, arrayOf("id", "name", "picture"))
        })

        activity.injected = newViewModel()
        val fragments = activity.supportFragmentManager
        AddCommentDialog.newInstance("1001", "", false).show(fragments, "add")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = fragments.findFragmentByTag("add") as AddCommentDialog
        sheet.rootView.findViewById<EditText>(R.id.znp_acd_et_content).setText("Cảm ơn bài viết")
        sheet.rootView.findViewById<View>(R.id.znp_acd_tv_send).performClick()
        waitFor { fragments.findFragmentByTag("add") == null }
        assertTrue(fragments.findFragmentByTag(MessageAlertDialogFragment::class.java.simpleName) != null)

        val page = viewModel.comments.next { viewModel.loadComments() }
        adapter.setComments(page)
        assertEquals("Cảm ơn bài viết", page[1].content)
        assertEquals("Minh Anh", text(rowOf(page[1].id!!), R.id.znp_ci_tv_user_name))
        assertEquals("z42", server.postedComments.single()["userid"])
    }

    @Test
    fun likeAndDislikeSetOnlyTheirOwnMarkAndAreSentOnce() {
        adapter.setComments(viewModel.comments.next { viewModel.loadComments() })

        val liked = viewModel.likedComment.next { rowOf("90003").findViewById<View>(R.id.znp_ci_v_like).performClick() }
        assertTrue(liked.isLike)
        val row = adapter.items.single { it.id == "90003" }
        assertTrue(row.isLike)
        assertFalse(row.isDislike)
        assertEquals(6, row.likeCount)
        assertEquals("6", text(rowOf("90003"), R.id.znp_ci_tv_like_counter))
        // A liked comment's like control sends nothing more.
        val sent = server.requests.size
        rowOf("90003").findViewById<View>(R.id.znp_ci_v_like).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent, server.requests.size)

        // A reply's dislike lands on the reply inside its parent's row.
        viewModel.likedComment.next { viewModel.dislikeComment("90002") }
        val reply = adapter.items.single { it.id == "90001" }.replies!!.single()
        assertTrue(reply.isDislike)
        assertFalse(reply.isLike)
        assertEquals(1, reply.dislikeCount)
    }
}

/** An activity that injects the add-comment sheet with the test's view model (the app graph comes later). */
class InjectingActivity : AppCompatActivity(), HasSupportFragmentInjector {
    var injected: CommentViewModel? = null

    override fun supportFragmentInjector() = AndroidInjector<Fragment> { fragment ->
        val sheet = fragment as AddCommentDialog
        sheet.viewModel = injected!!
        sheet.viewModelFactory = ViewModelFactory(mapOf(CommentViewModel::class.java to Provider<ViewModel> { injected!! }))
    }
}
