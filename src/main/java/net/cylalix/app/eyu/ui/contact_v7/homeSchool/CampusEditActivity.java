/*
 * Lets the user rename an organization unit or delete it. onCreate reads a title, the current text
 * and orgId from the launching intent, binds the views and fills the edit box. Save sends the
 * typed name to updateCampus, and delete asks for confirmation before calling deleteEdu. Both
 * requests run on the io scheduler and deliver results on the main thread. On code "000000" they
 * post EventBus messages so other screens can refresh, then close the screen; any other code shows
 * the server's message as a toast. The clear icon is shown or hidden to follow the length of the
 * text.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑校区名称、删除校区
 */

public class CampusEditActivity extends AppCompatActivity {

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;

    /**
     * Sent as org_id in both the rename and the delete request; it stays null if the intent lacks
     * the extra.
     */
    private String orgId;
    /**
     * Only used to build the confirmation dialog title, as "删除" followed by this value.
     */
    private String typeTitle;
    /**
     * Initial text for the edit box; it is never sent back on its own.
     */
    private String editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_edit);
        Intent intent = getIntent();
        if (intent != null) {
            typeTitle = intent.getStringExtra("type_title");
            editContent = intent.getStringExtra("edit_content");
            orgId = intent.getStringExtra("orgId");
        }
        // Binding has to happen after setContentView and before initUI, because initUI
        // dereferences editText and ivDeleteText.
        ButterKnife.bind(this);
        initUI();
    }

    @SuppressLint("SetTextI18n")
    private void initUI() {
        // The text is set before the watcher is attached, so this initial fill does not toggle the
        // clear icon; the icon keeps whatever visibility the layout gives it until the first edit.
        editText.setText(editContent);
        // Puts the caret after the last character, so typing appends to the existing name.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing one character into an empty box shows the icon; deleting the last
                // character hides it again.
                if (s.length() > 0) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_save, R.id.iv_delete_text, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                HashMap<String, Object> hashMap = new HashMap<>();
                // The name is sent exactly as typed, with no trimming and no empty check, so an
                // empty box sends an empty school_name.
                hashMap.put("school_name", editText.getText().toString());
                hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                hashMap.put("org_id", orgId);
                hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                HttpApi.Instanse().getContactService().updateCampus(hashMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    // The body can only be read once. A read failure
                                    // (IOException), a non-JSON body, or a missing code or message
                                    // key (JSONException from getString) is only logged, so the
                                    // screen stays open with no toast.
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        // Two events are posted. The first is a plain list
                                        // refresh, and the second is a typed event that carries
                                        // the new name to listeners.
                                        EventBus.getDefault().post(new EventMessage("refresh_campus_list"));
                                        EventMessage eventMessage = new EventMessage();
                                        eventMessage.setEventType("refresh_campus_name");
                                        // The text is read again when the response arrives, so the
                                        // posted name is whatever the box holds at that moment.
                                        eventMessage.setCampusName(editText.getText().toString());
                                        EventBus.getDefault().post(eventMessage);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The base class handles the error first, then the fixed
                                // network-error toast is shown.
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        });
                break;
            case R.id.iv_delete_text:
                // Clearing the text already fires the watcher, which hides the icon; the next line
                // hides it again directly.
                editText.setText("");
                ivDeleteText.setVisibility(View.GONE);
                break;
            case R.id.tv_delete:
                // The callback builds its own map without school_name. Inside the lambda, `this`
                // still refers to the activity, so the subscriber gets the activity just as the
                // save path does.
                MessageDialogUtils.showTipsDialog(this, "删除" + typeTitle, "删除该成员在组织内的所有信息", "取消", "确定", () -> {
                    HashMap<String, Object> hashMap1 = new HashMap<>();
                    hashMap1.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    hashMap1.put("org_id", orgId);
                    hashMap1.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    HttpApi.Instanse().getContactService().deleteEdu(hashMap1).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        String message = mObject.getString("message");
                                        if ("000000".equals(code)) {
                                            ToastUtil.showToast("删除成功");
                                            // Removal of the fragment is posted before the list
                                            // refresh, and then the screen closes.
                                            EventBus.getDefault().post(new EventMessage("remove_campus_fragment"));
                                            EventBus.getDefault().post(new EventMessage("refresh_campus_list"));
                                            finish();
                                        } else {
                                            ToastUtil.showToast(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            });
                });
                break;
            default:
                break;
        }
    }
}
