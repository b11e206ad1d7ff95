/*
 * Finds the list view by its numeric id through the Finder, assigns it to ratingList, and throws
 * IllegalStateException if it is missing; reset sets the field back to null.
 */
package uz.muloqot.gap.ui;

import android.view.View;

import butterknife.Views;

public class RatingActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.RatingActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131427456);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427456' for field 'ratingList' was not found. If this field binding is optional add '@Optional'.");
    }
    target.ratingList = (android.widget.ListView) view;
  }

  public static void reset(uz.muloqot.gap.ui.RatingActivity target) {
    target.ratingList = null;
  }
}
