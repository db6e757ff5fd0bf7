/*
 * Shows the detail screen for one social-space item: a header rendered from the item passed in the
 * launching Intent, three tabs that switch between list fragments, a bottom bar for praise,
 * forward and comment, and a comment editor shown while the soft keyboard is up. enterIn packs the
 * item, the user and a grid width into the Intent; onCreate calls init, which reads them, builds
 * the fragments, renders the header through initData and selects the comment tab. Comments go
 * through the presenter and bean borrowed from the comment fragment. EventBus events replace the
 * shared item field dt and refresh the tab counts, so later reads see the latest copy.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.ImgView;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentChildBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialNineGridLayout;
import net.cylalix.app.eyu.ui.tabspec.bean.DTDetailBean;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SpatialServiceUtils;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ScrollChangeView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard-visibility callback to swap the bottom bar for the comment editor, and
 * the scroll callback to show a floating copy of the tab strip.
 */
public class DongTDetailActivity extends BaseActivity implements KeyboardHelper.IKeyBoardVisibleListener, ScrollChangeView.OnScrollChangeListener {


	/**
	 * Tab labels inside the scrolling content, each paired with an underline view; setPos colors
	 * the label and shows the underline of the selected tab.
	 */
	@BindView(R.id.tv_tab0)
	public TextView tab0;
	@BindView(R.id.v_tab0)
	public View tab0_line;
	@BindView(R.id.tv_tab1)
	public TextView tab1;
	@BindView(R.id.v_tab1)
	public View tab1_line;
	@BindView(R.id.tv_tab2)
	public TextView tab2;
	@BindView(R.id.v_tab2)
	public View tab2_line;


	/**
	 * Second copy of the three tabs inside the floating strip; setPos and setTabText update both
	 * copies together so the two strips never disagree.
	 */
	@BindView(R.id.tv_tab0_flow)
	public TextView tab0_flow;
	@BindView(R.id.v_tab0_flow)
	public View tab0_line_flow;
	@BindView(R.id.tv_tab1_flow)
	public TextView tab1_flow;
	@BindView(R.id.v_tab1_flow)
	public View tab1_line_flow;
	@BindView(R.id.tv_tab2_flow)
	public TextView tab2_flow;
	@BindView(R.id.v_tab2_flow)
	public View tab2_line_flow;


	/**
	 * Floating tab strip, hidden at start and shown by onScrollChanged once the content scrolls
	 * past rl_top.
	 */
	@BindView(R.id.rl_flow)
	public View flowView;
	/**
	 * Anchor view whose top offset is the scroll threshold for the floating strip.
	 */
	@BindView(R.id.rl_top)
	public View rl_top;
	@BindView(R.id.tv_zan)
	public TextView tv_zan;
	@BindView(R.id.scrollView)
	public ScrollChangeView scrollView;

	/**
	 * Action bar with praise, forward and comment; it is hidden while the keyboard is up so the
	 * editor takes its place.
	 */
	@BindView(R.id.rl_bottom)
	View rl_bottom;

	/**
	 * Ignores the callback arguments and reads the scroll position directly. Example: if
	 * rl_top.getTop() is 600, a scrollY of 600 or more shows the floating strip and 599 hides it
	 * again.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		if (scrollView.getScrollY() >= rl_top.getTop()) {
			flowView.setVisibility(View.VISIBLE);
		} else {
			flowView.setVisibility(View.GONE);

		}

	}

	/**
	 * Wraps a plain View in the adapter library's BaseViewHolder so its getView and setText
	 * helpers can be used on the whole window.
	 */
	class MyViewHolder extends BaseViewHolder {

		MyViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Built in init over the window's decor view; initData reads every header view through it.
	 */
	MyViewHolder helper;

	/**
	 * Bound to layout_bottom_comment; onCreate makes a tap on it hide the soft keyboard.
	 */
	@BindView(R.id.layout_bottom_comment)
	RelativeLayout mCommentLayout;

	/**
	 * Editor container, visible only while onSoftKeyBoardVisible reports the keyboard as shown.
	 */
	@BindView(R.id.layout_comment)
	  RelativeLayout mBottomCommentLayout;

	/**
	 * Enabled state is recomputed by refreshSendBtnState and forced by onRefreshEditContent.
	 */
	@BindView(R.id.btn_bottom_comment_send)
	  TextView mBottomCommentSendBtn;

	@BindView(R.id.edit_bottom_comment)
	  EditText mBottomCommentEdit;

	/**
	 * Stays null until the delayed task in showKeyboard runs, so hideKeyboard does nothing before
	 * the editor has been opened once.
	 */
	private InputMethodManager mInputMethodManager;
	/**
	 * Never created here; initPresenter copies it from the comment fragment.
	 */
	SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;
	private KeyboardHelper mKeyboardHelper;

	Unbinder unbinder;

	/**
	 * Comes from the Intent, or from the object stored under "eyu.user" when the Intent has none.
	 */
	JyUser jyUser;
	/**
	 * The item on display; replaced by each EventBus event, so handlers that run later use the
	 * newest copy.
	 */
	SpatialBean dt;
	/**
	 * -1 means no tab is shown yet, which lets setIndexSelected skip hiding a previous fragment on
	 * its first call.
	 */
	private int curPos = -1;

	/**
	 * Tab indexes; they double as slots in mFragments, so slot 0 and 2 hold DongTaiFragment and
	 * slot 1 holds CommitFragment.
	 */
	private static final int POS_TAB0 = 0;
	private static final int POS_TAB1 = 1;
	private static final int POS_TAB2 = 2;

