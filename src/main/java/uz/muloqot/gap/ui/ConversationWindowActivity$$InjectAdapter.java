/*
 * Supplies ConversationWindowActivity's field dependencies through Dagger. attach looks up
 * bindings for SmileyParser, Settings, ImageLoader and BaseActivity's members by key string. get
 * builds a new activity and fills it, and injectMembers assigns the three fields before handing
 * the same object to BaseActivity's members binding. attach must run before get or injectMembers,
 * because the bindings are null until then.
 */
package uz.muloqot.gap.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.util.SmileyParser;

/**
 * A binding representing an object and its members.
 *
 * This binding will is used to inject fields annotated with
 * {@link Inject} injected in implementations of {@link MembersInjector}.
 */
public final class ConversationWindowActivity$$InjectAdapter extends Binding<ConversationWindowActivity>
        implements Provider<ConversationWindowActivity>, MembersInjector<ConversationWindowActivity> {
    private Binding<SmileyParser> mSmileyParser;
    private Binding<Settings> settings;
    private Binding<ImageLoader> imageLoader;
    private Binding<BaseActivity> supertype;

    /**
     * The key strings tie this binding to the activity class. One key is for the type itself and
     * one, prefixed "members/", is for member injection.
     */
    public ConversationWindowActivity$$InjectAdapter() {
        super("uz.muloqot.gap.ui.ConversationWindowActivity", "members/uz.muloqot.gap.ui.ConversationWindowActivity", false, ConversationWindowActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key names the full class of the injected type. A key with no matching binding in
        // the graph cannot be satisfied.
        mSmileyParser = (Binding<SmileyParser>) linker.requestBinding("uz.muloqot.gap.util.SmileyParser", ConversationWindowActivity.class, getClass().getClassLoader());
        settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ConversationWindowActivity.class, getClass().getClassLoader());
        imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ConversationWindowActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", ConversationWindowActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four bindings are listed as member-injection dependencies, so the graph can check
        // them, including for cycles.
        injectMembersBindings.add(mSmileyParser);
        injectMembersBindings.add(settings);
        injectMembersBindings.add(imageLoader);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully provisioned instance satisfying this binding.
     */
    @Override
    public ConversationWindowActivity get() {
        ConversationWindowActivity result = new ConversationWindowActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@link Inject} annotated fields in the given instance,
     * recursively injecting any of its superclasses.
     */
    @Override
    public void injectMembers(ConversationWindowActivity object) {
        // The activity's own fields are filled first, and then the superclass binding fills
        // BaseActivity's fields on the same object.
        object.mSmileyParser = mSmileyParser.get();
        object.settings = settings.get();
        object.imageLoader = imageLoader.get();
        supertype.injectMembers(object);
    }

}
