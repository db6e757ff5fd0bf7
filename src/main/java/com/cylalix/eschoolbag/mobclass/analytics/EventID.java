/*
 * Fixed numeric codes for the classroom actions being counted. EventAgent.onEvent passes getId to
 * the current EventBean, and that number appears as dataType in the uploaded data array.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

public enum EventID {

    WRITINGTIMES(1),//客户端板擦的使用次数【must】
    SHOWTIMES(2),//提交的拍照批阅次数【must】
    LOCKTIMES(3),//客户端解锁客户端锁屏的次数【must】
    ANSWERTIMES(4),//回答问题，提交答案的次数（除拍照批阅）【must】
    SCORETIMES(5),//积分变化次数【must】
    PICKTIMES(6),//点名次数【must】
    PPTTIMES(7),//使用PPT次数【must】
    LIVETIMES(8),//实物台的使用次数【must】
    TIMERTIMES(9),//计时器、倒计时的次数【must】
    PHOTOTIMES(10),//拍照功能的使用次数【must】
    VIDEOTIMES(11),//使用录像机的次数【must】
    STARTTIME(12),//登录时间
    ENDTIME(13),//登出时间
    SCANCONNECT(14),//返回扫码连接的次数非【must】
    APCONNECT(15),//返回AP连接的次数【非must】
    LIVE1(16),//重点展台直播使用时长次数【must】
    LIVE2(17),//答题截屏直播使用时长次数【must】
    LIVE3(18),//讲解截屏直播使用时长次数【must】
    HONOR(19),//授予荣誉次数【must】
    GROUPPICK(20),//小组点名次数【must】
    FILEUPLOAD(21),//按科目收集（是否多媒体资源上传）【must】
    MARK(22),//展示讲解类（按科目收集）【must】
    PHOTOMARK(23),//图片标注类（按科目收集）【must】
    SPOTLIGHT(24),//聚光灯或放大镜（按科目收集）【must】
    SENDBOARD(25),//传书（按科目收集）【must】
    GROUPSEND(26),//小组分题（按科目收集）【must】
    SCREENCAST(27),//开启同屏的总次数【must】
    SHUTDOWN(28),//关闭同屏的总次数【must】
    SCREENRECODE(29),//录屏功能使用总次数【must】
    VOTE(30);       //发起投票次数

    /**
     * Set once by the constructor. The values 1 to 30 are the codes the upload carries, so
     * renumbering a constant changes the dataType sent for it.
     */
    private int id = 0;


    private EventID(int id) {
        this.setId(id);
    }

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }
}
