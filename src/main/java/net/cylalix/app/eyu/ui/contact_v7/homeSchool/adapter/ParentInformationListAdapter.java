/*
 * Shows an editable list of MoreFamilyBean entries and writes each typed phone number straight
 * back into its bean, so the adapter's data always holds the current input. Taps on the title and
 * remove views are passed out through the adapter's child-click listener for the host to act on.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.MoreFamilyBean;

public class ParentInformationListAdapter extends BaseQuickAdapter<MoreFamilyBean, BaseViewHolder>{

    public ParentInformationListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MoreFamilyBean item) {
        EditText itemParentPhoneNumber = helper.getView(R.id.item_parent_phone_number);
        // A recycled holder still carries the watcher of its previous item in the view tag. That
        // watcher has to be detached first, or typing here would also overwrite the earlier bean's
        // phone.
        if (itemParentPhoneNumber.getTag(R.id.tag_first) != null) {
            TextWatcher textWatcher = (TextWatcher) itemParentPhoneNumber.getTag(R.id.tag_first);
            itemParentPhoneNumber.removeTextChangedListener(textWatcher);
        }
        helper.addOnClickListener(R.id.item_parent_title);
        helper.addOnClickListener(R.id.item_remove);
        helper.setText(R.id.item_parent_title, item.getName());
        // The text is filled while no watcher is attached, so this programmatic change does not
        // call setPhone.
        helper.setText(R.id.item_parent_phone_number, item.getPhone());

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                item.setPhone(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        itemParentPhoneNumber.addTextChangedListener(textWatcher);
        // The watcher is stored on the view so the next bind of this holder can find and remove
        // it.
        itemParentPhoneNumber.setTag(R.id.tag_first, textWatcher);
    }
}
