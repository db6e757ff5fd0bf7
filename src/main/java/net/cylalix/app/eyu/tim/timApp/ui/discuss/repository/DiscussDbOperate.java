/*
 * Local greenDAO storage for discussion posts (chat records), their comments and praises, and the
 * "new message" notices shown on the activity page. Each method gets a DaoSession from DbManager
 * for the application instance and works through one DAO per entity. Notices are DiscussNewMessage
 * rows matched by discussion id, message id and newId, which holds the comment id for comments and
 * the person id for praises. newDelMain writes type 1, newAddComment type 2, newAddPraise type 3,
 * newDelComment type 4 and newDelPraiseByAdmin type 5. The final section keeps a per-discussion
 * rownum order: new records take the current maximum plus one, and a deletion shifts later records
 * down by one.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.text.TextUtils;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

public class DiscussDbOperate {

    /**
     * 根据讨论id和消息id查询数据库记录
     */
    public static DiscussChatRecord getChatRecord(String discussId, String msgId) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        DiscussChatRecord record = recordDao.queryBuilder().where(
                        DiscussChatRecordDao.Properties.DiscussId.eq(discussId),
                        DiscussChatRecordDao.Properties.MsgId.eq(msgId)
                ).unique();
        return record;
    }

    public static void add(DiscussChatRecord record) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        // Writes the generated row id back to the entity so later update or delete calls that use
        // the key reach the same row.
        long id = recordDao.insertOrReplace(record);
        record.setId(id);

    }

    public static void delete(DiscussChatRecord record) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        recordDao.delete(record);

    }

    public static void update(DiscussChatRecord record){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        // A failed update is only logged, so the caller cannot tell whether the row changed.
        try {
            recordDao.update(record);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Removes comments and praises with bulk delete queries that leave already loaded entities
     * attached to the session. It then removes only the notices on this post that have a newId.
     * The type-1 notice from newDelMain has no newId, so it is kept.
     */
    public static void deleteAll(DiscussChatRecord record){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussCommentBeanDao commentDao = daoSession.getDiscussCommentBeanDao();
        // Comments are matched on MsgId, but praises use ToMsgId for the post they target.
        commentDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(record.getDiscussId()),
                DiscussCommentBeanDao.Properties.MsgId.eq(record.getMsgId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        DiscussPraiseBeanDao praiseDao = daoSession.getDiscussPraiseBeanDao();
        praiseDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(record.getDiscussId()),
                DiscussPraiseBeanDao.Properties.ToMsgId.eq(record.getMsgId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
        List<DiscussNewMessage> list = newDao.queryBuilder().where(DiscussNewMessageDao.Properties.DiscussId.eq(record.getDiscussId()),
                DiscussNewMessageDao.Properties.MsgId.eq(record.getMsgId()),DiscussNewMessageDao.Properties.NewId.isNotNull()).list();
        if(list!=null && list.size()>0){
            newDao.deleteInTx(list);
        }
    }

    /**
     * Loads the rows and deletes them as entities, not through a delete query like deleteAll.
     * Notices on the post are not touched.
     */
    public static void deleteAllPraiseAndComment(DiscussChatRecord record){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussCommentBeanDao commentDao = daoSession.getDiscussCommentBeanDao();
        List<DiscussCommentBean> commentList = commentDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(record.getDiscussId()),
                DiscussCommentBeanDao.Properties.MsgId.eq(record.getMsgId())).list();
        if(commentList!=null && commentList.size() > 0){
            commentDao.deleteInTx(commentList);
        }

        DiscussPraiseBeanDao praiseDao = daoSession.getDiscussPraiseBeanDao();
        List<DiscussPraiseBean> praiseList = praiseDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(record.getDiscussId()),
                DiscussPraiseBeanDao.Properties.ToMsgId.eq(record.getMsgId())).list();
        if(praiseList!=null && praiseList.size()>0){
            praiseDao.deleteInTx(praiseList);
        }

    }

    public static void delete(DiscussPraiseBean record) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussPraiseBeanDao recordDao = daoSession.getDiscussPraiseBeanDao();
         recordDao.delete(record);
    }

    public static void add(DiscussPraiseBean record) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussPraiseBeanDao recordDao = daoSession.getDiscussPraiseBeanDao();
        recordDao.insertOrReplace(record);
    }

    public static void delete(DiscussCommentBean record) {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussCommentBeanDao commentDao = daoSession.getDiscussCommentBeanDao();
        commentDao.delete(record);
    }



    /**
     * 删除动态页消息提示
     * @param record
     */
    public static void newDelMain(DiscussChatRecord record,String dpersonId,String dname,String dusertype,long time){
        JyUser jyUser = EyuApplication.I.getJyUser();
        if(jyUser!=null){
            String myId = jyUser.getPersonid();
            if(record.getPersonId().equals(myId) && !dpersonId.equals(myId)){//为自己的信息,而且被别人删除
                //此发言被删除了
                if(record.getMsgType() != 6) {
                    DiscussNewMessage newMessage = new DiscussNewMessage();
                    newMessage.setDiscussId(record.getDiscussId());
                    newMessage.setMsgId(record.getMsgId());
                    newMessage.setPersonId(record.getPersonId());
                    newMessage.setName(record.getName());
                    newMessage.setUserType(record.getUserType());
                    newMessage.setType(1);
                    newMessage.setContent("发言已被管理员撤回");
                    newMessage.setTime(time);
                    newMessage.setUnLook(true);
                    newMessage.setOptPersonId(dpersonId);
                    newMessage.setOptName(dname);

                    //将动态页评论或者动态页点赞用户消息更新
                    DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                    DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
                    // Only unread notices are converted. Notices the user has already seen keep
                    // their original type.
                    List<DiscussNewMessage> list = newDao.queryBuilder().where(DiscussNewMessageDao.Properties.DiscussId.eq(record.getDiscussId()),
                            DiscussNewMessageDao.Properties.MsgId.eq(record.getMsgId()),DiscussNewMessageDao.Properties.UnLook.eq(true)).list();
                    if(list!=null && list.size()>0){
                        for (int i = 0; i < list.size(); i++) {
                            DiscussNewMessage temp = list.get(i);
                            // Comment notices (type 2) become type 4 and praise notices (type 3)
                            // become type 5, both flagged as admin actions by the deleting person.
                            // Only praise notices get new text; comment notices keep the original
                            // comment.
                            if(temp.getType() == 2){
                                temp.setType(4);
                                temp.setOptName(dname);
                                temp.setOptPersonId(dpersonId);
                                temp.setIsAdmin(true);
                                newDao.insertOrReplace(temp);
                            }else if(temp.getType() == 3){
                                temp.setType(5);
                                temp.setOptName(dname);
                                temp.setOptPersonId(dpersonId);
                                temp.setIsAdmin(true);
                                temp.setContent("点赞已被管理员撤回");
                                newDao.insertOrReplace(temp);
                            }
                        }

                    }

                    // The withdrawal notice is written after the existing notices are converted.
                    newDao.insertOrReplace(newMessage);
                }
            }else{//其他情况，删除该发言相关的评论、点赞及新消息
                deleteAll(record);
            }
        }
    }

    /**
     * 新增评论，构造动态页新消息
     * @param commentBean
     */
    public static void newAddComment(DiscussCommentBean commentBean){
        // Skips notices for the current user's own comments, and also when there is no logged-in
        // user or the commenter id is empty.
        if(EyuApplication.I.getJyUser() != null && !TextUtils.isEmpty(commentBean.getPersonId()) &&
                !commentBean.getPersonId().equals(EyuApplication.I.getJyUser().getPersonid())){
            DiscussNewMessage newMessage = new DiscussNewMessage();
            newMessage.setDiscussId(commentBean.getDiscussId());
            newMessage.setMsgId(commentBean.getMsgId());
            newMessage.setPersonId(commentBean.getPersonId());
            newMessage.setName(commentBean.getName());
            newMessage.setUserType(commentBean.getUsertype());
            newMessage.setToName(commentBean.getToName());
            newMessage.setToPersonId(commentBean.getToPersonId());
            newMessage.setType(2);
            newMessage.setNewId(commentBean.getCommentId());
            newMessage.setTime(commentBean.getCreateTime());
            newMessage.setOptPersonId(commentBean.getPersonId());
            newMessage.setOptName(commentBean.getName());
            // For a voice comment (type 2) the stored comment value goes into voiceUrl and the
            // content is set to empty text.
            if(commentBean.getCommentType() == 2){
                newMessage.setContent("");
                newMessage.setVoiceUrl(commentBean.getComment());
                newMessage.setVoiceTime(commentBean.getVoiceTime());
            }else {
                newMessage.setContent(commentBean.getComment());
            }


            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
            DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
            // Looks for an existing notice for the same comment id so that the read flag survives.
            // A comment delivered again after being viewed keeps UnLook false, while a new one
            // starts unread.
            DiscussNewMessage record = newDao.queryBuilder().where(DiscussNewMessageDao.Properties.DiscussId.eq(commentBean.getDiscussId()),
                    DiscussNewMessageDao.Properties.MsgId.eq(commentBean.getMsgId()),
                    DiscussNewMessageDao.Properties.NewId.eq(newMessage.getNewId()))
                    .unique();
            if(record != null){
                newMessage.setUnLook(record.getUnLook());
            }else {
                newMessage.setUnLook(true);
            }
            newDao.insertOrReplace(newMessage);
        }
    }

    /**
     * 新增点赞，构造动态页新消息
     * @param praiseBean
     */
    public static void newAddPraise(DiscussPraiseBean praiseBean){
        // Uses the same own-action and logged-in checks as newAddComment. newId is the praiser's
        // person id, so each person has at most one praise identity per post.
        if(EyuApplication.I.getJyUser() != null && !TextUtils.isEmpty(praiseBean.getPersonId()) &&
               !praiseBean.getPersonId().equals(EyuApplication.I.getJyUser().getPersonid())){
            DiscussNewMessage newMessage = new DiscussNewMessage();
            newMessage.setDiscussId(praiseBean.getDiscussId());
            newMessage.setMsgId(praiseBean.getToMsgId());
            newMessage.setPersonId(praiseBean.getPersonId());
            newMessage.setName(praiseBean.getName());
            newMessage.setUserType(praiseBean.getUsertype());
            newMessage.setType(3);
            newMessage.setNewId(praiseBean.getPersonId());
            newMessage.setTime(praiseBean.getCreateTime());
            newMessage.setOptPersonId(praiseBean.getPersonId());
            newMessage.setOptName(praiseBean.getName());

            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
            DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
            // Praise notices are always reset to unread, unlike comment notices, which keep their
            // earlier read state.
            newMessage.setUnLook(true);
            newDao.insertOrReplace(newMessage);
        }
    }


    /**
     * 取消点赞，更新动态页新消息
     */
    public static void newDelPraise(String discussId,String msgId,String persinId){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
        List<DiscussNewMessage> list = newDao.queryBuilder().where(DiscussNewMessageDao.Properties.DiscussId.eq(discussId),
                DiscussNewMessageDao.Properties.MsgId.eq(msgId), DiscussNewMessageDao.Properties.NewId.eq(persinId)).list();
        if(list!=null && list.size()>0){
            newDao.deleteInTx(list);
        }
    }

    /**
     * 删除评论，构造动态页新消息
     * @param commentBean
     */
    public static void newDelComment(DiscussCommentBean commentBean,String personId,String name,long time,boolean isAdmin){
        DiscussNewMessage newMessage = new DiscussNewMessage();
        newMessage.setDiscussId(commentBean.getDiscussId());
        newMessage.setMsgId(commentBean.getMsgId());
        newMessage.setPersonId(commentBean.getPersonId());
        newMessage.setName(commentBean.getName());
        newMessage.setUserType(commentBean.getUsertype());
        // Reads the toPersonId field directly, while the other values come from getters.
        newMessage.setToPersonId(commentBean.toPersonId);
        newMessage.setToName(commentBean.getToName());
        newMessage.setType(4);
        newMessage.setNewId(commentBean.getCommentId());
        newMessage.setOptPersonId(personId);
        newMessage.setOptName(name);
        newMessage.setIsAdmin(isAdmin);
        newMessage.setTime(time);
        newMessage.setUnLook(true);
        newMessage.setContent(commentBean.getComment());

        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
        newDao.insertOrReplace(newMessage);
    }


    /**
     * 管理员撤回点赞，构造动态页新消息
     * @param praiseBean
     */
    public static void newDelPraiseByAdmin(DiscussPraiseBean praiseBean,String personId,String name,long time){
        DiscussNewMessage newMessage = new DiscussNewMessage();
        newMessage.setDiscussId(praiseBean.getDiscussId());
        newMessage.setMsgId(praiseBean.getToMsgId());
        newMessage.setPersonId(praiseBean.getPersonId());
        newMessage.setName(praiseBean.getName());
        newMessage.setUserType(praiseBean.getUsertype());
        newMessage.setType(5);
        newMessage.setNewId(praiseBean.getPersonId());
        newMessage.setOptPersonId(personId);
        newMessage.setOptName(name);
        newMessage.setIsAdmin(true);
        newMessage.setTime(time);
        newMessage.setUnLook(true);
        newMessage.setContent("点赞已被管理员撤回");

        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussNewMessageDao newDao = daoSession.getDiscussNewMessageDao();
        newDao.insertOrReplace(newMessage);
    }



    //***********************************************************************************************
    //排序方面处理
    //***********************************************************************************************


    private static int getMessageMaxRownum(String discussId){
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        DiscussChatRecord record = recordDao.queryBuilder().orderDesc(DiscussChatRecordDao.Properties.Rownum,
                DiscussChatRecordDao.Properties.Time)
                .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId),
                        DiscussChatRecordDao.Properties.MsgType.notEq(6),
                        DiscussChatRecordDao.Properties.State.eq(13),
                        DiscussChatRecordDao.Properties.IsDelete.eq(false)
                ).limit(1).unique();
        return record != null ? record.getRownum() : 0;
    }

    /**
     * Synchronized on the class, so two calls cannot read the same maximum and assign duplicate
     * rownums. A null recordDao falls back to the session's DAO.
     */
    public synchronized static void insertOrReplaceForRownum(DiscussChatRecord record,DiscussChatRecordDao recordDao){
        if(recordDao == null) {
            DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
            recordDao = daoSession.getDiscussChatRecordDao();
        }
        DiscussChatRecord db_record = getChatRecord(record.getDiscussId(),record.getMsgId());
        // A stored copy that was already sent successfully keeps its rownum, so a resend does not
        // move it.
        if(db_record != null && db_record.isSendSuccess()) {
            record.setRownum(db_record.getRownum());//已经发送成功，不需要重新排序
        }
        else {
            // A positive rownum supplied by the caller is kept. With a maximum of 7, a record with
            // rownum 0 becomes 8.
            if(record.getRownum() <= 0)//没有rownum，则顺排
                record.setRownum(getMessageMaxRownum(record.getDiscussId()) + 1);
        }
        long id = recordDao.insertOrReplace(record);
        record.setId(id);
    }

    //删除消息后，其后各条消息的rownum依次减一
    public static void resetRownumByDel(DiscussChatRecord delRecord,DiscussChatRecordDao recordDao){
        if(delRecord.getRownum() > 0){
            if(recordDao == null) {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                recordDao = daoSession.getDiscussChatRecordDao();
            }
            List<DiscussChatRecord> records = recordDao.queryBuilder()
                    .where(
                    DiscussChatRecordDao.Properties.DiscussId.eq(delRecord.getDiscussId()),
                    DiscussChatRecordDao.Properties.IsDelete.eq(false),
                    DiscussChatRecordDao.Properties.Rownum.gt(delRecord.getRownum())
            ).list();
            if(records != null && records.size() > 0){
                for (int i = 0; i <records.size() ; i++) {
                    records.get(i).subtractRownum();
                }
            }
            recordDao.insertOrReplaceInTx(records);
            // Setting the rownum to 0 means a second call with the same object shifts nothing. The
            // change is made in memory only, so the caller must save delRecord.
            delRecord.setRownum(0);
        }
    }


}
