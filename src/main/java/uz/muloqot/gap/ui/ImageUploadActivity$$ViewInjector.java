/*
 * Binds the activity's views and click handlers once its layout exists. inject looks up each view
 * by numeric id through the Finder and stores it in the named field. If a view is missing, it
 * throws an IllegalStateException naming the field or method. It also attaches listeners that
 * forward clicks to saveAndContinue or chooseAnotherPicture. reset only clears the four view
 * fields.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * A class responsible for injecting views into the {@link uz.muloqot.gap.ui.ImageUploadActivity} class
 */
public class ImageUploadActivity$$ViewInjector {
  public static void inject(final Views.Finder finder, final ImageUploadActivity target, Object source) {
    View view;
    // The view found here is cast and stored in uploadImageView, so a view of another type would
    // fail with a ClassCastException.
    view = finder.findById(source, 2131427446);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427446' for field 'uploadImageView' was not found. If this field binding is optional add '@Optional'.");
    }
    target.uploadImageView = (ImageView) view;
    view = finder.findById(source, 2131427447);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427447' for field 'imageSendButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.imageSendButton = (Button) view;
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427447' for method 'saveAndContinue' was not found. If this method binding is optional add '@Optional'.");
    }
    // The send button's listener passes the clicked view on to saveAndContinue.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.saveAndContinue(p0);
        }
      });
    view = finder.findById(source, 2131427445);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427445' for field 'sendOrCancelPicture' was not found. If this field binding is optional add '@Optional'.");
    }
    target.sendOrCancelPicture = (LinearLayout) view;
    view = finder.findById(source, 2131427449);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427449' for field 'choosePictureButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.choosePictureButton = (Button) view;
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427449' for method 'chooseAnotherPicture' was not found. If this method binding is optional add '@Optional'.");
    }
    // Both this button and the next view call chooseAnotherPicture, which takes no argument, so
    // the clicked view is dropped.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.chooseAnotherPicture();
        }
      });
    // This view only gets a click listener. No field holds it, so reset has nothing to clear for
    // it.
    view = finder.findById(source, 2131427448);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427448' for method 'chooseAnotherPicture' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.chooseAnotherPicture();
        }
      });
  }

  /**
   * Clears the field references but leaves the click listeners attached to the views.
   */
  public static void reset(ImageUploadActivity target) {
    target.uploadImageView = null;
    target.imageSendButton = null;
    target.sendOrCancelPicture = null;
    target.choosePictureButton = null;
  }
}
