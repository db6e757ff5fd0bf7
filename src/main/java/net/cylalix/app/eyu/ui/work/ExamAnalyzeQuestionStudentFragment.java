/*
 * Shows a student the analysis of one answered exam question inside a WebView. newInstance stores
 * the question bean and its index as fragment arguments. onCreate reads the signed-in user and
 * unpacks those arguments, and onCreateView loads a local HTML page. When the page finishes
 * loading, setWebData builds a one-element JSON array holding the question, its options, the
 * correct and user answers and the analysis, Base64-encodes it and passes it to the page's init
 * function. The overridden lifecycle callbacks forward each event to the analytics helper after
 * the framework call.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.utils.Base64;

public class ExamAnalyzeQuestionStudentFragment extends Fragment {
	private ExamAnalyzeQuestionActivity mActivity;
	private LayoutInflater mInflater;
	private ExamQuestionBean mQuestionBean;
	/**
	 * For type 2 questions this list is built by getStudentTfngOptionList; for any other type it
	 * is the bean's own option list.
	 */
	private List<ExamOptionBean> mOptionList;
	private int mIndex;
	private String mPaperQuestionId;
	private int mQuestionType;
	/**
	 * When non-empty, this value replaces the bean's analysis in the data sent to the page.
	 */
	private String analyze;
	
	private TextView mQuestionTitleTv;
	private LinearLayout mQuestionOptionLayout;
	private TextView mRightAnswerTv;
	private TextView mAnalyzeTv;
	
	private WebView mWebView;
	
	public JyUser mJyUser;
	public String mUserType;
	
	/**
	 * The argument keys "QuestionBean" and "Index" must match the keys that initData reads back,
	 * or the fragment starts without its question.
	 */
	public static Fragment newInstance(ExamQuestionBean bean, int index) {  
        ExamAnalyzeQuestionStudentFragment fragment = new ExamAnalyzeQuestionStudentFragment();  
        Bundle bundle = new Bundle(); 
        bundle.putSerializable("QuestionBean", bean);
        bundle.putInt("Index", index);
        
        fragment.setArguments(bundle);  
        return fragment;  
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is ExamAnalyzeQuestionActivity; any other host throws
		// ClassCastException here.
		mActivity = (ExamAnalyzeQuestionActivity)getActivity();
		// initParams runs first so that mUserType is set before any page data is built; initData
		// then depends on the arguments set by newInstance.
		initParams();
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_analyze_question_student_fragment, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onDestroy() { 
	   super.onDestroy();
	}
	
	private void initData() {
		
		Bundle bundle = getArguments();
		// Without arguments every field keeps its default and mQuestionBean stays null.
		if (bundle != null) {
			mQuestionBean = (ExamQuestionBean) bundle.getSerializable("QuestionBean");
			mIndex = bundle.getInt("Index");
			mPaperQuestionId = mQuestionBean.getId();
			mQuestionType = mQuestionBean.getType();
			if (mQuestionType == 2) {
				mOptionList = getStudentTfngOptionList();
			} else {
				mOptionList = mQuestionBean.getOptionList();
			}
		}
	}
	
	private void initParams() {
		mInflater = LayoutInflater.from(getActivity());
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserType = mJyUser.getUsertype();
	}
	
	/**
	 * Builds two options, A and B, each with a fixed content label. An option is marked right or
	 * selected when its index equals the index that WorkUtil.letterToNum returns for the answer
	 * letter or the user's letter. For example, with a right index of 1 and a user index of 0, B
	 * gets isRight 1 and A gets selected 1.
	 */
	private List<ExamOptionBean> getStudentTfngOptionList() {
		List<ExamOptionBean> tempOptionList = new ArrayList<ExamOptionBean>();
		String answer = mQuestionBean.getAnswer();
		String userAnswer = mQuestionBean.getResult().getUserAnswer();
		int rightAnswer = WorkUtil.letterToNum(answer);
		int userAnswser = WorkUtil.letterToNum(userAnswer);
		
		// If either letter does not map to an index, the list comes back empty and no option is
		// shown as right or chosen.
		if (rightAnswer == -1 || userAnswser == -1) {
			return tempOptionList;
		}
		
		for (int i = 0; i < 2; i++) {
			ExamOptionBean optionBean = new ExamOptionBean();
			if (i == 0) {
				optionBean.setOrderABC("A");
				optionBean.setContent("对");
			} else {
				optionBean.setOrderABC("B");
				optionBean.setContent("错");
			}
			optionBean.setOrderNum(i);
			if (i == rightAnswer) {
				optionBean.setIsRight(1);
			} else {
				optionBean.setIsRight(0);
			}
			if (i == userAnswser) {
				optionBean.setSelected(1);
			} else {
				optionBean.setSelected(0);
			}
			tempOptionList.add(optionBean);
		}
		
		return tempOptionList;
	}
	
	private void initViews(View view) {
		mQuestionTitleTv = (TextView) view.findViewById(R.id.tv_question_title);
		mQuestionOptionLayout = (LinearLayout) view.findViewById(R.id.layout_question_option);
		mRightAnswerTv = (TextView) view.findViewById(R.id.tv_answer);
		mAnalyzeTv = (TextView) view.findViewById(R.id.tv_analyze);
		
		mWebView = (WebView) view.findViewById(R.id.webview);
		// JavaScript must be enabled, or the later javascript: call to init would do nothing.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.loadUrl("file:///android_asset/exam/4.0_analyzeQuestionStudent.html");
		// Data is pushed only from onPageFinished, so the page's init function is loaded before it
		// is called.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				setWebData();
            }
        });
	}
	
	private void setWebData() {
		int type = mQuestionBean.getType();
		// Options come from the formatted copy, while the content and the answers are read from
		// the raw bean.
		ExamQuestionBean formatBean = ExamUtil.formatExamQuestionBean(mQuestionBean);
		JsonArray questionArray = new JsonArray();
		JsonObject questionObj = new JsonObject();
		JsonArray optionArry = new JsonArray();
		
		// Type 3 runs its content and both answers through the fill-gap converters, and its
		// options carry orderNum instead of selected and orderABC.
		if (type == 3) {
			questionObj.addProperty("content",
					ExamUtil.convertFillGapToHtml(mQuestionBean.getContent(), true));
			questionObj.addProperty("userAnswer", ExamUtil.convertFillGapAnswer(mQuestionBean.getResult().getUserAnswer()));
			questionObj.addProperty("answer", ExamUtil.convertFillGapAnswer(mQuestionBean.getAnswer()));
			
			for (ExamOptionBean option : formatBean.getOptionList()) {
				JsonObject optionObj = new JsonObject();
				optionObj.addProperty("content", option.getContent());
				optionObj.addProperty("isRight", option.getIsRight());
				optionObj.addProperty("orderNum", option.getOrderNum());
				optionArry.add(optionObj);
			}
		} else {
			questionObj.addProperty("content", mQuestionBean.getContent());
			questionObj.addProperty("userAnswer", mQuestionBean.getResult().getUserAnswer());
			questionObj.addProperty("answer", mQuestionBean.getAnswer());
			for (ExamOptionBean option : formatBean.getOptionList()) {
				JsonObject optionObj = new JsonObject();
				optionObj.addProperty("content", option.getContent());
				optionObj.addProperty("isRight", option.getIsRight());
				optionObj.addProperty("selected", option.getSelected());
				optionObj.addProperty("orderABC", option.getOrderABC());
				optionArry.add(optionObj);
			}
		}
		
		questionObj.addProperty("userType", mUserType);
		questionObj.addProperty("type", type);
		questionObj.add("optionList", optionArry);
		// A non-empty analyze value takes priority over the analysis stored in the bean.
		if (!TextUtils.isEmpty(analyze)) {
			questionObj.addProperty("analysis", analyze);
		} else {
			questionObj.addProperty("analysis", mQuestionBean.getAnalysis());
		}

		questionArray.add(questionObj);
		Log.i("dev", "questionArray = " + questionArray.toString());
		try {
			// Base64 output contains no quotes or line breaks, so the JSON can sit inside the
			// single-quoted JavaScript literal; the page must decode it before use.
			String encodeJson = Base64.encodeToString(questionArray.toString()
					.getBytes("UTF-8"), 2);

			mWebView.loadUrl("javascript:init('" + encodeJson + "');");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an HTML line with the right answer in one colour. When the student's answer differs
	 * by equals, the student's answer is appended in a second colour. It expects a non-null right
	 * answer.
	 */
	private String getAnswer(ExamQuestionBean bean) {
		String answer = "正确答案是  ";
		String rightAnswer = bean.getAnswer();
		String studentAnswer = bean.getResult().getUserAnswer();
		
		if (rightAnswer.equals(studentAnswer)) {
			answer += ("<font color='#2bc8a0'>" + rightAnswer + "</font>");
		} else {
			answer += ("<font color='#2bc8a0'>" + rightAnswer + "</font>" + "    你选择的是  " + "<font color='#ff5a5a'>" + studentAnswer + "</font>");
		}
		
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
}
