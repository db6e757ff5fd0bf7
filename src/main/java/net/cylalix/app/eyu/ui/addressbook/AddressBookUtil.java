/*
 * Static helpers for the address-book screens: they pick an avatar background and a short display
 * name from a person's name, sort contacts by pinyin, delete chat and friend records from greenDAO
 * tables, and start SMS invitations or chats. Many methods read the logged-in user from
 * EyuApplication.I.readObject("eyu.user") or from EyuPreference. Changes to the data are announced
 * by posting a Bundle on the default EventBus, so subscribers can refresh. createChat opens a
 * one-to-one chat for a single selection, then filters the selection and hands it to joinGroup,
 * which appends the current user when no chat id is given. isSomeGroup, insertMessageTable and
 * updateDB handle existing groups: they find a stored group with the same member set, write a
 * type-254 notice for it and broadcast that it exists.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 通讯录工具类
 */
public class AddressBookUtil {

    /**
     * Seven drawable resources indexed by getColorByName, so changing their number or order
     * changes the drawable that every name maps to.
     */
    public static final int[] colorArray = {R.drawable.zong,R.drawable.hong,R.drawable.an_blue,R.drawable.green,R.drawable.blue,R.drawable.cheng,R.drawable.hui};

    /**
     * Sums the char codes of the name and takes the remainder by the array length, so one name
     * always gets the same drawable; for "AB", 65+66=131 and 131%7=5 gives R.drawable.cheng. A
     * null name throws.
     */
    public static int getColorByName(String name)
    {
        int charValue=0;
        for(int i=0;i<name.length();i++)
        {
            char vChar=name.charAt(i);
            charValue +=(int)vChar;
        }
        int index=charValue%colorArray.length;
        return colorArray[index];
    }

    /**
     * Chooses the display text by length: up to two chars it returns the name unchanged, three or
     * four chars it keeps the last two, and five or more it keeps only the first char; "ABCD"
     * gives "CD". An empty string comes back unchanged.
     */
    public static String getName(String name)
    {
       String lastName=name;
        if(name.length()<=2)
        {
            lastName=name;
        }else if(name.length() == 3)
        {
            lastName=name.substring(1, 3);
        }else if(name.length() == 4)
        {
            lastName=name.substring(2, 4);
        }else if(name.length() >= 5)
        {
            lastName = name.substring(0, 1);
        }
        return lastName;
    }


    /**
     * Orders contacts by pinyin. Contacts with no pinyin count as equal to each other and are
     * placed after all contacts that have one.
     */
    public  static Comparator<Contact> comparator = new Comparator<Contact>() {
        public int compare(Contact lhs, Contact rhs) {
            // Stays 0 when both pinyins are null, so those contacts compare equal and keep no
            // defined order among themselves.
            int ret =0;
            String lhsZimu = lhs.getPinYin();
            String rhsZimu = rhs.getPinYin();
            if(lhsZimu !=null && rhsZimu != null){
                // String.compareTo compares UTF-16 code units, so the order is case-sensitive and
                // uppercase letters sort before lowercase ones.
                ret = lhsZimu.compareTo(rhsZimu);
            }else if(lhsZimu != null){
                ret = -1;
            }else if(rhsZimu != null){
                ret = 1;
            }
            return ret;
        }
    };

    /**
     * Deletes, from the default DaoSession, the messages sent to chatId with the given isGroup
     * flag, and then tells subscribers that the message table changed.
     */
    public static void delChatMsgById(String chatId, int isGroup) {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.ToId.eq(chatId));
        // Only messages with one of these seven type codes are removed; rows of other types for
        // the same chat remain.
        mQb.where(MessageDao.Properties.Type.in(0, 1, 2, 17, 18, 82, 254));
        mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
        List<Message> messages = mQb.list();
        if (messages != null && messages.size() > 0) {
            messageDao.deleteInTx(messages);
        }

