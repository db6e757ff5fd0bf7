package net.cylalix.app.eyu.ui.article.moudle;

/**
 * description: 交互post发送
 */
public class VideoLoading {

    // 显示进度条
    public VideoLoading() {
    }
}
