/*
 * Binds one row per campus with its name and its student, parent and teacher counts. The counts
 * are fetched the first time an item is bound and cached on the item. The row's itemView is tagged
 * with the bound item, so an answer that arrives after the view was reused updates the item but
 * not the wrong row. isRequestCount is set only when a success code arrives, so until then each
 * bind of that item sends the request again.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;

/**
 * 校区列表适配器
 */
public class CampusListAdapter extends BaseQuickAdapter<EduChildListInfo.ResultBean.ListBean, BaseViewHolder> {
    public CampusListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(final BaseViewHolder helper, final EduChildListInfo.ResultBean.ListBean item) {
        helper.setText(R.id.item_name, item.getOrg_name());
        // The tag records which item this view currently shows. The callback compares against it
        // by identity.
        helper.itemView.setTag(R.id.item_name, item);

        if (!item.isRequestCount()) {
            // The counts are blanked so that a reused view does not show the previous row's
            // numbers while this request runs.
            helper.setText(R.id.item_student_num, "");
            helper.setText(R.id.item_parent_num, "");
            helper.setText(R.id.item_teacher_num, "");
            // 请求人数
            HttpApi.Instanse().getContactService().getEduUserTotal(item.getOrg_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {

                        @Override
                        public void doOnNext(EduUserTotalNumInfo result) {
                            if (result.getCode().equals("000000")) {
                                // Marked as fetched only on success. A failure code leaves the
                                // flag false, and the next bind asks again.
                                item.setRequestCount(true);
                                item.setStudent_count(result.getResult().getStudent_count());
                                item.setParent_count(result.getResult().getParent_count());
                                item.setTeacher_count(result.getResult().getTeacher_count());

                                // If the view has been rebound to another item meanwhile, the
                                // counts stay cached on this item and are drawn by the else branch
                                // on its next bind, for example 30 students as 30位学生.
                                if (helper.itemView.getTag(R.id.item_name) != item) {
                                    return;
                                }
                                ((TextView) helper.getView(R.id.item_student_num)).setText(result.getResult().getStudent_count() + "位学生");
                                ((TextView) helper.getView(R.id.item_parent_num)).setText(result.getResult().getParent_count() + "位家长");
                                ((TextView) helper.getView(R.id.item_teacher_num)).setText(result.getResult().getTeacher_count() + "位老师");
                            }
                        }

                    });
        } else {
            ((TextView) helper.getView(R.id.item_student_num)).setText(item.getStudent_count() + "位学生");
            ((TextView) helper.getView(R.id.item_parent_num)).setText(item.getParent_count() + "位家长");
            ((TextView) helper.getView(R.id.item_teacher_num)).setText(item.getTeacher_count() + "位老师");
        }
    }
}
