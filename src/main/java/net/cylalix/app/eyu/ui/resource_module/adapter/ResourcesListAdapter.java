/*
 * Binds resource search results to list rows and runs the actions offered on each row. getView
 * fills a row with the title (each keyword match highlighted in green), the creation time, the
 * joined tag names and the type icon. It also fills an expandable bottom bar whose buttons depend
 * on the resource type. Each button carries an action constant as its view tag, and one shared
 * listener switches on that tag. The actions start other activities, or make server calls that
 * report the outcome by toast and, for deletes, by broadcast. The keyword buffer belongs to the
 * caller and is read again on every bind, so changing it changes the highlights on the next
 * refresh.
 */
package net.cylalix.app.eyu.ui.resource_module.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MobClass;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.RenameDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Keeps its own reference to the row list in dataList. getCount, getItem and getView all read
     * from that field, so the list passed to setList is what the rows show. Expand state is stored
     * in each ResourcesBean, so it survives view recycling and is not held in the adapter.
     */
    public class ResourcesListAdapter extends ArchivesAutoLoadAdapter<ResourcesBean> {
        private List<ResourcesBean> dataList;
        /**
         * The hosting activity. It starts activities, shows and dismisses the progress dialog,
         * supplies isFinishing checks and sends broadcasts. Its type is BaseActivity and not plain
         * Context because showDialog and dismissdialog are needed.
         */
        private BaseActivity context;
        private HttpHandler<File> mDownloadHandler;
        private HttpUtils mHttpUtils;
        private boolean isDownloading = false;

        /**
         * Read once from application storage under "eyu.user" at construction. Its personid is
         * sent as userId in the delete and collect requests, and the whole object goes into
         * CollectionResBody.
         */
        private JyUser mJyUser;
        /**
         * The initial empty buffer is replaced in the constructor by the caller's buffer. The
         * adapter keeps a reference to that buffer, not a copy, so the caller's later edits show
         * up whenever rows are rebound.
         */
        private StringBuffer keyword = new StringBuffer();

        /**
         * The list goes both to the superclass and to dataList. The user object is loaded here, so
         * later user changes in storage are not seen by this adapter.
         */
        public ResourcesListAdapter(BaseActivity context, List<ResourcesBean> list, StringBuffer keyword) {
            super(context, list);
            this.dataList = list;
            this.context = context;
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            this.keyword=keyword;
            Log.e("ResourcesListAdapter", "-----keyword----" + keyword);
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public void setMode(SwipeItemMangerImpl.Mode mode) {
            super.setMode(mode);
        }

        @Override
        public SwipeItemMangerImpl.Mode getMode() {
            return super.getMode();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ResourcesBean getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Swaps the list reference and redraws every row. Later changes the caller makes to the
         * same list object only appear after another notifyDataSetChanged.
         */
        public void setList(List<ResourcesBean> list) {
            this.dataList = list;
            notifyDataSetChanged();
        }

        /**
         * Action codes stored as view tags on the four function buttons. The shared click listener
         * switches on them, so a button's action is set by the tag given in getView, not by the
         * button's position. The values must stay distinct.
         */
        private static final int BTN_PUSH_TO_CLASS = 1;
        private static final int BTN_SHARE = 2;
        private static final int BTN_MOVE = 3;
        private static final int BTN_MORE = 4;
        private static final int BTN_COLLECTION = 5;
        private static final int BTN_REPORT = 6;
        private static final int BTN_EDIT_TAG = 7;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is given, so every field set below has to be set for
            // every row, or a recycled row keeps its old content.
            SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView, parent, R.layout.resource_search_list_item);
            ImageView sourceTypeLogo = (ImageView) viewHolder.getView(R.id.sourceTypeLogo);
            TextView sourceName = (TextView) viewHolder.getView(R.id.sourceName);
            TextView sourceCreateTime = (TextView) viewHolder.getView(R.id.sourceCreateTime);
            LinearLayout ll_sourceLable= (LinearLayout) viewHolder.getView(R.id.ll_sourceLable);
            TextView sourceLable= (TextView) viewHolder.getView(R.id.sourceLable);
            ImageView arraw = (ImageView) viewHolder.getView(R.id.arraw);
            ImageView iv_function1 = (ImageView) viewHolder.getView(R.id.iv_function1);
            ImageView iv_function2 = (ImageView) viewHolder.getView(R.id.iv_function2);
            ImageView iv_function3 = (ImageView) viewHolder.getView(R.id.iv_function3);
            ImageView iv_function4 = (ImageView) viewHolder.getView(R.id.iv_function4);
            TextView tv_function1 = (TextView) viewHolder.getView(R.id.tv_function1);
            TextView tv_function2 = (TextView) viewHolder.getView(R.id.tv_function2);
            TextView tv_function3 = (TextView) viewHolder.getView(R.id.tv_function3);
            TextView tv_function4 = (TextView) viewHolder.getView(R.id.tv_function4);
            LinearLayout ll_function1 = (LinearLayout) viewHolder.getView(R.id.ll_function1);
            LinearLayout ll_function2 = (LinearLayout) viewHolder.getView(R.id.ll_function2);
            LinearLayout ll_function3 = (LinearLayout) viewHolder.getView(R.id.ll_function3);
            LinearLayout ll_function4 = (LinearLayout) viewHolder.getView(R.id.ll_function4);

            LinearLayout bottomView = (LinearLayout) viewHolder.getView(R.id.bottomView);

            final ResourcesBean resourcesInfo = dataList.get(position);

            // All four buttons are made visible first because types 2 and 3 hide the fourth.
            // Without this reset, a recycled row from one of those types would keep the fourth
            // button hidden.
            ll_function1.setVisibility(View.VISIBLE);
            ll_function2.setVisibility(View.VISIBLE);
            ll_function3.setVisibility(View.VISIBLE);
            ll_function4.setVisibility(View.VISIBLE);
            // Types 0 and 1 get edit tag, push to class, share and more, in that order.
            if (1 == resourcesInfo.getResourceType()|| 0 == resourcesInfo.getResourceType()) {
                iv_function1.setImageResource(R.drawable.rc_resource_icon_edittag);
                tv_function1.setText(R.string.edit_tag);
                iv_function2.setImageResource(R.drawable.rc_resource_icon_push2class);
                tv_function2.setText(R.string.push_to_class);
                iv_function3.setImageResource(R.drawable.rc_resource_icon_share);
                tv_function3.setText(R.string.rc_share);
                iv_function4.setImageResource(R.drawable.rc_resource_icon_more);
                tv_function4.setText(R.string.rc_more);
                ll_function1.setTag(BTN_EDIT_TAG);
                ll_function2.setTag(BTN_PUSH_TO_CLASS);
                ll_function3.setTag(BTN_SHARE);
                ll_function4.setTag(BTN_MORE);
            } else if (4 == resourcesInfo.getResourceType()) {
                iv_function1.setImageResource(R.drawable.rc_resource_icon_collection);
                tv_function1.setText(R.string.rc_collection);
                iv_function2.setImageResource(R.drawable.rc_resource_icon_share);
                tv_function2.setText(R.string.rc_share);
                iv_function3.setImageResource(R.drawable.rc_resource_icon_push2class);
                tv_function3.setText(R.string.push_to_class);
                iv_function4.setImageResource(R.drawable.rc_resource_icon_report);
                tv_function4.setText(R.string.rc_report);
                ll_function1.setTag(BTN_COLLECTION);
                ll_function2.setTag(BTN_SHARE);
                ll_function3.setTag(BTN_PUSH_TO_CLASS);
                ll_function4.setTag(BTN_REPORT);
            } else if (3 == resourcesInfo.getResourceType()||2 == resourcesInfo.getResourceType()) {
                iv_function1.setImageResource(R.drawable.rc_resource_icon_collection);
                tv_function1.setText(R.string.rc_collection);
                iv_function2.setImageResource(R.drawable.rc_resource_icon_share);
                tv_function2.setText(R.string.rc_share);
                iv_function3.setImageResource(R.drawable.rc_resource_icon_push2class);
                tv_function3.setText(R.string.push_to_class);
                ll_function4.setVisibility(View.GONE);
                ll_function1.setTag(BTN_COLLECTION);
                ll_function2.setTag(BTN_SHARE);
                ll_function3.setTag(BTN_PUSH_TO_CLASS);
            }


            if(!StringUtils.isEmpty(resourcesInfo.getTitle())){
                // Pattern.quote makes the keyword match literally, so characters such as '.' or
                // '(' in a search term are not treated as regex syntax.
                String[] title = resourcesInfo.getTitle().split(Pattern.quote(keyword.toString()), -1);
                StringBuffer newpackageName = new StringBuffer();
                // The limit -1 keeps trailing empty pieces, so a title that ends with the keyword
                // keeps its final highlighted match (and the array is never empty).
                for (int i = 0; i < title.length; i++) {
                    // The first piece is the text before any match. Every later piece had a
                    // keyword match in front of it, so the match is put back in green. For
                    // example, title "math test math" with keyword "math" splits into "", " test "
                    // and "". It is rebuilt as "" + green("math") + " test " + green("math") + "".
                    if (i == 0) {
                        newpackageName.append(title[0]);
                    } else {
                        newpackageName.append(strToGreen(keyword.toString()) + title[i]);
                    }
                }
                // The rebuilt string is parsed as HTML, so the font tags become a colored span.
                // Any markup already in the title is interpreted too.
                sourceName.setText(Html.fromHtml(newpackageName.toString()));
            }else{
                sourceName.setText("");
            }


            try {
                // The stored time is parsed with the pattern "MM-dd HH:mm" and formatted by
                // DateUtil.getDateStr. If parsing or formatting throws, the raw createTime string
                // is shown as is.
                long sTime = DateUtil.stringToLong(resourcesInfo.getCreateTime(), "MM-dd HH:mm");
                sourceCreateTime.setText(DateUtil.getDateStr(context, sTime).trim());
            } catch (Exception e) {
                sourceCreateTime.setText(resourcesInfo.getCreateTime());
            }

            // Tag names are joined with a full-width comma, with none after the last one. For
            // example, names A, B and C give "A，B，C". The loop is bounded by the id list but reads
            // the name list, so the name list must be at least as long as the id list. When there
            // are no tags, the label row is hidden rather than shown empty.
            if(!(resourcesInfo.getTagIdList()==null) && resourcesInfo.getTagIdList().size()>0){
                String tagsName="";
                for (int i=0;i< resourcesInfo.getTagIdList().size();i++){
                    if(i<resourcesInfo.getTagIdList().size()-1){
                         tagsName+=resourcesInfo.getTagNameList().get(i)+"，";
                    }else{
                        tagsName+=resourcesInfo.getTagNameList().get(i);
                    }
                }
                sourceLable.setText(""+tagsName);
                ll_sourceLable.setVisibility(View.VISIBLE);
            }else{
                ll_sourceLable.setVisibility(View.GONE);
            }

            sourceTypeLogo.setImageResource(resourcesInfo.getResourceIcon());
            // Arrow direction and bottom bar visibility both follow the bean's expanded flag. This
            // keeps them correct after recycling.
            if (resourcesInfo.isExpanded()) {
                arraw.setImageResource(R.drawable.archives_range_arrow_up);
                bottomView.setVisibility(View.VISIBLE);
            } else {
                arraw.setImageResource(R.drawable.archives_range_arrow_down);
                bottomView.setVisibility(View.GONE);
            }
            arraw.setOnClickListener(new View.OnClickListener() {//打开和关闭按钮点击监听
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggles this row and collapses every other row, so after a click at most one
                    // row is expanded. position is captured when the row is bound.
                    // notifyDataSetChanged then rebinds all rows from their beans.
                    resourcesInfo.setExpanded(!resourcesInfo.isExpanded());
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i != position) {
                            ResourcesBean info = dataList.get(i);
                            info.setExpanded(false);
                        }
                    }
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // One listener serves all four buttons. The (int) cast unboxes the Integer tag set
            // above. Every branch reads resourcesInfo, the bean captured for this row.
            View.OnClickListener functionClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch ((int) v.getTag()) {
                        case BTN_PUSH_TO_CLASS:
                            String filePath = "";
                            String url = "";

                            // Format "0" is pushed as a link: the bean's url goes out with the
                            // ".url" extension and the flag true. For other formats, a file
                            // already on disk is pushed by its local path with the flag false.
                            // Otherwise the download URL is pushed with the flag true.
                            if(resourcesInfo.getFormat().equals("0")){
                                MobClass.push(context, resourcesInfo.getUrl(),
                                        resourcesInfo.getTitle(), ".url", true);

                            }else{
                                if (isFileExists(resourcesInfo)) {
                                    filePath = resourcesInfo.getDownLoadFilePath();
                                    MobClass.push(context, filePath,
                                            resourcesInfo.getTitle(), resourcesInfo.getFileExt(), false);
                                } else {
                                    url = resourcesInfo.getDownUrl();
                                    MobClass.push(context, url,
                                            resourcesInfo.getTitle(), resourcesInfo.getFileExt(), true);
                                }
                            }

                            break;
                        case BTN_SHARE:
                            // Format "0" items get the extension "url" before sharing. The HTML
                            // tags are stripped from the title in place, so the bean itself
                            // changes, not only the copy placed in the intent.
                            if(resourcesInfo.getFormat().equals("0")){
                                resourcesInfo.setFileExt("url");
                            }
                            if (resourcesInfo != null) {
                                if (!TextUtils.isEmpty(resourcesInfo.getTitle())) {
                                    resourcesInfo.setTitle(HTMLUtil.delHTMLTag(resourcesInfo.getTitle()));
                                }
                            }
                            // ChooseContactActivity receives the whole bean under the extra key
                            // "resourceBean".
                            Intent teacherIntent = new Intent(context, ChooseContactActivity.class);
                            teacherIntent.putExtra("resourceBean", resourcesInfo);
                            context.startActivity(teacherIntent);
                            break;
                        case BTN_MORE:
                            showExpandDialog(resourcesInfo);
                            break;
                        case BTN_COLLECTION:
                            // Types 2 and 3 are collected through the course-center Rx service.
                            // Every other type that shows this button, which in getView is type 4,
                            // goes through the netdisk JSON request.
                            if (3 == resourcesInfo.getResourceType()|| 2 == resourcesInfo.getResourceType()) {
                                collectTextBookRes(resourcesInfo);
                            } else {
                                collectNetdiskRes(resourcesInfo);
                            }
                            break;
                        case BTN_REPORT:
                            ResourceTipOffActivity.launchActivity(context, resourcesInfo);
                            break;
                        case BTN_EDIT_TAG:
                            // Opens tag editing with the bean under "resourceKey" and records two
                            // analytics actions. editTab below opens the same screen without the
                            // analytics.
                            Intent editTagIntent = new Intent(context, EditTagActivity.class);
                            editTagIntent.putExtra("resourceKey", resourcesInfo);
                            context.startActivity(editTagIntent);
                            UmengEvent.addNetdiskEvent(context, "action_person_resource_edit_tag");
                            BaseActivity.addAction("RESOURCE-JXB005");
                            break;
                        default:
                            break;
                    }
                    // Runs after the switch, so the click is tracked for every tag, including
                    // unknown ones that fall through to default.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            };

            ll_function1.setOnClickListener(functionClickListener);
            ll_function2.setOnClickListener(functionClickListener);
            ll_function3.setOnClickListener(functionClickListener);
            ll_function4.setOnClickListener(functionClickListener);


            return viewHolder.getConvertView();
        }

        /**
         * Wraps the text in an HTML font tag with color #85D082, which Html.fromHtml renders as
         * colored text. The text is inserted without escaping.
         */
        public static String strToGreen(String text) {
            String temp = "<font color=\"#85D082\">" + text + "</font>";
            return temp;
        }

        /**
         * Decides whether push to class sends the local download path or the remote URL. It checks
         * only that the file exists on disk.
         */
        private boolean isFileExists(ResourcesBean resourcesBean) {
            String filePath = resourcesBean.getDownLoadFilePath();
            File file = new File(filePath);
            return file.exists();
        }

        /**
         * Item positions 0, 1 and 2 map to move, rename and delete in the order they are added. If
         * the list order changes, the branches in onItemClick must change with it.
         */
        private void showExpandDialog(ResourcesBean resInfo) {
            List<String> items = new ArrayList<>();
            items.add("移动到");
            items.add("重命名");
            items.add("删除");
            ResourceExpandDialog dialog = new ResourceExpandDialog(getContext(), items);
            dialog.setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String itemText) {
                    if (pos == 0) {
                        // MoveFileActivity receives the bean under the extra key "ResourcesBean",
                        // spelled differently from the share and edit-tag keys.
                        Intent intent = new Intent(getContext(), MoveFileActivity.class);
                        intent.putExtra("ResourcesBean", resInfo);
                        getContext().startActivity(intent);
                    } else if (pos == 1) {
                        showRenameDialog(resInfo);
                    } else if (pos == 2) {
                        showDeleteTipDialog(resInfo);
                    }
                }
            });
            dialog.show();
        }

        /**
         * Starts the tag editor with the bean under "resourceKey", the same as the edit tag button
         * but without the analytics calls.
         */
        public void editTab(ResourcesBean resourcesBean){
            Intent editTagIntent = new Intent(context, EditTagActivity.class);
            editTagIntent.putExtra("resourceKey", resourcesBean);
            context.startActivity(editTagIntent);
        }

        private void showRenameDialog(final ResourcesBean resourcesBean) {
            // The dialog opens with the current title filled in. Only the OK callback leads to a
            // server call.
            RenameDialog dialog = new RenameDialog(context, resourcesBean.getTitle());
            dialog.setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
                @Override
                public void onOkBtnClick(String newName) {
                    renameFolder(resourcesBean, newName);
                }
            });
            dialog.show();
        }

        /**
         * The request runs on the io scheduler and the result arrives on the main thread, so
         * updating the bean and the adapter there is allowed. The code treats result "000000" as
         * success. On success only the local title changes and the list redraws; nothing is
         * reloaded. Any other non-null result shows the network toast, and a null result shows
         * nothing here.
         */
        private void renameFolder(final ResourcesBean resourcesBean, final String newName) {
            HttpApi.Instanse()
                    .getCmsGatewayService()
                    .renameFolder(new RenameFolderBody(resourcesBean.getContentId(),
                            newName, resourcesBean.getUserId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                        @Override
                        public void doOnNext(BaseResponseResult result) {
                            if (result != null && "000000".equals(result.getResult())) {
                                resourcesBean.setTitle(newName);
                                notifyDataSetChanged();
                            } else {
                                if (result != null)
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    });
        }

        private void showDeleteTipDialog(final ResourcesBean resourcesBean) {
            // The left button only closes the dialog. The right button closes it and then deletes
            // with isDetete true, so the success toast reads as a delete.
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
            dialogBuilder
                    .withTitle("确定要删除资源？").withMessage(null).withDividerColor(null)
                    .withButtonLeftText("取消").withButtonRightText("删除")
                    .setButtonLeftClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            delResource(resourcesBean, true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .show();

        }

        /**
         * Posts resId, type, contentId and userId as JSON to the delete endpoint. isDetete only
         * chooses which success message is shown. On success, the fid is removed from the app-wide
         * collected list and ACTION_DELETE_SUCCESS is broadcast. The adapter does not remove the
         * row itself; refreshing is left to whoever receives the broadcast.
         */
        private void delResource(final ResourcesBean resourcesBean, final boolean isDetete) {
            UmengEvent.addNetdiskEvent(context, "action_person_resource_delete");
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String exception) {
                    // The error text from the manager is shown directly. This listener never shows
                    // or dismisses the progress dialog, unlike the collect calls.
                    ToastUtil.showLongToast(context, exception);
                }

                @Override
                public void OnEnd(String reslut) {

                    if (reslut != null) {
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(reslut);
                            if (jsonObject.optString("result").equals("000000")) {
                                if (isDetete) {
                                    ToastUtil.showLongToast(context, "删除成功");
                                } else {
                                    ToastUtil.showLongToast(context, "取消收藏成功");
                                }

                                // Keeps the application-wide collected-fid list in step with the
                                // server after a successful delete. Other screens that read that
                                // list then stop treating the item as collected.
                                if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
                                    EyuApplication.collectFidList.remove(resourcesBean.getFid());
                                }

                                Intent intent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                                context.sendBroadcast(intent);
                            } else {
                                // A non-success reply shows the server's "desc" field. Unparseable
                                // JSON shows a network message, and a null body shows a plain
                                // failure message.
                                ToastUtil.showLongToast(context, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showLongToast(context, "删除失败，请检查您的网络状况");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showLongToast(context, "删除失败");
                    }
                }
            });
            // The listener is attached before the load starts, so no callback can be missed. If
            // building a parameter throws, the exception is only printed, and the request still
            // goes out with the keys added before it.
            JSONObject params = new JSONObject();
            try {
                params.put("resId", resourcesBean.getResId());
                params.put("type", resourcesBean.getType());
                params.put("contentId", resourcesBean.getContentId());
                params.put("userId", mJyUser.getPersonid());

            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.startWorkJSONObjectLoad(HttpActions.NETDISK_DELFILE_URL, params);
        }


        /**
         * 显示取消收藏提示框
         */
        private void showCollectTipDialog(final ResourcesBean resourceInfo) {
            // Here the button roles are swapped compared with the delete dialog: the left button
            // performs the action and the right button only closes.
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
            dialogBuilder
                    .withTitle("确定要取消收藏资源？").withMessage(null).withDividerColor(null)
                    .withButtonLeftText("取消收藏").withButtonRightText("放弃")
                    .setButtonLeftClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();

                            // Type 0 is removed through delResource with isDetete false, so it
                            // shows the cancel-collect toast. Type 1 goes through
                            // cancelCollectResource. Any other type only closes the dialog.
                            if (resourceInfo.getResourceType() == 0) {
                                delResource(resourceInfo, false);
                            } else if (1 == resourceInfo.getResourceType()) { // 进行应用收藏资源删除
                                cancelCollectResource(resourceInfo);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .show();
        }

        private void collectTextBookRes(final ResourcesBean resourcesBean) {
            // CollectionResBody is built from the current user and the bean. The threading and the
            // null or non-success handling match renameFolder, but success only shows a toast and
            // changes nothing in the list.
            HttpApi.Instanse().getCourseCenterService().collectionRes(new CollectionResBody(mJyUser, resourcesBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResponseResult>(context) {
                        @Override
                        public void doOnNext(BaseResponseResult result) {
                            if (result != null && "000000".equals(result.getResult())) {
                                ToastUtil.showToast("收藏成功");
                            } else {
                                if (result != null) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            }
                        }
                    });
        }

        /**
         * Shows a progress dialog when the load starts. Both the error and end callbacks dismiss
         * it only while the activity is not finishing. The error toast is also suppressed once the
         * activity is finishing, but the end toasts are always shown.
         */
        private void collectNetdiskRes(final ResourcesBean resourcesBean) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    context.showDialog("请稍候");
                }

                @Override
                public void OnError(String exception) {
                    if (!context.isFinishing()) {
                        context.dismissdialog();
                        ToastUtil.showToast(exception);
                    }
                }

                @Override
                public void OnEnd(String reslut) {
                    if (!context.isFinishing()) {
                        context.dismissdialog();
                    }

                    if (reslut != null) {
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(reslut);
                            if (jsonObject.optString("result").equals("000000")) {

                                ToastUtil.showToast("收藏成功");
                            } else {
                                // Unlike the delete and cancel calls, this reply's failure text is
                                // read from "resultDesc".
                                ToastUtil.showToast(jsonObject.optString("resultDesc"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast("收藏失败，请检查您的网络状况");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("收藏失败");
                    }
                }
            });
            JSONObject params = new JSONObject();
            try {
                // The bean's resId is sent as contentId, together with its title and the
                // collection type "2" as a string.
                params.put("userId", mJyUser.getPersonid());
                params.put("collectionType", "2");
                params.put("contentId", resourcesBean.getResId());
                params.put("title", resourcesBean.getTitle());

            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.startWorkJSONObjectLoad(HttpActions.ADDOWNERCOLLECTS, params);
        }

        /**
         * Follows the same pattern as collectNetdiskRes: a progress dialog from start to end, and
         * dismissal only while the activity is alive. On success it broadcasts
         * ACTION_DELETE_SUCCESS, as a delete does, so the same receiver refreshes the list.
         * Failure text comes from "desc".
         */
        private void cancelCollectResource(final ResourcesBean resourceInfo) {
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    context.showDialog("请稍候");
                }

                @Override
                public void OnError(String exception) {
                    if (!context.isFinishing()) {
                        context.dismissdialog();
                        ToastUtil.showLongToast(context, exception);
                    }
                }

                @Override
                public void OnEnd(String reslut) {
                    if (!context.isFinishing()) {
                        context.dismissdialog();
                    }

                    if (reslut != null) {
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(reslut);
                            if (jsonObject.optString("result").equals("000000")) {
                                ToastUtil.showLongToast(context, "取消成功");
                                Intent intent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                                context.sendBroadcast(intent);
                            } else {
                                ToastUtil.showLongToast(context, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showLongToast(context, "取消失败，请检查您的网络状况");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showLongToast(context, "取消失败");
                    }
                }
            });
            JSONObject params = new JSONObject();
            try {
                params.put("userId", mJyUser.getPersonid());
                params.put("collectIds", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.startWorkJSONObjectLoad(HttpActions.CANCELCOLLECTS, params);
        }
    }
