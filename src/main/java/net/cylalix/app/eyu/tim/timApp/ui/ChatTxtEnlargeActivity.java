package net.cylalix.app.eyu.tim.timApp.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityChatTxtEnlargeBinding;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 聊天文本内容放大显示
 */
public class ChatTxtEnlargeActivity extends BaseActivity {
    ActivityChatTxtEnlargeBinding binding;
    String text,senderType;

    public static void launch(String txt,String senderType) {
        Bundle b = new Bundle();
        b.putString("text",txt);
        b.putString("senderType",senderType);
        ActivityUtils.startActivity(b,ChatTxtEnlargeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        text = getIntent().getStringExtra("text");
        senderType = getIntent().getStringExtra("senderType");
        binding = DataBindingUtil.setContentView(this,R.layout.activity_chat_txt_enlarge);
        binding.setSenderType(senderType);
        binding.setText(text);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        binding.layout.setMinimumHeight(ScreenUtils.getAppScreenHeight() - getResources().getDimensionPixelSize(R.dimen.x80));
        binding.layout.setOnClickListener(v -> {
            finish();
        });
        binding.tv.setOnClickListener(v -> {
            finish();
        });
    }

}
