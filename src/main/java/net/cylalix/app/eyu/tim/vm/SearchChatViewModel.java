/*
 * Runs keyword searches over contacts, friends, groups and chat history off the main thread, and
 * publishes the combined result rows through a LiveData. search picks the sources from the
 * requested model and from whether the school flag selects the local database or the network. It
 * runs them on a single worker thread and hands the list to a Handler created in getLiveData,
 * which sets it on the LiveData. Each source builder returns nothing when it has no match.
 * Otherwise it returns a title row and item rows; in preview mode it shows at most three items,
 * adds a More row when more than three matched, and ends with a Divide row.
 */
package net.cylalix.app.eyu.tim.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SearchContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SearchFriendsBean;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

public class SearchChatViewModel extends ViewModel {
    /**
     * Single worker thread, so searches run one at a time in submission order and their results
     * are posted in that order.
     */
    ExecutorService singlePool = Executors.newSingleThreadExecutor();
    /**
     * Created lazily in getLiveData and written only from the handler, never from the worker
     * thread.
     */
    private MutableLiveData<List<SearchResultBean>> liveData;

    /**
     * Returns the shared LiveData, creating it once, but builds a new Handler on every call. The
     * no-argument Handler binds to the calling thread's Looper. This must therefore be called on
     * the main thread, where setValue is allowed, and before search, which posts through handler.
     * Messages whose obj is not a List are ignored.
     */
    public synchronized MutableLiveData<List<SearchResultBean>> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null && msg.obj instanceof List) {
                    liveData.setValue((List) msg.obj);
                }
            }
        };
        return liveData;
    }


    /**
     * Set by getLiveData; the worker thread sends each finished result list here so that it
     * reaches the Looper thread.
     */
    Handler handler;

    /**
     * Returns at once on an empty keyword. The search flag picks preview mode (true: at most three
     * items per category plus More and Divide rows) or full mode (false: every match). The whole
     * result, possibly empty, is posted as one message when the worker finishes.
     */
    public void search(String keyWord, SearchHistoryRecordActivity.SearchModel model, boolean search) {
        if (EmptyUtils.isEmpty(keyWord)) return;
        // Read on the calling thread before queuing, so each search keeps the source choice in
        // force when it was requested: the local database when true, the network when false.
        boolean searchFromLocal = ContactUtils.isSchool();
        singlePool.execute(() -> {
            List<SearchResultBean> resultBeans = new ArrayList<>();
            switch (model) {
                case CONTACT:
                    if (searchFromLocal) {
                        resultBeans.addAll(onContact(keyWord, search));
                    } else {
                        resultBeans.addAll(onLineContact(keyWord, search));
                    }
                    break;
                case GROUP:
                    resultBeans.addAll(onGroup(keyWord, search));
                    break;
                case CHAT:
                    resultBeans.addAll(onChat(keyWord, search));
                    break;
                // Friends come only from the network; in local mode this case posts an empty list.
                case FRIENDS:
                    if (!searchFromLocal) {
                        resultBeans.addAll(onLineFriends(keyWord, search));
                    }
                    break;
                case ALL:
                    String contactModel = "contact";
                    String groupModel = "group";
                    String chatModel = "chat";
                    String friendModel = "friend";
                    // modelList collects the names of categories with any match, which decides
                    // between showing every category's preview and expanding a single category.
                    List<String> modelList = new ArrayList<>();
                    // Groups and chats are searched locally in both modes, so they are fetched
                    // first with the caller's search flag.
                    List<SearchResultBean> groupBeans = onGroup(keyWord, search);
                    List<SearchResultBean> chatBeans = onChat(keyWord, search);
                    if (!EmptyUtils.isEmpty(groupBeans)) {
                        modelList.add(groupModel);
                    }
                    if (!EmptyUtils.isEmpty(chatBeans)) {
                        modelList.add(chatModel);
                    }
                    if (searchFromLocal) {
                        List<SearchResultBean> contactBeans = onContact(keyWord, search);
                        if (!EmptyUtils.isEmpty(contactBeans)) {
                            modelList.add(contactModel);
                        }
                        if (!EmptyUtils.isEmpty(modelList)) {
                            // With two or more matching categories the previews are shown in the
                            // order contact, group, chat. An empty category adds nothing because
                            // its builder returned an empty list.
                            if (modelList.size() > 1) {
                                resultBeans.addAll(contactBeans);
                                resultBeans.addAll(groupBeans);
                                resultBeans.addAll(chatBeans);
                            } else {
                                // only one category matched: show all of its results
                                String onlyModel = modelList.get(0);
                                // Re-runs the one matching source with search false, so for
                                // example 5 matching contacts show all 5 rows instead of 3 plus a
                                // More row.
                                if (onlyModel.equals(contactModel)) {
                                    resultBeans.addAll(onContact(keyWord, false));
                                } else if (onlyModel.equals(groupModel)) {
                                    resultBeans.addAll(onGroup(keyWord, false));
                                } else if (onlyModel.equals(chatModel)) {
                                    resultBeans.addAll(onChat(keyWord, false));
                                }

                            }
                        }

                    } else {
                        // Online mode adds contacts and friends from the network, giving four
                        // possible categories. Two network requests run here, and one of them runs
                        // again if it alone matched.
                        List<SearchResultBean> onLineContactBeans = onLineContact(keyWord, search);
                        List<SearchResultBean> onLineFriendsBeans = onLineFriends(keyWord, search);
                        if (!EmptyUtils.isEmpty(onLineContactBeans)) {
                            modelList.add(contactModel);
                        }
                        if (!EmptyUtils.isEmpty(onLineFriendsBeans)) {
                            modelList.add(friendModel);
                        }
                        if (!EmptyUtils.isEmpty(modelList)) {
                            // Preview order here is contacts, friends, groups, chats.
                            if (modelList.size() > 1) {
                                resultBeans.addAll(onLineContactBeans);
                                resultBeans.addAll(onLineFriendsBeans);
                                resultBeans.addAll(groupBeans);
                                resultBeans.addAll(chatBeans);
                            } else {
                                String onlyModel = modelList.get(0);
                                if (onlyModel.equals(contactModel)) {
                                    resultBeans.addAll(onLineContact(keyWord, false));
                                } else if (onlyModel.equals(friendModel)) {
                                    resultBeans.addAll(onLineFriends(keyWord, false));
                                } else if (onlyModel.equals(groupModel)) {
                                    resultBeans.addAll(onGroup(keyWord, false));
                                } else if (onlyModel.equals(chatModel)) {
                                    resultBeans.addAll(onChat(keyWord, false));
                                }

                            }
                        }


                    }
                    break;
            }

            // The list is handed over whole in the message and not touched again by the worker.
            Message message = Message.obtain();
            message.obj = resultBeans;
            handler.sendMessage(message);
        });
    }

    /**
     * Requests friends matching the keyword and maps each follow entry to a Contact-type row. Any
     * failure in the request, in reading the body or in parsing is caught and printed. That leaves
     * friends null and the result empty, so the caller gets no friends section.
     */
    private List<SearchResultBean> onLineFriends(String keyWord, boolean search) {
        SearchFriendsBean friendsBean = null;
        List<SearchResultBean> resultBeans = new ArrayList<>();
        List<SearchFriendsBean.ResultBean.FollowInfo> friends = null;
        try {
            ResponseBody body = OkhttpRequest.searchFriendsFromNet(keyWord);
            friendsBean = new Gson().fromJson(body.string(), SearchFriendsBean.class);

            // Items are kept only when the response code equals the expected value and the follow
            // list is present and non-empty.
            if ("000000".equals(friendsBean.getCode()) && friendsBean.getResult() != null && friendsBean.getResult().getFollow_list() != null && friendsBean.getResult().getFollow_list().size() > 0) {
                friends = friendsBean.getResult().getFollow_list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!EmptyUtils.isEmpty(friends)) {
            // 添加好友标题
            SearchResultBean titleBean = new SearchResultBean();
            titleBean.type = SearchResultBean.MsgType.Title;
            titleBean.name = EyuApplication.I.getString(R.string.friends_title);
            resultBeans.add(titleBean);
            int size;
            if (search) {
                // Preview mode caps the rows at three: with 5 friends, size is 3.
                size = Math.min(3, friends.size());
            } else {
                size = friends.size();
            }
            for (int i = 0; i < size; i++) {
                SearchFriendsBean.ResultBean.FollowInfo followInfo = friends.get(i);
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.type = SearchResultBean.MsgType.Contact;
                resultBean.name = followInfo.getFollow_name();
                // The row id concatenates the current user's login platform code and the friend's
                // user id.
                resultBean.id = EyuApplication.I.getJyUser().getLoginPlatformCode() + followInfo.getFollow_user_id();
                // divide is false only on the last shown row: with size 3, rows 0 and 1 get true
                // and row 2 gets false.
                resultBean.divide = i != size - 1;
                resultBeans.add(resultBean);
            }

            // More appears only in preview mode when more than three matched; its subType tells
            // which model to open for the full list.
            if (friends.size() > 3 && search) {
                SearchResultBean moreBean = new SearchResultBean();
                moreBean.type = SearchResultBean.MsgType.More;
                moreBean.subType = SearchHistoryRecordActivity.SearchModel.FRIENDS;
                moreBean.name = EyuApplication.I.getString(R.string.look_more, EyuApplication.I.getString(R.string.friends_title));
                resultBeans.add(moreBean);
            }
            // In preview mode a trailing Divide row separates this section from the next one.
            if (search) {
                SearchResultBean divide = new SearchResultBean();
                divide.type = SearchResultBean.MsgType.Divide;
                resultBeans.add(divide);
            }

        }
        return resultBeans;
    }

    /**
     * Same shape as onLineFriends, but queries contacts with the current user's org id. It also
     * fills content with organization names and userStatus with a label.
     */
    private List<SearchResultBean> onLineContact(String keyWord, boolean search) {
        List<SearchResultBean> resultBeans = new ArrayList<>();
        SearchContactBean contactBean = null;
        List<SearchContactBean.ResultBean.PersonInfo> contacts = null;
        try {
            ResponseBody body = OkhttpRequest.searchContactFromNet(keyWord, EyuApplication.I.getJyUser().getOrgid());
            contactBean = new Gson().fromJson(body.string(), SearchContactBean.class);
            if ("000000".equals(contactBean.getCode()) && contactBean.getResult() != null && contactBean.getResult().getList() != null && contactBean.getResult().getList().size() > 0) {
                contacts = contactBean.getResult().getList();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!EmptyUtils.isEmpty(contacts)) {
            // 添加通讯录标题
            SearchResultBean titleBean = new SearchResultBean();
            titleBean.type = SearchResultBean.MsgType.Title;
            titleBean.name = EyuApplication.I.getString(R.string.contact_title);
            resultBeans.add(titleBean);
            int size;
            if (search) {
                size = Math.min(3, contacts.size());
            } else {
                size = contacts.size();
            }

            for (int i = 0; i < size; i++) {
                SearchContactBean.ResultBean.PersonInfo contact = contacts.get(i);
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.type = SearchResultBean.MsgType.Contact;
                resultBean.name = contact.getName();
                resultBean.id = EyuApplication.I.getJyUser().getLoginPlatformCode() + contact.getUser_id();
                // content is left unset when the person has no named top organizations.
                String orgs = getOrgNames(contact);
                if (!TextUtils.isEmpty(orgs)) {
                    resultBean.content = orgs;
                }
                resultBean.userStatus = getUserStatus(contact);
                resultBean.divide = i != size - 1;
                resultBeans.add(resultBean);
            }

            if (contacts.size() > 3 && search) {
                SearchResultBean moreBean = new SearchResultBean();
                moreBean.type = SearchResultBean.MsgType.More;
                moreBean.subType = SearchHistoryRecordActivity.SearchModel.CONTACT;
                moreBean.name = EyuApplication.I.getString(R.string.look_more, EyuApplication.I.getString(R.string.contact_title));
                resultBeans.add(moreBean);
            }

            if (search) {
                SearchResultBean divide = new SearchResultBean();
                divide.type = SearchResultBean.MsgType.Divide;
                resultBeans.add(divide);
            }

        }
        return resultBeans;
    }

    /**
     * Joins the non-empty top organization names with slashes and drops the trailing slash: names
     * A, empty, B give A/B/ and then A/B. Returns an empty string when the list is null or empty
     * or when every name is empty.
     */
    private String getOrgNames(SearchContactBean.ResultBean.PersonInfo personInfo) {
        String topOrg = "";
        if (personInfo.getUser_top_org() != null && personInfo.getUser_top_org().size() > 0) {
            for (SearchContactBean.ResultBean.PersonInfo.UserTopOrgBean data : personInfo.getUser_top_org()) {
                if (!TextUtils.isEmpty(data.getTop_org_name())) {
                    topOrg += data.getTop_org_name();
                    topOrg += "/";

                }
            }
            if (!TextUtils.isEmpty(topOrg)) {
                topOrg = topOrg.substring(0, topOrg.length() - 1);
            }
        }
        return topOrg;
    }

    /**
     * Maps a user type of 1, 3 or 4 to a fixed label. The loop stops at the first entry with a
     * non-empty type even when that type is none of these, so later entries are not examined and
     * the result stays empty.
     */
    private String getUserStatus(SearchContactBean.ResultBean.PersonInfo personInfo) {
        String userStatus = "";
        if (personInfo.getUser_top_org() != null && personInfo.getUser_top_org().size() > 0) {
            // the first non-empty user type decides the status
            for (SearchContactBean.ResultBean.PersonInfo.UserTopOrgBean data : personInfo.getUser_top_org()) {
                String userType = data.getUser_type();
                if (!TextUtils.isEmpty(userType)) {
                    if ("1".equals(userType)) {
                        userStatus = "老师";
                    } else if ("3".equals(userType)) {
                        userStatus = "教育工作者";
                    } else if ("4".equals(userType)) {
                        userStatus = "家长";
                    }
                    break;
                }
            }
        }
        return userStatus;
    }

    /**
     * Searches the organization database for contacts whose name contains the keyword through a
     * LIKE pattern, with no network call and no exception handling.
     */
    private List<SearchResultBean> onContact(String keyWord, boolean search) {
        List<SearchResultBean> resultBeans = new ArrayList<>();
        List<Contact> contacts = DbManager.getOrgDaoSession().getContactDao().queryBuilder()
                .where(ContactDao.Properties.Name.like("%" + keyWord + "%")).list();
        // Removes duplicate rows as judged by Contact's equals and hashCode. Refilling from the
        // set means the rows follow the set's iteration order rather than the query's.
        HashSet h = new HashSet(contacts);
        contacts.clear();
        contacts.addAll(h);
        if (!EmptyUtils.isEmpty(contacts)) {
            // 添加通讯录标题
            SearchResultBean titleBean = new SearchResultBean();
            titleBean.type = SearchResultBean.MsgType.Title;
            titleBean.name = EyuApplication.I.getString(R.string.contact_title);
            resultBeans.add(titleBean);
            int size;
            if (search) {
                size = Math.min(3, contacts.size());
            } else {
                size = contacts.size();
            }

            for (int i = 0; i < size; i++) {
                Contact contact = contacts.get(i);
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.type = SearchResultBean.MsgType.Contact;
                resultBean.name = contact.getName();
                // Uses the contact's own platform code when present, else the current user's, and
                // then appends the person id.
                resultBean.id = (EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ? EyuApplication.I.getJyUser().getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact.getPersonId();
                resultBean.divide = i != size - 1;
                resultBeans.add(resultBean);
            }

            if (contacts.size() > 3 && search) {
                SearchResultBean moreBean = new SearchResultBean();
                moreBean.type = SearchResultBean.MsgType.More;
                moreBean.subType = SearchHistoryRecordActivity.SearchModel.CONTACT;
                moreBean.name = EyuApplication.I.getString(R.string.look_more, EyuApplication.I.getString(R.string.contact_title));
                resultBeans.add(moreBean);
            }

            if (search) {
                SearchResultBean divide = new SearchResultBean();
                divide.type = SearchResultBean.MsgType.Divide;
                resultBeans.add(divide);
            }

        }
        return resultBeans;
    }

    /**
     * Matches groups whose name or stored member-list JSON text contains the keyword, so a
     * member's name inside the JSON can select the group.
     */
    private List<SearchResultBean> onGroup(String keyWord, boolean search) {
        List<SearchResultBean> resultBeans = new ArrayList<>();
        List<CommonGroupBean> commonGroupBeans = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().queryBuilder()
                .whereOr(CommonGroupBeanDao.Properties.MemberList.like("%" + keyWord + "%"),
                        CommonGroupBeanDao.Properties.GroupName.like("%" + keyWord + "%"))
                .list();

        if (!EmptyUtils.isEmpty(commonGroupBeans)) {
            // 添加群聊标题
            SearchResultBean titleBean = new SearchResultBean();
            titleBean.type = SearchResultBean.MsgType.Title;
            titleBean.name = EyuApplication.I.getString(R.string.group_title);
            resultBeans.add(titleBean);
            int size;
            if (search) {
                size = Math.min(3, commonGroupBeans.size());
            } else {
                size = commonGroupBeans.size();
            }
            for (int i = 0; i < size; i++) {
                CommonGroupBean bean = commonGroupBeans.get(i);
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.type = SearchResultBean.MsgType.GroupOrChat;
                resultBean.name = bean.groupName;
                resultBean.id = bean.groupId;
                resultBean.isGroup = true;
                resultBean.divide = i != size - 1;
                resultBean.subType = SearchHistoryRecordActivity.SearchModel.GROUP;
                // Parses the member-list JSON so that the members whose names contain the keyword
                // can be listed in content.
                List<Contact> contacts = MGson.newGson().fromJson(bean.memberList, new TypeToken<List<Contact>>() {
                }.getType());
                if (!EmptyUtils.isEmpty(contacts)) {
                    String contain = "包含：";

                    StringBuilder nameBuilder = new StringBuilder();
                    for (Contact contact : contacts) {
                        // contains is case-sensitive while SQLite LIKE ignores ASCII case, so a
                        // group can match the query yet list no member here.
                        if (contact.getName().contains(keyWord)) {
                            nameBuilder.append(contact.getName()).append(",");
                        }
                    }
                    if (nameBuilder.length() > 0) {
                        // Drops the last comma and puts the prefix in front: members Ann, Annie
                        // and Bob with keyword Ann give the prefix followed by Ann,Annie.
                        nameBuilder.deleteCharAt(nameBuilder.length() - 1).insert(0, contain);
                        resultBean.content = nameBuilder.toString();
                    } else {
                        resultBean.content = "";
                    }
                } else {
                    resultBean.content = "";
                }
                resultBeans.add(resultBean);
            }

            if (commonGroupBeans.size() > 3 && search) {
                SearchResultBean moreBean = new SearchResultBean();
                moreBean.type = SearchResultBean.MsgType.More;
                moreBean.subType = SearchHistoryRecordActivity.SearchModel.GROUP;
                moreBean.name = EyuApplication.I.getString(R.string.look_more, EyuApplication.I.getString(R.string.group_title));
                resultBeans.add(moreBean);
            }

            if (search) {
                SearchResultBean divide = new SearchResultBean();
                divide.type = SearchResultBean.MsgType.Divide;
                resultBeans.add(divide);
            }

        }
        return resultBeans;
    }

    /**
     * Finds text messages by content and file messages by file name. It returns one row per
     * conversation identifier, with the number of its messages that matched, newest conversations
     * first.
     */
    private List<SearchResultBean> onChat(String keyWord, boolean search) {
        List<SearchResultBean> resultBeans = new ArrayList<>();

        // With a single min() aggregate, SQLite takes the other selected columns from the row with
        // the smallest time, so each conversation row describes its earliest matching message.
        // count(identifier) is read back through the alias count.
        String sql = "select *,min(time),count(identifier) as count  from t_chat_msg where (content like ?  and msg_type = ? ) or  (file_name like ? and msg_type = ?)  group by identifier order by time desc";
        String k = "%";
        // The keyword is wrapped in % on both sides and bound twice as a parameter, so it is never
        // spliced into the SQL text.
        keyWord = k + keyWord + k;
        Cursor cursor = null;
        try {
            // message type 1 is matched by content, type 4 by file name
            cursor = DbManager.getDaoSession(EyuApplication.I).getDatabase().rawQuery(sql,
                    new String[]{keyWord, String.valueOf(1), keyWord, String.valueOf(4)});
            if (cursor.getCount() > 0) {
                // 添加聊天记录标题
                SearchResultBean titleBean = new SearchResultBean();
                titleBean.type = SearchResultBean.MsgType.Title;
                titleBean.name = EyuApplication.I.getString(R.string.chat_record_title);
                resultBeans.add(titleBean);
                int size;
                if (search) {
                    size = Math.min(3, cursor.getCount());
                } else {
                    size = cursor.getCount();
                }
                int i = 0;
                // Stops after size rows. size never exceeds the row count, so in full mode the
                // loop ends when moveToNext returns false.
                while (cursor.moveToNext() && i != size) {
                    SearchResultBean resultBean = new SearchResultBean();
                    String identifier = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.Identifier.columnName));
                    boolean c2c = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.C2C.columnName)) == 1 ? true : false;
                    int msgType = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.MsgType.columnName));
                    String content = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.Content.columnName));
                    String fileName = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.FileName.columnName));
                    // For file messages the file name is shown as the content.
                    if (msgType == 4) {
                        content = fileName;
                    }
                    int sub_count = cursor.getInt(cursor.getColumnIndex("count"));
                    long seq = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Seq.columnName));
                    long rand = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Rand.columnName));
                    long timestamp = cursor.getLong(cursor.getColumnIndex(ChatMessageDao.Properties.Timestamp.columnName));
                    boolean isSelf = cursor.getInt(cursor.getColumnIndex(ChatMessageDao.Properties.IsSelf.columnName)) == 1 ? true : false;

                    resultBean.type = SearchResultBean.MsgType.GroupOrChat;
                    resultBean.isGroup = !c2c;
                    // A one-element array lets the lambda write the name. It is read right after
                    // the lookup returns, so only a name the callback has set by then is used;
                    // otherwise the row name is empty.
                    final String[] name = {""};
                    if (c2c) {
                        // identifier = 6-char platform code + user id
                        ChatUtils.getInstance().getJyUserInfoOnCurrentThread(identifier.substring(6), identifier.substring(0, 6), result -> {
                            if (result != null) {
                                name[0] = result.getName();
                            }
                        });
                    } else {
                        // Group chats take the stored group name; an unknown group leaves the name
                        // empty.
                        CommonGroupBean bean = CommonGroupBean.getGroupBeanById(identifier, null);
                        if (bean != null) {
                            name[0] = bean.groupName;
                        }
                    }

                    resultBean.name = name[0];
                    // A conversation with several matches shows a summary carrying the count, so 4
                    // matches give the relation_record text with 4. A single match shows its
                    // content or file name.
                    resultBean.content = sub_count > 1 ? EyuApplication.I.getString(R.string.relation_record, sub_count) : content;
                    resultBean.count = sub_count;
                    // seq, rand, timestamp and isSelf of the selected message travel with the row
                    // as a JSON string.
                    Map<String, Object> attribute = new HashMap<>();
                    attribute.put("seq", seq);
                    attribute.put("rand", rand);
                    attribute.put("timestamp", timestamp);
                    attribute.put("isSelf", isSelf);
                    resultBean.attribute = MGson.newGson().toJson(attribute);
                    resultBean.id = identifier;
                    resultBean.divide = i != size - 1;
                    resultBean.targetSeq = (seq);
                    i++;
                    resultBeans.add(resultBean);
                }

                if (cursor.getCount() > 3 && search) {
                    SearchResultBean moreBean = new SearchResultBean();
                    moreBean.type = SearchResultBean.MsgType.More;
                    moreBean.subType = SearchHistoryRecordActivity.SearchModel.CHAT;
                    moreBean.name = EyuApplication.I.getString(R.string.look_more, EyuApplication.I.getString(R.string.chat_record_title));
                    resultBeans.add(moreBean);
                }

                if (search) {
                    SearchResultBean divide = new SearchResultBean();
                    divide.type = SearchResultBean.MsgType.Divide;
                    resultBeans.add(divide);
                }

            }
        } finally {
            // The cursor is closed even when the query or a column read throws. Such an exception
            // is not caught here and ends the worker task before anything is posted.
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultBeans;
    }


}
