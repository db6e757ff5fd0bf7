/*
 * Launch task that initialises the face SDK manager with the license id and license file name from
 * Config.
 */
package net.cylalix.app.eyu.launch.task;

import com.baidu.aip.FaceSDKManager;

import net.cylalix.app.eyu.launch.Task;
import net.cylalix.app.eyu.ui.facedetect.Config;

/**
 * 初始化人脸识别SDK（授权文件）
 */
public class InitFaceTask extends Task {

    @Override
    public void run() {
        FaceSDKManager.getInstance().init(context, Config.licenseID, Config.licenseFileName);
    }
}
