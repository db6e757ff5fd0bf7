/*
 * Shows, summarizes and downloads a chat message whose first element is a file element. Both
 * showMessage variants stop at a revoked message; otherwise they put the file name into the bubble
 * and make a tap call save. save downloads through saveFile and toasts the saved path or a
 * failure. saveFile caches each file under its uuid and name, so a second tap reuses the cached
 * copy instead of downloading again.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message with one file element, named after the last part of the path.
     */
    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    private TIMFileElem elem() {
        // Reads element 0 as a file element; showing, summarizing and saving all depend on this
        // cast.
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        // This variant clears the whole holder before drawing, while the other empties only the
        // bubble, so a reused row doesn't keep old views.
        clearView(holder);
        if (checkRevoke(holder)) return;
        addName(getBubbleView(holder), context);
        showStatus(holder);
    }

    @Override
    public void showMessage(BaseViewHolder holder, Context context) {
        if (checkRevoke(holder)) return;
        RelativeLayout bubble = getBubbleView(holder);
        bubble.removeAllViews();
        addName(bubble, context);
        showStatus(holder);
    }

    private void addName(RelativeLayout bubble, Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setText(elem().getFileName());
        bubble.addView(tv);
        bubble.setOnClickListener(v -> save());
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        // A revoked message's summary wins over the [文件] prefix and file name.
        return revokeSummary != null ? revokeSummary : "[文件]" + elem().getFileName();
    }

    @Override
    public void save() {
        saveFile(path -> Toast.makeText(EyuApplication.I, path.isEmpty() ? "文件下载失败" : "文件已保存：" + path,
                Toast.LENGTH_SHORT).show());
    }

    /**
     * Downloads the file into the chat cache (once) and gives its path, or "" on failure.
     */
    public void saveFile(ChatUtils.CallBack<String> callBack) {
        final TIMFileElem e = elem();
        // The cache key joins uuid and file name, so uuid a1 with report.pdf gives a1_report.pdf,
        // and same-named files from different messages don't collide.
        final String path = FileUtil.getCacheFilePath(e.getUuid() + "_" + e.getFileName());
        if (FileUtil.isCacheFileExist(e.getUuid() + "_" + e.getFileName())) {
            callBack.doNext(path);
            return;
        }
        e.getToFile(path, null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Failure is reported as an empty path, which save turns into the failure toast.
                callBack.doNext("");
            }

            @Override
            public void onSuccess() {
                callBack.doNext(path);
            }
        });
    }
}
