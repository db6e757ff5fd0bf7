/*
 * Binds the chat-history search layout to its views and sends clicks on six text buttons to a
 * SearchChatMsgActivity listener. The constructor maps the inflated view tree into an array by
 * slot, casts each slot into a view field, and builds six click wrappers, each tagged with a
 * source id from 1 to 6. It then calls invalidateAll, and the rebind that follows runs
 * executeBindings, which attaches those wrappers to the buttons. A click comes back through
 * _internalCallbackOnClick, which reads mListener at that moment and calls the matching method.
 * The static inflate and bind helpers are the ways to create the binding, and both check the root
 * view's layout tag first.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivitySearchChatHistoryBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of views that carry no bound expression to their array slots 7 to 10.
     * Slots 0 to 6 (the root and the six buttons) are found by their binding tag instead, which is
     * why the constructor clears those tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.action_bar, 7);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.container, 8);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.recyclerView, 9);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.empty_layout, 10);
    }
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final android.widget.TextView btnAudio;
    @NonNull
    public final android.widget.TextView btnDate;
    @NonNull
    public final android.widget.TextView btnFile;
    @NonNull
    public final android.widget.TextView btnImage;
    @NonNull
    public final android.widget.TextView btnMember;
    @NonNull
    public final android.widget.TextView btnVideo;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    /**
     * The root LinearLayout in slot 0. It is private because the layout gives it no id.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity mListener;
    /**
     * Bit 0x1 means the listener changed, and bit 0x2 means a full invalidation. The value starts
     * at -1 (all bits set), but the constructor's invalidateAll replaces it with 0x2. All reads
     * and writes happen under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback55;
    /**
     * The numeric suffix of each callback field does not match its source id: mCallback54 is id 1
     * and mCallback59 is id 6. Map them through the constructor, not by name.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    @Nullable
    private final android.view.View.OnClickListener mCallback54;
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    @Nullable
    private final android.view.View.OnClickListener mCallback57;
    @Nullable
    private final android.view.View.OnClickListener mCallback58;

    /**
     * The 0 passed to super means there are no observable fields, so onFieldChange is never asked
     * to react.
     */
    public ActivitySearchChatHistoryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 11 slots: the root, the six buttons in slots 1 to 6, and the four id-only views in slots
        // 7 to 10. Each slot is cast below to the type the layout declares.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[7];
        this.btnAudio = (android.widget.TextView) bindings[4];
        // Clearing the binding tag leaves the view's tag free for other use after mapping.
        this.btnAudio.setTag(null);
        this.btnDate = (android.widget.TextView) bindings[2];
        this.btnDate.setTag(null);
        this.btnFile = (android.widget.TextView) bindings[6];
        this.btnFile.setTag(null);
        this.btnImage = (android.widget.TextView) bindings[3];
        this.btnImage.setTag(null);
        this.btnMember = (android.widget.TextView) bindings[1];
        this.btnMember.setTag(null);
        this.btnVideo = (android.widget.TextView) bindings[5];
        this.btnVideo.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[8];
        this.emptyLayout = (android.widget.LinearLayout) bindings[10];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[9];
        // Stores this binding on the root view, so the data binding library can later find it from
        // that view.
        setRootTag(root);
        // listeners
        mCallback55 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback56 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback54 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback59 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback57 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback58 = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Schedules the first bind. Without this call, no button would get its click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flag rather than OR-ing it in, so any pending 0x1 bit is dropped.
                // The 0x2 pass attaches the listeners in any case.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings to run on a later frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including the interval between construction and the
            // first bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.listener is accepted. Any other id returns false and stores nothing. A value of
        // the wrong type for this id fails the cast with ClassCastException.
        if (net.cylalix.app.eyu.BR.listener == variableId) {
            setListener((net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, notifies observers and requests a rebind. executeBindings acts only on 0x2, so
     * for example a pass with dirtyFlags 0x1 changes no view. Clicks still see the new listener
     * because the callback reads mListener on every click. A null listener makes clicks do
     * nothing.
     */
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.listener);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields there is nothing to track, and returning false triggers no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. Changes made while binding
        // then set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener = mListener;

        // Runs only on a full invalidation, meaning the first bind or a later invalidateAll. The
        // same wrapper objects are attached each time, so repeating this is harmless.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnAudio.setOnClickListener(mCallback57);
            this.btnDate.setOnClickListener(mCallback55);
            this.btnFile.setOnClickListener(mCallback59);
            this.btnImage.setOnClickListener(mCallback56);
            this.btnMember.setOnClickListener(mCallback54);
            this.btnVideo.setOnClickListener(mCallback58);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener1 = mListener;
        // listener != null
        boolean listener1JavaLangObjectNull = false;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener2 = mListener;
        // listener != null
        boolean listener2JavaLangObjectNull = false;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener3 = mListener;
        // listener != null
        boolean listener3JavaLangObjectNull = false;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener4 = mListener;
        // listener != null
        boolean listener4JavaLangObjectNull = false;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity listener5 = mListener;
        // listener != null
        boolean listener5JavaLangObjectNull = false;



        // sourceId is the id given to the wrapper in the constructor. Each case re-reads mListener
        // into a local and null-checks that local, so a listener swapped or cleared before the
        // click is respected. An id outside 1 to 6 matches no case and does nothing.
        switch(sourceId) {
            case 6: {
                // localize variables for thread safety
                // listener
                listener5 = mListener;
                // listener != null
                listener5JavaLangObjectNull = (listener5) != (null);
                if (listener5JavaLangObjectNull) {

                    listener5.onFile();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // listener
                listener3 = mListener;
                // listener != null
                listener3JavaLangObjectNull = (listener3) != (null);
                if (listener3JavaLangObjectNull) {

                    listener3.onAudio();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // listener
                listener4 = mListener;
                // listener != null
                listener4JavaLangObjectNull = (listener4) != (null);
                if (listener4JavaLangObjectNull) {

                    listener4.onVideo();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // listener
                listener2 = mListener;
                // listener != null
                listener2JavaLangObjectNull = (listener2) != (null);
                if (listener2JavaLangObjectNull) {

                    listener2.onMember();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                listener1 = mListener;
                // listener != null
                listener1JavaLangObjectNull = (listener1) != (null);
                if (listener1JavaLangObjectNull) {

                    listener1.onDate();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // listener
                listener = mListener;
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onImage();
                }
                break;
            }
        }
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding built for that layout.
        return (ActivitySearchChatHistoryBinding)android.databinding.DataBindingUtil.<ActivitySearchChatHistoryBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.activity_search_chat_history, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes get no parent to resolve
        // against. The result then goes through the tag check in bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.activity_search_chat_history, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatHistoryBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag for variant 0 of this layout. Any other tag, or no tag at
        // all, throws a RuntimeException that shows the tag found.
        if (!"layout/activity_search_chat_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchChatHistoryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
