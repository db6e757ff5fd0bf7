/*
 * First-run guide that pages through two image screens and then leaves, either to LoginNewActivity
 * or simply closing when started with the "gone" extra. On creation it stores "1" under the
 * current version name in preferences and sets up an immersive status bar with dark font.
 * GuideAdapter builds each page from matching entries of the resource and txt arrays, and every
 * page wires the skip and start buttons to the same exit logic. The page listener hides the skip
 * button on the last page.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;

public class GuideActivity extends BaseActivity {
	ImageView skip_01;
	private ViewPager viewPager;// android-support-v4中的滑动组件  
    private RadioGroup radioGroup;
    /**
     * Background and caption arrays are indexed by the same page position and must stay the same
     * length, since getCount uses only resource.length.
     */
    private int resource[] = new int[] {
    		R.mipmap.icon_home_guid1,R.mipmap.icon_home_guid2};    
    private int txt[] = new int[] {
    		R.mipmap.icon_guid1_txt,R.mipmap.icon_guid2_txt};    

	/**
	 * When true, both exit buttons only finish the activity instead of opening the login screen
	 * first.
	 */
	private boolean gone=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		String version = SystemUtils.getVersionName(EyuApplication.I);
		PreferencesUtil.setStringData(EyuApplication.I, version, "1");
		ImmersionBar.with(this).init();
		ImmersionBar.with(this)
				.statusBarDarkFont(true)
				.init();
		initUI();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImmersionBar.with(this).destroy();
	}
    private void initUI() {
    	// Read before any page is instantiated, so every click listener sees the intended value.
    	gone=getIntent().getBooleanExtra("gone", false);
        viewPager = (ViewPager) findViewById(R.id.viewPager);    
        // 设置适配器来管理每个页面  
        viewPager.setAdapter(new GuideAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {    
                  
            @Override    
            public void onPageSelected(int position) {    
              if(radioGroup!=null){
            	  // Compares against the radio group's child count rather than the adapter's, so
            	  // the last dot must correspond to the last page for the skip button to hide
            	  // there.
            	  if (position==(radioGroup.getChildCount()-1)) {
      				skip_01.setVisibility(View.GONE);
      			}else{
      				skip_01.setVisibility(View.VISIBLE);
      			}
              }
                // 选中对应页面的同时, 选中对应的原点提示位置  
                ((RadioButton)radioGroup.getChildAt(position)).setChecked(true);  
            }    
                  
            @Override    
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    
                  
            }    
                  
            @Override    
            public void onPageScrollStateChanged(int state) {    
                  
            }    
        });    
          

        // Looked up after the listener and adapter are installed; both are used only from
        // callbacks that run later, once layout has started.
        radioGroup =  (RadioGroup)findViewById(R.id.radioGroup);   
        skip_01=(ImageView) findViewById(R.id.skip_01);

    }    
  
    private class GuideAdapter extends PagerAdapter {    
        @Override    
        public int getCount() {    
            return resource.length;    
        }    
          
        @Override    
        public boolean isViewFromObject(View view, Object object) {    
            return view == (View)object;    
        }    
          
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object) {    
            container.removeView((View)object);    
        }    
          
        @Override    
        public Object instantiateItem(ViewGroup container, int position) {    
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item, null);    
            
            ImageView image = (ImageView)view.findViewById(R.id.guideImage);  
            ImageView icon_txt = (ImageView)view.findViewById(R.id.icon_txt);  
            ImageButton start = (ImageButton)view.findViewById(R.id.start);
            // Each instantiated page re-installs the same listener on the shared skip view; the
            // last assignment wins, and every copy behaves identically.
            skip_01.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(!gone){
           			   Intent intent = new Intent(GuideActivity.this,
       			 				LoginNewActivity.class);
           			   startActivity(intent);
           		 }
           		finish();
           		SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            
            image.setBackgroundResource(resource[position]);  
            icon_txt.setImageResource(txt[position]);  
            // The start button appears only on position 1, the second and final page of the two.
            start.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            
            start.setOnClickListener(new View.OnClickListener() {
           	 
  	           @Override
  	           @SensorsDataInstrumented
  	           public void onClick(View v) { 
  	           	 if(!gone){
  	       			   Intent intent = new Intent(GuideActivity.this,
  	   			 				LoginNewActivity.class);
  	       			   startActivity(intent);
  	       		 }
  	       		finish();
  	       		SensorsDataAutoTrackHelper.trackViewOnClick(v);
  	           }
  	       });  
            
            // instantiateItem must add the view to the container and return it so isViewFromObject
            // can match it and destroyItem can remove it.
            container.addView(view);
            return view;            
        }    
       
    }    
    
}
