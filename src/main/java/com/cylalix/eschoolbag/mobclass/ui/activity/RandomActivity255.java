/*
 * Runs a random-pick screen that sends pick commands through sendData and shows who or which group
 * was picked. The range (0 all students, 1 online students, 2 groups), the count and the stop mode
 * are held in three fields. They are loaded from preferences, saved back on every change, and sent
 * as OpenPickPerson followed by StartPick each time a pick starts. While the pick animation runs
 * the settings tab is locked. The result arrives as a SelectedStudentId event on the main thread,
 * which stops the animation, shows one name or up to four tiles, stores the result and unlocks
 * settings. From a stored result, the tiles, the praise icon or a tap on a single pick open
 * HonorCommentActivity with the picked ids, and leaving the screen sends ClosePickPerson.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomStatus;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.LevelSeekBar;
import com.cylalix.eschoolbag.mobclass.view.RandomPickAnimView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseActivity for mInstance, TAG and sendData, and overrides its initParams, initView
 * and resetViewSize hooks.
 */
public class RandomActivity255 extends BaseActivity {

    private View viewRoot;
    private BackView viewBack;
    private TextView tvStart;
    private View layoutAnim;
    private TextView tvName;

    private TextView btnResume;
    private View layoutTitle;
    private TextView tvTitle;
    private Button btnClose;
    private TextView tvSetting;
    private View layoutSetting;
    private TextView tvRange;
    private TextView tvNumber;
    private TextView tvModel;
    private View layoutSettingModel;
    private TextView tvMin;
    private TextView tvMax;
    private TextView tvAutoStop;
    private TextView tvManualStop;
    private LevelSeekBar levelSeekBar;
    private TextView tvAllStudent;
    private TextView tvOnlineStudent;
    private TextView tvAllGroups;
    private RandomPickAnimView animRandom;
    /**
     * Restart row, shown once a pick has stopped with a result or with none, and hidden whenever a
     * new pick starts or settings open.
     */
    private LinearLayout resume_lyt;
    private ImageView praise_img;
    /**
     * Last result whose list was non-empty. It is null before the first such result and again
     * after settings are confirmed with btnClose. Tile, praise and single-pick taps read ids from
     * it.
     */
    private SelectedStudentId selectedStudentId;
    /**
     * Tile area used for results of two or more entries; layoutValue1 to layoutValue4 are made
     * VISIBLE or GONE according to the result size.
     */
    private View layoutValue;
    private View layoutValue1;
    private ImageView ivValue1;
    private TextView tvValue1;
    private View layoutValue2;
    private ImageView ivValue2;
    private TextView tvValue2;
    private View layoutValue3;
    private ImageView ivValue3;
    private TextView tvValue3;
    private View layoutValue4;
    private ImageView ivValue4;
    private TextView tvValue4;
    /**
     * Pick scope: 0 all students, 1 online students, and any other value (2 from the groups tab)
     * groups. It is stored under the preference key "online", and range > 1 is passed to
     * HonorCommentActivity as its group flag.
     */
    private int range;
    /**
     * Number of entries to pick, driven by the level seek bar and raised to 1 if a stored 0 is
     * loaded.
     */
    private int number = 1;
    /**
     * Stop mode, 0 auto and 1 manual; only 1 lets a tap on the running animation send StopPick.
     */
    private int stopModel;

