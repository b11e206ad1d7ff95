/*
 * Finds the roster list view in the given source and assigns it to the activity's contactListView.
 * reset clears that field again.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class ContactListActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.ContactListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.roster_contact_list);
    // The list view is required, so a layout without it fails here with IllegalStateException.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427419' for field 'contactListView' was not found. If this field binding is optional add '@Optional'.");
    }
    target.contactListView = (ListView) view;
  }

  public static void reset(uz.muloqot.gap.ui.ContactListActivity target) {
    target.contactListView = null;
  }
}
