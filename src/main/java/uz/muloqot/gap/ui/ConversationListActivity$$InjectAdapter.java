/*
 * Dagger binding that builds ConversationListActivity and fills its injected fields. attach has to
 * run first: it fetches the Settings binding and the BaseActivity members binding from the Linker,
 * and both fields stay null until then. getDependencies reports both as member-injection
 * dependencies. get creates an activity and passes it to injectMembers, which sets settings and
 * then lets the BaseActivity binding fill the superclass fields.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

public final class ConversationListActivity$$InjectAdapter extends Binding<ConversationListActivity> implements Provider<ConversationListActivity>, MembersInjector<ConversationListActivity> {
  private Binding<Settings> settings;
  private Binding<BaseActivity> supertype;

  public ConversationListActivity$$InjectAdapter() {
    super("uz.muloqot.gap.ui.ConversationListActivity", "members/uz.muloqot.gap.ui.ConversationListActivity", false, ConversationListActivity.class);
  }

  @Override public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ConversationListActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", ConversationListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(supertype);
  }

  @Override public ConversationListActivity get() {
    ConversationListActivity result = new ConversationListActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Sets the subclass field first, then fills the superclass's members through the supertype
   * binding.
   */
  @Override public void injectMembers(ConversationListActivity object) {
    object.settings = settings.get();
    supertype.injectMembers(object);
  }
}