    /*************************************
     * life circle
     *****************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, since initView looks up every view from
        // activity_random255.
        setContentView(R.layout.activity_random255);

        // Records one analytics event per creation of this screen with each of the two analytics
        // helpers.
        MobclickAgent.onEvent(mInstance, "suijitiaoren");
        EventAgent.onEvent(EventID.PICKTIMES);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {

        viewRoot = findViewById(R.id.layout_root);
        // Blur.display works on the root view; the matching Blur.release call is in onDestroy.
        Blur.display(mInstance, viewRoot);

        viewBack = findViewById(R.id.view_back);
        resume_lyt = findViewById(R.id.resume_lyt);
        btnResume = findViewById(R.id.btn_resume);
        praise_img = findViewById(R.id.praise_img);

        tvStart = findViewById(R.id.tv_start);
        layoutAnim = findViewById(R.id.layout_anim);
        animRandom = findViewById(R.id.anim_random);
        tvName = findViewById(R.id.tv_name);
        // The name label starts hidden and is shown only when a single result with a known name
        // arrives.
        tvName.setVisibility(View.INVISIBLE);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isShown is true only while the settings panel and all its parents are visible,
                // so the button acts as confirm there and as close otherwise. Confirming drops the
                // stored result and brings back the start label and animation area.
                if (layoutSetting.isShown()) {// setting
                    selectedStudentId = null;
                    layoutSetting.setVisibility(View.GONE);
                    tvStart.setVisibility(View.VISIBLE);
                    layoutAnim.setVisibility(View.VISIBLE);
                    btnClose.setText(R.string.close);
                } else {// close
                    onBackPressed();
                }
            }
        });
        // The back view is hidden, so closing goes through btnClose or the system back action;
        // both reach onBackPressed.
        viewBack.setVisibility(View.GONE);
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the animation runs, so a single pick cannot send
                // StartPick twice.
                if ( !animRandom.isAnimimg()) {
                    Log.e("eee", "44444444444444444");



                    tvName.setVisibility( View.INVISIBLE);


                    tvStart.setVisibility(View.INVISIBLE);
                    animRandom.startAnim();
                    // Settings stay locked until onEventMainThread receives the result and calls
                    // setClickable(true).
                    tvSetting.setClickable(false);
                    // Each start path sends OpenPickPerson and then StartPick. StartPick carries
                    // the current range, number and stopModel, e.g. (1, 3, 0) asks for three
                    // online students with auto stop.
                    sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));


                }
            }
        });
        // Settings are read before any settings view is looked up; they are only applied to the
        // tabs and seek bar further down, after every tab view has been found.
        range = PreferencesUtil.getIntData(mInstance, "online");
        number = PreferencesUtil.getIntData(mInstance, "number");
        // A stored 0 is raised to 1, so the loaded count is at least one.
        if (number == 0) {
            number = 1;
        }
        stopModel = PreferencesUtil.getIntData(mInstance, "stopModel");// 0
        // auto
        // stop,
        // 1
        // manual
        // stop
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        tvSetting = findViewById(R.id.tv_setting);
        layoutSetting = findViewById(R.id.layout_setting);
        tvRange = findViewById(R.id.tv_setting_range);
        tvAllStudent = findViewById(R.id.tv_range_all);
        tvOnlineStudent = findViewById(R.id.tv_range_online);
        tvAllGroups = findViewById(R.id.tv_range_group);
        tvNumber = findViewById(R.id.tv_setting_number);
        tvMin = findViewById(R.id.tv_number_min);
        tvMax = findViewById(R.id.tv_number_max);
        levelSeekBar = findViewById(R.id.level_seekbar);
        tvModel = findViewById(R.id.tv_setting_model);
        layoutSettingModel = findViewById(R.id.layout_setting_mode);
        tvAutoStop = findViewById(R.id.tv_auto_stop);
        tvManualStop = findViewById(R.id.tv_manual_stop);

        // The settings panel starts INVISIBLE rather than GONE, so it keeps its space in the
        // layout until btnClose sets it GONE.
        layoutTitle.setVisibility(View.VISIBLE);
        layoutSetting.setVisibility(View.INVISIBLE);

        tvSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening settings swaps btnClose to a confirm label, stops any running animation
                // with stopAnim(false) and hides the result views. The tabs and seek bar are then
                // refreshed from the current fields, which also re-saves them and rebuilds the
                // title.
                layoutSetting.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setText(R.string.confirm);
                tvStart.setText(R.string.random_start);
                tvStart.setVisibility(View.INVISIBLE);
                layoutAnim.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
                tvName.setVisibility(View.INVISIBLE);

                setRange(range);
                setStopModel(stopModel);
                levelSeekBar.setLevel(number);
                resume_lyt.setVisibility(View.INVISIBLE);
            }
        });

        // Each range tab calls setRange with its code: all students 0, online 1, groups 2. The
        // choice is saved at once, not when the panel is confirmed.
        tvAllStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(0);
            }
        });

        tvOnlineStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(1);
            }
        });
        tvAllGroups.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(2);
            }
        });

        // Stop-mode tabs pass 0 for auto and 1 for manual; as with range, the choice is persisted
        // immediately.
        tvAutoStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setStopModel(0);
            }
        });

        tvManualStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setStopModel(1);
            }
        });

        levelSeekBar.setOnLevelChangeListener(new LevelSeekBar.OnLevelChangeListener() {

            @Override
            public void onLevelChange(int level) {

                // Each level change is saved right away and the title is rebuilt, e.g. level 4
                // sets number to 4 and the title then reads four people or groups.
                number = level;
                PreferencesUtil.setIntData(mInstance, "number", number);
                setTitle();
            }
        });

        Drawable drawable = new RoundDrawable(Color.parseColor("#629b4c"));
        layoutSettingModel.setBackgroundDrawable(drawable);

        layoutValue = findViewById(R.id.layout_value);
        layoutValue1 = findViewById(R.id.layout_value1);
        ivValue1 = findViewById(R.id.iv_value1);
        tvValue1 = findViewById(R.id.tv_value1);
        layoutValue2 = findViewById(R.id.layout_value2);
        ivValue2 = findViewById(R.id.iv_value2);
        tvValue2 = findViewById(R.id.tv_value2);
        layoutValue3 = findViewById(R.id.layout_value3);
        ivValue3 = findViewById(R.id.iv_value3);
        tvValue3 = findViewById(R.id.tv_value3);
        layoutValue4 = findViewById(R.id.layout_value4);
        ivValue4 = findViewById(R.id.iv_value4);
        tvValue4 = findViewById(R.id.tv_value4);
        layoutValue.setVisibility(View.INVISIBLE);

        // Tiles map to list positions 0 to 3 of the stored result. Each opens HonorCommentActivity
        // for that one id, passing true only when range is above 1, the groups scope.
        layoutValue1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> list = new ArrayList<>();
                // Reads the result kept by onEventMainThread, which stores the bean before it
                // makes the tiles visible.
                list.add(selectedStudentId.getList().get(0).getId());

                if (range > 1) {
                    HonorCommentActivity.launch(mInstance, list, true);
                } else {
                    HonorCommentActivity.launch(mInstance, list, false);
                }
            }
        });

        layoutValue2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> list = new ArrayList<>();
                list.add(selectedStudentId.getList().get(1).getId());

                if (range > 1) {
                    HonorCommentActivity.launch(mInstance, list, true);
                } else {
                    HonorCommentActivity.launch(mInstance, list, false);
                }
            }
        });

        layoutValue3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> list = new ArrayList<>();
                list.add(selectedStudentId.getList().get(2).getId());

                if (range > 1) {
                    HonorCommentActivity.launch(mInstance, list, true);
                } else {
                    HonorCommentActivity.launch(mInstance, list, false);
                }
            }
        });

        layoutValue4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> list = new ArrayList<>();
                list.add(selectedStudentId.getList().get(3).getId());

                if (range > 1) {
                    HonorCommentActivity.launch(mInstance, list, true);
                } else {
                    HonorCommentActivity.launch(mInstance, list, false);
                }
            }
        });

        // Applies the loaded settings. setRange and setStopModel also write the values back to
        // preferences and each calls setTitle, so tvTitle and all tab views must already be found
        // here.
        setRange(range);
        setStopModel(stopModel);
        levelSeekBar.setLevel(number);
        resume_lyt.setVisibility(View.INVISIBLE);

        // Restart button background: one rounded fill while pressed and a grey one otherwise.
        StateListDrawable rect_drawable = new StateListDrawable();
        rect_drawable.addState(new int[] { android.R.attr.state_pressed }, new RoundDrawable(Color.parseColor("#b3ffffff")));
        rect_drawable.addState(new int[] { -android.R.attr.state_pressed }, new RoundDrawable(Color.parseColor("#d0d1d0")));
        btnResume.setBackgroundDrawable(rect_drawable);

        animRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("eee", "000000000000000000000");
                // When no animation is running, a tap on a stored single result opens its honor
                // comment, unless NewVersion.isLow262() is true. Otherwise it starts a new pick
                // like tvStart does, also hiding the tiles and the restart row.
                if ( !animRandom.isAnimimg()) {// start
                    if (selectedStudentId != null && selectedStudentId.getList().size() == 1
                            && !NewVersion.isLow262()) {
                        Log.e("eee", "1111111111111111111");
                        ArrayList<String> list = new ArrayList<>();
                        list.add(selectedStudentId.getList().get(0).getId());
                        if (range > 1) {
                            HonorCommentActivity.launch(mInstance, list, true);
                        } else {
                            HonorCommentActivity.launch(mInstance, list, false);
                        }

                    } else {

                        Log.e("eee", "222222222222222222");
                        tvName.setVisibility(View.INVISIBLE);

                        tvStart.setVisibility(View.INVISIBLE);
                        animRandom.startAnim();
                        layoutValue.setVisibility(View.INVISIBLE);
                        tvSetting.setClickable(false);
                        sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                        sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));


                        resume_lyt.setVisibility(View.INVISIBLE);

                    }
                } else {
                    Log.e("eee", "3333333333333333");

                    // While animating, a tap only sends StopPick in manual mode. In auto mode the
                    // tap does nothing, and the animation ends when the result event arrives.
                    if (stopModel == 1) {// 手动
                        sendData(GsonUtils.getByte(CommandProtocol.StopPick));
                    }
                }
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Restart repeats the start sequence with the current settings, without going
                // through the settings panel or the start label.
                if (layoutValue.isShown()) {
                    layoutValue.setVisibility(View.INVISIBLE);
                }
                tvName.setVisibility(View.INVISIBLE);
                resume_lyt.setVisibility(View.INVISIBLE);
                animRandom.startAnim();
                tvSetting.setClickable(false);
                sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range, number, stopModel)));


            }
        });

        praise_img.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Nothing happens before a result with a non-empty list has arrived, or after
                // settings were confirmed.
                if (selectedStudentId == null) {
                    return;
                }
                // Collects every id in the stored result, including entries beyond the four shown
                // as tiles.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < selectedStudentId.getList().size(); i++) {
                    list.add(selectedStudentId.getList().get(i).getId());
                }

                if (range > 1) {
                    HonorCommentActivity.launch(mInstance, list, true);
                } else {
                    HonorCommentActivity.launch(mInstance, list, false);
                }

            }
        });

        // When NewVersion.isLow262() is true, the tiles are not clickable and the praise icon is
        // removed. The single-pick tap on animRandom then restarts instead of opening comments.
        if (NewVersion.isLow262()) {
            layoutValue1.setClickable(false);
            layoutValue2.setClickable(false);
            layoutValue3.setClickable(false);
            layoutValue4.setClickable(false);
            praise_img.setVisibility(View.GONE);
        }

    }

    /**
     * Resets all three range tabs to transparent, then highlights the chosen one and tells
     * animRandom the type. For groups the count label switches to random_number2. Finally range is
     * saved under "online" and the title rebuilt; any value other than 0 or 1 takes the groups
     * branch.
     */
    private void setRange(int i) {

        animRandom.setGroupType(i);
        Drawable drawable = new RoundDrawable(Color.parseColor("#58ad37"));
        tvAllStudent.setBackgroundResource(R.drawable.transparent);
        tvAllStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvOnlineStudent.setBackgroundResource(R.drawable.transparent);
        tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvAllGroups.setBackgroundResource(R.drawable.transparent);
        tvAllGroups.setTextColor(getResources().getColor(R.color.color_469167));
        if (i == 0) {
            tvAllStudent.setBackgroundDrawable(drawable);
            tvAllStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else if (i == 1) {
            tvOnlineStudent.setBackgroundDrawable(drawable);
            tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else {
            tvAllGroups.setBackgroundDrawable(drawable);
            tvAllGroups.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number2);
        }

        range = i;
        PreferencesUtil.setIntData(mInstance, "online", range);
        setTitle();
    }

    /**
     * 0 highlights auto stop and any other value highlights manual. The value is stored as given,
     * and only stopModel == 1 changes behavior in the animRandom tap handler.
     */
    private void setStopModel(int i) {

        Drawable drawable = new RoundDrawable(Color.parseColor("#67bc46"));
        if (i == 0) {// auto
            tvAutoStop.setBackgroundDrawable(drawable);
            tvManualStop.setBackgroundResource(R.drawable.transparent);
        } else {// manual
            tvManualStop.setBackgroundDrawable(drawable);
            tvAutoStop.setBackgroundResource(R.drawable.transparent);
        }

        stopModel = i;
        PreferencesUtil.setIntData(mInstance, "stopModel", stopModel);
        setTitle();
    }

    /**
     * Only an exact en_US default locale uses the formatted title strings, chosen by range and by
     * number > 1 for the plural form. For example, range 1 with number 1 uses
     * random_setting_title_online_student with 1 filled in. Every other locale, other English ones
     * included, builds the title from pieces instead.
     */
    private void setTitle() {

        StringBuffer sb = new StringBuffer();
        String language = Locale.getDefault().toString(); // 获得当前系统语言
        if (language.equals(Locale.US.toString())) {

            sb.append(getString(R.string.random_title));
            sb.append(number + "");
            if (range == 0) {// all student
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_student), number));
                }
            } else if (range == 1) {// online
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_online_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_online_student), number));
                }
            } else {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_groups), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(), getString(R.string.random_setting_title_group), number));
                }

            }

        } else {
            // Example: range 2 with number 3 gives random_all_groups, a space, "3" and
            // random_group. Ranges 0 and 1 begin with random_title plus their scope string and end
            // with random_people.
            if (range == 0) {
                sb.append(getString(R.string.random_title));
                sb.append(getString(R.string.random_all_students));
            } else if (range == 1) {
                sb.append(getString(R.string.random_title));
                sb.append(getString(R.string.random_online_students));
            } else {
                sb.append(getString(R.string.random_all_groups));
            }

            sb.append(" ");
            sb.append(number + "");

            if (range == 2) {
                sb.append(getString(R.string.random_group));
            } else {
                sb.append(getString(R.string.random_people));
            }

            tvTitle.setText(sb.toString());
        }
    }

    /*************************************
     * msg process
     *****************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectedStudentId bean) {

        // EventBus delivers each pick result here on the main thread. Whatever the outcome,
        // settings are unlocked and the start label hidden first.
        tvSetting.setClickable(true);
        tvStart.setVisibility(View.INVISIBLE);


        if (bean.getList() == null || bean.getList().isEmpty()) {// no list: use the single selected id
            // This branch returns before storing the bean, so selectedStudentId keeps any earlier
            // result. An unknown id shows the none text with the restart row; a known id shows the
            // name with stopAnim(true) and hides the restart row.
            String name = AppData.getData().getSNameById(bean.getSelectedStudentId());
            if (TextUtil.isEmpty(name)) {
                tvStart.setText(R.string.none);
                tvStart.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
                resume_lyt.setVisibility(View.VISIBLE);
            } else {
                tvStart.setVisibility(View.INVISIBLE);
                tvName.setText(name);
                tvName.setVisibility(View.VISIBLE);

                animRandom.stopAnim(true);
                resume_lyt.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Stored only for non-empty lists, since the tile, praise and single-pick taps index into
        // this list.
        selectedStudentId = bean;


        if (bean.getList().size() == 1) {// single student

            String name = "";
            // A getIsgroup() of 1 means entries are named through AppData by id and drawn with
            // getHeadId heads. Any other value uses each entry's own name and the fixed
            // honor_group images.
            if (bean.getIsgroup() == 1) {
                name = AppData.getData().getSNameById(bean.getList().get(0).getId());
            } else {
                name = bean.getList().get(0).getName();
            }

            if (!TextUtil.isEmpty(name)) {
                tvName.setText(name);
                tvName.setVisibility(View.VISIBLE);
                animRandom.stopAnim(true);
                if (bean.getIsgroup() == 1) {
                    animRandom.setSelectedHead(getHeadId(bean.getList().get(0).getId(), bean.getList().get(0).getSex()));
                }


            } else {
                // An empty name shows the none text in tvStart and stops the animation with false.
                // In this case the restart row is still made visible at the end.
                tvStart.setText(R.string.none);
                tvStart.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
            }

        } else if (bean.getList().size() == 2) {


            // Two or more entries switch from the single name label to the tile area; unused tiles
            // are GONE so they take no space.
            tvName.setVisibility(View.INVISIBLE);
            layoutValue.setVisibility(View.VISIBLE);
            layoutValue1.setVisibility(View.VISIBLE);
            layoutValue2.setVisibility(View.VISIBLE);
            layoutValue3.setVisibility(View.GONE);
            layoutValue4.setVisibility(View.GONE);
            if (bean.getIsgroup() == 1) {
                ivValue1.setImageResource(getHeadId(bean.getList().get(0).getId(), bean.getList().get(0).getSex()));
                ivValue2.setImageResource(getHeadId(bean.getList().get(1).getId(), bean.getList().get(1).getSex()));
                tvValue1.setText(AppData.getData().getSNameById(bean.getList().get(0).getId()));
                tvValue2.setText(AppData.getData().getSNameById(bean.getList().get(1).getId()));
            } else {
                ivValue1.setImageResource(R.drawable.honor_group1);
                ivValue2.setImageResource(R.drawable.honor_group2);
                tvValue1.setText(bean.getList().get(0).getName());
                tvValue2.setText(bean.getList().get(1).getName());
            }

            animRandom.stopAnim(false);
        } else if (bean.getList().size() == 3) {

            tvName.setVisibility(View.INVISIBLE);
            layoutValue.setVisibility(View.VISIBLE);
            layoutValue1.setVisibility(View.VISIBLE);
            layoutValue2.setVisibility(View.VISIBLE);
            layoutValue3.setVisibility(View.VISIBLE);
            layoutValue4.setVisibility(View.GONE);

            if (bean.getIsgroup() == 1) {
                ivValue1.setImageResource(getHeadId(bean.getList().get(0).getId(), bean.getList().get(0).getSex()));
                ivValue2.setImageResource(getHeadId(bean.getList().get(1).getId(), bean.getList().get(1).getSex()));
                ivValue3.setImageResource(getHeadId(bean.getList().get(2).getId(), bean.getList().get(2).getSex()));
                tvValue1.setText(AppData.getData().getSNameById(bean.getList().get(0).getId()));
                tvValue2.setText(AppData.getData().getSNameById(bean.getList().get(1).getId()));
                tvValue3.setText(AppData.getData().getSNameById(bean.getList().get(2).getId()));
            } else {
                ivValue1.setImageResource(R.drawable.honor_group1);
                ivValue2.setImageResource(R.drawable.honor_group2);
                ivValue3.setImageResource(R.drawable.honor_group3);
                tvValue1.setText(bean.getList().get(0).getName());
                tvValue2.setText(bean.getList().get(1).getName());
                tvValue3.setText(bean.getList().get(2).getName());
            }

            animRandom.stopAnim(false);

        } else {
            // Four or more entries show only indexes 0 to 3. Any further entries are reachable
            // only through the praise icon, which sends the whole list.
            tvName.setVisibility(View.INVISIBLE);
            layoutValue.setVisibility(View.VISIBLE);
            layoutValue1.setVisibility(View.VISIBLE);
            layoutValue2.setVisibility(View.VISIBLE);
            layoutValue3.setVisibility(View.VISIBLE);
            layoutValue4.setVisibility(View.VISIBLE);

            if (bean.getIsgroup() == 1) {
                ivValue1.setImageResource(getHeadId(bean.getList().get(0).getId(), bean.getList().get(0).getSex()));
                ivValue2.setImageResource(getHeadId(bean.getList().get(1).getId(), bean.getList().get(1).getSex()));
                ivValue3.setImageResource(getHeadId(bean.getList().get(2).getId(), bean.getList().get(2).getSex()));
                ivValue4.setImageResource(getHeadId(bean.getList().get(3).getId(), bean.getList().get(3).getSex()));
                tvValue1.setText(AppData.getData().getSNameById(bean.getList().get(0).getId()));
                tvValue2.setText(AppData.getData().getSNameById(bean.getList().get(1).getId()));
                tvValue3.setText(AppData.getData().getSNameById(bean.getList().get(2).getId()));
                tvValue4.setText(AppData.getData().getSNameById(bean.getList().get(3).getId()));
            } else {
                ivValue1.setImageResource(R.drawable.honor_group1);
                ivValue2.setImageResource(R.drawable.honor_group2);
                ivValue3.setImageResource(R.drawable.honor_group3);
                ivValue4.setImageResource(R.drawable.honor_group4);
                tvValue1.setText(bean.getList().get(0).getName());
                tvValue2.setText(bean.getList().get(1).getName());
                tvValue3.setText(bean.getList().get(2).getName());
                tvValue4.setText(bean.getList().get(3).getName());
            }

            animRandom.stopAnim(false);
        }

        resume_lyt.setVisibility(android.view.View.VISIBLE);// 停止的时候才显示重新开始
    }

    /**
     * Picks one of four head drawables. A sex of 1 or -1 selects honor_head1 or honor_head2, and
     * any other sex selects honor_head3 or honor_head4; the id's last character picks within the
     * pair. For example, an id ending in "b" gives 11 % 2 = 1, so sex 1 yields honor_head2. The id
     * must be non-empty and end in a hex digit, or the substring or parse call throws.
     */
    public int getHeadId(String mid, int sex) {
        Log.d(TAG, "getHeadId:sex= " + sex);
        // parity of the last hex digit of the id picks one of two heads
        int jiou = Integer.parseInt(mid.substring(mid.length() - 1, mid.length()), 16) % 2;
        int headId = 0;
        if (sex == 1 || sex == -1) {
            if (jiou == 0) {
                headId = R.drawable.honor_head1;
            } else {
                headId = R.drawable.honor_head2;
            }
        } else {
            if (jiou == 0) {
                headId = R.drawable.honor_head3;
            } else {
                headId = R.drawable.honor_head4;
            }
        }

        return headId;
    }

    @Override
    public void onBackPressed() {

        // super runs first, then ClosePickPerson is sent and the animation stopped. btnClose
        // (outside settings) and viewBack both route through here.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.ClosePickPerson));
        animRandom.stopAnim(false);
    }

    /*************************************
     * life circle
     *****************************************************/


    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void finish() {

        super.finish();
        // Zero for both transition resources turns off the window animation on every finish,
        // including the one triggered by back.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The animation is stopped before the activity's own teardown, and the blur shown in
        // initView is released after it.
        animRandom.stopAnim(false);
        super.onDestroy();
        Blur.release();
    }

    @Override
    protected void resetViewSize() {

        // Applies fixed design-unit sizes, margins, paddings and font sizes through ViewUtil. The
        // _y variants are used throughout, except for the plain size call on animRandom.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 42, tvTitle);

        ViewUtil.font(mInstance, 42, tvSetting);
        ViewUtil.margins_y(mInstance, 0, 0, 24, 0, tvSetting);

        ViewUtil.size_y(mInstance, 498, 498, tvStart);
        ViewUtil.font(mInstance, 76, tvStart);

        ViewUtil.size(mInstance, 720, 240, animRandom);

        ViewUtil.font(mInstance, 44, tvName);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvName);
        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 50, btnClose);
        ViewUtil.font(mInstance, 42, btnClose);

        ViewUtil.size_y(mInstance, 676, 630, layoutSetting);
        ViewUtil.margins_y(mInstance, 0, 50, 0, 0, layoutSetting);
        ViewUtil.padding_y(mInstance, 24, 40, 24, 40, layoutSetting);

        ViewUtil.font(mInstance, 30, tvRange);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 24, tvRange);

        ViewUtil.size_y(mInstance, 200, 80, tvAllStudent);
        ViewUtil.font(mInstance, 36, tvAllStudent);

        ViewUtil.size_y(mInstance, 200, 80, tvOnlineStudent);
        ViewUtil.font(mInstance, 36, tvOnlineStudent);
        ViewUtil.margins_y(mInstance, 14, 0, 14, 0, tvOnlineStudent);
        ViewUtil.size_y(mInstance, 200, 80, tvAllGroups);
        ViewUtil.font(mInstance, 36, tvAllGroups);

        ViewUtil.font(mInstance, 30, tvNumber);
        ViewUtil.margins_y(mInstance, 0, 40, 0, 20, tvNumber);

        ViewUtil.font(mInstance, 34, tvMin);
        ViewUtil.font(mInstance, 34, tvMax);
        ViewUtil.size_y(mInstance, 560, 70, levelSeekBar);

        ViewUtil.font(mInstance, 30, tvModel);
        ViewUtil.margins_y(mInstance, 0, 40, 0, 27, tvModel);
        ViewUtil.size_y(mInstance, 628, 100, layoutSettingModel);
        ViewUtil.size_y(mInstance, 306, 84, tvAutoStop);
        ViewUtil.font(mInstance, 36, tvAutoStop);
        ViewUtil.margins_y(mInstance, 8, 0, 0, 0, tvAutoStop);
        ViewUtil.size_y(mInstance, 306, 84, tvManualStop);
        ViewUtil.font(mInstance, 36, tvManualStop);
        ViewUtil.margins_y(mInstance, 0, 0, 8, 0, tvManualStop);

        // The four tiles share one image size, padding and font. Tiles 1 and 3 get an extra margin
        // of 120 that tiles 2 and 4 lack, and tiles 3 and 4 get 72.
        ViewUtil.size_y(mInstance, 240, 240, ivValue1);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue1);
        ViewUtil.font(mInstance, 44, tvValue1);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue1);
        ViewUtil.margins_y(mInstance, 0, 0, 120, 0, layoutValue1);

        ViewUtil.size_y(mInstance, 240, 240, ivValue2);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue2);
        ViewUtil.font(mInstance, 44, tvValue2);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue2);

        ViewUtil.size_y(mInstance, 240, 240, ivValue3);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue3);
        ViewUtil.font(mInstance, 44, tvValue3);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue3);
        ViewUtil.margins_y(mInstance, 0, 72, 120, 0, layoutValue3);

        ViewUtil.size_y(mInstance, 240, 240, ivValue4);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue4);
        ViewUtil.font(mInstance, 44, tvValue4);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue4);
        ViewUtil.margins_y(mInstance, 0, 72, 0, 0, layoutValue4);

        // The restart row, the restart button and the praise icon all take the same height value,
        // 144.
        ViewUtil.size_y(mInstance, 560, 144, resume_lyt);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 20, resume_lyt);
        ViewUtil.size_y(mInstance, 380, 144, btnResume);
        ViewUtil.font(mInstance, 56, btnResume);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 0, btnResume);
        ViewUtil.size_y(mInstance, 144, 144, praise_img);
        ViewUtil.margins_y(mInstance, 26, 0, 0, 0, praise_img);
    }
}
