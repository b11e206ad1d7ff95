/*
 * Dagger members injector that fills ContactHelper's settings field. attach requests the Settings
 * binding, getDependencies lists it as a members-injection dependency, and injectMembers assigns
 * settings.get() to the field. The null provide key and false singleton flag mean it only injects
 * an existing ContactHelper and never constructs one.
 */
package uz.muloqot.gap.data.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import uz.muloqot.gap.config.Settings;

public final class ContactHelper$$InjectAdapter extends Binding<ContactHelper> implements MembersInjector<ContactHelper> {
  private Binding<Settings> settings;

  public ContactHelper$$InjectAdapter() {
    super(null, "members/uz.muloqot.gap.data.helper.ContactHelper", false, ContactHelper.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ContactHelper.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
  }

  @Override public void injectMembers(ContactHelper object) {
    object.settings = settings.get();
  }

}
