// Stand-in for the X5 (TBS) document reader view, a renderer that Tencent's X5 core supplies at run
// time. The only served tbssdk (44286) no longer supports it (its constructor throws), and the core
// can't be had here. This plain view lets the app's code run: it takes the document types it can
// show and shows the opened file's name; other types are left to the app's own fallback.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    private static final List<String> SHOWN = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object arg1, Object arg2);
    }

    private final TextView page;

    /**
     * The callback is never used here, unlike the X5 reader, which reports its actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean preOpen(String ext, boolean downloadPlugin) {
        return ext != null && SHOWN.contains(ext.toLowerCase(Locale.US));
    }

    public void openFile(Bundle bundle) {
        page.setText(new File(bundle.getString("filePath")).getName());
    }

    public void onStop() {
        page.setText(null);
    }
}
