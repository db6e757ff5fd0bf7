package com.cylalix.eschoolbag.mobclass.ui.activity;

public class UploadVideoActivity extends BaseActivity {
}
