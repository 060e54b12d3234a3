package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for CommentFragment: its Factory is registered under
 * CommentFragment.class in activityInjectorMap.
 */
@Subcomponent
public interface CommentFragmentSubcomponent extends AndroidInjector<CommentFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CommentFragment> {}
}
