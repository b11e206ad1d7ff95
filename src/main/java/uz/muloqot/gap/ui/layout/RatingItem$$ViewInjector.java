/*
 * Binds a RatingItem's name, avatar, place and subscriber-count views into its fields, and reset
 * nulls them. Each id is found through the finder against the source and cast to the field's type.
 * The first missing view throws IllegalStateException, leaving the fields before it set.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class RatingItem$$ViewInjector {
  /**
   * Called from the RatingItem constructor after the layout is inflated into the item, which is
   * passed as the source. The avatar id must resolve to an ImageView and the other three to
   * TextViews.
   */
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.layout.RatingItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427458' for field 'name' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.name = (TextView) view;
    }
    view = finder.findById(source, R.id.avatar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427453' for field 'avatar' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.avatar = (ImageView) view;
    }
    view = finder.findById(source, R.id.place);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427457' for field 'place' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.place = (TextView) view;
    }
    view = finder.findById(source, R.id.subs_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427459' for field 'subsCount' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.subsCount = (TextView) view;
    }
  }

  public static void reset(uz.muloqot.gap.ui.layout.RatingItem target) {
    target.name = null;
    target.avatar = null;
    target.place = null;
    target.subsCount = null;
  }
}
