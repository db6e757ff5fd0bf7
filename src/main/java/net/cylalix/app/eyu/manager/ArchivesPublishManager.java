/*
 * Builds form requests that publish archive posts (pictures, documents, logs) and decodes the
 * server's reply into an ArchivesResponse. Each publish method fills a fresh string map with
 * group, school, publisher and content fields, then adds the area code read from preferences. Each
 * method ends with one inherited startLoadForm or startLoadFormimg call, and nothing is kept
 * between calls. Four of the methods also read the cached user and add a child id and name when
 * the stored user type is parent. Attachments go either as the raw path list or as a map keyed
 * myfiles0, myfiles1 and so on, and log posts send none.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 学校掌故集 publish manager
 */
public class ArchivesPublishManager extends AbstractWebLoadManager<ArchivesResponse> {
    /**
     * 发布掌故集（图片）
     */
    public void publishArchivesPic(String id, String groupShowType_, String groupShowName_,
                                   String classVo_, String schoolId, String schoolName, String gradeSectionId, String publisherName,
                                   String publisherId, String publishContent, String publishType, String userType,
                                   String contentType, List<String> files, String visualRange, String fileType,
                                   String fid, String resId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        // classVo_ is sent only when non-empty, so the key is absent rather than blank for callers
        // without a class.
        if (!TextUtils.isEmpty(classVo_))
            params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("id", id);// groupId
        params.put("schoolId", schoolId);//学校id
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("publishType", publishType);// 发布类型
        params.put("contentType", "1");// 动态内容类型 1图片  2word  3log
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课
        // An empty or null fileType defaults to "1"; any other value passes through unchanged.
        if (TextUtils.isEmpty(fileType)) {
            params.put("fileType", "1");
        } else {
            params.put("fileType", fileType);
        }
        // fid and resId are optional and are left out of the request entirely when empty.
        if (!TextUtils.isEmpty(fid)) {
            params.put("fid", fid);
        }
        if (!TextUtils.isEmpty(resId)) {
            params.put("resId", resId);
        }
        // An empty or null visualRange is sent as "0".
        params.put("visualRange", TextUtil.isEmpty(visualRange) ? "0" : visualRange); // 0:本班可见 1（协同备课）:所有老师可见 2（班级圈）发给所有家长可见

        //只有 家长身份才有 这两个参数
        if (UserType.PARENT.toString().equals(EyuPreference.I().getUserType())) {
            // Reads the user object cached under "eyu.user" and parses its children list from it.
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            List<JyUser> localChildren = JyUserPaserManager.parser(jyUser.getChilds());
            String childname = "";
            String childid = "";
            if (null != localChildren && localChildren.size() != 0) {
                int cnt = localChildren.size();
                // The loop does not stop at the first match, so the last selected child wins: with
                // A unselected, B selected and C selected, childid ends up as C's id.
                for (int i = 0; i < cnt; i++) {
                    if (localChildren.get(i).isChildIsSelect()) {
                        childid = localChildren.get(i).getPersonid();
                        childname = localChildren.get(i).getName();
                    }
                }

                // If no child is flagged as selected, or the selected one has an empty id, the
                // first child is used instead; an empty or null list adds no child keys at all.
                if ("".equals(childid)) {
                    JyUser firstChildren = localChildren.get(0);
                    childid = firstChildren.getPersonid();
                    childname = firstChildren.getName();
                }

                params.put("publisherChildId", childid);
                params.put("publisherChildName", childname);
            }
        }

        // Area code comes from preferences and is sent as an empty string when none was stored.
        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));
        // The raw path list is handed over with the field name myfiles, whereas the other
        // uploading methods first build a keyed map.
        startLoadFormimg(HttpActions.ARCHIVES_ADD, params, files, "myfiles");
    }

    /**
     * 发布历史掌故集（图片）
     */
    public void publishArchivesHisPic(String id, String groupShowType_, String groupShowName_,
                                      String classVo_, String schoolId, String schoolName,
                                      String gradeSectionId, String publisherName, String publisherId, String publishContent,
                                      String publishType, String userType, String contentType, List<String> files) {
        // History picture posts always send fileType "1" and carry no visualRange, fid or resId
        // fields.
        Map<String, String> params = new HashMap<>();
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        if (!TextUtils.isEmpty(classVo_))
            params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("id", id);// groupId
        params.put("schoolId", schoolId);//学校id
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("publishType", publishType);// 发布类型
        params.put("contentType", "1");// 动态内容类型 1图片  2word  3log
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课
        params.put("fileType", "1");

        //只有 家长身份才有 这两个参数
        if (UserType.PARENT.toString().equals(EyuPreference.I().getUserType())) {
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            List<JyUser> localChildren = JyUserPaserManager.parser(jyUser.getChilds());
            if (null != localChildren && localChildren.size() != 0) {
                // Only the first child is considered and selection flags are not read; the child
                // keys are skipped when that child has an empty name.
                JyUser firstChildren = localChildren.get(0);
                if (!TextUtils.isEmpty(firstChildren.getName())) {
                    String childname = firstChildren.getName();
                    String childid = firstChildren.getPersonid();
                    params.put("publisherChildId", childid);
                    params.put("publisherChildName", childname);
                }
            }
        }

        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));

        // Each path gets its own form key from its list index: two paths become myfiles0 and
        // myfiles1. files must be non-null.
        Map<String,String> filemap = new HashMap<>();
        for (int i=0;i<files.size();i++){
            filemap.put("myfiles"+i,files.get(i));
        }

        // The history variants post to ARCHIVES_ADDSECTIONSHOW instead of ARCHIVES_ADD.
        startLoadForm(HttpActions.ARCHIVES_ADDSECTIONSHOW, params, filemap, "myfiles");
    }

    /**
     * 发布掌故集 word
     */
    public void publishArchivesWord(String groupShowType_, String groupShowName_,
                                    String classVo_, String schoolId, String schoolName,
                                    String gradeSectionId, String publisherName, String publisherId,
                                    String publishContent, String userType, String contentType,
                                    String journeyTemplate, List<String> files,
                                    String studentOathId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        if (!TextUtils.isEmpty(classVo_))
            params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("contentType", contentType);// 动态内容类型 1图片  2word  3log
        params.put("journeyTemplate", journeyTemplate);// 模板
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课

        //学生誓词id
        params.put("studentOathId", studentOathId);

        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));
        // With an empty list filemap stays null and no fileType is sent; with one or more paths
        // fileType is "2" and paths are keyed from myfiles0 upward. files must be non-null.
        Map<String, String> filemap = null;
        if (files.size() != 0) {
            params.put("fileType", "2");
            filemap = new HashMap<>();
            for (int i = 0; i < files.size(); i++) {
                filemap.put("myfiles" + i, files.get(i));
            }
        }

        startLoadForm(HttpActions.ARCHIVES_ADD, params, filemap, "myfiles");
    }

    /**
     * 发布掌故集 日志
     */
    public void publishArchivesLog(String id, String groupShowType_, String groupShowName_,
                                   String classVo_, String schoolId, String schoolName, String gradeSectionId,
                                   String publisherName, String publisherId, String publishContent,
                                   String publishType, String userType, String contentType,
                                   String journeyTemplate, String visualRange) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);// groupId
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        if (!TextUtils.isEmpty(classVo_))
            params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("schoolId", schoolId);
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("publishType", publishType);// 发布类型
        params.put("contentType", contentType);// 动态内容类型 1图片  2word  3log
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课
        params.put("journeyTemplate", journeyTemplate);// 模板
        // visualRange is sent as given, without the "0" default that publishArchivesPic applies.
        params.put("visualRange", visualRange); // 0:本班可见 1（协同备课）:所有老师可见 2（班级圈）发给所有家长可见

        //只有 家长身份才有 这两个参数
        if (UserType.PARENT.toString().equals(EyuPreference.I().getUserType())) {
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            List<JyUser> localChildren = JyUserPaserManager.parser(jyUser.getChilds());
            if (null != localChildren && localChildren.size() != 0) {
                JyUser firstChildren = localChildren.get(0);
                if (!TextUtils.isEmpty(firstChildren.getName())) {
                    String childname = firstChildren.getName();
                    String childid = firstChildren.getPersonid();
                    params.put("publisherChildId", childid);
                    params.put("publisherChildName", childname);
                }
            }
        }

        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));

        // Log posts carry no attachments, so a null file map and an empty field name are passed.
        startLoadForm(HttpActions.ARCHIVES_ADD, params, null, "");
    }

    /**
     * 发布历史掌故集 日志
     */
    public void publishArchivesHisLog(String id, String groupShowType_, String groupShowName_,
                                      String classVo_, String schoolId, String schoolName,
                                      String gradeSectionId, String publisherName, String publisherId, String publishContent,
                                      String publishType, String userType, String contentType,
                                      String journeyTemplate) {
        // Same fields as publishArchivesLog except visualRange, posted to the history action.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);// groupId
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        if (!TextUtils.isEmpty(classVo_))
            params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("schoolId", schoolId);
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("publishType", publishType);// 发布类型
        params.put("contentType", contentType);// 动态内容类型 1图片  2word  3log
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课
        params.put("journeyTemplate", journeyTemplate);// 模板

        //只有 家长身份才有 这两个参数
        if (UserType.PARENT.toString().equals(EyuPreference.I().getUserType())) {
            JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            List<JyUser> localChildren = JyUserPaserManager.parser(jyUser.getChilds());
            if (null != localChildren && localChildren.size() != 0) {
                JyUser firstChildren = localChildren.get(0);
                if (!TextUtils.isEmpty(firstChildren.getName())) {
                    String childname = firstChildren.getName();
                    String childid = firstChildren.getPersonid();
                    params.put("publisherChildId", childid);
                    params.put("publisherChildName", childname);
                }
            }
        }

        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));

        startLoadForm(HttpActions.ARCHIVES_ADDSECTIONSHOW, params, null, "");
    }

    /**
     * 发布掌故集
     */
    public void publishArchives(String groupShowType_, String groupShowName_,
                                String classVo_, String schoolId, String schoolName,
                                String gradeSectionId, String publisherName, String publisherId,
                                String publishContent, String publishType, String userType,
                                String fileType, String contentType,
                                String journeyTemplate, List<String> files, String
                                        visualRange) {
        Map<String, String> params = new HashMap<>();
        params.put("groupShowType_", groupShowType_);// 聊天类型 0：单聊 1：班级群聊 2：年级群聊 3：学校群聊 4:广播聊天 5、上课点名 6、家校圈
        params.put("groupShowName_", groupShowName_);// 属于哪个班群，如果是学校群，这个参数使用学校名称
        // classVo_ is put unconditionally here, even when empty.
        params.put("classVo_", classVo_);// 验证该用户是否属于该群
        params.put("schoolId", schoolId);//学校id
        params.put("schoolName", schoolName);
        params.put("gradeSectionId", gradeSectionId);
        params.put("publisherName_", publisherName);// 发布人姓名
        params.put("publishId_", publisherId); // 发布人uid
        params.put("publishContent", publishContent);// 发布内容
        params.put("publishType", publishType);// 发布类型
        params.put("contentType", contentType);// 动态内容类型 1图片  2word  3log
        params.put("userType", userType);// 1：学生  2：教师 3：家长 4：学生肖像权 5教师备课
        params.put("journeyTemplate", journeyTemplate);// 模板
        // fileType and visualRange are taken as given with no defaults, and no parent child fields
        // are added in this method.
        params.put("fileType", fileType);
        params.put("visualRange", visualRange);
        params.put("areaCode", EyuPreference.I().getString("user.areacode", ""));
        Map<String, String> filemap = new HashMap<>();
        // An empty list yields an empty map rather than null; files must be non-null.
        for (int i = 0; i < files.size(); i++) {
            filemap.put("myfiles" + i, files.get(i));
        }

        startLoadForm(HttpActions.ARCHIVES_ADD, params, filemap, "myfiles");
    }

    /**
     * Turns the reply text into an ArchivesResponse with Gson; an empty reply and any parsing
     * exception both yield null, so the return value cannot tell them apart.
     */
    @Override
    protected ArchivesResponse paserJSON(String string) {
        ArchivesResponse archivesResponse;
        if (TextUtils.isEmpty(string)) {
            archivesResponse = null;
        } else {
            try {
                Gson gson = new Gson();
                archivesResponse = gson.fromJson(string,
                        ArchivesResponse.class);
            } catch (Exception e) {
                archivesResponse = null;
                e.printStackTrace();
            }
        }
        return archivesResponse;
    }
}
