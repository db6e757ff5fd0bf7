/*
 * Shows a per-person score ranking for one discussion. instance puts the ClassMessageBean both in
 * a field and in the arguments, so onCreateView can restore it when the fragment is recreated and
 * the field is empty. onCreateView inflates the binding and runs init, which picks a header by
 * role and starts loadMark. The response comes back on the main thread to setData, which numbers
 * the entries, fills the self header when the current user is in the list, and installs a fresh
 * adapter whose item clicks open that person's message list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.databinding.FragmentDiscussRankBinding;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.DiscussMarkRankResponse;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussMsgListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRankAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class DiscussRankFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    FragmentDiscussRankBinding binding;
    DiscussRankAdapter mAdapter;

    /**
     * The discussion being ranked; every request and item click reads its ids.
     */
    private ClassMessageBean setting;

    public static DiscussRankFragment instance(ClassMessageBean classMessageBean){
        DiscussRankFragment discussRankFragment = new DiscussRankFragment();
        discussRankFragment.setting = classMessageBean;
        Bundle args = new Bundle();
        args.putSerializable("setting", classMessageBean);
        discussRankFragment.setArguments(args);
        return discussRankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDiscussRankBinding.inflate(inflater, container, false);
        // After recreation only the arguments survive, so the bean is read back from there.
        if (setting == null) {
            setting = (ClassMessageBean) getArguments().getSerializable("setting");
        }
        init();
        return binding.getRoot();
    }

    private void init(){
        binding.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rv.setHasFixedSize(true);
        // A provisional header chosen by role; setSelfInfo replaces this choice once the data
        // arrives.
        if (EyuApplication.I.getJyUser().isTeacher()){
            binding.teacherTopLayout.setVisibility(View.VISIBLE);
            binding.studentTopLayout.setVisibility(View.GONE);
        }else {
            binding.teacherTopLayout.setVisibility(View.GONE);
            binding.studentTopLayout.setVisibility(View.VISIBLE);
        }
        binding.classNameTv.setText(setting.className);
        // Cleared until the response supplies the count.
        binding.rightInfoTv.setText("");

        loadMark();
    }

    private void loadMark(){
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("discussionId", setting.getDiscussionId());
        // Type 1 asks for the per-person ranking; the team fragment sends 2 to the same endpoint.
        parms.put("type", "1");
        parms.put("pageNum", "1");
        // One page sized to at least the member count, so the whole ranking comes back at once: 35
        // members gives 35, 4 members gives the floor of 10.
        parms.put("pageSize", setting.getMemberNumber() >= 10 ? setting.getMemberNumber() : 10);

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // setData can touch views.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussMarkRank(parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DiscussMarkRankResponse>(getActivity()) {
                    @Override
                    public void doOnNext(DiscussMarkRankResponse discussMarkRankResponse) {
                        // Only the result code 000000 is handled as success; otherwise the
                        // server's description is toasted, or a generic failure text if there is
                        // none.
                        if (discussMarkRankResponse != null && "000000".equals(discussMarkRankResponse.getResult())){
                            setData(discussMarkRankResponse.getData());
                        }else if (discussMarkRankResponse != null && !TextUtils.isEmpty(discussMarkRankResponse.getDesc())){
                            ToastUtil.showToast(discussMarkRankResponse.getDesc());
                        }else {
                            ToastUtil.showToast("获取排行失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first, then the user sees the
                        // generic failure toast.
                        super.onError(e);
                        ToastUtil.showToast("获取排行失败");
                    }
                });
    }

    private void setData(DiscussMarkRankResponse.DataBean data){
        // The list may be null; the count then shows 0 and setSelfInfo skips numbering.
        List<DiscussMarkBean> markBeans = data.getMarkList();
        binding.leftInfoTv.setText("统计日期：" + data.getTime());
        binding.rightInfoTv.setText(String.format("共%d人", markBeans == null ? 0 : markBeans.size()));
        // Must run before the adapter is built, because it writes the rank numbers the rows
        // display.
        setSelfInfo(markBeans);
        // A new adapter is made on each load instead of updating the old one.
        mAdapter = new DiscussRankAdapter(markBeans);
        mAdapter.setOnItemClickListener(this);
        binding.rv.setAdapter(mAdapter);
    }

    private void setSelfInfo(List<DiscussMarkBean> data){
        DiscussMarkBean selfInfo = null;
        if (EmptyUtils.isNotEmpty(data)){
            for (int i=0; i<data.size(); i++){
                // Rank follows list order: the third entry gets rank 3.
                data.get(i).setRank(i + 1);
                // Matches the current user by person id; if the id appears more than once, the
                // last match wins.
                if (ObjectUtils.equals(EyuApplication.I.getJyUser().getPersonid(),data.get(i).getPersonId())){
                    selfInfo = data.get(i);
                }
            }
        }
        // The header now depends on whether the user is ranked, not on role, so a listed teacher
        // also gets the self header.
        if (selfInfo != null){
            binding.teacherTopLayout.setVisibility(View.GONE);
            binding.studentTopLayout.setVisibility(View.VISIBLE);
            binding.myRankTv.setText(selfInfo.getRank() + "");
            binding.myNameTv.setText(selfInfo.getPersonName());
            DataBindingAdapter.loadHeadImage(binding.myAvatarIv, selfInfo.getPersonId());
            binding.scoreTv.setText(selfInfo.getMark() + "");
        }else {
            binding.teacherTopLayout.setVisibility(View.VISIBLE);
            binding.studentTopLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the message list for the tapped person, read from the current adapter.
        DiscussMsgListActivity.launch(setting, mAdapter.getItem(position).getPersonId(), mAdapter.getItem(position).getPersonName());
    }
}
