/*
 * Supplies BaseActivity objects and injects their Settings field for Dagger. attach must run first
 * to resolve the Settings binding through the Linker, getDependencies lists it as a
 * member-injection dependency, and injectMembers copies its value into the field. AuthActivity's
 * adapter reaches this injectMembers through its supertype binding.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
  private Binding<Settings> settings;

  public BaseActivity$$InjectAdapter() {
    super("uz.muloqot.gap.ui.BaseActivity", "members/uz.muloqot.gap.ui.BaseActivity", false, BaseActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", BaseActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
  }

  @Override
  public BaseActivity get() {
    BaseActivity result = new BaseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseActivity object) {
    // Without this step the field stays null and BaseActivity.onResume throws when it reads
    // settings.
    object.settings = settings.get();
  }

}
