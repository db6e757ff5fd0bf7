/*
 * Shows one exam question inside a WebView page from the app assets and records the student's
 * answers in the host activity's shared mAnswerMap. newInstance packs the question, its zero-based
 * index and the question count into arguments, which onCreate reads back. onCreateView then loads
 * the page. Once loading finishes, setWebData pushes the question as Base64 JSON into the page's
 * init function, and two injected scripts size the images and wire up image taps. Taps and gap
 * edits come back through JavaScriptInterface, whose callbacks update answers keyed by the
 * question index as a string; a single-choice tap moves the activity's pager to the next question.
 */
package net.cylalix.app.eyu.ui.work;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerQuestionFragment extends Fragment {

	private LayoutInflater mInflater;
	/**
	 * Host activity, cast in onCreate; the cast throws if the fragment is attached to any other
	 * activity. Answer storage and the pager are reached only through it.
	 */
	private ExamAnswerQuestionActivity mActivity;
	private ExamQuestionBean mQuestionBean;
	/**
	 * Zero-based position of this question; its string form is also the key used in mAnswerMap.
	 */
	private int mIndex;
	private int mTotalCount;
	private WebView mWebView;

	/**
	 * The argument keys here must match the ones initData reads back.
	 */
	public static Fragment newInstance(ExamQuestionBean bean, int index, int total){
		ExamAnswerQuestionFragment answerFragment = new ExamAnswerQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("QuestionBean", bean);
		bundle.putInt("Index", index);
		bundle.putInt("TotalCount", total);
		answerFragment.setArguments(bundle);
		return answerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs here, before onCreateView, so the question is loaded before the page can
		// finish and trigger setWebData.
		mActivity = (ExamAnswerQuestionActivity) getActivity();
		initData();
		initParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_answer_question_fragment, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Shows the last-question notice once, because the activity flag is set right after; a
			// one-question exam never shows it. Example: with a total of 5, index 4 is the last
			// question.
			if(isLastQuestion(mIndex) && !mActivity.getFromPageFromLast() && mTotalCount != 1){
				Toast.makeText(mActivity, "已是最后一题", Toast.LENGTH_SHORT).show();
				mActivity.setFromPageFromLast(true);
			}
		}
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if(bundle != null){
			mQuestionBean = (ExamQuestionBean) bundle.getSerializable("QuestionBean");
			mIndex  = bundle.getInt("Index");
			mTotalCount = bundle.getInt("TotalCount");
		}
	}

	private void initParams() {
		mInflater = LayoutInflater.from(getActivity());
	}

	private void initViews(View view) {
		mWebView = (WebView)view.findViewById(R.id.webview);
		// JavaScript is needed both for the page's own init function and for the scripts injected
		// after loading.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setWebData();
		        imgReset();
		        addImageClickListner();
			}
		});
		mWebView.loadUrl("file:///android_asset/exam/4.0_answerQuestion.html");
		// The name jslistener is what the injected click script calls as window.jslistener.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "jslistener");
	}
	

	/**
	 * Caps every image at the page width and keeps its aspect ratio by setting the height to auto.
	 */
	private void imgReset() {
	    mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "var img = objs[i];    " +
                "img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }

    /**
     * Gives each image a click handler that joins all image sources with '@' and passes them,
     * along with the tapped source, to openImage. The separator must match the split done there.
     */
    private void addImageClickListner() {
       mWebView.loadUrl("javascript:(function(){" +
               "var objs = document.getElementsByTagName(\"img\"); " +
               "for(var i=0;i<objs.length;i++)  " +
               "{"
               + "    objs[i].onclick=function() " +
               "     {  " +
               "var imgScrs='';for(var j=0;j<objs.length;j++){imgScrs+=objs [j].src;if(j+1<objs.length)imgScrs+='@';}; " +
               "window.jslistener.openImage(this.src,imgScrs);    " +
               "  }  " +
               "}" +
               "})()");
    }

    /**
     * Builds one JSON object for this question and hands it to the page's init function. Option
     * entries differ by type: fill-gap questions (type 3) get one empty entry per correct answer,
     * and other types get lettered options with a selected flag taken from this question's saved
     * answer.
     */
    private void setWebData() {
		try {
    		JsonArray questionArry = new JsonArray();

    		JsonObject questionObj = new JsonObject();

    		// add q to list
    		JsonArray optionArry = new JsonArray();
    		// The formatter changes mQuestionBean in place and returns the same object, so both
    		// names refer to one bean whose option list has been replaced.
    		ExamQuestionBean honestQuestionBean = ExamUtil.formatExamQuestionBeanForS(mQuestionBean);
    		int type = mQuestionBean.getType();

    		if(type == 3){
    			// fill gap
    			String content = ExamUtil.convertFillGapToHtmlForStudentDetail(mQuestionBean.getContent());
    			questionObj.addProperty("content", content);

    			JsonObject optionObj = null;
    			for(ExamOptionBean bean : honestQuestionBean.getOptionList()){
    				optionObj = new JsonObject();
    				optionObj.addProperty("content", "");
    				// For fill gaps the formatter stores each gap's position in isRight, so
    				// orderABC carries 0, 1, 2 and so on rather than a letter.
    				optionObj.addProperty("orderABC", bean.getIsRight());
    				optionArry.add(optionObj);
    			}
    		}  else {
    			// Saved choices are option positions stored under the question index as a string,
    			// as clickOption writes them.
    			List<Integer> mAnswerList = (List<Integer>) mActivity.mAnswerMap.get(String.valueOf(mIndex));
    			String abc[] = {"A", "B", "C", "D", "E", "F", "G", "H"};
    			for(int i = 0; i < honestQuestionBean.getOptionList().size(); i++){
    				ExamOptionBean bean = honestQuestionBean.getOptionList().get(i);
    				JsonObject optionObj = new JsonObject();

    				// Letters come from position, so only eight options can be labelled. A ninth
    				// index falls outside the array, and the exception is caught below, so init is
    				// never called.
    				optionObj.addProperty("orderABC", abc[i]);
    				optionObj.addProperty("content", bean.getContent());
    				optionObj.addProperty("selected", "0");
    				// mark options the user already selected
    				if(type != 3 && mAnswerList != null && mAnswerList.size() > 0){
    					for(int j = 0; j < mAnswerList.size(); j++){
    						// The stored Integer is unboxed for the comparison. Example: saved [0,
    						// 2] marks A and C as selected.
    						if(mAnswerList.get(j) == i){
    							optionObj.addProperty("selected", "1");
    							break;
    						}
    					}
    				}

    				optionArry.add(optionObj);
    			}
    			questionObj.addProperty("content", mQuestionBean.getContent());
    		}

    		questionObj.addProperty("type", type+"");
    		questionObj.addProperty("questionIndex", ""+mIndex);
    		questionObj.addProperty("hasSubmit", "0");
    		questionObj.addProperty("id", mQuestionBean.getId());
    		questionObj.add("optionList", optionArry);

    		questionArry.add(questionObj);

    		Log.i("peng", "-----> questionObj = "+questionObj.toString());

    		// The JSON is sent Base64-encoded from its UTF-8 bytes, so quotes and non-ASCII text
    		// in the question cannot break the single-quoted JavaScript string literal.
    		String encodeJson = Base64.encodeToString(questionObj.toString().getBytes("UTF-8"), 2);
    		mWebView.loadUrl("javascript:"+"init('"+encodeJson+"');");
		} catch (Exception e) {
			Log.e("peng", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Counts non-overlapping occurrences of "<input" by resuming the search just after each match.
	 * Example: "<input a><input b>" gives 2, and an empty string gives 0.
	 */
	public int getInputTagNum(String html){
		String findStr = "<input";
		int count = 0;
		int index = 0;

		while ((index=html.indexOf(findStr,index))!=-1) {
			index = index + findStr.length();
			count++;
		}
		return count;
	}

	private class JavaScriptInterface {
		public JavaScriptInterface() {}

		/**
		 * option click event
		 * @param result
		 */
		@JavascriptInterface
		public void clickOption(String result){
			// Parses the page's JSON questionType, questionIndex and optionIndex. Type "1" toggles
			// the option in a list of chosen positions; any other type replaces the answer with
			// the single tapped position and moves on. Example: with saved [0], tapping 0 empties
			// the list and removes the answer, while tapping 2 gives [0, 2].
			Log.i("peng", "clickOption---> result = "+result);

			try {
				JSONObject json = new JSONObject(result);
				String type = json.optString("questionType");
				String questionIndex = json.optString("questionIndex");
				String optionIndex = json.optString("optionIndex");
				if(type.equals("1")){//multiple select

					List<Integer> mAnswerList = (List<Integer>) mActivity.mAnswerMap.get(questionIndex);
					if(mAnswerList == null){
						mAnswerList = new ArrayList<Integer>();
					}
					if(mAnswerList.contains(Integer.valueOf(optionIndex))){
						mAnswerList.remove(Integer.valueOf(optionIndex));

						if(mAnswerList.isEmpty()){
							mActivity.removeAnswerData(questionIndex);
						} else {
							mActivity.addAnswerData(questionIndex, mAnswerList);
						}

					} else {
						mAnswerList.add(Integer.valueOf(optionIndex));
						mActivity.addAnswerData(questionIndex, mAnswerList);
					}
				} else {
					// Removing first means a single-choice answer always holds exactly one
					// position.
					mActivity.removeAnswerData(questionIndex);

					List<Integer> mAnswerList = new ArrayList<Integer>();
					mAnswerList.add(Integer.valueOf(optionIndex));
					mActivity.addAnswerData(questionIndex, mAnswerList);


					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// This uses the fragment's own mIndex, not the questionIndex sent by
							// the page.
							setViewPagerItem(mIndex);
						}
					});
				}

				Log.e("peng", "clickOption--------> mActivity.mAnswerMap = "+mActivity.mAnswerMap);

			} catch (JSONException e) {
				Log.e("peng", e.getMessage());
				e.printStackTrace();
			}
		}

		/**
         * image select event
         */
        @JavascriptInterface
        public void openImage(final String img, String object){
            // Shows the tapped image in the picture viewer along with all page images. Example:
            // object "a@b@c" and img "b" give index 1. If img matches nothing, the index stays 0,
            // and an empty object string does nothing.
            Log.i("T9", "openImage...img "+img);
            if(!TextUtils.isEmpty(object)){
                String[] imgs = object.split("@");
                int index=0;
                ArrayList<String>images = new ArrayList<>();
                for(int i=0;i<imgs.length;i++){
                    String s = imgs[i];
                    if(img.equals(imgs[i])){
                        index=i;
                    }
                    images.add(s);
                }
                ImagePackage imagePackage = new ImagePackage();
                imagePackage.setUrls(images);
                WorkExtraUtil.openPic(getActivity(), imagePackage, index);
            }
        }
		
		@JavascriptInterface
		public void fillGapFocus(String result){
			Log.i("peng", "fillGapFocus---> result = "+result);
		}
		
		/**
		 * fill gap input blur
		 * @param result
		 */
		@JavascriptInterface
		public void fillGapBlur(String result){
			// Records one gap's text. Fill-gap answers are String arrays sized fillCount on first
			// use. With actionType didFillBlankAnswerAction the array is always saved through
			// addAnswerData. Otherwise it goes to addAnswerData only once every gap has text; a
			// partial array is kept in mAnswerMap while its index is removed from mAnswerList.
			// Example: fillCount 3, optionIndex 1 and text "x" give [null, "x", null], which is
			// partial.
			Log.i("peng", "fillGapBlur------> result = "+result);

			try {
				JSONObject json = new JSONObject(result);
				String questionIndex = json.optString("questionIndex");
				// 第几空
				int optionIndex = Integer.valueOf(json.optString("optionIndex"));
				String answerText = json.optString("answerText");
				int fillCount =  Integer.valueOf(json.optString("fillCount"));
				String actionType = json.optString("actionType");
				if(!TextUtils.isEmpty(actionType) && actionType.equals("didFillBlankAnswerAction")){
					String[] mResutList = (String[])mActivity.mAnswerMap.get(questionIndex);
					if(mResutList == null){
						mResutList = new String[fillCount];
						mResutList[optionIndex] = answerText;
					} else {
						mResutList[optionIndex] = answerText;
					}
					mActivity.addAnswerData(questionIndex, mResutList);
					return;
				}
				String[] mResutList = (String[])mActivity.mAnswerMap.get(questionIndex);
				if(mResutList == null){
					mResutList = new String[fillCount];
					mResutList[optionIndex] = answerText;
				} else {
					mResutList[optionIndex] = answerText;
				}
				boolean isAllCompleted = true;
				for(int i = 0; i < mResutList.length; i++){
					if(TextUtils.isEmpty(mResutList[i])){
						isAllCompleted = false;
						break;
					}
				}

				if(isAllCompleted){
					mActivity.addAnswerData(questionIndex, mResutList);
				} else {
					mActivity.mAnswerMap.put(questionIndex, mResutList);
					mActivity.mAnswerList.remove(questionIndex);
				}

			} catch (JSONException e) {
				Log.e("peng", e.getMessage());
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void fillGapOn(String result){
			Log.i("peng", "fillGapOn------> result = "+result);
		}

		/**
		 * H5 submit callback
		 * @param result
		 */
		@JavascriptInterface
		public void onSubmit(String result, int lastIndex){
			Log.i("peng", "onSubmit------>result = "+result);
		}
	}

	private boolean isLastQuestion(int questionIndex) {
		// Indexes are zero-based, so the last one is mTotalCount - 1.
		return questionIndex == (mTotalCount - 1);
	}

	private void setViewPagerItem(int questionIndex) {
		// On the last question the pager stays where it is.
		if(!isLastQuestion(questionIndex)){
			mActivity.setViewPagerCurItem(questionIndex+1);
		}
	}

	private boolean isAnswerFinished(){
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
}
