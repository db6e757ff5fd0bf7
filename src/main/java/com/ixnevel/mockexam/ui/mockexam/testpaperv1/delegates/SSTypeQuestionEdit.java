/*
 * Binds an answer input row. It takes the question number from the title and shows it, then ties
 * an EditText to the entity so typed text is written back to its answer field. The watcher is kept
 * in the edit text's tag, so the next bind can remove it before setting new text.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * Description:输入框
 */

public class SSTypeQuestionEdit implements ItemDataDelegates<SSTypeQuestionEditEntity> {


    @Override
    public int getItemType(List list, int position) {
        return R.layout.view_test_pager_v1_question_edit_text;
    }

    @Override
    public void handlerWayForItem(final SSTypeQuestionEditEntity data,
                                  BaseRecyclerAdapter.BaseViewHolder holder,
                                  int position) {

        String tempNum = "";
        // The title is split on '#' and the second piece is the number: "Q#3#x" gives "3", "#5"
        // gives "5", and a title with no '#' leaves it empty. The title must not be null.
        String[] tempQs = data.title.split("#");
        if (tempQs.length >= 2) {
            tempNum = tempQs[1];
        }
        holder.setText(R.id.id_et_tp_answer_num, Html.fromHtml(tempNum));

        EditText tempEdit = (EditText) holder.getView(R.id.id_et_tp_answer_text);
        // The tag under the same view id holds the watcher left by the previous bind of this view.
        Object tempOldWatcher = tempEdit.getTag(R.id.id_et_tp_answer_text);
        if (tempOldWatcher instanceof TextWatcher) {
            // The old watcher must go before setText: otherwise setting this entity's answer would
            // fire it and overwrite the previous entity's answer.
            tempEdit.removeTextChangedListener((TextWatcher) tempOldWatcher);
        }
        tempEdit.setText(data.answer);
        // When enable is false the field is disabled, so the user cannot change the answer shown.
        tempEdit.setEnabled(data.enable);

        // 编辑框内容更改的事件
        TextWatcher tempWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change copies the whole text into the entity, so data.answer matches what
                // is displayed.
                data.answer = s.toString();

            }
        };
        tempEdit.addTextChangedListener(tempWatcher);
        // Stored so the next bind of this recycled view can find and remove it.
        tempEdit.setTag(R.id.id_et_tp_answer_text, tempWatcher);
        holder.setTextColor(R.id.id_et_tp_answer_num,
                ContextCompat.getColor(holder.getItemView().getContext(),
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));
    }
}
