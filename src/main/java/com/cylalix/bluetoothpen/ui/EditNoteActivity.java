/*
 * Opens an editor on one page's stroke list, taken from MainPenActivity's shared static map under
 * a key built from the four page ids, so edits go into the same list the pen screen holds. A
 * button bar drives the SampleImageView, and the view reports back through the EditStateNotify
 * callbacks, which enable or disable the delete, undo and redo buttons. Sizing and loading the
 * page wait until the view has been laid out.
 */
package com.cylalix.bluetoothpen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaldazo.bluetooth.EditStateNotify;
import com.jaldazo.bluetooth.SampleImageView;
import com.jaldazo.bluetooth.Stroke;

import java.util.ArrayList;

/**
 * Edits one written page: pen and highlighter strokes, selecting and deleting a region, undo and
 * redo, and saving the page image. The page comes in the extras sectionId, ownerId, bookcodeId
 * and page_number; its strokes are the pen screen's list for that page.
 */
public class EditNoteActivity extends AppCompatActivity implements EditStateNotify {
    private SampleImageView mImageView;
    private Button btnUndo, btnRedo, btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int sectionId = getIntent().getIntExtra("sectionId", -1);
        final int ownerId = getIntent().getIntExtra("ownerId", -1);
        final int bookcodeId = getIntent().getIntExtra("bookcodeId", -1);
        final int pageNumber = getIntent().getIntExtra("page_number", -1);
        // For example, ids 3, 27, 603 and page 12 give the key "3_27_603_12"; a page with no entry
        // yet gets an empty list stored under its key.
        String key = String.format("%d_%d_%d_%d", sectionId, ownerId, bookcodeId, pageNumber);
        ArrayList<Stroke> strokes = MainPenActivity.strokeListMap.get(key);
        if (strokes == null) {
            strokes = new ArrayList<>();
            MainPenActivity.strokeListMap.put(key, strokes);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        // These lambdas read mImageView only when clicked, so assigning it after the buttons are
        // built works.
        addButton(bar, "画笔", v -> mImageView.setOpType(2));
        addButton(bar, "荧光笔", v -> mImageView.setOpType(3));
        addButton(bar, "框选", v -> mImageView.setOpType(1));
        btnDelete = addButton(bar, "删除", v -> mImageView.deleteSelectRect());
        btnUndo = addButton(bar, "撤销", v -> mImageView.Undo(0));
        btnRedo = addButton(bar, "恢复", v -> mImageView.Undo(1));
        addButton(bar, "保存", v -> mImageView.saveChanges());

        mImageView = new SampleImageView(this);
        mImageView.setStrokeList(strokes);
        root.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Disables delete, undo and redo before any history exists; this must come after the
        // buttons are created, because the callbacks use them.
        ChangSelectState(0);
        ChangeUndoState(0);

        // Posted so that getWidth and getHeight are read after layout; in onCreate they are still
        // 0.
        mImageView.post(() -> {
            mImageView.setViewSize(mImageView.getWidth(), mImageView.getHeight(), EditNoteActivity.this);
            mImageView.changePage(sectionId, ownerId, bookcodeId, pageNumber);
        });
    }

    private Button addButton(LinearLayout bar, String text, View.OnClickListener l) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(l);
        bar.addView(button);
        return button;
    }

    /** 1: something is selected and can be deleted. */
    @Override
    public void ChangSelectState(int state) {
        btnDelete.setEnabled(state == 1);
    }

    /** 0 no history, 1 at the newest step, 2 before the oldest step, 3 in between. */
    @Override
    public void ChangeUndoState(int state) {
        // For example, state 3 enables both buttons, 1 enables only undo, 2 only redo, and 0
        // neither.
        btnUndo.setEnabled(state == 1 || state == 3);
        btnRedo.setEnabled(state == 2 || state == 3);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        mImageView.release();
        super.onDestroy();
    }
}
