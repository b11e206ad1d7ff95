/*
 * Shows a leaderboard. onCreate requests the top ten records for "Gap" from RatingService and
 * checks whether the current user, identified by the Muloqot id kept in Settings, is among them.
 * If so, the list is shown as is. Otherwise SubscriptionService is asked for that user's own
 * record, which is appended before display. RatingAdapter numbers rows from 1 and highlights the
 * current user's row.
 */
package uz.muloqot.gap.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.InjectView;

import java.util.List;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.RatingRecord;
import uz.muloqot.gap.data.service.RatingService;
import uz.muloqot.gap.data.service.SubscriptionService;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.ui.layout.RatingItem;

public class RatingActivity extends BaseActivity {

    @Inject
    RatingService ratingService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    Settings settings;

    @InjectView(R.id.rating_list)
    ListView ratingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        setContentView(R.layout.rating);

        setTitle(R.string.rating_menu_label);

        // On fail or error nothing is shown and the list stays empty.
        ratingService.getRating(new RatingService.RatingRequest("Gap", 10), new ApiCallback<List<RatingRecord>>() {
            @Override
            protected void success(List<RatingRecord> ratingRecords) {
                boolean isInTop = false;
                for (RatingRecord ratingRecord : ratingRecords) {
                    // The stored id is a string and is parsed on every comparison; a missing or
                    // non-numeric value makes parseLong throw NumberFormatException.
                    if(Long.parseLong(settings.getMuloqotId()) == ratingRecord.user.id){
                        isInTop = true;
                    }
                }
                if(isInTop){
                    setupAdapter(ratingRecords);
                }
                else {
                   loadCurrentUserStatAndShow(ratingRecords);
                }
            }

            @Override
            protected void fail() {

            }

            @Override
            protected void error() {

            }
        });
    }

    /**
     * Appends to the same list received from getRating, so the user's own record becomes the last
     * row, numbered 11 when ten records came back.
     */
    private void loadCurrentUserStatAndShow(final List<RatingRecord> ratingRecords) {
        subscriptionService.subcriptionStats(new SubscriptionService.SubscriptionStatsRequest("Gap"), new ApiCallback<RatingRecord>() {

            @Override
            protected void success(RatingRecord ratingRecord) {
                ratingRecords.add(ratingRecord);
                setupAdapter(ratingRecords);
            }

            @Override
            protected void fail() {

            }

            @Override
            protected void error() {

            }
        });
    }

    private void setupAdapter(List<RatingRecord> ratingRecords) {
        ratingList.setAdapter(new RatingAdapter(getApplicationContext(), R.layout.rating_item, ratingRecords));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Keeps its own reference to the record list so that getItem reads it directly.
     */
    private class RatingAdapter extends ArrayAdapter<RatingRecord> {

        private Context context;
        private List<RatingRecord> ratingRecords;

        public RatingAdapter(Context context, int resource, List<RatingRecord> ratingRecords) {
            super(context, resource, ratingRecords);

            this.context = context;
            this.ratingRecords = ratingRecords;
        }

        @Override
        public RatingRecord getItem(int position) {
            return ratingRecords.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RatingItem item;

            // A recycled row is cast straight to RatingItem, which holds because every row this
            // adapter creates is a RatingItem.
            if (convertView != null) {
                item = (RatingItem) convertView;
            } else {
                item = new RatingItem(context, R.layout.rating_item);
            }

            // Rank is the list position plus one, e.g. position 0 shows 1 and the appended record
            // at position 10 shows 11.
            item.fill(position + 1, getItem(position));

            // Both states are set on every call because a recycled row may have been highlighted
            // for another user.
            if (Long.parseLong(settings.getMuloqotId()) == getItem(position).user.id) {
                item.setCurrent();
            } else {
                item.setDefault();
            }

            return item;

        }

    }

}
