/*
 * Shows the about screen: the title comes from the launching intent's title extra, and two string
 * resources are rendered as HTML into two separate text views.
 */
package com.zalravia.eyewinq.v2;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutEyeWinqActivity extends BaseActivity {

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.about_eyewinq);

        ((TextView) findViewById(R.id.title))
                .setText(getIntent().getStringExtra(Const.TITLE));

        TextView details1 = (TextView) findViewById(R.id.details1);
        // Html.fromHtml turns the resource's markup into styled text, so tags in the string show
        // as formatting rather than as raw characters.
        details1.setText(Html
                .fromHtml(getResources().getString(R.string.about_content_part1)));

        TextView details2 = (TextView) findViewById(R.id.details2);
        details2.setText(Html
                .fromHtml(getResources().getString(R.string.about_content_part2)));
    }

}
