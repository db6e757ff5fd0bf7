/*
 * Binds a choice row to a ListeningChoiceView. The choices are rebuilt only when the entity's
 * ChoiceEntity is null or differs from the one the view already holds. The text colour is updated
 * on every bind.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import java.util.List;

/**
 * Description:选择项
 */

public class SSTypeQuestionSelect implements ItemDataDelegates<SSTypeQuestionSelectEntity> {


    @Override
    public int getItemType(List list, int position) {
        return R.layout.view_test_pager_v1_question_selection;
    }

    @Override
    public void handlerWayForItem(SSTypeQuestionSelectEntity data,
                                  BaseRecyclerAdapter.BaseViewHolder holder,
                                  int position) {
        ListeningChoiceView viewById = (ListeningChoiceView) holder.getItemView().findViewById(R.id.id_lv_tp_select);
        ChoiceEntity currentEntity = viewById.getChoiceEntity();
        ChoiceEntity choiceEntities = data.mChoiceEntities;
        // A null entity always clears the view and leaves it empty; an entity equal to the view's
        // current one skips the rebuild.
        if (choiceEntities == null || !choiceEntities.equals(currentEntity)) {
            viewById.clearData();
            //赋值选择数据
            if (choiceEntities != null) {
                // 判断选项是否有文字或图片
                List<ChoiceItemEntity> choiceItem = choiceEntities.choiceItems;
                // Becomes true at the first item with a name or a picture; an empty item list
                // leaves it false.
                boolean withPic = false;
                for (ChoiceItemEntity temp : choiceItem) {
                    withPic = (!TextUtils.isEmpty(temp.name) || !TextUtils.isEmpty(temp.pic));
                    if (withPic) {
                        break;
                    }
                }

                // If any item has a name or picture, udpateView is used; if none has either,
                // updateViewSort is used.
                if (withPic) {
                    viewById.udpateView(choiceEntities);
                } else {
                    viewById.updateViewSort(choiceEntities);
                }
            }
        }
        // The colour is updated on every bind, so a change in isReading alone recolours equal
        // data.
        viewById.setChoiceTextColor(
                ContextCompat.getColor(holder.getItemView().getContext(),
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));
    }
}
