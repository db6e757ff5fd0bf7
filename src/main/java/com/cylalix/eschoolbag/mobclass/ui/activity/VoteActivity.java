package com.cylalix.eschoolbag.mobclass.ui.activity;

public class VoteActivity extends BaseActivity {
}
