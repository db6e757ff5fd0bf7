/*
 * Builds and posts Android status-bar notifications for incoming app messages, and plays sound and
 * vibration cues, through one shared instance. Each public play method takes the shared lock,
 * reads the push, sound and vibration switches from EyuPreference, and picks a title, a text and a
 * tap target from the message type or work category. It then wraps the target in a PendingIntent
 * and posts under one of five fixed notification ids, which cacelPartNotify clears again. A
 * per-user timestamp in preferences limits the foreground and work cues to one per ten seconds.
 * The other helpers parse message JSON and count conversations or homework items.
 */
package net.cylalix.app.eyu.speech;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ToneGenerator;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.AppTeachPush;
import net.cylalix.app.eyu.entity.HomeworkMsgItem;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.manager.AppTeachPushManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.NewFriendActivity;
import net.cylalix.app.eyu.ui.app.AppTeachPushActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.message.ExcitingActivityActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.PlatSysDetailActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.message.SubnumberActivity;
import net.cylalix.app.eyu.ui.message.SystemNofityListActivity;
import net.cylalix.app.eyu.ui.work.MessageListActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.TipHelper;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created single instance. The constructor ignores its argument, so all resources, system
 * services and PendingIntents use the application object held in the context field.
 */
public class ToneManager {

	/**
	 * stopTone acts only when this field is non-null.
	 */
	private ToneGenerator toneGenerator;
	private boolean isActive = false;
	/**
	 * Logged-in user read when the instance is built. Its person id prefixes the sound_interval
	 * preference key that the throttled cues below read and write.
	 */
	private JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	private static ToneManager INSTANCE = null;
	private Context context = EyuApplication.I;
	private boolean isWorkMsg = false;
	/**
	 * Notification id and PendingIntent request code for playNotification(Message, boolean). It
	 * starts at the same id that playNotification(String) uses, the one-to-one chat branch changes
	 * it, and it is reset after posting.
	 */
	private int msgID = 541324223;
	/**
	 * writeLocked records whether lock has taken writeLock, so unlock releases only a lock that
	 * lock acquired. It is volatile so other threads see the change.
	 */
	private Lock writeLock = new ReentrantLock();
	private volatile boolean writeLocked = false;

	private ToneManager(Context mContext) {
	}

