/*
 * Chooses between two generations of exam-paper handling from the numeric paper id, and turns one
 * page entry of a version-1 paper into the view object a delegate list displays.
 * getCurrentPagerVersion is the single decision point: summaryInfoParam, getPagerInfoCompat and
 * getPagerDetailInfoCompat map its result to a request flag, a data-API implementation or an H5
 * detail path. ssTypeFormat picks an entity type from the question template string and the page's
 * fields. When choices are expected but absent, it wraps that entity in an empty placeholder.
 */
package com.ixnevel.mockexam.core.pager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixnevel.h5.utils.H5PathUtils;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagerVersionHelper {

    public static final int SS_VERSION = 5;
    /**
     * 中考答题翻新之前版本
     */
    public static final int KEY_VERSION_0 = 0;
    /**
     * 中考答题翻新之后版本
     */
    public static final int KEY_VERSION_1 = 30001000;

    /**
     * 获取当前版本
     */
    public static int getCurrentPagerVersion(@NonNull String pagerId) {
        // The id must be a decimal integer within int range; anything else makes parseInt throw
        // NumberFormatException, which propagates to every helper below that calls this.
        int pid = Integer.parseInt(pagerId);
        // The comparison is strict: id 30001001 gives KEY_VERSION_1, while 30001000 itself and any
        // smaller id give KEY_VERSION_0.
        if (pid > KEY_VERSION_1) {
            return KEY_VERSION_1;
        }
        return KEY_VERSION_0;
    }

    /**
     * 添加汇总参数
     */
    public static void summaryInfoParam(Map<String, String> stringStringMap, String pagerId) {
        int currentPagerVersion = getCurrentPagerVersion(pagerId);
        switch (currentPagerVersion) {
            case KEY_VERSION_1: {
                // Writes into the caller's map and replaces any is_new already there, so the map
                // must be mutable.
                stringStringMap.put("is_new", "1");
                break;
            }
            default:
            case KEY_VERSION_0: {
                stringStringMap.put("is_new", "0");
                break;
            }
        }
    }

    /**
     * 兼容试卷后台版本
     */
    public static IExamDataApi getPagerInfoCompat(@NonNull String pagerId) {
        int currentPagerVersion = getCurrentPagerVersion(pagerId);
        switch (currentPagerVersion) {
            case KEY_VERSION_1: {
                // Version-1 papers read through ExamDataApiV1Impl; every other id, including one
                // equal to the threshold, goes to the V0 implementation.
                return ExamDataApiV1Impl.instance();
            }
            default:
            case KEY_VERSION_0: {
                return ExamDataApiV0Impl.instance();
            }
        }
    }

    /**
     * 获取详情h5 使用
     */
    public static String getPagerDetailInfoCompat(@NonNull String pagerId, String resultId) {
        int currentPagerVersion = getCurrentPagerVersion(pagerId);
        switch (currentPagerVersion) {
            case KEY_VERSION_1: {
                // resultId is passed through unchanged; only the choice of H5 page depends on the
                // paper id.
                return H5PathUtils.h5NewExamDetails(resultId);
            }
            default:
            case KEY_VERSION_0: {
                return H5PathUtils.h5ExamDetails(resultId);
            }
        }
    }

    /**
     * 根据题型生成对应的显示对象；选项为空且需显示时，先生成空类型对象，题型对象挂在其 tag 上
     */
    public static Object ssTypeFormat(String questionTemplate, TestPaperV1Entity.DataBean.PaperPageListBean mDataPager) {
        // baseViewType stays null unless the empty placeholder is created just below; each later
        // branch tests that null to decide whether its entity is returned directly or stored on
        // the placeholder's tag.
        Object baseViewType = null;
        String display = mDataPager.getDisplay();
        List<TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean> selectBeans = mDataPager.getSelected();
        SSTypeEmptyEntity ssTypeEmptyEntity = null;
        // A null display counts as not "0". Example: display "1" with a null or empty selected
        // list creates the placeholder, while display "0" never does.
        if (!TextUtils.equals(display, "0") && (selectBeans == null || selectBeans.isEmpty())) {
            ssTypeEmptyEntity = SSTypeEmptyEntity.instance();
            baseViewType = ssTypeEmptyEntity;
        }
        // A null questionTemplate throws NullPointerException here, as any switch on a null String
        // does.
        switch (questionTemplate) {
            // Unmatched templates replace even a placeholder built above with a fresh empty
            // entity, so no type entity is attached to anything.
            default:
                baseViewType = SSTypeEmptyEntity.instance();
                break;
            case "1":
            case "4":
            case "5":
            case "6":
            case "8":
            case "10":
            case "11":
            case "12":
            case "13":
            case "15":
            case "16":
            case "17": {
                SSTypeEntity ssTypeEntity = SSTypeDryTipsEntity.instance(formatFlag(mDataPager.getFlag()),
                        mDataPager.getTitle(),
                        mDataPager.getPic());
                // baseViewType is non-null here only when the placeholder was made, so
                // ssTypeEmptyEntity is set whenever the else branch runs; the same pattern repeats
                // in the cases below.
                if (baseViewType == null)
                    baseViewType = ssTypeEntity;
                else {
                    ssTypeEmptyEntity.tag = ssTypeEntity;
                }
                break;
            }
            case "2": {
                // Unlike the dry-tips case, the padded flag is joined into the title text: flag
                // "2" and title "Reading" give "2  Reading".
                SSTypeEntity ssTypeEntity = SSTypeOriginalEntity.instance(formatFlag(mDataPager.getFlag()) + mDataPager.getTitle(),
                        mDataPager.getPic());
                if (baseViewType == null)
                    baseViewType = ssTypeEntity;
                else {
                    ssTypeEmptyEntity.tag = ssTypeEntity;
                }
                break;
            }
            case "3": {
                List<TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean> selecteds = mDataPager.getSelected();
                // Derives the question number: flag_manually "-1" means none, "0" takes flag_auto,
                // and a positive integer is used as written. Zero-or-negative or non-numeric text
                // leaves it empty, and so does null, because parseInt(null) throws
                // NumberFormatException. Example: "4" gives "4", while "-2" and "x" give "".
                String manu = mDataPager.getFlag_manually();
                String flag_num_ = "";
                if (!TextUtils.equals(manu,"-1")) {
                    if (TextUtils.equals(manu,"0")) {
                        flag_num_ = mDataPager.getFlag_auto();
                    } else {
                        try {
                            int numManually = Integer.parseInt(manu);
                            if (numManually > 0)
                                flag_num_ = manu;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                if (selecteds == null || selecteds.isEmpty()) {
                    String qnameResult = mDataPager.getQname();
                    // A non-empty number gets a dot and a space, so "4" becomes "4. "; an empty
                    // number adds nothing.
                    flag_num_ = TextUtils.isEmpty(flag_num_) ? "" : flag_num_ + ". ";
                    if (!TextUtils.isEmpty(qnameResult)) {
                        // A name starting with "#" gives an editable question entity; any other
                        // name gives a paragraph entity carrying the page picture.
                        if (qnameResult.startsWith("#")) {
                            SSTypeEntity ssTypeEntity = SSTypeQuestionEditEntity.instance(flag_num_ + qnameResult,
                                    mDataPager.getId());
                            if (baseViewType == null)
                                baseViewType = ssTypeEntity;
                            else {
                                ssTypeEmptyEntity.tag = ssTypeEntity;
                            }
                        } else if (mDataPager.getIs_audio() == 1) {
                            SSTypeEntity ssTypeEntity = SSTypeQuestionParagraphEntity.instance(flag_num_ + qnameResult,
                                    mDataPager.getId(),
                                    mDataPager.getPic());
                            if (baseViewType == null)
                                baseViewType = ssTypeEntity;
                            else {
                                ssTypeEmptyEntity.tag = ssTypeEntity;
                            }
                        } else {
                            SSTypeEntity ssTypeEntity = SSTypeQuestionParagraphEntity.instance(flag_num_ + qnameResult,
                                    mDataPager.getId(),
                                    mDataPager.getPic());
                            if (baseViewType == null)
                                baseViewType = ssTypeEntity;
                            else {
                                ssTypeEmptyEntity.tag = ssTypeEntity;
                            }
                        }
                    } else {
                        // An empty qname replaces the result with a fresh empty entity, dropping
                        // any placeholder made earlier.
                        baseViewType = SSTypeEmptyEntity.instance();
                    }
                } else {
                    ChoiceEntity choiceEntity = new ChoiceEntity();
                    choiceEntity.id = mDataPager.getId();
                    String display_choice = mDataPager.getDisplay();
                    // 客户端指定不显示标题
                    if (TextUtils.equals(display_choice, "1")) {
                        // In this branch the number was not reformatted, so ". " is appended
                        // directly: "4" gives "4. " and an empty number gives ". ". Display "1"
                        // leaves out the question name; any other value appends it, as in "4.
                        // Which is correct?".
                        choiceEntity.title = flag_num_ + ". ";
                    } else {
                        choiceEntity.title = flag_num_ + ". " + mDataPager.getQname();
                    }
                    choiceEntity.display = display_choice;
                    ArrayList<ChoiceItemEntity> answerSheetEntities = new ArrayList<>();
                    for (TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean selected : selecteds) {
                        String flag = selected.getFlag();
                        formatFlag(flag);
                        // One item per selected entry, in list order, carrying only that entry's
                        // picture and title.
                        ChoiceItemEntity choiceItemEntity = new ChoiceItemEntity();
                        choiceItemEntity.pic = selected.getPic();
                        choiceItemEntity.name = selected.getTitle();
                        answerSheetEntities.add(choiceItemEntity);
                    }
                    choiceEntity.choiceItems = answerSheetEntities;
                    SSTypeEntity ssTypeEntity = SSTypeQuestionSelectEntity.instance(choiceEntity);
                    if (baseViewType == null)
                        baseViewType = ssTypeEntity;
                    else {
                        ssTypeEmptyEntity.tag = ssTypeEntity;
                    }
                }
                break;
            }
            case "7":
            case "9": {
                // Templates 7 and 9 use the question name as the text, with no flag prefix.
                SSTypeEntity ssTypeEntity = SSTypeOriginalEntity.instance(mDataPager.getQname(), mDataPager.getPic());
                if (baseViewType == null)
                    baseViewType = ssTypeEntity;
                else {
                    ssTypeEmptyEntity.tag = ssTypeEntity;
                }
                break;
            }
            case "14": {
                SSTypeEntity ssTypeEntity = SSTypeTitleEntity.instance(formatFlag(mDataPager.getFlag()),
                        mDataPager.getTitle(),
                        mDataPager.getPic());
                if (baseViewType == null)
                    baseViewType = ssTypeEntity;
                else {
                    ssTypeEmptyEntity.tag = ssTypeEntity;
                }
                break;
            }
        }
        // Never null on return: every case either assigns its entity, keeps the placeholder, or
        // builds an empty entity.
        return baseViewType;
    }

    /**
     * Null, empty and "0" all become empty, and two spaces are always appended: null gives "  "
     * and "C" gives "C  ".
     */
    private static String formatFlag(String flag) {
        flag = TextUtils.isEmpty(flag)
                ? ""
                : TextUtils.equals(flag, "0")
                ? ""
                : flag;
        return flag + "  ";
    }

}
