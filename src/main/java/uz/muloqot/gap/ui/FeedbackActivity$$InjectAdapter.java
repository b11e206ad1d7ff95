/*
 * Supplies FeedbackActivity's dependencies through Dagger's Binding API. attach looks up bindings
 * for Settings and for BaseActivity's members, getDependencies reports both, and injectMembers
 * fills settings before delegating to the BaseActivity binding. attach must run before get or
 * injectMembers, because both binding fields start out null.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

/**
 * A class for Dagger to inject {FeedbackActivity}.
 */
public final class FeedbackActivity$$InjectAdapter extends Binding<FeedbackActivity>
    implements Provider<FeedbackActivity>, MembersInjector<FeedbackActivity> {

  private Binding<Settings> settings;
  private Binding<BaseActivity> supertype;

  public FeedbackActivity$$InjectAdapter() {
    // Registers under both the provider key and the members key; false marks the binding as not a
    // singleton.
    super("uz.muloqot.gap.ui.FeedbackActivity",
        "members/uz.muloqot.gap.ui.FeedbackActivity", false,
        FeedbackActivity.class);
  }

  /**
   * Binds the provider for all dependencies.
   */
  @Override public void attach(Linker linker) {
    settings = (Binding<Settings>)linker.requestBinding("uz.muloqot.gap.config.Settings", FeedbackActivity.class, getClass().getClassLoader());
    // The trailing arguments request the BaseActivity members binding without requiring it to
    // declare injections and allow it to come from a library.
    supertype = (Binding<BaseActivity>)linker.requestBinding(
        "members/uz.muloqot.gap.ui.BaseActivity", FeedbackActivity.class,
        getClass().getClassLoader(), false, true);
  }

  /**
   * Adds this class's dependencies to the sets we're given.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(supertype);
  }

  @Override public FeedbackActivity get() {
    FeedbackActivity result = new FeedbackActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(FeedbackActivity object) {
    // The activity's own field is filled first, then the superclass members.
    object.settings = settings.get();
    supertype.injectMembers(object);
  }
}