	/**
	 * Re-evaluates the send button after every edit, including the setText("") in hideKeyboard.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshSendBtnState();
		}
	};

	/**
	 * The button is disabled only when the trimmed text is empty and the editor is not in reply
	 * mode. Example: "  " with isRefword false disables it; the same text while replying leaves it
	 * enabled.
	 */
	private void refreshSendBtnState() {
		String content = mBottomCommentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content) && !isRefword) {
			mBottomCommentSendBtn.setEnabled(false);
		} else {
			mBottomCommentSendBtn.setEnabled(true);
		}
	}

	/**
	 * Registers this activity for keyboard visibility changes; onDestroy removes it through
	 * removeKeyboardHelper.
	 */
	private void initKeyboardHelper() {
		mKeyboardHelper = new KeyboardHelper();
		mKeyboardHelper.addOnSoftKeyBoardVisibleListener(getActivity(), this);
	}

	private void removeKeyboardHelper() {
		if (mKeyboardHelper != null) {
			mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
		}
	}

	/**
	 * Posts the work 100 ms later on the main thread, then focuses the editor, recomputes the
	 * button from the current isRefword and asks the input method manager to toggle the soft
	 * input.
	 */
	public void showKeyboard() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mBottomCommentEdit.requestFocus();
				refreshSendBtnState();
				mInputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
				mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);
	}

	/**
	 * Clears the text and puts back the default comment hint before closing the keyboard, so the
	 * next opening starts empty.
	 */
	private void hideKeyboard() {
		if (mInputMethodManager != null) {
			mBottomCommentEdit.setText("");
			mBottomCommentEdit.setHint("评论");
			mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Editor and action bar are swapped here only; the rest of the class just shows or hides the
	 * keyboard.
	 */
	@Override
	public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int keyboardHeight) {
		if (visible) {
			mBottomCommentLayout.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.GONE);
		} else {
			mBottomCommentLayout.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every bound click first closes the soft keyboard, including the send button, whose handler
	 * then clears the editor.
	 */
	@OnClick({R.id.tv_zan, R.id.tv_zf, R.id.tv_pl, R.id.tv_tab0, R.id.tv_tab0_flow, R.id.tv_tab1, R.id.tv_tab1_flow, R.id.tv_tab2, R.id.tv_tab2_flow, R.id.btn_bottom_comment_send})
	public void onViewClick(View view) {
		KeyboardUtils.hideSoftInput(this);
		switch (view.getId()) {
			case R.id.tv_zan:
				// isPraised picks between sending and cancelling a praise; it flips only in the
				// success callback, and the posted dt reaches this activity's own SpatialBean
				// subscriber, which refreshes the tab labels.
				if (!isPraised) {
					// The shrink animation plays only when a praise is being sent, not when it is
					// cancelled.
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_small);
					view.startAnimation(anim);
					instance.sendPraise(dt.id, jyUser.getUsessionid(), dt, (TextView) view, 0, new SpatialServiceUtils.SpatialCallBack() {
						@Override
						public void onSuccess() {
							isPraised = true;
							EventBus.getDefault().post(dt);
						}
					});
				} else {

					instance.cancelPraise(dt, (TextView) view, 0, new SpatialServiceUtils.SpatialCallBack() {
						@Override
						public void onSuccess() {
							isPraised = false;
							EventBus.getDefault().post(dt);
						}
					});
				}


				break;

			// Switches to the comment tab first, then opens the editor through onPinLunClick.
			case R.id.tv_pl:
				setIndexSelected(1);
				onPinLunClick();
				break;

			// Forwarding is offered only when the item allows it; otherwise a toast says the
			// content cannot be forwarded.
			case R.id.tv_zf:
				if (dt.showForward) {
					ForwardPopwindowUtil.getInstance(getActivity(), dt, jyUser);
				} else {
					ToastUtil.showToast(getActivity(), "所选内容不可转发");
				}
				break;

			// Each tab and its floating copy share one case so both strips behave the same, and
			// each selection logs its own analytics event.
			case R.id.tv_tab0:
			case R.id.tv_tab0_flow:
				setIndexSelected(POS_TAB0);
				UmengEvent.addDiscoverEvent(this, "action_discover_forcus_dymaic_detail_froward");
				break;
			case R.id.tv_tab1:
			case R.id.tv_tab1_flow:
				setIndexSelected(POS_TAB1);
				UmengEvent.addDiscoverEvent(this, "action_discover_forcus_dymaic_detail_comment");
				break;
			case R.id.tv_tab2:
			case R.id.tv_tab2_flow:
				setIndexSelected(POS_TAB2);
				UmengEvent.addDiscoverEvent(this, "action_discover_forcus_dymaic_detail_parise");
				break;

			// Empty text passes only in reply mode. The limit counts String.length units, so a
			// 141-character text is rejected with a toast and 140 is accepted.
			case R.id.btn_bottom_comment_send:
				String content = mBottomCommentEdit.getText().toString();
				if (TextUtils.isEmpty(content) && !isRefword) {
					Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (content.length() > 140) {
					Toast.makeText(getActivity(), "内容不能超过140字，请重新编辑！", Toast.LENGTH_SHORT).show();
					return;
				}

				clickSendBtn(content);
				break;

		}
	}

	/**
	 * The extra keys "bean", "jyUser" and "mForwardGridWidth" must match the reads in init; a
	 * missing width arrives as 0.
	 */
	public static void enterIn(Context context, SpatialBean dt, JyUser jyUser, int width) {

		Intent intent = new Intent(context, DongTDetailActivity.class);
		intent.putExtra("bean", dt);
		intent.putExtra("jyUser", jyUser);
		intent.putExtra("mForwardGridWidth", width);

		context.startActivity(intent);
	}

	/**
	 * init must run before setPraise and setTabText, because both read dt and jyUser, which init
	 * fills from the Intent.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_detail);
		ButterKnife.bind(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
		setPraise(tv_zan);

		//布局监听
		initKeyboardHelper();

		mBottomCommentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(getActivity());
			}
		});

		mBottomCommentEdit.addTextChangedListener(mTextWatcher);
		// The editor starts hidden with sending disabled until the keyboard or a text change says
		// otherwise.
		mBottomCommentLayout.setVisibility(View.GONE);
		mBottomCommentSendBtn.setEnabled(false);

		setTabText(dt);
		EventBus.getDefault().register(this);

		scrollView.setOnScrollChangeListener(this);

		// The floating strip stays hidden until the first scroll event checks the threshold.
		flowView.setVisibility(View.GONE);
		// Shared service used by the praise and cancel-praise requests in onViewClick.
		instance = SpatialServiceUtils.getInstance(jyUser, null);

		UmengEvent.addDiscoverEvent(this, "action_discover_forcus_dymaic_detail");
		UmengEvent.addDiscoverEvent(this, "action_discover_forcus_dymaic_detail_froward");
	}

	/**
	 * Comment being replied to; sendComment sends its id as the reply target, and only
	 * clickComment in reply mode changes it.
	 */
	SpatialCommentChildBean mLastClickCommentBean;
	boolean mLastClickForComment = false;//只有 回复评论时 这个值为true

	/**
	 * Sets reply mode before opening the editor, so clickComment stores the given comment and
	 * shows a reply hint.
	 */
	public void onReplyComment(SpatialCommentChildBean spatialCommentChildBean) {
		mLastClickForComment = true;
		clickComment(spatialCommentChildBean);
	}

	/**
	 * Opens the editor 100 ms later; in reply mode it stores the target and sets the hint.
	 * Example: a comment by "Li" gives the reply prefix plus "Li" and a colon, which lacks the
	 * comment word, so onRefreshEditContent turns reply mode on and enables sending; a null
	 * comment gives the default hint and turns it off.
	 */
	public void clickComment(SpatialCommentChildBean spatialCommentChildBean) {

		showKeyboard();

		if (mLastClickForComment) {
			mLastClickCommentBean = spatialCommentChildBean;
			String result = "评论";
			if (mLastClickCommentBean == null) {
				result = "评论";
			} else {
				result = "回复" + mLastClickCommentBean.userName + "：";
			}
			onRefreshEditContent("", result);
		}
	}

	/**
	 * Sends first, then clears the editor and closes the keyboard through hideKeyboard.
	 */
	public void clickSendBtn(String content) {

		sendComment(content);
		hideKeyboard();
	}

	/**
	 * Takes the presenter from the comment fragment once, but refreshes spBean on every call so
	 * the latest fragment copy is sent.
	 */
	private void initPresenter() {
		CommitFragment fragment = (CommitFragment) mFragments[1];
		if (fragment != null) {
			if (mSpatialHomeAdapterPresenter == null) {
				mSpatialHomeAdapterPresenter = fragment.mSpatialHomeAdapterPresenter;
			}
			spBean = fragment.spBean;
		}
	}

	/**
	 * Item held by the comment fragment; comments and forwards use its id rather than dt.id.
	 */
	private SpatialBean spBean;
	/**
	 * True while the hint is a reply prompt; it lets an empty comment be sent.
	 */
	boolean isRefword;

	/**
	 * Does nothing while the presenter is still null. A top-level comment sends an empty reply id.
	 * The spread-point record uses the resource's platform code, or the literal fallback code when
	 * that is empty, together with the fixed codes "2" and "4".
	 */
	private void sendComment(String content) {

		initPresenter();

		if (mSpatialHomeAdapterPresenter != null) {

			String replyId = "";
			if (mLastClickCommentBean != null) {
				replyId = mLastClickCommentBean.id;
			}
			mSpatialHomeAdapterPresenter.sendComment(spBean.id, replyId, content, jyUser.getUsessionid());

			UmengEvent.addSpatialEvent(getActivity(), "action_spatial_pinglun_action");

			String sResplatformCode = "";
			if (!TextUtils.isEmpty(spBean.getResource_platformcode()))
				sResplatformCode = spBean.getResource_platformcode();
			else
				sResplatformCode = "330000";

			addSpreadPointAction(spBean.resource_id, "2", "", "4", jyUser.getPersonid(), sResplatformCode);

		}

	}

	private void sendForward(String content) {

		initPresenter();

		if (mSpatialHomeAdapterPresenter != null) {
			mSpatialHomeAdapterPresenter.sendForward(spBean.id, content, jyUser.getUsessionid());
			UmengEvent.addSpatialEvent(getActivity(), "action_spatial_zhuanfa_action");
		}
	}

	/**
	 * The hint text alone sets the mode: any hint containing the comment word counts as plain
	 * commenting and disables send, and any other hint counts as a reply and enables it.
	 */
	public void onRefreshEditContent(String id, String content) {
		if (mBottomCommentEdit != null) {
			mBottomCommentEdit.setHint(content);
			if (content.contains("评论")) {
				isRefword = false;
				mBottomCommentSendBtn.setEnabled(false);
			} else {
				isRefword = true;
				mBottomCommentSendBtn.setEnabled(true);
			}

		}
	}

	private final HashMap<String, Object> getReqests(JyUser user) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("access_token", EyuPreference.I().getString(user.getPersonid() + "_space_token", ""));
		map.put("id", dt.id);
		map.put("page", 1);
		map.put("pagesize", 3);
		return map;
	}

	public void getForWardList() {
		HttpApi.Instanse().getDongTaiService().getforwardList(getReqests(jyUser)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ForwardBean>() {
			@Override
			public void doOnNext(ForwardBean result) {
				if (result != null && "000000".equals(result.code) && result.num > 0) {
					tab1.setText("转发" + result.num);
				}
			}
		});
	}

	SpatialServiceUtils instance;

	/**
	 * Order matters: extras first, then the view helper, then fragments that receive dt, then
	 * rendering. Selecting index 1 at the end makes the comment tab the first one shown and sets
	 * curPos to 1.
	 */
	public void init() {

		Intent intent = getIntent();
		dt = (SpatialBean) intent.getSerializableExtra("bean");
		jyUser = (JyUser) intent.getSerializableExtra("jyUser");
		if (jyUser == null) {
			// Fallback when the launcher passed no user; it reads the object stored under
			// "eyu.user".
			jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		}
		// The grid width defaults to 0 when absent and is passed to every nine-grid below.
		mForwardGridWidth = intent.getIntExtra("mForwardGridWidth", 0);
		helper = new DongTDetailActivity.MyViewHolder(getWindow().getDecorView());
		unbinder = ButterKnife.bind(this);
		initFragment();
		initData();
		setIndexSelected(1);

	}

	/**
	 * Opens the editor with no target. If reply mode was left on by an earlier reply, this clears
	 * the stored target and restores the default hint; otherwise the stored target is left as it
	 * was.
	 */
	private void onPinLunClick() {
		if (mFragments[1] != null && mFragments[1] instanceof CommitFragment) {
			clickComment(null);
		}
	}

	/**
	 * Slot 1 gets the comment fragment and slots 0 and 2 get DongTaiFragment; each receives its
	 * own index and the current dt.
	 */
	private void initFragment() {
		for (int i = 0; i < 3; i++) {
			if (i == 1) {
				mFragments[i] = CommitFragment.newInstance(i, dt);
			} else {
				mFragments[i] = DongTaiFragment.newInstance(i, dt);
			}
		}
	}

	Fragment[] mFragments = new Fragment[3];

	/**
	 * Repeating the current index is a no-op. Example: going from 1 to 2 the first time hides slot
	 * 1 and adds slot 2 into fl_content; going back hides slot 2 and just shows slot 1, because it
	 * is already added.
	 */
	private void setIndexSelected(int position) {
		if (curPos == position) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (curPos > -1) {
			transaction.hide(mFragments[curPos]);
		}
		if (!mFragments[position].isAdded()) {

			transaction.add(R.id.fl_content, mFragments[position])
					.show(mFragments[position]);
		} else {
			transaction.show(mFragments[position]);
		}
		// The transaction is committed before setPos restyles the tabs; setPos also updates
		// curPos, which the guard above relies on.
		transaction.commit();

		setPos(position);
	}

	/**
	 * Reverses the setup from onCreate and init: view binding, keyboard listener and EventBus
	 * registration.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
		removeKeyboardHelper();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Resets all six labels to dark gray and hides all six underlines, then highlights both copies
	 * of the chosen tab in the app color. Any position other than 0 or 1 falls through to tab 2.
	 */
	private void setPos(int position) {

		if (position != curPos) {

			tab0.setTextColor(0xff333333);
			tab1.setTextColor(0xff333333);
			tab2.setTextColor(0xff333333);
			tab0_flow.setTextColor(0xff333333);
			tab1_flow.setTextColor(0xff333333);
			tab2_flow.setTextColor(0xff333333);

			tab0_line.setVisibility(View.INVISIBLE);
			tab1_line.setVisibility(View.INVISIBLE);
			tab2_line.setVisibility(View.INVISIBLE);

			tab0_line_flow.setVisibility(View.INVISIBLE);
			tab1_line_flow.setVisibility(View.INVISIBLE);
			tab2_line_flow.setVisibility(View.INVISIBLE);
			if (position == POS_TAB0) {
				tab0.setTextColor(getResources().getColor(R.color.app_color));
				tab0_line.setVisibility(View.VISIBLE);

				tab0_flow.setTextColor(getResources().getColor(R.color.app_color));
				tab0_line_flow.setVisibility(View.VISIBLE);

			} else if (position == POS_TAB1) {
				tab1.setTextColor(getResources().getColor(R.color.app_color));
				tab1_line.setVisibility(View.VISIBLE);

				tab1_flow.setTextColor(getResources().getColor(R.color.app_color));
				tab1_line_flow.setVisibility(View.VISIBLE);

			} else {
				tab2.setTextColor(getResources().getColor(R.color.app_color));
				tab2_line.setVisibility(View.VISIBLE);


				tab2_flow.setTextColor(getResources().getColor(R.color.app_color));
				tab2_line_flow.setVisibility(View.VISIBLE);

			}
			curPos = position;
		}

	}


	private HashMap<String, Object> getDTRequests() {

		String usessionid = EyuPreference.I().getString("usessionid", "");
		HashMap<String, Object> requets = new HashMap<>();
		requets.put("platformCode", jyUser.getLoginPlatformCode());
		requets.put("userPlatformCode", jyUser.getPlatformCode());
		String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");

		requets.put("sessionid", usessionid);
		requets.put("access_token", access_token);

		return requets;
	}


	private void getDongDetail() {
		HttpApi.Instanse().getDongTaiService().getDTinfo(getDTRequests()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DTDetailBean>(getActivity(), false) {
			@Override
			public void doOnNext(DTDetailBean result) {

			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		});
	}

	private HashMap<String, Object> getPLRequests() {

		HashMap<String, Object> requets = new HashMap<>();
		String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
		requets.put("userid", jyUser.getPersonid());

		requets.put("access_token", access_token);
		return requets;
	}


	private void getPLlist() {
		HttpApi.Instanse().getDongTaiService().getComment(getPLRequests()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>(getActivity(), false) {
			@Override
			public void doOnNext(String result) {
				Log.d("dongtai_detail", "resut===" + result);
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		});
	}


	/**
	 * Renders the header from dt: it normalizes null text, builds the author line, hides every
	 * content variant, then shows one variant chosen by whether the item is a forward and by
	 * typeName.
	 */
	private void initData() {

		// Null content and title become "" so the equals and concatenation calls below cannot fail
		// on them.
		if (TextUtil.isEmpty(dt.content)) {
			dt.content = "";
		}
		if (TextUtil.isEmpty(dt.title)) {
			dt.title = "";
		}

		helper.setText(R.id.tv_content, dt.content);

		// Looks up the article-related views once; only the post branches use them.
		Holder holder = new Holder(helper.itemView);

		String text = dt.getAuthor();
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		// Only userType 1 yields an identity label; any other type leaves the plain name.
		String identity = getIdentityName(dt.userType);

		if (!TextUtil.isEmpty(identity)) {

			// Example: author "Wang" plus three spaces gives len 7; a two-character label makes
			// the string 9 long, so characters 0–7 get the dark gray span and 7–9 the lighter gray
			// span.
			int len = (text + "   ").length();
			String name_group = text + "   " + identity;
			SpannableStringBuilder ssb = new SpannableStringBuilder(name_group);

			//设置姓名颜色
			ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.DKGRAY);
			ssb.setSpan(nameSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//设置身份颜色
			ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
			ssb.setSpan(graySpan, len, name_group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			helper.setText(R.id.tv_name, ssb);

		} else {

			helper.setText(R.id.tv_name, text);

		}


		// The school line is hidden when the item has no organization name.
		if (TextUtils.isEmpty(dt.org_name)) {
			helper.getView(R.id.tv_school).setVisibility(View.GONE);
		} else {
			helper.getView(R.id.tv_school).setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_school, dt.org_name.trim());
		}

		SpatialNineGridLayout gridLayout = helper.getView(R.id.nine_grid);

		// The avatar URL is built from the user id, not from userImg; userImg only decides whether
		// loading is attempted.
		if (!TextUtil.isEmpty(dt.userImg)) {
			GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + dt.userId).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.default_image_home).into((ImageView) helper.getView(R.id.iv_head));
		}
		// Tapping the avatar opens the author's space.
		helper.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpatialFriendsActivity.launch(getActivity(), dt.userId, dt.userName);
			}
		});

		// Hides every variant container and empties the two video holders, so each branch below
		// only has to show its own views and no stale child view remains.
		helper.getView(R.id.tv_content).setVisibility(View.GONE);
		helper.getView(R.id.layout_content_res).setVisibility(View.GONE);
		helper.getView(R.id.ll_wenzhang).setVisibility(View.GONE);
		helper.getView(R.id.ll_zf).setVisibility(View.GONE);

		helper.getView(R.id.layout_content_photo).setVisibility(View.GONE);
		helper.getView(R.id.layout_forward_content_photo).setVisibility(View.GONE);
		gridLayout.setVisibility(View.GONE);
		LinearLayout ll = helper.getView(R.id.ll_yc);
		ll.removeAllViews();
		ll.setVisibility(View.GONE);

		LinearLayout zfll = helper.getView(R.id.ll_zf_video);
		zfll.removeAllViews();
		zfll.setVisibility(View.GONE);

		// Drops any earlier copy handler; branches that show copyable text attach a new one
		// through setLongClick.
		helper.getView(R.id.tv_content).setOnLongClickListener(null);

		// Forward branch: the item shares someone else's post, so the forward frame is shown with
		// the sharer's own words, or a fallback label, on top.
		if (dt.showStartId) {
			helper.getView(R.id.ll_zf).setVisibility(View.VISIBLE);

			helper.getView(R.id.layout_forward_content_post).setVisibility(View.GONE);
			helper.getView(R.id.ll_zf_morepic).setVisibility(View.GONE);
			helper.getView(R.id.ll_zf_video).setVisibility(View.GONE);
			helper.getView(R.id.layout_forward_content_res).setVisibility(View.GONE);

			helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(dt.content_forward)) {
				helper.setText(R.id.tv_content, dt.content_forward);
			} else {
				helper.setText(R.id.tv_content, "转发了");
			}

			String text1 = "";
			String title = "";

			// The "{{delete}}" marker means the original was removed: the header shows a deletion
			// notice and the title is left off.
			if (dt.content.equals("{{delete}}")) {
				text1 = "该内容已删除";
			} else {
				// Posts join the original author's name and action title with no separator; other
				// types use "@name: action", and photos add the album suffix. An empty name leaves
				// text1 empty.
				if (dt.typeName.equals("post")) {
					if (!TextUtils.isEmpty(dt.startidUserName)) {
						text1 = dt.startidUserName + dt.startidActionTitle;
					}
				} else {
					if (!TextUtils.isEmpty(dt.startidUserName)) {
						if (dt.typeName.equals("photo")) {
							text1 = "@" + dt.startidUserName + ": " + dt.startidActionTitle + "到相册";
						} else {
							text1 = "@" + dt.startidUserName + ": " + dt.startidActionTitle;
						}
					}
				}
			}

			if (!TextUtil.isEmpty(dt.title)) {
				title = "《" + dt.title + "》";
			}

			String fullText = text1;
			if (!dt.content.equals("{{delete}}")) {
				fullText += title;
			}

			// Post spans: example name "Ann", action "shared", title "《Go》" gives text1
			// "Annshared" (9). Characters 0–3 open Ann's space, 3–9 are plain dark text and 9–13
			// open the detail. The min call keeps the first span inside text1 when text1 is
			// shorter than the name, as with the deletion notice.
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
			if (dt.typeName.equals("post")) {

				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						SpatialFriendsActivity.launch(getActivity(), dt.startidUserId, dt.startidUserName);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#5b6a92"));
						ds.setUnderlineText(false);
					}
				}, 0, Math.min(dt.startidUserName.length(), text1.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// A ClickableSpan with an empty onClick, used only to draw this stretch in dark
				// gray without underline.
				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#353535"));
						ds.setUnderlineText(false);
					}
				}, Math.min(dt.startidUserName.length(), text1.length()), text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						gotoDetail(dt);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#5b6a92"));
						ds.setUnderlineText(false);
					}
				}, text1.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {//加 @

				// The +2 covers the "@" and the colon: in "@Ann: shared" the name is 3 long, so
				// characters 0–5, "@Ann:", open the author's space.
				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						SpatialFriendsActivity.launch(getActivity(), dt.startidUserId, dt.startidUserName);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#5b6a92"));
						ds.setUnderlineText(false);
					}
				}, 0, Math.min(dt.startidUserName.length() + 2, text1.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#353535"));
						ds.setUnderlineText(false);
					}
				}, Math.min(dt.startidUserName.length() + 2, text1.length()), text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableStringBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						gotoDetail(dt);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.parseColor("#5b6a92"));
						ds.setUnderlineText(false);
					}
				}, text1.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// LinkMovementMethod is required for the ClickableSpans to receive taps; without it
			// the links only change color.
			if (dt.typeName.equals("post")) {
				helper.getView(R.id.layout_forward_content_post).setVisibility(View.VISIBLE);

				holder.tv_forward_post_title.setText(spannableStringBuilder);
				holder.tv_forward_post_title.setMovementMethod(LinkMovementMethod.getInstance());

				if (TextUtils.isEmpty(dt.content) || dt.content.equals("{{delete}}")) {
					holder.tv_forward_post_content.setVisibility(View.GONE);
				} else {
					setLongClick(helper.getView(R.id.tv_forward_post_content));
					holder.tv_forward_post_content.setVisibility(View.VISIBLE);
					// Each literal "&nbsp" in the text is replaced by a single space before
					// display.
					holder.tv_forward_post_content.setText(dt.content.replaceAll("&nbsp", " "));
				}

				// A forwarded post shows at most three images. Example: 5 images give a list of
				// the first 3; 2 images are passed as they are.
				if (!dt.imgList.isEmpty() && !dt.content.equals("{{delete}}")) {
					holder.layout_forward_post_nine_grid.setVisibility(View.VISIBLE);
					holder.layout_forward_post_nine_grid.setGridWidth(mForwardGridWidth);
					if (dt.imgList.size() > 3) {
						ArrayList<SpatialImgBean> _imgList = new ArrayList<>();
						for (int i = 0; i < 3; i++) {
							_imgList.add(dt.imgList.get(i));
						}
						holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(_imgList, _imgList);
					} else {
						holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(dt.imgList, dt.imgList);
					}


				} else {
					holder.layout_forward_post_nine_grid.setVisibility(View.GONE);
				}

			} else if (dt.typeName.equals("res")) {
				helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(dt.content)) {
					helper.setText(R.id.tv_content, dt.content);
				} else {
					helper.setText(R.id.tv_content, "转发了");
				}

				helper.getView(R.id.layout_forward_content_res).setVisibility(View.VISIBLE);
				((TextView) helper.getView(R.id.tv_forward_res_title)).setMovementMethod(LinkMovementMethod.getInstance());

				helper.getView(R.id.tv_forward_res_content).setVisibility(View.GONE);
				helper.getView(R.id.tv_forward_res_title).setVisibility(View.GONE);
				if (TextUtils.isEmpty(dt.content.replaceAll("&nbsp", " "))) {
					helper.setText(R.id.tv_forward_res_content, "分享了资源");
				} else {
					helper.setText(R.id.tv_forward_res_content, dt.content.replaceAll("&nbsp", " "));
				}

				helper.setText(R.id.tv_forward_res_name, dt.title);
				helper.setText(R.id.tv_forward_res_type, dt.resource_ext + "");
				helper.setText(R.id.tv_forward_res_size, dt.resource_size);

				if (dt.resource_ext != null && !dt.resource_ext.trim().equals("")) {
					helper.setImageResource(R.id.iv_forward_res, Resources.getResourceIcon(dt.resource_ext));
				}

				// Tapping the resource card resolves and opens the resource through getResDetail.
				helper.getView(R.id.layout_forward_res).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getResDetail(dt);
					}
				});

			} else if (dt.typeName.equals("photo")) {
				helper.setText(R.id.tv_forward_photo_title, spannableStringBuilder);
				helper.getView(R.id.layout_forward_content_photo).setVisibility(View.VISIBLE);
				((TextView) helper.getView(R.id.tv_forward_photo_title)).setMovementMethod(LinkMovementMethod.getInstance());

				if (!dt.imgList.isEmpty() && !dt.content.equals("{{delete}}")) {
					helper.getView(R.id.layout_forward_photo_nine_grid).setVisibility(View.VISIBLE);
					((SpatialNineGridLayout) helper.getView(R.id.layout_forward_photo_nine_grid)).setGridWidth(mForwardGridWidth);
					((SpatialNineGridLayout) helper.getView(R.id.layout_forward_photo_nine_grid)).setPhotoAndGridColumn(dt.imgList, dt.imgList);
				} else {
					helper.getView(R.id.layout_forward_photo_nine_grid).setVisibility(View.GONE);
				}

				setItemClick(helper.getView(R.id.layout_forward_content_photo), dt);

			} else if ((!TextUtil.isEmpty(dt.video_url) || ImgView.hasFile(dt.objectId)) && dt.imgList != null && dt.imgList.size() > 0) {

				zfll.setVisibility(View.VISIBLE);
				gridLayout.setVisibility(View.GONE);
				String videoPath = dt.video_img;
				if (TextUtil.isEmpty(videoPath)) {
					videoPath = dt.imgList.get(0).src;
				}
				zfll.addView(ImgView.backview(this, videoPath, dt));

			} else {
				helper.getView(R.id.ll_zf_morepic).setVisibility(View.VISIBLE);
				zfll.setVisibility(View.GONE);

				spannableStringBuilder.append(dt.content);
				setLongClick(helper.getView(R.id.tv_content));
				helper.setText(R.id.tv_zf_morepicContent, spannableStringBuilder);
				((TextView) helper.getView(R.id.tv_zf_morepicContent)).setMovementMethod(LinkMovementMethod.getInstance());

				SpatialNineGridLayout tv_zf_morepic = helper.getView(R.id.tv_zf_morepic);
				if (dt.imgList != null && dt.imgList.size() > 0) {
					tv_zf_morepic.setVisibility(View.VISIBLE);
					tv_zf_morepic.setGridWidth(mForwardGridWidth);
					tv_zf_morepic.setPhotoAndGridColumn(dt.imgList, dt.imgList);
				} else {
					tv_zf_morepic.setVisibility(View.GONE);
				}
			}
		} else {

			// Own items, not forwards: the same type split, but shown in the main content
			// containers.
			if (dt.typeName.equals("post")) {

				// Unlike a forwarded post, an own post shows its full image list, and tapping the
				// article block opens the detail.
				helper.getView(R.id.ll_wenzhang).setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(dt.title)) {
					holder.tv_post_title.setText("《" + dt.title + "》");
				} else {
					holder.tv_post_title.setText("");
				}

				if (TextUtils.isEmpty(dt.content)) {
					holder.tv_post_content.setVisibility(View.GONE);
				} else {
					holder.tv_post_content.setVisibility(View.VISIBLE);
					setLongClick(helper.getView(R.id.tv_post_content));
					holder.tv_post_content.setText(dt.content.replaceAll("&nbsp", " "));
				}
				if (!dt.imgList.isEmpty() && !dt.content.equals("{{delete}}")) {
					holder.layout_post_nine_grid.setVisibility(View.VISIBLE);
					holder.layout_post_nine_grid.setGridWidth(mForwardGridWidth);

					holder.layout_post_nine_grid.setPhotoAndGridColumn(dt.imgList, dt.imgList);
				} else {
					holder.layout_post_nine_grid.setVisibility(View.GONE);
				}

				helper.getView(R.id.ll_wenzhang).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoDetail(dt);
					}
				});

			} else if (dt.typeName.equals("res")) {

				// The text falls back from content to actionTitle to "". Title, extension and size
				// are written back to dt as "" when empty, so later reads of dt see the normalized
				// values.
				helper.getView(R.id.layout_content_res).setVisibility(View.VISIBLE);

				String para = dt.content;
				if (TextUtils.isEmpty(para)) {
					para = dt.actionTitle;
				}
				if (TextUtils.isEmpty(para)) {
					para = "";
				}
				helper.setText(R.id.tv_res_title, para);

				if (TextUtils.isEmpty(dt.title)) {
					dt.title = "";
				}
				helper.setText(R.id.tv_res_name, dt.title);

				if (TextUtils.isEmpty(dt.resource_ext)) {
					dt.resource_ext = "";
				}
				helper.setText(R.id.tv_res_type, dt.resource_ext);

				if (TextUtils.isEmpty(dt.resource_size)) {
					dt.resource_size = "";
				}
				helper.setText(R.id.tv_res_size, dt.resource_size);

				if (dt.resource_ext != null && !dt.resource_ext.trim().equals("")) {
					helper.setImageResource(R.id.iv_res, Resources.getResourceIcon(dt.resource_ext));
				}

				helper.getView(R.id.layout_content_res).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getResDetail(dt);
					}
				});

			} else if (dt.typeName.equals("photo")) {

				// The photo caption is shown only when content is non-empty.
				helper.getView(R.id.layout_content_photo).setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(dt.content)) {
					helper.setText(R.id.tv_photo_title, dt.content);
					helper.getView(R.id.tv_photo_title).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.tv_photo_title).setVisibility(View.GONE);
				}

				// Only the 《title》 part is a link. Example: a two-character action plus the
				// three-character album suffix gives actiontext length 5; a title "Trip" adds 6
				// characters, so the span covers 5–11.
				if (!TextUtils.isEmpty(dt.title)) {

					String actiontext = dt.actionTitle + "到相册";

					final String text11 = actiontext + "《" + dt.title + "》";

					SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(text11);

					spannableStringBuilder1.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							gotoDetail(dt);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(Color.parseColor("#5b6a92"));
							ds.setUnderlineText(false);
						}
					}, actiontext.length(), text11.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					helper.setText(R.id.tv_photo_action_title, spannableStringBuilder1);
					((TextView) helper.getView(R.id.tv_photo_action_title)).setMovementMethod(LinkMovementMethod.getInstance());

					helper.getView(R.id.tv_photo_action_title).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.tv_photo_action_title).setVisibility(View.GONE);
				}

				if (!dt.imgList.isEmpty() && !dt.content.equals("{{delete}}")) {
					helper.getView(R.id.layout_photo_nine_grid).setVisibility(View.VISIBLE);
					((SpatialNineGridLayout) helper.getView(R.id.layout_photo_nine_grid)).setGridWidth(mForwardGridWidth);

					((SpatialNineGridLayout) helper.getView(R.id.layout_photo_nine_grid)).setPhotoAndGridColumn(dt.imgList, dt.imgList);
				} else {
					helper.getView(R.id.layout_photo_nine_grid).setVisibility(View.GONE);
				}

				helper.getView(R.id.layout_content_photo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setItemClick(v, dt);
					}
				});

			} else {
				// Default type: text first, then either a video thumbnail or an image grid.
				if (!TextUtil.isEmpty(dt.content)) {
					helper.setText(R.id.tv_content, dt.content);
					helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
				}



				// Same video test as in the forward branch; the built view goes into ll rather
				// than the forward holder.
				if ((!TextUtil.isEmpty(dt.video_url) || ImgView.hasFile(dt.objectId)) && dt.imgList != null && dt.imgList.size() > 0) {

					ll.setVisibility(View.VISIBLE);
					gridLayout.setVisibility(View.GONE);
					String videoPath = dt.video_img;
					if (TextUtil.isEmpty(videoPath)) {
						videoPath = dt.imgList.get(0).src;
					}
					ll.addView(ImgView.backview(this, videoPath, dt));

				} else {
					ll.setVisibility(View.GONE);

					// Text in this layout can be copied with a long press; the video layout does
					// not attach the handler.
					setLongClick(helper.getView(R.id.tv_content));

					if (dt.imgList != null && dt.imgList.size() > 0) {
						gridLayout.setVisibility(View.VISIBLE);
						gridLayout.setGridWidth(mForwardGridWidth);
						gridLayout.setPhotoAndGridColumn(dt.imgList, dt.imgList);
					} else {
						gridLayout.setVisibility(View.GONE);
					}
				}
			}
		}

		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setItemClick(v, dt);
			}
		});


	}

	/**
	 * Only URLs starting with "http" (which includes "https") are opened; anything else is treated
	 * as deleted content. A valid open also records a visit to the author's space. Non-post items
	 * open an H5 page with "&return=app" appended and the title bar hidden.
	 */
	private void gotoDetail(SpatialBean dt) {

		if (!TextUtils.isEmpty(dt.url) && dt.url.startsWith("http")) {

			addSpaceVisitor(dt.userId);

			if (dt.getTypeName().equals("post")) {
				goArticle(dt);
			} else {

				Intent intent = new Intent(this, SettingPreviewH5Activity.class);
				intent.putExtra("h5_url", dt.url + "&return=app");
				intent.putExtra("isShowTitleBar", false);
				startActivity(intent);
			}
		} else {
			ToastUtil.showLongToast(getActivity(), "该内容已删除");
		}
	}


	/**
	 * Example: objectType 5201 turns into "5201", which starts with "52", so the article is opened
	 * as a studio article using the "id" and "sid" query values of url_web; nothing opens when
	 * url_web is empty or has no query values.
	 */
	private void goArticle(SpatialBean dt) {
		if (("" + dt.objectType).startsWith("52")) {
			String article_web = dt.url_web;
			if (!TextUtil.isEmpty(article_web) && article_web.length() > 0) {
				Map<String, String> maps = NetUtil.URLRequest(article_web);
				if (maps != null && maps.size() > 0) {
					String articleId = maps.get("id");
					String studioId = maps.get("sid");
					StudioArticleDetailActivity.launchSelf(this, articleId, studioId, jyUser.getPlatformCode(), dt.getUserId(), dt.getUserName());
				}
			}
		} else {
			// Other articles open by object id with the user's platform code.
			ArticleDetailActivity.launchSelf(this, dt.objectId, jyUser.getPlatformCode(), dt);
		}
	}


	/**
	 * 空间访客轨迹
	 *
	 * @param userid
	 */
	public void addSpaceVisitor(String userid) {

		SpatailApi regApi = new SpatailApi();
		regApi.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
			}

			@Override
			public void OnEnd(String resultValue) {
				try {
					if (!TextUtils.isEmpty(resultValue)) {
						JSONObject jsonObject = new JSONObject(resultValue);
						if ("000000".equals(jsonObject.getString("code"))) {
							JSONObject obj = jsonObject.getJSONObject("data");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		regApi.addSpaceVisits(userid);
	}

	/**
	 * Maps userType 1 to the teacher label; every other value gives "", which initData treats as
	 * no label.
	 */
	private String getIdentityName(int userType) {
		String identity = "";
		if (userType == 1)
			identity = "老师";
		return identity;
	}

	/**
	 * The preview URL is set to the download URL until the server details replace it. A visit is
	 * recorded only for someone else's resource. Link resources open straight away with url_web
	 * and format "0"; other resources with an id are fetched first, and those without one open
	 * with the local fields.
	 */
	private void getResDetail(SpatialBean dt) {
		String action = dt.resource_ext;

		ResourcesBean rb = new ResourcesBean();
		rb.setResId(dt.resource_id);
		rb.setTitle(dt.title);
		rb.setFileExt(dt.resource_ext);
		rb.setFid(dt.resource_fid);
		rb.setDownUrl(dt.resource_download_url);
		rb.setPrevUrl(dt.resource_download_url);

		if (!dt.userId.equals(jyUser.getPersonid())) {
			addSpaceVisitor(dt.userId);
		}
		String sResplatformCode = "";

		if (!TextUtils.isEmpty(dt.getResource_platformcode()))
			sResplatformCode = dt.getResource_platformcode();
		else
			sResplatformCode = "330000";

		// Same spread-point record as in sendComment, but with code "5" in place of "4".
		addSpreadPointAction(dt.resource_id, "2", "", "5", jyUser.getPersonid(), sResplatformCode);
		if ("url".equals(rb.getFileExt())) {
			rb.setUrl(dt.url_web);
			rb.setFormat("0");
			goTOResourcesDetail(rb, this);
		} else {
			if (!TextUtils.isEmpty(rb.getResId())) {
				getResourceParam(dt);
			} else {
				goTOResourcesDetail(rb, this);
			}
		}
	}

	/**
	 * Concatenation with "" turns a null extension into the text "null", which then goes to the
	 * default resource screen.
	 */
	public void goTOResourcesDetail(ResourcesBean rb, Context context) {
		String _current_ext = rb.getFileExt() + "";
		if ("url".equals(_current_ext)) {
			// The preview URL wins over the plain URL; an article page URL must carry both
			// "articleid" and "platformcode" query values, or nothing opens.
			String url = rb.getPrevUrl();
			if (TextUtils.isEmpty(url)) {
				url = rb.getUrl();
			}
			if (!TextUtils.isEmpty(url) && url.contains("/article_normal_others.html")) {
				Map<String, String> maps = NetUtil.URLRequest(url);
				String articleId = maps.get("articleid");
				String platformCode = maps.get("platformcode");
				if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
					ArticleDetailActivity.launchSelf(context, articleId, platformCode);
				}

			} else {
				X5BrowserActivity.launchSelf(context, rb.getUrl(), rb.getTitle(), true, false, true);
			}
		} else {
			ResourcesDetailDefaultActivity.launchActivity(context, rb);
		}
	}

	/**
	 * The base is a fixed host when the login platform code equals the literal code, and the
	 * user's CMS gateway otherwise. Example: resource id "abc" gives base +
	 * "/cms-gateway/resourceDetail/abc". The request times out after 30 seconds and sends the
	 * resource's platform code as a header.
	 */
	public void getResourceParam(SpatialBean dt) {

		StringBuilder urlStringBuilder = new StringBuilder();
		if ("330000".equals(jyUser.getLoginPlatformCode())) {
			urlStringBuilder.append("http://res.edu-portal.example:20017");
		} else {
			urlStringBuilder.append(jyUser.getCmsGatewayUrl());
		}

		urlStringBuilder.append("/cms-gateway/resourceDetail/");
		urlStringBuilder.append(dt.resource_id);

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(30 * 1000);
		fh.addHeader("platformCodeUser", dt.getResource_platformcode());

		String url = urlStringBuilder.toString();

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				// A result of "000000" builds a fresh bean from "data" and opens it. Any other
				// result shows the under-review toast, unparseable JSON shows the network toast,
				// and a null body shows the generic failure toast.
				if (t != null) {
					try {
						JSONObject json = new JSONObject(t);
						if (json.optString("result").equals("000000")) {

							JSONObject obj = json.optJSONObject("data");

							ResourcesBean rb = new ResourcesBean();
							rb.setFileLength(obj.optLong("fileLength"));
							rb.setFileMd5(obj.optString("fileMd5"));
							rb.setHtml4Path(obj.optString("html4Path"));
							rb.setFormat(obj.optString("formatId"));
							rb.setResId(dt.resource_id);
							rb.setTitle(dt.title);
							rb.setFileExt(obj.optString("fileExt"));
							rb.setFid(dt.resource_fid);
							rb.setDownUrl(obj.optString("downloadUrl"));
							rb.setPrevUrl(obj.optString("previewUrl"));

							goTOResourcesDetail(rb, getActivity());

						} else {
							ToastUtil.showLongToast(DongTDetailActivity.this, "资源审核中...");
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(DongTDetailActivity.this, "获取资源详情失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(DongTDetailActivity.this, "获取资源详情失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.showLongToast(DongTDetailActivity.this, strMsg);
			}
		});
	}

	private void AamCancelfans() {
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String resultValue) {
				dismissdialog();
				try {
					if (TextUtils.isEmpty(resultValue)) {
						return;
					}
					if (TextUtils.isEmpty(resultValue)) {
						return;
					}

					try {
						JSONObject jsonObject = new JSONObject(resultValue);
						String backValue = jsonObject.optString("result");
						if (backValue != null && "000000".equals(backValue)) {
							helper.getView(R.id.tv_guanzhu).setVisibility(View.VISIBLE);
							helper.getView(R.id.tv_yiguanzhu).setVisibility(View.GONE);
							EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

						} else {
							String message = jsonObject.optString("desc");
							ToastUtil.showLongToast(getActivity(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {

				}
			}
		});
		aamFamsManager.AamCancelfans(dt.userId);

	}

	private void AamAddfans() {


		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String resultValue) {
				dismissdialog();
				try {
					if (TextUtils.isEmpty(resultValue)) {
						return;
					}

					try {
						JSONObject jsonObject = new JSONObject(resultValue);
						String backValue = jsonObject.optString("result");
						if (backValue != null && "000000".equals(backValue)) {

							EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
							helper.getView(R.id.tv_guanzhu).setVisibility(View.GONE);
							helper.getView(R.id.tv_yiguanzhu).setVisibility(View.VISIBLE);

						} else {
							String message = jsonObject.optString("desc");
							ToastUtil.showLongToast(getActivity(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {

				}
			}
		});
		aamFamsManager.AamAddfans(dt.userId);

	}

	/**
	 * Starts from the praise list in setPraise and then follows the success callbacks of the
	 * praise requests.
	 */
	boolean isPraised = false;

	/**
	 * Scans the praise list for the current person id and stops at the first match; an empty list
	 * leaves the flag false. The label's selected state mirrors the flag.
	 */
	private void setPraise(TextView apraise) {

		if (!dt.praiseList.isEmpty()) {
			for (SpatialPraiseBean bean : dt.praiseList) {
				if (bean.userId.equals(jyUser.getPersonid())) {
					isPraised = true;
					break;
				}
			}
		}

		if (isPraised) {
			apraise.setSelected(true);
		} else {
			apraise.setSelected(false);
		}

	}

	private boolean isVideo(String text) {

		return text.equals("mp4") || text.equals("avi") || text.equals("rmvb") || text.equals("rm") || text.equals("asf") || text.equals("mpg") || text.equals("mpeg") || text.equals("wmv") || text.equals("mkv") || text.equals("vob");

	}


	/**
	 * Read from the Intent, 0 when absent; passed to every nine-grid so images are sized to the
	 * same width.
	 */
	int mForwardGridWidth;

	/**
	 * Replaces the view's click listener. Deleted content shows a toast, and posts and photos open
	 * through gotoDetail.
	 */
	private void setItemClick(View view, SpatialBean bean) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.content.equals("{{delete}}")) {
					ToastUtil.showLongToast(getActivity(), "该内容已删除");
				} else {
					if (bean.typeName.equals("post")) {
						gotoDetail(bean);
					} else {
						if (bean.typeName.equals("photo")) {
							gotoDetail(bean);
						} else if (bean.typeName.equals("res")) {
							// 资源

						} else if (bean.typeName.equals("msg")) {
						} else {
							if (bean.getTypeName().equals("video")) {
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Caches the article views looked up from the root; findViewById leaves a field null when the
	 * layout lacks that id.
	 */
	public static class Holder {
		TextView tv_post_title;
		TextView tv_post_content;
		SpatialNineGridLayout layout_post_nine_grid;

		LinearLayout layout_forward_content_post;
		TextView tv_forward_post_title;
		TextView tv_forward_post_content;
		SpatialNineGridLayout layout_forward_post_nine_grid;

		public Holder(View convertView) {

			tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
			tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
			layout_post_nine_grid = (SpatialNineGridLayout) convertView.findViewById(R.id.layout_post_nine_grid);

			layout_forward_content_post = (LinearLayout) convertView.findViewById(R.id.layout_forward_content_post);
			tv_forward_post_title = (TextView) convertView.findViewById(R.id.tv_forward_post_title);
			tv_forward_post_content = (TextView) convertView.findViewById(R.id.tv_forward_post_content);
			layout_forward_post_nine_grid = (SpatialNineGridLayout) convertView.findViewById(R.id.layout_forward_post_nine_grid);

		}
	}


	/**
	 * Event carrying an updated item plus which list to refresh: 0 for comments, 1 for forwards.
	 */
	public static class RefreshMsg {
		public SpatialBean obj;
		public int type;
		public static final int TYPE_REFRESH_COMMIT = 0;
		public static final int TYPE_REFRESH_FORWARD = 1;
	}

	/**
	 * Any posted SpatialBean, including the ones this activity posts after a praise, replaces dt
	 * and refreshes the tab labels; the header is not re-rendered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SpatialBean msg) {
		dt = msg;
		setTabText(dt);
	}

	/**
	 * Also refreshes the matching fragment: comments in slot 1 or the forward list in slot 0.
	 * Other type values only update the labels.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshMsg msg) {
		dt = msg.obj;
		setTabText(dt);

		if (msg.type == RefreshMsg.TYPE_REFRESH_COMMIT) {
			if (mFragments[1] != null && mFragments[1] instanceof CommitFragment) {
				((CommitFragment) mFragments[1]).refreshComment(dt);
			}
		} else if (msg.type == RefreshMsg.TYPE_REFRESH_FORWARD) {
			if (mFragments[0] != null && mFragments[0] instanceof DongTaiFragment) {
				((DongTaiFragment) mFragments[0]).refreshData(dt);
			}
		}
	}

	/**
	 * A count is appended only when it is above zero, formatted by StringUtil.formatBigNum.
	 * Example: commentNum 0 shows the bare label and 12 shows the label, a space and the formatted
	 * 12, in both strips.
	 */
	private void setTabText(SpatialBean dt) {

		if (dt.forwardNum > 0) {
			tab0.setText("转发 " + StringUtil.formatBigNum(dt.forwardNum));
			tab0_flow.setText("转发 " + StringUtil.formatBigNum(dt.forwardNum));

		} else {
			tab0.setText("转发");
			tab0_flow.setText("转发");

		}

		if (dt.commentNum > 0) {
			tab1.setText("评论 " + StringUtil.formatBigNum(dt.commentNum));
			tab1_flow.setText("评论 " + StringUtil.formatBigNum(dt.commentNum));

		} else {
			tab1.setText("评论");
			tab1_flow.setText("评论");

		}

		if (dt.praiseNum > 0) {
			tab2_flow.setText("赞 " + StringUtil.formatBigNum(dt.praiseNum));
			tab2.setText("赞 " + StringUtil.formatBigNum(dt.praiseNum));
		} else {
			tab2_flow.setText("赞");
			tab2.setText("赞");
		}


	}

	/**
	 * Reads the text when the long press happens, so it copies what is shown at that moment.
	 * Returning false leaves the event unconsumed, so other long-press handling on the view can
	 * still run.
	 */
	public void setLongClick(final TextView tv) {
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {//获取剪贴板管理器：
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(tv.getText().toString());
				ToastUtil.showToast(DongTDetailActivity.this, "已复制到剪切板，快去粘贴吧~");
				return false;
			}
		});
	}
}
