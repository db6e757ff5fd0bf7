/*
 * Shows a per-group score ranking for one discussion, the team version of the person ranking.
 * instance stores the ClassMessageBean both in a field and in the arguments, so onCreateView can
 * restore it after recreation. init picks a provisional header by role and starts loadMark. The
 * main-thread response goes to setData, which writes the summary, numbers the groups, shows the
 * group holding the current user, and installs a fresh adapter whose item clicks open that group's
 * message list.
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
import net.cylalix.app.eyu.databinding.FragmentDiscussTeamRankBinding;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.DiscussMarkRankResponse;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussMsgListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussTeamRankAdapter;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class DiscussTeamRankFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{

    FragmentDiscussTeamRankBinding binding;
    DiscussTeamRankAdapter mAdapter;

    /**
     * The discussion being ranked; requests and item clicks read its ids.
     */
    private ClassMessageBean setting;

    public static DiscussTeamRankFragment instance(ClassMessageBean classMessageBean){
        DiscussTeamRankFragment discussRankFragment = new DiscussTeamRankFragment();
        discussRankFragment.setting = classMessageBean;
        Bundle args = new Bundle();
        args.putSerializable("setting", classMessageBean);
        discussRankFragment.setArguments(args);
        return discussRankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDiscussTeamRankBinding.inflate(inflater, container, false);
        if (setting == null) {
            // After recreation the field is empty, so the bean is read back from the arguments.
            setting = (ClassMessageBean) getArguments().getSerializable("setting");
        }
        init();
        return binding.getRoot();
    }

    private void init(){
        binding.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rv.setHasFixedSize(true);
        // Unlike the person ranking, this tests for a student; setSelfInfo later overrides the
        // choice.
        if (EyuApplication.I.getJyUser().isStudent()){
            binding.teacherTopLayout.setVisibility(View.GONE);
            binding.studentTopLayout.setVisibility(View.VISIBLE);
        }else {
            binding.teacherTopLayout.setVisibility(View.VISIBLE);
            binding.studentTopLayout.setVisibility(View.GONE);
        }
        binding.classNameTv.setText(setting.className);
        // Cleared until the response supplies the group count.
        binding.rightInfoTv.setText("");

        loadMark();
    }

    private void loadMark(){
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("discussionId", setting.getDiscussionId());
        // Type 2 asks for the group ranking from the same endpoint the person ranking calls with
        // 1.
        parms.put("type", "2");
        parms.put("pageNum", "1");
        // Page size is at least the member count, with a floor of 10, so one page should hold
        // every group: 12 members gives 12, 6 gives 10.
        parms.put("pageSize", setting.getMemberNumber() >= 10 ? setting.getMemberNumber() : 10);

        // Work runs on the io scheduler and results arrive on the main thread for the view
        // updates.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussMarkRank(parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DiscussMarkRankResponse>(getActivity()) {
                    @Override
                    public void doOnNext(DiscussMarkRankResponse discussMarkRankResponse) {
                        // Only result code 000000 counts as success; otherwise the server
                        // description or a generic failure text is toasted.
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
                        // The base subscriber handles the error before the generic failure toast.
                        super.onError(e);
                        ToastUtil.showToast("获取排行失败");
                    }
                });
    }

    private void setData(DiscussMarkRankResponse.DataBean data){
        List<DiscussMarkBean> markBeans = data.getMarkList();
        binding.leftInfoTv.setText("统计日期：" + data.getTime());
        // The summary takes the class type name from the first entry alone: name X with 5 entries
        // shows X followed by a count of 5 groups.
        if (EmptyUtils.isNotEmpty(markBeans)){
            binding.rightInfoTv.setText(String.format("%s  共%d个分组", markBeans.get(0).getClassTypeName(), markBeans.size()));
        }else {
            binding.rightInfoTv.setText("共0个分组");
        }
        // Runs before the adapter is built, because it writes the rank numbers the rows show.
        setSelfInfo(markBeans);
        mAdapter = new DiscussTeamRankAdapter(markBeans);
        mAdapter.setOnItemClickListener(this);
        binding.rv.setAdapter(mAdapter);
    }

    private void setSelfInfo(List<DiscussMarkBean> data){
        DiscussMarkBean selfInfo = null;
        if (EmptyUtils.isNotEmpty(data)){
            for (int i=0; i<data.size(); i++){
                // Rank follows server order: the first group gets rank 1.
                data.get(i).setRank(i + 1);
                // Compares the user's person id with each entry's person id; the last matching
                // entry wins.
                if (ObjectUtils.equals(EyuApplication.I.getJyUser().getPersonid(),data.get(i).getPersonId())){
                    selfInfo = data.get(i);
                }
            }
        }
        // The header depends on whether a matching entry exists, replacing the role-based choice
        // from init.
        if (selfInfo != null){
            binding.teacherTopLayout.setVisibility(View.GONE);
            binding.studentTopLayout.setVisibility(View.VISIBLE);
            binding.myRankTv.setText(selfInfo.getRank() + "");
            // Shows the group name and score; unlike the person ranking, no avatar is loaded.
            binding.myNameTv.setText(selfInfo.getTeamName());
            binding.scoreTv.setText(selfInfo.getMark() + "");
        }else {
            binding.teacherTopLayout.setVisibility(View.VISIBLE);
            binding.studentTopLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the message list for the tapped group using its team id and group name string.
        DiscussMsgListActivity.launchTeam(setting, mAdapter.getItem(position).getTeamId(), mAdapter.getItem(position).getGroupNameStr());
    }
}
