/*
 * Lists the information topics in a grid below a header holding the title and an intro text.
 * Tapping a topic converts the grid position to a topic index and opens DryEyesDetailsActivity
 * with that topic's title and index.
 */
package com.zalravia.eyewinq.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.view.HeaderGridView;

public class DryEyesInformationActivity extends BaseActivity {

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.main);

        final HeaderGridView grid = (HeaderGridView) findViewById(R.id.grid);
        // Inflate header view
        View headerView = LayoutInflater.from(this).inflate(R.layout.app_header,
                grid, false);
        ((TextView) headerView.findViewById(R.id.title)).setText(getIntent()
                .getStringExtra(Const.TITLE));
        ((TextView) headerView.findViewById(R.id.intro))
                .setText(getString(R.string.dry_eyes_intro));
        grid.addHeaderView(headerView, null, false);

        // bind to details list
        final String[] titles = getResources().getStringArray(
                R.array.dry_eyes_topics);

        // The adapter holds only the topics, while grid positions also count the header cells,
        // hence the offset in the click handler.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.grid_item, titles);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                                    long id) {
                Intent intent = new Intent(DryEyesInformationActivity.this,
                        DryEyesDetailsActivity.class);

                // adjust position to exclude header view
                int position = itemPosition - grid.getHeaderViewCount()
                        * grid.getNumColumns(); // to find correct header offset
                // The code treats each header as taking a full row, so positions shift by headers
                // times columns; with one header in a 2-column grid, item position 3 maps to topic
                // 1.
                String title = titles[position];
                if (title != null) {
                    logAnalyticsEvent(Const.ANALYTICS_EVENT_INFORMATION,
                            "detailsTopic", title);
                    intent.putExtra(Const.TITLE, title);
                    // The adjusted position is also the index into the contents array that the
                    // details screen reads.
                    intent.putExtra(Const.TOPIC_INDEX, position);
                    startActivity(intent);
                }
            }
        });
    }
}
