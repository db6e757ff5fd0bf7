/*
 * Three static entry points build a share text from a teaching article or a class circle post, and
 * all go through launch, which trims the text and starts this screen. onCreate puts the text in an
 * editable field. The button sends whatever is in the field as plain text through the system
 * chooser, then closes the screen.
 */
package net.cylalix.app.eyu.ui.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.AppTeachBlog;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 分享到微博: the text of a Weibo post (title and link of a teaching article or a class-circle
 * post), editable, then handed to the installed apps that share text.
 */
public class ShareThirdPartWeiboActivity extends BaseActivity {
	private static final String EXTRA_TEXT = "share_text";

	public static void launchFromApp(Activity activity, AppTeachDetail detail, AppTeachBlog blog, String img) {
		// The text is the title, a space, then the blog URL; a null title or URL shows up as
		// "null" through string concatenation.
		launch(activity, detail.getTitle() + " " + blog.getUrl());
	}

	public static void launchFromArchivesWeb(Context context, ArchivesShow show) {
		launch(context, show.getTitle() + " " + show.getContentUrl());
	}

	public static void launchFromArchives(Context context, ArchivesShow show) {
		// A null publish content becomes empty, so a post without text gives " url", which launch
		// trims down to the picture URL string alone.
		launch(context, (show.getPublishContent() == null ? "" : show.getPublishContent()) + " " + show.getPicUrl());
	}

	private static void launch(Context context, String text) {
		Intent intent = new Intent(context, ShareThirdPartWeiboActivity.class);
		intent.putExtra(EXTRA_TEXT, text.trim());
		// Android refuses to start an activity from a non-Activity context unless
		// FLAG_ACTIVITY_NEW_TASK is set.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText text = new EditText(this);
		text.setText(getIntent().getStringExtra(EXTRA_TEXT));
		Button send = new Button(this);
		send.setText("分享");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
				startActivity(Intent.createChooser(share, "分享到微博"));
				// Finishing right after the chooser opens means Back returns to the calling
				// screen, not to this editor.
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(text);
		root.addView(send);
		setContentView(root);
	}
}
