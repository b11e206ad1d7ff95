/*
 * Supplies ProfileActivity's injected fields for Dagger. attach looks up a binding for each
 * dependency by its key, and getDependencies reports those bindings. injectMembers copies each
 * binding's value into the activity's package-visible @Inject fields, then hands the object to the
 * BaseActivity members binding. get builds a new instance and injects it in one step; attach must
 * run first, since the binding fields stay null until then.
 */
package uz.muloqot.gap.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.FileServerProvider;
import uz.muloqot.gap.data.service.PhotoService;

public final class ProfileActivity$$InjectAdapter extends Binding<ProfileActivity> implements Provider<ProfileActivity>, MembersInjector<ProfileActivity> {
  private Binding<AuthService> authService;
  private Binding<FileServerProvider> fileServerProvider;
  private Binding<PhotoService> photoService;
  private Binding<Settings> settings;
  private Binding<ImageLoader> imageLoader;
  private Binding<BaseActivity> supertype;

  public ProfileActivity$$InjectAdapter() {
    // Passes the provide key and the "members/" key for this class; false marks the binding as not
    // a singleton, so each get call builds a new activity.
    super("uz.muloqot.gap.ui.ProfileActivity", "members/uz.muloqot.gap.ui.ProfileActivity", false, ProfileActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    authService = (Binding<AuthService>) linker.requestBinding("uz.muloqot.gap.data.service.AuthService", ProfileActivity.class, getClass().getClassLoader());
    fileServerProvider = (Binding<FileServerProvider>) linker.requestBinding("uz.muloqot.gap.data.service.FileServerProvider", ProfileActivity.class, getClass().getClassLoader());
    photoService = (Binding<PhotoService>) linker.requestBinding("uz.muloqot.gap.data.service.PhotoService", ProfileActivity.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ProfileActivity.class, getClass().getClassLoader());
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ProfileActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key. The false flag lets BaseActivity have no
    // injectable members without failing, and the true flag marks the binding as library.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", ProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into injectMembersBindings and none into getBindings, because every
    // dependency is a field and the constructor takes no arguments.
    injectMembersBindings.add(authService);
    injectMembersBindings.add(fileServerProvider);
    injectMembersBindings.add(photoService);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProfileActivity get() {
    ProfileActivity result = new ProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProfileActivity object) {
    object.authService = authService.get();
    object.fileServerProvider = fileServerProvider.get();
    object.photoService = photoService.get();
    object.settings = settings.get();
    object.imageLoader = imageLoader.get();
    // Runs after the subclass fields are set, so BaseActivity's own members are filled last.
    supertype.injectMembers(object);
  }
}
