/*
 * Supplies the SignatureInterceptor that the OkHttpClient factory takes first. It calls the
 * module's provideCache on every get() and does not keep the result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stands for AppModule.provideCache(), the one method returning SignatureInterceptor.
 */
public final class ProvideSignatureInterceptorFactory implements Factory<SignatureInterceptor> {
    private final AppModule module;

    public ProvideSignatureInterceptorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SignatureInterceptor get() {
        return provideCache(module);
    }

    public static ProvideSignatureInterceptorFactory create(AppModule module) {
        return new ProvideSignatureInterceptorFactory(module);
    }

    /**
     * If the module gives null, checkNotNull throws a NullPointerException with this message
     * before the client is built.
     */
    public static SignatureInterceptor provideCache(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideCache(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
