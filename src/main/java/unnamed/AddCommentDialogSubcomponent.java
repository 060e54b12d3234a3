package unnamed;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The injector DaggerAppComponent hands out for AddCommentDialog: its Factory is registered under
 * AddCommentDialog.class in activityInjectorMap.
 */
@Subcomponent
public interface AddCommentDialogSubcomponent extends AndroidInjector<AddCommentDialog> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddCommentDialog> {}
}
