/*
 * Lists school sections and fills in each one's student, parent and teacher counts lazily. The
 * first bind of an item clears the three count views and requests totals for its org id on an io
 * thread, with delivery on the main thread. A successful reply is cached on the item through
 * setRequestCount(true) and the three counts, so later binds render from the bean without another
 * request.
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

public class SchoolSectionListAdapter extends BaseQuickAdapter<EduChildListInfo.ResultBean.ListBean, BaseViewHolder>{

    public SchoolSectionListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(final BaseViewHolder helper, final EduChildListInfo.ResultBean.ListBean item) {
        helper.setText(R.id.item_name, item.getOrg_name());
        // The row is tagged with the item it currently shows so the asynchronous reply can check
        // whether this holder still belongs to that item.
        helper.itemView.setTag(R.id.item_name, item);
        // Until a successful reply has arrived, isRequestCount stays false, so every rebind of the
        // item, for example after scrolling back to it, issues a new request.
        if(!item.isRequestCount()) {
            // The views are blanked first so a recycled holder does not show the previous item's
            // counts while this request is pending.
            helper.setText(R.id.item_student_num, "");
            helper.setText(R.id.item_parent_num, "");
            helper.setText(R.id.item_teacher_num, "");
            HttpApi.Instanse().getContactService().getEduUserTotal(item.getOrg_id()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                @Override
                public void doOnNext(EduUserTotalNumInfo result) {
                    // Only a response code of "000000" updates the item. Any other code leaves it
                    // unrequested and the three views blank.
                    if (result.getCode().equals("000000")) {
                        item.setRequestCount(true);
                        item.setStudent_count(result.getResult().getStudent_count());
                        item.setParent_count(result.getResult().getParent_count());
                        item.setTeacher_count(result.getResult().getTeacher_count());
                        // The holder may show another item by now if it was recycled meanwhile.
                        if (helper.itemView.getTag(R.id.item_name) != item) {
                            return;
                        }
                        ((TextView) helper.getView(R.id.item_student_num)).setText(result.getResult().getStudent_count() + "位学生");
                        ((TextView) helper.getView(R.id.item_parent_num)).setText(result.getResult().getParent_count() + "位家长");
                        ((TextView) helper.getView(R.id.item_teacher_num)).setText(result.getResult().getTeacher_count() + "位老师");
                    }
                }
            });
        }else{
            ((TextView) helper.getView(R.id.item_student_num)).setText(item.getStudent_count() + "位学生");
            ((TextView) helper.getView(R.id.item_parent_num)).setText(item.getParent_count() + "位家长");
            ((TextView) helper.getView(R.id.item_teacher_num)).setText(item.getTeacher_count() + "位老师");
        }
    }
}
