package net.cylalix.app.eyu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPlayerUtils {
    private static HuaweiPlayerUtils INSTANCE;

    private HuaweiPlayerUtils() {

    }

    public static HuaweiPlayerUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HuaweiPlayerUtils();
        }
        return INSTANCE;
    }

    /**
     * Returns null rather than an empty list when nothing resolves, so the caller checks both null
     * and size.
     */
    private List<String> queryPlayerPackageNameLst(Context mContext, String file) {
        List<String> ret = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file), "video/*");
        List<ResolveInfo> info = mContext.getPackageManager().queryIntentActivities(intent, 8192);
        if (null != info && info.size() > 0) {
            ret = new ArrayList<>(info.size());
            for (int i = 0; i < info.size(); i++) {
                ResolveInfo r = info.get(i);
                ret.add(r.activityInfo.packageName);
            }
        }
        return ret;
    }

    private String queryHuaweiPlayerPkgName(Context mContext, String path) {
        List<String> packageNameLst = queryPlayerPackageNameLst(mContext, path);
        if(packageNameLst != null && packageNameLst.size() > 0) {
            for (String pkgName : packageNameLst) {
                if (pkgName.toLowerCase().contains("huawei")) {
                    return pkgName;
                }
            }
        }
        return null;
    }

    /**
     * The resolving intent carries data and type, but the returned intent carries only the
     * explicit component, so playHuaweiVideo sets the data again before starting it. A null result
     * means the package has no matching activity.
     */
    private Intent queryVideoPlayer(Context mContext, String pkgName, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "video/*");
        if(pkgName != null) {
            intent.setPackage(pkgName);
        }
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 8192);
        Intent tempIntent = null;
        if (null != list && list.size() > 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            ResolveInfo r = list.get(0);
            intent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            tempIntent = intent;
        }
        return tempIntent;
    }

    public void playHuaweiVideo(Context mContext, String path) {
        String pkgName = INSTANCE.queryHuaweiPlayerPkgName(mContext, path);
        if(!TextUtils.isEmpty(pkgName)) {
            Intent intent =queryVideoPlayer(mContext, pkgName, path);
            if(intent != null) {
                intent.setData(Uri.parse(path));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Reports the brand string from Build, independent of the player lookup above.
     */
    public String getDeviceBrand() {
        return Build.BRAND;
    }
}