        // The event is posted even when no rows matched, so listeners refresh in every case.
        Bundle hisBundle = new Bundle();
        hisBundle.putString("table", "message");
        hisBundle.putString("operate", "insertOrReplace");
        EventBus.getDefault().post(hisBundle);
    }


    /**
     * Builds one SMS invitation to every selected contact that has a mobile number; a null or
     * empty selection returns at once, and a toast is shown if no contact has a number.
     */
    public static void  invitationMemberWithMessage(final Context context, List<Contact> selectedList){
        if(selectedList ==null ||  selectedList.size() == 0){
            return ;
        }
        //过滤电话号码为空的
        List<Contact> hasPhoneList  = new ArrayList<Contact>();
        for(int i=0;i<selectedList.size() ; i++){
            Contact contact = selectedList.get(i);
            if(!TextUtils.isEmpty(contact.getMobnum())){
                hasPhoneList.add(contact);
            }
        }

        if(hasPhoneList.size() == 0){
            Toast.makeText(context,"您当前邀请的成员都无号码",Toast.LENGTH_SHORT).show();
        }else{
            JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            // The class name and code in the message come from a cached ClassEntity stored under
            // the user's person id plus "send_msg_class_info", so that object must have been saved
            // earlier.
            ClassEntity mClassBean = (ClassEntity) EyuApplication.I.readObject(mUser.getPersonid()+"send_msg_class_info");
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the numbers with ";" and no trailing separator, so two contacts give "A;B".
            for (int i = 0; i < hasPhoneList.size(); i++) {
                stringBuffer.append(hasPhoneList.get(i).getMobnum());
                if (i != hasPhoneList.size() - 1) {
                    stringBuffer.append(";");
                }
            }
            Uri smsToUri = Uri.parse("smsto:" + stringBuffer.toString().trim());
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            String content =  mUser.getName()+"老师发来消息：邀请你加入"+mClassBean.getClassName()+",班级号："+mClassBean.getClassCode()+"，请及时打开"+
                    context.getString(R.string.app_name)+"APP查看并加入哦";
            // sms_body pre-fills the text; the user still sends it from the SMS app opened by
            // ACTION_SENDTO.
            intent.putExtra("sms_body", content);
            context.startActivity(intent);
        }

    }


    /**
     * The context is cast to BaseActivity on several paths, so callers must pass a BaseActivity.
     * The others map, when present, supplies "chatId", "chatName" and "exitList" for a chat that
     * already exists.
     */
    public static void createChat(final Context context, List<Contact> selectedList, HashMap<String, Object> others) {
        if (selectedList == null  || selectedList.isEmpty())
            return;
        if (!NetWorkUtil.isAvailable(context)) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_SHORT).show();
            ((BaseActivity)context).dismissdialog();
        } else {
            // For one selected contact this opens a one-to-one ChatActivity with isGroup 0, but
            // the method does not return here, so the list below is still filtered and passed to
            // joinGroup.
            if (selectedList != null && selectedList.size() == 1) {
                updateBtnStatus();
                Contact other = selectedList.get(0);
                ((BaseActivity)context).dismissdialog();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatId", other.getPersonId());
                intent.putExtra("chatName", other.getName());
                intent.putExtra("isGroup", 0);
                intent.putExtra("chatUserType", other.getUserType());
                net.cylalix.app.eyu.ui.BaseActivity.addAction("MESSAGE-JXB0016");
                context.startActivity(intent);
            }

            String chatId = "";
            String chatName = "";
            // Works on a copy, so the removals below leave selectedList untouched; joinGroup still
            // gets the original list.
            List<Contact> lastSelectedList = new ArrayList<>();
            for (Contact c:selectedList){
                lastSelectedList.add(c);
            }

            if (others != null && !others.isEmpty()) {
                chatId = (String) others.get("chatId");
                chatName = (String) others.get("chatName");
                List<Contact> exitList = (List)others.get("exitList");
                // Drops contacts already in the chat using Contact.equals; when others is not
                // empty, exitList must be present, since List.removeAll throws on a null argument.
                lastSelectedList.removeAll(exitList);
                for (int i=0;i<lastSelectedList.size();i++){
                    // Removes only the first entry whose person id is the current user's, so the
                    // user is never counted as a new member.
                    if (lastSelectedList.get(i).getPersonId().equals(EyuPreference.I().getPersonId())){
                        lastSelectedList.remove(lastSelectedList.get(i));
                        break;
                    }
                }
            }

            // Fewer than 16 means at most 15 new members, the limit named in the toast; with no
            // others map chatId stays "", so joinGroup treats the chat as new.
            if (lastSelectedList!=null && lastSelectedList.size()<16) {
                joinGroup(chatId, chatName, context, selectedList, lastSelectedList);
            } else {
                updateBtnStatus();
                Toast.makeText(context, "每次邀请成员不超过15人", Toast.LENGTH_SHORT).show();
                ((BaseActivity)context).dismissdialog();
            }
        }
    }
    /**
     * Posts a Bundle with broadcast "update_ok_btn"; it is sent before a one-to-one chat opens and
     * when the member limit is exceeded.
     */
    private static void updateBtnStatus(){
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_ok_btn");
        EventBus.getDefault().post(bundle);

    }

    /**
     * 加入某一个聊天
     * @param chatId
     * @param chatName
     * @param context
     * @param checkedList
     * @param lastSelectedList
     */
    public static void joinGroup(String chatId, String chatName, final Context context, List<Contact> checkedList,
                                List<Contact> lastSelectedList) {
        // Builds a Contact for the current user from the stored preferences, to compare with the
        // selection and possibly add to it.
        Contact me = new Contact();
        me.setAccount(EyuPreference.I().getAccount());
        me.setPersonId(EyuPreference.I().getPersonId());
        me.setName(EyuPreference.I().getRealName());
        me.setUserType(EyuPreference.I().getUserType());

        boolean isContainsMe = false;
        for (int i=0;i< checkedList.size();i++){
            // equals is called on each item's person id, so every item in checkedList needs a
            // non-null id.
            if (checkedList.get(i).getPersonId().equals(me.getPersonId())){
                isContainsMe = true;
                break;
            }
        }
        // Changes the caller's checkedList in place, adding the current user only when absent and
        // chatId is empty, that is, for a new chat.
        if (!isContainsMe && TextUtils.isEmpty(chatId)){
            checkedList.add(me);
        }
    }

    /**
     * 判断是否为好友
     * @param persionid
     * @return
     */
    public static boolean isFriendRelationship(String persionid) {
        // A null or empty id returns false without a query; otherwise all "friend" contacts are
        // loaded from the org session and searched one by one.
        boolean isFriend = false;
        if (!TextUtils.isEmpty(persionid)) {
            ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
            QueryBuilder<Contact> qb = contactDao.queryBuilder();
            qb.where(ContactDao.Properties.Type.eq("friend"));
            List<Contact> friends = qb.list();
            for (Contact contact : friends) {
                if (contact.getPersonId().equals(persionid)) {
                    isFriend = true;
                    break;
                }
            }
        }
        return isFriend;
    }

    /**
     * 判断是否存在群
     * @param contacts
     * @return
     */
    public static Group isSomeGroup(ArrayList<Contact> contacts) {
        // Returns the first stored group whose member ids, as a set with duplicates counted, equal
        // the selected ids plus the current user; otherwise it returns null.
        if (contacts == null || contacts.isEmpty())
            return null;
        Group exitGroup = null;
        // A shallow clone, so adding the current user below does not change the caller's list.
        ArrayList<Contact> c = (ArrayList)contacts.clone();
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        boolean isContainsMe = false;
        for (int i=0;i< contacts.size();i++){
            if (contacts.get(i).getPersonId().equals(user.getPersonid())){
                isContainsMe = true;
                break;
            }
        }

        if (!isContainsMe) {
            Contact contact = new Contact();
            contact.setPersonId(user.getPersonid());
            c.add(contact);
        }
        String[] selectList = new String[c.size()];
        for(int i=0;i<c.size();i++) {
            selectList[i] = c.get(i).getPersonId();
        }
        // Sorting makes the key independent of selection order: selected ids "b","a" plus user "c"
        // give "a,b,c,".
        Arrays.sort(selectList);
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<selectList.length;i++){
            sb.append(selectList[i]);
            sb.append(",");
        }
        // Groups come from DbManager.getDaoSession(), while contacts in this class are read from
        // getOrgDaoSession().
        GroupDao groupDaoDao = DbManager.getDaoSession().getGroupDao();
        QueryBuilder<Group> mQb = groupDaoDao.queryBuilder();
        List<Group> hList = mQb.list();
        for (int i=0;i<hList.size();i++) {
            Group group = hList.get(i);
            String members = group.getMembers();
            String [] users = members.split(",");
            // A different member count cannot match, so the group is skipped before sorting and
            // building its key.
            if (users.length != c.size()) {
                continue;
            }

            // Builds the same sorted comma-terminated key from the group's members; stored members
            // "c,a,b" also give "a,b,c," and match.
            Arrays.sort(users);
            StringBuffer sb2 = new StringBuffer();
            for (int j=0;j<users.length;j++){
                sb2.append(users[j]);
                sb2.append(",");
            }

            if (sb.toString().equals(sb2.toString())) {
                exitGroup = group;
                Log.d("T9"," find groupId " + exitGroup.getGroupId());
                break;
            }
        }
        return exitGroup;
    }


    public static void insertMessageTable(Group group,boolean is_in_historytable){
        // Creates a local type-254 notice in the group's conversation that says the user already
        // has this multi-person chat; its id comes from MessageIdHelper.
        long cmsgId = MessageIdHelper.getMe().getLongId();
        Log.d("T9"," insertMessageTable " + group.getGroupId());
        Message message = new Message();
        message.setMsgId(String.valueOf(cmsgId));
        message.setType(254);
        message.setToId(group.getGroupId());
        message.setToName(group.getGroupName());
        message.setFromId(EyuPreference.I().getPersonId());
        message.setFromName(EyuPreference.I().getRealName());
        message.setUserType(EyuPreference.I().getUserType());
        message.setIsGroup(1);
        message.setIsOpen(false);

        message.setContent("你与" + getMemberName(group) + "已有该多人聊天");
        message.setFromOrTo(Constant.MsgWay.SEND);
        // Create and read times are shifted by the stored "Relative_time" offset (0 if unset),
        // while topTime below uses the raw device clock.
        long relative_time = EyuPreference.I().getLong("Relative_time", 0L);
        message.setCreateTime(System.currentTimeMillis() - relative_time);
        message.setState(1);
        message.setReadTime(System.currentTimeMillis() - relative_time);
        message.setTopTime(System.currentTimeMillis());
        message.setLatitude(0d);
        message.setLongitude(0d);
        message.setMetaData(0L);

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        // Inserts only; nothing here posts an event, so callers that need listeners to refresh
        // must do so separately, for example with updateDB.
        messageDao.insertInTx(message);

    }


    public static void updateDB(Group group){
        // Writes nothing to the database; it only posts an "exist_group" event with the group's id
        // and name, code 1 and action 2.
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "exist_group");
        bundle.putString("groupId",group.getGroupId());
        bundle.putString("groupName",group.getGroupName());
        bundle.putInt("code", 1);
        bundle.putInt("action", 2);
        EventBus.getDefault().post(bundle);
    }


    private static String getMemberName(Group group){
        // Without a comma the members string is returned as it is, which is the single person id,
        // not a name.
        JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String content = group.getMembers();
        if(content.contains(",")){
            StringBuffer stringBuffer = new StringBuffer();
            String []names = group.getMembers().split(",");
            int size = names.length;
            if(size >0){
                for(int i=0 ;i<size; i++){
                    String persionId = names[i];
                    // The current user is skipped, but a separator is added after any member that
                    // is not at the last index, so members "a,b,me" produce "A、B、".
                    if(!persionId.equals(mUser.getPersonid())){
                        stringBuffer.append(EyuApplication.I.getRealName(persionId));
                        if (i != names.length - 1) {
                            stringBuffer.append("、");
                        }
                    }
                }
                content = stringBuffer.toString();
            }
        }
        Log.d("T9"," find content " + content);
        return content;
    }

    public static void gotoSpatial(Context context, Contact contact) {
        // Opens the personal space with both id and name; gotoSpatialNoName below passes the id
        // only.
        SpatialFriendsActivity.launch(context,contact.getPersonId(),contact.getName());
    }

    /**
     * 打开个人空间，不传名字
     *
     * @param context
     * @param contact
     */
    public static void gotoSpatialNoName(Context context, Contact contact) {
        SpatialFriendsActivity.launch(context,contact.getPersonId());
    }

    public static boolean isHeadTeacher(){
        // Returns true if any of the current user's parsed teaching entries has a classidentity
        // containing "1"; contains also matches values such as "10".
        boolean isHeadTeacher = false;
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String subjectListStr = jyUser.getTeachesubjectlist();
        List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);
        if(mSubjectList !=null){
            for (int i = 0; i<mSubjectList.size(); i++) {
                TeacheSubject teacheSubject = mSubjectList.get(i);
                if(teacheSubject.getClassidentity().contains("1")){
                    return true;
                }
            }
        }
        return isHeadTeacher;
    }



    /**
     * Same check as the method above, but for the given user instead of the cached one; it stops
     * at the first matching entry.
     */
    public static boolean isHeadTeacher(JyUser jyUser){
        boolean isHeadTeacher = false;
        String subjectListStr = jyUser.getTeachesubjectlist();
        List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);
        if(mSubjectList !=null){
            for (int i = 0; i<mSubjectList.size(); i++) {
                TeacheSubject teacheSubject = mSubjectList.get(i);
                if(teacheSubject.getClassidentity().contains("1")){
                    isHeadTeacher = true;
                    break;
                }
            }
        }
        return isHeadTeacher;
    }

    /**
     * Highlights in app_color the first occurrence of name inside lastName; if the whole name is
     * absent, each of its chars is highlighted at its own first occurrence. For lastName "ABC" and
     * name "AC", A at 0 and C at 2 are colored.
     */
    public static CharSequence setColor(Context context,String lastName,String name) {
        CharSequence sequence = lastName;
        try{
            SpannableStringBuilder builder = new SpannableStringBuilder(lastName);
            // Set before any span is added, so the spans applied later show in the returned value;
            // on any exception the plain lastName is returned.
            sequence = builder;
            int index = lastName.indexOf(name);
            if(index != -1){
                ForegroundColorSpan  span = new ForegroundColorSpan(context.getResources().getColor(R.color.app_color));
                builder.setSpan(span, index, name.length()+index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                for(int i=0 ;i<name.length() ; i++){
                    String s =  String.valueOf(name.charAt(i));//一个个拆分
                    index = lastName.indexOf(s);
                    if(index != -1){
                        ForegroundColorSpan  span = new ForegroundColorSpan(context.getResources().getColor(R.color.app_color));
                        builder.setSpan(span, index, s.length()+index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }catch (Exception e){
            sequence = lastName;
        }
        return  sequence;
    }

    public static void cancelFriend(String personId){
        // Removes a friend: it deletes the friend contact row, sets the per-user
        // "get_friends_time" flag, deletes that person's messages and posts a history update.
        // Errors are logged and not rethrown.
        if(TextUtil.isEmpty(personId)){
            return ;
        }
        try{
            DaoSession mDaoSession = EyuApplication.I.getDaoSession();
            ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();

            MessageDao messageDao   = mDaoSession.getMessageDao();
            JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.Type.eq("friend"),ContactDao.Properties.PersonId.eq(personId));
            // greenDAO's unique() throws if more than one row matches; the catch then skips the
            // message deletion and the event.
            Contact friend = qb.unique();
            if(friend !=null){
                mContactsDao.delete(friend);
                // The flag is set only when a friend row was actually deleted.
                EyuPreference.I().putBoolean(user.getPersonid()+"get_friends_time", true);
            }

            QueryBuilder<Message> msg_qb= messageDao.queryBuilder();
            // Unlike delChatMsgById, this list also has type 8 and does not filter on isGroup, so
            // any matching row sent to this id is removed.
            msg_qb.where(MessageDao.Properties.Type.in(0, 1, 2, 8, 17, 18, 82, 254), MessageDao.Properties.ToId.eq(personId));
            List<Message> messageList = msg_qb.list();
            if(messageList !=null && messageList.size() > 0){
                messageDao.deleteInTx(messageList);
            }
            Bundle bundle = new Bundle();
            bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
            bundle.putString("operate", "update");
            bundle.putString("table", "history");
            EventBus.getDefault().post(bundle);
        }catch (Exception e){
            Log.d("T9", "  e  = " + e.getMessage());

        }

    }





    public static void setContactHeadImgById(String personId,RoundedImageView headimg){
        // Uses the second ";"-separated part of the contact's stored head URL ("a;b" gives "b");
        // if that is empty or missing, or any exception occurs, the image is loaded from
        // HttpActions.QUERYHEADBYID plus the person id.
        String headUrl = "";
        try{
            ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();
            QueryBuilder<Contact> queryBuilder = mContactsDao.queryBuilder();
            queryBuilder.where(ContactDao.Properties.PersonId.eq(personId));
            Contact contact = queryBuilder.unique();
            if(contact !=null){
                String url = contact.getHeadUrl();
                if(!TextUtil.isEmpty(url) && url.contains(";")){
                    String [] urls=url.split(";");
                    if(url.length() >= 2){
                        headUrl = urls[1];
                    }
                }

            }
            if(TextUtil.isEmpty(headUrl)){
                ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+personId,headimg, displayOptions());
            }else{
                ImageLoader.getInstance().displayImage(headUrl, headimg, displayOptions());
            }
        }catch (Exception e){
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+personId,headimg, displayOptions());
        }
    }
    public static DisplayImageOptions displayOptions(){
        // Builds a new options object on each call, with memory and disk caching and the small
        // default avatar while loading, for an empty URI and on failure.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops transparency.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }



    /*
     * 校验手机格式
     */
    public static boolean isMobileNum(String mobiles) {
        // Accepts exactly 11 digits starting with 1, because matches() must cover the whole
        // string: "13800000000" passes and a 10-digit number fails. Null or empty input returns
        // false.
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(mobiles)) {
                String regExp = "^[1][0-9]{10}";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(mobiles);
                flag = m.matches();
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    public static boolean isOrganizationAccount(){
        // Returns true only when the user's susertype is "3" or "6"; an empty or null type returns
        // false.
        JyUser user = EyuApplication.I.getJyUser();
        String susertype = user.getSusertype();
        if(TextUtils.isEmpty(susertype)){
            return false;
        }else{
            if(susertype.equals("3") || susertype.equals("6")){
                return true;
            }else{
                return false;
            }
        }
    }
}
