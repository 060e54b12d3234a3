/*
 * Supplies a ViewModelFactory to the injection graph. get() asks the provider for the map of view
 * model creators on each call and wraps it in a new factory. create and newInstance are static
 * entry points: one builds this factory from a provider, the other builds a ViewModelFactory from
 * a map already at hand.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Builds ViewModelFactory from the map of view model providers, keyed by view model class.
 */
public final class ViewModelFactoryFactory implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactoryFactory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public ViewModelFactory get() {
        // Nothing is cached, so two calls give two separate factories.
        return new ViewModelFactory(creatorsProvider.get());
    }

    public static ViewModelFactoryFactory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new ViewModelFactoryFactory(creatorsProvider);
    }

    public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        return new ViewModelFactory(creators);
    }
}
