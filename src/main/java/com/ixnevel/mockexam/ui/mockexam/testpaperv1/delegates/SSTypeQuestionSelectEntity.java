/*
 * Holds the data for a choice row: one ChoiceEntity, which the choice delegate compares with its
 * view's current entity to decide whether to rebuild.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;

public class SSTypeQuestionSelectEntity extends SSTypeEntity {

    public ChoiceEntity mChoiceEntities;


    public static SSTypeQuestionSelectEntity instance(ChoiceEntity choiceItemEntities) {
        SSTypeQuestionSelectEntity ssTypeTitleEntity = new SSTypeQuestionSelectEntity();
        ssTypeTitleEntity.mChoiceEntities = choiceItemEntities;
        return ssTypeTitleEntity;
    }
}
