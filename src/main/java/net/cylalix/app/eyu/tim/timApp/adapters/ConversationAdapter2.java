/*
 * Binds a mixed list of conversation entries into two-line rows of the platform layout
 * simple_list_item_2. For each row, convert checks the item's class and takes a name, a last text
 * and an unread count from it, then writes name plus count to text1 and the text to text2. Clicks
 * and long clicks go to the OperateListener if one is set. setOperateListener can be called at any
 * time, because the listeners read the field only when they fire.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;

/**
 * Rows of the conversation list: message categories, one-to-one chats, group chats, class
 * discussions and customer service, each with its name, last message and unread count. The
 * list may carry a header, so positions given to the listener are adapter positions.
 */
public class ConversationAdapter2 extends BaseQuickAdapter<Object, BaseViewHolder> {

    /** Class id → class badge picture, filled with the user's classes. */
    public static Map<String, String> classKeyValue = new HashMap<>();

    public interface OperateListener {
        void onClick(int pos);

        void onLongClick(int position);
    }

    private OperateListener operateListener;

    public ConversationAdapter2(@Nullable List<Object> data) {
        super(android.R.layout.simple_list_item_2, data);
        // The listener is looked up on each click, so one set after construction still gets
        // events, and with none set clicks are ignored.
        setOnItemClickListener((adapter, view, position) -> {
            if (operateListener != null) operateListener.onClick(position);
        });
        setOnItemLongClickListener((adapter, view, position) -> {
            if (operateListener != null) operateListener.onLongClick(position);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        String name = "";
        String content = "";
        long count = 0;
        if (item instanceof NewMessageListBean) {
            NewMessageListBean bean = (NewMessageListBean) item;
            // If the type lookup or the map conversion throws, the name falls back to the bean's
            // typeName, and the last text keeps whatever was set before the failure.
            try {
                name = MsgListUtils.getTypeName(bean.type);
                Object title = MsgListUtils.convert2Map(bean).get("title");
                content = title == null ? "" : title.toString();
            } catch (Exception e) {
                name = bean.typeName;
            }
            count = bean.count;
        } else if (item instanceof C2CConversationBean) {
            C2CConversationBean bean = (C2CConversationBean) item;
            name = bean.name;
            content = bean.getLastMsg();
            count = bean.getCount();
        } else if (item instanceof CommonGroupBean) {
            CommonGroupBean bean = (CommonGroupBean) item;
            name = bean.getGroupName();
            content = bean.getLastMsg();
            count = bean.getCount();
        } else if (item instanceof ClassMessageBean) {
            ClassMessageBean bean = (ClassMessageBean) item;
            name = bean.getSubject();
            content = bean.lastMsg;
            count = bean.unreadCount;
        } else if (item instanceof CustomServerBean) {
            CustomServerBean bean = (CustomServerBean) item;
            name = bean.appName == null ? "客服" : bean.appName;
            content = bean.content;
            // Customer service has no counter, so an unread entry counts as one and a read one as
            // none.
            count = bean.isRead ? 0 : 1;
        }
        // Counts above 99 are capped: 5 gives "name (5)", 150 gives "name (99+)", and 0 or less
        // adds nothing. An item of any other class shows an empty row.
        helper.setText(android.R.id.text1, (name == null ? "" : name) + (count > 0 ? " (" + (count > 99 ? "99+" : count) + ")" : ""))
                .setText(android.R.id.text2, content == null ? "" : content);
    }
}
