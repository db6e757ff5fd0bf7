/*
 * Confirmation dialog naming a student. On confirm it sends the SwitchSelectedStudentToBigType
 * command with that student's id over the main socket, then opens the details activity with the
 * name and id as extras.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringDetailsActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public class AllStudentMonitoringDialog extends CommonDialog {

	private String studentId;
	private String name;

	public AllStudentMonitoringDialog(Context context, String name,
			String studentId) {
		super(context);
		this.name = name;
		this.studentId = studentId;
		// setView must run after name and studentId are assigned, because the message and the
		// confirm callback both read them.
		setView();
	}

	private void setView() {
		setMessage(String.format(mContext.getString(R.string.confirm_demo), name));
		
		setOnCommonCallback(new CommonCallback() {
			
			@Override
			public void onConfirm() {
				boolean sendState =sendData(GsonUtils.getByte(CommandProtocol.SwitchSelectedStudentToBigType, new SendStudentId(studentId)));
				// The details activity opens only if sendData reports success. Otherwise the
				// dialog still closes, because CommonDialog dismisses after onConfirm, and nothing
				// else is shown.
				if (sendState) {
					Intent intent = new Intent(mContext,
							AllStudentMonitoringDetailsActivity.class);
					intent.putExtra("stuName", name);
					intent.putExtra("stuId", studentId);
					mContext.startActivity(intent);
				}
			}
		});
	}

}
