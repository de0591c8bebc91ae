/*
 * Wires up the application process: it initializes the IM SDK in every process, while crash
 * handling, logging, the shared HTTP client, connection and message listeners, and a background
 * navigator fetch and login restore run only in the main process. Incoming and recalled messages
 * from other users pass through one throttled runnable per conversation. That runnable either
 * shows a system notification (app in background) or plays a sound and vibration (app in
 * foreground). Notification building loads the conversation on a worker thread, then derives a
 * title, a text line and an avatar bitmap from it. Notifications are keyed by the conversation id,
 * so cancelNotification can remove them with the same id.
 */
package com.mivato.pub;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivato.common.base.BaseApplication;
import com.mivato.common.crash.CrashHandler;
import com.mivato.common.util.SharedPreferencesHelper;
import com.mivato.common.util.device.AppUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.im.util.AndroidUtils;
import com.mivato.img.util.BitmapUtil;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnConnectionListener;
import com.mivato.imsdk.callback.OnMsgListener;
import com.mivato.imsdk.exception.HandshakeFailureException;
import com.mivato.loginext.RouteManager;
import com.mivato.network.OkHttpHelper;
import com.mivato.network.callback.Callback;
import com.mivato.network.interceptor.LogInterceptor;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.http.INavigatorApi;
import com.mivato.pub.util.GroupChatUtils;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.NotificationUtil;
import com.mivato.pub.util.ThrottleUtil;
import com.mivato.pub.util.UserManager;
import com.mivato.pub.util.glide.FileImgBean;
import com.mivato.pub.util.glide.GroupHeadBean;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Application subclass; the static instance is how the notification and navigator code reach a
 * Context from worker threads and SDK callbacks.
 */
public class WTApp extends BaseApplication {
  /**
   * Passed twice to NotificationUtil.Builder for every message notification, so all of them share
   * this one value.
   */
  private static final String NOTIFICATION_CHANNEL = "MsgNotificationChannel";

  /**
   * Assigned only in onCreate after the main-process check, so in any other process getInstance()
   * returns null.
   */
  public static WTApp instance;
  /** 导航地址的域名 */
  public static final String DOMAIN = "messenger.example";

  /** 导航地址的客户端类型 */
  public static final String CLIENT_TYPE = "android";

  /** SharedPreferences处理帮助类对象 */
  private SharedPreferencesHelper sharedPreferencesHelper;

  public static WTApp getInstance() {
    return instance;
  }

