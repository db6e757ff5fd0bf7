package com.cylalix.eschoolbag.mobclass.ui.dialog;

public class LoadingDialog extends android.app.Dialog {
}
