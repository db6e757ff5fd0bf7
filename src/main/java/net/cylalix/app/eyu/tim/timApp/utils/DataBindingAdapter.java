/*
 * Data binding adapters that turn chat, discussion, forwarded, search and date-picker models into
 * view state. They cover image loading and sizing, voice bubble widths and play animations,
 * attachment grids and reply lists, clickable spans in tip and system messages, and quoted-message
 * previews. Every public method is a static adapter that generated binding code calls with the
 * bound view and the attribute values. List adapters and layout managers are reused when the view
 * already has one, so a rebind only swaps data. A quoted message passes from fillContainer through
 * buildMsg, which turns the quote JSON into a temporary ChatMessage, to fillContainer2, which adds
 * per-type child views under a sender title.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.widget.GridItemDecoration;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachListAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.Template2ContentAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.model.Template2;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMsgReadState;
import net.cylalix.app.eyu.tim.timApp.ui.GroupInviteConfirmActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.AttachAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussReplyAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.GroupMiniRequest;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.article.moudle.music.MCategory;
import net.cylalix.app.eyu.ui.article.moudle.music.RMusic;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Stateless holder of static binding adapters; nothing is instantiated, and all view state lives
 * in the views and bound models passed to each call.
 */
public class DataBindingAdapter {

    /**
     * Integer overload of android:src, so a drawable resource id bound in a layout is applied
     * through setImageResource instead of being treated as a drawable.
     */
    @BindingAdapter("android:src")
    public static void setSrc(ImageView imageView, int res) {
        imageView.setImageResource(res);
    }

