/*
 * Injectable view model that exposes the current article as observable LiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

class ArticleViewModel @Inject constructor() : BaseViewModel() {
    val articleLiveData = MutableLiveData<Article2>()
}
