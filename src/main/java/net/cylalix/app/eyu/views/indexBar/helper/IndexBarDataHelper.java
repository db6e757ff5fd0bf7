/*
 * Declares four steps over a list of BaseIndexPinyinBean items, one of which also takes a
 * List<String> of index data; each step returns the helper itself, so the calls can be chained.
 */
package net.cylalix.app.eyu.views.indexBar.helper;

import java.util.List;

import net.cylalix.app.eyu.views.indexBar.bean.BaseIndexPinyinBean;

public interface IndexBarDataHelper {

    IndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> sourceDatas);

    IndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

    IndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas,
                                           List<String> mIndexDatas);

    IndexBarDataHelper fillIndexTag(List<? extends BaseIndexPinyinBean> sourceDatas);
}
