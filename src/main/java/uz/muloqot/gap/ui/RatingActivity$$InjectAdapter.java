/*
 * Fills RatingActivity's @Inject fields from Dagger bindings. attach resolves the rating,
 * subscription and settings bindings plus the BaseActivity members binding by key, and
 * getDependencies lists them all as member-injection dependencies. injectMembers assigns each
 * value, then delegates to the supertype binding. get creates a new activity and injects it;
 * attach must have been called first.
 */
package uz.muloqot.gap.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.RatingService;
import uz.muloqot.gap.data.service.SubscriptionService;

public final class RatingActivity$$InjectAdapter extends Binding<RatingActivity> implements Provider<RatingActivity>, MembersInjector<RatingActivity> {
  private Binding<RatingService> ratingService;
  private Binding<SubscriptionService> subscriptionService;
  private Binding<Settings> settings;
  private Binding<BaseActivity> supertype;

  public RatingActivity$$InjectAdapter() {
    // Not a singleton, so each get call returns a new activity.
    super("uz.muloqot.gap.ui.RatingActivity", "members/uz.muloqot.gap.ui.RatingActivity", false, RatingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    ratingService = (Binding<RatingService>) linker.requestBinding("uz.muloqot.gap.data.service.RatingService", RatingActivity.class, getClass().getClassLoader());
    subscriptionService = (Binding<SubscriptionService>) linker.requestBinding("uz.muloqot.gap.data.service.SubscriptionService", RatingActivity.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", RatingActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", RatingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ratingService);
    injectMembersBindings.add(subscriptionService);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RatingActivity get() {
    RatingActivity result = new RatingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RatingActivity object) {
    object.ratingService = ratingService.get();
    object.subscriptionService = subscriptionService.get();
    object.settings = settings.get();
    // Subclass fields are set first, then BaseActivity's members.
    supertype.injectMembers(object);
  }
}
