/*
 * Declares the application's Dagger module. It lists the activities, services, views and helpers
 * that may be injected, and it provides singletons built from the Gap application object. The
 * Retrofit RestAdapter is the hub: it is configured once with the server, a request interceptor
 * and logging, and each REST service interface is produced from it with create. Settings reaches
 * the interceptor only through provideRestAdapter, and the token is fetched anew for each request.
 * The image loader is initialised process-wide the first time it is provided.
 */
package uz.muloqot.gap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.helper.ContactHelper;
import uz.muloqot.gap.data.helper.MessageHelper;
import uz.muloqot.gap.data.service.Addressbook;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.GapService;
import uz.muloqot.gap.data.service.JupiterChatProxy;
import uz.muloqot.gap.data.service.MetaService;
import uz.muloqot.gap.data.service.People;
import uz.muloqot.gap.data.service.PhotoService;
import uz.muloqot.gap.data.service.PrivateMessageService;
import uz.muloqot.gap.data.service.ProfileService;
import uz.muloqot.gap.data.service.RatingService;
import uz.muloqot.gap.data.service.SmackProxy;
import uz.muloqot.gap.data.service.SubscriptionService;
import uz.muloqot.gap.data.service.SyncAddressBookService;
import uz.muloqot.gap.data.service.SyncMuloqotProfileService;
import uz.muloqot.gap.data.service.SyncOneProfileService;
import uz.muloqot.gap.data.service.SyncProfilesToRosterService;
import uz.muloqot.gap.ui.AboutActivity;
import uz.muloqot.gap.ui.AddContactByPhoneNumberActivity;
import uz.muloqot.gap.ui.AuthActivity;
import uz.muloqot.gap.ui.BaseActivity;
import uz.muloqot.gap.ui.ChooseLanguageActivity;
import uz.muloqot.gap.ui.ContactListActivity;
import uz.muloqot.gap.ui.ConversationListActivity;
import uz.muloqot.gap.ui.ConversationWindowActivity;
import uz.muloqot.gap.ui.EnterName;
import uz.muloqot.gap.ui.EnterPhoneVerificationCode;
import uz.muloqot.gap.ui.FeedbackActivity;
import uz.muloqot.gap.ui.ImageUploadActivity;
import uz.muloqot.gap.ui.ProfileActivity;
import uz.muloqot.gap.ui.RatingActivity;
import uz.muloqot.gap.ui.WallpaperActivity;
import uz.muloqot.gap.ui.layout.ChatContactListHeader;
import uz.muloqot.gap.ui.layout.ChatContactListItem;
import uz.muloqot.gap.ui.layout.ConversationRowItem;
import uz.muloqot.gap.ui.layout.RatingItem;
import uz.muloqot.gap.ui.layout.SaveableImageView;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.SmileyParser;

/**
 * Every class later passed to inject must appear in injects. library = true stops provided types
 * that no listed class uses from being reported.
 */
@dagger.Module(
        injects = {BaseActivity.class, ContactListActivity.class, ConversationListActivity.class, AuthActivity.class,
                ChooseLanguageActivity.class, EnterPhoneVerificationCode.class, ConversationWindowActivity.class,
                ImageUploadActivity.class, EnterName.class, ProfileActivity.class, WallpaperActivity.class,
                AddContactByPhoneNumberActivity.class, FeedbackActivity.class, AboutActivity.class, SmackProxy.class,
                SyncMuloqotProfileService.class, SyncOneProfileService.class, SyncAddressBookService.class,
                SyncProfilesToRosterService.class, SaveableImageView.class, ConversationRowItem.class,
                ChatContactListItem.class, ChatContactListHeader.class, GapService.class, ContactHelper.class,
                MessageHelper.class, JupiterChatProxy.class, RatingActivity.class, RatingItem.class},
        library = true)
public class GapModule {
    // Backs every provider that needs a Context, so singletons hold the application and no
    // Activity.
    private final Gap application;

    public GapModule(Gap application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // Injected Context is the application itself, so it lives for the whole process.
        return application;
    }

    @Provides
    @Singleton
    Resources provideResources() {
        return application.getResources();
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        // Reads the application package's default preferences file, the same one PreferenceManager
        // returns anywhere else in the app.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter(final Settings settings) {
        // Built once per graph because of @Singleton; all the services created below share this
        // adapter, its interceptor and its log.
        return new RestAdapter.Builder()
                .setServer("https://chat-backend.example")
                .setRequestInterceptor(new RequestInterceptor() {
                    // Runs before each request. It appends a client_id query parameter and an
                    // Authorization header, and it calls getToken every time rather than capturing
                    // the token when the adapter is built.
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addQueryParam("client_id", "YOUR_CLIENT_ID");
                        request.addHeader("Authorization", settings.getToken());
                    }
                })
                // BASIC keeps the Authorization header out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        // Sends Retrofit's log lines to GapLog at info level under the tag
                        // gao.Retrofit.
                        GapLog.i("gao.Retrofit", s);
                    }
                })
                .build();
    }

    @Provides
    @Singleton
    AuthService provideAuthService(RestAdapter restAdapter) {
        // create returns an implementation of the interface whose annotated methods become HTTP
        // calls through the shared adapter; each service provider below follows this pattern.
        return restAdapter.create(AuthService.class);
    }

    @Provides
    @Singleton
    ProfileService provideProfileService(RestAdapter restAdapter) {
        return restAdapter.create(ProfileService.class);
    }

    @Provides
    @Singleton
    PrivateMessageService providePrivateMessageService(RestAdapter restAdapter) {
        return restAdapter.create(PrivateMessageService.class);
    }

    @Provides
    @Singleton
    Addressbook provideAddressbook(RestAdapter restAdapter) {
        return restAdapter.create(Addressbook.class);
    }

    @Provides
    @Singleton
    SmileyParser provideSmileyParser() {
        // Delegates to SmileyParser's own getInstance, passing the application as context.
        return SmileyParser.getInstance(application);
    }

    @Provides
    @Singleton
    PhotoService providePhotoService(RestAdapter restAdapter) {
        return restAdapter.create(PhotoService.class);
    }

    @Provides
    @Singleton
    MetaService provideMetaService(RestAdapter restAdapter) {
        return restAdapter.create(MetaService.class);
    }

    @Provides
    @Singleton
    People providePeople(RestAdapter restAdapter) {
        return restAdapter.create(People.class);
    }

    @Provides
    @Singleton
    SubscriptionService provideSubscriptionService(RestAdapter restAdapter) {
        return restAdapter.create(SubscriptionService.class);
    }

    @Provides
    @Singleton
    RatingService provideRatingService(RestAdapter restAdapter) {
        return restAdapter.create(RatingService.class);
    }

    @Provides
    @Singleton
    ImageLoader provideImageLoader() {
        // These become the default options, so displayed images are cached both in memory and on
        // disk unless a display call passes options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes and at 300 files; the
        // memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(100 * 1024 * 1024).discCacheFileCount(300)
                .memoryCacheSize(10 * 1024 * 1024)
                .build();

        // Configures the library's process-wide instance. @Singleton keeps this provider from
        // running twice in one graph, and getInstance is returned so that injected callers and
        // direct callers share one loader.
        ImageLoader.getInstance().init(config);

        return ImageLoader.getInstance();
    }
}
