/*
 * Supplies EnterName instances to the Dagger object graph and fills their injected fields. attach
 * resolves the Settings, AuthService and BaseActivity member bindings through the Linker, and get
 * and injectMembers only read those bindings, so attach must run before either of them.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.AuthService;

public final class EnterName$$InjectAdapter extends Binding<EnterName> implements Provider<EnterName>, MembersInjector<EnterName> {
  private Binding<Settings> settings;
  private Binding<AuthService> authService;
  private Binding<BaseActivity> supertype;

  public EnterName$$InjectAdapter() {
    // Registered under both the provider key and the members key for EnterName, and not as a
    // singleton, so each get call builds a new activity.
    super("uz.muloqot.gap.ui.EnterName", "members/uz.muloqot.gap.ui.EnterName", false, EnterName.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", EnterName.class, getClass().getClassLoader());
    authService = (Binding<AuthService>) linker.requestBinding("uz.muloqot.gap.data.service.AuthService", EnterName.class, getClass().getClassLoader());
    // Requests BaseActivity's members-only binding, so the fields the superclass declares for
    // injection are filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", EnterName.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(authService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EnterName get() {
    EnterName result = new EnterName();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EnterName object) {
    object.settings = settings.get();
    object.authService = authService.get();
    supertype.injectMembers(object);
  }
}
