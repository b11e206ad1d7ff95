/*
 * Exposes GapModule's provider methods to Dagger's object graph as a ModuleAdapter. It holds a
 * table of members-injection keys for the classes the module may inject, and one Binding per
 * provided type, keyed by the type's fully qualified name. getBindings fills the graph's map with
 * these bindings, and all of them share the one GapModule instance. A binding with an argument
 * resolves it in attach and lists it in getDependencies for validation; only after that can its
 * get call the matching GapModule method. RestAdapter depends on Settings and the nine service
 * bindings depend on RestAdapter, so linking has to finish before any get.
 */
package uz.muloqot.gap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.Addressbook;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.MetaService;
import uz.muloqot.gap.data.service.People;
import uz.muloqot.gap.data.service.PhotoService;
import uz.muloqot.gap.data.service.PrivateMessageService;
import uz.muloqot.gap.data.service.ProfileService;
import uz.muloqot.gap.data.service.RatingService;
import uz.muloqot.gap.data.service.SubscriptionService;
import uz.muloqot.gap.util.SmileyParser;

public final class GapModule$$ModuleAdapter extends ModuleAdapter<GapModule> {
  private static final String[] INJECTS = {
      "members/uz.muloqot.gap.ui.BaseActivity",
      "members/uz.muloqot.gap.ui.ContactListActivity",
      "members/uz.muloqot.gap.ui.ConversationListActivity",
      "members/uz.muloqot.gap.ui.AuthActivity",
      "members/uz.muloqot.gap.ui.ChooseLanguageActivity",
      "members/uz.muloqot.gap.ui.EnterPhoneVerificationCode",
      "members/uz.muloqot.gap.ui.ConversationWindowActivity",
      "members/uz.muloqot.gap.ui.ImageUploadActivity",
      "members/uz.muloqot.gap.ui.EnterName",
      "members/uz.muloqot.gap.ui.ProfileActivity",
      "members/uz.muloqot.gap.ui.WallpaperActivity",
      "members/uz.muloqot.gap.ui.AddContactByPhoneNumberActivity",
      "members/uz.muloqot.gap.ui.FeedbackActivity",
      "members/uz.muloqot.gap.ui.AboutActivity",
      "members/uz.muloqot.gap.data.service.SmackProxy",
      "members/uz.muloqot.gap.data.service.SyncMuloqotProfileService",
      "members/uz.muloqot.gap.data.service.SyncOneProfileService",
      "members/uz.muloqot.gap.data.service.SyncAddressBookService",
      "members/uz.muloqot.gap.data.service.SyncProfilesToRosterService",
      "members/uz.muloqot.gap.ui.layout.SaveableImageView",
      "members/uz.muloqot.gap.ui.layout.ConversationRowItem",
      "members/uz.muloqot.gap.ui.layout.ChatContactListItem",
      "members/uz.muloqot.gap.ui.layout.ChatContactListHeader",
      "members/uz.muloqot.gap.data.service.GapService",
      "members/uz.muloqot.gap.data.helper.ContactHelper",
      "members/uz.muloqot.gap.data.helper.MessageHelper",
      "members/uz.muloqot.gap.data.service.JupiterChatProxy",
      "members/uz.muloqot.gap.ui.RatingActivity",
      "members/uz.muloqot.gap.ui.layout.RatingItem",
  };