  /**
   * Only the handshake failure case does anything: the stored login is treated as invalid, so the
   * user is logged out and sent to the welcome screen; other failures and state changes are
   * ignored here.
   */
  private final OnConnectionListener mOnConnectionListener =
      new OnConnectionListener() {

        @Override
        public void onConnectFailure(Exception e) {
          if (e instanceof HandshakeFailureException) {
            UserManager.SINGLETON.logout();
            // The true flag is passed through to RouteManager as given; its effect is defined
            // there.
            RouteManager.SINGLETON.jump2Welcome(
                WTApp.this.getApplicationContext(),
                true);
          }
        }

        @Override
        public void onConnected() {}

        @Override
        public void onDisconnected() {}

        @Override
        public void onAuthenticated() {}
      };
  /**
   * Maps a conversation id to the single throttle runnable reused for that conversation, so
   * repeated messages in one conversation post the same object rather than a new one each time.
   */
  private final Map<Long, OnMsgInsertOrUpdateThrottleRunnable> mThrottleRunnableMap = new HashMap<>();
  /**
   * Bound to the looper of the thread that constructs the application object, which is the looper
   * every throttle runnable is created with.
   */
  private final Handler mHandler = new Handler(Looper.myLooper());
  private final OnMsgListener mOnMsgListener =
      new OnMsgListener() {
        // Called by the SDK for each newly stored message; system messages and messages sent by
        // the logged-in user are dropped before any notification work is scheduled.
        @Override
        public void onInsert(MsgBean msgBean) {
          // 如果是SYSTEM消息
          if (msgBean.getContentType() == MsgContentType.SYSTEM) {
            return;
          }
          // 如果是自己发送的消息，不提示
          if (msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id) {
            return;
          }
          OnMsgInsertOrUpdateThrottleRunnable runnable =
              mThrottleRunnableMap.get(msgBean.getConversationId());
          // Lazily creates the per-conversation runnable on the first message from that
          // conversation.
          if (runnable == null) {
            runnable = new OnMsgInsertOrUpdateThrottleRunnable();
            mThrottleRunnableMap.put(msgBean.getConversationId(), runnable);
          }
          // Overwrites the message held by the runnable, so when several messages arrive before it
          // runs, only the last one set is used.
          runnable.mMsgBean = msgBean;
          // Posts with a value of 300 to ThrottleUtil; the throttling rule itself lives in
          // ThrottleUtil.
          ThrottleUtil.INSTANCE.post(runnable, 300L);
        }

        // Updates only produce a notification when the message was recalled and the app is in the
        // background; in the foreground a recall gives no sound or vibration.
        @Override
        public void onUpdate(MsgBean msgBean) {
          // 如果是SYSTEM消息
          if (msgBean.getContentType() == MsgContentType.SYSTEM) {
            return;
          }
          // 如果是自己发送的消息，不提示
          if (msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id) {
            return;
          }
          // Any exception from the background check or scheduling is printed and swallowed so the
          // SDK listener keeps running.
          try {
            // 如果是撤回消息
            if (msgBean.getStatus() == MsgStatus.RECALL) {
              // 如果是切换到后台，系统通知管理器发送通知
              if (AppUtil.isBackground(getApplicationContext())) {
                OnMsgInsertOrUpdateThrottleRunnable runnable =
                    mThrottleRunnableMap.get(msgBean.getConversationId());
                if (runnable == null) {
                  runnable = new OnMsgInsertOrUpdateThrottleRunnable();
                  mThrottleRunnableMap.put(msgBean.getConversationId(), runnable);
                }
                runnable.mMsgBean = msgBean;
                ThrottleUtil.INSTANCE.post(runnable, 300L);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

  /**
   * Order matters: the SDK must be initialized before listeners are registered on it. The HTTP
   * client is installed last, after the navigator thread has already started.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // IM SDK初始化，所有进程都执行
    IMSdk.SINGLETON.init(this, ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, AppUtil.getVersionCode(this));
    // 主进程相关初始化
    if (!AppUtil.isMainProgress()) {
      // Non-main processes stop here, leaving instance, listeners, preferences and the HTTP client
      // unset.
      return;
    }
    instance = this;

    // 奔溃处理器的初始化
    CrashHandler.SINGLETON.init(this);
    // 日志处理工具初始化
    ShowLogUtil.init(this);

    // Listeners are registered before initIMNavigator starts, so they are in place when that
    // thread calls connect.
    IMSdk.SINGLETON.registerOnConnectionListener(mOnConnectionListener);
    IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(mOnMsgListener);
    initIMNavigator();

    // 创建SharedPreferencesHelper对象
    sharedPreferencesHelper = new SharedPreferencesHelper(this, getPackageName());
    NetworkStateHelper.SINGLETON.startObserver(this);
    // 配置网络请求客户端
    OkHttpClient.Builder builder =
        new OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(
                new LogInterceptor(
                    LogInterceptor.Level.BODY,
                    new LogInterceptor.Logger() {
                      @Override
                      public void log(String message) {
                        ShowLogUtil.info("网络请求日志", message);
                      }
                    }));
    // This client replaces whatever OkHttpHelper held; the navigator thread started above may run
    // before this line and use the earlier client.
    OkHttpHelper.SINGLETON.setOkHttpClient(builder.build());
  }

  /**
   * 初始化IM导航
   */
  private void initIMNavigator() {
    // 开启线程，获取导航信息
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                // Runs on a new thread because two of the three branches below block on a network
                // call.
                NavigatorBean navigatorBean =
                    IMSdk.SINGLETON.getNavigatorManager().getNavigatorBean();
                try {
                  // No cached navigator: fetch synchronously so a navigator exists before the
                  // login restore below tries to connect.
                  if (navigatorBean == null) { // 首次获取导航信息
                    NavigatorBean nav =
                        TiObjectConverter.getObject(
                            NavigatorBean.class,
                            OkHttpHelper.SINGLETON
                                .getCaller(INavigatorApi.class)
                                .getNavigator(
                                    DOMAIN,
                                    CLIENT_TYPE,
                                    AndroidUtils.getVersionName(WTApp.getInstance()))
                                .execute()
                                .body()
                                .bytes());
                    IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(nav);
                  } else if (navigatorBean.expire < System.currentTimeMillis()) { // 如果导航信息已过期，同步重新获取
                    NavigatorBean nav =
                        TiObjectConverter.getObject(
                            NavigatorBean.class,
                            OkHttpHelper.SINGLETON
                                .getCaller(INavigatorApi.class)
                                .getNavigator(
                                    DOMAIN,
                                    CLIENT_TYPE,
                                    AndroidUtils.getVersionName(WTApp.getInstance()))
                                .execute()
                                .body()
                                .bytes());
                    IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(nav);
                  } else {
                    // Still-valid cache: a refresh is enqueued and the method goes straight on to
                    // connect with the cached navigator.
                    OkHttpHelper.SINGLETON
                        .getCaller(INavigatorApi.class)
                        .getNavigator(DOMAIN, CLIENT_TYPE, AndroidUtils.getVersionName(WTApp.getInstance()))
                        .enqueue(
                            new Callback<Response>() {
                              // Replaces the cached navigator with the parsed response; a read
                              // error is only printed, leaving the old one in place.
                              @Override
                              public void onSuccess(Response response) {
                                try {
                                  NavigatorBean nav =
                                      TiObjectConverter.getObject(
                                          NavigatorBean.class,
                                          response.body().bytes());
                                  IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(nav);
                                } catch (IOException e) {
                                  e.printStackTrace();
                                }
                              }

                              // A failed background refresh is ignored, so the still-valid cached
                              // navigator stays in use.
                              @Override
                              public void onFailure(Exception e) {}
                            });
                  }
                  // 检查是否记录用户登录状态
                  if (IMSdk.SINGLETON.getLoginManager().getLoginInfoBean() != null
                      && !TextUtils.isEmpty(
                      IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().userName)) {
                    // A stored login with a non-empty user name is taken as a remembered session
                    // and restored without user input. If a synchronous fetch above threw, the
                    // catch skips this restore and the connect call.
                    UserManager.SINGLETON.logon(
                        IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
                    // Reads the shouldInit flag, defaulting to true when it was never stored, and
                    // passes it unchanged to connect.
                    boolean shouldInit =
                        UserManager.SINGLETON
                            .getSharedPreferencesHelper()
                            .getBoolean("shouldInit", true);
                    IMSdk.SINGLETON.connect(shouldInit);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            })
        .start();
  }

  /**
   * Holds the latest message for one conversation; run chooses between a system notification and a
   * sound with vibration depending on whether the app is in the background.
   */
  private class OnMsgInsertOrUpdateThrottleRunnable extends ThrottleUtil.ThrottleRunnable {
    private MsgBean mMsgBean;

    public OnMsgInsertOrUpdateThrottleRunnable() {
      // Uses the application's handler, so every throttle runnable shares one looper.
      super(mHandler);
    }

    @Override
    public void run() {
      try {
        // Background state is checked again when the runnable runs, not when it was posted, so the
        // result follows the current state.
        if (AppUtil.isBackground(getApplicationContext())) {
          showNotification(mMsgBean);
        } else {
          IMSdk.SINGLETON
              .getConversationManager()
              .getById(
                  mMsgBean.getConversationId(),
                  new IMCallback<ConversationBean>() {
                    @Override
                    public void onSuccess(ConversationBean data) {
                      // A missing conversation, or one with do-not-disturb set to 1, gives no
                      // sound or vibration in the foreground.
                      if (data == null) {
                        return;
                      }
                      // 如果是消息免打扰
                      if (data.getDoNotDisturb() == 1) {
                        return;
                      }
                      // 播放消息声音
                      MivatoUtil.playRingtone(WTApp.getInstance());
                      // 播放消息震动
                      MivatoUtil.playVibration(WTApp.getInstance());
                    }

                    @Override
                    public void onFailure(Exception e) {}
                  });
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 显示消息通知
   */
  private void showNotification(final MsgBean msgBean) {
    // 开启线程显示通知
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                // The latch turns the asynchronous conversation lookup into a blocking wait on
                // this worker thread; both callbacks count it down so the wait ends on success or
                // failure.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final ConversationBean[] conversationBean = new ConversationBean[1];
                // A single chat is looked up by the sender id, a group chat by the message's
                // target id, which is the group.
                if (msgBean.getType() == MsgType.CHAT) {
                  IMSdk.SINGLETON
                      .getConversationManager()
                      .getByToId(
                          msgBean.getFromId(),
                          new IMCallback<ConversationBean>() {
                            @Override
                            public void onSuccess(ConversationBean data) {
                              conversationBean[0] = data;
                              countDownLatch.countDown();
                            }

                            @Override
                            public void onFailure(Exception e) {
                              countDownLatch.countDown();
                            }
                          });
                } else if (msgBean.getType() == MsgType.GROUP_CHAT) {
                  IMSdk.SINGLETON
                      .getConversationManager()
                      .getByToId(
                          msgBean.getToId(),
                          new IMCallback<ConversationBean>() {
                            @Override
                            public void onSuccess(ConversationBean data) {
                              conversationBean[0] = data;
                              countDownLatch.countDown();
                            }

                            @Override
                            public void onFailure(Exception e) {
                              countDownLatch.countDown();
                            }
                          });
                }
                try {
                  // If the thread is interrupted while waiting, the notification is dropped.
                  countDownLatch.await();
                } catch (InterruptedException e) {
                  e.printStackTrace();
                  return;
                }
                if (conversationBean[0] == null) {
                  return;
                }
                // 如果是消息免打扰
                if (conversationBean[0].getDoNotDisturb() == 1) {
                  // 如果不是群聊，直接返回，不显示
                  if (conversationBean[0].getMsgType() == MsgType.CHAT) {
                    return;
                  }
                  // 如果是群聊，判断如果@自己，需要显示
                  long[] atList = msgBean.getAtList();
                  boolean isAtMe = false;
                  // Scans the whole list without breaking early; the result only depends on
                  // whether any entry matches.
                  for (long atId : atList) {
                    if (atId == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id) {
                      isAtMe = true;
                    }
                  }
                  if (!isAtMe) {
                    return;
                  }
                }
                // 获取标题
                String title = getTitle(conversationBean[0]);
                // 获取提示内容
                String text = getText(conversationBean[0]);
                // 获取头像
                Bitmap headImg = getHeadImg(conversationBean[0]);
                // 生成tickerText
                String tickerText = title + ":" + text;
                // 获取PendingIntent对象
                PendingIntent pendingIntent = null;
                // The chat screen is resolved by class name at run time. If it cannot be found,
                // pendingIntent stays null and the notification is still posted without a tap
                // action.
                try {
                  Intent intent =
                      new Intent(
                          WTApp.getInstance(), Class.forName("com.mivato.conversation.view.activity.ChatActivity"));
                  intent.putExtra("toId", conversationBean[0].getToId());
                  intent.putExtra("groupChat", conversationBean[0].getMsgType() == MsgType.GROUP_CHAT);
                  // The conversation id, cast to int, is the request code and also the
                  // notification id below. Together with FLAG_UPDATE_CURRENT this gives one
                  // PendingIntent and one notification per conversation, and each new message
                  // updates both.
                  pendingIntent =
                      PendingIntent.getActivity(
                          WTApp.getInstance(), (int) conversationBean[0].getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } catch (ClassNotFoundException e) {
                  e.printStackTrace();
                }
                // 通知通知管理器，生成相应通知
                NotificationUtil.INSTANCE.notify(
                    WTApp.getInstance(),
                    new NotificationUtil.Builder(
                            NOTIFICATION_CHANNEL,
                            R.mipmap.ic_launcher,
                            NOTIFICATION_CHANNEL,
                            (int) conversationBean[0].getId())
                        .setTitle(title)
                        .setText(text)
                        .setTicker(tickerText)
                        .setLargeIcon(headImg)
                        .setPendingIntent(pendingIntent)
                        .setNumber(conversationBean[0].getUnreadCount()));
              }
            })
        .start();
  }

  /**
   * 获取消息通知的标题
   */
  private String getTitle(ConversationBean conversationBean) {
    // Group title order: "群聊" when the group is unknown, a name generated from the member list (9
    // is passed to getMemberList) when the name is empty, otherwise the group name. Single chats
    // use the sender's display name or fall back to the numeric sender id.
    StringBuilder title = new StringBuilder();
    // 获取标题
    if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {// 如果是群聊
      GroupChatBean groupChatBean =
          IMSdk.SINGLETON.getGroupChatManager().getGroupChat(conversationBean.getToId());
      if (groupChatBean == null) {
        title.append("群聊");

      } else if (TextUtils.isEmpty(groupChatBean.name)) {
        // Only a null member list falls back to "群聊"; an empty list is passed on to
        // createGroupChatName.
        List<UserBean> userBeans = IMSdk.SINGLETON.getGroupChatManager().getMemberList(groupChatBean.id, 9);
        if (userBeans == null) {
          title.append("群聊");
        } else {
          title.append(GroupChatUtils.INSTANCE.createGroupChatName(userBeans));
        }
      } else {
        title.append(groupChatBean.name);
      }
    } else {// 否则为单聊
      // Uses the last message's sender, so for a single chat the title is the other person or, if
      // the lookup fails, their id as text.
      UserBean userBean =
          IMSdk.SINGLETON.getUserManager().getUserSync(conversationBean.getLastMsgFromId());
      if (userBean == null) {
        title.append(conversationBean.getLastMsgFromId());
      } else {
        title.append(userBean.getDisplayName());
      }
    }
    return title.toString();
  }

  /**
   * 获取消息通知的内容
   */
  private String getText(ConversationBean conversationBean) {
    // Builds an unread-count prefix, then either a recall line or an optional sender prefix plus a
    // body. For example, 3 unread group messages whose last one is TEXT "hi" give "「3条」" + display
    // name + ":hi"; with 1 unread the prefix is omitted.
    StringBuilder text = new StringBuilder();
    // 如果未读消息的条数大于1，显示数量
    if (conversationBean.getUnreadCount() > 1) {
      text.append("「");
      text.append(conversationBean.getUnreadCount());
      text.append("条」");
    }
    // 如果最后一条消息是撤回消息
    if (conversationBean.getLastMsgStatus() == MsgStatus.RECALL) {
      // A recalled last message returns early with the localized recall line around the quoted
      // name or id; the content-type text below is skipped.
      UserBean userBean;
      // In a group the sender is looked up together with the group id, in a single chat by user id
      // alone.
      if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
        userBean =
            IMSdk.SINGLETON
                .getUserManager()
                .getUserSync(conversationBean.getLastMsgFromId(), conversationBean.getToId());
      } else {
        userBean = IMSdk.SINGLETON.getUserManager().getUserSync(conversationBean.getLastMsgFromId());
      }
      if (userBean == null) {
        text.append(
               getString(R.string.chat_divider_recall, "\"" + conversationBean.getLastMsgFromId() + "\""));
      } else {
        text.append(getString(R.string.chat_divider_recall, "\"" + userBean.getDisplayName() + "\""));
      }
      return text.toString();
    }
    // 如果是群聊，在内容前显示发送者名称
    if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
      // Group notifications prefix the sender's name (getDisplayName(true)) or raw id, followed by
      // a colon.
      UserBean userBean;
      userBean =
          IMSdk.SINGLETON
              .getUserManager()
              .getUserSync(conversationBean.getLastMsgFromId(), conversationBean.getToId());
      if (userBean == null) {
        text.append(conversationBean.getLastMsgFromId());
        text.append(":");
      } else {
        text.append(userBean.getDisplayName(true));
        text.append(":");
      }
    }
    // Text and command bodies are shown as they are, emotions in 「」 brackets, and the other known
    // types as a localized label. Any other content type adds nothing, leaving only the prefixes.
    if (conversationBean.getLastMsgContentType() == MsgContentType.TEXT) {
      text.append(conversationBean.getLastMsgBody());
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.IMG) {
      text.append(getString(R.string.chats_subtitle_message_type_picture));
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.VOICE) {
      text.append(getString(R.string.chats_subtitle_message_type_voice));
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.VIDEO) {
      text.append(getString(R.string.chats_subtitle_message_type_video));
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.EMOTION) {
      text.append("「");
      text.append(conversationBean.getLastMsgBody());
      text.append("」");
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.V_CARD) {
      text.append(getString(R.string.chats_subtitle_message_type_contact_card));
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.BASE_CMD
        | conversationBean.getLastMsgContentType() == MsgContentType.SCENE_CMD) {
      text.append(conversationBean.getLastMsgBody());
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.URL) {
      text.append(getString(R.string.chats_subtitle_message_type_url));
    } else if (conversationBean.getLastMsgContentType() == MsgContentType.MINI_PROGRAM) {
      // A temporary MsgBean is filled only so convertDescription can parse the stored content; the
      // app name is appended when parsing gives an AppBean, and an empty string otherwise.
      MsgBean msgBean = new MsgBean();
      msgBean.setContentType(MsgContentType.MINI_PROGRAM);
      msgBean.setContent(conversationBean.getLastMsgContent());
      AppBean description = (AppBean) msgBean.convertDescription();
      text.append(getString(R.string.chats_subtitle_message_type_mini_program));
      text.append(description == null ? "" : description.appName);
    }
    return text.toString();
  }

  /**
   * 获取消息通知的头像
   */
  private Bitmap getHeadImg(ConversationBean conversationBean) {
    // Every path ends with a bitmap: the real avatar when one can be loaded, otherwise the
    // ic_default_head drawable. ImgLoadUtil.getDrawable is called on this worker thread and its
    // result is checked for null.
    Bitmap headImg;
    if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
      GroupChatBean groupChatBean =
          IMSdk.SINGLETON.getGroupChatManager().getGroupChat(conversationBean.getToId());
      if (groupChatBean == null) {// 没有找到对应群聊，显示默认头像
        headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
      } else if (groupChatBean.getFileDesc() == null) {// 没有自定义群聊头像
        // Without a custom group avatar, a composite head is built from the member list (9 passed)
        // and loaded through ImgLoadUtil.
        List<UserBean> userBeans = IMSdk.SINGLETON.getGroupChatManager().getMemberList(groupChatBean.id, 9);
        if (userBeans == null) {// 无头像
          headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
        } else {
          // 创建群聊对应的头像对象
          GroupHeadBean groupHead = GroupChatUtils.INSTANCE.createGroupChatHead(userBeans);
          // 群聊下载对应的头像，会使用自定义创建的GroupHeadBean对象
          Drawable headImgDrawable = ImgLoadUtil.INSTANCE.getDrawable(getInstance(), groupHead);
          // 下载到头像
          if (headImgDrawable != null) {
            // A loaded drawable is converted to a bitmap because the notification builder takes a
            // Bitmap as large icon.
            headImg = BitmapUtil.INSTANCE.drawable2Bitmap(headImgDrawable);// 转换为bitmap
          } else {// 无头像
            headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
          }
        }
      } else if (groupChatBean.getFileDesc() != null) {// 否则为自定义群聊头像
        // 创建群聊对应的头像对象
        FileImgBean groupHead =
            new FileImgBean(
                IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(groupChatBean.getFileDesc()),
                groupChatBean.getFileDesc().key,
                groupChatBean.getFileDesc().iv);
        // 下载自定义群聊头像，使用FileImgBean对象
        Drawable headImgDrawable = ImgLoadUtil.INSTANCE.getDrawable(getInstance(), groupHead);
        // 下载到头像
        if (headImgDrawable != null) {
          // The custom group avatar is described by its URL from the navigator plus the key and iv
          // of its file descriptor, all handed to FileImgBean for loading.
          headImg = BitmapUtil.INSTANCE.drawable2Bitmap(headImgDrawable);// 转换为bitmap
        } else {// 无头像
          headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
        }
      } else {
        headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
      }
    } else {
      // Single chats use the last sender's avatar, with the default head when the user or their
      // file descriptor is missing.
      UserBean userBean =
          IMSdk.SINGLETON.getUserManager().getUserSync(conversationBean.getLastMsgFromId());
      if (userBean == null) {
        headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
      } else if (userBean.getFileDesc() == null) {
        headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
      } else {
        FileImgBean headImgBean =
            new FileImgBean(
                IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(userBean.getFileDesc()),
                userBean.getFileDesc().key,
                userBean.getFileDesc().iv);
        Drawable drawable = ImgLoadUtil.INSTANCE.getDrawable(getInstance(), headImgBean);
        if (drawable != null) {
          headImg = BitmapUtil.INSTANCE.drawable2Bitmap(drawable);
        } else {
          headImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_head);
        }
      }
    }
    return headImg;
  }

  /**
   * 获取SharedPreferencesHelper对象
   *
   * @return {@link #sharedPreferencesHelper}
   */
  public SharedPreferencesHelper getSharedPreferencesHelper() {
    return sharedPreferencesHelper;
  }

  public void cancelNotification(long conversationId) {
    // Uses the same int cast of the conversation id as showNotification, so it removes exactly
    // that conversation's notification.
    NotificationUtil.INSTANCE.cancel(this, (int) conversationId);
  }
}
