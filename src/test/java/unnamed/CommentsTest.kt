/*
 * Exercises comment loading, paging, replies, votes and posting against the news server. In setUp,
 * CommentViewModel and CommentAdapter are joined through a CommentActionListener and two LiveData
 * observers. Comments are seeded with repository.submitComment, blocking on the io scheduler. next
 * clears a LiveData, runs an action, and polls the main looper until a new value appears. rowOf
 * lays the list out on a very tall canvas so every row has a bound holder. The sign-in test drives
 * ArticleActivity's dialogs and then reads the comments back through this class's view model.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralravel.znews.AppHost
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication
import com.ralravel.znews.data.models.entities.CommentEntity
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity
import com.ralravel.znews.widgets.replycomment.ReplyCommentView
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Comments against the stand-in news server: CommentViewModel loads pages and replies, CommentAdapter
 * shows them (rows, "see more" replies, like and dislike), and a comment sent from the article
 * screen after its sign-in sheet (the sign-in stand-in) and add-comment sheet is listed. The test
 * wires view model and adapter the way CommentFragment does.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentsTest {
    private val host = AppHost()
    private val server = host.news
    private val repository: NewsRepository = (RuntimeEnvironment.getApplication() as ZingNewsApplication).dataRepository
    /**
     * These lateinit fields are assigned in setUp before each test runs.
     */
    private lateinit var viewModel: CommentViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        viewModel = newViewModel()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        adapter = CommentAdapter(Glide.with(activity))
        // Set before any row binds.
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
        // Vote results are merged into the matching adapter entry. Nulls, which next writes to
        // reset the value, are skipped.
        viewModel.likedComment.observeForever { it?.let(adapter::updateComment) }
        // A reply result is merged under the parent comment id it carries, which the code requires
        // to be non-null.
        viewModel.replyResult.observeForever { r -> r?.replies?.let { adapter.addReplies(r.commentId!!, it) } }
    }

    @After
    fun tearDown() = host.close()

    private fun newViewModel() = CommentViewModel().apply {
        dataRepository = repository
        articleId = "1001"
    }

    /**
     * At most 500 rounds of idling the main looper and sleeping 10 ms, roughly five seconds before
     * it fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T> MutableLiveData<T>.next(action: () -> Unit): T {
        // Cleared first so a value from an earlier load isn't taken for the new one. The wait then
        // needs a non-null value that the action causes.
        value = null
        action()
        waitFor { value != null }
        return value!!
    }

    /**
     * Posts on article 1001 as user u9 with no avatar. A non-null parent makes the post a reply to
     * that comment.
     */
    private fun post(content: String, parent: String? = null) =
        repository.submitComment("1001", "u9", "Reader", null, content, parent).subscribeOn(Schedulers.io()).blockingFirst()

    private fun rowOf(id: String): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100000)
        // indexOfFirst gives -1 for an id the adapter doesn't hold, and the !! then fails.
        return list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.id == id })!!.itemView
    }

    /** The "see more" of 90001's own replies (each reply row holds a replies view of its own). */
    private fun seeMore(): View {
        val replies = rowOf("90001").findViewById<ReplyCommentView>(R.id.znp_ci_rcv_replies_comment)
        // The replies view's first child holds its controls; the single call requires exactly one
        // child with the reply frame id.
        val root = replies.getChildAt(0) as android.view.ViewGroup
        return (0 until root.childCount).map(root::getChildAt).single { it.id == R.id.znp_rv_frm_reply }
    }

    private fun text(row: View, id: Int) = row.findViewById<android.widget.TextView>(id).text.toString()

    @Test
    fun commentsArePagedAndRepliesLoadOnSeeMore() {
        // Seeds 20 top-level comments and 3 replies to 90001, added alongside the comments the
        // server already has.
        repeat(20) { post("Comment $it") }
        repeat(3) { post("Reply $it", "90001") }

        val first = viewModel.comments.next { viewModel.loadComments() }
        // The first page holds 21 entries: a top entry first, then the posted comments, newest
        // first.
        assertTrue(first[0].isTop)
        assertEquals(listOf("Comment 19", "Comment 18"), first.drop(1).take(2).map { it.content })
        assertEquals(21, first.size)
        adapter.setComments(first)
        // The next load asks for the following page, which here holds 90003 and 90001.
        val second = viewModel.comments.next { viewModel.loadComments() }
        assertEquals(listOf("90003", "90001"), second.map { it.id })
        adapter.addComments(second)

        // 90001 lists 2 of its 4 replies; "see more" asks for the rest, which join without repeats.
        assertEquals(2, adapter.items.single { it.id == "90001" }.replies!!.size)
        assertEquals(View.VISIBLE, seeMore().visibility)
        // Clicking see more calls loadReplies through the listener, and the replyResult observer
        // from setUp merges the answer into the adapter.
        viewModel.replyResult.next { seeMore().performClick() }
        val all = adapter.items.single { it.id == "90001" }.replies!!
        assertEquals(listOf("Đồng ý, cần hỗ trợ sớm.", "Reply 0", "Reply 1", "Reply 2"), all.map { it.content })
        assertEquals("Ngọc Lan", all[3].parentName)
        // Once all four replies are present, the control is hidden.
        assertEquals(View.GONE, seeMore().visibility)
    }

    @Test
    fun commentSentAfterSignInFromTheArticleIsListed() {
        // Signed out; the sign-in stand-in answers with the account of its settings file.
        AppPreferences.putString2("USER_DATA", "")
        // This profile is the account the sign-in button returns. Its id, z42, is checked on the
        // posted comment at the end.
        RuntimeEnvironment.getApplication().getSharedPreferences("zalo_stand_in", 0).edit()
            .putString("profile", """{"id": "z42", "name": "Minh Anh", "picture": {"data": {"url": ""}}}""").commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java).putExtra("ARTICLE_ID", "1001")
        val activity = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        val fragments = activity.supportFragmentManager
        activity.showCommentDialogWhenLoggedIn()
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        val signIn = fragments.findFragmentByTag(SocialLoginDialogFragment::class.java.simpleName) as SocialLoginDialogFragment
        signIn.requireView().findViewById<View>(R.id.znp_ldf_tv_zalo).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = fragments.findFragmentByTag(AddCommentDialog::class.java.simpleName) as AddCommentDialog
        sheet.rootView.findViewById<EditText>(R.id.znp_acd_et_content).setText("Cảm ơn bài viết")
        sheet.rootView.findViewById<View>(R.id.znp_acd_tv_send).performClick()
        // After sending, the comment sheet closes and an alert dialog takes its place.
        waitFor { fragments.findFragmentByTag(AddCommentDialog::class.java.simpleName) == null }
        assertTrue(fragments.findFragmentByTag(MessageAlertDialogFragment::class.java.simpleName) != null)

        // Read through this test's own view model, not the activity's, so the new comment comes
        // back from the server.
        val page = viewModel.comments.next { viewModel.loadComments() }
        adapter.setComments(page)
        // Index 1, because index 0 is the top entry.
        assertEquals("Cảm ơn bài viết", page[1].content)
        assertEquals("Minh Anh", text(rowOf(page[1].id!!), R.id.znp_ci_tv_user_name))
        assertEquals("z42", server.postedComments.single()["userid"])
    }

    @Test
    fun aNameEndingInASpaceGetsADrawnAvatarAndItsRowFilled() {
        // "undefined" is the avatar the app treats as none, so the row draws one from the name.
        repository.submitComment("1001", "u9", "Lan Anh ", "undefined", "Bài viết hay", null).subscribeOn(Schedulers.io()).blockingFirst()
        val page = viewModel.comments.next { viewModel.loadComments() }
        adapter.setComments(page)
        val row = rowOf(page[1].id!!)
        assertEquals("Lan Anh ", text(row, R.id.znp_ci_tv_user_name))
        // A BitmapDrawable here is the drawn avatar, not a loaded image.
        assertTrue(row.findViewById<android.widget.ImageView>(R.id.znp_ci_iv_avatar).drawable is android.graphics.drawable.BitmapDrawable)
    }

    @Test
    fun likeAndDislikeSetOnlyTheirOwnMarkAndAreSentOnce() {
        adapter.setComments(viewModel.comments.next { viewModel.loadComments() })
        for (icon in listOf(R.id.znp_ci_iv_like, R.id.znp_ci_iv_dislike).map { rowOf("90003").findViewById<android.widget.ImageView>(it) })
            // After layout, both icons must have a drawable and a non-zero height.
            assertTrue(icon.drawable != null && icon.height > 0)

        val liked = viewModel.likedComment.next { rowOf("90003").findViewById<View>(R.id.znp_ci_v_like).performClick() }
        assertTrue(liked.isLike)
        val row = adapter.items.single { it.id == "90003" }
        assertTrue(row.isLike)
        assertFalse(row.isDislike)
        assertEquals(6, row.likeCount)
        assertEquals("6", text(rowOf("90003"), R.id.znp_ci_tv_like_counter))
        // A liked comment's like control sends nothing more (the rows' avatars load meanwhile).
        fun votes() = server.requests.count { it.contains("/api/comment/") }
        // Counted after the first vote, so only requests caused by the repeat click could change
        // it.
        val sent = votes()
        rowOf("90003").findViewById<View>(R.id.znp_ci_v_like).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent, votes())

        // A reply's dislike lands on the reply inside its parent's row.
        viewModel.likedComment.next { viewModel.dislikeComment("90002") }
        val reply = adapter.items.single { it.id == "90001" }.replies!!.single()
        assertTrue(reply.isDislike)
        assertFalse(reply.isLike)
        assertEquals(1, reply.dislikeCount)
    }
}
