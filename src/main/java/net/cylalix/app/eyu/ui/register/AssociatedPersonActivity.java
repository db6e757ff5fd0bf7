/*
 * Lets the logged-in user link another account to their own by typing that account and picking a
 * relationship, then posting both to the associate endpoint. The stored user is read once in
 * onCreate and sets the page wording: students are asked for one counterpart label, and every
 * other user type for the other. The relationship picker writes the chosen key into id and its
 * label into name. The next button checks that a relationship was picked before sending. A success
 * reply shows a dialog that cannot be cancelled, and its confirm button sets RESULT_OK and closes
 * the screen.
 */
package net.cylalix.app.eyu.ui.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.register.widget.SelectPersonDialog;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class AssociatedPersonActivity extends BaseActivity {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.next)
    Button next;
    /**
     * Key of the chosen relationship, sent as applydesc. It starts at "1", the first numbered
     * entry of map, and is also handed to the picker each time it opens.
     */
    String id = "1";
    String title;
    JyUser jyUser;

    /**
     * Relationship keys mapped to display labels for the picker, filled by initMap.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_person);
        ButterKnife.bind(this);
        // Must be read before initUI, which uses the user type to word the page.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initUI();
    }

    public static void launchSelf(Context activity) {
        Intent intent = new Intent(activity, AssociatedPersonActivity.class);
        activity.startActivity(intent);
    }

    private void initMap() {
        // Clearing first keeps repeated calls from leaving stale entries.
        map.clear();
        String[] str = new String[]{"妈妈", "爸爸", "奶奶", "爷爷", "外婆", "外公", "小姨", "舅舅", "叔叔", "伯伯", "姑姑", "姑父"};
        // Keys are 1-based strings, so the 12 labels get "1" through "12"; e.g. str[0] is stored
        // under "1".
        for (int i = 1; i <= str.length; i++) {
            map.put(String.valueOf(i), str[i - 1]);
        }
        // One extra entry under "-1" is added after the numbered ones.
        map.put("-1","家人");
    }

    private void initUI() {
        initMap();
        done.setVisibility(View.INVISIBLE);
        // title is reused in the page title, the tip, the hint and the missing-relationship toast.
        title = UserType.STUDENT.toString().equals(jyUser.getUsertype()) ? "家长" : "孩子";
        pageTitle.setText("关联" + title);
        tip.setText("选择与" + title + "的关系");
        account.setHint("请填写" + title + "的账号进行关联");
        account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so the button stays disabled until a
                // visible character is typed.
                if (EmptyUtils.isEmpty(s.toString().trim())) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }
        });
        // The relationship check runs here and not in the watcher, so the button can be enabled
        // while no relationship has been chosen yet.
        ClickUtils.clickView(next, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                // name is only filled by the picker callback, so empty text means the user never
                // picked.
                if (EmptyUtils.isEmpty(name.getText())) {
                    ToastUtil.showToast(AssociatedPersonActivity.this, "请选择与" + title + "的关系");
                    return;
                }
                addBind();
            }
        });
    }

    /**
     * Created on the first successful bind, then its status, account and time are overwritten on
     * each later success.
     */
    ApplyInfo applyInfo;

    /**
     * setCancelable(false) leaves the confirm button as the only way out, so closing the dialog
     * always sets RESULT_OK before finish.
     */
    private void submitCheckSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        // 为按钮绑定点击事件监听器
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_submit_check_success, null);
        View confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * container opens the relationship picker; cancel closes the screen without setting a result.
     */
    @OnClick({R.id.cancel, R.id.container})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.container:
                // 选择关系弹窗
                SelectPersonDialog dialog = new SelectPersonDialog(this, map, id, "选择与" + title + "的关系");
                dialog.show();
                dialog.setOnSelectItemListener(new SelectPersonDialog.OnSelectItemListener() {

                    @Override
                    public void doSelect(String id, String name) {
                        // The callback parameters shadow the fields, hence the outer-class
                        // qualifier on both id and name.
                        AssociatedPersonActivity.this.id = id;
                        AssociatedPersonActivity.this.name.setText(name);
                    }
                });
                break;
            default:
                break;
        }
    }


    private void addBind() {

        // This local map shadows the relationship field. Only these three keys are sent, with the
        // relationship key rather than its label as applydesc.
        Map<String, String> map = new HashMap<>();
        map.put("usessionid", jyUser.getUsessionid());
        map.put("account", account.getText().toString().trim());
        map.put("applydesc", id);

        // The service is built from the user's own URL. The request runs on the io scheduler and
        // the reply is handled on the main thread, so the toasts and the dialog can touch views.
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).associate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>(this) {

                    @Override
                    public void doOnNext(Map<String, String> result) {
                        // The reply is a flat string map: result holds a status code and desc
                        // holds a server message.
                        String code = result.get("result");
                        String msg = result.get("desc");
                        // "000000" is the only code handled as success.
                        if ("000000".equals(code)) {
                            if (applyInfo == null) {
                                applyInfo = new ApplyInfo();
                                applyInfo.personid = jyUser.getPersonid();

                            }
                            applyInfo.status = "2";
                            applyInfo.account = account.getText().toString().trim();
                            applyInfo.time = System.currentTimeMillis();
                            submitCheckSuccessDialog();
                        } else if ("100001".equals(code)) {
                            ToastUtil.showToast(AssociatedPersonActivity.this, "关联失败");
                        } else if ("100001".equals(code)) {
                            ToastUtil.showToast(AssociatedPersonActivity.this, "关联失败");
                        } else if ("301001".equals(code)) {
                            ToastUtil.showToast(AssociatedPersonActivity.this, "账号不存在");
                        } else if ("301051".equals(code)) {
                            ToastUtil.showToast(AssociatedPersonActivity.this, "用户已绑定");
                        } else if ("301120".equals(code) ||
                                "301124".equals(code) ||
                                "301999".equals(code) ||
                                "302007".equals(code)
                                ) {
                            // Only for these four codes is the server's own desc shown; every
                            // other failure code gets fixed local text.
                            ToastUtil.showToast(AssociatedPersonActivity.this, msg);
                        } else {
                            ToastUtil.showToast(AssociatedPersonActivity.this, "关联失败");
                        }
                    }

                });

    }
}
