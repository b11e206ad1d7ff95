/*
 * Supplies WallpaperActivity's injected fields for a Dagger object graph. attach asks the Linker
 * for the Settings binding and for BaseActivity's members binding, and getDependencies reports
 * both so the graph can check them. injectMembers fills settings and then delegates to the
 * supertype injector. get builds a new activity and runs the same member injection, so attach must
 * have run before either method.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

/**
 * Injects members of {@link uz.muloqot.gap.ui.WallpaperActivity} and its {@link BaseActivity}
 * supertype, and provides new instances of it.
 */
public final class WallpaperActivity$$InjectAdapter extends Binding<WallpaperActivity> implements Provider<WallpaperActivity>, MembersInjector<WallpaperActivity> {
  private Binding<Settings> settings;
  private Binding<BaseActivity> supertype;

  public WallpaperActivity$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("uz.muloqot.gap.ui.WallpaperActivity", "members/uz.muloqot.gap.ui.WallpaperActivity", false, WallpaperActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", WallpaperActivity.class, getClass().getClassLoader());
    // BaseActivity is requested by its members key, so only its field injection is looked up, not
    // a way to construct it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", WallpaperActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WallpaperActivity get() {
    WallpaperActivity result = new WallpaperActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WallpaperActivity object) {
    object.settings = settings.get();
    // This class's own field is filled first, then the supertype's fields.
    supertype.injectMembers(object);
  }

}
