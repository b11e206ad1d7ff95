/*
 * Lets Dagger fill the ImageLoader field of a RatingItem. attach fetches the ImageLoader binding
 * from the linker, and this must happen before injectMembers reads it through get().
 * getDependencies reports the binding as needed for members injection.
 */
package uz.muloqot.gap.ui.layout;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RatingItem$$InjectAdapter extends Binding<uz.muloqot.gap.ui.layout.RatingItem> implements MembersInjector<uz.muloqot.gap.ui.layout.RatingItem> {
  private Binding<ImageLoader> imageLoader;

  public RatingItem$$InjectAdapter() {
    // The null provide key means this adapter can only inject into a RatingItem that already
    // exists and never creates one.
    super(null, "members/uz.muloqot.gap.ui.layout.RatingItem", false, uz.muloqot.gap.ui.layout.RatingItem.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", uz.muloqot.gap.ui.layout.RatingItem.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoader);
  }

  @Override
  public void injectMembers(uz.muloqot.gap.ui.layout.RatingItem object) {
    object.imageLoader = imageLoader.get();
  }
}
