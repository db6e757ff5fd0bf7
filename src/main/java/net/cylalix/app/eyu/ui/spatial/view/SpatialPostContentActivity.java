/*
 * Shows one post's full text: callers start it through launch, which puts the text in the
 * "content" extra, and onCreate reads it back and renders it.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/** The whole text of a space post (its HTML shown as text), opened from the post detail. */
public class SpatialPostContentActivity extends BaseActivity {

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, SpatialPostContentActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_post_content);
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String content = getIntent().getStringExtra("content");
        TextView tv = (TextView) findViewById(R.id.tv_content);
        // A missing extra shows empty text; otherwise Html.fromHtml turns the markup into styled
        // text, so tags are not shown raw.
        tv.setText(content == null ? "" : Html.fromHtml(content));
        // Lets the TextView scroll long text itself, without a ScrollView around it.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
