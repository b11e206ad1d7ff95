/*
 * Builds and injects AuthActivity for Dagger's object graph. attach resolves bindings for
 * Settings, AuthService and BaseActivity's members through the Linker, and getDependencies reports
 * all three as member-injection dependencies. injectMembers fills the two fields and then passes
 * the same object to the BaseActivity binding so the superclass field is filled too. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.AuthService;

public final class AuthActivity$$InjectAdapter extends Binding<AuthActivity> implements Provider<AuthActivity>, MembersInjector<AuthActivity> {
  private Binding<Settings> settings;
  private Binding<AuthService> authService;
  private Binding<BaseActivity> supertype;

  public AuthActivity$$InjectAdapter() {
    super("uz.muloqot.gap.ui.AuthActivity", "members/uz.muloqot.gap.ui.AuthActivity", false, AuthActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", AuthActivity.class, getClass().getClassLoader());
    authService = (Binding<AuthService>) linker.requestBinding("uz.muloqot.gap.data.service.AuthService", AuthActivity.class, getClass().getClassLoader());
    // The "members/" key asks for a members-injection binding of BaseActivity rather than a
    // provider of new BaseActivity objects, so that class's own field is left to its own adapter.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", AuthActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(authService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthActivity get() {
    AuthActivity result = new AuthActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthActivity object) {
    object.settings = settings.get();
    object.authService = authService.get();
    // Runs after this class's fields are set, so BaseActivity's settings field is filled last.
    supertype.injectMembers(object);
  }

}
