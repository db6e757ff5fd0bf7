/*
 * Binds one reply record to a row: its text, attachment grid, avatar, date, author name and like
 * list. It also passes taps on the row, the avatar and the name to a click presenter. Each setter
 * stores its value, raises a bit in mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears those bits and updates only the views that the raised bits cover. The message is also
 * watched as an observable, so a change to its like list alone refreshes just the like row. Click
 * handlers read the presenter and message when the tap happens, not when the views are bound.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Implements the callback Listener so that the three click listeners built in the constructor
 * report back into _internalCallbackOnClick, tagged with their source id.
 */
public class ReplyDetailMainBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no included layouts and no id table, mapBindings finds all eight views through their
     * binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView content;
    @NonNull
    public final net.cylalix.app.eyu.ui.archives.NoScrollGridView gridview;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView head;
    @NonNull
    public final android.widget.TextView likeList;
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final android.widget.TextView mDateText;
    /**
     * Shown only when the message has a non-empty like list, and hidden otherwise by
     * executeBindings.
     */
    @NonNull
    private final android.view.View mLikeContainer;
    @NonNull
    public final android.widget.TextView name;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter mPresenter;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord mMsg;
    // dirty flag
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mItemClickCallback;
    @Nullable
    private final android.view.View.OnClickListener mHeadClickCallback;
    @Nullable
    private final android.view.View.OnClickListener mNameClickCallback;

    public ReplyDetailMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, which setMsg uses as local field id 0 for the
        // message.
        super(bindingComponent, root, 1);
        // The 8 is the number of bound views, and the indices 0 to 7 match the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.content = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[3];
        // Clears the binding tag once the view has been located, and the same is done for each
        // bound view.
        this.content.setTag(null);
        this.gridview = (net.cylalix.app.eyu.ui.archives.NoScrollGridView) bindings[4];
        this.gridview.setTag(null);
        this.head = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.head.setTag(null);
        this.likeList = (android.widget.TextView) bindings[6];
        this.likeList.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDateText = (android.widget.TextView) bindings[5];
        this.mDateText.setTag(null);
        this.mLikeContainer = (android.view.View) bindings[7];
        this.mLikeContainer.setTag(null);
        this.name = (android.widget.TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mItemClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        mHeadClickCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        mNameClickCallback = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Sets the full-refresh bit so that the first executeBindings pass fills every view and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit. It belongs to both masks 0x9 and 0xd and is the
                // only bit that attaches listeners, so setting it alone makes the next pass update
                // every view. It also replaces the starting value of -1.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any raised bit, including one set only by setPresenter, counts as a pending update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns false for an id this layout does not declare, and leaves both fields
            // untouched.
            if (net.cylalix.app.eyu.BR.presenter == variableId) {
                setPresenter((net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter) variable);
            }
            else if (net.cylalix.app.eyu.BR.msg == variableId) {
                setMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is in no mask that executeBindings tests. The presenter is only read when a
            // tap arrives, so this rebind changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter getPresenter() {
        return mPresenter;
    }
    public void setMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg) {
        // Registers the new message in slot 0 before storing it, so its property change events
        // reach onFieldChange from then on.
        updateRegistration(0, Msg);
        this.mMsg = Msg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.msg);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord getMsg() {
        return mMsg;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot and always holds the message, so every other
                // id returns false and triggers no rebind.
                return onChangeMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg, int fieldId) {
        // A whole-object notification (_all) raises 0x1 and refreshes all message views. A
        // likeList notification raises only 0x4 and refreshes just the like row. Any other field
        // returns false and changes nothing.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.likeList) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so that a setter that runs during this pass
        // raises bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String msgContent = null;
        net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter = mPresenter;
        int contentContentVISIBLECONTENTCOMMENTVISIBLE = 0;
        long date = 0;
        int voiceTimeVOICEVISIBLE = 0;
        java.lang.String personName = null;
        java.lang.String date_1 = null;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean> attachmentList = null;
        int likeListLikeContainerVISIBLE = 0;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg = mMsg;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean> likeList = null;
        java.lang.String gradeTeacher = null;
        java.lang.String headUrl = null;


        // 0xd covers message replaced (0x1), like list changed (0x4) and full refresh (0x8).
        if ((dirtyFlags & 0xdL) != 0) {
            // 0x9 covers message replaced and full refresh. A like-only change skips this block
            // and keeps the other views as they are.
            if ((dirtyFlags & 0x9L) != 0) {
                // With a null message, the content, person id, attachments and user type stay null
                // and the time stays 0, and these defaults still go to the helpers below.
                if (Msg != null) {
                    // read Msg.content
                    msgContent = Msg.getContent();
                    // read Msg.time
                    date = Msg.getTime();
                    // read Msg.personId
                    personName = Msg.getPersonId();
                    // read Msg.attachmentList
                    attachmentList = Msg.getAttachmentList();
                    // read Msg.userType
                    gradeTeacher = Msg.getUserType();
                }
            // read EmptyUtils.isEmpty(Msg.content)
            boolean tmpTextStatusContentCo = EmptyUtils.isEmpty(msgContent);
            // read DateUtil.getDateStr(Msg.time)
            date_1 = DateUtil.getDateStr(date);
            // read DataBindUtil.getHeadUrl(Msg.personId)
            headUrl = DataBindUtil.getHeadUrl(personName);
            // read EmptyUtils.isEmpty(Msg.attachmentList)
            boolean tmpAttachmentListStatusVo = EmptyUtils.isEmpty(attachmentList);
            if((dirtyFlags & 0x9L) != 0) {
                if(tmpTextStatusContentCo) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(tmpAttachmentListStatusVo) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read EmptyUtils.isEmpty(Msg.content) ? View.GONE : View.VISIBLE
                contentContentVISIBLECONTENTCOMMENTVISIBLE = ((tmpTextStatusContentCo) ? (8) : (0));
                // read EmptyUtils.isEmpty(Msg.attachmentList) ? View.GONE : View.VISIBLE
                voiceTimeVOICEVISIBLE = ((tmpAttachmentListStatusVo) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The like list is read again for any bit in 0xd. For example, flags 0x4 alone reach
            // this step but skip the content, date and avatar reads above.
            if (Msg != null) {
                // read Msg.likeList
                likeList = Msg.getLikeList();
            }
            // read EmptyUtils.isEmpty(Msg.likeList)
            boolean likeListLikeListNull = EmptyUtils.isEmpty(likeList);
            if((dirtyFlags & 0xdL) != 0) {
                if(likeListLikeListNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read EmptyUtils.isEmpty(Msg.likeList) ? View.GONE : View.VISIBLE
                likeListLikeContainerVISIBLE = ((likeListLikeListNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // These views change only when the message is replaced or a full refresh happens, never
        // for a like-only change.
        if ((dirtyFlags & 0x9L) != 0) {

            // The content visibility holds 8 or 0, which are the values of View.GONE and
            // View.VISIBLE, so the text is hidden when the content is empty.
            this.content.setVisibility(contentContentVISIBLECONTENTCOMMENTVISIBLE);
            // The user type is passed with the text so that the helper can render the text using
            // both values.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setEmojiText(this.content, msgContent, gradeTeacher);
            this.gridview.setVisibility(voiceTimeVOICEVISIBLE);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyAdapter(this.gridview, attachmentList, "reply_detail");
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImageByUrl(this.head, headUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mDateText, date_1);
            // Receives the whole message, which can be null, rather than a single field.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyName(this.name, Msg);
        }
        // The listeners are attached only on a full refresh. They read the presenter and message
        // at tap time, so later setter calls need no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {

            this.head.setOnClickListener(mHeadClickCallback);
            this.mRootLayout.setOnClickListener(mItemClickCallback);
            this.name.setOnClickListener(mNameClickCallback);
        }
        // Runs for a message change, a like-list change or a full refresh, and hides the like
        // container when the like list is empty.
        if ((dirtyFlags & 0xdL) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setReplyPraise(this.likeList, likeList);
            this.mLikeContainer.setVisibility(likeListLikeContainerVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case copies mPresenter and mMsg into locals first, so one tap sees one consistent
        // pair even if a setter runs at the same time.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // Presenter
                net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter = mPresenter;
                // Msg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg = mMsg;
                // Presenter != null
                boolean PresenterNotNull = false;



                PresenterNotNull = (Presenter) != (null);
                if (PresenterNotNull) {


                    // A row tap reaches the presenter even when the message is null. Only a null
                    // presenter drops the tap.
                    Presenter.onItemClick(callbackArg_0, Msg);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // Presenter
                net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter = mPresenter;
                // Msg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg = mMsg;
                // Presenter != null
                boolean PresenterNotNull = false;
                // Msg != null
                boolean MsgNotNull = false;



                PresenterNotNull = (Presenter) != (null);
                if (PresenterNotNull) {


                    // An avatar tap needs both a presenter and a message. It sends the person id
                    // and the name, and is silently dropped if either is null.
                    MsgNotNull = (Msg) != (null);
                    if (MsgNotNull) {


                        // read Msg.personId
                        String personName = Msg.getPersonId();
                        // read Msg.name
                        String gradeName = Msg.getName();
                        Presenter.onUserInfoClick(personName, gradeName);
                    }
                }
                break;
            }
            // A name tap behaves like an avatar tap and sends the same two values to
            // onUserInfoClick.
            case 3: {
                // localize variables for thread safety
                // Presenter
                net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter = mPresenter;
                // Msg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord Msg = mMsg;
                // Presenter != null
                boolean PresenterNotNull = false;
                // Msg != null
                boolean MsgNotNull = false;



                PresenterNotNull = (Presenter) != (null);
                if (PresenterNotNull) {


                    MsgNotNull = (Msg) != (null);
                    if (MsgNotNull) {


                        // read Msg.personId
                        String personName = Msg.getPersonId();
                        // read Msg.name
                        String gradeName = Msg.getName();
                        Presenter.onUserInfoClick(personName, gradeName);
                    }
                }
                break;
            }
        }
    }

    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, and the overloads below do the same when none is
        // given.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ReplyDetailMainBinding)android.databinding.DataBindingUtil.<ReplyDetailMainBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.reply_detail_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the layout tag
        // check still applies.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.reply_detail_main, null, false), bindingComponent);
    }
    @NonNull
    public static ReplyDetailMainBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ReplyDetailMainBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root view tagged for this layout, and throws a RuntimeException that
        // shows the actual tag for any other view.
        if (!"layout/reply_detail_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ReplyDetailMainBinding(bindingComponent, view);
    }
}
