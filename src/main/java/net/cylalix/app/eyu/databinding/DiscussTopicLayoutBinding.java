/*
 * Binds a discussion topic card from a ClassMessageBean: the creator's avatar, name and post time,
 * a subject with an expandable line limit, a link list and an attachment grid, an open-state
 * label, the end time, and view and reply counts shown only to admins. setTopicData registers the
 * bean as observed field 0, so property changes come back through onFieldChange. Each change to
 * lookNumber, readNumber or expand sets its own dirty bit, while a new bean or a BR._all change
 * sets bit 1. executeBindings reads and clears those bits, recomputes only the values whose masks
 * match, and writes only the views for those masks. Static inflate and bind methods build
 * instances and check the root view's tag.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.utils.DateUtil;

public class DiscussTopicLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ScrollView discussTopicSv;
    @NonNull
    public final TextView discussType;
    @NonNull
    public final TextView endTime;
    @NonNull
    public final RecyclerView linkRv;
    @Nullable
    private ClassMessageBean mTopicData;
    @NonNull
    public final NoScrollGridView topicAttachmentGv;
    @NonNull
    public final TextView topicCreateTime;
    @NonNull
    public final CircleImageView topicCreaterHead;
    @NonNull
    public final TextView topicCreaterName;
    @NonNull
    public final ImageView topicExpandIv;
    @NonNull
    public final LinearLayout topicExpandLayout;
    @NonNull
    public final TextView topicExpandTv;
    @NonNull
    public final LinearLayout topicReplyCountLayout;
    @NonNull
    public final TextView topicReplyCountTv;
    @NonNull
    public final TextView topicSubject;
    @NonNull
    public final LinearLayout topicViewCountLayout;
    @NonNull
    public final TextView topicViewCountTv;
    /**
     * Bits are 1 for a new bean or all properties, 2 for lookNumber, 4 for readNumber, 8 for
     * expand and 16 for invalidateAll. Every mask in executeBindings includes 1 and 16.
     */
    private long mDirtyFlags;
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public DiscussTopicLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields; the bean becomes field 0 in setTopicData.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Sixteen views are collected. topicExpandLayout at index 15 is found by its id through
        // sViewsWithIds rather than by a binding tag, so it is the only one whose tag is not
        // cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.discussTopicSv = (ScrollView) bindings[0];
        this.discussTopicSv.setTag(null);
        this.discussType = (TextView) bindings[11];
        this.discussType.setTag(null);
        this.endTime = (TextView) bindings[12];
        this.endTime.setTag(null);
        this.linkRv = (RecyclerView) bindings[10];
        this.linkRv.setTag(null);
        this.topicAttachmentGv = (NoScrollGridView) bindings[9];
        this.topicAttachmentGv.setTag(null);
        this.topicCreateTime = (TextView) bindings[3];
        this.topicCreateTime.setTag(null);
        this.topicCreaterHead = (CircleImageView) bindings[1];
        this.topicCreaterHead.setTag(null);
        this.topicCreaterName = (TextView) bindings[2];
        this.topicCreaterName.setTag(null);
        this.topicExpandIv = (ImageView) bindings[14];
        this.topicExpandIv.setTag(null);
        this.topicExpandLayout = (LinearLayout) bindings[15];
        this.topicExpandTv = (TextView) bindings[13];
        this.topicExpandTv.setTag(null);
        this.topicReplyCountLayout = (LinearLayout) bindings[6];
        this.topicReplyCountLayout.setTag(null);
        this.topicReplyCountTv = (TextView) bindings[7];
        this.topicReplyCountTv.setTag(null);
        this.topicSubject = (TextView) bindings[8];
        this.topicSubject.setTag(null);
        this.topicViewCountLayout = (LinearLayout) bindings[4];
        this.topicViewCountLayout.setTag(null);
        this.topicViewCountTv = (TextView) bindings[5];
        this.topicViewCountTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone matches every mask in executeBindings (17, 19, 21, 23, 25), so the next
            // pass recomputes and writes every bound view.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.topicData == variableId) {
            setTopicData((ClassMessageBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 1 also matches every mask, so a new bean, or null, redraws all bound views; with null,
     * the defaults set in executeBindings are shown.
     */
    public void setTopicData(@Nullable ClassMessageBean TopicData) {
        // Moves the property listener from the previous bean to this one, with null allowed, so
        // later notifications from the new bean reach onFieldChange with local id 0.
        updateRegistration(0, TopicData);
        this.mTopicData = TopicData;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.topicData);
        super.requestRebind();
    }

    @Nullable
    public ClassMessageBean getTopicData() {
        return this.mTopicData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTopicData((ClassMessageBean) object, fieldId);
            default:
                return false;
        }
    }

    // Field ids come from the generated BR class
    private boolean onChangeTopicData(ClassMessageBean topicData, int fieldId) {
        // Returning true tells the base class to schedule a rebind. Any other property id returns
        // false, so changes to, for example, subject or time appear only after a new bean is set
        // or a BR._all notification arrives.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.lookNumber) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == BR.readNumber) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == BR.expand) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Each local keeps its default when topicData is null: counts 0, expand false, admin false
        // and strings null. A null bean therefore renders collapsed, with "0/0" counts in hidden
        // count rows.
        int adminVisibility = 0;
        Drawable expandIconDrawable = null;
        String viewCountText = null;
        long topicDataTime = 0;
        String expandText = null;
        String replyCountText = null;
        int topicDataLookNumber = 0;
        String topicDataPublishId = null;
        String lookNumberPrefix = null;
        String headUrl = null;
        String topicDataSubject = null;
        int topicDataMemberNumber = 0;
        int topicDataReadNumber = 0;
        String endTimeText = null;
        boolean topicDataExpand = false;
        String topicDataIsOpenDiscussion = null;
        String createTimeText = null;
        int subjectMaxLines = 0;
        String discussOpenText = null;
        boolean topicDataIsAdmin = false;
        String topicDataScheduledEndTime = null;
        ClassMessageBean topicData = this.mTopicData;
        if ((31 & dirtyFlags) != 0) {
            // Mask 17 (bean replaced or full refresh) covers the fields that have no property id
            // of their own: time, publisher id, subject, open flag, admin flag and scheduled end
            // time.
            if ((dirtyFlags & 17) != 0) {
                if (topicData != null) {
                    topicDataTime = topicData.getTime();
                    topicDataPublishId = topicData.getPublishId();
                    topicDataSubject = topicData.getSubject();
                    topicDataIsOpenDiscussion = topicData.getIsOpenDiscussion();
                    topicDataIsAdmin = topicData.isAdmin();
                    topicDataScheduledEndTime = topicData.getScheduledEndTime();
                }
                if ((dirtyFlags & 17) != 0) {
                    if (topicDataIsAdmin) {
                        dirtyFlags |= 64;
                    } else {
                        dirtyFlags |= 32;
                    }
                }
                createTimeText = DateUtil.getDiscussTopicDateStr(topicDataTime);
                headUrl = DataBindUtil.getHeadUrl(topicDataPublishId);
                discussOpenText = DataBindUtil.getDiscussOpenStr(topicDataIsOpenDiscussion);
                if (topicDataIsAdmin) {
                    adminVisibility = View.VISIBLE;
                } else {
                    adminVisibility = View.GONE;
                }
                String discussEndTimeStr = DataBindUtil.getDiscussEndTimeStr(topicDataScheduledEndTime);
                // The helper's result is appended after a fixed label, so this text is never null
                // even when the bean is.
                endTimeText = "结束时间：" + discussEndTimeStr;
            }
            if ((dirtyFlags & 19) != 0) {
                if (topicData != null) {
                    topicDataLookNumber = topicData.getLookNumber();
                }
                // Example: a lookNumber of 5 gives "5/", which is completed with memberNumber
                // further down.
                lookNumberPrefix = topicDataLookNumber + "/";
            }
            // Mask 23 joins the look (2) and read (4) bits, so memberNumber is fetched whenever
            // either count string must be rebuilt. Example: lookNumber 5, readNumber 12 and
            // memberNumber 30 give "5/30" and "12/30".
            if ((dirtyFlags & 23) != 0) {
                if (topicData != null) {
                    topicDataMemberNumber = topicData.getMemberNumber();
                }
                // A readNumber change alone also reaches this block, but the view count is rebuilt
                // only under mask 19.
                if ((dirtyFlags & 19) != 0) {
                    viewCountText = lookNumberPrefix + topicDataMemberNumber;
                }
            }
            if ((dirtyFlags & 21) != 0) {
                if (topicData != null) {
                    topicDataReadNumber = topicData.getReadNumber();
                }
                String readNumberPrefix = topicDataReadNumber + "/";
                replyCountText = readNumberPrefix + topicDataMemberNumber;
            }
            // Mask 25 reacts to the expand property. True selects the up arrow, the collapse label
            // and a 100-line subject limit; false selects the down arrow, the expand-all label and
            // a 3-line limit.
            if ((dirtyFlags & 25) != 0) {
                if (topicData != null) {
                    topicDataExpand = topicData.getExpand();
                }
                if ((dirtyFlags & 25) != 0) {
                    if (topicDataExpand) {
                        dirtyFlags = dirtyFlags | 256 | 1024 | 4096;
                    } else {
                        dirtyFlags = dirtyFlags | 128 | 512 | 2048;
                    }
                }
                if (topicDataExpand) {
                    expandIconDrawable = getDrawableFromResource(this.topicExpandIv, R.drawable.icon_discuss_arrow_up);
                } else {
                    expandIconDrawable = getDrawableFromResource(this.topicExpandIv, R.drawable.icon_discuss_arrow_down);
                }
                if (topicDataExpand) {
                    expandText = "收起";
                } else {
                    expandText = "展开全部";
                }
                if (topicDataExpand) {
                    subjectMaxLines = 100;
                } else {
                    subjectMaxLines = 3;
                }
            }
        }
        // Each write block uses the same mask as the values it needs. A lookNumber notification
        // alone (bit 2) matches only mask 19 and updates only topicViewCountTv.
        if ((17 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.discussType, discussOpenText);
            TextViewBindingAdapter.setText(this.endTime, endTimeText);
            TextViewBindingAdapter.setText(this.topicCreateTime, createTimeText);
            DataBindingAdapter.loadImage(this.topicCreaterHead, headUrl);
            DataBindingAdapter.discussTopicClassName(this.topicCreaterName, topicData);
            // Both count rows share one visibility: VISIBLE for an admin, GONE otherwise.
            this.topicReplyCountLayout.setVisibility(adminVisibility);
            TextViewBindingAdapter.setText(this.topicSubject, topicDataSubject);
            this.topicViewCountLayout.setVisibility(adminVisibility);
        }
        if ((25 & dirtyFlags) != 0) {
            // The link list and attachment grid receive the whole bean plus the expand flag, so
            // they are refreshed on an expand change as well as on a new bean.
            DataBindingAdapter.discussTopicLinkAdapter(this.linkRv, topicData, topicDataExpand);
            DataBindingAdapter.discussTopicAttachmentAdapter(this.topicAttachmentGv, topicData, topicDataExpand);
            ViewBindingAdapter.setBackground(this.topicExpandIv, expandIconDrawable);
            TextViewBindingAdapter.setText(this.topicExpandTv, expandText);
            this.topicSubject.setMaxLines(subjectMaxLines);
        }
        if ((21 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.topicReplyCountTv, replyCountText);
        }
        if ((19 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.topicViewCountTv, viewCountText);
        }
    }

    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussTopicLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.discuss_topic_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTopicLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.discuss_topic_layout, null, false), bindingComponent);
    }

    @NonNull
    public static DiscussTopicLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTopicLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of discuss_topic_layout is accepted; any other view, or
        // an untagged one, ends in a RuntimeException.
        if ("layout/discuss_topic_layout_0".equals(view.getTag())) {
            return new DiscussTopicLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // topic_expand_layout is the single view resolved by id, and it is stored at bindings
        // index 15.
        sViewsWithIds.put(R.id.topic_expand_layout, 15);
    }
}
