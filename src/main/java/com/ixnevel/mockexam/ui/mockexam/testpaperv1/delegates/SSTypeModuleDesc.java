/*
 * Binds a module description row. The entity title is parsed as HTML into one text view, whose
 * colour switches between the reading and default colours on each bind.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * Description:描述
 */

public class SSTypeModuleDesc implements ItemDataDelegates<SSTypeModuleDescEntity> {


    @Override
    public int getItemType(List list, int position) {
        // Returning the layout id as the type means all description rows share one layout.
        return R.layout.view_test_pager_v1_module_desc;
    }

    @Override
    public void handlerWayForItem(SSTypeModuleDescEntity data,
                                  BaseRecyclerAdapter.BaseViewHolder holder,
                                  int position) {
        holder.setText(R.id.id_tv_tp_paper_module_desc, Html.fromHtml(data.title));
        // Set on every bind so a reused holder drops the reading colour of an earlier item.
        holder.setTextColor(R.id.id_tv_tp_paper_module_desc,
                ContextCompat.getColor(holder.getItemView().getContext(),
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));
    }
}
