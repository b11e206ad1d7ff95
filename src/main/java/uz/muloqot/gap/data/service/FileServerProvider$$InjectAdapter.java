/*
 * Builds FileServerProvider through its constructor. attach must run first: it asks the linker for
 * the MetaService binding, which getDependencies then reports and get resolves to pass to the
 * constructor. Each get call creates a new provider.
 */
package uz.muloqot.gap.data.service;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link FileServerProvider} instances.
 */
public final class FileServerProvider$$InjectAdapter extends Binding<FileServerProvider>
    implements Provider<FileServerProvider> {
  private Binding<MetaService> metaService;

  public FileServerProvider$$InjectAdapter() {
    // The false argument marks this binding as not a singleton.
    super("uz.muloqot.gap.data.service.FileServerProvider", "members/uz.muloqot.gap.data.service.FileServerProvider", false, FileServerProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    metaService = (Binding<MetaService>) linker.requestBinding("uz.muloqot.gap.data.service.MetaService", FileServerProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metaService);
  }

  @Override
  public FileServerProvider get() {
    FileServerProvider result = new FileServerProvider(metaService.get());
    return result;
  }
}
