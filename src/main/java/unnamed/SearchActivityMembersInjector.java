/*
 * Writes the view model factory and the AdvanceSearchViewModel straight into SearchActivity's
 * fields. Each method sets one field, and calling one again replaces the earlier value.
 */
package unnamed;

import com.ralravel.znews.ui.activity.search.SearchActivity;

/**
 * Sets the @Inject fields of SearchActivity.
 */
public final class SearchActivityMembersInjector {
    private SearchActivityMembersInjector() {}

    public static void injectViewModelFactory(SearchActivity instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static void injectViewModel(SearchActivity instance, AdvanceSearchViewModel mViewModel) {
        instance.mViewModel = mViewModel;
    }
}
