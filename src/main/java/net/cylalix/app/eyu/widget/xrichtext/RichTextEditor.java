/*
 * Keeps a vertical LinearLayout of EditText and ImageView blocks inside the scroll view.
 * lastFocused follows the text block that most recently gained focus and decides where insertImage
 * places a picture. insertImage always adds a fresh text block right after the picture and focuses
 * it. buildEditData reads the blocks back in screen order, recovering each picture's path from the
 * ImageView tag.
 */
package net.cylalix.app.eyu.widget.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a post body mixing text and pictures: text is typed into text blocks, and an
 * inserted picture goes after the focused block with a new text block below it. buildEditData
 * returns the blocks in order.
 */
public class RichTextEditor extends ScrollView {

    public interface OnEditTextFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    /** One block: text (inputStr) or a picture (imagePath). */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    /**
     * The scroll view's only child; block order is this layout's child order.
     */
    private final LinearLayout container;
    /**
     * Starts as the first text block and is only ever replaced by another text block, so
     * insertImage always has an anchor.
     */
    private EditText lastFocused;
    private OnEditTextFocusChangeListener focusListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The editor starts with one empty text block that shows a hint.
        lastFocused = addText(0, "请输入正文");
    }

    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener listener) {
        focusListener = listener;
    }

    private EditText addText(int index, String hint) {
        EditText et = new EditText(getContext());
        // No background, so the blocks read as one continuous body.
        et.setBackground(null);
        et.setHint(hint);
        et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Updated only on gaining focus; losing focus keeps it, so the insert point
                // survives focus moving elsewhere.
                lastFocused = (EditText) v;
            }
            if (focusListener != null) {
                focusListener.onFocusChange(v, hasFocus);
            }
        });
        container.addView(et, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return et;
    }

    /** Inserts the picture at imagePath after the focused text block, scaled to width. */
    public void insertImage(String imagePath, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Integer ratio of picture width to target width, at least 1; e.g. a 4000 px picture for a
        // 1000 px width gives 4, and a 900 px one gives 1, as does any width of 0 or less.
        options.inSampleSize = Math.max(1, width > 0 ? options.outWidth / width : 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        ImageView iv = new ImageView(getContext());
        iv.setAdjustViewBounds(true);
        iv.setImageBitmap(bitmap);
        // The path is kept as the tag so buildEditData can return it.
        iv.setTag(imagePath);
        // The index is looked up now because earlier inserts shift positions.
        int index = container.indexOfChild(lastFocused) + 1;
        container.addView(iv, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The new text block goes right below the picture, becomes the insert point and takes
        // focus, so typing and the next picture continue after it.
        lastFocused = addText(index + 1, "");
        lastFocused.requestFocus();
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                // Each block yields one EditData with a single field set; empty text blocks are
                // kept as empty strings.
                data.inputStr = ((EditText) child).getText().toString();
            } else if (child instanceof ImageView) {
                data.imagePath = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }
}
