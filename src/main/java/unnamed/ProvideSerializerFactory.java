/*
 * Supplies the Gson that the Retrofit factory takes, calling the module's provideGson anew on each
 * get() because nothing is held here.
 */
package unnamed;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stands for AppModule.provideGson(), the Gson with the app's type adapters.
 */
public final class ProvideSerializerFactory implements Factory<Gson> {
    private final AppModule module;

    public ProvideSerializerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }

    public static ProvideSerializerFactory create(AppModule module) {
        return new ProvideSerializerFactory(module);
    }

    /**
     * checkNotNull turns a null Gson from the module into a NullPointerException with this
     * message.
     */
    public static Gson provideGson(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
