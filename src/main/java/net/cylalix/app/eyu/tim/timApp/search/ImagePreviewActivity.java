/*
 * Full-screen pager that previews one or more image messages of a chat, starting at a chosen
 * position. The launch methods pack the identifier, the message list and the start index into
 * extras. onCreate reads them back, sets up the view model and ImmersionBar, and initUI binds a
 * PhotoViewAdapter that builds one ImagePreviewFragment per message.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImgPreviewBinding;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.search.fragment.ImagePreviewFragment;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchImageViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;

public class ImagePreviewActivity extends BaseActivity {
    ArrayList<ChatMessage> imageList;
    String identifier;
    int index; // 预览当前展示图片的下标

    SearchImageViewModel model;
    ImmersionBar immersionBar;

    ActivitySearchMsgImgPreviewBinding binding;

    /**
     * Entry for a single image: it wraps the message in a one-element list, takes the identifier
     * from the message and starts at index 0.
     */
    public static void launch(ChatMessage chatMessage) {
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        chatMessages.add(chatMessage);
        launch(chatMessage.getIdentifier(), chatMessages, 0);
    }

    /**
     * chatMessages is cast to ArrayList for putSerializable, so callers must pass an ArrayList or
     * the cast throws ClassCastException.
     */
    public static void launch(String identifier, List<ChatMessage> chatMessages, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        bundle.putSerializable("chatMessage", (ArrayList<ChatMessage>) chatMessages);
        bundle.putInt("index", index);
        ActivityUtils.startActivity(bundle, ImagePreviewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        imageList = (ArrayList<ChatMessage>) getIntent().getSerializableExtra("chatMessage");
        // A missing index defaults to 0, the first image.
        index = getIntent().getIntExtra("index", 0);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_msg_img_preview);
        model = ViewModelProviders.of(this).get(SearchImageViewModel.class).init(this, identifier);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Releases ImmersionBar before super.onDestroy, matching the init call in onCreate.
        if (immersionBar != null) immersionBar.destroy();
        super.onDestroy();
    }

    private void initUI() {
        binding.viewpager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), imageList));
        binding.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes each newly selected page to setCurrentIndex so the pager's index follows
                // swipes.
                binding.viewpager.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps to the start index, then sets the index and page count once; later index changes
        // arrive through onPageSelected.
        binding.viewpager.setCurrentItem(index);
        binding.viewpager.setCurrentIndex(index);
        binding.viewpager.setPagerCount(imageList.size());
    }

    /**
     * Static, so it holds no reference to the activity. It shares the activity's list and makes a
     * new fragment whenever the pager asks; FragmentStatePagerAdapter may destroy pages that
     * scroll away and rebuild them later through getItem.
     */
    public static class PhotoViewAdapter extends FragmentStatePagerAdapter {
        ArrayList<ChatMessage> imageList;

        public PhotoViewAdapter(FragmentManager fm, ArrayList<ChatMessage> imageList) {
            super(fm);
            this.imageList = imageList;
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(imageList.get(position));
        }

        @Override
        public int getCount() {
            return imageList.size();
        }
    }

}
