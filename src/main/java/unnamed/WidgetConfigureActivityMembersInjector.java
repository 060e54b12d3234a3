/*
 * Writes the view model factory and the ZoneListViewModel straight into WidgetConfigureActivity's
 * fields, one static setter per field. Because the activity sits in another package, those fields
 * must be public.
 */
package unnamed;

import com.ralravel.znews.ui.widget.WidgetConfigureActivity;

/**
 * Sets the @Inject fields of WidgetConfigureActivity.
 */
public final class WidgetConfigureActivityMembersInjector {
    private WidgetConfigureActivityMembersInjector() {}

    public static void injectViewModelFactory(WidgetConfigureActivity instance, ViewModelFactory mViewModelFactory) {
        instance.mViewModelFactory = mViewModelFactory;
    }

    public static void injectViewModel(WidgetConfigureActivity instance, ZoneListViewModel mViewModel) {
        instance.mViewModel = mViewModel;
    }
}
