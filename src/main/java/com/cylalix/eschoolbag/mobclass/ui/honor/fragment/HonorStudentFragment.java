/*
 * Shows the honor screen's student list in one column, with a total row first, and scrolls to the
 * first student whose name starts with the letter touched on the side bar. setData rebuilds mData
 * with that total row at index 0 and hands it to setStudent. Search filters mData by name, and
 * cancelling shows all of it again. For the side bar, a copy of mData is sorted by SortName with
 * the total row kept in front. Each name's first character then becomes a pinyin initial through
 * getFirstLetter and convert, which read its GBK bytes against the table of area-position codes.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorStudentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SortBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorHead;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortName;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorStudentFragment extends HonorFragment implements IHonorListener {
    // 汉字转换拼音
    static final int GB_SP_DIFF = 160;
    // 存放国标一级汉字不同读音的起始区位码
    static final int[] secPosValueList = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
            4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600};
    // 存放国标一级汉字不同读音的起始区位码对应读音
    static final char[] firstLetter = {'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
            's', 't', 'w', 'x', 'y', 'z'
    };

    public static HonorStudentFragment newInstance() {
        // The arguments bundle is left empty; nothing in this class reads from it.
        HonorStudentFragment honorStudentFragment = new HonorStudentFragment();
        Bundle args = new Bundle();
        honorStudentFragment.setArguments(args);
        return honorStudentFragment;
    }

    /**
     * The full list as last given to setData: the total row at index 0, then the students in the
     * order received. Search and the side bar copy or filter it but never reorder it.
     */
    private List<HonorBean> mData = new ArrayList<>();
    /**
     * Keyed by student id, plus the fixed key "all"; filled by initHeadId.
     */
    private Map<String, Integer> mHeadId = new HashMap<>();// 所有头像id集合

    @Override
    public HonorAdapter getAdapter() {
        // Builds a new HonorStudentAdapter on every call rather than reusing one.
        HonorAdapter honorAdapter = new HonorStudentAdapter(mInstance);
        return honorAdapter;
    }

    @Override
    public void initHeadId() {// 所有头像id集合
        // Each student gets a head drawn at random by HonorHead, so pictures can change between
        // calls; a repeated student id keeps the last one drawn.
        mHeadId.put("all", R.drawable.honor_head0);
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        for (int i = 0; i < students.size(); i++) {
            mHeadId.put(students.get(i).getsId(), HonorHead.getStudentHead());
        }
        setHeadID(mHeadId);
    }

    @Override
    public void bindWidget(View view) {
        super.bindWidget(view);
        // One student per row, small side margins and no spacing between cells.
        rvHonor.setNumColumns(1);
        ViewUtil.margins_x(mInstance, 1, 0, 1, 0, rvHonor);
        rvHonor.setHorizontalSpacing(ViewUtil.x(mInstance, 0));
        rvHonor.setVerticalSpacing(ViewUtil.x(mInstance, 0));

        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Sorts a copy so mData keeps the order setData gave it, and so the element
                // getPositionForSection removes comes from the copy, not from the field.
                Comparator sort = new SortName();
                List<HonorBean> data = new ArrayList<>();
                data.addAll(mData);
                HonorBean totalBean = null;
                // An empty mData has no total row to take out.
                if (!data.isEmpty() && data.get(0).getId().equals(HonorAdapter.ALL_ID)) {
                    totalBean = data.get(0);
                    data.remove(0);
                }
                // The total row is taken out before sorting and put back at index 0, so SortName
                // cannot move it among the students.
                Collections.sort(data, sort);
                if (totalBean != null) {
                    data.add(0, totalBean);
                }
                Log.e(TAG, "onTouchingLetterChanged $$$$$$$$$$$$$$$$$$$$: data.size():" + data.size());
                // Only the first character of the touched letter is compared; -1 means no name
                // matched and the list stays where it is.
                int position = getPositionForSection(data, s.charAt(0));
                Log.e(TAG, "onTouchingLetterChanged ^^^^^^^^^^^^^^^^^^ position:" + position);
                if (position != -1) {
                    rvHonor.setSelection(position);
                }
            }
        });
    }

    /**
     * Returns the index of the first name whose first character, upper-cased and mapped to its
     * pinyin initial, equals section, or -1. Non-Chinese characters compare as themselves, so 'A'
     * matches both "anna" and a Chinese name with initial a; an unmapped Chinese character gives
     * '#'.
     */
    public int getPositionForSection(List<HonorBean> mData, char section) {
        Log.i(TAG, "onTouchingLetterChanged section:" + section);
        Log.e(TAG, "onTouchingLetterChanged section: mData.size():" + mData.size());
        // The parameter hides the field. When more than one element is present this drops the
        // first one of the list passed in, the total row in the listener's copy, so returned
        // indexes count from the element after it.
        if (mData != null && mData.size() > 1) {
            mData.remove(0);
        }
        try {
            for (int i = 0; i < mData.size(); i++) {
                String sortStr = mData.get(i).getName();
                char firstChar = sortStr.toUpperCase().charAt(0);
                firstChar = Character.toUpperCase(getFirstLetter(firstChar));

                Log.i(TAG, "eeeeeeeeeeesortStr:" + sortStr + "   firstChar:" + firstChar + "     section:" + section);
                if (firstChar == section) {
                    Log.e(TAG, sortStr + "  onTouchingLetterChanged section:" + section);
                    return i;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * state is a View visibility constant, passed straight to the side bar.
     */
    public void setSidebarVisiblity(int state) {
        sidebar.setVisibility(state);
    }

    /**
     * 返回字符的拼音首字母：汉字按GBK区位码查找，非汉字返回字符本身
     */
    public static Character getFirstLetter(char ch) {
        // Returns null only when getBytes throws.
        Character firstLetter = null;
        byte[] uniCode = null;
        try {
            uniCode = String.valueOf(ch).getBytes("GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return firstLetter;
        }
        // A first byte from 1 to 127 is a single-byte character and is returned as is; a GBK
        // double-byte lead byte is 0x81 or higher, negative as a Java byte, and goes to convert.
        if (uniCode[0] < 128 && uniCode[0] > 0) { // 非汉字
            firstLetter = ch;
        } else {
            firstLetter = convert(uniCode);
        }
        return firstLetter;
    }

    /**
     * 获取一个汉字的拼音首字母。
     */
    private static char convert(byte[] bytes) {
        // The array is changed in place; getFirstLetter passes a fresh one each time.
        char result = '#';
        int secPosValue = 0;
        int i;
        for (i = 0; i < bytes.length; i++) {
            // The compound subtraction narrows back to byte, so values wrap: a lead byte 0xB0
            // (-80) becomes -240, stored as 16.
            bytes[i] -= GB_SP_DIFF;
        }
        // With row 16 and column 1 this gives 1601, the first bound, so the result is 'a'.
        secPosValue = bytes[0] * 100 + bytes[1];
        // Stopping at 23 keeps secPosValueList[i + 1] in bounds; codes below 1601 or at 5600 and
        // above match no range and keep '#'.
        for (i = 0; i < 23; i++) {
            if (secPosValue >= secPosValueList[i] &&
                    secPosValue < secPosValueList[i + 1]) {
                result = firstLetter[i];
                break;
            }
        }
        return result;

    }


    // 设置学生数据
    public void setData(List<HonorBean> honorBeanList, List<SortBean> sortBeanList) {
        // 合计
        HonorBean totalBean = new HonorBean();
        // The total row that leads mData gets sort 0 and sums every student's scores, e.g. plus
        // scores 3 and 5 give a total plus of 8.
        totalBean.setId(HonorAdapter.ALL_ID);
        totalBean.setName(getString(R.string.all_student));
        totalBean.setSort(0);

        // sortBeanList is read at the same index as honorBeanList, so it must be at least as long.
        for (int i = 0; i < honorBeanList.size(); i++) {
            honorBeanList.get(i).setSort(sortBeanList.get(i).getSort());
            totalBean.setPlusScore(totalBean.getPlusScore() + honorBeanList.get(i).getPlusScore());
            totalBean.setSubScore(totalBean.getSubScore() + honorBeanList.get(i).getSubScore());

        }
        // mData is rebuilt from scratch, so earlier students and the earlier total are dropped.
        mData.clear();
        mData.add(totalBean);
        mData.addAll(honorBeanList);

        setStudent(mData);
    }


    @Override
    public void onSearchData(String searchName) {
        // An empty search shows everything. Otherwise a name must contain the text,
        // case-sensitively. The total row is in mData too, so it stays when its own name matches.
        if (TextUtil.isEmpty(searchName)) {
            setStudent(mData);
        } else {
            List<HonorBean> searchData = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getName().contains(searchName)) {
                    searchData.add(mData.get(i));
                }
            }
            setStudent(searchData);
        }
    }

    @Override
    public void cancelSearch() {
        // Shows the full mData again, total row first.
        setStudent(mData);
    }

}
