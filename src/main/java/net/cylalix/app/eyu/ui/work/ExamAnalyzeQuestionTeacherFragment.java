/*
 * Shows a teacher the class-wide analysis of one exam question in a WebView. newInstance packs the
 * question, the student count and an index into arguments, which initData unpacks in onCreate.
 * When the local HTML page finishes loading, setWebData sends a Base64-encoded JSON object with
 * per-option pick counts and percentages, the correct answer, the analysis and the average correct
 * rate. imgReset then limits image widths. The page can call back through the "option" JavaScript
 * interface to open StudentListActivity with the students listed for an option.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamResultBean;
import net.cylalix.app.eyu.utils.Base64;

public class ExamAnalyzeQuestionTeacherFragment extends Fragment {
	private ExamAnalyzeQuestionActivity mActivity;
	private LayoutInflater mInflater;
	private ExamQuestionBean mQuestionBean;
	private String mPaperQuestionId;
	private int mQuestionType;
	private int mIndex;
	/**
	 * Denominator for each option's pick percentage; zero or less yields a rate of 0.
	 */
	private int mStudentNum;
	private String analyze;
	
	private TextView mQuestionTitleTv;
	private LinearLayout mQuestionOptionLayout;
	private TextView mRightAnswerTv;
	private TextView mAnalyzeTv;
	private TextView mCorrectTv;
	
	private WebView mWebView;
	
	/**
	 * The keys "QuestionBean", "StudentNum" and "Index" must match the keys that initData reads.
	 */
	public static Fragment newInstance(ExamQuestionBean bean, int studentNum, int index) {  
        ExamAnalyzeQuestionTeacherFragment fragment = new ExamAnalyzeQuestionTeacherFragment();  
        Bundle bundle = new Bundle(); 
        bundle.putSerializable("QuestionBean", bean);
        bundle.putInt("StudentNum", studentNum);
        bundle.putInt("Index", index);
        
        fragment.setArguments(bundle);  
        return fragment;  
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ExamAnalyzeQuestionActivity)getActivity();
		initParams();
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_analyze_question_teacher_fragment, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onDestroy() { 
	   super.onDestroy();
	}
	
	private void initData() {
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mQuestionBean = (ExamQuestionBean) bundle.getSerializable("QuestionBean");
			mStudentNum = bundle.getInt("StudentNum");
			mIndex = bundle.getInt("Index");
			mPaperQuestionId = mQuestionBean.getId();
			mQuestionType = mQuestionBean.getType();
		}
	}
	
	private void initParams() {
		mInflater = LayoutInflater.from(getActivity());
	}
	
	private void initViews(View view) {
		mQuestionTitleTv = (TextView) view.findViewById(R.id.tv_question_title);
		mQuestionOptionLayout = (LinearLayout) view.findViewById(R.id.layout_question_option);
		mRightAnswerTv = (TextView) view.findViewById(R.id.tv_answer);
		mCorrectTv = (TextView) view.findViewById(R.id.tv_correct);
		mAnalyzeTv = (TextView) view.findViewById(R.id.tv_analyze);
		
		mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Registered under the name "option", so page scripts reach toStudentList as
		// option.toStudentList(...).
		mWebView.addJavascriptInterface(new OptionsJSInterface(), "option");
		mWebView.loadUrl("file:///android_asset/exam/4.0_analyzeQuestionTeacher.html");
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				setWebData();
				imgReset();
            }
        });
	}
	
	//自适应网页图片大小
    private void imgReset() {
        // Caps every img element at the WebView's width and lets its height scale; only images
        // present when this script runs are affected.
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];    "
                + "img.style.maxWidth = '100%';img.style.height='auto';"
                + "}" + "})()");
    }
	
	private void setWebData() {
		JsonObject questionObj = new JsonObject();
		JsonArray optionArry = new JsonArray();
		int type = mQuestionBean.getType();
		// Type 3 sends converted content and no option entries, so optionListJosn stays an empty
		// array.
		if (type == 3) {
			questionObj.addProperty("content",
					ExamUtil.convertFillGapToHtmlForTeacher(mQuestionBean.getContent()));
		
		}else {
			questionObj.addProperty("content", mQuestionBean.getContent());
			for (ExamOptionBean option : mQuestionBean.getOptionList()) {
				JsonObject optionObj = new JsonObject();
				// Any non-zero isRight value marks the option as checked.
				if (option.getIsRight() == 0) {//非正确答案
					optionObj.addProperty("bCheck", false);
				} else {
					optionObj.addProperty("bCheck", true);
				}
				// Percentage is truncated toward zero: 7 picks out of 30 students gives 23.33,
				// sent as 23. The guard keeps a zero student count from dividing by zero.
				int selectedCorrect = 0;
				if (mStudentNum > 0) {
					selectedCorrect = (int) ((double)option.getResultSize() / (double)(mStudentNum) * 100);
				}
				optionObj.addProperty("analyzeRate", selectedCorrect);
				optionObj.addProperty("analyzeCount", option.getResultSize());
				optionObj.addProperty("contentTitle", option.getContent());
				optionObj.addProperty("checkNorTitle", option.getOrderABC());
				// The result list is nested as JSON text inside the string property "resutList",
				// so the page must parse it a second time.
				String resultlist = new Gson().toJson(option.getResultList());
				optionObj.addProperty("resutList", resultlist);
				optionArry.add(optionObj);
			}
		}

		// getAnswer wraps the right answer in a coloured font tag, converting fill-gap answers
		// first for type 3.
		questionObj.addProperty("answer", getAnswer(mQuestionBean));
		questionObj.addProperty("type", type);
		questionObj.add("optionListJosn", optionArry);
		if (!TextUtils.isEmpty(analyze)) {
			questionObj.addProperty("analysis", analyze);
		} else {
			questionObj.addProperty("analysis", mQuestionBean.getAnalysis());
		}

		// The average correct rate is formatted by WorkUtil.decimalToPercent, with "0%" passed as
		// the second argument.
		String correctContent = WorkUtil.decimalToPercent(mQuestionBean.getAvgCorrectRate(), "0%");
		questionObj.addProperty("rate", correctContent);

		try {
			// A single object is sent here rather than an array. The Base64 text keeps the JSON
			// from breaking the quoted JavaScript literal.
			String encodeJson = Base64.encodeToString(questionObj.toString()
					.getBytes("UTF-8"), 2);

			mWebView.loadUrl("javascript:init('" + encodeJson + "');");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private String getAnswer(ExamQuestionBean bean) {
		String rightAnswer = bean.getAnswer();
		if (bean.getType() == 3) {
			rightAnswer = ExamUtil.convertFillGapAnswer(rightAnswer);
		}
		String answer = "<font color='#2bc8a0'>" + rightAnswer + "</font>";
		
		return answer;
	}

	/**
	 * Each instrumented callback calls super first and then reports the same event to
	 * SensorsDataAutoTrackHelper.
	 */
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

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Bridge object exposed to page scripts; only methods annotated with JavascriptInterface can
	 * be called from JavaScript.
	 */
	private final class OptionsJSInterface{
		OptionsJSInterface() {
		}
		
		@JavascriptInterface
		public void toStudentList(String result) {
			Log.e("---", result);
			List<ExamResultBean> resultList = null;
			// A parse failure is logged and leaves resultList null, so no screen is opened.
			try {
				resultList = new Gson().fromJson(result,
						new TypeToken<List<ExamResultBean>>() {}.getType());		
			} catch (Exception e) {
				Log.e("---", e.toString());
			}
			
			// StudentListActivity is started only for a non-empty list, passed as a Serializable
			// extra under "resultList".
			if (resultList != null && resultList.size() > 0) {
				Intent intent = new Intent(getActivity(), StudentListActivity.class);
				intent.putExtra("resultList", (Serializable)resultList);
				startActivity(intent);
			}
		}
	}
}
