package com.cylalix.eschoolbag.mobclass.ui.activity;

public class TimerActivity extends BaseActivity {
}
