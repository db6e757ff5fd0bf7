/*
 * Lets the user add a textbook (type 1) or change or delete one already in their list (type 2) by
 * choosing a period, subject, edition and volume in four cascading pickers. Each choice is held as
 * the text and tag of its TextView. Picker options are fetched on first use, filtered by the ids
 * chosen upstream, and cached until an upstream choice changes. The title bar's right action looks
 * up the textbook matching the four tags and sends the full resulting id list to
 * setConcernTextbookBatch, or sends the list without the edited entry on delete. Success posts a
 * "refresh_textbook_list" event and finishes.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.settings.bean.EditionListInfo;
import net.cylalix.app.eyu.ui.settings.bean.PeriodsListInfo;
import net.cylalix.app.eyu.ui.settings.bean.SubjectListInfo;
import net.cylalix.app.eyu.ui.settings.bean.TextbookListInfo;
import net.cylalix.app.eyu.ui.settings.bean.VolumeListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.views.picker.SingleSelectionOptionsPickerView;

import org.greenrobot.eventbus.EventBus;

public class SelectMaterialActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.period_tv)
    TextView mPeriodTv;
    @BindView(R.id.subject_tv)
    TextView mSubjectTv;
    @BindView(R.id.edition_tv)
    TextView mEditionTv;
    @BindView(R.id.volume_tv)
    TextView mVolumeTv;

    /**
     * Current user; its person id is sent with every list update.
     */
    private JyUser mJyUser;
    /**
     * Textbooks the user already has, handed in by the caller. It prefills the rows in edit mode,
     * is checked for duplicates, and is the base of the full id array sent on save or delete.
     */
    private List<TextbookListInfo.DataBean> textbookList;
    /**
     * Index in textbookList of the entry being edited. It is read from the intent only in edit
     * mode, so it stays 0 when adding.
     */
    private int position;
    /**
     * Decides whether saving appends the found id or overwrites the one at position, and whether
     * the right action can become a delete.
     */
    private int type = 1;// 1添加 2编辑

    /**
     * Picker options cached per level; null forces a fetch on the next tap of that row.
     */
    private List<PeriodsListInfo.DataBean> periodList;
    private List<SubjectListInfo.DataBean> subjectList;
    private List<EditionListInfo.DataBean> editionList;
    private List<VolumeListInfo.DataBean> volumeList;

    /**
     * Set when a choice at that level changes, so every picker below it refetches instead of
     * showing a list built for the old choice. All three are cleared only when a different volume
     * is then picked.
     */
    private boolean isPeriodModified;
    private boolean isSubjectModified;
    private boolean isEditionModified;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_edit_teach_material;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mJyUser = EyuApplication.I.getJyUser();

        // Falls back to add mode when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        textbookList = getIntent().getParcelableArrayListExtra("data");

        // Add mode confirms straight away. Edit mode starts on delete because the fields still
        // match the stored entry, and refreshRightText switches it to confirm once any field
        // differs.
        mTitleBar.setRightText(type == 1 ? "确定" : "删除");
        if (type == 2) {
            mTitleBar.setTitle("教材详情");
            position = getIntent().getIntExtra("position", 0);
            initView();
        }
        mTitleBar.setRightAction(v -> {
            if (type == 1) {
                getTextBook();
            } else if (type == 2) {
                // In edit mode the label, kept in step by refreshRightText, tells whether any
                // field was changed: confirm saves the replacement, otherwise the user is asked
                // before the entry is deleted.
                if ("确定".equals(mTitleBar.getRightText())) {
                    getTextBook();
                } else {
                    MessageDialogUtils.showTipsDialog(this, "确认对教材进行删除吗？", () -> delData());
                }
            }
        });
    }

    /**
     * Prefills the four rows from the entry being edited. The tag of each TextView carries the id
     * that queries, preselection and change checks compare against; the text is only the visible
     * name.
     */
    private void initView() {
       TextbookListInfo.DataBean dataBean = textbookList.get(position);

        mPeriodTv.setText(dataBean.getPeriodName());
        mPeriodTv.setTag(dataBean.getPeriodId());

        mSubjectTv.setText(dataBean.getSubjectName());
        mSubjectTv.setTag(dataBean.getSubjectId());

        mEditionTv.setText(dataBean.getEditionName());
        mEditionTv.setTag(dataBean.getEditionId());

        mVolumeTv.setText(dataBean.getVolumeName());
        mVolumeTv.setTag(dataBean.getVolumeId());
    }

    /**
     * Looks up the textbook for the four chosen ids. Only the first result is used, and it is
     * saved through addData unless the user already has it.
     */
    private void getTextBook() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("periodId", mPeriodTv.getTag());
        map.put("subjectId", mSubjectTv.getTag());
        map.put("editionId", mEditionTv.getTag());
        map.put("volumeId", mVolumeTv.getTag());

        Flowable<TextbookListInfo> observable = HttpApi.Instanse().getCmsGatewayService().queryTextbooks(map);
        BaseSubscriber<TextbookListInfo> subscriber = new BaseSubscriber<TextbookListInfo>(this) {
            @Override
            public void doOnNext(TextbookListInfo result) {
                // "000000" is the only result code treated as success; any other shows the
                // returned description. The same check guards every response in this class.
                if ("000000".equals(result.getResult())) {
                    if (result.getData() == null || result.getData().size() <= 0) {
                        ToastUtil.showToast("未查询到教材");
                        return;
                    }
                    TextbookListInfo.DataBean data = result.getData().get(0);
                    // Duplicate check by textbook id against the whole list; in edit mode this
                    // includes the entry being replaced.
                    if (textbookList != null && textbookList.size() > 0) {
                        for (TextbookListInfo.DataBean textbookInfo : textbookList) {
                            if (textbookInfo.getTextbookId().equals(data.getTextbookId())) {
                                ToastUtil.showToast("您已经添加过该教材");
                                return;
                            }
                        }
                    }
                    addData(data);
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        // The request runs on an IO thread and the callback on the main thread, since the callback
        // shows toasts and changes views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Rebuilds the complete list of textbook ids in their current order, because the batch call is
     * given the whole resulting list rather than a single change.
     */
    private void addData(TextbookListInfo.DataBean data) {
        JsonArray jsonArray = new JsonArray();
        for (TextbookListInfo.DataBean textbookInfo : textbookList) {
            jsonArray.add(textbookInfo.getTextbookId());
        }
        // Example: ids [A, B, C] and a found D give [A, B, C, D] when adding. With position 1 they
        // give [A, D, C] when editing.
        if (type == 1) {
            jsonArray.add(data.getTextbookId());
        } else {
            // JsonArray.set takes a JsonElement, hence the wrapping; position must lie within the
            // array built above.
            jsonArray.set(position, new JsonPrimitive(data.getTextbookId()));
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", mJyUser.getPersonid());
        map.put("textbookIds", jsonArray);

        Flowable<BaseResponseResult> observable = HttpApi.Instanse().getCmsGatewayService().setConcernTextbookBatch(map);
        BaseSubscriber<BaseResponseResult> subscriber = new BaseSubscriber<BaseResponseResult>(this) {
            @Override
            public void doOnNext(BaseResponseResult result) {
                if ("000000".equals(result.getResult())) {
                    ToastUtil.showToast("更新成功");
                    // The list screen reloads when it receives this event type.
                    EventMessage message = new EventMessage();
                    message.setEventType("refresh_textbook_list");
                    EventBus.getDefault().post(message);
                    finish();
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes the edited entry by sending the id list without it; for example, [A, B, C] with
     * position 1 becomes [A, C]. Deleting the only entry sends an empty array.
     */
    private void delData() {
        JsonArray jsonArray = new JsonArray();
        for (TextbookListInfo.DataBean textbookInfo : textbookList) {
            jsonArray.add(textbookInfo.getTextbookId());
        }
        jsonArray.remove(position);

        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", mJyUser.getPersonid());
        map.put("textbookIds", jsonArray);

        Flowable<BaseResponseResult> observable = HttpApi.Instanse().getCmsGatewayService().setConcernTextbookBatch(map);
        BaseSubscriber<BaseResponseResult> subscriber = new BaseSubscriber<BaseResponseResult>(this) {
            @Override
            public void doOnNext(BaseResponseResult result) {
                if ("000000".equals(result.getResult())) {
                    ToastUtil.showToast("删除成功");
                    EventMessage message = new EventMessage();
                    message.setEventType("refresh_textbook_list");
                    EventBus.getDefault().post(message);
                    finish();
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Each row opens its picker, fetching the options first when none are cached or when an
     * upstream choice has changed since they were fetched.
     */
    @OnClick({R.id.period_ll, R.id.subject_ll, R.id.edition_ll, R.id.volume_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.period_ll:
                if (periodList == null)
                    getPeridData();
                else
                    showPeriodPicker();
                break;
            case R.id.subject_ll:
                // Example: after a new period is picked, isPeriodModified stays true, so every tap
                // on subject, edition or volume refetches until a different volume is chosen.
                if (isPeriodModified || subjectList == null)
                    getSubjectData();
                else
                    showSubjectPicker();
                break;
            case R.id.edition_ll:
                if (isPeriodModified || isSubjectModified || editionList == null)
                    getEditionData();
                else
                    showEditionPicker();
                break;
            case R.id.volume_ll:
                if (isPeriodModified || isSubjectModified || isEditionModified || volumeList == null)
                    getVolumeData();
                else
                    showVolumePicker();
                break;
        }
    }

    /**
     * Periods are the top level, so the query carries no filters. Nothing clears this cache, so it
     * lasts for the life of the screen.
     */
    private void getPeridData() {

        HashMap<String, Object> map = new HashMap<>();

        Flowable<PeriodsListInfo> observable = HttpApi.Instanse().getCmsGatewayService().queryPeriods(map);
        BaseSubscriber<PeriodsListInfo> subscriber = new BaseSubscriber<PeriodsListInfo>(this) {
            @Override
            public void doOnNext(PeriodsListInfo result) {
                if ("000000".equals(result.getResult())) {
                    periodList = result.getData();
                    // The result is cached as returned. A null result leads to another fetch on
                    // the next tap, while an empty list is kept and later opens the picker with no
                    // rows.
                    if (periodList != null && periodList.size() > 0)
                        showPeriodPicker();
                    else
                        ToastUtil.showToast("暂无数据");
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Shows the period picker with the current choice preselected; the listener acts only when a
     * different period is picked.
     */
    private void showPeriodPicker() {
        SingleSelectionOptionsPickerView<PeriodsListInfo.DataBean> pickerView = new SingleSelectionOptionsPickerView<>();
        // Preselects the row whose id equals the current tag; with no match, such as before any
        // choice, no row is preselected here.
        for (int i = 0; i < periodList.size(); i++) {
            if (periodList.get(i).getPeriodId().equals(mPeriodTv.getTag())) {
                pickerView.setSelectPosition(i);
                break;
            }
        }
        pickerView.getOptionsPickerView(this, this, periodList).show();
        pickerView.setSingleSelectionListener(position -> {
            if (!periodList.get(position).getPeriodId().equals(mPeriodTv.getTag())) {
                mPeriodTv.setText(periodList.get(position).getPeriodName());
                mPeriodTv.setTag(periodList.get(position).getPeriodId());
                refreshRightText();
                isPeriodModified = true;
                // The subject and edition caches are dropped because they were filtered by the old
                // period, while the volume list is refetched through isPeriodModified. The
                // subject, edition and volume already shown keep their text and tags.
                subjectList = null;
                editionList = null;
            }
        });
    }

    private void getSubjectData() {

        HashMap<String, Object> map = new HashMap<>();
        // Filtered by the chosen period; on a fresh add the tag is null until a period has been
        // picked.
        map.put("periodId", mPeriodTv.getTag());

        Flowable<SubjectListInfo> observable = HttpApi.Instanse().getCmsGatewayService().querySubjects(map);
        BaseSubscriber<SubjectListInfo> subscriber = new BaseSubscriber<SubjectListInfo>(this) {
            @Override
            public void doOnNext(SubjectListInfo result) {
                if ("000000".equals(result.getResult())) {
                    subjectList = result.getData();
                    if (subjectList != null && subjectList.size() > 0)
                        showSubjectPicker();
                    else
                        ToastUtil.showToast("暂无数据");
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Follows the period picker's pattern. A different subject drops the edition cache and marks
     * the edition and volume lists stale.
     */
    private void showSubjectPicker() {
        SingleSelectionOptionsPickerView<SubjectListInfo.DataBean> pickerView = new SingleSelectionOptionsPickerView<>();
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectList.get(i).getSubjectId().equals(mSubjectTv.getTag())) {
                pickerView.setSelectPosition(i);
                break;
            }
        }
        pickerView.getOptionsPickerView(this, this, subjectList).show();
        pickerView.setSingleSelectionListener(position -> {
            if (!subjectList.get(position).getSubjectId().equals(mSubjectTv.getTag())) {
                mSubjectTv.setText(subjectList.get(position).getSubjectName());
                mSubjectTv.setTag(subjectList.get(position).getSubjectId());
                refreshRightText();
                isSubjectModified = true;
                editionList = null;
            }
        });
    }

    private void getEditionData() {

        HashMap<String, Object> map = new HashMap<>();
        // Filtered by both the period and subject tags.
        map.put("periodId", mPeriodTv.getTag());
        map.put("subjectId", mSubjectTv.getTag());

        Flowable<EditionListInfo> observable = HttpApi.Instanse().getCmsGatewayService().queryEditions(map);
        BaseSubscriber<EditionListInfo> subscriber = new BaseSubscriber<EditionListInfo>(this) {
            @Override
            public void doOnNext(EditionListInfo result) {
                if ("000000".equals(result.getResult())) {
                    editionList = result.getData();
                    if (editionList != null && editionList.size() > 0)
                        showEditionPicker();
                    else
                        ToastUtil.showToast("暂无数据");
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void showEditionPicker() {
        SingleSelectionOptionsPickerView<EditionListInfo.DataBean> pickerView = new SingleSelectionOptionsPickerView<>();
        for (int i = 0; i < editionList.size(); i++) {
            if (editionList.get(i).getEditionId().equals(mEditionTv.getTag())) {
                pickerView.setSelectPosition(i);
                break;
            }
        }
        pickerView.getOptionsPickerView(this, this, editionList).show();
        pickerView.setSingleSelectionListener(position -> {
            if (!editionList.get(position).getEditionId().equals(mEditionTv.getTag())) {
                mEditionTv.setText(editionList.get(position).getEditionName());
                mEditionTv.setTag(editionList.get(position).getEditionId());
                refreshRightText();
                // Only the volume list depends on the edition, so no cache is dropped here and
                // only the flag is set.
                isEditionModified = true;
            }
        });
    }

    private void getVolumeData() {

        HashMap<String, Object> map = new HashMap<>();
        // Filtered by the three upstream tags.
        map.put("periodId", mPeriodTv.getTag());
        map.put("subjectId", mSubjectTv.getTag());
        map.put("editionId", mEditionTv.getTag());

        Flowable<VolumeListInfo> observable = HttpApi.Instanse().getCmsGatewayService().queryVolumes(map);
        BaseSubscriber<VolumeListInfo> subscriber = new BaseSubscriber<VolumeListInfo>(this) {
            @Override
            public void doOnNext(VolumeListInfo result) {
                if ("000000".equals(result.getResult())) {
                    volumeList = result.getData();
                    if (volumeList != null && volumeList.size() > 0)
                        showVolumePicker();
                    else
                        ToastUtil.showToast("暂无数据");
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void showVolumePicker() {
        SingleSelectionOptionsPickerView<VolumeListInfo.DataBean> pickerView = new SingleSelectionOptionsPickerView<>();
        for (int i = 0; i < volumeList.size(); i++) {
            if (volumeList.get(i).getVolumeId().equals(mVolumeTv.getTag())) {
                pickerView.setSelectPosition(i);
                break;
            }
        }
        pickerView.getOptionsPickerView(this, this, volumeList).show();
        pickerView.setSingleSelectionListener(position -> {
            if (!volumeList.get(position).getVolumeId().equals(mVolumeTv.getTag())) {
                mVolumeTv.setText(volumeList.get(position).getVolumeName());
                mVolumeTv.setTag(volumeList.get(position).getVolumeId());
                refreshRightText();
                // A different volume ends the cascade, so all three stale flags are cleared;
                // picking the same volume again leaves them set.
                isPeriodModified = false;
                isSubjectModified = false;
                isEditionModified = false;
            }
        });
    }

    /**
     * In edit mode, shows delete while all four tags still equal the stored entry's ids, and
     * confirm otherwise. Example: changing the subject shows confirm, and picking the original
     * subject again restores delete. Add mode keeps its label.
     */
    private void refreshRightText() {
        if (type == 2) {
            TextbookListInfo.DataBean dataBean = textbookList.get(position);
            mTitleBar.setRightText((dataBean.getPeriodId().equals(mPeriodTv.getTag())
                    && dataBean.getSubjectId().equals(mSubjectTv.getTag())
                    && dataBean.getEditionId().equals(mEditionTv.getTag())
                    && dataBean.getVolumeId().equals(mVolumeTv.getTag())) ? "删除" : "确定");
        }
    }
}
