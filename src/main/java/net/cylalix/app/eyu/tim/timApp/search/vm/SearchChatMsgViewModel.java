/*
 * Searches one chat's stored messages and turns the matches into display beans for a result list.
 * searchText matches the query against text content, group announcements, forwarded bundles, type
 * 15 file names and sender names. searchMemberMsg lists one member's messages of displayable
 * kinds. Both run their query in FlowableCreator's compute step and pass the list to deliver,
 * which sets it on the LiveData. A bean is kept only when its content is non-empty, so rows whose
 * text cannot be rendered are dropped.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.SearchMsgResultBean;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 仅使用文本搜索（包含 图片 语音 视频 文件名称）
 */
public class SearchChatMsgViewModel extends ViewModel {
    String identifier;
    private MutableLiveData<List<SearchMsgResultBean>> msgLiveData;

    public SearchChatMsgViewModel init(String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * Lazily creates the LiveData on first use; synchronized so concurrent first callers share one
     * instance.
     */
    public synchronized MutableLiveData<List<SearchMsgResultBean>> getMsgLiveData() {
        if (msgLiveData == null) {
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public void searchText(String text) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<SearchMsgResultBean>>() {
            @Override
            public List<SearchMsgResultBean> compute() {
                // The same "%text%" pattern is bound three times: to content for type 1 and for
                // type 5 with custom type 888666894 or 888666901, to file_name for type 15, and to
                // name for any type.
                String sql = "where IDENTIFIER = ? and ((content like ?  and (msg_type = ? or (msg_type = ? and CUSTOM_TYPE = ?) or (msg_type = ? and CUSTOM_TYPE = ?))) or (file_name like ? and msg_type = ?) or (name like ?)) order by time desc";
                String[] params = new String[]{identifier, "%" + text + "%", String.valueOf(1), String.valueOf(5)
                        , String.valueOf(888666894), String.valueOf(5), String.valueOf(888666901)
                        , "%" + text + "%", String.valueOf(15), "%" + text + "%"};
                List<ChatMessage> messages = DbManager.getDaoSession().getChatMessageDao().queryRaw(sql, params);
                List<SearchMsgResultBean> beanList = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(messages)) {
                    // A row matched only by sender name still gets placeholder content for its
                    // type, e.g. "[图片]" for type 3. Types not listed here leave content null, and
                    // the row is dropped.
                    for (ChatMessage msg : messages) {
                        SearchMsgResultBean bean = new SearchMsgResultBean();
                        if (1 == msg.getMsgType()) {
                            bean.content = msg.getContent();
                        } else if (15 == msg.getMsgType()) {
                            bean.content = msg.getFileName();
                        } else if (5 == msg.getMsgType()) {
                            // Announcement content is JSON whose "actionParam" field holds a
                            // second JSON string, and that string's "content" is shown. A missing
                            // or malformed field makes parsing throw, which leaves content null
                            // and drops the row.
                            if (888666894 == msg.getCustomType()) {
                                bean.title = "群公告";
                                try {
                                    JSONObject object = new JSONObject(msg.getContent());
                                    String param = object.optString("actionParam");
                                    JSONObject obj = new JSONObject(param);
                                    bean.content = obj.optString("content");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (888666901 == msg.getCustomType()) {
                                try {
                                    JSONObject object = new JSONObject(msg.getContent());
                                    String param = object.optString("actionParam");
                                    ArrayList<ChatForwardMsg> chatForwards = ChatForwardMsg.parseJsonList(param);
                                    StringBuilder builder = new StringBuilder();
                                    for (ChatForwardMsg fm : chatForwards) {
                                        if (builder.length() > 0) {
                                            builder.append("\n");
                                        }
                                        builder.append(fm.getChatStr());
                                    }
                                    String forwardMsg = builder.toString();
                                    // Forwarded entries are joined with newlines, e.g. "A" and "B"
                                    // give "A\nB". The bundle is kept only if this joined text
                                    // contains the query, so a match found only in the stored JSON
                                    // drops the row.
                                    if (forwardMsg.contains(text)) {
                                        bean.content = forwardMsg;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (888666892 == msg.getCustomType()) {
                                bean.content = "[" + "资源" + "]";
                            }
                        } else if (2 == msg.getMsgType()) {
                            bean.content = "[" + "语音" + "]";
                        } else if (3 == msg.getMsgType()) {
                            bean.content = "[" + "图片" + "]";
                        } else if (4 == msg.getMsgType()) {
                            bean.content = "[" + "文件" + "]";
                        } else if (10 == msg.getMsgType()) {
                            bean.content = "[" + "视频" + "]";
                        }
                        // Identity fields come from the message, except identifier, which is this
                        // view model's own.
                        if (!TextUtils.isEmpty(bean.content)) {
                            bean.identifier = identifier;
                            bean.personId = msg.getPersonId();
                            bean.name = msg.getName();
                            bean.loginPlatformCode = msg.getLoginPlatformCode();
                            bean.seq = msg.getSeq();
                            bean.time = msg.getTime();
                            beanList.add(bean);
                        }
                    }
                }
                return beanList;
            }

            @Override
            public void deliver(List<SearchMsgResultBean> dataList) {
                // setValue, unlike postValue, must run on the main thread, so this relies on
                // deliver being invoked there.
                getMsgLiveData().setValue(dataList);
            }
        });
    }

    /**
     * @description 搜索成员消息记录
     **/
    public void searchMemberMsg(String personId) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<SearchMsgResultBean>>() {
            @Override
            public List<SearchMsgResultBean> compute() {
                // The where conditions are ANDed with the single OR group, so a row needs this
                // chat, this person, state 12, and either a listed msg type or a listed custom
                // type.
                List<ChatMessage> messages = DbManager.getDaoSession().getChatMessageDao().queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(identifier), ChatMessageDao.Properties.PersonId.eq(personId)
                                , ChatMessageDao.Properties.State.eq(12))
                        .whereOr(ChatMessageDao.Properties.MsgType.in(1, 2, 3, 4, 10, 15)
                                , ChatMessageDao.Properties.CustomType.in(888666892, 888666899, 888666901, 888666894
                                ))
                        .orderDesc(ChatMessageDao.Properties.Time).list();
                List<SearchMsgResultBean> beanList = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(messages)) {
                    for (ChatMessage msg : messages) {
                        SearchMsgResultBean bean = new SearchMsgResultBean();
                        // A null from getMessageStr drops the row, e.g. a custom-type match whose
                        // msg type is neither 5 nor one it renders.
                        bean.content = getMessageStr(msg);
                        if (888666894 == msg.getCustomType()) {
                            bean.title = "群公告";
                        }
                        if (!TextUtils.isEmpty(bean.content)) {
                            bean.identifier = identifier;
                            bean.personId = msg.getPersonId();
                            bean.name = msg.getName();
                            bean.loginPlatformCode = msg.getLoginPlatformCode();
                            bean.seq = msg.getSeq();
                            bean.time = msg.getTime();
                            beanList.add(bean);
                        }
                    }
                }
                return beanList;
            }

            @Override
            public void deliver(List<SearchMsgResultBean> dataList) {
                getMsgLiveData().setValue(dataList);
            }
        });
    }

    /**
     * Renders a message as one line by msg type, and for type 5 by custom type. It returns null
     * for any other combination or when parsing fails. Unlike searchText, it shows type 2 as
     * "[音频]" and type 4 as the bracketed file name.
     */
    public static String getMessageStr(ChatMessage chatMessage) {
        String msgStr = null;
        if (1 == chatMessage.getMsgType()) {
            msgStr = chatMessage.getContent();
        } else if (2 == chatMessage.getMsgType()) {
            msgStr = "[" + "音频" + "]";
        } else if (3 == chatMessage.getMsgType()) {
            msgStr = "[" + "图片" + "]";
        } else if (10 == chatMessage.getMsgType()) {
            msgStr = "[" + "视频" + "]";
        } else if (4 == chatMessage.getMsgType()) {
            msgStr = "[" + chatMessage.getFileName() + "]";
        } else if (15 == chatMessage.getMsgType()) {
            msgStr = chatMessage.getFileName();
        } else if (5 == chatMessage.getMsgType()) {
            if (888666894 == chatMessage.getCustomType()) {
                try {
                    JSONObject object = new JSONObject(chatMessage.getContent());
                    String param = object.optString("actionParam");
                    // optString gives "" for a missing key, and parsing "" throws JSONException,
                    // so a missing actionParam also ends in the catch with null.
                    JSONObject obj = new JSONObject(param);
                    msgStr = obj.optString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (888666901 == chatMessage.getCustomType()) {
                // Any exception from the JSON parsing or from ChatForwardMsg is caught here, and
                // msgStr stays null.
                try {
                    JSONObject object = new JSONObject(chatMessage.getContent());
                    String param = object.optString("actionParam");
                    ArrayList<ChatForwardMsg> chatForwards = ChatForwardMsg.parseJsonList(param);
                    StringBuilder builder = new StringBuilder();
                    for (ChatForwardMsg fm : chatForwards) {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        builder.append(fm.getChatStr());
                    }
                    msgStr = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (888666892 == chatMessage.getCustomType()) {
                // This branch expects an extra bean to be present for this custom type, and shows
                // its resource name in brackets.
                msgStr = "[" + chatMessage.getExtraBean().getResourceName() + "]";
            } else if (888666899 == chatMessage.getCustomType()) {
                msgStr = "[" + "应用推荐" + "]";
            }
        }
        return msgStr;
    }
}
