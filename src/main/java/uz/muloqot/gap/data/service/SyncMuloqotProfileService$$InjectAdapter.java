/*
 * Dagger binding that creates SyncMuloqotProfileService objects and fills their profileService,
 * addressbook and settings fields. The Linker supplies the three bindings in attach, which must
 * come before get and injectMembers because both call get on each binding.
 */
package uz.muloqot.gap.data.service;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

public final class SyncMuloqotProfileService$$InjectAdapter extends Binding<SyncMuloqotProfileService> implements Provider<SyncMuloqotProfileService>, MembersInjector<SyncMuloqotProfileService> {
  private Binding<ProfileService> profileService;
  private Binding<Addressbook> addressbook;
  private Binding<Settings> settings;

  public SyncMuloqotProfileService$$InjectAdapter() {
    // false marks the binding as not a singleton, so every get returns a new service object.
    super("uz.muloqot.gap.data.service.SyncMuloqotProfileService", "members/uz.muloqot.gap.data.service.SyncMuloqotProfileService", false, uz.muloqot.gap.data.service.SyncMuloqotProfileService.class);
  }

  @Override
  public void attach(Linker linker) {
    profileService = (Binding<ProfileService>) linker.requestBinding("uz.muloqot.gap.data.service.ProfileService", uz.muloqot.gap.data.service.SyncMuloqotProfileService.class, getClass().getClassLoader());
    addressbook = (Binding<Addressbook>) linker.requestBinding("uz.muloqot.gap.data.service.Addressbook", uz.muloqot.gap.data.service.SyncMuloqotProfileService.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", uz.muloqot.gap.data.service.SyncMuloqotProfileService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(profileService);
    injectMembersBindings.add(addressbook);
    injectMembersBindings.add(settings);
  }

  @Override
  public SyncMuloqotProfileService get() {
    // Builds the object with the no-argument constructor, then delegates to injectMembers so both
    // entry points fill the fields the same way.
    SyncMuloqotProfileService result = new SyncMuloqotProfileService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncMuloqotProfileService object) {
    // Writes package-access fields directly, which requires this class to be in the service's
    // package.
    object.profileService = profileService.get();
    object.addressbook = addressbook.get();
    object.settings = settings.get();
  }

}
