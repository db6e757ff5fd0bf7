package net.cylalix.app.eyu.ui.article.moudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Community entry for the multi-item adapter; the row layout depends only on mainCategory.
 */
public class CommunityBean implements MultiItemEntity {

        public String snsid;	//	String
        public String name;	//	String  显示名称
        public String title;	//	String  名称
        public String resource;	//	资源库
        public String	type	;//	类型
        public String	status	;//	状态
        public String	subject	;//	版块
        public String	pageview	;//	页面浏览数
        public String	maxgroup	;//	最大组数
        public String	activitycount	;//	活动
        public String	groupcount	;//	组数
        public String	memberscount	;//	圈内人数
        public String	maxgroupmember	;//	组内最大成员数
        public String	creator	;//	创建者
        public String	creatorname	;//	String     创建者名字
        public String	createtime	;//	String     创建时间
        public String	maxmember	;//	最大成员数
        public String	logourl	;//	String   logo
        public String	publictags	;//	String   标签
        public String	coretarget	;//	String    目标
        public String	corevalues	;//	String     价值观
        public String	serviceobj	;//	String     对象
        public String	snsAreaCode	;//	String    编码
        public String	platformCode	;//	String    编码 平台

        /**
         * True renders the entry as ITEM_TYPE_MAIN (1), false as ITEM_TYPE_SUB (2); it defaults to
         * false, so entries are sub items unless set.
         */
        public boolean mainCategory;
        public static final int ITEM_TYPE_MAIN = 1;
        public static final int ITEM_TYPE_SUB = 2;

        /**
         * Returns 1 or 2 and no other value.
         */
        @Override
        public int getItemType() {
                return mainCategory ? ITEM_TYPE_MAIN : ITEM_TYPE_SUB;
        }
}
