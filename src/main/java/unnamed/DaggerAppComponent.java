package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.ralravel.znews.application.ZingNewsApplication;
import com.ralravel.znews.data.database.ZingNewsAppDatabase;
import com.ralravel.znews.notification.ZNewsMessagingService;
import com.ralravel.znews.service.PreloadArticleContentService;
import com.ralravel.znews.ui.activity.articledetail.article.ArticleActivity;
import com.ralravel.znews.ui.activity.articledetail.horoscope.HoroscopeActivity;
import com.ralravel.znews.ui.activity.articledetail.video.VideoActivity;
import com.ralravel.znews.ui.activity.articlelisting.ArticleListingActivity;
import com.ralravel.znews.ui.activity.contact.ContactActivity;
import com.ralravel.znews.ui.activity.dev.DevPanelActivity;
import com.ralravel.znews.ui.activity.email.EmailActivity;
import com.ralravel.znews.ui.activity.history.HistoryActivity;
import com.ralravel.znews.ui.activity.home.HomeActivity;
import com.ralravel.znews.ui.activity.photoview.PhotoViewActivity;
import com.ralravel.znews.ui.activity.search.SearchActivity;
import com.ralravel.znews.ui.activity.splash.SplashActivity;
import com.ralravel.znews.ui.activity.testvideo.BetaDevActivity;
import com.ralravel.znews.ui.activity.webview.WebViewActivity;
import com.ralravel.znews.ui.widget.WidgetConfigureActivity;
import com.ralravel.znews.ui.widget.WidgetService;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Wires the app-wide object graph: the network stack, the database, NewsRepository, the view
 * models, and one injector factory per activity, fragment and service. Every provider is a field
 * filled once by initialize, and every inner subcomponent reads these fields through
 * DaggerAppComponent.this.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Each of the 31 injector factory providers returns a new builder object on every get(), so
     * nothing is shared between two lookups.
     */
    public Provider<SplashActivitySubcomponent.Factory> splashActivityInjectorProvider;
    public Provider<HomeActivitySubcomponent.Factory> homeActivityInjectorProvider;
    public Provider<WebViewActivitySubcomponent.Factory> webViewActivityInjectorProvider;
    public Provider<DevPanelActivitySubcomponent.Factory> devPanelActivityInjectorProvider;
    public Provider<ArticleActivitySubcomponent.Factory> articleActivityInjectorProvider;
    public Provider<VideoActivitySubcomponent.Factory> videoActivityInjectorProvider;
    public Provider<ArticleListingActivitySubcomponent.Factory> articleListingActivityInjectorProvider;
    public Provider<PhotoViewActivitySubcomponent.Factory> photoViewActivityInjectorProvider;
    public Provider<BetaDevActivitySubcomponent.Factory> betaDevActivityInjectorProvider;
    public Provider<HistoryActivitySubcomponent.Factory> historyActivityInjectorProvider;
    public Provider<EmailActivitySubcomponent.Factory> emailActivityInjectorProvider;
    public Provider<SearchActivitySubcomponent.Factory> searchActivityInjectorProvider;
    public Provider<HoroscopeActivitySubcomponent.Factory> horoscopeActivityInjectorProvider;
    public Provider<WidgetConfigureActivitySubcomponent.Factory> widgetConfigureActivityInjectorProvider;
    public Provider<ContactActivitySubcomponent.Factory> contactActivityInjectorProvider;
    public Provider<HighlightFragmentSubcomponent.Factory> highlightFragmentInjectorProvider;
    public Provider<WeatherListFragmentSubcomponent.Factory> weatherListFragmentInjectorProvider;
    public Provider<CommentFragmentSubcomponent.Factory> commentFragmentInjectorProvider;
    public Provider<SettingFragmentSubcomponent.Factory> settingFragmentInjectorProvider;
    public Provider<ArticleListFragmentSubcomponent.Factory> articleListFragmentInjectorProvider;
    public Provider<AddCommentDialogSubcomponent.Factory> addCommentDialogInjectorProvider;
    public Provider<CategoryMenuFragmentSubcomponent.Factory> categoryMenuFragmentInjectorProvider;
    public Provider<MenuFragmentSubcomponent.Factory> menuFragmentInjectorProvider;
    public Provider<MoreOptionsDialogFragmentSubcomponent.Factory> moreOptionsDialogFragmentInjectorProvider;
    public Provider<ResultSearchFragmentSubcomponent.Factory> resultSearchFragmentInjectorProvider;
    public Provider<AdvanceSearchDialogFragmentSubcomponent.Factory> advanceSearchDialogFragmentInjectorProvider;
    public Provider<AdvanceSearchOptionsFragmentSubcomponent.Factory> advanceSearchOptionsFragmentInjectorProvider;
    public Provider<AdvanceSearchDetailFragmentSubcomponent.Factory> advanceSearchDetailFragmentInjectorProvider;
    public Provider<ZNewsMessagingServiceSubcomponent.Factory> messagingServiceInjectorProvider;
    public Provider<WidgetServiceSubcomponent.Factory> widgetServiceInjectorProvider;
    public Provider<PreloadArticleContentServiceSubcomponent.Factory> preloadArticleContentServiceInjectorProvider;
    public Provider<SignatureInterceptor> signatureInterceptorProvider;
    public Provider<NetworkInterceptor> networkInterceptorProvider;
    public Provider<UidStore> uidStoreProvider;
    public Provider<HeaderSettings> headerSettingsProvider;
    public Provider<UidHeaderInterceptor> uidHeaderInterceptorProvider;
    public Provider<ow4> httpClientProvider;
    public Provider<of3> serializerProvider;
    public Provider<b15> restClientProvider;
    public Provider<ApiService> apiServiceProvider;
    public Provider<ZingNewsApplication> applicationProvider;
    public Provider<ZingNewsAppDatabase> databaseProvider;
    public Provider<ArticleDao> articleDaoProvider;
    public Provider<ZoneDao> zoneDaoProvider;
    public Provider<HistoryDao> historyDaoProvider;
    public Provider<NewsRepository> newsRepositoryProvider;
    public Provider<ArticleViewModel2> articleViewModel2Provider;
    public Provider<MainViewModel> mainViewModelProvider;
    public Provider<ArticleTrackingPresenter> articleTrackingPresenterProvider;
    public Provider<MenuViewModel> menuViewModelProvider;
    public Provider<ArticleListViewModel2> articleListViewModel2Provider;
    public Provider<WeatherViewModel> weatherViewModelProvider;
    public Provider<CommentViewModel> commentViewModelProvider;
    public Provider<ArticleListViewModel> articleListViewModelProvider;
    public Provider<ReloadHelper> reloadHelperProvider;
    public Provider<ArticleViewModel> articleViewModelProvider;
    public Provider<AdvanceSearchViewModel> advanceSearchViewModelProvider;
    public Provider<ZoneListViewModel> zoneListViewModelProvider;
    /**
     * Keyed by view model class. It holds the same 12 providers that initialize assigns just
     * before it, and it is the only input to viewModelFactoryProvider.
     */
    public Provider<Map<Class<? extends gg>, Provider<gg>>> viewModelMapProvider;
    public Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Every provider field stays null until initialize returns, so nothing in this constructor may
     * read a provider before that call.
     */
    public DaggerAppComponent(ServiceFactory serviceFactory, AppModule appModule, DatabaseModule databaseModule, ZingNewsApplication application) {
        initialize(serviceFactory, appModule, databaseModule, application);
    }

    /**
     * The component is only created through Builder.build, which is the one path that passes the
     * application instance in.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Injects the application itself; see injectZingNewsApplication for the order of the steps.
     */
    @Override
    public void a(ZingNewsApplication zingNewsApplication) {
        injectZingNewsApplication(zingNewsApplication);
    }

    /**
     * Despite the name, this returns a new ArticleListViewModel2 on every call with NewsRepository
     * set, not one cached instance. Its only use is HighlightFragment.
     */
    public final ArticleListViewModel2 lazyRepository() {
        ArticleListViewModel2 articleListViewModel2 = ArticleListViewModel2Factory.newInstance();
        injectArticleListViewModel2(articleListViewModel2);
        return articleListViewModel2;
    }

    /**
     * Returns a new AdvanceSearchViewModel on every call. SearchActivity, ResultSearchFragment and
     * the three advance-search fragments each get their own instance from here, not a shared one.
     */
    public final AdvanceSearchViewModel receiverRepository() {
        AdvanceSearchViewModel advanceSearchViewModel = AdvanceSearchViewModelFactory.newInstance();
        injectAdvanceSearchViewModel(advanceSearchViewModel);
        return advanceSearchViewModel;
    }

    /**
     * Returns a new MainViewModel on every call. HistoryActivity, EmailActivity and
     * SettingFragment each get a separate instance.
     */
    public final MainViewModel dataRepository() {
        MainViewModel mainViewModel = MainViewModelFactory.newInstance();
        injectMainViewModel(mainViewModel);
        return mainViewModel;
    }

    /**
     * Returns a new ReloadHelper on every call; only SplashActivity uses it.
     */
    public final ReloadHelper storageRepository() {
        ReloadHelper reloadHelper = ReloadHelperFactory.newInstance();
        injectReloadHelper(reloadHelper);
        return reloadHelper;
    }

    /**
     * Returns a new WeatherViewModel on every call; WeatherListFragment uses it.
     */
    public final WeatherViewModel cacheRepository() {
        WeatherViewModel weatherViewModel = WeatherViewModelFactory.newInstance();
        injectWeatherViewModel(weatherViewModel);
        return weatherViewModel;
    }

    /**
     * Returns a new ArticleViewModel on every call; WebViewActivity uses it.
     */
    public final ArticleViewModel networkRepository() {
        ArticleViewModel articleViewModel = ArticleViewModelFactory.newInstance();
        injectArticleViewModel(articleViewModel);
        return articleViewModel;
    }

    /**
     * Returns a new ZoneListViewModel on every call; WidgetConfigureActivity uses it.
     */
    public final ZoneListViewModel syncRepository() {
        ZoneListViewModel zoneListViewModel = ZoneListViewModelFactory.newInstance();
        injectZoneListViewModel(zoneListViewModel);
        return zoneListViewModel;
    }

    /**
     * Assigns every provider field, and the order matters. Each create(...) call reads the
     * provider fields passed to it at that moment, so a field used as an argument must already be
     * assigned on an earlier line or null is captured instead. The dependency chain runs: uidStore
     * and headerSettings, then uidHeaderInterceptor, then httpClient, then restClient, then
     * apiService, then newsRepository, then the view models, then the map, then viewModelFactory.
     */
    public final void initialize(ServiceFactory serviceFactory, AppModule appModule, DatabaseModule databaseModule, ZingNewsApplication application) {
        // The 31 injector factory providers depend on no other field, so they can come first and
        // their order among themselves is free.
        this.splashActivityInjectorProvider = new Provider<SplashActivitySubcomponent.Factory>() {
            @Override
            public SplashActivitySubcomponent.Factory get() {
                return new SplashSubcomponentBuilder();
            }
        };
        this.homeActivityInjectorProvider = new Provider<HomeActivitySubcomponent.Factory>() {
            @Override
            public HomeActivitySubcomponent.Factory get() {
                return new HomeSubcomponentBuilder();
            }
        };
        this.webViewActivityInjectorProvider = new Provider<WebViewActivitySubcomponent.Factory>() {
            @Override
            public WebViewActivitySubcomponent.Factory get() {
                return new WebViewSubcomponentBuilder();
            }
        };
        this.devPanelActivityInjectorProvider = new Provider<DevPanelActivitySubcomponent.Factory>() {
            @Override
            public DevPanelActivitySubcomponent.Factory get() {
                return new DevPanelSubcomponentBuilder();
            }
        };
        this.articleActivityInjectorProvider = new Provider<ArticleActivitySubcomponent.Factory>() {
            @Override
            public ArticleActivitySubcomponent.Factory get() {
                return new ArticleSubcomponentBuilderB();
            }
        };
        this.videoActivityInjectorProvider = new Provider<VideoActivitySubcomponent.Factory>() {
            @Override
            public VideoActivitySubcomponent.Factory get() {
                return new VideoSubcomponentBuilder();
            }
        };
        this.articleListingActivityInjectorProvider = new Provider<ArticleListingActivitySubcomponent.Factory>() {
            @Override
            public ArticleListingActivitySubcomponent.Factory get() {
                return new ArticleListingSubcomponentBuilder();
            }
        };
        this.photoViewActivityInjectorProvider = new Provider<PhotoViewActivitySubcomponent.Factory>() {
            @Override
            public PhotoViewActivitySubcomponent.Factory get() {
                return new PhotoViewSubcomponentBuilder();
            }
        };
        this.betaDevActivityInjectorProvider = new Provider<BetaDevActivitySubcomponent.Factory>() {
            @Override
            public BetaDevActivitySubcomponent.Factory get() {
                return new BetaDevSubcomponentBuilder();
            }
        };
        this.historyActivityInjectorProvider = new Provider<HistoryActivitySubcomponent.Factory>() {
            @Override
            public HistoryActivitySubcomponent.Factory get() {
                return new HistorySubcomponentBuilder();
            }
        };
        this.emailActivityInjectorProvider = new Provider<EmailActivitySubcomponent.Factory>() {
            @Override
            public EmailActivitySubcomponent.Factory get() {
                return new EmailSubcomponentBuilder();
            }
        };
        this.searchActivityInjectorProvider = new Provider<SearchActivitySubcomponent.Factory>() {
            @Override
            public SearchActivitySubcomponent.Factory get() {
                return new SearchSubcomponentBuilder();
            }
        };
        this.horoscopeActivityInjectorProvider = new Provider<HoroscopeActivitySubcomponent.Factory>() {
            @Override
            public HoroscopeActivitySubcomponent.Factory get() {
                return new HoroscopeSubcomponentBuilder();
            }
        };
        this.widgetConfigureActivityInjectorProvider = new Provider<WidgetConfigureActivitySubcomponent.Factory>() {
            @Override
            public WidgetConfigureActivitySubcomponent.Factory get() {
                return new WidgetConfigureSubcomponentBuilder();
            }
        };
        this.contactActivityInjectorProvider = new Provider<ContactActivitySubcomponent.Factory>() {
            @Override
            public ContactActivitySubcomponent.Factory get() {
                return new ContactSubcomponentBuilder();
            }
        };
        this.highlightFragmentInjectorProvider = new Provider<HighlightFragmentSubcomponent.Factory>() {
            @Override
            public HighlightFragmentSubcomponent.Factory get() {
                return new WebSubcomponentBuilder();
            }
        };
        this.weatherListFragmentInjectorProvider = new Provider<WeatherListFragmentSubcomponent.Factory>() {
            @Override
            public WeatherListFragmentSubcomponent.Factory get() {
                return new MessagingSubcomponentBuilder();
            }
        };
        this.commentFragmentInjectorProvider = new Provider<CommentFragmentSubcomponent.Factory>() {
            @Override
            public CommentFragmentSubcomponent.Factory get() {
                return new ArticleSubcomponentBuilder();
            }
        };
        this.settingFragmentInjectorProvider = new Provider<SettingFragmentSubcomponent.Factory>() {
            @Override
            public SettingFragmentSubcomponent.Factory get() {
                return new DevSubcomponentBuilder();
            }
        };
        this.articleListFragmentInjectorProvider = new Provider<ArticleListFragmentSubcomponent.Factory>() {
            @Override
            public ArticleListFragmentSubcomponent.Factory get() {
                return new ArticleFragmentSubcomponentBuilder();
            }
        };
        this.addCommentDialogInjectorProvider = new Provider<AddCommentDialogSubcomponent.Factory>() {
            @Override
            public AddCommentDialogSubcomponent.Factory get() {
                return new ArticleDetailSubcomponentBuilder();
            }
        };
        this.categoryMenuFragmentInjectorProvider = new Provider<CategoryMenuFragmentSubcomponent.Factory>() {
            @Override
            public CategoryMenuFragmentSubcomponent.Factory get() {
                return new WidgetVideoSubcomponentBuilder();
            }
        };
        this.menuFragmentInjectorProvider = new Provider<MenuFragmentSubcomponent.Factory>() {
            @Override
            public MenuFragmentSubcomponent.Factory get() {
                return new HoroscopeVideoSubcomponentBuilder();
            }
        };
        this.moreOptionsDialogFragmentInjectorProvider = new Provider<MoreOptionsDialogFragmentSubcomponent.Factory>() {
            @Override
            public MoreOptionsDialogFragmentSubcomponent.Factory get() {
                return new ReceiverSubcomponentBuilder();
            }
        };
        this.resultSearchFragmentInjectorProvider = new Provider<ResultSearchFragmentSubcomponent.Factory>() {
            @Override
            public ResultSearchFragmentSubcomponent.Factory get() {
                return new WidgetSubcomponentBuilder();
            }
        };
        this.advanceSearchDialogFragmentInjectorProvider = new Provider<AdvanceSearchDialogFragmentSubcomponent.Factory>() {
            @Override
            public AdvanceSearchDialogFragmentSubcomponent.Factory get() {
                return new ServiceSubcomponentBuilder();
            }
        };
        this.advanceSearchOptionsFragmentInjectorProvider = new Provider<AdvanceSearchOptionsFragmentSubcomponent.Factory>() {
            @Override
            public AdvanceSearchOptionsFragmentSubcomponent.Factory get() {
                return new ArticleVideoSubcomponentBuilder();
            }
        };
        this.advanceSearchDetailFragmentInjectorProvider = new Provider<AdvanceSearchDetailFragmentSubcomponent.Factory>() {
            @Override
            public AdvanceSearchDetailFragmentSubcomponent.Factory get() {
                return new ContentProviderSubcomponentBuilder();
            }
        };
        this.messagingServiceInjectorProvider = new Provider<ZNewsMessagingServiceSubcomponent.Factory>() {
            @Override
            public ZNewsMessagingServiceSubcomponent.Factory get() {
                return new ZNewsMessagingServiceSubcomponentBuilder();
            }
        };
        this.widgetServiceInjectorProvider = new Provider<WidgetServiceSubcomponent.Factory>() {
            @Override
            public WidgetServiceSubcomponent.Factory get() {
                return new WidgetServiceSubcomponentBuilder();
            }
        };
        this.preloadArticleContentServiceInjectorProvider = new Provider<PreloadArticleContentServiceSubcomponent.Factory>() {
            @Override
            public PreloadArticleContentServiceSubcomponent.Factory get() {
                return new PreloadArticleContentServiceSubcomponentBuilder();
            }
        };
        // Network stack
        this.signatureInterceptorProvider = cm4.a(ProvideSignatureInterceptorFactory.create(appModule));
        this.networkInterceptorProvider = cm4.a(ProvideNetworkInterceptorFactory.create(appModule));
        this.uidStoreProvider = cm4.a(ProvideUidStoreFactory.create(appModule));
        this.headerSettingsProvider = cm4.a(ProvideHeaderSettingsFactory.create(appModule));
        // Needs uidStoreProvider and headerSettingsProvider, so it must stay below both of their
        // assignments.
        this.uidHeaderInterceptorProvider = cm4.a(ProvideUidHeaderInterceptorFactory.create(appModule, this.uidStoreProvider, this.headerSettingsProvider));
        // Takes all three interceptor providers, which must already be set. Moving any interceptor
        // assignment below this line would pass null.
        this.httpClientProvider = cm4.a(ProvideHttpClientFactory.create(appModule, this.signatureInterceptorProvider, this.networkInterceptorProvider, this.uidHeaderInterceptorProvider));
        this.serializerProvider = cm4.a(ProvideSerializerFactory.create(appModule));
        // Depends on both httpClientProvider and serializerProvider.
        this.restClientProvider = cm4.a(ProvideRestClientFactory.create(appModule, this.httpClientProvider, this.serializerProvider));
        // This is the only use of serviceFactory. Every later consumer of the API, including
        // NewsRepository and two of the services, reads apiServiceProvider.
        this.apiServiceProvider = cm4.a(ProvideApiServiceFactory.create(serviceFactory, this.restClientProvider));
        // Database and repository
        this.applicationProvider = em4.a(application);
        // Needs applicationProvider from the line above, which wraps the instance handed to the
        // Builder.
        this.databaseProvider = cm4.a(ProvideDatabaseFactory.create(databaseModule, this.applicationProvider));
        // The three DAO providers all take databaseProvider and must follow it.
        this.articleDaoProvider = cm4.a(ProvideArticleDaoFactory.create(databaseModule, this.databaseProvider));
        this.zoneDaoProvider = cm4.a(ProvideZoneDaoFactory.create(databaseModule, this.databaseProvider));
        this.historyDaoProvider = cm4.a(ProvideHistoryDaoFactory.create(databaseModule, this.databaseProvider));
        // The repository needs the API service and all three DAOs, so it must come after both the
        // network block and the database block. The view models, the application and
        // PreloadArticleContentService all read it.
        this.newsRepositoryProvider = cm4.a(NewsRepositoryFactory.create(this.apiServiceProvider, this.articleDaoProvider, this.zoneDaoProvider, this.historyDaoProvider));
        // View models
        this.articleViewModel2Provider = ArticleViewModel2Factory.create(this.newsRepositoryProvider);
        // These view model providers are used exactly as their factories return them; unlike the
        // network and database providers, they are not wrapped by cm4.a. Every one of them takes
        // newsRepositoryProvider, which is why the block sits below it.
        this.mainViewModelProvider = MainViewModelFactory.create(this.newsRepositoryProvider);
        this.articleTrackingPresenterProvider = ArticleTrackingPresenterFactory.create(this.newsRepositoryProvider);
        this.menuViewModelProvider = MenuViewModelFactory.create(this.newsRepositoryProvider);
        this.articleListViewModel2Provider = ArticleListViewModel2Factory.create(this.newsRepositoryProvider);
        this.weatherViewModelProvider = WeatherViewModelFactory.create(this.newsRepositoryProvider);
        this.commentViewModelProvider = CommentViewModelFactory.create(this.newsRepositoryProvider);
        this.articleListViewModelProvider = ArticleListViewModelFactory.create(this.newsRepositoryProvider);
        this.reloadHelperProvider = ReloadHelperFactory.create(this.newsRepositoryProvider);
        this.articleViewModelProvider = ArticleViewModelFactory.create(this.newsRepositoryProvider);
        this.advanceSearchViewModelProvider = AdvanceSearchViewModelFactory.create(this.newsRepositoryProvider);
        this.zoneListViewModelProvider = ZoneListViewModelFactory.create(this.newsRepositoryProvider);
        // The 12 equals the number of c(...) entries below. Keep the two equal when a view model
        // is added or removed.
        gm4.b viewModelMapBuilder = gm4.b(12);
        viewModelMapBuilder.c(ArticleViewModel2.class, this.articleViewModel2Provider);
        viewModelMapBuilder.c(MainViewModel.class, this.mainViewModelProvider);
        viewModelMapBuilder.c(ArticleTrackingPresenter.class, this.articleTrackingPresenterProvider);
        viewModelMapBuilder.c(MenuViewModel.class, this.menuViewModelProvider);
        viewModelMapBuilder.c(ArticleListViewModel2.class, this.articleListViewModel2Provider);
        viewModelMapBuilder.c(WeatherViewModel.class, this.weatherViewModelProvider);
        viewModelMapBuilder.c(CommentViewModel.class, this.commentViewModelProvider);
        viewModelMapBuilder.c(ArticleListViewModel.class, this.articleListViewModelProvider);
        viewModelMapBuilder.c(ReloadHelper.class, this.reloadHelperProvider);
        viewModelMapBuilder.c(ArticleViewModel.class, this.articleViewModelProvider);
        viewModelMapBuilder.c(AdvanceSearchViewModel.class, this.advanceSearchViewModelProvider);
        viewModelMapBuilder.c(ZoneListViewModel.class, this.zoneListViewModelProvider);
        // Must run after all twelve c(...) calls, or the finished map misses entries.
        this.viewModelMapProvider = viewModelMapBuilder.b();
        // Needs the finished map, so it has to be the last assignment in initialize.
        this.viewModelFactoryProvider = cm4.a(ViewModelFactoryFactory.create(this.viewModelMapProvider));
    }

    /**
     * Every view model inject* method sets only the repository. It fetches that repository from
     * newsRepositoryProvider at the moment of injection, not at construction.
     */
    public final AdvanceSearchViewModel injectAdvanceSearchViewModel(AdvanceSearchViewModel advanceSearchViewModel) {
        BaseViewModelMembersInjector.injectRepository(advanceSearchViewModel, this.newsRepositoryProvider.get());
        return advanceSearchViewModel;
    }

    public final MainViewModel injectMainViewModel(MainViewModel mainViewModel) {
        BaseViewModelMembersInjector.injectRepository(mainViewModel, this.newsRepositoryProvider.get());
        return mainViewModel;
    }

    public final ArticleViewModel injectArticleViewModel(ArticleViewModel articleViewModel) {
        BaseViewModelMembersInjector.injectRepository(articleViewModel, this.newsRepositoryProvider.get());
        return articleViewModel;
    }

    public final ArticleListViewModel injectArticleListViewModel(ArticleListViewModel articleListViewModel) {
        BaseViewModelMembersInjector.injectRepository(articleListViewModel, this.newsRepositoryProvider.get());
        return articleListViewModel;
    }

    public final ArticleViewModel2 injectArticleViewModel2(ArticleViewModel2 articleViewModel2) {
        BaseViewModelMembersInjector.injectRepository(articleViewModel2, this.newsRepositoryProvider.get());
        return articleViewModel2;
    }

    /**
     * Hands the application its five injectors (activity, receiver, fragment, service and content
     * provider), then calls ql4.f, and sets the repository last. Each of the five injectors is
     * built from a separate run of activityInjectorMap.
     */
    public final ZingNewsApplication injectZingNewsApplication(ZingNewsApplication zingNewsApplication) {
        ql4.a(zingNewsApplication, activityInjector());
        ql4.b(zingNewsApplication, receiverInjector());
        ql4.d(zingNewsApplication, fragmentInjectorMethod());
        ql4.e(zingNewsApplication, serviceInjector());
        ql4.c(zingNewsApplication, contentProviderInjector());
        ql4.f(zingNewsApplication);
        ZingNewsApplicationMembersInjector.injectRepository(zingNewsApplication, this.newsRepositoryProvider.get());
        return zingNewsApplication;
    }

    public final ReloadHelper injectReloadHelper(ReloadHelper reloadHelper) {
        BaseViewModelMembersInjector.injectRepository(reloadHelper, this.newsRepositoryProvider.get());
        return reloadHelper;
    }

    public final WeatherViewModel injectWeatherViewModel(WeatherViewModel weatherViewModel) {
        BaseViewModelMembersInjector.injectRepository(weatherViewModel, this.newsRepositoryProvider.get());
        return weatherViewModel;
    }

    public final ZoneListViewModel injectZoneListViewModel(ZoneListViewModel zoneListViewModel) {
        BaseViewModelMembersInjector.injectRepository(zoneListViewModel, this.newsRepositoryProvider.get());
        return zoneListViewModel;
    }

    public final MenuViewModel injectMenuViewModel(MenuViewModel menuViewModel) {
        BaseViewModelMembersInjector.injectRepository(menuViewModel, this.newsRepositoryProvider.get());
        return menuViewModel;
    }

    public final ArticleListViewModel2 injectArticleListViewModel2(ArticleListViewModel2 articleListViewModel2) {
        BaseViewModelMembersInjector.injectRepository(articleListViewModel2, this.newsRepositoryProvider.get());
        return articleListViewModel2;
    }

    public final CommentViewModel injectCommentViewModel(CommentViewModel commentViewModel) {
        BaseViewModelMembersInjector.injectRepository(commentViewModel, this.newsRepositoryProvider.get());
        return commentViewModel;
    }

    /**
     * Returns a new ArticleListViewModel on every call; ArticleListFragment uses it.
     */
    public final ArticleListViewModel provideArticleListViewModel() {
        ArticleListViewModel articleListViewModel = ArticleListViewModelFactory.newInstance();
        injectArticleListViewModel(articleListViewModel);
        return articleListViewModel;
    }

    /**
     * Returns a new ArticleViewModel2 on every call. ArticleActivity, VideoActivity and
     * HoroscopeActivity each receive their own instance.
     */
    public final ArticleViewModel2 provideArticleViewModel2() {
        ArticleViewModel2 articleViewModel2 = ArticleViewModel2Factory.newInstance();
        injectArticleViewModel2(articleViewModel2);
        return articleViewModel2;
    }

    /**
     * Returns a new CommentViewModel on every call, so CommentFragment and AddCommentDialog never
     * share one.
     */
    public final CommentViewModel provideCommentViewModel() {
        CommentViewModel commentViewModel = CommentViewModelFactory.newInstance();
        injectCommentViewModel(commentViewModel);
        return commentViewModel;
    }

    /**
     * Returns a new MenuViewModel on every call, so CategoryMenuFragment and MenuFragment never
     * share one.
     */
    public final MenuViewModel provideMenuViewModel() {
        MenuViewModel menuViewModel = MenuViewModelFactory.newInstance();
        injectMenuViewModel(menuViewModel);
        return menuViewModel;
    }

    /**
     * The second argument is always an empty map in this component.
     */
    public final rl4<Activity> activityInjector() {
        return sl4.a(activityInjectorMap(), Collections.emptyMap());
    }

    // Injector factories for every activity, fragment and service
    public final Map<Class<?>, Provider<pl4.a<?>>> activityInjectorMap() {
        // The 31 equals the number of c(...) calls below: 15 activities, 13 fragments and dialogs,
        // and 3 services. The builder is filled again on every call to this method. Every
        // top-level injector and every activity's fragmentInjector() calls it, so that work
        // repeats each time an injector is built.
        fm4 mapBuilder = fm4.b(31);
        mapBuilder.c(SplashActivity.class, this.splashActivityInjectorProvider);
        mapBuilder.c(HomeActivity.class, this.homeActivityInjectorProvider);
        mapBuilder.c(WebViewActivity.class, this.webViewActivityInjectorProvider);
        mapBuilder.c(DevPanelActivity.class, this.devPanelActivityInjectorProvider);
        mapBuilder.c(ArticleActivity.class, this.articleActivityInjectorProvider);
        mapBuilder.c(VideoActivity.class, this.videoActivityInjectorProvider);
        mapBuilder.c(ArticleListingActivity.class, this.articleListingActivityInjectorProvider);
        mapBuilder.c(PhotoViewActivity.class, this.photoViewActivityInjectorProvider);
        mapBuilder.c(BetaDevActivity.class, this.betaDevActivityInjectorProvider);
        mapBuilder.c(HistoryActivity.class, this.historyActivityInjectorProvider);
        mapBuilder.c(EmailActivity.class, this.emailActivityInjectorProvider);
        mapBuilder.c(SearchActivity.class, this.searchActivityInjectorProvider);
        mapBuilder.c(HoroscopeActivity.class, this.horoscopeActivityInjectorProvider);
        mapBuilder.c(WidgetConfigureActivity.class, this.widgetConfigureActivityInjectorProvider);
        mapBuilder.c(ContactActivity.class, this.contactActivityInjectorProvider);
        mapBuilder.c(HighlightFragment.class, this.highlightFragmentInjectorProvider);
        mapBuilder.c(WeatherListFragment.class, this.weatherListFragmentInjectorProvider);
        mapBuilder.c(CommentFragment.class, this.commentFragmentInjectorProvider);
        mapBuilder.c(SettingFragment.class, this.settingFragmentInjectorProvider);
        mapBuilder.c(ArticleListFragment.class, this.articleListFragmentInjectorProvider);
        mapBuilder.c(AddCommentDialog.class, this.addCommentDialogInjectorProvider);
        mapBuilder.c(CategoryMenuFragment.class, this.categoryMenuFragmentInjectorProvider);
        mapBuilder.c(MenuFragment.class, this.menuFragmentInjectorProvider);
        mapBuilder.c(MoreOptionsDialogFragment.class, this.moreOptionsDialogFragmentInjectorProvider);
        mapBuilder.c(ResultSearchFragment.class, this.resultSearchFragmentInjectorProvider);
        mapBuilder.c(AdvanceSearchDialogFragment.class, this.advanceSearchDialogFragmentInjectorProvider);
        mapBuilder.c(AdvanceSearchOptionsFragment.class, this.advanceSearchOptionsFragmentInjectorProvider);
        mapBuilder.c(AdvanceSearchDetailFragment.class, this.advanceSearchDetailFragmentInjectorProvider);
        mapBuilder.c(ZNewsMessagingService.class, this.messagingServiceInjectorProvider);
        mapBuilder.c(WidgetService.class, this.widgetServiceInjectorProvider);
        mapBuilder.c(PreloadArticleContentService.class, this.preloadArticleContentServiceInjectorProvider);
        return mapBuilder.a();
    }

    /**
     * The receiver, content provider, fragment and service injectors all receive the same combined
     * map as the activity injector, so one registration in activityInjectorMap serves all of them.
     */
    public final rl4<BroadcastReceiver> receiverInjector() {
        return sl4.a(activityInjectorMap(), Collections.emptyMap());
    }

    public final rl4<ContentProvider> contentProviderInjector() {
        return sl4.a(activityInjectorMap(), Collections.emptyMap());
    }

    public final rl4<Fragment> fragmentInjectorMethod() {
        return sl4.a(activityInjectorMap(), Collections.emptyMap());
    }

    public final rl4<Service> serviceInjector() {
        return sl4.a(activityInjectorMap(), Collections.emptyMap());
    }

    /**
     * Collects only the application. The modules cannot be set from outside and are created in
     * build.
     */
    public static final class Builder implements AppComponent.Builder {
        public ZingNewsApplication application;

        public Builder() {}

        /**
         * The argument is passed through hm4.b before it is stored.
         */
        public Builder setApplication(ZingNewsApplication zingNewsApplication) {
            hm4.b(zingNewsApplication);
            this.application = zingNewsApplication;
            return this;
        }

        /**
         * Passes the stored application and its class to hm4.a before it creates the component.
         * ServiceFactory, AppModule and DatabaseModule are new instances for each component built.
         */
        @Override
        public AppComponent build() {
            hm4.a(this.application, ZingNewsApplication.class);
            return new DaggerAppComponent(new ServiceFactory(), new AppModule(), new DatabaseModule(), this.application);
        }

        /**
         * Same as setApplication, but typed to the builder interface.
         */
        @Override
        public AppComponent.Builder application(ZingNewsApplication zingNewsApplication) {
            setApplication(zingNewsApplication);
            return this;
        }
    }

    /**
     * Every factory below passes its argument through hm4.b and then creates the subcomponent. The
     * subcomponent constructors ignore that instance; the object to inject is supplied again to
     * a(...).
     */
    public final class SplashSubcomponentBuilder implements SplashActivitySubcomponent.Factory {
        @Override
        public SplashActivitySubcomponent a(SplashActivity splashActivity) {
            hm4.b(splashActivity);
            return new SplashSubcomponentImpl(splashActivity);
        }
    }

    public final class HomeSubcomponentBuilder implements HomeActivitySubcomponent.Factory {
        @Override
        public HomeActivitySubcomponent a(HomeActivity homeActivity) {
            hm4.b(homeActivity);
            return new HomeSubcomponentImpl(homeActivity);
        }
    }

    /**
     * Subcomponent for HomeActivity. It holds no state; everything it injects comes from the outer
     * component.
     */
    public final class HomeSubcomponentImpl implements HomeActivitySubcomponent {
        public HomeSubcomponentImpl(HomeActivity homeActivity) {
        }

        @Override
        public void a(HomeActivity homeActivity) {
            injectActivity(homeActivity);
        }

        /**
         * Built from the same combined map as the top-level injectors, with a new injector on each
         * call.
         */
        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * fragmentInjector() is called twice, so yl4.b and BaseActivityMembersInjector receive
         * separate injector objects. HomeActivity receives a view model factory but no directly
         * built view model.
         */
        public final HomeActivity injectActivity(HomeActivity homeActivity) {
            yl4.b(homeActivity, fragmentInjector());
            yl4.a(homeActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(homeActivity, fragmentInjector());
            HomeActivityMembersInjector.injectViewModelFactory(homeActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            return homeActivity;
        }
    }

    public final class SplashSubcomponentImpl implements SplashActivitySubcomponent {
        public SplashSubcomponentImpl(SplashActivity splashActivity) {
        }

        @Override
        public void a(SplashActivity splashActivity) {
            injectActivity(splashActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Unlike most activities here, there is no BaseActivityMembersInjector step. The view
         * model is a ReloadHelper that storageRepository() builds directly, not one obtained
         * through the injected view model factory.
         */
        public final SplashActivity injectActivity(SplashActivity splashActivity) {
            yl4.b(splashActivity, fragmentInjector());
            yl4.a(splashActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            SplashActivityMembersInjector.injectViewModelFactory(splashActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            SplashActivityMembersInjector.injectViewModel(splashActivity, DaggerAppComponent.this.storageRepository());
            return splashActivity;
        }
    }

    public final class WebViewSubcomponentBuilder implements WebViewActivitySubcomponent.Factory {
        @Override
        public WebViewActivitySubcomponent a(WebViewActivity webViewActivity) {
            hm4.b(webViewActivity);
            return new WebViewSubcomponentImpl(webViewActivity);
        }
    }

    public final class WebViewSubcomponentImpl implements WebViewActivitySubcomponent {
        public WebViewSubcomponentImpl(WebViewActivity webViewActivity) {
        }

        @Override
        public void a(WebViewActivity webViewActivity) {
            injectActivity(webViewActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * WebViewActivity receives an ArticleViewModel from networkRepository(), while the other
         * detail activities receive an ArticleViewModel2.
         */
        public final WebViewActivity injectActivity(WebViewActivity webViewActivity) {
            yl4.b(webViewActivity, fragmentInjector());
            yl4.a(webViewActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(webViewActivity, fragmentInjector());
            BaseDetailActivityMembersInjector.injectViewModelFactory(webViewActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDetailActivityMembersInjector.injectViewModel(webViewActivity, DaggerAppComponent.this.networkRepository());
            return webViewActivity;
        }
    }

    public final class DevPanelSubcomponentBuilder implements DevPanelActivitySubcomponent.Factory {
        @Override
        public DevPanelActivitySubcomponent a(DevPanelActivity devPanelActivity) {
            hm4.b(devPanelActivity);
            return new DevPanelSubcomponentImpl(devPanelActivity);
        }
    }

    public final class DevPanelSubcomponentImpl implements DevPanelActivitySubcomponent {
        public DevPanelSubcomponentImpl(DevPanelActivity devPanelActivity) {
        }

        @Override
        public void a(DevPanelActivity devPanelActivity) {
            injectActivity(devPanelActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * DevPanelActivity receives only the fragment injectors; no view model and no view model
         * factory.
         */
        public final DevPanelActivity injectActivity(DevPanelActivity devPanelActivity) {
            yl4.b(devPanelActivity, fragmentInjector());
            yl4.a(devPanelActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(devPanelActivity, fragmentInjector());
            return devPanelActivity;
        }
    }

    public final class ArticleSubcomponentBuilderB implements ArticleActivitySubcomponent.Factory {
        @Override
        public ArticleActivitySubcomponent a(ArticleActivity articleActivity) {
            hm4.b(articleActivity);
            return new ArticleSubcomponentImplB(articleActivity);
        }
    }

    public final class ArticleSubcomponentImplB implements ArticleActivitySubcomponent {
        public ArticleSubcomponentImplB(ArticleActivity articleActivity) {
        }

        @Override
        public void a(ArticleActivity articleActivity) {
            injectActivity(articleActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a fresh ArticleViewModel2 that is not shared with VideoActivity or
         * HoroscopeActivity.
         */
        public final ArticleActivity injectActivity(ArticleActivity articleActivity) {
            yl4.b(articleActivity, fragmentInjector());
            yl4.a(articleActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(articleActivity, fragmentInjector());
            BaseDetailActivityMembersInjector.injectViewModelFactory(articleActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDetailActivityMembersInjector.injectViewModel(articleActivity, DaggerAppComponent.this.provideArticleViewModel2());
            return articleActivity;
        }
    }

    public final class VideoSubcomponentBuilder implements VideoActivitySubcomponent.Factory {
        @Override
        public VideoActivitySubcomponent a(VideoActivity videoActivity) {
            hm4.b(videoActivity);
            return new VideoSubcomponentImplHolder(videoActivity);
        }
    }

    public final class VideoSubcomponentImplHolder implements VideoActivitySubcomponent {
        public VideoSubcomponentImplHolder(VideoActivity videoActivity) {
        }

        @Override
        public void a(VideoActivity videoActivity) {
            injectActivity(videoActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a fresh ArticleViewModel2 through the same BaseDetailActivity path as
         * ArticleActivity.
         */
        public final VideoActivity injectActivity(VideoActivity videoActivity) {
            yl4.b(videoActivity, fragmentInjector());
            yl4.a(videoActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(videoActivity, fragmentInjector());
            BaseDetailActivityMembersInjector.injectViewModelFactory(videoActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDetailActivityMembersInjector.injectViewModel(videoActivity, DaggerAppComponent.this.provideArticleViewModel2());
            return videoActivity;
        }
    }

    public final class ArticleListingSubcomponentBuilder implements ArticleListingActivitySubcomponent.Factory {
        @Override
        public ArticleListingActivitySubcomponent a(ArticleListingActivity articleListingActivity) {
            hm4.b(articleListingActivity);
            return new ArticleListingSubcomponentBuilderHolder(articleListingActivity);
        }
    }

    public final class ArticleListingSubcomponentBuilderHolder implements ArticleListingActivitySubcomponent {
        public ArticleListingSubcomponentBuilderHolder(ArticleListingActivity articleListingActivity) {
        }

        @Override
        public void a(ArticleListingActivity articleListingActivity) {
            injectActivity(articleListingActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * ArticleListingActivity receives only the fragment injectors; no view model.
         */
        public final ArticleListingActivity injectActivity(ArticleListingActivity articleListingActivity) {
            yl4.b(articleListingActivity, fragmentInjector());
            yl4.a(articleListingActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(articleListingActivity, fragmentInjector());
            return articleListingActivity;
        }
    }

    public final class PhotoViewSubcomponentBuilder implements PhotoViewActivitySubcomponent.Factory {
        @Override
        public PhotoViewActivitySubcomponent a(PhotoViewActivity photoViewActivity) {
            hm4.b(photoViewActivity);
            return new PhotoViewSubcomponentImpl(photoViewActivity);
        }
    }

    public final class PhotoViewSubcomponentImpl implements PhotoViewActivitySubcomponent {
        public PhotoViewSubcomponentImpl(PhotoViewActivity photoViewActivity) {
        }

        @Override
        public void a(PhotoViewActivity photoViewActivity) {
            injectActivity(photoViewActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * PhotoViewActivity receives only the fragment injectors; no view model.
         */
        public final PhotoViewActivity injectActivity(PhotoViewActivity photoViewActivity) {
            yl4.b(photoViewActivity, fragmentInjector());
            yl4.a(photoViewActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(photoViewActivity, fragmentInjector());
            return photoViewActivity;
        }
    }

    public final class BetaDevSubcomponentBuilder implements BetaDevActivitySubcomponent.Factory {
        @Override
        public BetaDevActivitySubcomponent a(BetaDevActivity betaDevActivity) {
            hm4.b(betaDevActivity);
            return new BetaDevSubcomponentImpl(betaDevActivity);
        }
    }

    public final class BetaDevSubcomponentImpl implements BetaDevActivitySubcomponent {
        public BetaDevSubcomponentImpl(BetaDevActivity betaDevActivity) {
        }

        @Override
        public void a(BetaDevActivity betaDevActivity) {
            injectActivity(betaDevActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * BetaDevActivity receives only the fragment injectors; no view model.
         */
        public final BetaDevActivity injectActivity(BetaDevActivity betaDevActivity) {
            yl4.b(betaDevActivity, fragmentInjector());
            yl4.a(betaDevActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(betaDevActivity, fragmentInjector());
            return betaDevActivity;
        }
    }

    public final class HistorySubcomponentBuilder implements HistoryActivitySubcomponent.Factory {
        @Override
        public HistoryActivitySubcomponent a(HistoryActivity historyActivity) {
            hm4.b(historyActivity);
            return new HistorySubcomponentImpl(historyActivity);
        }
    }

    public final class HistorySubcomponentImpl implements HistoryActivitySubcomponent {
        public HistorySubcomponentImpl(HistoryActivity historyActivity) {
        }

        @Override
        public void a(HistoryActivity historyActivity) {
            injectActivity(historyActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a new MainViewModel from dataRepository(), separate from the ones given to
         * EmailActivity and SettingFragment.
         */
        public final HistoryActivity injectActivity(HistoryActivity historyActivity) {
            yl4.b(historyActivity, fragmentInjector());
            yl4.a(historyActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(historyActivity, fragmentInjector());
            HistoryActivityMembersInjector.injectViewModelFactory(historyActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            HistoryActivityMembersInjector.injectViewModel(historyActivity, DaggerAppComponent.this.dataRepository());
            return historyActivity;
        }
    }

    public final class EmailSubcomponentBuilder implements EmailActivitySubcomponent.Factory {
        @Override
        public EmailActivitySubcomponent a(EmailActivity emailActivity) {
            hm4.b(emailActivity);
            return new EmailSubcomponentImpl(emailActivity);
        }
    }

    public final class EmailSubcomponentImpl implements EmailActivitySubcomponent {
        public EmailSubcomponentImpl(EmailActivity emailActivity) {
        }

        @Override
        public void a(EmailActivity emailActivity) {
            injectActivity(emailActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a new MainViewModel from dataRepository(), separate from HistoryActivity's.
         */
        public final EmailActivity injectActivity(EmailActivity emailActivity) {
            yl4.b(emailActivity, fragmentInjector());
            yl4.a(emailActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(emailActivity, fragmentInjector());
            EmailActivityMembersInjector.injectViewModelFactory(emailActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            EmailActivityMembersInjector.injectViewModel(emailActivity, DaggerAppComponent.this.dataRepository());
            return emailActivity;
        }
    }

    public final class SearchSubcomponentBuilder implements SearchActivitySubcomponent.Factory {
        @Override
        public SearchActivitySubcomponent a(SearchActivity searchActivity) {
            hm4.b(searchActivity);
            return new SearchSubcomponentImpl(searchActivity);
        }
    }

    public final class SearchSubcomponentImpl implements SearchActivitySubcomponent {
        public SearchSubcomponentImpl(SearchActivity searchActivity) {
        }

        @Override
        public void a(SearchActivity searchActivity) {
            injectActivity(searchActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a new AdvanceSearchViewModel from receiverRepository(). The search fragments
         * shown inside this activity are each injected with their own instance, not this one.
         */
        public final SearchActivity injectActivity(SearchActivity searchActivity) {
            yl4.b(searchActivity, fragmentInjector());
            yl4.a(searchActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(searchActivity, fragmentInjector());
            SearchActivityMembersInjector.injectViewModelFactory(searchActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            SearchActivityMembersInjector.injectViewModel(searchActivity, DaggerAppComponent.this.receiverRepository());
            return searchActivity;
        }
    }

    public final class HoroscopeSubcomponentBuilder implements HoroscopeActivitySubcomponent.Factory {
        @Override
        public HoroscopeActivitySubcomponent a(HoroscopeActivity horoscopeActivity) {
            hm4.b(horoscopeActivity);
            return new HoroscopeSubcomponentImpl(horoscopeActivity);
        }
    }

    public final class HoroscopeSubcomponentImpl implements HoroscopeActivitySubcomponent {
        public HoroscopeSubcomponentImpl(HoroscopeActivity horoscopeActivity) {
        }

        @Override
        public void a(HoroscopeActivity horoscopeActivity) {
            injectActivity(horoscopeActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Receives a fresh ArticleViewModel2 through the same BaseDetailActivity path as
         * ArticleActivity.
         */
        public final HoroscopeActivity injectActivity(HoroscopeActivity horoscopeActivity) {
            yl4.b(horoscopeActivity, fragmentInjector());
            yl4.a(horoscopeActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(horoscopeActivity, fragmentInjector());
            BaseDetailActivityMembersInjector.injectViewModelFactory(horoscopeActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDetailActivityMembersInjector.injectViewModel(horoscopeActivity, DaggerAppComponent.this.provideArticleViewModel2());
            return horoscopeActivity;
        }
    }

    public final class WidgetConfigureSubcomponentBuilder implements WidgetConfigureActivitySubcomponent.Factory {
        @Override
        public WidgetConfigureActivitySubcomponent a(WidgetConfigureActivity widgetConfigureActivity) {
            hm4.b(widgetConfigureActivity);
            return new WidgetConfigureSubcomponentImpl(widgetConfigureActivity);
        }
    }

    public final class WidgetConfigureSubcomponentImpl implements WidgetConfigureActivitySubcomponent {
        public WidgetConfigureSubcomponentImpl(WidgetConfigureActivity widgetConfigureActivity) {
        }

        @Override
        public void a(WidgetConfigureActivity widgetConfigureActivity) {
            injectActivity(widgetConfigureActivity);
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        /**
         * Like SplashActivity, there is no BaseActivityMembersInjector step. The view model is a
         * ZoneListViewModel from syncRepository().
         */
        public final WidgetConfigureActivity injectActivity(WidgetConfigureActivity widgetConfigureActivity) {
            yl4.b(widgetConfigureActivity, fragmentInjector());
            yl4.a(widgetConfigureActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            WidgetConfigureActivityMembersInjector.injectViewModelFactory(widgetConfigureActivity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            WidgetConfigureActivityMembersInjector.injectViewModel(widgetConfigureActivity, DaggerAppComponent.this.syncRepository());
            return widgetConfigureActivity;
        }
    }

    public final class ContactSubcomponentBuilder implements ContactActivitySubcomponent.Factory {
        @Override
        public ContactActivitySubcomponent a(ContactActivity contactActivity) {
            hm4.b(contactActivity);
            return new ContactSubcomponentImpl(contactActivity);
        }
    }

    public final class ContactSubcomponentImpl implements ContactActivitySubcomponent {
        public ContactSubcomponentImpl(ContactActivity contactActivity) {
        }

        public final rl4<androidx.fragment.app.Fragment> fragmentInjector() {
            return sl4.a(DaggerAppComponent.this.activityInjectorMap(), Collections.emptyMap());
        }

        @Override
        public void a(ContactActivity contactActivity) {
            injectActivity(contactActivity);
        }

        /**
         * ContactActivity receives only the fragment injectors; no view model.
         */
        public final ContactActivity injectActivity(ContactActivity contactActivity) {
            yl4.b(contactActivity, fragmentInjector());
            yl4.a(contactActivity, DaggerAppComponent.this.fragmentInjectorMethod());
            BaseActivityMembersInjector.injectFragmentInjector(contactActivity, fragmentInjector());
            return contactActivity;
        }
    }

    /**
     * Builds the HighlightFragment subcomponent even though the class is named after the web view.
     */
    public final class WebSubcomponentBuilder implements HighlightFragmentSubcomponent.Factory {
        @Override
        public HighlightFragmentSubcomponent a(HighlightFragment highlightFragment) {
            hm4.b(highlightFragment);
            return new WebSubcomponentImpl(highlightFragment);
        }
    }

    public final class WebSubcomponentImpl implements HighlightFragmentSubcomponent {
        public WebSubcomponentImpl(HighlightFragment highlightFragment) {
        }

        @Override
        public void a(HighlightFragment highlightFragment) {
            injectFragment(highlightFragment);
        }

        /**
         * Fragment subcomponents set no fragment injector, only a view model factory and a view
         * model. Here the view model is an ArticleListViewModel2 from lazyRepository().
         */
        public final HighlightFragment injectFragment(HighlightFragment highlightFragment) {
            BaseFragmentMembersInjector.injectViewModelFactory(highlightFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseFragmentMembersInjector.injectViewModel(highlightFragment, DaggerAppComponent.this.lazyRepository());
            return highlightFragment;
        }
    }

    /**
     * Builds the WeatherListFragment subcomponent.
     */
    public final class MessagingSubcomponentBuilder implements WeatherListFragmentSubcomponent.Factory {
        @Override
        public WeatherListFragmentSubcomponent a(WeatherListFragment weatherListFragment) {
            hm4.b(weatherListFragment);
            return new MessagingSubcomponentImpl(weatherListFragment);
        }
    }

    public final class MessagingSubcomponentImpl implements WeatherListFragmentSubcomponent {
        public MessagingSubcomponentImpl(WeatherListFragment weatherListFragment) {
        }

        @Override
        public void a(WeatherListFragment weatherListFragment) {
            injectFragment(weatherListFragment);
        }

        /**
         * WeatherListFragment is injected through BaseDialogFragmentMembersInjector, not
         * BaseFragmentMembersInjector.
         */
        public final WeatherListFragment injectFragment(WeatherListFragment weatherListFragment) {
            BaseDialogFragmentMembersInjector.injectViewModelFactory(weatherListFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDialogFragmentMembersInjector.injectViewModel(weatherListFragment, DaggerAppComponent.this.cacheRepository());
            return weatherListFragment;
        }
    }

    /**
     * Builds the CommentFragment subcomponent and returns an ArticleListingSubcomponentImpl. That
     * class is unrelated to ArticleListingActivity, which uses
     * ArticleListingSubcomponentBuilderHolder.
     */
    public final class ArticleSubcomponentBuilder implements CommentFragmentSubcomponent.Factory {
        @Override
        public CommentFragmentSubcomponent a(CommentFragment commentFragment) {
            hm4.b(commentFragment);
            return new ArticleListingSubcomponentImpl(commentFragment);
        }
    }

    public final class ArticleListingSubcomponentImpl implements CommentFragmentSubcomponent {
        public ArticleListingSubcomponentImpl(CommentFragment commentFragment) {
        }

        @Override
        public void a(CommentFragment commentFragment) {
            injectFragment(commentFragment);
        }

        /**
         * Gets its own CommentViewModel, separate from the one AddCommentDialog receives.
         */
        public final CommentFragment injectFragment(CommentFragment commentFragment) {
            BaseFragmentMembersInjector.injectViewModelFactory(commentFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseFragmentMembersInjector.injectViewModel(commentFragment, DaggerAppComponent.this.provideCommentViewModel());
            return commentFragment;
        }
    }

    /**
     * Builds the SettingFragment subcomponent.
     */
    public final class DevSubcomponentBuilder implements SettingFragmentSubcomponent.Factory {
        @Override
        public SettingFragmentSubcomponent a(SettingFragment settingFragment) {
            hm4.b(settingFragment);
            return new DevSubcomponentImpl(settingFragment);
        }
    }

    public final class DevSubcomponentImpl implements SettingFragmentSubcomponent {
        public DevSubcomponentImpl(SettingFragment settingFragment) {
        }

        @Override
        public void a(SettingFragment settingFragment) {
            injectFragment(settingFragment);
        }

        public final SettingFragment injectFragment(SettingFragment settingFragment) {
            BaseFragmentMembersInjector.injectViewModelFactory(settingFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseFragmentMembersInjector.injectViewModel(settingFragment, DaggerAppComponent.this.dataRepository());
            return settingFragment;
        }
    }

    /**
     * Builds the ArticleListFragment subcomponent and returns a QueryFragmentSubcomponentImpl.
     */
    public final class ArticleFragmentSubcomponentBuilder implements ArticleListFragmentSubcomponent.Factory {
        @Override
        public ArticleListFragmentSubcomponent a(ArticleListFragment articleListFragment) {
            hm4.b(articleListFragment);
            return new QueryFragmentSubcomponentImpl(articleListFragment);
        }
    }

    public final class QueryFragmentSubcomponentImpl implements ArticleListFragmentSubcomponent {
        public QueryFragmentSubcomponentImpl(ArticleListFragment articleListFragment) {
        }

        @Override
        public void a(ArticleListFragment articleListFragment) {
            injectFragment(articleListFragment);
        }

        public final ArticleListFragment injectFragment(ArticleListFragment articleListFragment) {
            BaseFragmentMembersInjector.injectViewModelFactory(articleListFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseFragmentMembersInjector.injectViewModel(articleListFragment, DaggerAppComponent.this.provideArticleListViewModel());
            return articleListFragment;
        }
    }

    /**
     * Builds the AddCommentDialog subcomponent.
     */
    public final class ArticleDetailSubcomponentBuilder implements AddCommentDialogSubcomponent.Factory {
        @Override
        public AddCommentDialogSubcomponent a(AddCommentDialog addCommentDialog) {
            hm4.b(addCommentDialog);
            return new ArticleDetailSubcomponentImpl(addCommentDialog);
        }
    }

    public final class ArticleDetailSubcomponentImpl implements AddCommentDialogSubcomponent {
        public ArticleDetailSubcomponentImpl(AddCommentDialog addCommentDialog) {
        }

        @Override
        public void a(AddCommentDialog addCommentDialog) {
            injectFragment(addCommentDialog);
        }

        /**
         * Injected through the dialog fragment path, with its own CommentViewModel.
         */
        public final AddCommentDialog injectFragment(AddCommentDialog addCommentDialog) {
            BaseDialogFragmentMembersInjector.injectViewModelFactory(addCommentDialog, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseDialogFragmentMembersInjector.injectViewModel(addCommentDialog, DaggerAppComponent.this.provideCommentViewModel());
            return addCommentDialog;
        }
    }

    /**
     * Builds the CategoryMenuFragment subcomponent.
     */
    public final class WidgetVideoSubcomponentBuilder implements CategoryMenuFragmentSubcomponent.Factory {
        @Override
        public CategoryMenuFragmentSubcomponent a(CategoryMenuFragment categoryMenuFragment) {
            hm4.b(categoryMenuFragment);
            return new WidgetVideoSubcomponentImpl(categoryMenuFragment);
        }
    }

    public final class WidgetVideoSubcomponentImpl implements CategoryMenuFragmentSubcomponent {
        public WidgetVideoSubcomponentImpl(CategoryMenuFragment categoryMenuFragment) {
        }

        @Override
        public void a(CategoryMenuFragment categoryMenuFragment) {
            injectFragment(categoryMenuFragment);
        }

        public final CategoryMenuFragment injectFragment(CategoryMenuFragment categoryMenuFragment) {
            BaseMenuFragmentMembersInjector.injectViewModelFactory(categoryMenuFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseMenuFragmentMembersInjector.injectViewModel(categoryMenuFragment, DaggerAppComponent.this.provideMenuViewModel());
            return categoryMenuFragment;
        }
    }

    /**
     * Builds the MenuFragment subcomponent.
     */
    public final class HoroscopeVideoSubcomponentBuilder implements MenuFragmentSubcomponent.Factory {
        @Override
        public MenuFragmentSubcomponent a(MenuFragment menuFragment) {
            hm4.b(menuFragment);
            return new HoroscopeVideoSubcomponentImpl(menuFragment);
        }
    }

    public final class HoroscopeVideoSubcomponentImpl implements MenuFragmentSubcomponent {
        public HoroscopeVideoSubcomponentImpl(MenuFragment menuFragment) {
        }

        @Override
        public void a(MenuFragment menuFragment) {
            injectFragment(menuFragment);
        }

        public final MenuFragment injectFragment(MenuFragment menuFragment) {
            BaseMenuFragmentMembersInjector.injectViewModelFactory(menuFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            BaseMenuFragmentMembersInjector.injectViewModel(menuFragment, DaggerAppComponent.this.provideMenuViewModel());
            return menuFragment;
        }
    }

    /**
     * Builds the MoreOptionsDialogFragment subcomponent.
     */
    public final class ReceiverSubcomponentBuilder implements MoreOptionsDialogFragmentSubcomponent.Factory {
        @Override
        public MoreOptionsDialogFragmentSubcomponent a(MoreOptionsDialogFragment moreOptionsDialogFragment) {
            hm4.b(moreOptionsDialogFragment);
            return new ReceiverSubcomponentImpl(moreOptionsDialogFragment);
        }
    }

    public final class ReceiverSubcomponentImpl implements MoreOptionsDialogFragmentSubcomponent {
        public ReceiverSubcomponentImpl(MoreOptionsDialogFragment moreOptionsDialogFragment) {
        }

        // Nothing to inject into this fragment
        @Override
        public void a(MoreOptionsDialogFragment moreOptionsDialogFragment) {
        }
    }

    /**
     * Builds the ResultSearchFragment subcomponent.
     */
    public final class WidgetSubcomponentBuilder implements ResultSearchFragmentSubcomponent.Factory {
        @Override
        public ResultSearchFragmentSubcomponent a(ResultSearchFragment resultSearchFragment) {
            hm4.b(resultSearchFragment);
            return new WidgetSubcomponentImpl(resultSearchFragment);
        }
    }

    public final class WidgetSubcomponentImpl implements ResultSearchFragmentSubcomponent {
        public WidgetSubcomponentImpl(ResultSearchFragment resultSearchFragment) {
        }

        @Override
        public void a(ResultSearchFragment resultSearchFragment) {
            injectFragment(resultSearchFragment);
        }

        public final ResultSearchFragment injectFragment(ResultSearchFragment resultSearchFragment) {
            ResultSearchFragmentMembersInjector.injectViewModelFactory(resultSearchFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            ResultSearchFragmentMembersInjector.injectViewModel(resultSearchFragment, DaggerAppComponent.this.receiverRepository());
            return resultSearchFragment;
        }
    }

    /**
     * Builds the AdvanceSearchDialogFragment subcomponent and returns an
     * ArticleFragmentSubcomponentImpl.
     */
    public final class ServiceSubcomponentBuilder implements AdvanceSearchDialogFragmentSubcomponent.Factory {
        @Override
        public AdvanceSearchDialogFragmentSubcomponent a(AdvanceSearchDialogFragment advanceSearchDialogFragment) {
            hm4.b(advanceSearchDialogFragment);
            return new ArticleFragmentSubcomponentImpl(advanceSearchDialogFragment);
        }
    }

    public final class ArticleFragmentSubcomponentImpl implements AdvanceSearchDialogFragmentSubcomponent {
        public ArticleFragmentSubcomponentImpl(AdvanceSearchDialogFragment advanceSearchDialogFragment) {
        }

        @Override
        public void a(AdvanceSearchDialogFragment advanceSearchDialogFragment) {
            injectFragment(advanceSearchDialogFragment);
        }

        public final AdvanceSearchDialogFragment injectFragment(AdvanceSearchDialogFragment advanceSearchDialogFragment) {
            AdvanceSearchDialogFragmentMembersInjector.injectViewModelFactory(advanceSearchDialogFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            AdvanceSearchDialogFragmentMembersInjector.injectViewModel(advanceSearchDialogFragment, DaggerAppComponent.this.receiverRepository());
            return advanceSearchDialogFragment;
        }
    }

    /**
     * Builds the AdvanceSearchOptionsFragment subcomponent. The VideoSubcomponentImpl it returns
     * is a different class from VideoSubcomponentImplHolder, which serves VideoActivity.
     */
    public final class ArticleVideoSubcomponentBuilder implements AdvanceSearchOptionsFragmentSubcomponent.Factory {
        @Override
        public AdvanceSearchOptionsFragmentSubcomponent a(AdvanceSearchOptionsFragment advanceSearchOptionsFragment) {
            hm4.b(advanceSearchOptionsFragment);
            return new VideoSubcomponentImpl(advanceSearchOptionsFragment);
        }
    }

    public final class VideoSubcomponentImpl implements AdvanceSearchOptionsFragmentSubcomponent {
        public VideoSubcomponentImpl(AdvanceSearchOptionsFragment advanceSearchOptionsFragment) {
        }

        @Override
        public void a(AdvanceSearchOptionsFragment advanceSearchOptionsFragment) {
            injectFragment(advanceSearchOptionsFragment);
        }

        public final AdvanceSearchOptionsFragment injectFragment(AdvanceSearchOptionsFragment advanceSearchOptionsFragment) {
            AdvanceSearchOptionsFragmentMembersInjector.injectViewModelFactory(advanceSearchOptionsFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            AdvanceSearchOptionsFragmentMembersInjector.injectViewModel(advanceSearchOptionsFragment, DaggerAppComponent.this.receiverRepository());
            return advanceSearchOptionsFragment;
        }
    }

    /**
     * Builds the AdvanceSearchDetailFragment subcomponent. The ArticleSubcomponentImpl it returns
     * is a different class from ArticleSubcomponentImplB, which serves ArticleActivity.
     */
    public final class ContentProviderSubcomponentBuilder implements AdvanceSearchDetailFragmentSubcomponent.Factory {
        @Override
        public AdvanceSearchDetailFragmentSubcomponent a(AdvanceSearchDetailFragment advanceSearchDetailFragment) {
            hm4.b(advanceSearchDetailFragment);
            return new ArticleSubcomponentImpl(advanceSearchDetailFragment);
        }
    }

    public final class ArticleSubcomponentImpl implements AdvanceSearchDetailFragmentSubcomponent {
        public ArticleSubcomponentImpl(AdvanceSearchDetailFragment advanceSearchDetailFragment) {
        }

        @Override
        public void a(AdvanceSearchDetailFragment advanceSearchDetailFragment) {
            injectFragment(advanceSearchDetailFragment);
        }

        public final AdvanceSearchDetailFragment injectFragment(AdvanceSearchDetailFragment advanceSearchDetailFragment) {
            AdvanceSearchDetailFragmentMembersInjector.injectViewModelFactory(advanceSearchDetailFragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
            AdvanceSearchDetailFragmentMembersInjector.injectViewModel(advanceSearchDetailFragment, DaggerAppComponent.this.receiverRepository());
            return advanceSearchDetailFragment;
        }
    }

    public final class ZNewsMessagingServiceSubcomponentBuilder implements ZNewsMessagingServiceSubcomponent.Factory {
        @Override
        public ZNewsMessagingServiceSubcomponent a(ZNewsMessagingService zNewsMessagingService) {
            hm4.b(zNewsMessagingService);
            return new ZNewsMessagingServiceSubcomponentImpl(zNewsMessagingService);
        }
    }

    public final class ZNewsMessagingServiceSubcomponentImpl implements ZNewsMessagingServiceSubcomponent {
        public ZNewsMessagingServiceSubcomponentImpl(ZNewsMessagingService zNewsMessagingService) {
        }

        @Override
        public void a(ZNewsMessagingService zNewsMessagingService) {
            injectService(zNewsMessagingService);
        }

        /**
         * The messaging service gets the API service directly instead of going through
         * NewsRepository.
         */
        public final ZNewsMessagingService injectService(ZNewsMessagingService zNewsMessagingService) {
            ZNewsMessagingServiceMembersInjector.injectApiService(zNewsMessagingService, DaggerAppComponent.this.apiServiceProvider.get());
            return zNewsMessagingService;
        }
    }

    public final class WidgetServiceSubcomponentBuilder implements WidgetServiceSubcomponent.Factory {
        @Override
        public WidgetServiceSubcomponent a(WidgetService widgetService) {
            hm4.b(widgetService);
            return new WidgetServiceSubcomponentImpl(widgetService);
        }
    }

    public final class WidgetServiceSubcomponentImpl implements WidgetServiceSubcomponent {
        public WidgetServiceSubcomponentImpl(WidgetService widgetService) {
        }

        @Override
        public void a(WidgetService widgetService) {
            injectService(widgetService);
        }

        /**
         * The widget service also gets the API service directly instead of going through
         * NewsRepository.
         */
        public final WidgetService injectService(WidgetService widgetService) {
            WidgetServiceMembersInjector.injectApiService(widgetService, DaggerAppComponent.this.apiServiceProvider.get());
            return widgetService;
        }
    }

    public final class PreloadArticleContentServiceSubcomponentBuilder implements PreloadArticleContentServiceSubcomponent.Factory {
        @Override
        public PreloadArticleContentServiceSubcomponent a(PreloadArticleContentService preloadArticleContentService) {
            hm4.b(preloadArticleContentService);
            return new PreloadArticleContentServiceSubcomponentImpl(preloadArticleContentService);
        }
    }

    public final class PreloadArticleContentServiceSubcomponentImpl implements PreloadArticleContentServiceSubcomponent {
        public PreloadArticleContentServiceSubcomponentImpl(PreloadArticleContentService preloadArticleContentService) {
        }

        @Override
        public void a(PreloadArticleContentService preloadArticleContentService) {
            injectService(preloadArticleContentService);
        }

        /**
         * This is the only service that receives NewsRepository rather than the API service.
         */
        public final PreloadArticleContentService injectService(PreloadArticleContentService preloadArticleContentService) {
            PreloadArticleContentServiceMembersInjector.injectRepository(preloadArticleContentService, DaggerAppComponent.this.newsRepositoryProvider.get());
            return preloadArticleContentService;
        }
    }
}
