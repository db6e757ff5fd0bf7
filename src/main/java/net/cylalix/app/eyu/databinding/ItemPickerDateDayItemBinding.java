/*
 * Binds one DatePickerModel.Day to a calendar-day cell: a LinearLayout root holding a date
 * TextView and a "today" TextView. A caller obtains the binding through inflate or bind and passes
 * a Day to setData. The framework later runs executeBindings, which copies the day's text,
 * visibility and selection state onto the views. The state they share is the mDirtyFlags bit set:
 * setters and field-change callbacks OR bits into it under the object lock, and executeBindings
 * snapshots and clears it so each pass refreshes only what changed. The Day is observed, so
 * changes to its selected and hasMsg properties cause a rebind without a new setData call.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ItemPickerDateDayItemBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final TextView todayTag;
    @NonNull
    public final TextView tvDate;

    // variables
    @Nullable
    private DatePickerModel.Day mData;

    /**
     * Bit meanings: 0x1 means the Day was replaced or reported that all of its properties changed,
     * 0x2 means selected changed, 0x4 means hasMsg changed, and 0x8 means a full refresh from
     * invalidateAll. Starting at -1 marks every bit dirty until the constructor's invalidateAll
     * narrows it.
     */
    private long mDirtyFlags = -1L;

    public ItemPickerDateDayItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields; slot 0 is the Day registered in setData.
        super(bindingComponent, root, 1);

        // Finds the three tagged views under root: index 0 is the root layout, 1 the date text and
        // 2 the today tag. Their tags are then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.layout = (LinearLayout) bindings[0];
        this.layout.setTag (null);
        this.todayTag = (TextView) bindings[2];
        this.todayTag.setTag (null);
        this.tvDate = (TextView) bindings[1];
        this.tvDate.setTag (null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes every view, even before
        // setData is called; in that case the views are bound as if the Day were null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 8 (0x8) alone is enough because every mask tested in executeBindings (0x9 and 0xf)
            // includes it.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a rebind has been requested that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
        if (net.cylalix.app.eyu.BR.data == variableId) {
            setData((DatePickerModel.Day) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable DatePickerModel.Day Data) {
        // Registers the new Day in observed slot 0, so its later property notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.data);
        super.requestRebind();
    }
    @Nullable
    public DatePickerModel.Day getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((DatePickerModel.Day) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(DatePickerModel.Day Data, int fieldId) {
        // Returning true requests a rebind. Any property id other than _all, selected or hasMsg
        // returns false and leaves the views untouched.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.hasMsg) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataIsShowViewVISIBLEViewINVISIBLE = 0;
        boolean dataIsToday = false;
        boolean dataSelected = false;
        DatePickerModel.Day data = mData;
        boolean dataIsShow = false;
        int dataIsShowDataIsTodayBooleanFalseViewVISIBLEViewINVISIBLE = 0;
        String dataDay = null;
        boolean dataHasMsg = false;

        if ((dirtyFlags & 0xfL) != 0) {



                // Selected and hasMsg are read for any dirty bit, because they feed the adapter
                // call at the end, which is guarded by mask 0xf.
                if (data != null) {
                    // read data.isSelected()
                    dataSelected = data.isSelected();
                    // read data.isHasMsg()
                    dataHasMsg = data.isHasMsg();
                }
            // The day text and isShow are re-read only when the Day itself changed (0x1) or on a
            // full refresh (0x8). A selected-only change (0x2) skips this block and the visibility
            // writes below.
            if ((dirtyFlags & 0x9L) != 0) {
                        if (data != null) {
                            // read data.isShow
                            dataIsShow = data.isShow;
                            // read data.day
                            dataDay = data.day;
                        }

                        if((dirtyFlags & 0x9L) != 0) {
                            // The high bits are local branch markers. 0x200 records that isShow is
                            // true, which is what allows isToday to be read next; 0x10 and 0x100
                            // record the false branch.
                            if(dataIsShow) {
                                    dirtyFlags |= 0x20L;
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x10L;
                                    dirtyFlags |= 0x100L;
                            }
                        }


                    // read data.isShow ? View.VISIBLE : View.INVISIBLE
                    dataIsShowViewVISIBLEViewINVISIBLE = dataIsShow ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // isToday is consulted only for a shown day. Example: with isShow true and isToday true,
        // 0x200 is set, isToday is read and todayTag becomes VISIBLE. With isShow false,
        // dataIsToday stays false and todayTag is INVISIBLE whatever isToday returns.
        if ((dirtyFlags & 0x200L) != 0) {
                if(data != null) {
                        // read data.isToday()
                        dataIsToday = data.isToday();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

                    // read data.isShow ? data.isToday : false
                    boolean dataIsShowDataIsTodayBooleanFalse = dataIsShow ? dataIsToday : false;
                if((dirtyFlags & 0x9L) != 0) {
                    if(dataIsShowDataIsTodayBooleanFalse) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read data.isShow ? data.isToday : false ? View.VISIBLE : View.INVISIBLE
                dataIsShowDataIsTodayBooleanFalseViewVISIBLEViewINVISIBLE = dataIsShowDataIsTodayBooleanFalse ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 0x9L) != 0) {

                // INVISIBLE rather than GONE keeps the hidden views' layout space.
                this.todayTag.setVisibility(dataIsShowDataIsTodayBooleanFalseViewVISIBLEViewINVISIBLE);
                TextViewBindingAdapter.setText(this.tvDate, dataDay);
                this.tvDate.setVisibility(dataIsShowViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // Selection and message styling is delegated to
                // DataBindingAdapter.setDatePickerItem, which runs on every pass. With a null Day,
                // both flags are false.
                DataBindingAdapter.setDatePickerItem(this.tvDate, dataSelected, dataHasMsg);
        }
    }
    @NonNull
    public static ItemPickerDateDayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPickerDateDayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for its root.
        return (ItemPickerDateDayItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.item_picker_date_day_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemPickerDateDayItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPickerDateDayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.item_picker_date_day_item, null, false), bindingComponent);
    }
    @NonNull
    public static ItemPickerDateDayItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPickerDateDayItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails here with a RuntimeException
        // rather than producing a mismatched binding.
        if (!"layout/item_picker_date_day_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPickerDateDayItemBinding(bindingComponent, view);
    }
}
