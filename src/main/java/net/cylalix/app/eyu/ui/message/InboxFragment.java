package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageBoxBean;
import net.cylalix.app.eyu.entity.MessageBoxBean.DataBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView.OnLoadMoreListener;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.message.adapter.MessageBoxAdapter;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

/**
 * Inbox list fragment that pages through inbox messages and can filter the loaded items by read
 * state through updateData(int).
 */
public class InboxFragment extends BaseFragment
{
    private TextView mEmptyText;
    private RelativeLayout mLayout_shadow;
    private ArchivesAutoListView mListView;
    private List<DataBean> mBoxList = new ArrayList<DataBean>();

    private MessageBoxAdapter mInBoxAdapter;
    private LinearLayout mEmptyLayout;
    private JyUser mUser;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;

    private int mCurrentPage = 1;
    private int index;
    private ImageView mEmptyIv;
    private static final int PAGE_SIZE = 100;
    /**
     * 60 * 60 * 2 * 1000 = 7,200,000 ms, two hours.
     */
    private static final long EXPIRED_TIME = 60 * 60 * 2 * 1000;

    /**
     * Reassigned on every getInstance call and cleared in onDestroyView, so it holds only the most
     * recently created fragment.
     */
    private static InboxFragment mInboxFragment;

    /**
     * Always builds a new fragment; callers get a fresh instance, not a shared one.
     */
    public static InboxFragment getInstance()
    {
        mInboxFragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putString("title", "收件箱");
        mInboxFragment.setArguments(args);
        return mInboxFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initUI();
        showDialog();
        // mCurrentPage is still 1 here, so the first load replaces the list rather than appending.
        getInboxList(mCurrentPage);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.notify_box_fragment, null);
        return view;
    }

    private void initUI()
    {
        // Assumes a saved user exists; a null result would throw on the next line.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String userType = mUser.getUsertype();
        String classId = mUser.getClassid();

        mLayout_shadow = (RelativeLayout) getView().findViewById(R.id.layout_shadow);
        mEmptyLayout = (LinearLayout) getView().findViewById(R.id.layout_empty);
        mEmptyText = (TextView) getView().findViewById(R.id.tv_empty);
        mEmptyIv = (ImageView) getView().findViewById(R.id.iv_empty);
        
        mEmptyText.setText("还没有收到过通知消息");
        // Only students and parents without a class id get the special empty text and image; other
        // user types keep the default text.
        if (userType.equals(UserType.STUDENT.toString()))
        {
            if (TextUtils.isEmpty(classId))
            {
                mEmptyIv.setVisibility(View.VISIBLE);
                mEmptyText.setText("还没有加入班级\n请联系班主任索取班级号加班");
            }
        }
        else if (userType.equals(UserType.PARENT.toString()))
        {
            if (TextUtils.isEmpty(classId))
            {
                mEmptyIv.setVisibility(View.VISIBLE);
                mEmptyText.setText("您还没有加入班级\n赶紧联系学校管理员加入");
            }
        }
        
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) getView().findViewById(R.id.listView1);
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多通知");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mListView = mScrollView.getRefreshableView();
        mListView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(int id)
            {
                // Loads whatever page follows the last successful one; a failed load leaves
                // mCurrentPage unchanged, so the same page is asked for again.
                getInboxList(mCurrentPage);
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView)
            {
                // Pull-to-refresh always restarts at page 1, which makes OnEnd replace the list
                // instead of appending.
                getInboxList(1);
            }
        });

        // The adapter starts with the same list object as mBoxList; later replacements of mBoxList
        // reach it only through setData.
        mInBoxAdapter = new MessageBoxAdapter(getActivity(), mBoxList, 1);
        mListView.setAdapter(mInBoxAdapter);
    }

    private void getInboxList(final int page)
    {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>()
        {
            @Override
            public void OnStart()
            {
            }

            @Override
            public void OnError(String e)
            {
                dismissdialog();
                // Only a failed first page shows a toast; failed load-more requests stay silent.
                if (page == 1)
                {
                    ToastUtil.showToast(getActivity(), "网络异常，请稍后再试~");
                }
            }

            @Override
            public void OnEnd(String s)
            {
                Log.d("T9", "inbox s = " + s);
                // Loading indicators are cleared before parsing so they stop even if the response
                // is empty or parsing throws.
                mListView.hideLoadingView();
                mScrollView.onRefreshComplete();
                dismissdialog();
                try
                {
                    if (!TextUtils.isEmpty(s))
                    {
                        Gson gsonsax = new Gson();
                        MessageBoxBean boxBean = gsonsax.fromJson(s, MessageBoxBean.class);

                        // "000000" is the only code treated as success; any other code shows the
                        // empty layout without clearing the list.
                        if (boxBean.getCode().equals("000000"))
                        {
                            List<DataBean> temp = boxBean.getData();
                            if (temp != null && temp.size() > 0)
                            {
                                // Appends only for a later page onto a non-empty list; page 1, or
                                // an empty list, takes the response list as the new mBoxList.
                                if (mBoxList != null && mBoxList.size() > 0 && page != 1)
                                {
                                    mBoxList.addAll(temp);
                                }
                                else
                                {
                                    mBoxList = temp;
                                }

                                // index holds the current filter from updateData(int); a non-zero
                                // filter is reapplied so newly loaded items are split by read
                                // state too.
                                if (index == 0)
                                {
                                    mEmptyLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    mInBoxAdapter.setData(mBoxList);
                                }
                                else
                                {
                                    updateData(index);
                                }

                                // next page to request follows the one just loaded
                                mCurrentPage = page + 1;
                            }
                            else
                            {
                                // An empty later page means the end was reached and leaves the
                                // list as is; only an empty first page shows the empty layout.
                                if (page == 1)
                                {
                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else
                        {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                }
            }
        });

        boxManager.getInBoxData(page, PAGE_SIZE);
    }

    public void setShadow(int visibiy)
    {
        mLayout_shadow.setVisibility(visibiy);
    }

    /**
     * status 0 shows all loaded messages, 1 only read ones, 2 only unread ones; the value is kept
     * in index so later loads apply the same filter.
     */
    public void updateData(int status)
    {
        index = status;
        if (status == 0)
        {
            // With nothing loaded, all filters leave the views as they are.
            if (mBoxList != null && mBoxList.size() > 0)
            {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                mInBoxAdapter.setData(mBoxList);
            }
        }
        else
        {
            if (mBoxList != null && mBoxList.size() > 0)
            {
                List<DataBean> readTemp = new ArrayList<MessageBoxBean.DataBean>();
                List<DataBean> unReadTemp = new ArrayList<MessageBoxBean.DataBean>();
                for (int i = 0; i < mBoxList.size(); i++)
                {
                    DataBean dataBean = mBoxList.get(i);
                    // Items whose isRead is neither 0 nor 1 fall into neither list, so they appear
                    // only under status 0.
                    if (dataBean.getIsRead() == 0)
                    {
                        unReadTemp.add(dataBean);
                    }
                    else if (dataBean.getIsRead() == 1)
                    {
                        readTemp.add(dataBean);
                    }
                }
                if (status == 1)
                {
                    if (readTemp != null && readTemp.size() > 0)
                    {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        mInBoxAdapter.setData(readTemp);
                    }
                    else
                    {
                        mListView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyText.setVisibility(View.VISIBLE);
                        // Filtering for read messages found none, so everything loaded is unread.
                        mEmptyText.setText("全部未读");
                    }
                }
                if (status == 2)
                {
                    if (unReadTemp !=null && unReadTemp.size() > 0)
                    {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        mInBoxAdapter.setData(unReadTemp);
                    }
                    else
                    {
                        mListView.setVisibility(View.GONE);
                        mEmptyText.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyText.setText("全部已读");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        mInboxFragment = null;
        super.onDestroyView();
    }

    /**
     * Reload from page 1, which replaces the current list when the response has data.
     */
    public void updateData()
    {
        getInboxList(1);
    }

}
