/*
 * Runs the join-class flow for a student as a chain of dialogs and two network requests.
 * showEditClassCodeDialog is the entry point. Its OK button sends the typed code to getClassInfo.
 * A successful lookup closes the entry dialog and opens showConfirmClassCodeDialog with the school
 * and class names. Confirming there calls joinClass, and a successful join rewrites the stored
 * user through writeJyUser before it notifies the JoinClassListener. Both requests show the
 * activity's progress dialog on start and hide it on end or error.
 */
package net.cylalix.app.eyu.ui.classmanagement.manager;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassViewManager {

    /**
     * Callback for the owner. It fires only after the join request succeeds and the saved user has
     * been updated.
     */
    public interface JoinClassListener {
        void onJoinSuccess();
    }

    private BaseActivity mActivity;
    /**
     * May be null. joinClass checks it before calling it.
     */
    private JoinClassListener mJoinClassListener;

    public JoinClassViewManager(BaseActivity activity, JoinClassListener listener) {
        this.mActivity = activity;
        this.mJoinClassListener = listener;
    }

    /**
     * Looks up the class for a typed code. Each call makes a new ClassManagementManager, so every
     * request has its own listener. On an error, or on a result other than success, a toast shows
     * the server text if there is any. The entry dialog then stays open so the code can be edited
     * and sent again.
     */
    private void getClassInfo(final NiftyDialogBuilder dialog, final String classCode) {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mActivity.showDialog();
            }

            @Override
            public void OnError(String error) {
                mActivity.dismissdialog();
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                mActivity.dismissdialog();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result");
                        String desc = json.optString("desc");
                        // Only "000000" takes the success path. A missing "result" key comes back
                        // from optString as an empty string, so it falls into the toast branch.
                        if (resultCode != null && resultCode.equals("000000")) {
                            // The code-entry dialog is closed before the confirmation dialog is
                            // built, so only the confirmation stays on screen.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ClassmanagementJyUserBean bean = ClassmanagementJyUserBean.paserBean(json);
                            showConfirmClassCodeDialog(classCode, bean);
                        } else {
                            if (!TextUtils.isEmpty(desc)) {
                                Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        manager.getClassInfoByCode(classCode);
    }

    /**
     * Copies the class, organisation, area and grade fields from the lookup bean into the saved
     * "eyu.user" object. It marks that object as a student and saves it back, then writes the same
     * student type to the preferences. If no user is stored, the cast gives null and the first
     * setter throws. Any exception in this block is printed and not rethrown, so a failed update
     * leaves the stored data as it was up to that point.
     */
    private void writeJyUser(ClassmanagementJyUserBean bean) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            jyUser.setClassid(bean.getClassid());
            jyUser.setClassname(bean.getClassname());
            jyUser.setOrgid(bean.getOrgaid());
            jyUser.setOrganame(bean.getOrganame());
            jyUser.setAreaCode(bean.getAreaCode());
            jyUser.setClassEntitys(bean.getClassEntitys());
            jyUser.setGrade(bean.getGrade());
            jyUser.setGradeList(bean.getGradeList());
            jyUser.setUsertype(UserType.STUDENT.toString());
            EyuApplication.I.saveObject(jyUser, "eyu.user");
            EyuPreference.I().setUserType(UserType.STUDENT.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the join request for the confirmed code. Unlike getClassInfo, an error or a
     * non-success result shows nothing to the user. Only a "000000" result closes the dialog,
     * updates the stored user from the bean fetched earlier and calls the listener.
     */
    private void joinClass(final NiftyDialogBuilder dialogBuilder, String classCode, final ClassmanagementJyUserBean bean) {
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mActivity.showDialog();
            }

            @Override
            public void OnError(String error) {
                mActivity.dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                mActivity.dismissdialog();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            if (dialogBuilder != null) {
                                dialogBuilder.dismiss();
                            }
                            // The saved user is updated before the listener runs, so the listener
                            // already sees the new class and the student type.
                            writeJyUser(bean);
                            if (mJoinClassListener != null) {
                                mJoinClassListener.onJoinSuccess();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        manager.joinClass(classCode);
    }

    /**
     * Builds and shows the dialog where the class code is typed. OK stays disabled while the field
     * is empty. Cancel only closes the dialog.
     */
    public void showEditClassCodeDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_join_class, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_pwd);
       view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button okBtn = (Button) view.findViewById(R.id.btn_ok);
        // The email variation on its own, without a class flag.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // This sets the OK button's state before any typing. The watcher below then keeps it in
        // step with each edit.
        if (editText.getText().toString().isEmpty()) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Any non-empty text enables OK, including spaces only. The code is sent exactly
                // as typed, without trimming.
                if (s != null && s.length() > 0) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog stays open during the lookup. getClassInfo closes it only when the
                // lookup succeeds.
                getClassInfo(dialogBuilder, editText.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.isCancelableOnTouchOutside(false);
        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();

        InputMethodUtil.showInputMethod(mActivity, editText, 200);
    }

    /**
     * Shows the school and class from the lookup and asks the student to confirm. Three analytics
     * events share the action name "action_student_join_class" and differ only in type: one when
     * the dialog appears, one for the left button and one for the right button.
     */
    private void showConfirmClassCodeDialog(final String classCode, final ClassmanagementJyUserBean bean) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_join_class_confirm, null);
        TextView schoolTv = (TextView) view.findViewById(R.id.tv_school);
        TextView classTv = (TextView) view.findViewById(R.id.tv_class);
        schoolTv.setText(bean.getOrganame());
        classTv.setText(bean.getClassname());

        dialogBuilder.setCustomView(view);
        dialogBuilder.isCancelableOnTouchOutside(false);
        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("申请加入")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();

                        HashMap<String, String> umengMap = new HashMap<String, String>();
                        umengMap.put("type", "action_student_join_class_cancel_to_join");
                        UmengEvent.addEvent(mActivity, "action_student_join_class", umengMap);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // classCode and bean are carried from the lookup into joinClass, which
                        // needs the bean to update the saved user after a successful join.
                        joinClass(dialogBuilder, classCode, bean);

                        HashMap<String, String> umengMap = new HashMap<String, String>();
                        umengMap.put("type", "action_student_join_class_confirm_to_join");
                        UmengEvent.addEvent(mActivity, "action_student_join_class", umengMap);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();

        // Logged after show(), so this event marks that the class info was displayed even if no
        // button is ever pressed.
        HashMap<String, String> umengMap = new HashMap<String, String>();
        umengMap.put("type", "action_student_join_class_show_classinfo");
        UmengEvent.addEvent(mActivity, "action_student_join_class", umengMap);
    }
}
