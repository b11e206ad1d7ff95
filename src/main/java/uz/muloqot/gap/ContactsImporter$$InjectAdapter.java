/*
 * Dagger binding that creates ContactsImporter by calling its constructor. attach looks up the
 * Context, Addressbook and Settings bindings by key, and getDependencies reports those same three
 * to the graph. get then takes an instance from each one and passes them to the constructor.
 * attach must run before get, or the three binding fields are still null.
 */
package uz.muloqot.gap;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.Addressbook;

public final class ContactsImporter$$InjectAdapter extends Binding<ContactsImporter> implements Provider<ContactsImporter> {
  private Binding<Context> context;
  private Binding<Addressbook> addressbook;
  private Binding<Settings> settings;

  public ContactsImporter$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, the singleton flag (true, to
    // match the class's @Singleton), and the class that needs the bindings.
    super("uz.muloqot.gap.ContactsImporter", "members/uz.muloqot.gap.ContactsImporter", true, ContactsImporter.class);

  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ContactsImporter.class, getClass().getClassLoader());
    addressbook = (Binding<Addressbook>) linker.requestBinding("uz.muloqot.gap.data.service.Addressbook", ContactsImporter.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ContactsImporter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(addressbook);
    getBindings.add(settings);
  }

  @Override
  public ContactsImporter get() {
    // Dependencies are taken fresh from their bindings on each call; any reuse of the result comes
    // from the singleton flag given to the superclass.
    ContactsImporter result = new ContactsImporter(context.get(), addressbook.get(), settings.get());
    return result;
  }

}
