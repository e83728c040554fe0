/*
 * Shows one information topic: the title from the intent extra and the text at TOPIC_INDEX in the
 * contents array, which must line up with the topics array of the list screen.
 */
package com.zalravia.eyewinq.v2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DryEyesDetailsActivity extends BaseActivity {

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.dry_eyes_details);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title))
                .setText(intent.getStringExtra(Const.TITLE));

        // A missing index defaults to 0, the first topic.
        int topicIndex = intent.getIntExtra(Const.TOPIC_INDEX, 0);
        String[] contents = getResources().getStringArray(R.array.dry_eyes_contents);

        ((TextView) findViewById(R.id.details)).setText(contents[topicIndex]);
    }

}
