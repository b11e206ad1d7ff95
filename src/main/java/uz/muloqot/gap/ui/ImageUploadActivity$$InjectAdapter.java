/*
 * Supplies ImageUploadActivity to the Dagger object graph and fills its injected fields. attach
 * must run first. It asks the Linker for one binding per field type by fully qualified key, plus
 * the members binding of BaseActivity. getDependencies reports all six as member-injection
 * dependencies. injectMembers copies each binding's value into the activity's fields and then
 * delegates to the BaseActivity binding for inherited members. get builds a new activity and
 * injects it, while injectMembers can also be applied to an instance created elsewhere.
 */
package uz.muloqot.gap.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.FileServerProvider;
import uz.muloqot.gap.data.service.People;
import uz.muloqot.gap.data.service.PhotoService;

/**
 * A class responsible for injecting dependencies into the {@link uz.muloqot.gap.ui.ImageUploadActivity} class
 */
public final class ImageUploadActivity$$InjectAdapter extends Binding<ImageUploadActivity> implements Provider<ImageUploadActivity>, MembersInjector<ImageUploadActivity> {
  private Binding<FileServerProvider> fileServerProvider;
  private Binding<PhotoService> photoService;
  private Binding<People> people;
  private Binding<Settings> settings;
  private Binding<ImageLoader> imageLoader;
  private Binding<BaseActivity> supertype;

  public ImageUploadActivity$$InjectAdapter() {
    // The first key is the one get answers for and the second is the members-injection key. Both
    // name ImageUploadActivity.
    super("uz.muloqot.gap.ui.ImageUploadActivity", "members/uz.muloqot.gap.ui.ImageUploadActivity", false, ImageUploadActivity.class);
  }

  @Override public void attach(Linker linker) {
    fileServerProvider = (Binding<FileServerProvider>) linker.requestBinding("uz.muloqot.gap.data.service.FileServerProvider", ImageUploadActivity.class, getClass().getClassLoader());
    photoService = (Binding<PhotoService>) linker.requestBinding("uz.muloqot.gap.data.service.PhotoService", ImageUploadActivity.class, getClass().getClassLoader());
    people = (Binding<People>) linker.requestBinding("uz.muloqot.gap.data.service.People", ImageUploadActivity.class, getClass().getClassLoader());
    settings = (Binding<Settings>) linker.requestBinding("uz.muloqot.gap.config.Settings", ImageUploadActivity.class, getClass().getClassLoader());
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ImageUploadActivity.class, getClass().getClassLoader());
    // Requested by its members key, so this binding injects inherited fields into the same object
    // instead of supplying a new value.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/uz.muloqot.gap.ui.BaseActivity", ImageUploadActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fileServerProvider);
    injectMembersBindings.add(photoService);
    injectMembersBindings.add(people);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(supertype);
  }

  @Override public ImageUploadActivity get() {
    ImageUploadActivity result = new ImageUploadActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Values are read from the bindings on every call, so each field receives whatever its binding
   * returns at that moment.
   */
  @Override public void injectMembers(ImageUploadActivity object) {
    object.fileServerProvider = fileServerProvider.get();
    object.photoService = photoService.get();
    object.people = people.get();
    object.settings = settings.get();
    object.imageLoader = imageLoader.get();
    supertype.injectMembers(object);
  }

}
