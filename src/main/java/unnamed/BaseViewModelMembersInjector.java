package unnamed;

/**
 * Sets the @Inject field of BaseViewModel, which every view model of the graph extends.
 */
public final class BaseViewModelMembersInjector {
    private BaseViewModelMembersInjector() {}

    public static void injectRepository(BaseViewModel instance, NewsRepository dataRepository) {
        instance.dataRepository = dataRepository;
    }
}
