/*
 * Dagger binding that creates SyncAddressBookService objects and fills their addressbook and
 * settings fields. attach must run first, because it asks the Linker for both bindings and get and
 * injectMembers call get on them.
 */
package uz.muloqot.gap.data.service;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

public final class SyncAddressBookService$$InjectAdapter extends Binding<SyncAddressBookService> implements Provider<SyncAddressBookService>, MembersInjector<SyncAddressBookService> {
  private Binding<Addressbook> addressbook;
  private Binding<Settings> settings;

  public SyncAddressBookService$$InjectAdapter() {
    // Registers the provide key and the members key for the class; false marks it as not a
    // singleton, so each get builds a fresh instance.
    super("uz.muloqot.gap.data.service.SyncAddressBookService", "members/uz.muloqot.gap.data.service.SyncAddressBookService", false, uz.muloqot.gap.data.service.SyncAddressBookService.class);
  }

  @Override
  public void attach(Linker linker) {
    addressbook = (Binding<Addressbook>) linker.requestBinding("uz.muloqot.gap.data.service.Addressbook", uz.muloqot.gap.data.service.SyncAddressBookService.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", uz.muloqot.gap.data.service.SyncAddressBookService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(addressbook);
    injectMembersBindings.add(settings);
  }

  @Override
  public SyncAddressBookService get() {
    SyncAddressBookService result = new SyncAddressBookService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncAddressBookService object) {
    // Writes the fields directly, which works because they have package access and this class is
    // in the same package.
    object.addressbook = addressbook.get();
    object.settings = settings.get();
  }

}