  /**
   * Empty: the module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /**
   * Empty: no other module is included, so any dependency that getBindings does not bind has to
   * come from elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public GapModule$$ModuleAdapter() {
    // The flags mirror the annotation. Nothing is overridden. The module is complete, so every key
    // it requests must be resolvable. It is a library, so bindings here that nothing injects are
    // not reported.
    super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/,
        true /*library*/);
  }

  /**
   * The key for each binding is the type name that injection sites ask for. Every adapter receives
   * the inherited module field, so they all call into the same GapModule. No entry is keyed
   * "uz.muloqot.gap.config.Settings", so the linker has to resolve that dependency from outside
   * this map.
   */
  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    bindings.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    bindings.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    bindings.put("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    bindings.put("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.AuthService", new ProvideAuthServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.ProfileService", new ProvideProfileServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.PrivateMessageService", new ProvidePrivateMessageServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.Addressbook", new ProvideAddressbookProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.util.SmileyParser", new ProvideSmileyParserProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.PhotoService", new ProvidePhotoServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.MetaService", new ProvideMetaServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.People", new ProvidePeopleProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.SubscriptionService", new ProvideSubscriptionServiceProvidesAdapter(module));
    bindings.put("uz.muloqot.gap.data.service.RatingService", new ProvideRatingServiceProvidesAdapter(module));
    bindings.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
  }

  /**
   * Has no dependencies, so it skips attach and getDependencies; get only delegates to
   * provideImageLoader.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final GapModule module;

    public ProvideImageLoaderProvidesAdapter(GapModule module) {
      // The arguments are the provided key, no members key, the singleton flag matching @Singleton
      // on the provider method, and the provider method name that is used when reporting where the
      // key is required.
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "uz.muloqot.gap.GapModule.provideImageLoader()");
      this.module = module;
      // Marks the binding as belonging to a library module, so it is not flagged if nothing
      // injects ImageLoader.
      setLibrary(true);
    }

    @Override public ImageLoader get() {
      return module.provideImageLoader();
    }
  }

  public static final class ProvideRatingServiceProvidesAdapter extends Binding<RatingService> implements Provider<RatingService> {
    private final GapModule module;
    /**
     * Null until attach runs. get dereferences it, so calling get on a binding the linker has not
     * attached throws NullPointerException.
     */
    private Binding<RestAdapter> restAdapter;

    public ProvideRatingServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.RatingService", null, true, "uz.muloqot.gap.GapModule.provideRatingService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Asks the linker for the RestAdapter binding by key. The binding may not be fully linked
      // yet, which is why its value is read later in get and not here.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports RestAdapter as a provision dependency, so graph validation follows the chain from
      // RatingService through RestAdapter down to Settings.
      getBindings.add(restAdapter);
    }

    @Override public RatingService get() {
      // RestAdapter is bound as a singleton, so this and every other service binding receive the
      // same adapter instance; GapModule then creates the service from it.
      return module.provideRatingService(restAdapter.get());
    }
  }

  /**
   * Same shape as the RatingService adapter: one RestAdapter dependency, resolved in attach and
   * passed to provideSubscriptionService in get.
   */
  public static final class ProvideSubscriptionServiceProvidesAdapter extends Binding<SubscriptionService> implements Provider<SubscriptionService> {
    private final GapModule module;
    /**
     * Set in attach; before that, get fails with NullPointerException.
     */
    private Binding<RestAdapter> restAdapter;

    public ProvideSubscriptionServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.SubscriptionService", null, true, "uz.muloqot.gap.GapModule.provideSubscriptionService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public SubscriptionService get() {
      return module.provideSubscriptionService(restAdapter.get());
    }
  }

  /**
   * Binds People through the shared RestAdapter, in the same attach, getDependencies and get order
   * as the other service adapters.
   */
  public static final class ProvidePeopleProvidesAdapter extends Binding<People> implements Provider<People> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvidePeopleProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.People", null, true, "uz.muloqot.gap.GapModule.providePeople()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public People get() {
      return module.providePeople(restAdapter.get());
    }
  }

  /**
   * Binds MetaService; its only dependency is the RestAdapter binding.
   */
  public static final class ProvideMetaServiceProvidesAdapter extends Binding<MetaService> implements Provider<MetaService> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideMetaServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.MetaService", null, true, "uz.muloqot.gap.GapModule.provideMetaService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public MetaService get() {
      return module.provideMetaService(restAdapter.get());
    }
  }

  /**
   * Binds PhotoService from the shared RestAdapter; get must not run before attach has set
   * restAdapter.
   */
  public static final class ProvidePhotoServiceProvidesAdapter extends Binding<PhotoService> implements Provider<PhotoService> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvidePhotoServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.PhotoService", null, true, "uz.muloqot.gap.GapModule.providePhotoService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public PhotoService get() {
      return module.providePhotoService(restAdapter.get());
    }
  }

  /**
   * No dependencies: get passes nothing, and GapModule builds the parser from its own application
   * object.
   */
  public static final class ProvideSmileyParserProvidesAdapter extends Binding<SmileyParser> implements Provider<SmileyParser> {
    private final GapModule module;

    public ProvideSmileyParserProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.util.SmileyParser", null, true, "uz.muloqot.gap.GapModule.provideSmileyParser()");
      this.module = module;
      setLibrary(true);
    }

    @Override public SmileyParser get() {
      return module.provideSmileyParser();
    }
  }

  /**
   * Binds Addressbook to a service created from the shared RestAdapter.
   */
  public static final class ProvideAddressbookProvidesAdapter extends Binding<Addressbook> implements Provider<Addressbook> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideAddressbookProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.Addressbook", null, true, "uz.muloqot.gap.GapModule.provideAddressbook()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public Addressbook get() {
      return module.provideAddressbook(restAdapter.get());
    }
  }

  /**
   * Binds PrivateMessageService; the RestAdapter dependency is resolved in attach and read on each
   * get.
   */
  public static final class ProvidePrivateMessageServiceProvidesAdapter extends Binding<PrivateMessageService> implements Provider<PrivateMessageService> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvidePrivateMessageServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.PrivateMessageService", null, true, "uz.muloqot.gap.GapModule.providePrivateMessageService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public PrivateMessageService get() {
      return module.providePrivateMessageService(restAdapter.get());
    }
  }

  /**
   * Binds ProfileService with the same single RestAdapter dependency.
   */
  public static final class ProvideProfileServiceProvidesAdapter extends Binding<ProfileService> implements Provider<ProfileService> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideProfileServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.ProfileService", null, true, "uz.muloqot.gap.GapModule.provideProfileService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public ProfileService get() {
      return module.provideProfileService(restAdapter.get());
    }
  }

  /**
   * Binds AuthService. It shares the adapter, and so the request interceptor, with every other
   * service binding.
   */
  public static final class ProvideAuthServiceProvidesAdapter extends Binding<AuthService> implements Provider<AuthService> {
    private final GapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideAuthServiceProvidesAdapter(GapModule module) {
      super("uz.muloqot.gap.data.service.AuthService", null, true, "uz.muloqot.gap.GapModule.provideAuthService()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public AuthService get() {
      return module.provideAuthService(restAdapter.get());
    }
  }

  /**
   * Heads the service chain. Its only dependency is Settings, and each of the nine service
   * bindings requests this binding in its own attach.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends Binding<RestAdapter> implements Provider<RestAdapter> {
    private final GapModule module;
    private Binding<Settings> settings;

    public ProvideRestAdapterProvidesAdapter(GapModule module) {
      super("retrofit.RestAdapter", null, true, "uz.muloqot.gap.GapModule.provideRestAdapter()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requests Settings by key. getBindings adds no Settings binding, so linking succeeds only
      // if the graph can supply Settings some other way.
      settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", GapModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(settings);
    }

    @Override public RestAdapter get() {
      // Because the binding is a singleton, this runs once per graph; the interceptor built inside
      // provideRestAdapter keeps that one Settings object for all later requests.
      return module.provideRestAdapter(settings.get());
    }
  }

  /**
   * Binds SharedPreferences with no dependencies; get delegates directly to the module.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends Binding<SharedPreferences> implements Provider<SharedPreferences> {
    private final GapModule module;

    public ProvideSharedPreferencesProvidesAdapter(GapModule module) {
      super("android.content.SharedPreferences", null, true, "uz.muloqot.gap.GapModule.provideSharedPreferences()");
      this.module = module;
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  /**
   * Binds Resources with no dependencies.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final GapModule module;

    public ProvideResourcesProvidesAdapter(GapModule module) {
      super("android.content.res.Resources", null, true, "uz.muloqot.gap.GapModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Binds Context, which GapModule answers with the application object.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final GapModule module;

    public ProvideContextProvidesAdapter(GapModule module) {
      super("android.content.Context", null, true, "uz.muloqot.gap.GapModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      // Delegates to the module, which returns the application rather than any Activity.
      return module.provideContext();
    }
  }
}
