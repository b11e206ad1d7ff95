/*
 * Fills the imageLoader field of a ChatContactListItem from a Dagger object graph. It never
 * constructs the row itself, which is why it has only a members key and no get method. attach asks
 * the Linker for the ImageLoader binding, getDependencies lists it so the graph can check it, and
 * injectMembers assigns its current value. attach must therefore run before injectMembers.
 */
package uz.muloqot.gap.ui.layout;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects members of {@link uz.muloqot.gap.ui.layout.ChatContactListItem}. Note that this implementation does
 * not actually perform constructor injection: an instance will only be constructed if it is
 * provided by another adapter. To instantiate a Dagger adapter for {@code uz.muloqot.gap.ui.layout.ChatContactListItem},
 * annotate a constructor or its type with {@link javax.inject.Inject @Inject}. To instantiate
 * other objects whose type hierarchies contain this class, define {@link dagger.Module @Module}
 * or {@link dagger.Provides @Provides} methods that return these types.
 */
public final class ChatContactListItem$$InjectAdapter extends Binding<ChatContactListItem> implements MembersInjector<ChatContactListItem> {
  private Binding<ImageLoader> imageLoader;

  public ChatContactListItem$$InjectAdapter() {
    // A null provider key means the type can only be injected into, not requested from the graph.
    super(null, "members/uz.muloqot.gap.ui.layout.ChatContactListItem", false, ChatContactListItem.class);
  }

  @Override
  public void attach(Linker linker) {
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ChatContactListItem.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageLoader);
  }

  @Override
  public void injectMembers(ChatContactListItem object) {
    object.imageLoader = imageLoader.get();
  }

}
