/*
 * Dagger binding that builds Settings. attach asks the linker for the SharedPreferences binding,
 * getDependencies reports it as a dependency needed by get, and get constructs a Settings from the
 * resolved preferences. attach must run before get, because preferences stays null until then.
 */
package uz.muloqot.gap.config;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Settings$$InjectAdapter extends Binding<Settings> implements Provider<Settings> {
  private Binding<SharedPreferences> preferences;

  public Settings$$InjectAdapter() {
    // The true argument marks this binding as a singleton, matching the @Singleton annotation on
    // Settings.
    super("uz.muloqot.gap.config.Settings", "members/uz.muloqot.gap.config.Settings", true, Settings.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Settings.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(preferences);
  }

  @Override public Settings get() {
    Settings result = new Settings(preferences.get());
    return result;
  }

}