	/**
	 * Returns the one shared instance and creates it on the first call. The context argument has
	 * no effect because the constructor ignores it.
	 */
	public static ToneManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ToneManager(context);
		}
		return INSTANCE;
	}

	/**
	 * Blocks until writeLock is free, then marks it held. Each play method calls this after its
	 * null check, and every return path that follows must reach unlock.
	 */
	private void lock() {
		writeLock.lock();
		writeLocked = true;
	}

	/**
	 * Releases only while the flag says the lock is held. A second call on the same path therefore
	 * does nothing instead of raising the IllegalMonitorStateException that ReentrantLock.unlock
	 * throws when the caller does not hold the lock.
	 */
	private void unlock() {
		if (writeLocked) {
			writeLock.unlock();
			writeLocked = false;
		}
	}

	/**
	 * 震动声音提示（最新消息）
	 */
	public void playNotification(String text) {
		Log.i("test", "playNotification2.....");
		lock();
		// Both switches default to off, so sound and vibration appear only after the user turns
		// them on.
		boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
		boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", false);
		NotificationCompat.Builder builder = new MiscUtils().getNotificationBuilder(context);
		Intent intent = new Intent(context, MainActivity.class);

		// When a forced update is pending, the tap opens LaunchActivity instead of MainActivity.
		if (EyuPreference.I().getBoolean("newVersionIsForce", false)) {
			intent = new Intent(context, LaunchActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and refreshes the same
		// PendingIntent.
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendIntent);
		builder.setAutoCancel(true);

		// Reloads the cached user if it was not yet stored when the instance was built, so later
		// calls that read its person id can find it.
		if (mJyUser == null) {
			mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		}

		if (isSoundAllow) {
			// Here the sound is attached to the notification as an android.resource URI built from
			// the package name and the raw resource id. The other play methods instead play it at
			// once through TipHelper.
			Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tsbtmodel);
			builder.setSound(sound);
		}

		if (isShakeAllow) {
			builder.setVibrate(TipHelper.pattern);
		}

		String title = context.getString(R.string.app_name);
		// Null text becomes empty, and empty text means nothing is posted; only the lock is
		// released.
		String subText = TextUtils.isEmpty(text) ? "" : text;

		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		builder.setTicker(subText);
		builder.setContentTitle(title);
		builder.setContentText(subText);

		if (TextUtils.isEmpty(subText)) {
			unlock();
		} else {
			Notification notification = builder.build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id, so each new text replaces the previous notification from this method
			// instead of stacking. cacelPartNotify also cancels this id.
			nm.notify(541324223, notification);
			unlock();
		}
	}

	// 取消所有通知
	public void cacelAllNotify() {
		// NotificationManager.cancelAll removes every notification the app has posted, not just
		// the ids used in this class.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	// 取消部分通知
	public void cacelPartNotify() {
		// Cancels exactly the five ids this class posts under: three work-category ids, the
		// one-to-one chat id and the default id.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(541324225);
		nm.cancel(541324227);
		nm.cancel(541324228);
		nm.cancel(541324226);
		nm.cancel(541324223);
	}

	/**
	 * 震动声音提示（练习消息）
	 */
	public void playWorkNotification(Message mMsg) {

		// Returns before the lock is taken, so a null message needs no unlock.
		if (mMsg == null)
			return;
		lock();
		// Push defaults to on, while sound and vibration default to off.
		boolean isPushAllow = EyuPreference.I().getBoolean("PushSetUp", true);
		boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
		boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", false);

		if (isPushAllow) {
			String title = "练习消息";
			String subText = "";
			int workNotifyId = 0;

			// The category comes from the content JSON. If the content is not a JSON object,
			// getKeyValue returns the raw content unchanged, and that string is compared as the
			// category.
			String catagoryid = getKeyValue(mMsg.getContent(), "catagoryid");

			String name = mMsg.getFromName();

			// Categories map to three ids. 2, 6 or 7 are hand-in reminders (541324225); 3, 4 or 8
			// are new assignments (541324227); 1, 5, 9, 94 or 95 are marked work (541324228), and
			// 95 gets the "corrected" wording. For example, category "4" gives the new-assignment
			// text under 541324227.
			if (catagoryid.equals("2") || catagoryid.equals("6") || catagoryid.equals("7")) {
				// 催交作业
				subText = name + "老师催你交练习啦, 赶紧去完成练习吧";
				workNotifyId = 541324225;
			} else if (catagoryid.equals("3") || catagoryid.equals("4") || catagoryid.equals("8")) {
				// 老师布置了新作业
				subText = name + "老师布置了新练习, 赶紧去看看吧";
				workNotifyId = 541324227;
			} else if (catagoryid.equals("1") || catagoryid.equals("5") || catagoryid.equals("9") || catagoryid.equals("94")
					|| catagoryid.equals("95")) {
				// 老师批阅了你的作业了
				if (catagoryid.equals("95"))
					subText = name + "老师订正了你的练习, 赶紧去看看吧";
				else
					subText = name + "老师批阅了你的练习, 赶紧去看看吧";
				workNotifyId = 541324228;
			}

			Log.d("T9", " catagoryid = " + catagoryid + " name =  " + name + " subText = " + subText + " workNotifyId = " + workNotifyId);
			// Any other category leaves the text empty and the id 0, so nothing is posted.
			if (TextUtils.isEmpty(subText) || workNotifyId == 0) {
				unlock();
				return;
			}

			// A tap opens MessageListActivity with a nextActivity extra naming MainActivity. A
			// forced update replaces the whole intent, extras included, with LaunchActivity.
			Intent intent = new Intent(context, MessageListActivity.class);
			intent.putExtra("nextActivity", "MainActivity");

			NotificationCompat.Builder builder = new MiscUtils().getNotificationBuilder(context);

			if (EyuPreference.I().getBoolean("newVersionIsForce", false)) {
				intent = new Intent(context, LaunchActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pendIntent);
			builder.setAutoCancel(true);

			// Throttle: a cue fires only when more than 10 000 ms have passed since the stored
			// time, or when no time is stored. For example, a stored 1 000 000 and a call at 1 006
			// 000 differ by 6 000 ms, so the notification is posted without a cue and the stored
			// time stays the same.
			long lastTime = EyuPreference.I().getLong(mJyUser.getPersonid() + "sound_interval", 0L);

			if (System.currentTimeMillis() - lastTime > 10 * 1000 || lastTime == 0) {
				if (isSoundAllow) {
					// The sound plays at once through TipHelper and is not attached to the
					// notification. Vibration, by contrast, is set on the builder.
					TipHelper.play(context);
				}

				if (isShakeAllow) {
					builder.setVibrate(TipHelper.pattern);
				}

				// The stored time changes only when a cue fires, so a steady stream of messages
				// still gets one cue about every ten seconds.
				EyuPreference.I().putLong(mJyUser.getPersonid() + "sound_interval", System.currentTimeMillis());
			}

			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
			builder.setTicker(subText);
			builder.setContentTitle(title);
			builder.setContentText(subText);

			// The text was already checked non-empty above. The notification therefore goes out
			// under its category's id and replaces any earlier one of the same category.
			if (TextUtils.isEmpty(subText)) {
				unlock();
			} else {
				Notification notification = builder.build();
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(workNotifyId, notification);
				unlock();
			}
		} else {
			unlock();
		}
	}

	/**
	 * 震动声音提示（消息通知）
	 * 
	 * @param mMsg
	 * @param notify
	 *            true 按消息类型提示 false 只播放声音和震动
	 */
	public void playNotification(Message mMsg, boolean notify) {
		Log.i("test", "Tone playNotification....." + notify);
		// A null message returns before the lock is taken.
		if (mMsg == null)
			return;
		lock();
		boolean isPushAllow = EyuPreference.I().getBoolean("PushSetUp", true);
		boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", false);
		boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", false);
		// With notify false, no notification is built. Only the enabled sound and vibration play,
		// with no throttle.
		if (notify) {
			if (isPushAllow) {
				// In the foreground, any type except 91 gets only a throttled cue and no
				// notification. Type 91, and any message while the app is in the background, go on
				// to posting.
				if (isRunningForeground() && !mMsg.getType().equals(91)) {
					// An empty person id skips the cue, but the branch still releases the lock and
					// returns.
					if (!TextUtils.isEmpty(mJyUser.getPersonid())) {
						long lastTime = EyuPreference.I().getLong(mJyUser.getPersonid() + "sound_interval", 0L);
						if (System.currentTimeMillis() - lastTime > 10 * 1000 || lastTime == 0) {
							if (isSoundAllow) {
								TipHelper.play(context);
							}

							if (isShakeAllow) {
								TipHelper.vibrator(context, false);
							}
							// 存储发送通知时间
							EyuPreference.I().putLong(mJyUser.getPersonid() + "sound_interval",
									System.currentTimeMillis());
						}
					}
					unlock();
					return;
				} else {
					// Type 38 is dropped here without a notification.
					if (mMsg.getType() == 38) {
						unlock();
						return;
					}

					// getContentText supplies the default title and text for the type. The chat
					// branches below may overwrite them with unread-count summaries.
					Map<String, String> maps = getContentText(mMsg);
					String title = maps.get("title");
					String subText = maps.get("subText");
					String photo = maps.get("photo");
					String urlValue = maps.get("url");
					int type = mMsg.getType();
					String toId = mMsg.getToId();
					String toName = mMsg.getToName();
					String fromName = mMsg.getFromName();
					String content = mMsg.getContent();
					int isGroup = mMsg.getIsGroup();
					String userType = mMsg.getUserType();
					String subType = mMsg.getSubType();
					String subTypeName = mMsg.getSubTypeName();

					NotificationCompat.Builder builder = new MiscUtils().getNotificationBuilder(context);
					Intent intent = new Intent();
					Log.i("uuu", "type..." + type);
					// Picks the tap target for each type. Types without a case, such as 1, 2, 17
					// and 18, which getContentText does describe, fall to the default chat target.
					switch (type) {
					case 0:
						intent = new Intent(context, ChatActivity.class);
						intent.putExtra("chatId", toId);
						intent.putExtra("chatName", toName);
						intent.putExtra("isGroup", isGroup);
						if (isGroup == 1) {
							boolean isOpen = mMsg.getIsOpen();
							intent.putExtra("isOpen", isOpen);
							DaoSession daoSession = EyuApplication.I.getDaoSession();
							int personChatNum = 0;
							List<Message> personList = new ArrayList<Message>();
							if (daoSession != null) {
								// Unread group messages are those with ReadTime 0 or null, type 0
								// and IsGroup 1. getChatNumber then counts the distinct
								// conversation names among them.
								QueryBuilder<Message> mQb = daoSession.getMessageDao().queryBuilder();
								mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
								mQb.where(MessageDao.Properties.Type.eq(type));
								mQb.where(MessageDao.Properties.IsGroup.eq(1));
								personList = mQb.list();
								personChatNum = getChatNumber(personList);
							}
							// If the unread messages come from more than one group, the tap opens
							// the first tab of MainActivity with a summary. For example, 5 unread
							// messages from 2 groups give "2个群发来5条聊天新消息". With one group, the
							// title is the group name, plus the message count when more than one
							// is unread.
							if (personChatNum > 1) {
								intent = new Intent(context, MainActivity.class);
								intent.putExtra("tabIndex", 0);
								title = context.getString(R.string.app_name);
								subText = personChatNum + "个群发来" + personList.size() + "条聊天新消息";
							} else {
								title = toName;
								if (personList.size() > 1) {
									title = toName + "(" + personList.size() + "条聊天新消息)";
								}
								subText = mMsg.getFromName() + ":" + content;
							}
						} else if (isGroup == 0) {
							intent.putExtra("chatUserType", userType);
							DaoSession daoSession = EyuApplication.I.getDaoSession();
							int personChatNum = 0;
							List<Message> personList = new ArrayList<Message>();
							if (daoSession != null) {
								// The one-to-one case runs the same query with IsGroup 0.
								QueryBuilder<Message> mQb = daoSession.getMessageDao().queryBuilder();
								mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
								mQb.where(MessageDao.Properties.Type.eq(type));
								mQb.where(MessageDao.Properties.IsGroup.eq(0));
								personList = mQb.list();
								personChatNum = getChatNumber(personList);
							}
							if (personChatNum > 1) {
								intent = new Intent(context, MainActivity.class);
								intent.putExtra("tabIndex", 0);
								title = context.getString(R.string.app_name);
								subText = personChatNum + "个联系人发来" + personList.size() + "条聊天新消息";
							} else {
								title = toName;
								if (personList.size() > 1) {
									title = toName + "(" + personList.size() + "条聊天新消息)";
								}
								// With a single one-to-one conversation, the text is the bare
								// content with no sender prefix.
								subText = content;
							}
							// One-to-one chats post under their own id, which is also the request
							// code. They replace one another but not group or other notifications,
							// which use the default id.
							msgID = 541324226;
						} else {
							// An isGroup value other than 0 or 1 posts nothing.
							unlock();
							return;
						}
						break;
					case 7:
					case 8:
					case 9:
					case 16:
					case 19:
					case 28:
						intent = new Intent(context, NotifyCenterActivity.class);
						break;
					// Type 10 keeps the empty intent with no component. It still gets flags and a
					// PendingIntent below.
					case 10:
						break;
					case 11:
					case 12:
						intent = new Intent(context, AppTeachPushActivity.class);
						intent.putExtra("subType", subType);
						intent.putExtra("subTypeName", subTypeName);
						break;
					case 20:
						intent = new Intent(context, SystemNofityListActivity.class);
						break;
					case 21:
						intent = new Intent(context, X5BrowserActivity.class);
						// The content may be JSON with a url field. If it parses, the url comes
						// from that field, or is empty when the field is absent. Otherwise the raw
						// content itself is used as the url.
						String url = mMsg.getContent();
						if (!TextUtils.isEmpty(url)) {
							try {
								JSONObject jsonObject = new JSONObject(url);
								if (jsonObject != null) {
									String optUrl = jsonObject.optString("url");
									url = TextUtils.isEmpty(optUrl) ? "" : optUrl;
								}
							} catch (JSONException e) {
								net.cylalix.app.eyu.log.Log.d("消息json异常");
							}
						}
						// The user's person id is appended with ? or &, depending on whether a
						// query string already exists. For example, a/b becomes a/b?personid=P,
						// and a/b?x=1 becomes a/b?x=1&personid=P.
						if (url.contains("?")) {
							url += ("&personid=" + EyuPreference.I().getPersonId());
						} else {
							url += ("?personid=" + EyuPreference.I().getPersonId());
						}
						intent.putExtra("url", url);
						break;
					case 22:
						intent = new Intent(context, ReplyNofityActivity.class);
						break;
					case 23:
						intent = new Intent(context, ReplyNofityActivity.class);
						break;
					case 24:
					case 25:
						intent = new Intent(context, SubnumberActivity.class);
						break;
					case 26:
					case 27:
						intent = new Intent(context, ExcitingActivityActivity.class);
						break;
					case 38:
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("tabIndex", 0);
						break;
					case 80:
						// setClass on the existing empty intent gives the same result as a new
						// intent for MainActivity with no extras.
						intent.setClass(context, MainActivity.class);
						break;
					case 84:
						intent = new Intent(context, NotifyCenterActivity.class);
						break;
					case 86:
						// Gson reads the content as a Zhxy, and its notice carries the message id
						// passed to PlatSysDetailActivity.
						String msgId = new Gson().fromJson(content, Zhxy.class).getNotice().getNoticeMsgId();
						intent = new Intent(context, PlatSysDetailActivity.class);
						intent.putExtra("msgId", msgId);
						break;
					case 87:
						// Types 87 and 88 both open the notice's app message URL in
						// X5BrowserActivity with a fixed title and isExciting false.
						Zhxy mTeacherDetail = new Gson().fromJson(content, Zhxy.class);
						intent = new Intent(context, X5BrowserActivity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("isExciting", false);
						intent.putExtra("url", mTeacherDetail.getNotice().getAppMessageUrl());
						break;
					case 88:
						Zhxy mCloudDetail = new Gson().fromJson(content, Zhxy.class);
						intent = new Intent(context, X5BrowserActivity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("isExciting", false);
						intent.putExtra("url", mCloudDetail.getNotice().getAppMessageUrl());
						break;
					case 89:
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("tabIndex", 0);
						break;
					case 90:
						intent.setClass(context, MainActivity.class);
						break;
					case 101:
						intent.setClass(context, NewFriendActivity.class);
						break;
					default:
						// Unlisted types open ChatActivity with the chat extras but without the
						// unread summary. An isGroup value other than 0 or 1 posts nothing.
						intent = new Intent(context, ChatActivity.class);
						intent.putExtra("chatId", toId);
						intent.putExtra("chatName", toName);
						intent.putExtra("isGroup", isGroup);
						if (isGroup == 1) {
							boolean isOpen1 = mMsg.getIsOpen();
							intent.putExtra("isOpen", isOpen1);
						} else if (isGroup == 0) {
							intent.putExtra("chatUserType", userType);
						} else {
							unlock();
							return;
						}
						break;
					}

					// This is checked after the switch, so a forced update overrides every type's
					// target and drops its extras.
					if (EyuPreference.I().getBoolean("newVersionIsForce", false)) {
						intent = new Intent(context, LaunchActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// Using msgID as the request code keeps the one-to-one chat PendingIntent
					// apart from the others. FLAG_UPDATE_CURRENT refreshes the extras of an
					// existing intent with the same code.
					PendingIntent pendIntent = PendingIntent.getActivity(context, msgID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					builder.setContentIntent(pendIntent);
					builder.setAutoCancel(true);
					// isPushAllow is already true on this path. Unlike the foreground path, this
					// cue has no throttle: sound plays at once, and vibration is set on the
					// notification.
					if (isPushAllow) {
						if (isSoundAllow) {
							TipHelper.play(context);
						}

						if (isShakeAllow) {
							builder.setVibrate(TipHelper.pattern);
						}
					}

					// An empty title falls back to the app name. A null text becomes empty and is
					// then dropped below.
					if (TextUtils.isEmpty(title)) {
						title = context.getString(R.string.app_name);
					}
					if (TextUtils.isEmpty(subText)) {
						subText = "";
					}

					net.cylalix.app.eyu.log.Log.i("test", "title:" + title + "***type:" + type + "***subText:" + subText + "***photo:" + photo);

					builder.setSmallIcon(R.drawable.ic_launcher);
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
					builder.setTicker(subText);
					builder.setContentTitle(title);
					builder.setContentText(subText);

					// Empty text posts nothing, although the sound above may already have played.
					if (TextUtils.isEmpty(subText)) {
						unlock();
						return;
					}

					Notification notification = builder.build();
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Removes any notification shown under this id before posting the new one.
					nm.cancel(msgID);
					nm.notify(msgID, notification);
					// Resets the id to the default for the next call; only the one-to-one branch
					// changes it.
					msgID = 541324223;
				}
			} else {
				unlock();
				return;
			}
		} else {
			// notify false: cues play on every call with no throttle, and nothing is posted.
			if (isSoundAllow) {
				TipHelper.play(context);
			}

			if (isShakeAllow) {
				TipHelper.vibrator(context, false);
			}
		}

		unlock();
	}

	private Map<String, String> getContentText(Message mMsg) {

		// Starts from the app name as title and empty text, photo and url. Types without a case
		// keep these defaults.
		String title = context.getString(R.string.app_name);
		String subText = "";
		String photo = "";
		String url = "";
		int type = mMsg.getType();
		String content = mMsg.getContent();
		switch (type) {
		case 0:
			// Group chats show the group name as title and sender: text. One-to-one chats keep the
			// app name as title and show toName: text.
			if (mMsg.getIsGroup() == 1) {
				title = mMsg.getToName();
				subText = mMsg.getFromName() + ":" + content;
			} else {
				subText = mMsg.getToName() + ":" + content;
			}
			break;
		case 1:
			title = mMsg.getToName();
			subText = "[语音]";
			break;
		case 2:
			title = mMsg.getToName();
			subText = "[图片]";
			break;
		case 7:
			title = "练习通知";
			// Types 7, 8, 28, 9, 19, 20, 21, 22, 89 and 90 read their fields from the content
			// through getKeyValue. When the content is not a JSON object, getKeyValue returns it
			// unchanged.
			subText = getKeyValue(content, "content");
			photo = "main_zuoye_ico";

			break;
		case 8:
		case 28:
			title = "班级通知";
			subText = getKeyValue(content, "senderName") + ":" + getKeyValue(content, "content");
			photo = "main_class_ico";
			break;
		case 9:
			title = "成绩通知";
			subText = getKeyValue(content, "title");
			photo = "main_chengji_ico";
			break;
		case 11:
			title = mMsg.getSubTypeName();
			// Types 11 and 12 use the title of the first parsed item as text. If parsing yields no
			// item, or a null first item, the text stays empty.
			List<AppTeachPush> mAppTeachPushs = AppTeachPushManager.paserAppTeachPushs(content);
			if (mAppTeachPushs != null && mAppTeachPushs.size() > 0) {
				AppTeachPush mAppTeachPush = mAppTeachPushs.get(0);
				if (mAppTeachPush != null) {
					subText = mAppTeachPush.getTitle();
				}
			}

			photo = "main_jzyf_ico";
			break;
		case 12:
			title = mMsg.getSubTypeName();
			List<AppTeachPush> mAppTeachPushTs = AppTeachPushManager.paserAppTeachPushs(content);
			if (mAppTeachPushTs != null && mAppTeachPushTs.size() > 0) {
				AppTeachPush mAppTeachPushT = mAppTeachPushTs.get(0);
				if (mAppTeachPushT != null) {
					subText = mAppTeachPushT.getTitle();
				}
			}

			photo = "main_jsfz_ico";
			break;
		case 17:
			subText = mMsg.getToName() + ":[" + EyuApplication.I.getString(R.string.user_harvest) + "]";
			break;
		case 18:
			subText = mMsg.getFromName() + ":上传文件";
			break;
		case 19:
			title = "学校通知";
			subText = getKeyValue(content, "title");
			photo = "ico_school_notify";
			break;
		case 20:
			title = "系统通知";
			subText = getKeyValue(content, "title");
			photo = "main_sys_ico";
			break;
		case 21:
			title = "活动通知";
			subText = getKeyValue(content, "title");
			photo = "main_activity_ico";
			break;
		case 22:
			title = context.getString(R.string.app_name) + "团队";
			subText = getKeyValue(content, "title");
			photo = "main_feedback_ico";
			break;
		case 38:
			title = "课堂记录";
			// Type 38 content is a JSON array. Stripping every [ and ] turns a one-element array
			// into an object that getKeyValue can parse: [{"personName":"A","title":"B"}] gives
			// A:B. Brackets inside values are stripped too.
			String teach = content.replace("[", "").replace("]", "");
			subText = getKeyValue(teach, "personName") + ":" + getKeyValue(teach, "title");
			photo = "main_interclass_icon";
			break;
		case 80:
			// The text depends on msgtype: oa uses the body title, text uses the text content, and
			// link uses the link title. Any other msgtype leaves the text empty.
			Zhxy mZhxyMsg = new Gson().fromJson(content, Zhxy.class);
			String msgType = mZhxyMsg.getMsgtype();
			title = context.getString(R.string.app_name);
			if ("oa".equals(msgType)) {
				subText = mZhxyMsg.getOa().getBody().getTitle();
			} else if ("text".equals(msgType)) {
				subText = mZhxyMsg.getText().getContent();
			} else if ("link".equals(msgType)) {
				subText = mZhxyMsg.getLink().getTitle();
			}
			break;
		case 84:
			title = "学校通知";
			Zhxy mZhxyMessage = new Gson().fromJson(content, Zhxy.class);
			subText = mZhxyMessage.getNotice().getTitle();
			url = mZhxyMessage.getNotice().getAppMessageUrl();
			break;
		case 86:
			title = "系统消息";
			// Reads the field from the nested notice object, not from the top level.
			subText = getNotifyValue(content, "content");
			photo = "system_msg_ico";
			break;
		case 87:
			// 教育资讯
			title = "教育资讯";
			photo = "ico_teacher_information";

			Zhxy mTeacherDetail = new Gson().fromJson(content, Zhxy.class);
			// The notice title goes in brackets before the title: notice title N and title T give
			// [N]T.
			subText = "[" + mTeacherDetail.getNotice().getNoticeTitle() + "]" + mTeacherDetail.getNotice().getTitle();
			break;
		case 88:
			// 校园动态
			title = "校园动态";
			Zhxy mCloudDetail = new Gson().fromJson(content, Zhxy.class);
			photo = "ico_school_dynamic";
			subText = "[" + mCloudDetail.getNotice().getNoticeTitle() + "]" + mCloudDetail.getNotice().getTitle();
			break;
		case 89:
			// 活动通知
			title = "活动通知";

			subText = getKeyValue(content, "title");
			photo = "main_activity_ico";
			break;
		case 90:
			title = "问卷调查";
			subText = getKeyValue(content, "name");
			photo = "ico_school_notify";
			break;
		case 101:
			title = "新的好友";
			photo = "address_add_friend";
			String friend_name = getKeyValue(content, "name");
			// optInt reads a missing or non-numeric type as 0. Such messages, like those with type
			// 0, show name : content; any other type shows only the content.
			int msg_type = getIntValueByKey(content, "type");
			String des = getKeyValue(content, "content");
			if (msg_type == 0)
				subText = friend_name + " : " + des;
			else
				subText = des;
			break;
		default:
			break;
		}

		// All five keys are always put, so callers can read any of them without checking that the
		// key exists.
		Map<String, String> mapstr = new HashMap<String, String>();
		mapstr.put("title", title);
		mapstr.put("subText", subText);
		mapstr.put("photo", photo);
		mapstr.put("type", type + "");
		mapstr.put("url", url);

		return mapstr;
	}

	private int getIntValueByKey(String params, String key) {
		// Returns 0 for empty input, input that is not a JSON object, a missing key or a
		// non-numeric value, because the catch block and optInt both fall back to 0.
		int reuslt = 0;

		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					int optInt = jsonObject.optInt(key);
					reuslt = optInt;
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}

		return reuslt;
	}

	private String getKeyValue(String params, String key) {
		// Unlike getIntValueByKey, empty content or content that is not a JSON object comes back
		// unchanged, while a parsed object with a missing or empty key gives an empty string. For
		// example, {"title":"x"} gives x for key title and empty for key name, and the plain text
		// hello gives hello.
		String reuslt = params;
		net.cylalix.app.eyu.log.Log.e(params);
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					String optString = jsonObject.optString(key);
					reuslt = TextUtils.isEmpty(optString) ? "" : optString;
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}

		return reuslt;
	}

	public void stopTone() {
		// Stops a tone only when toneGenerator has been set.
		if (toneGenerator != null) {
			toneGenerator.stopTone();
		}
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	private boolean isBackgroundRunning() {
		String processName = "net.cylalix.app.eyu";
		// Looks at the first running process whose name starts with the package prefix. It reports
		// background when that process is neither foreground nor visible, or when the keyguard
		// restricts input. A process marked background while the top task is still this app counts
		// as foreground. A null ActivityManager, or no matching process, gives false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		if (activityManager == null) {
			return false;
		}

		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			if (process.processName.startsWith(processName)) {
				boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

				boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();

				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND && isRunningForeground()) {
					return false;
				}

				if (isBackground || isLockedState)
					return true;
				else
					return false;
			}
		}

		return false;
	}

	/**
	 * 是否在前台运行
	 * 
	 * @return
	 */
	public boolean isRunningForeground() {
		// The app counts as foreground when the top activity of the most recent task has a class
		// name starting with the package name. For example, net.cylalix.app.eyu with top activity
		// net.cylalix.app.eyu.ui.MainActivity gives true. Another package's activity, or no task,
		// gives false.
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
	}

	/*
	 * 获得栈顶Activity的类名
	 */
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks only for the most recent task. The result stays null when the
		// list is null or empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	/*
	 * 获得应用包名称 返回包名
	 */
	public String getPackageName(Context context) {
		String topActivityClassName = null;
		// Returns the package of the context passed in, not that of the class's own context field.
		topActivityClassName = context.getPackageName();
		return topActivityClassName;
	}

	// 统计消息来自的会话数
	public int getChatNumber(List<Message> messageList) {
		// Counts distinct toName values, so messages are grouped by conversation name rather than
		// by sender. An empty or null list gives 0, and all null names count as one entry.
		List<String> temp = new ArrayList<String>();
		if (messageList != null && messageList.size() > 0) {
			for (Message msg : messageList) {
				String fromId = msg.getToName();

				temp.add(fromId);
			}
		}
		// 去除HashSet的重复元素
		HashSet<String> h = new HashSet<String>(temp);
		// The HashSet removes duplicates before counting: names A, B, A give 2.
		temp.clear();
		temp.addAll(h);
		return temp.size();
	}

	// 统计指定类型的练习消息数
	public int parserWorkWithType(List<Message> list, String workType) {
		// Parses each message's content as a HomeworkMsgItem and counts items whose catagoryid
		// equals workType. workType is the receiver of equals, so items with no category are
		// simply not counted. For example, categories 3, 4, 3 with workType 3 give 2.
		int count = 0;
		Gson gson = new Gson();
		List<HomeworkMsgItem> homeworkMsgList = new ArrayList<HomeworkMsgItem>();
		for (Message msg : list) {
			HomeworkMsgItem mHomeworkMsgItem = gson.fromJson(msg.getContent(), HomeworkMsgItem.class);
			homeworkMsgList.add(mHomeworkMsgItem);
		}
		for (HomeworkMsgItem item : homeworkMsgList) {
			if (workType.equals(item.getCatagoryid())) {
				count++;
			}
		}
		return count;
	}

	// 统计指定类型练习中不同头像id的数量
	public int parserTeacherWithType(List<Message> list, String workType) {
		// Parses the same way, but counts distinct head icon ids among items of the given
		// category. For example, category-3 items with icons x, y, x give 2.
		Gson gson = new Gson();
		List<HomeworkMsgItem> homeworkMsgList = new ArrayList<HomeworkMsgItem>();
		for (Message msg : list) {
			HomeworkMsgItem mHomeworkMsgItem = gson.fromJson(msg.getContent(), HomeworkMsgItem.class);
			homeworkMsgList.add(mHomeworkMsgItem);
		}

		List<String> temp = new ArrayList<String>();
		if (homeworkMsgList != null && homeworkMsgList.size() > 0) {
			for (HomeworkMsgItem msg : homeworkMsgList) {

				if (workType.equals(msg.getCatagoryid())) {
					String fromId = msg.getHeadiconid();
					temp.add(fromId);
				}
			}
		}
		// 去除HashSet的重复元素
		HashSet<String> h = new HashSet<String>(temp);
		temp.clear();
		temp.addAll(h);
		return temp.size();
	}

	private String getNotifyValue(String params, String key) {
		// Reads the key from the nested notice object. A missing notice or key makes getJSONObject
		// or getString throw a JSONException; the catch block then keeps the empty default, which
		// empty or non-JSON input also gets.
		String content = "";

		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					JSONObject noticeObj = jsonObject.getJSONObject("notice");

					content = noticeObj.getString(key);
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}
		return content;
	}

}
