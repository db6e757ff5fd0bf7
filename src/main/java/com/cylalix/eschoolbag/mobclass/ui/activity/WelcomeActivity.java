package com.cylalix.eschoolbag.mobclass.ui.activity;

public class WelcomeActivity extends BaseActivity {
}