    @BindingAdapter("load_image")
    public static void loadImage(ImageView imageView, String url) {
        GlideLoader.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Loads an avatar from a ready URL and shows the default user icon both while loading and when
     * the load fails.
     */
    @BindingAdapter("load_head_image_by_url")
    public static void loadHeadImageByUrl(ImageView imageView, String url) {
        GlideLoader.with(imageView.getContext()).load(url)
                .placeholder(R.drawable.ico_user_default)
                .error(R.drawable.ico_user_default).into(imageView);
    }

    /**
     * Builds the avatar URL from a person id through DataBindUtil.getHeadUrl and decodes it as a
     * bitmap, with the same default icon for placeholder and error.
     */
    @BindingAdapter("load_head_image")
    public static void loadHeadImage(ImageView imageView, String personId) {
        GlideLoader.with(imageView.getContext())
                .asBitmap()
                .load(DataBindUtil.getHeadUrl(personId))
                .placeholder(R.drawable.ico_user_default)
                .error(R.drawable.ico_user_default)
                .into(imageView);
    }

    /**
     * Sizes the chat image bubble before loading so the bubble has its final size before the
     * bitmap arrives. The container's layout params must be RelativeLayout.LayoutParams, or the
     * cast throws. The container must also hold the views iv and icon_defaule, whose sizes are
     * kept equal to the container.
     */
    @BindingAdapter("load_chat_image")
    public static void loadChatImg(FrameLayout container, ChatMessage msg) {

        ImageView iv = container.findViewById(R.id.iv);
        ImageView ivDefault = container.findViewById(R.id.icon_defaule);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The bubble's longer side is always fixed to 140dp; the shorter side follows the image's
        // aspect ratio.
        final int bz = DensityUtil.dp2px(EyuApplication.I, 140);

        // Without known dimensions the bubble falls back to a 140dp square and center-crops,
        // because no ratio can be computed.
        if (msg.getWidth() == 0 || msg.getHeight() == 0) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lp.width = bz;
            lp.height = bz;
            container.setLayoutParams(lp);
            iv.getLayoutParams().width = bz;
            iv.getLayoutParams().height = bz;

            ivDefault.getLayoutParams().width = bz;
            ivDefault.getLayoutParams().height = bz;
        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Example: a 800x400 image gives width bz and height 400*bz/800 = bz/2. A 400x800
            // image gives height bz and width bz/2. Equal sides take the first branch and give a
            // bz square. The product is computed in int and only then divided as float, and the
            // cast truncates.
            if (msg.getWidth() >= msg.getHeight()) {
                lp.width = bz;
                lp.height = (int) (msg.getHeight() * bz / (float) msg.getWidth());
            } else {
                lp.height = bz;
                lp.width = (int) (msg.getWidth() * bz / (float) msg.getHeight());
            }
            iv.getLayoutParams().width = lp.width;
            iv.getLayoutParams().height = lp.height;

            ivDefault.getLayoutParams().width = lp.width;
            ivDefault.getLayoutParams().height = lp.height;
            container.setLayoutParams(lp);
        }
        // Prefers the local file when it still exists on disk and otherwise loads the message
        // content. The listener writes 1 into the message when the resource is ready and 2 when
        // loading fails, which chat_image_download_state reads. On failure the image view is also
        // cleared.
        GlideLoader.with(iv.getContext())
                .load(FileUtils.isFileExists(msg.getPath()) ? msg.getPath() : msg.getContent())
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        msg.setImgDownloadState(1);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        msg.setImgDownloadState(2);
                        iv.setImageDrawable(null);
                        return super.onLoadFailed(e, model);
                    }
                })
                .roundRadius(SizeUtils.dp2px(4))
                .into(iv);
    }

    /**
     * Forwarded-image variant: the same 140dp sizing rule, but only the container is resized, not
     * the inner image view. It loads msg.getFilePath() without rounded corners.
     */
    @BindingAdapter("load_forward_image")
    public static void loadChatImg(FrameLayout container, ChatForwardMsg.ForwardImage msg) {
        ImageView iv = container.findViewById(R.id.iv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        final int bz = DensityUtil.dp2px(EyuApplication.I, 140);

        // Zero width or height again falls back to a 140dp center-cropped square.
        if (msg.width == 0 || msg.height == 0) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lp.width = bz;
            lp.height = bz;
            container.setLayoutParams(lp);

        } else {

            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            if (msg.width >= msg.height) {
                lp.width = bz;
                lp.height = (int) (msg.height * bz / (float) msg.width);
            } else {
                lp.height = bz;
                lp.width = (int) (msg.width * bz / (float) msg.height);
            }
            container.setLayoutParams(lp);
        }
        // Writes the same 1/2 download states into the forwarded image model and clears the view
        // on failure.
        GlideLoader.with(iv.getContext()).load(msg.getFilePath()).listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model) {
                msg.setImgDownloadState(1);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable Exception e, Object model) {
                msg.setImgDownloadState(2);
                iv.setImageDrawable(null);
                return super.onLoadFailed(e, model);
            }
        }).into(iv);
    }

    /**
     * Plain ImageView variant with no sizing. It picks the source as in loadChatImg above
     * (existing local path, else content) and records the same 1/2 download state.
     */
    @BindingAdapter("chat_image_load")
    public static void loadChatImg(ImageView iv, ChatMessage message) {
        GlideLoader.with(iv.getContext())
                .load(FileUtils.isFileExists(message.getPath()) ? message.getPath() : message.getContent())
                .listener(new RequestListener() {

                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        message.setImgDownloadState(1);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        message.setImgDownloadState(2);
                        iv.setImageDrawable(null);
                        return super.onLoadFailed(e, model);
                    }
                })
                .into(iv);
    }

    /**
     * Only state 2, the value the listeners above write on load failure, selects the second icon;
     * every other state, including 0 and 1, shows the first.
     */
    @BindingAdapter("chat_image_download_state")
    public static void chatImgDownload(ImageView iv, int state) {
        if (state == 2) {
            iv.setImageResource(R.drawable.chat_msg_image_ic_2);
        } else {
            iv.setImageResource(R.drawable.chat_msg_image_ic_1);
        }
    }

    /**
     * Spreads a 5dp gap between columns of a four-wide grid according to the column index.
     * Example: pos 5 gives pos % 4 = 1, so the left margin is 3dp and the right margin is 2dp.
     * Left plus right is always 5dp. Views whose params are not MarginLayoutParams are left
     * unchanged.
     */
    @BindingAdapter("search_image_margin")
    public static void searchImageMargin(FrameLayout frameLayout, int pos) {
        if (frameLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();

            lp.leftMargin = SizeUtils.dp2px(4 - pos % 4);
            lp.rightMargin = SizeUtils.dp2px(1 + pos % 4);
        }

    }

    /**
     * Video bubble sizing; a null message leaves the container as it is. The ratio uses integer
     * division, and the shorter side never goes below 20dp. Example: 1000x100 gives 100*bz/1000 =
     * bz/10 (14dp), which is raised to 20dp. The comparison is strict, so a square video takes the
     * else branch and becomes a bz square.
     */
    @BindingAdapter("load_chat_video_size")
    public static void loadChatVideoSize(FrameLayout container, ChatMessage msg) {
        if (msg != null) {
            final int bz = DensityUtil.dp2px(EyuApplication.I, 140);
            ImageView iv = container.findViewById(R.id.iv);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();

            if (msg.getWidth() == 0 || msg.getHeight() == 0) {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                lp.width = bz;
                lp.height = bz;
                container.setLayoutParams(lp);
            } else {
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                if (msg.getWidth() > msg.getHeight()) {
                    lp.width = bz;
                    lp.height = Math.max(msg.getHeight() * bz / msg.getWidth(), SizeUtils.dp2px(20));
                } else {
                    lp.height = bz;
                    lp.width =Math.max(msg.getWidth() * bz / msg.getHeight(), SizeUtils.dp2px(20));
                }
                container.setLayoutParams(lp);
            }
        }


    }

    @BindingAdapter("set_chat_video_duration")
    public static void setChatVideoDuration(TextView tv, int duration) {
        // Duration is bound in seconds and multiplied by 1000 because TimeUtil.getDurationStr
        // takes milliseconds.
        tv.setText(TimeUtil.getDurationStr(duration * 1000));
    }

    /**
     * Prefers the local thumbnail file and falls back to the thumbnail URL, drawn with 4dp rounded
     * corners.
     */
    @BindingAdapter("load_chat_video_thumb")
    public static void loadChatVideoThumb(ImageView iv, ChatMessage message) {
        GlideLoader.with(iv.getContext())
                .load(FileUtils.isFileExists(message.getThumbPath()) ? message.getThumbPath() : message.getThumbUrl())
                .roundRadius(SizeUtils.dp2px(4))
                .listener(new RequestListener() {

                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        message.setImgDownloadState(2);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        message.setImgDownloadState(2);
                        return super.onLoadFailed(e, model);
                    }
                }).into(iv);
    }

    /**
     * Voice bubble width grows with duration in three bands: 64dp up to 2s, then 9dp per second up
     * to 10s, then 1dp per second, capped at 200dp. Example: 6s gives 64 + 4*9 = 100dp, and 20s
     * gives 64 + 72 + 10 = 146dp. The cap is reached at 74s (64 + 72 + 64).
     */
    @BindingAdapter("load_chat_voice")
    public static void loadChatVoice(RelativeLayout container, ChatMessage msg) {
        int duration = msg.getDuration();
        // A zero duration is treated as one second, so the bubble is never narrower than the first
        // band and the label shows 1" instead of 0".
        if (duration == 0) {
            duration = 1;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (duration <= 2) {
            lp.width = SizeUtils.dp2px(64);
        } else if (duration <= 10) {
            lp.width = SizeUtils.dp2px(64 + (duration - 2) * 9);
        } else {
            lp.width = SizeUtils.dp2px(64 + 8 * 9 + 1 * (duration - 10));
        }

        // Clamp applied after the band formula so long recordings all share the 200dp maximum.
        int audio_max_width = SizeUtils.dp2px(200);
        if(lp.width > audio_max_width){
            lp.width = audio_max_width;
        }
        container.setLayoutParams(lp);
        // The container must hold a TextView with id voice_time. The label shows the adjusted
        // duration followed by a double-quote mark.
        TextView textView = container.findViewById(R.id.voice_time);
        textView.setText(duration + "\"");
    }

    /**
     * While playing, swaps in the animated drawable and starts it; the cast throws unless the
     * resource is an AnimationDrawable. When stopping, the running animation is stopped before
     * being replaced by the static frame, so no animation keeps running on a detached drawable.
     */
    @BindingAdapter("chat_voice_left_play")
    public static void chatVoiceLeftPlay(ImageView view, boolean isPalying) {
        if (isPalying) {
            view.setImageResource(R.drawable.left_voice);
            AnimationDrawable frameAnimatio = (AnimationDrawable) view.getDrawable();
            frameAnimatio.start();
        } else {
            if (view.getDrawable() != null && view.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getDrawable()).stop();
            }
            view.setImageResource(R.drawable.chat_left_voice0);
        }
    }

    /**
     * Mirror of chatVoiceLeftPlay for outgoing bubbles, using the right-hand animation and its
     * static frame.
     */
    @BindingAdapter("chat_voice_right_play")
    public static void chatVoiceRightPlay(ImageView view, boolean isPalying) {
        if (isPalying) {
            view.setImageResource(R.drawable.right_voice);
            AnimationDrawable frameAnimatio = (AnimationDrawable) view.getDrawable();
            frameAnimatio.start();
        } else {
            if (view.getDrawable() != null && view.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getDrawable()).stop();
            }
            view.setImageResource(R.drawable.chat_right_voice0);
        }
    }

    /**
     * Works on the background instead of the image drawable: it animates the left voice animation
     * as background, and when idle it shows the chat_left_voice3 frame.
     */
    @BindingAdapter("chat_voice_play")
    public static void chatVoicePlay(ImageView view, boolean isPalying) {
        if (isPalying) {
            view.setBackgroundResource(R.drawable.left_voice);
            AnimationDrawable frameAnimatio = (AnimationDrawable) view.getBackground();
            frameAnimatio.start();
        } else {
            if (view.getBackground() != null && view.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getBackground()).stop();
            }
            view.setBackgroundResource(R.drawable.chat_left_voice3);
        }

    }

    /**
     * Overload chosen by binding for DiscussChatRecord: the name followed by the formatted
     * user-type label. A null record leaves the text untouched.
     */
    @BindingAdapter("reply_name")
    public static void replyName(TextView tv, DiscussChatRecord discussCommentBean) {
        if (discussCommentBean != null) {
            tv.setText(discussCommentBean.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(discussCommentBean.getUserType())));
        }
    }

    /**
     * Overload for DiscussCommentBean. Without a target person it shows the same name and
     * user-type text as the record overload. With a target it adds a grey connector word and the
     * target name in black.
     */
    @BindingAdapter("reply_name")
    public static void replyName(TextView tv, DiscussCommentBean discussCommentBean) {
        if (discussCommentBean != null) {
            if (EmptyUtils.isEmpty(discussCommentBean.getToPersonId())) {
                tv.setText(discussCommentBean.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(discussCommentBean.getUsertype())));
            } else {
                // SpanUtils colours only the segment appended just before each setForegroundColor
                // call. The author name with its type label keeps the default colour, the
                // connector is 0xff9B9B9B and the target name is 0xff000000.
                tv.setText(new SpanUtils().append(discussCommentBean.getName() + DataBindUtil.formatStr(DataBindUtil.getUserTypeName(discussCommentBean.getUsertype()))).append("回复").setForegroundColor(0xff9B9B9B)
                        .append(discussCommentBean.getToName()).setForegroundColor(0xff000000).create());
            }
        }
    }

    @BindingAdapter("reply_content")
    public static void replyContent(EmojiTextView tv, DiscussCommentBean discussCommentBean) {
        if (discussCommentBean != null) {
            // Comment type 2 renders an empty body. Other types go through setEmojiText, so the
            // link rules depend on the commenter's user type.
            if (discussCommentBean.getCommentType() == 2) {
                tv.setEmojiText("");
            } else {
                setEmojiText(tv, discussCommentBean.getComment(), discussCommentBean.getUsertype());
            }
        }
    }


    /**
     * A new AttachListAdapter is built on every bind. A click passes the whole bound list and the
     * clicked position to DataBindUtil.attachmentItemClick, then reports the click to the
     * analytics helper.
     */
    @BindingAdapter({"reply_adapter", "reply_adapter_tag"})
    public static void replyAdapter(NoScrollGridView grid, List<MsgAttachmentBean> list, String from) {
        AttachListAdapter adapter = new AttachListAdapter(list, from);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DataBindUtil.attachmentItemClick(view.getContext(), list, position);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    /**
     * Attachment grid for discussion items; the attributes are optional, so any of them may arrive
     * as null. The item spacing depends on the screen tag in from: 9dp by default and for reply
     * detail or topic lists, 7dp for topic detail, 4dp for chat bubbles.
     */
    @BindingAdapter(requireAll = false, value = {"discuss_attach_adapter", "discuss_attach_tag", "discuss_attach_msg_main", "discuss_attach_long_listener"})
    public static void discussAttachAdapter(RecyclerView recyclerView, List<MsgAttachmentBean> list, String from, DiscussChatRecord main, DiscussMsgAdapter.OnClickListener listener) {
        int spac;
        // Prefixing with an empty string turns a null tag into "null", which reaches the default
        // branch instead of throwing. The default label is placed first and falls through into the
        // 9dp case.
        switch (("" + from).toLowerCase()) {
            default:
            case "reply_detail":
            case "discuss_topic":
                spac = SizeUtils.dp2px(9);
                break;
            case "topic_detail":
                spac = SizeUtils.dp2px(7);
                break;
            case "discuss_chat":
            case "discuss_chat_left":
            case "discuss_chat_right":
                spac = SizeUtils.dp2px(4);
                break;
        }

        // The grid decoration is only added when the layout manager is created here, so repeated
        // binds on a recycled view do not stack spacing decorations.
        if (recyclerView.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
            // A single attachment whose getFromFile() is 1 gets one full-width column; every other
            // list, including null, uses three columns.
            layoutManager.setSpanCount(list != null && list.size() == 1 && 1 == list.get(0).getFromFile() ? 1 : 3);
            recyclerView.addItemDecoration(new GridItemDecoration(recyclerView.getContext(), spac));
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(list != null && list.size() == 1 && 1 == list.get(0).getFromFile() ? 1 : 3);
        }
        // The existing AttachAdapter is reused and given the new list and owner record. This cast
        // assumes the RecyclerView only ever holds an AttachAdapter.
        if (recyclerView.getAdapter() == null) {
            AttachAdapter adapter = new AttachAdapter(list, from);
            adapter.setMainPosition(main, listener);
            recyclerView.setAdapter(adapter);
        } else {
            ((AttachAdapter) recyclerView.getAdapter()).setNewData(list);
            ((AttachAdapter) recyclerView.getAdapter()).setMainPosition(main, listener);
        }
    }

    /**
     * A null bean leaves the view unchanged. Picture extensions load from the attachment URL
     * through LoadImageUtil. Without a URL, or when the extension is not a picture, the view shows
     * the file-type icon from ImageUtils.getResourceByFileExt, stretched with FIT_XY.
     */
    @BindingAdapter("load_attach_image")
    public static void loadImage(ImageView view, MsgAttachmentBean attachmentBean) {
        if (attachmentBean != null) {
            if (MediaUtils.isSupportPic(attachmentBean.getFileExt())) {
                if (!EmptyUtils.isEmpty(attachmentBean.getAttachUrl()))
                    LoadImageUtil.load(view, attachmentBean.getAttachUrl());
                else {
                    view.setImageResource(R.drawable.extra_img_list);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
                }
            } else {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
            }
        }
    }

    /**
     * Makes the image a square one third of the screen width minus a tag-specific dimension: x48
     * for reply detail, topic lists and the default, x44 for topic detail, x166 for chat bubbles.
     * Example: a 1080px screen with x48 = 48px gives (1080 - 48) / 3 = 344px.
     */
    @BindingAdapter({"reply_detail_size"})
    public static void setSize(ImageView imageView, String form) {
        Context context = imageView.getContext();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int size;
        switch (("" + form).toLowerCase()) {
            default:
            case "reply_detail":
            case "discuss_topic":
                size = (int) ((context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x48)) / 3.0);
                break;
            case "topic_detail":
                size = (int) ((context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x44)) / 3.0);
                break;
            case "discuss_chat":
            case "discuss_chat_left":
            case "discuss_chat_right":
                size = (int) ((context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x166)) / 3.0);
                break;
        }
        layoutParams.height = size;
        layoutParams.width = size;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds the list of people who liked the item, one TextView per entry, after clearing old
     * children so repeated binds do not duplicate names. Each name except the last is followed by
     * "、". Each view carries its bean as tag, so click handling elsewhere can read it.
     */
    @BindingAdapter("flex_box_filling")
    public static void filling(FlexboxLayout layout, List<DiscussPraiseBean> list) {
        layout.removeAllViews();
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                DiscussPraiseBean bean = list.get(i);
                String string = (i == list.size() - 1) ? bean.getName() : bean.getName() + "、";
                TextView tv = new TextView(layout.getContext());
                tv.setPadding(0, 0, 5, 0);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setTag(bean);
                tv.setText(string);
                layout.addView(tv);
            }
        }
    }


    /**
     * When enabled and a user is logged in, the background becomes a WaterMarkBg showing one line:
     * the user's name plus the last four digits of their mobile number. A number shorter than four
     * characters is shown whole, and an empty one adds nothing after the name. Passing false does
     * not remove a watermark that is already set.
     */
    @BindingAdapter("waterMarkBg")
    public static void setSrc(View textView, boolean isShowWaterMark) {
        if (isShowWaterMark) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            if (jyUser != null) {
                String userName = jyUser.getName();
                ArrayList<String> liesArray = new ArrayList<>();
                String mobnum = EmptyUtils.isEmpty(jyUser.getMobnum()) ? "" : jyUser.getMobnum();
                // Example: an 11-digit mobile number keeps only its final 4 characters, so the
                // line reads the name, a space, then those four digits.
                if (!EmptyUtils.isEmpty(mobnum) && mobnum.length() >= 4) {
                    mobnum = jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4);
                }
                liesArray.add(userName + (EmptyUtils.isEmpty(mobnum) ? "" : (" " + mobnum)));
                textView.setBackground(new WaterMarkBg(textView.getContext(), liesArray, -25, 13));
            }
        }
    }

    /**
     * Sets a minimum width instead of a fixed one, so the bubble can still grow. Up to 2s it uses
     * the x48 base, then adds 6dp per second up to 10s, then 0.5dp per second. Example: 5s adds
     * 18dp, and 70s adds 48 + 30 = 78dp. Zero or negative lengths count as one second.
     */
    @BindingAdapter("discuss_voice_length")
    public static void setDiscussVoiceLayoutParam(FrameLayout container, long length) {
        if (length <= 0) {
            length = 1;
        }

        int audio_min_width = container.getResources().getDimensionPixelSize(R.dimen.x48);

        if (length <= 2) {
            container.setMinimumWidth(audio_min_width);
        } else if (length <= 10) {
            container.setMinimumWidth(SizeUtils.dp2px((length - 2) * 6) + audio_min_width);
        } else {
            container.setMinimumWidth(SizeUtils.dp2px(8 * 6 + 0.5f * (length - 10)) + audio_min_width);
        }

        TextView textView = container.findViewById(R.id.voice_time);

        // Below one minute the label is seconds with a double quote. From 60s it switches to
        // minutes and seconds: 70 becomes 1'10".
        if (length < 60) {
            textView.setText(length + "\"");
        } else {
            textView.setText(length / 60 + "\'" + (length % 60) + "\"");
        }
    }

    /**
     * Same start/stop pattern as the chat voice adapters, using the discussion animation and its
     * first frame as the idle image.
     */
    @BindingAdapter("discuss_voice_play")
    public static void discussVoicePlay(ImageView view, boolean isPalying) {
        if (isPalying) {
            view.setImageResource(R.drawable.discuss_voice_ani);
            AnimationDrawable frameAnimatio = (AnimationDrawable) view.getDrawable();
            frameAnimatio.start();
        } else {
            if (view.getDrawable() != null && view.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getDrawable()).stop();
            }
            view.setImageResource(R.drawable.discuss_voice_ani_0);
        }
    }

    /**
     * Reply list for a discussion message. The linear manager and the DiscussReplyAdapter are
     * created once. On rebind, the owner record and listener are set before the new data so the
     * adapter sees the current owner when it refreshes.
     */
    @BindingAdapter({"discuss_reply_adapter", "discuss_chat_msg", "discuss_reply_listener"})
    public static void discussReplyAdapter(RecyclerView recyclerView, List<DiscussCommentBean> list, DiscussChatRecord main, DiscussMsgAdapter.OnClickListener listener) {
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(manager);
        }
        if (recyclerView.getAdapter() == null) {
            DiscussReplyAdapter adapter = new DiscussReplyAdapter(list);
            adapter.setMainPosition(main, listener);
            recyclerView.setAdapter(adapter);
        } else {
            ((DiscussReplyAdapter) recyclerView.getAdapter()).setMainPosition(main, listener);
            ((DiscussReplyAdapter) recyclerView.getAdapter()).setData(list);
        }
    }

    /**
     * Topic attachment grid. The attachments are copied into a fresh list, so a null bean or an
     * empty list hides the grid. Expanded topics show every attachment. Collapsed topics show at
     * most three, unless the topic has a subject, in which case the grid is hidden.
     */
    @BindingAdapter({"discuss_topic_attachment_adapter", "discuss_topic_expand"})
    public static void discussTopicAttachmentAdapter(GridView gridView, ClassMessageBean bean, boolean isExpand) {
        final List<MsgAttachmentBean> list = new ArrayList<>();
        if (bean != null && EmptyUtils.isNotEmpty(bean.getAttachmentList())) {
            list.addAll(bean.getAttachmentList());
        }
        final Context context = gridView.getContext();
        if (list.size() > 0) {
            if (isExpand) {
                // Visibility is reset to VISIBLE here because an earlier collapsed or empty bind
                // may have set GONE on a recycled view.
                gridView.setVisibility(View.VISIBLE);
                if (gridView.getAdapter() == null) {
                    AttachListAdapter adapter = new AttachListAdapter(list, "discuss_topic");
                    gridView.setAdapter(adapter);
                } else {
                    ((AttachListAdapter) gridView.getAdapter()).setList(list);
                }
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        DataBindUtil.attachmentItemClick(context, list, pos);
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
                    }
                });
            } else {
                // The bean cannot be null at this point, because a non-empty list is only produced
                // from a non-null bean.
                if (!TextUtils.isEmpty(bean.getSubject())) {//有主题时不显示附件
                    gridView.setVisibility(View.GONE);
                    return;
                }

                // Collapsed mode keeps the first three entries, for example five attachments show
                // indices 0 to 2. Unlike the expanded branch, this path never sets VISIBLE again,
                // so an earlier GONE stays in effect.
                final List<MsgAttachmentBean> originList = list;
                List<MsgAttachmentBean> newList = new ArrayList<>();
                for (int i = 0; i < originList.size(); i++) {
                    if (i >= 3) break;
                    newList.add(originList.get(i));
                }

                if (gridView.getAdapter() == null) {

                    AttachListAdapter adapter = new AttachListAdapter(newList, "discuss_topic");
                    gridView.setAdapter(adapter);
                } else {
                    ((AttachListAdapter) gridView.getAdapter()).setList(newList);
                }
                // Clicks still index into the full list; positions 0 to 2 of the shortened grid
                // match the same entries there.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        DataBindUtil.attachmentItemClick(context, list, pos);
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
                    }
                });
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Topic links are shown only when the topic is expanded and has at least one link; otherwise
     * the list is hidden. The manager and TopicLinkAdapter are created once and then refreshed
     * with setData.
     */
    @BindingAdapter({"discuss_topic_link_adapter", "discuss_topic_expand"})
    public static void discussTopicLinkAdapter(RecyclerView recyclerView, ClassMessageBean bean, boolean isExpand) {
        final List<MsgAttachmentBean> list = new ArrayList<>();
        if (bean != null && EmptyUtils.isNotEmpty(bean.getLinkList())) {
            list.addAll(bean.getLinkList());
        }

        if (isExpand && list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getLayoutManager() == null) {
                LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
                recyclerView.setLayoutManager(manager);
            }
            if (recyclerView.getAdapter() == null) {
                TopicLinkAdapter adapter = new TopicLinkAdapter(list);
                recyclerView.setAdapter(adapter);
            } else {
                ((TopicLinkAdapter) recyclerView.getAdapter()).setData(list);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The bound value is never read; a change to it only re-runs this adapter, which starts the
     * current drawable if it is an AnimationDrawable.
     */
    @BindingAdapter("start_animal")
    public static void startAnimal(ImageView image, Object obj) {
        Drawable drawable = image.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable an = (AnimationDrawable) drawable;
            an.start();
        }
    }


    /**
     * Send-status indicator: 11 shows and starts the sending_load animation, 12 shows the resend
     * icon, and every other value hides the view.
     */
    @BindingAdapter("start_sending_msg_ani")
    public static void startSendingAnimal(ImageView image, int sendType) {
        if (sendType == 11) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.sending_load);
            Drawable drawable = image.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable an = (AnimationDrawable) drawable;
                an.start();
            }
        } else if (sendType == 12) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ico_resending);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Same as start_sending_msg_ani, except that the resend icon appears for 13 instead of 12.
     */
    @BindingAdapter("chat_sending_msg_ani")
    public static void chatSendingAnimal(ImageView image, int sendType) {
        if (sendType == 11) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.sending_load);
            Drawable drawable = image.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable an = (AnimationDrawable) drawable;
                an.start();
            }
        } else if (sendType == 13) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ico_resending);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * On the student page, text from a non-teacher sender links only emails, phone numbers and map
     * addresses. In every other case all link types are enabled and
     * DataBindUtil.interceptHyperLink runs after the text is set, so it acts on the links just
     * created.
     */
    @BindingAdapter({"set_text", "sender_type"})
    public static void setEmojiText(EmojiTextView view, String content, String sendType) {
        if (PageShowUtils.shouldShowStudentPage() && !JyUser.isTeacher(sendType)) {
            view.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
            view.setEmojiText(content);
        } else {
            view.setAutoLinkMask(Linkify.ALL);
            view.setEmojiText(content);
            DataBindUtil.interceptHyperLink(view);

        }
    }

    /**
     * Sets emoji text with no change to the link mask.
     */
    @BindingAdapter("set_emoji_text")
    public static void setEmojiText2(EmojiTextView view, String content) {
        view.setEmojiText(content);
    }

    /**
     * Makes the cell a square one third of the screen width minus 66dp. The params are
     * RecyclerView.LayoutParams, so the frame must be a direct RecyclerView item. The length
     * argument does not change the result.
     */
    @BindingAdapter("setLayoutParam")
    public static void setLayoutParam(FrameLayout g, int length) {
        Context context = g.getContext();
        int size = (int) ((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 66)) / 3.0);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        g.setLayoutParams(lp);
    }

    /**
     * Picture extensions load the attachment URL as a bitmap with the RESOURCE disk cache
     * strategy; other files show their type icon. The bean must not be null, because getFileExt is
     * called on it.
     */
    @BindingAdapter("setImageResource")
    public static void setImageResource(ImageView imageView, MsgAttachmentBean attachmentBean) {
        if (MediaUtils.isSupportPic(attachmentBean.getFileExt())) {
            GlideLoader.with(imageView.getContext())
                    .asBitmap()
                    .load(attachmentBean.getAttachUrl())
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .into(imageView);
        } else {
            imageView.setImageResource(ImageUtils.getResourceByFileExt(attachmentBean.getFileExt()));
        }
    }

    /**
     * Reminder preview that prefers the first image attachment, then the text content. It hides
     * the frame when the record is null or has neither. The inner image and text views are toggled
     * so only one of them shows.
     */
    @BindingAdapter("discuss_remind_img")
    public static void setDiscussRemindImage(FrameLayout view, DiscussChatRecord discussChatRecord) {
        if (discussChatRecord ==null){
            view.setVisibility(View.GONE);
        }else {
            String imgUrl = discussChatRecord.getFirstImgAttach();
            ImageView img_content = view.findViewById(R.id.img_content);
            EmojiTextView content = view.findViewById(R.id.content);

            if(!TextUtils.isEmpty(imgUrl))
            {
                view.setVisibility(View.VISIBLE);
                img_content.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                LoadImageUtil.load(img_content, imgUrl);

            }
            else if(!TextUtils.isEmpty(discussChatRecord.getContent()))
            {
                view.setVisibility(View.VISIBLE);
                img_content.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setEmojiText(discussChatRecord.getContent());
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits the screen width evenly for up to four items. From five items each one gets 1/4.5 of
     * the width, so the row scrolls with half an item showing. Example: 1080px wide with 6 items
     * gives 240px each. The new width is set on the existing params without calling
     * setLayoutParams.
     */
    @BindingAdapter("setWidth")
    public static void setMenuWidth(LinearLayout container, int count) {
        int width;
        if(count <= 4) {
            width = (int) (container.getContext().getResources().getDisplayMetrics().widthPixels / (double) count);
        }else{
            width = (int) (container.getContext().getResources().getDisplayMetrics().widthPixels / (double) 4.5);
        }
       container.getLayoutParams().width = width;
    }

    /**
     * Like summary line: hidden for a null or empty list; otherwise an icon followed by the names
     * joined with "、". The list is stored as the tag.
     */
    @BindingAdapter("reply_detail_like")
    public static void setReplyPraise(TextView textView, List<DiscussPraiseBean> students) {
        if (EmptyUtils.isEmpty(students)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setTag(students);
            StringBuilder builder = new StringBuilder();
            for (DiscussPraiseBean bean : students) {
                builder.append(bean.getName()).append("、");
            }
            // Removes the trailing separator; with the empty list excluded above, there is always
            // one to remove.
            builder.deleteCharAt(builder.length() - 1);
            // The img src holds the resource id as text only to mark where the icon goes. The
            // image getter ignores the source and always returns reply_like_select sized 14x18dp,
            // followed by three non-breaking spaces.
            String content = "<img src='"+R.drawable.reply_like_select+"'>&nbsp;&nbsp;&nbsp;" + builder.toString();
            textView.setText(Html.fromHtml(content, source -> {
                Drawable drawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.reply_like_select);
                drawable.setBounds(0, 0, DensityUtil.dp2px(textView.getContext(), 14), DensityUtil.dp2px(textView.getContext(), 18));
                return drawable;
            }, null));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the screen width among count items after reserving 1dp per gap. Example: 1080px wide
     * and 4 items at density 3 gives (1080 - 9) / 4 = 267px. The height is -1, the MATCH_PARENT
     * value, and the params are RecyclerView.LayoutParams.
     */
    @BindingAdapter("setLinearLayoutWidth")
    public static void setLinearLayoutWidth(LinearLayout container, int count) {
        Context context = container.getContext();
        int width = (int) ((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, count - 1)) / (double) count);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, -1);
        container.setLayoutParams(lp);
    }

    /**
     * A class gets the fixed class icon. A common group with an image URL loads that URL. Without
     * a URL, GroupImageUtils.getMemberList builds the avatar from the members, using the view's
     * measured width at bind time and a 1dp padding. Null or other types leave the image as it is.
     */
    @BindingAdapter("setGroupListHead")
    public static void setGroupListHead(CircleImageView image, Object obj){
        if (obj != null){
            Context context = image.getContext();
            if (obj instanceof ClassMessageBean){
                GlideLoader.with(context).load(R.drawable.ico_edu_class).into(image);
            }else if (obj instanceof CommonGroupBean){
                CommonGroupBean commonGroupBean = (CommonGroupBean) obj;
                if (EmptyUtils.isEmpty(commonGroupBean.imageUrl)) {
                    int width = image.getMeasuredWidth();
                    int padding = DensityUtil.dp2px(context, 1);
                    GroupImageUtils.getMemberList(commonGroupBean, context,
                                DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao(), commonGroupBean.getGroupId(),
                                image, width, width, padding,
                                R.drawable.ico_group, Color.parseColor("#00000000"));
                } else {
                    GlideLoader.with(context).load(commonGroupBean.imageUrl).into(image);
                }
            }

        }
    }

    /**
     * A class shows its subject and a common group its group name; null or other types leave the
     * text unchanged.
     */
    @BindingAdapter("setGroupListText")
    public static void setGroupListText(TextView textView, Object obj){
        if (obj != null){
            if (obj instanceof ClassMessageBean){
                ClassMessageBean classMessageBean = (ClassMessageBean) obj;
                textView.setText(classMessageBean.subject);
            }else if (obj instanceof CommonGroupBean){
                CommonGroupBean commonGroupBean = (CommonGroupBean) obj;
                textView.setText(commonGroupBean.groupName);
            }
        }
    }

    /**
     * Only MCategory and RMusic are read; any other type returns early without touching the view.
     */
    @BindingAdapter("startPlayMusicAnimal")
    public static void startPlayMusicAnimal(GifImageView image, Object obj){
        if (obj != null){
            Context context = image.getContext();
            boolean isPlay = false;
            boolean isLoading = false;
            if (obj instanceof MCategory){
                 isPlay = ((MCategory) obj).isPlaying();
                 isLoading = ((MCategory) obj).isPrepare();
            }else if (obj instanceof RMusic){
                isPlay = ((RMusic) obj).isPlaying();
                isLoading = ((RMusic) obj).isPrepare();
            }else{
                return;
            }
            // The loading check comes second, so a track that is both preparing and playing shows
            // the loading GIF. With neither flag set the view is hidden.
            int res = -1;
            if (isPlay){
                res = R.drawable.music_playing;
            }
            if (isLoading){
                res = R.drawable.loading;
            }
            if (res != -1){
                try {
                    // A new GifDrawable is decoded from the raw resource on every bind. If
                    // decoding throws, only the stack trace is printed and the view is still made
                    // visible.
                    GifDrawable gifDrawable = new GifDrawable(context.getResources(), res);
                    image.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                image.setVisibility(View.VISIBLE);
            }else{
                image.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The message content is JSON whose actionParam field is itself a JSON string, so it is parsed
     * twice. The quoted text is its text field. Any parse failure, including null content, hides
     * the view.
     */
    @BindingAdapter("quote_emoji_text")
    public static void fillQuoteText(EmojiTextView emojiTextView, ChatMessage message){
        try {
            JSONObject contentObject = new JSONObject(message.getContent());
            JSONObject textObject = new JSONObject(contentObject.optString("actionParam"));

            emojiTextView.setEmojiText(textObject.optString("text"));
            emojiTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            emojiTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the quoted-message preview from scratch on each bind, removing the previous children
     * first so recycled rows do not stack old previews. Any exception in parsing or building
     * replaces the preview with a single error text line.
     */
    @BindingAdapter("fill_container")
    public static void fillContainer(RelativeLayout container,ChatMessage message){
        try {
                container.removeAllViews();
                JSONObject contentObject = new JSONObject(message.getContent());
            JSONObject actionParam = new JSONObject(contentObject.optString("actionParam"));
            String refMsgId = actionParam.optString("msgId");
            String refMsgUserId = actionParam.optString("conversationId");

            // An INVISIBLE single-line copy of the quote text, at least 200dp wide, still takes
            // part in layout. It widens the container to fit the text while the visible children
            // are placed on top.
            EmojiTextView textView = new EmojiTextView(container.getContext());
            textView.setMinWidth(DensityUtil.dp2px(container.getContext(),200));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dp2px(container.getContext(),8);
            layoutParams.rightMargin= DensityUtil.dp2px(container.getContext(),8);
            textView.setSingleLine();
            textView.setEmojiText(actionParam.optString("text"));
            textView.setVisibility(View.INVISIBLE);
            container.addView(textView, layoutParams);

            // Passes the decoded actionParam, not the outer content, together with the original
            // message so fillContainer2 can write the quote description back into it.
            buildMsg(container, actionParam,message);

        } catch (Exception e) {
            onText(container, "引用消息显示异常");
        }
    }

    /**
     * Translates the quote's string msgType into internal ChatMessage fields: "1" text becomes 1,
     * "2" image becomes 3 with thumbnail URL and size, "4" voice becomes 2, "3" file becomes 4,
     * and "7" video becomes 10. Other types take the default branch. A missing msgEntity makes
     * these calls throw, and the caller catches that.
     */
    private static void buildMsg(RelativeLayout container, JSONObject contentObject,ChatMessage chatMessage) throws Exception{
        String msgType = contentObject.optString("msgType");
        String senderName = contentObject.optString("senderName");
        JSONObject msgEntity = contentObject.optJSONObject("msgEntity");

        ChatMessage msg = new ChatMessage();
        msg.setName(senderName);

        switch (msgType){
            case "1":
                msg.setMsgType(1);
                  msg.setContent(msgEntity.optString("text"));
                break;
            case "2":
                msg.setMsgType(3);
                msg.setContent(msgEntity.optString("thumbUrl"));
                msg.setWidth(msgEntity.optInt("width"));
                msg.setHeight(msgEntity.optInt("height"));
                break;
            case "4":
                msg.setMsgType(2);
                msg.setDuration(msgEntity.optInt("duration"));
                break;
            case "3":
                msg.setMsgType(4);
                msg.setFileName(msgEntity.optString("fileName"));
                break;
            case "7":
                msg.setMsgType(10);
                msg.setThumbUrl(msgEntity.optString("thumbUrl"));
                msg.setWidth(msgEntity.optInt("width"));
                msg.setHeight(msgEntity.optInt("height"));
                break;

            // Unknown standard types are wrapped in a synthetic custom-message JSON, with
            // userAction and a stringified actionParam, so fillContainer2 can parse them the same
            // way as real custom messages.
            default:

                 JSONObject messageObject = new JSONObject();
                messageObject.put("userAction",msgType);
                JSONObject dataObj = new JSONObject();
                // This one value is compared as a string and becomes internal type 15, carrying
                // only the text.
                if ("888666900".equals(msgType)) {
                    msg.setMsgType(15);
                    dataObj.put("text", msgEntity.optString("text"));
                    messageObject.put("actionParam", dataObj.toString());
                } else {
                    msg.setMsgType(5);
                    // Every other type must parse as an int; a non-numeric msgType throws
                    // NumberFormatException, which ends in the generic error line.
                    msg.setCustomType(Integer.parseInt(msgType));
                    if (Integer.parseInt(msgType) == 888666892) {
                        dataObj.put("fileName", msgEntity.optString("fileName"));
                        dataObj.put("fileType", msgEntity.optString("fileType"));
                        messageObject.put("actionParam", dataObj.toString());
                    }else if(Integer.parseInt(msgType) == 888666894){
                        dataObj.put("content", msgEntity.optString("text"));

                        messageObject.put("actionParam", dataObj.toString());
                    }else if (Integer.parseInt(msgType) == 888666899) {
                        dataObj.put("title", msgEntity.optString("text"));
                        messageObject.put("actionParam", dataObj.toString());
                    } else if(Integer.parseInt(msgType) == 888666901){
                        JSONObject pT=new JSONObject();
                        pT.put("title", msgEntity.optString("title"));
                        pT.put("subTitle", msgEntity.optString("subTitle"));
                        // Only this custom type copies both title and subTitle, into its own
                        // object; the shared dataObj is left unused in this branch.
                        messageObject.put("actionParam", pT.toString());
                    } else if(Integer.parseInt(msgType) == 9996){
                        dataObj.put("title", msgEntity.optString("text"));
                        messageObject.put("actionParam", dataObj.toString());
                    }else {
                        // Custom types without a mapping throw on purpose, so fillContainer shows
                        // the error line instead of an empty preview.
                        throw new Exception();
                    }
                }
                  msg.setContent(messageObject.toString());
                break;
        }
        fillContainer2(container,chatMessage,msg);
    }

    /**
     * Adds the sender line first and then one body view chosen by the internal type. It also
     * records a short description on the quoting message through setQuoteDesc: the text itself for
     * text and type 15, a bracketed label for media, files and recognised custom types.
     */
    private static void fillContainer2(RelativeLayout container,ChatMessage chatMessage,ChatMessage msg)throws  Exception

    {


            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflated with a null root and then given the id chat_quote_title; every body view
            // uses RelativeLayout.BELOW on that id, so the title must be added first.
            TextView textView = (TextView) inflater.inflate(R.layout.view_quote_sender, null);
            textView.setId(R.id.chat_quote_title);
            textView.setText(msg.getName() + "：");
            container.addView(textView);


            switch (msg.getMsgType()) {
                case 1:
                    onText(container, msg.getContent());
                    chatMessage.setQuoteDesc(msg.getName(), msg.getContent());
                    break;
                case 3:
                    onImage(container, msg);
                    chatMessage.setQuoteDesc(msg.getName(), "[图片]");
                    break;
                case 2:
                    onVoice(container, msg);
                    chatMessage.setQuoteDesc(msg.getName(), "[语音]");
                    break;
                case 10:
                    onVideo(container, msg);
                    chatMessage.setQuoteDesc(msg.getName(), "[视频]");
                    break;

                case 4:
                    onFile(container, msg.getFileName(), msg.getFileExt());
                    chatMessage.setQuoteDesc(msg.getName(), "[文件]");
                    break;
                // Custom messages are parsed again from the JSON built in buildMsg. The 888666894
                // branch shows the content but does not call setQuoteDesc. A custom type with no
                // branch throws.
                case 5:
                    JSONObject jsonObject = new JSONObject(msg.getContent());
                    JSONObject jsonObject1 = new JSONObject(jsonObject.optString("actionParam"));
                    if (msg.getCustomType() == 888666892) {
                        onFile(container, jsonObject1.optString("fileName"), jsonObject1.optString("fileType"));
                        chatMessage.setQuoteDesc(msg.getName(), "[文件]");
                    }else if(msg.getCustomType() == 888666894)
                    {
                        onText(container,jsonObject1.optString("content"));
                    }else if (msg.getCustomType() == 888666899) {
                        onText(container,jsonObject1.optString("title"));
                        chatMessage.setQuoteDesc(msg.getName(), "[应用推荐]");
                    } else if (msg.getCustomType() == 888666901){
                        // For 888666901 the title heads two lines in the body, and the description
                        // uses the title in brackets.
                        String title=jsonObject1.optString("title");
                        onText(container, title+"\n"+jsonObject1.optString("subTitle"));
                        chatMessage.setQuoteDesc(msg.getName(), "["+title+"]");
                    }else if (msg.getCustomType() == 9996) {
                        onText(container, jsonObject1.optString("title"));
                        chatMessage.setQuoteDesc(msg.getName(), "[模板消息]");
                    } else {
                        throw new Exception();
                    }

                    break;
                // Type 15 shows its text and uses the same text as the quote description.
                case 15:
                JSONObject jsonObject2 = new JSONObject(msg.getContent());
                JSONObject jsonObject3 = new JSONObject(jsonObject2.optString("actionParam"));
                String dindText = jsonObject3.optString("text");
                onText(container, dindText);
                chatMessage.setQuoteDesc(msg.getName(),dindText);
                break;

        }




    }

    /**
     * Inflates the quote text layout and places it under the sender title with 6dp left and bottom
     * margins and a 12dp right margin.
     */
    private static void onText(RelativeLayout container, String text) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        EmojiTextView textView = (EmojiTextView) inflater.inflate(R.layout.view_quote_text, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(container.getContext(), 6);
        layoutParams.rightMargin = DensityUtil.dp2px(container.getContext(), 12);
        layoutParams.bottomMargin=DensityUtil.dp2px(container.getContext(),6);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.chat_quote_title);
        textView.setEmojiText(text);
        container.addView(textView, layoutParams);
    }

    /**
     * Scales the image so its longer side is 48dp. Example: 200x100 gives width 48dp and height
     * 24dp. Equal or taller images take the else branch and fix the height. The view sits under
     * the title with small margins.
     */
    private static void onImage(RelativeLayout container, ChatMessage message){
        Context context = container.getContext();
        int orgWidth = message.getWidth();
        int orgHeight = message.getHeight();
        int imgWidth, imgHeight;
        if(orgWidth > orgHeight){
            imgWidth = DensityUtil.dp2px(context,48);
            imgHeight = (int)((double)orgHeight / orgWidth * imgWidth);
        }else{
            imgHeight = DensityUtil.dp2px(context,48);
            imgWidth = (int)((double)orgWidth / orgHeight * imgHeight);
        }

        ImageView imageView = new ImageView(container.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        lp.leftMargin = DensityUtil.dp2px(context,6);
        lp.topMargin = DensityUtil.dp2px(context,3);
        lp.bottomMargin = DensityUtil.dp2px(context,8);
        lp.addRule(RelativeLayout.BELOW,R.id.chat_quote_title);

        String path = message.getPath();

        // Without a local path the content, set from the quote's thumbnail URL, is loaded. A path
        // that no longer exists shows the generic image placeholder.
        if(EmptyUtils.isEmpty(path)) {
            GlideLoader.with(context).load(message.getContent()).into(imageView);
        }else{
            boolean isExists = new File(path).exists();
            if (isExists) {
                GlideLoader.with(context).load(path).into(imageView);
            }else {
                GlideLoader.with(context).load(R.drawable.extra_img_list).into(imageView);
            }
        }
        container.addView(imageView, lp);
    }

    /**
     * Shows only the voice duration in seconds inside the inflated quote voice layout; no playback
     * is wired here.
     */
    private static void onVoice(RelativeLayout container, ChatMessage message){
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        LinearLayout voiceView = (LinearLayout) inflater.inflate(R.layout.view_quote_voice, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,R.id.chat_quote_title);
        TextView textView = voiceView.findViewById(R.id.text);
        textView.setText(message.getDuration() + "\"");
        container.addView(voiceView, lp);
    }

    /**
     * Uses the same 48dp longer-side rule as onImage, applied to the inflated video frame, and
     * loads the thumbnail URL into its image child.
     */
    private static void onVideo(RelativeLayout container, ChatMessage message){

        Context context = container.getContext();
        int orgWidth = message.getWidth();
        int orgHeight = message.getHeight();
        int imgWidth, imgHeight;
        if(orgWidth > orgHeight){
            imgWidth = DensityUtil.dp2px(context,48);
            imgHeight = (int)((double)orgHeight / orgWidth * imgWidth);
        }else{
            imgHeight = DensityUtil.dp2px(context,48);
            imgWidth = (int)((double)orgWidth / orgHeight * imgHeight);
        }

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        FrameLayout videoView = (FrameLayout) inflater.inflate(R.layout.view_quote_video, null);

        ImageView iv = videoView.findViewById(R.id.image);
        GlideLoader.with(context).load(message.getThumbUrl()).into(iv);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        lp.leftMargin = DensityUtil.dp2px(context,6);
        lp.topMargin = DensityUtil.dp2px(context,3);
        lp.bottomMargin = DensityUtil.dp2px(context,8);
        lp.addRule(RelativeLayout.BELOW,R.id.chat_quote_title);

        container.addView(videoView, lp);
    }

    /**
     * Shows a file-type icon chosen from the extension and the file name. For standard file quotes
     * fillContainer2 passes getFileExt, which buildMsg never sets.
     */
    private static void onFile(RelativeLayout container, String fileName, String fileExt){
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View fileView = inflater.inflate(R.layout.view_quote_file, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,R.id.chat_quote_title);
        ImageView iconImView = fileView.findViewById(R.id.image);
        iconImView.setImageResource(ImageUtils.getResourceByFileExt(fileExt));
        TextView titleTextView = fileView.findViewById(R.id.title);
        titleTextView.setText(fileName);
        container.addView(fileView,lp);
    }

    /**
     * Flashes the bubble background to highlight a quoted message. The Flowable ticks three times
     * at 600ms intervals. On each tick the highlight is set and then restored about 299ms later.
     * When the sequence completes, the message's flag is cleared so the flash is not repeated on
     * the next bind.
     */
    @BindingAdapter({"show_quote_animal","show_quote_animal_"})
    public static void showQuoteAnimal(final View bg,final ChatMessage message,boolean showQuoteAnimal){
        if (showQuoteAnimal){
            final int time = 600;
                // The ticks are produced on the computation scheduler and observed on the main
                // thread, because every callback changes view backgrounds.
                Flowable.interval(time, TimeUnit.MILLISECONDS)
                        .take(3)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // RelativeLayout bubbles choose a highlight and restore pair by
                            // direction and type. Incoming images and videos use the image pair
                            // and other incoming messages use the text pair. Outgoing type 15,
                            // files and the two listed custom types use the wide right pair,
                            // outgoing images and videos the image pair, and everything else the
                            // default right pair.
                            if(bg instanceof RelativeLayout) {
                                final int res;
                                if(!message.isSelf()){
                                    if (message.getMsgType() == 3
                                            || message.getMsgType() == 10){

                                        res = R.drawable.chat_left_img_bg_selector;
                                        bg.setBackgroundResource(R.drawable.reference_left);
                                    }else {
                                        res = R.drawable.chat_left_bg_selector;
                                        bg.setBackgroundResource(R.drawable.chat_left_bg_2);
                                    }

                                } else if(message.getMsgType() == 15
                                        || message.getMsgType() == 4
                                        || (message.getMsgType() == 5
                                        && (message.getCustomType() == 888666892
                                        || message.getCustomType() == 888666899))){

                                    res = R.drawable.chat_right_bg_selector_2;
                                    bg.setBackgroundResource(R.drawable.chat_right_bg_3);

                                } else if (message.getMsgType() == 3
                                ||message.getMsgType() == 10) {
                                    res = R.drawable.chat_right_img_bg_selector;
                                    bg.setBackgroundResource(R.drawable.reference_right);
                                }else {
                                    res = R.drawable.chat_right_bg_selector;
                                    bg.setBackgroundResource(R.drawable.chat_right_bg_3);
                                }

                                // The restore is posted just under half the interval, 600 / 2 - 1
                                // = 299ms, so it always runs before the next tick sets the
                                // highlight again.
                                int delay = time / 2;
                                bg.postDelayed(()->

                                                bg.setBackgroundResource(res),delay-1
                                        );
                            }else {
                                // Views that are not RelativeLayout get a translucent colour flash
                                // and are restored to chat_image_selector.
                                bg.setBackgroundColor(Color.parseColor("#4DFFEEDE"));
                                bg.postDelayed(()->
                                                bg.setBackgroundResource(R.drawable.chat_image_selector),time / 2-1
                                        );

                            }

                        },throwable -> {
                                // Errors are only logged; if the sequence fails, the completion
                                // callback does not run and the quote flag stays set.
                                Log.e("异常："+throwable.getMessage());
                        },()->
                            message.setShowQuoteAnimal(false)
                        );
        }
    }

    /**
     * Shows the first forwarded entry through DataBindUtil.setForwardStr, or clears the text when
     * the list is null or empty.
     */
    @BindingAdapter("first_forward_str")
    public static void firstForwardStr(EmojiTextView textView, ArrayList<ChatForwardMsg> list) {
        if (EmptyUtils.isNotEmpty(list)) {
            DataBindUtil.setForwardStr(textView, list.get(0));
        }
        else{
            textView.setText("");
        }
    }

    /**
     * The unread dot applies only to incoming voice messages (type 2); all others hide it. The
     * read state is computed through FlowableCreator and applied in deliver. A null result counts
     * as read, so the dot stays hidden when the state is unknown. The read flag parameter is not
     * used in the check.
     */
    @BindingAdapter({"chat_voice_read", "chat_voice_read_state"})
    public static void chatVoiceReadState(ImageView haveReadState, ChatMessage msg, boolean read) {
        if (!msg.isSelf() && msg.getMsgType() == 2) {
            FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
                @Override
                public Boolean compute() {
                    return VoiceMsgReadState.isVoiceRead(msg);
                }

                @Override
                public void deliver(Boolean isRead) {
                    haveReadState.setVisibility((isRead == null || isRead) ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            haveReadState.setVisibility(View.GONE);
        }
    }


    /**
     * The second line appears only when there are at least two forwarded entries and is hidden
     * otherwise.
     */
    @BindingAdapter("second_forward_str")
    public static void secondForwardStr(EmojiTextView textView, ArrayList<ChatForwardMsg> list) {
        if (list != null && list.size() > 1) {
            textView.setVisibility(View.VISIBLE);
            DataBindUtil.setForwardStr(textView, list.get(1));
        }
        else{
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Contact and one-to-one ids are split into a six-character platform-code prefix and the
     * person id that follows. Example: an id of ten characters gives a six-character code and a
     * four-character person id. Ids shorter than six characters make substring throw.
     */
    @BindingAdapter("show_head")
    public static void showHeadImage(CircleImageView headImage, SearchResultBean bean) {
        String id = bean.id;
        if(bean.type == SearchResultBean.MsgType.Contact){
            String personId = id.substring(6);
            String platformCode = id.substring(0, 6);
            GlideLoader.with(headImage.getContext())
                    .load(ChatUtils.getUserHeadUrl(personId, platformCode))
                    .placeholder(R.drawable.ico_user_default)
                    .error(R.drawable.ico_user_default).into(headImage);
        }else if (bean.type == SearchResultBean.MsgType.GroupOrChat){
            // Groups first show the static group icon, then ask GroupImageUtils to compose a 50dp
            // avatar with 1dp padding from the group id.
            if(bean.isGroup){
                headImage.setImageResource(R.drawable.ico_group);
                int bz = DensityUtil.dp2px(headImage.getContext(), 50);
                int p = DensityUtil.dp2px(headImage.getContext(), 1);
                GroupImageUtils.getGroupImageResource(headImage.getContext(), null, id,
                        headImage, bz, bz, p, R.drawable.ico_user_default, Color.parseColor("#00000000"));
            }
            else{
                String personId = id.substring(6);
                String platformCode = id.substring(0, 6);
                GlideLoader.with(headImage.getContext())
                        .load(ChatUtils.getUserHeadUrl(personId, platformCode))
                        .placeholder(R.drawable.ico_user_default)
                        .error(R.drawable.ico_user_default).into(headImage);
            }
        }
    }

    /**
     * Appends the group name only for students with a category id; everyone else gets empty text.
     * The name comes from GroupMiniRequest.getGroupName through FlowableCreator and is shown with
     * a leading "|"; an empty result clears the text.
     */
    @BindingAdapter({"group_category_id","group_mini_user_id","group_mini_user_type"})
    public static void setGroupName(TextView textView, String category_id,String user_id,String user_type){
        if (TextUtils.isEmpty(category_id) || !JyUser.isStudent(user_type)){
            textView.setText("");
        }else{
            FlowableCreator.create(new FlowableCreator.OnWork<String>() {
                @Override
                public String compute() {
                    return GroupMiniRequest.getGroupName(category_id, user_id);
                }

                @Override
                public void deliver(String name) {
                    if (TextUtils.isEmpty(name)){
                        textView.setText("");
                    }else{
                        textView.setText("|" + name);
                    }
                }
            });
        }
    }

    /**
     * Ranks 1 to 3 get their badge background and white text. Any other value removes the
     * background and uses grey text. The number itself is always shown.
     */
    @BindingAdapter("discuss_mark_text")
    public static void setDiscussMarkText(TextView markText, int mark){

        if(mark == 1){
            markText.setBackgroundResource(R.drawable.discuss_rank_ic_r1);
            markText.setTextColor(0xFFFFFFFF);
        }
        else if (mark == 2){
            markText.setBackgroundResource(R.drawable.discuss_rank_ic_r2);
            markText.setTextColor(0xFFFFFFFF);
        }
        else if (mark == 3){
            markText.setBackgroundResource(R.drawable.discuss_rank_ic_r3);
            markText.setTextColor(0xFFFFFFFF);
        }
        else{
            markText.setBackground(null);
            markText.setTextColor(0xFF9B9B9B);
        }

        markText.setText(""+mark);
    }

    /**
     * Template image for chat messages: its width is the screen width minus avatar, margins and
     * the side layout, which depend on direction and on multi-select mode, where isSelected adds
     * extra left margin. The height is half the width, giving a 2:1 box. The sizes are written
     * into the existing params without calling setLayoutParams.
     */
    @BindingAdapter({"load_img_for_template", "img_url"})
    public static void loadImageForTemplate(ImageView imageView,ChatMessage message,String url) {

        int imgWidth;
        Context context = imageView.getContext();
        if (!message.isSelf()){
            int leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.x5);
            if (message.isSelected()){
                leftMargin += context.getResources().getDimensionPixelOffset(R.dimen.x37);
            }
            int leftadatar = context.getResources().getDimensionPixelOffset(R.dimen.x42);
            int centerMg = context.getResources().getDimensionPixelOffset(R.dimen.x5);
            int imgLayout = context.getResources().getDimensionPixelOffset(R.dimen.x60);
            int rightMg = context.getResources().getDimensionPixelOffset(R.dimen.x8) * 2;
            imgWidth = context.getResources().getDisplayMetrics().widthPixels - leftMargin - leftadatar - centerMg - imgLayout - rightMg;
        }else {
            int leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.x10);
            if (message.isSelected()){
                leftMargin += context.getResources().getDimensionPixelOffset(R.dimen.x42);
                leftMargin += context.getResources().getDimensionPixelOffset(R.dimen.x5);
            }
            int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.x42);
            int leftadatar = context.getResources().getDimensionPixelOffset(R.dimen.x5);
            int imgLayout = context.getResources().getDimensionPixelOffset(R.dimen.x60);
            int rightMg = context.getResources().getDimensionPixelOffset(R.dimen.x8) * 2;
            imgWidth = context.getResources().getDisplayMetrics().widthPixels - leftMargin - rightMargin - leftadatar - imgLayout - rightMg;
        }

        imageView.getLayoutParams().width = imgWidth ;
        imageView.getLayoutParams().height = (int) (imgWidth / 2.0);
        GlideLoader.with(context).load(url)
                .diskCacheStrategy(CacheStrategy.ALL).into(imageView);
    }

    /**
     * Overload for discussion records. The author counts as the current user when the logged-in
     * person id equals the record's person id. A logged-in user is required, otherwise getJyUser()
     * returns null and the call throws. The height is again half the computed width.
     */
    @BindingAdapter({"load_img_for_template", "img_url"})
    public static void loadImageForTemplate(ImageView imageView,DiscussChatRecord message,String url) {

        int imgWidth;
        Context context = imageView.getContext();
        if(EyuApplication.I.getJyUser().getPersonid().equals(message.getPersonId())){
            int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x10);
            int headWidth = context.getResources().getDimensionPixelSize(R.dimen.x42);
            int layoutWidth = context.getResources().getDimensionPixelSize(R.dimen.x67);
            int rightMg = context.getResources().getDimensionPixelSize(R.dimen.x4);
            int linearMg = context.getResources().getDimensionPixelSize(R.dimen.x8)*3;

            imgWidth = context.getResources().getDisplayMetrics().widthPixels - rightMargin - headWidth - layoutWidth - rightMg- linearMg;
        }else {
            int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x67);
            int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.x10);
            int leftadatar = context.getResources().getDimensionPixelSize(R.dimen.x42);
            int imgLeftMg = context.getResources().getDimensionPixelSize(R.dimen.x4);
            int linearMg = context.getResources().getDimensionPixelSize(R.dimen.x8)*3;

            imgWidth = context.getResources().getDisplayMetrics().widthPixels - leftMargin - rightMargin - leftadatar  - imgLeftMg - linearMg;
        }

        imageView.getLayoutParams().width = imgWidth ;
        imageView.getLayoutParams().height = (int) (imgWidth / 2.0);
        GlideLoader.with(context).load(url)
                .diskCacheStrategy(CacheStrategy.ALL).into(imageView);
    }

    /**
     * Creates and initialises a fresh Template2ContentAdapter with the item layout on every bind.
     */
    @BindingAdapter("template_content_set")
    public static void setTemplateContent(ListView listView, List<Template2.KeyValue> list) {
        Template2ContentAdapter adapter = new Template2ContentAdapter();

        adapter.initAdapter(listView.getContext(), R.layout.adapter_template2_item, list);

        listView.setAdapter(adapter);
    }

    @BindingAdapter({"set_tip_text", "current_click_pos"})
    public static void setTipText(TextView view, ChatMessage msg, int clickPos) {
        // Defaults to the tip text, or to the raw content when no tip text exists; only custom
        // type 9994 is then restyled.
        view.setText(TextUtils.isEmpty(msg.getTipText()) ? msg.getContent() : msg.getTipText());
        if (msg.getCustomType() == 9994) {
            try {
                JSONObject jsonObject = new JSONObject(msg.getContent());
                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("actionParam"));
                int type = jsonObject1.optInt("type");
                final JSONObject dataObj = jsonObject1.getJSONObject("data");


                //group-邀请群成员加入群聊通知
                if (-1 == type ){
                    // Type -1: the last three characters of the tip text become a blue link. A tip
                    // text shorter than three characters makes setSpan throw, which is caught
                    // below and keeps the plain text.
                    SpannableStringBuilder builder1 = new SpannableStringBuilder(msg.getTipText());
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View widget){

                            // On click, a stored confirmation record with this inviteId is
                            // preferred. Otherwise one is built from the message's data JSON. The
                            // activity is opened with the bound click position.
                            String inviteId=dataObj.optString("inviteId");
                            GroupInviteConfirmBeanDao dao=DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
                            GroupInviteConfirmBean info=dao.queryBuilder().where(GroupInviteConfirmBeanDao.Properties.InviteId.eq(inviteId)).unique();
                            if(info == null)
                            {
                                info=MGson.newGson().fromJson(dataObj.toString(),GroupInviteConfirmBean.class);
                            }
                            GroupInviteConfirmActivity.launch(widget.getContext(),clickPos,info);
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);

                        }
                    };

                    int start1 = msg.getTipText().length() - 3;
                    builder1.setSpan(clickSpan, start1, msg.getTipText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                    builder1.setSpan(colorSpan, start1, msg.getTipText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is required, or the ClickableSpan would render but never
                    // receive touches.
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                    view.setText(builder1);
                }else if (type == 11){
                    final String text = dataObj.optString("title");
                    final String spanText = dataObj.optString("content");

                    final String url = dataObj.optString("url");
                    int spanStart = text.indexOf(spanText);
                    int spanEnd = spanStart + spanText.length();
                    final SpannableStringBuilder spannableStringBuilder = SpanUtils.with(view)
                            .append(spanText)
                            .setForegroundColor(ContextCompat.getColor(view.getContext(), R.color.app_color)).setClickSpan(new ClickableSpan() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(@NonNull View widget) {
                                    JyUser jyUser = EyuApplication.I.getJyUser();
                                    // Adds the user's personId, loginPlatformCode and platformCode
                                    // as query parameters. It uses "&" when the URL already has a
                                    // query and "?" otherwise, so "page?a=1" becomes
                                    // "page?a=1&personId=…". The result goes to
                                    // MainNewFragmentV7.ssoLoigin.
                                    StringBuffer stringBuffer = new StringBuffer(url);
                                    if (url.contains("?")){
                                        stringBuffer.append("&");
                                    }else{
                                        stringBuffer.append("?");
                                    }
                                    stringBuffer.append("personId").append("=").append(jyUser.getPersonid()).append("&")
                                            .append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                                            .append("platformCode").append("=").append(jyUser.getPlatformCode());
                                    MainNewFragmentV7.ssoLoigin(stringBuffer.toString(), widget.getContext(), s -> {});
                                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }
                            }).create();
                    // The prefix is inserted only when the content is found after position 0, and
                    // the suffix only when text remains after the span.
                    if (spanStart > 0){
                        spannableStringBuilder.insert(0, text.substring(0, spanStart));
                    }
                    if (text.length() > spanEnd){
                        spannableStringBuilder.append(text.substring(spanEnd));
                    }
                    view.setText(spannableStringBuilder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers stored system text. Otherwise it parses content, then its nested actionParam string,
     * then the data object. Type 11 gets the same clickable link and SSO handling as setTipText.
     * Other types show a fixed unsupported-type notice, and a parse failure shows the raw content.
     */
    @BindingAdapter("set_system_text")
    public static void setSystemText(TextView tv,DiscussChatRecord msg){
        if (EmptyUtils.isNotEmpty(msg.getSysContent())) {
            tv.setText(msg.getSysContent());
        } else {
            String content = msg.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject jsonObject1 = new JSONObject(jsonObject.optString("actionParam"));
                int type = jsonObject1.optInt("type");
                final JSONObject dataObj = jsonObject1.getJSONObject("data");
                if (type==11) {
                    final String text = dataObj.optString("title");
                    final String spanText = dataObj.optString("content");
                    // pusherAccount and this outer jyUser are read but not used; the click handler
                    // fetches the user again when it runs.
                    String pusherAccount=dataObj.optString("pusherAccount");
                    JyUser jyUser=EyuApplication.I.getJyUser();

                        final String url = dataObj.optString("url");
                        int spanStart = text.indexOf(spanText);
                        int spanEnd = spanStart + spanText.length();
                        final SpannableStringBuilder spannableStringBuilder = SpanUtils.with(tv)
                                .append(spanText)
                                .setForegroundColor(ContextCompat.getColor(tv.getContext(), R.color.app_color)).setClickSpan(new ClickableSpan() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(@NonNull View widget) {
                                        JyUser jyUser = EyuApplication.I.getJyUser();
                                        StringBuffer stringBuffer = new StringBuffer(url);
                                        if (url.contains("?")) {
                                            stringBuffer.append("&");
                                        } else {
                                            stringBuffer.append("?");
                                        }
                                        stringBuffer.append("personId").append("=").append(jyUser.getPersonid()).append("&")
                                                .append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                                                .append("platformCode").append("=").append(jyUser.getPlatformCode());
                                        MainNewFragmentV7.ssoLoigin(stringBuffer.toString(), widget.getContext(), s -> {
                                        });
                                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                }).create();
                        if (spanStart > 0) {
                            spannableStringBuilder.insert(0, text.substring(0, spanStart));
                        }
                        if (text.length() > spanEnd) {
                            spannableStringBuilder.append(text.substring(spanEnd));
                        }
                        tv.setText(spannableStringBuilder);
                } else {
                    tv.setText("当前版本不支持该消息类型，请升级后查看");
                }
            } catch (Exception e) {
                tv.setText(content);
            }
        }
    }

    /**
     * A non-empty name is shown directly. Otherwise, when a person id exists, the name is looked
     * up through ChatUtils and set in the callback if a user is found. With neither name nor id
     * the text is left as it was.
     */
    @BindingAdapter(requireAll = false, value = {"set_name", "set_name_personid", "set_name_loginplatformcode"})
    public static void setPersonName(TextView textView, String name, String personId, String platformCode) {
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(personId)) {
                ChatUtils.getInstance().getJyUserInfo(personId, platformCode, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser jyUser) {
                        if (jyUser != null) {
                            textView.setText(jyUser.getName());
                        }
                    }
                });
            }
        } else {
            textView.setText(name);
        }
    }

    /**
     * The month field is zero-based: 4 shows "5月". Month 0 shows the year followed by "年1月", so
     * the start of each year carries the year.
     */
    @BindingAdapter("date_picker_month")
    public static void datePickerMonth(TextView textView, DatePickerModel data){
        if (data != null){
            if (data.month == 0){
                textView.setText(data.year + "年1月");
            }else{
                textView.setText((data.month + 1) + "月");
            }
        }
    }

    /**
     * A selected day uses the selected background with white text. Other days get a plain
     * background colour, with black text when the day has messages and light grey when it does
     * not.
     */
    @BindingAdapter(requireAll = true, value = {"date_picker_item_select", "date_picker_item_hasmsg"})
    public static void setDatePickerItem(TextView textView, boolean select, boolean hasMsg){
        if (select) {
            textView.setBackgroundResource(R.drawable.date_pick_item_bg_selected);
            textView.setTextColor(0xffffffff);
        } else {
            textView.setBackgroundColor(0xffffff);
            if (hasMsg) {
                textView.setTextColor(0xFF000000);
            } else {
                textView.setTextColor(0xFFB2B2B2);
            }
        }
    }

    @BindingAdapter("date_picker_item_clickable")
    public static void setDatePickerItemClickable(LinearLayout linearLayout, boolean hasMsg){
        // Days without messages are disabled so the item cannot be clicked.
        linearLayout.setEnabled(hasMsg);
    }

    /**
     * When the message has no sender name, the user is fetched first and the name is cached on the
     * message. DataBindUtil.searchMsgItemDisplayName then formats the row, even when no user was
     * found.
     */
    @BindingAdapter("search_msg_audio_display_name")
    public static void searchMsgItemDisplayName(TextView tv, ChatMessage msg) {
        if (TextUtils.isEmpty(msg.getName())) {
            ChatUtils.getInstance().getJyUserInfo(msg.getPersonId(), msg.getLoginPlatformCode(), new ChatUtils.CallBack<JyUser>() {
                @Override
                public void doNext(JyUser jyUser) {
                    if (jyUser != null) {
                        msg.setName(jyUser.getName());
                    }
                    DataBindUtil.searchMsgItemDisplayName(tv, msg);
                }
            });
        } else {
            DataBindUtil.searchMsgItemDisplayName(tv, msg);
        }
    }

    /**
     * When the publisher name is missing but an id exists, the name is resolved through
     * FlowableCreator. compute fills it in (the current user's name for admins, otherwise a lookup
     * on the current thread), and deliver writes the class name to the view. The bean must be
     * non-null.
     */
    @BindingAdapter("discuss_topic_class_name")
    public static void discussTopicClassName(TextView textView, ClassMessageBean classMessageBean) {
        if (TextUtils.isEmpty(classMessageBean.publishName) && !TextUtils.isEmpty(classMessageBean.publishId)) {
            FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
                @Override
                public Boolean compute() {

                    if (classMessageBean.isAdmin()) {
                        //自己发的
                        classMessageBean.setPublishName(EyuApplication.I.getJyUser().getName());
                    } else {
                        ChatUtils.getInstance().getJyUserInfoOnCurrentThread(classMessageBean.publishId, null, new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser jyUser) {
                                if (jyUser != null) {
                                    classMessageBean.setPublishName(jyUser.getName());
                                }
                            }
                        });
                    }
                    // The bean is saved with insertOrReplace even when the lookup found no user.
                    // compute returns null because deliver only needs the updated bean, not the
                    // result.
                    DbManager.getDaoSession().getClassMessageBeanDao().insertOrReplace(classMessageBean);

                    return null;
                }

                @Override
                public void deliver(Boolean aBoolean) {
                    textView.setText(classMessageBean.getDiscussClassName());
                }
            });
        } else {
            textView.setText(classMessageBean.getDiscussClassName());
        }
    }

}
