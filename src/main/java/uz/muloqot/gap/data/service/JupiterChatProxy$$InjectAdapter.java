package uz.muloqot.gap.data.service;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import uz.muloqot.gap.config.Settings;

/**
 * Dagger members injector for JupiterChatProxy: attach asks the linker for the
 * PrivateMessageService and Settings bindings, getDependencies reports both as members-injection
 * dependencies, and injectMembers copies their current instances into the proxy's package-visible
 * fields. attach has to run first, because both binding fields stay null until then.
 */
public final class JupiterChatProxy$$InjectAdapter extends Binding<JupiterChatProxy>
        implements MembersInjector<JupiterChatProxy> {
    private Binding<PrivateMessageService> privateMessageService;
    private Binding<Settings> settings;

    public JupiterChatProxy$$InjectAdapter() {
        // The null provide key means this binding only injects members into an existing instance,
        // which fits a proxy built by hand with a ContentResolver; false marks it as not a
        // singleton.
        super(null,
                "members/uz.muloqot.gap.data.service.JupiterChatProxy",
                false,
                uz.muloqot.gap.data.service.JupiterChatProxy.class);
    }

    @Override
    public void attach(Linker linker) {
        privateMessageService = (Binding<PrivateMessageService>) linker.requestBinding(
                "uz.muloqot.gap.data.service.PrivateMessageService",
                uz.muloqot.gap.data.service.JupiterChatProxy.class,
                getClass().getClassLoader());
        settings = (Binding<Settings>) linker.requestBinding(
                "uz.muloqot.gap.config.Settings",
                uz.muloqot.gap.data.service.JupiterChatProxy.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(privateMessageService);
        injectMembersBindings.add(settings);
    }

    @Override
    public void injectMembers(JupiterChatProxy object) {
        object.privateMessageService = privateMessageService.get();
        object.settings = settings.get();
    }
}
