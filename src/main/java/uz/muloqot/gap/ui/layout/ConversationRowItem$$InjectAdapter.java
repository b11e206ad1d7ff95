/*
 * Lets Dagger fill the ImageLoader field of a ConversationRowItem. attach asks the linker for the
 * ImageLoader binding, and it must run before injectMembers, which reads that binding's get() to
 * set the field. getDependencies lists the binding as a members-injection dependency so the graph
 * links it.
 */
package uz.muloqot.gap.ui.layout;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ConversationRowItem$$InjectAdapter extends Binding<uz.muloqot.gap.ui.layout.ConversationRowItem> implements MembersInjector<uz.muloqot.gap.ui.layout.ConversationRowItem> {
  private Binding<ImageLoader> imageLoader;

  public ConversationRowItem$$InjectAdapter() {
    // The null provide key means this adapter only fills an existing instance and never constructs
    // one; the key with the members/ prefix identifies it.
    super(null, "members/uz.muloqot.gap.ui.layout.ConversationRowItem", false, uz.muloqot.gap.ui.layout.ConversationRowItem.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", uz.muloqot.gap.ui.layout.ConversationRowItem.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoader);
  }

  @Override
  public void injectMembers(uz.muloqot.gap.ui.layout.ConversationRowItem object) {
    object.imageLoader = imageLoader.get();
  }
}
