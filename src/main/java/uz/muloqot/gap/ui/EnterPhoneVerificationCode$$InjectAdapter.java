/*
 * Supplies EnterPhoneVerificationCode instances to the Dagger object graph and fills their
 * Settings, AuthService and ContactsImporter fields, then the fields BaseActivity declares for
 * injection. Bindings are resolved once in attach and get and injectMembers only read them, so
 * attach must run first or the binding fields are still null.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.ContactsImporter;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.AuthService;

public final class EnterPhoneVerificationCode$$InjectAdapter extends Binding<EnterPhoneVerificationCode> implements Provider<EnterPhoneVerificationCode>, MembersInjector<EnterPhoneVerificationCode> {
  private Binding<Settings> settings;
  private Binding<AuthService> authService;
  private Binding<ContactsImporter> contactsImporter;
  private Binding<BaseActivity> supertype;

  public EnterPhoneVerificationCode$$InjectAdapter() {
    // Not a singleton: each get call constructs a new activity through the no-argument
    // constructor.
    super("uz.muloqot.gap.ui.EnterPhoneVerificationCode", "members/uz.muloqot.gap.ui.EnterPhoneVerificationCode", false, EnterPhoneVerificationCode.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", EnterPhoneVerificationCode.class, getClass().getClassLoader());
    authService = (Binding<AuthService>) linker.requestBinding("uz.muloqot.gap.data.service.AuthService", EnterPhoneVerificationCode.class, getClass().getClassLoader());
    contactsImporter = (Binding<ContactsImporter>) linker.requestBinding("uz.muloqot.gap.ContactsImporter", EnterPhoneVerificationCode.class, getClass().getClassLoader());
    // Uses the members-only key, so just BaseActivity's injected fields are resolved, not a way to
    // construct it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", EnterPhoneVerificationCode.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(authService);
    injectMembersBindings.add(contactsImporter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EnterPhoneVerificationCode get() {
    EnterPhoneVerificationCode result = new EnterPhoneVerificationCode();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EnterPhoneVerificationCode object) {
    object.settings = settings.get();
    object.authService = authService.get();
    object.contactsImporter = contactsImporter.get();
    // The superclass injection runs after this class's own fields are set.
    supertype.injectMembers(object);
  }
}
