/*
 * Binds what every chat message row shares: the time header, the sender's avatar with its click
 * routes, and the voice-playback state. It also shows the long-press popup that the sent and
 * received subclasses attach to their content views. bindViewHolder calls setTime, then
 * setHeadImg, then the adapter's updateVoiceUI; subclasses call it first and then replace
 * listeners it set. The adapter must be a RcvMsgAdapter and the context a ChatActivity, because
 * both are cast without checks. The avatar lookup is asynchronous, so the avatar view is tagged
 * with its message and each callback drops results for a holder that has since been rebound.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.itemview.BaseItemView;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.R;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.popupwindow.MsgLongPressPopupWindow;
import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.glide.FileImgBean;
import com.mivato.pub.view.dialog.DialogManage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class AbsRcvMsgAdapterItemView extends BaseItemView<MsgBean> {
    /**
     * A value of 0 means a one-to-one row. Avatar clicks then open the friend card instead of the
     * group card, and the received-row subclass shows no nickname.
     */
    protected final long mGroupChatId;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) reads index 0. The array needs at
     * least seven entries.
     */
    protected final String[] mWeekArray;
    /**
     * Time of the last avatar click that went through. It is shared by every row this item view
     * binds, and clicks within 500 ms of it are ignored.
     */
    private long mLastOnClickTime;

    public AbsRcvMsgAdapterItemView(
            Context context,
            int layoutResId,
            RcvBaseAdapter<Object> adapter,
            long groupChatId) {
        super(context, layoutResId, adapter);
        mGroupChatId = groupChatId;
        mWeekArray = context.getResources().getStringArray(R.array.chats_message_time_weekday);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MsgBean msgBean, int position) {
        setTime(baseViewHolder, msgBean, position);
        setHeadImg(baseViewHolder, msgBean);

        ((RcvMsgAdapter) getRcvBaseAdapter())
                .updateVoiceUI(
                        baseViewHolder,
                        position,
                        position == ((RcvMsgAdapter) getRcvBaseAdapter()).mCurrentPlayPosition,
                        false);
    }

    private void setHeadImg(final BaseViewHolder baseViewHolder, final MsgBean msgBean) {
        // The tag must be set before the lookup starts, so a callback from an older bind of this
        // holder sees a different message and returns.
        baseViewHolder.findViewById(R.id.iv_head_img).setTag(R.id.iv_head_img, msgBean);
        IMSdk.SINGLETON
                .getUserManager()
                .getUser(
                        msgBean.getFromId(),
                        new IMCallback<UserBean>() {
                            @Override
                            public void onSuccess(final UserBean data) {
                                if (baseViewHolder.findViewById(R.id.iv_head_img).getTag(R.id.iv_head_img)
                                        != msgBean) {
                                    return;
                                }
                                // The click listener is set only once the lookup answers. Until
                                // then, a recycled holder keeps whatever listener its previous
                                // bind left.
                                baseViewHolder.setOnClickListener(
                                        R.id.iv_head_img,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Debounce example: the last click went through at
                                                // t=10000 and the next comes at t=10400. The gap is
                                                // 400, which is less than 500, so the click is
                                                // ignored. mLastOnClickTime is updated only when a
                                                // click goes through.
                                                if (System.currentTimeMillis() - mLastOnClickTime < 500) {
                                                    return;
                                                }
                                                // A userType of 2 takes the device route. A friend
                                                // opens the device card, and anyone else gets a
                                                // single-button notice whose callback does nothing.
                                                // Null data or any other type falls to the contact
                                                // card: the friend card when mGroupChatId is 0, the
                                                // group card otherwise.
                                                if (data != null && data.userType == 2) {
                                                    if (IMSdk.SINGLETON
                                                            .getFriendManager()
                                                            .isFriend(msgBean.getFromId())) {
                                                        DeviceRouteManager.INSTANCE.startDeviceVisitingCard(
                                                                getContext(), msgBean.getFromId());
                                                    } else {
                                                        DialogManage.INSTANCE.singleButtonDialog(
                                                                getContext(),
                                                                "提示",
                                                                "无该设备权限，查看设备名片失败",
                                                                "确定",
                                                                new Function0<Unit>() {
                                                                    @Override
                                                                    public Unit invoke() {
                                                                        return null;
                                                                    }
                                                                });
                                                    }
                                                } else {
                                                    if (mGroupChatId == 0) {
                                                        ContactRouteManager.INSTANCE.startVisitingCardByFriend(
                                                                getContext(), msgBean.getFromId());
                                                    } else {
                                                        ContactRouteManager.INSTANCE.startVisitingCardByGroup(
                                                                getContext(), msgBean.getFromId(), mGroupChatId);
                                                    }
                                                }
                                                mLastOnClickTime = System.currentTimeMillis();
                                            }
                                        });
                                // A null user or a null file descriptor gives the default head.
                                // Otherwise the image is built from the navigator's URL for the
                                // descriptor plus its key and iv.
                                if (data == null) {
                                    MivatoUtil.loadHeadImg(
                                            R.drawable.ic_default_head,
                                            baseViewHolder.getImageView(R.id.iv_head_img));
                                } else if (data.getFileDesc() == null) {
                                    MivatoUtil.loadHeadImg(
                                            R.drawable.ic_default_head,
                                            baseViewHolder.getImageView(R.id.iv_head_img));
                                } else {
                                    MivatoUtil.loadHeadImg(
                                            new FileImgBean(
                                                    IMSdk.SINGLETON
                                                            .getNavigatorManager()
                                                            .getHeadImgUrl(data.getFileDesc()),
                                                    data.getFileDesc().key,
                                                    data.getFileDesc().iv),
                                            baseViewHolder.getImageView(R.id.iv_head_img));
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // The failure path has the same staleness check. Its click opens
                                // the contact card with no debounce and no device branch, and the
                                // avatar falls back to the default head.
                                if (baseViewHolder.findViewById(R.id.iv_head_img).getTag(R.id.iv_head_img)
                                        != msgBean) {
                                    return;
                                }
                                baseViewHolder.setOnClickListener(
                                        R.id.iv_head_img,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (mGroupChatId == 0) {
                                                    ContactRouteManager.INSTANCE.startVisitingCardByFriend(
                                                            getContext(), msgBean.getFromId());
                                                } else {
                                                    ContactRouteManager.INSTANCE.startVisitingCardByGroup(
                                                            getContext(), msgBean.getFromId(), mGroupChatId);
                                                }
                                            }
                                        });
                                MivatoUtil.loadHeadImg(
                                        R.drawable.ic_default_head, baseViewHolder.getImageView(R.id.iv_head_img));
                            }
                        });
        // Returning true marks the long press handled, so the avatar does nothing on a long press.
        // The received-row subclass replaces this listener in group chats.
        baseViewHolder
                .findViewById(R.id.iv_head_img)
                .setOnLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
    }

    @SuppressWarnings("ConstantConditions")
    protected void setTime(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        long currentServerTime = msgBean.getServerTime();
        if (position == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int todayIndex = calendar.get(Calendar.DAY_OF_YEAR);
            int todayYear = calendar.get(Calendar.YEAR);
            int todayMonth = calendar.get(Calendar.MONTH);

            calendar.setTime(new Date(currentServerTime));
            int msgIndex = calendar.get(Calendar.DAY_OF_YEAR);
            int msgYear = calendar.get(Calendar.YEAR);
            int msgMonth = calendar.get(Calendar.MONTH);
            String timeStr;

            // The recent-day labels apply only when the message falls in today's year and month,
            // up to 7 days back. Example: today is day 100 and the message is day 97, so the gap
            // is 3 and a weekday label is used; a gap of 1 gives the yesterday label and 0 gives
            // the time only. A message from the previous month, even from yesterday, gets the full
            // date.
            if (todayYear == msgYear && todayMonth == msgMonth && todayIndex - msgIndex <= 7) {
                int afDayIndex = todayIndex - msgIndex;
                // 近就是一周内
                if (afDayIndex > 1) {
                    // calendar now holds the message time, so this is the message's weekday.
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    timeStr =
                            new SimpleDateFormat(
                                    mWeekArray[dayOfWeek - 1] + " HH:mm", Locale.CHINA)
                                    .format(new Date(currentServerTime));
                } else if (afDayIndex > 0) {
                    timeStr =
                            new SimpleDateFormat("昨天 HH:mm", Locale.CHINA)
                                    .format(new Date(currentServerTime));
                } else {
                    // The device's 24-hour setting gives plain HH:mm. Otherwise the time is
                    // 12-hour hh:mm behind a period-of-day label.
                    if (DateFormat.is24HourFormat(getContext())) {
                        timeStr =
                                new SimpleDateFormat("HH:mm", Locale.CHINA)
                                        .format(new Date(currentServerTime));
                    } else {
                        // Calendar.HOUR runs 0 to 11. In the afternoon half, 12:00 to 17:59 (HOUR
                        // 0 to 5) gets the afternoon label and 18:00 onward the evening label.
                        // Example: 17:30 has HOUR 5 and is afternoon; 18:05 has HOUR 6, is
                        // evening, and prints "06:05".
                        if (calendar.get(Calendar.AM_PM) == 0) {
                            timeStr = "上午 ";
                        } else {
                            if (calendar.get(Calendar.HOUR) > 5) {
                                timeStr = "晚上 ";
                            } else {
                                timeStr = "下午 ";
                            }
                        }
                        timeStr +=
                                new SimpleDateFormat("hh:mm", Locale.CHINA)
                                        .format(new Date(currentServerTime));
                    }
                }
            } else {
                timeStr =
                        new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                                .format(new Date(currentServerTime));
            }
            baseViewHolder.setTvText(R.id.tv_time, timeStr);
            baseViewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
        } else {
            // The previous list item must be a MsgBean or the cast throws. Example: previous
            // 10:00:00 and current 10:04:59 differ by 299000 ms, which is at most 300000, so the
            // header is hidden; at 10:05:01 it shows.
            long previousServerTime =
                    ((MsgBean) getRcvBaseAdapter().getDataList().get(position - 1)).getServerTime();
            // 5分钟之内
            if (currentServerTime - previousServerTime <= 5 * 60 * 1000) {
                baseViewHolder.setVisibility(R.id.tv_time, View.GONE);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                int todayIndex = calendar.get(Calendar.DAY_OF_YEAR);
                int todayYear = calendar.get(Calendar.YEAR);
                int todayMonth = calendar.get(Calendar.MONTH);

                calendar.setTime(new Date(currentServerTime));
                int msgIndex = calendar.get(Calendar.DAY_OF_YEAR);
                int msgYear = calendar.get(Calendar.YEAR);
                int msgMonth = calendar.get(Calendar.MONTH);
                String timeStr;

                // Formatting matches row 0, except the weekday branch reaches only 6 days back. A
                // message 7 days back in the same month gets the full date here, but a weekday
                // label on row 0.
                if (todayYear == msgYear
                        && todayMonth == msgMonth
                        && todayIndex - msgIndex <= 6) {
                    int afDayIndex = todayIndex - msgIndex;
                    // 近就是一周内
                    if (afDayIndex > 1) {
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        timeStr =
                                new SimpleDateFormat(
                                        mWeekArray[dayOfWeek - 1] + " HH:mm", Locale.CHINA)
                                        .format(new Date(currentServerTime));
                    } else if (afDayIndex > 0) {
                        timeStr =
                                new SimpleDateFormat("昨天 HH:mm", Locale.CHINA)
                                        .format(new Date(currentServerTime));
                    } else {
                        if (DateFormat.is24HourFormat(getContext())) {
                            timeStr =
                                    new SimpleDateFormat("HH:mm", Locale.CHINA)
                                            .format(new Date(currentServerTime));
                        } else {
                            if (calendar.get(Calendar.AM_PM) == 0) {
                                timeStr = "上午 ";
                            } else {
                                if (calendar.get(Calendar.HOUR) > 5) {
                                    timeStr = "晚上 ";
                                } else {
                                    timeStr = "下午 ";
                                }
                            }
                            timeStr +=
                                    new SimpleDateFormat("hh:mm", Locale.CHINA)
                                            .format(new Date(currentServerTime));
                        }
                    }
                } else {
                    timeStr =
                            new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                                    .format(new Date(currentServerTime));
                }
                baseViewHolder.setTvText(R.id.tv_time, timeStr);
                baseViewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
            }
        }
    }

    protected String formatDuration(long duration) {
        // A zero duration gives an empty string. Any other value under 1000 ms still rounds down
        // to "00:00".
        if (duration == 0) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // 总秒 holds whole seconds, and 总分钟 holds whole minutes.
            long 总秒 = duration / 1000;
            long 总分钟 = 总秒 / 60;

            // Example: 3725000 ms gives 总秒 3725, 总分钟 62 and 小时 1. That yields "01:", then "02:",
            // then "05", so the result is "01:02:05". With 45000 ms, 小时 is 0 and the hour part is
            // left out, giving "00:45".
            long 小时 = 总分钟 / 60;
            if (小时 != 0) {
                if (小时 < 10) {
                    stringBuilder.append("0").append(小时).append(":");
                } else {
                    stringBuilder.append(小时).append(":");
                }
            }

            // Minutes and seconds are always padded to at least two digits. Hours can exceed two
            // digits, for example 100 hours prints "100:".
            long 分钟 = 总分钟 % 60;
            if (分钟 < 10) {
                stringBuilder.append("0").append(分钟).append(":");
            } else {
                stringBuilder.append(分钟).append(":");
            }
            long 秒 = 总秒 % 60;
            if (秒 < 10) {
                stringBuilder.append("0").append(秒);
            } else {
                stringBuilder.append(秒);
            }
            return stringBuilder.toString();
        }
    }

    protected void showLongPressPopupWindow(
            View view, MsgBean msgBean, int position, boolean fromMsg) {
        // Half of what the view's width leaves after px24. Example: a 200 px view with px24 at 24
        // px gives 88. It is handed to the popup together with fromMsg.
        float offsetX =
                (view.getWidth()
                        - getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.px24))
                        / 2.0f;
        int[] location = new int[2];
        // Screen positions of the view, the message list and the input bar decide whether the
        // popup fits above or below the view.
        view.getLocationOnScreen(location);
        int[] rcvLocation = new int[2];
        ((ChatActivity) getContext()).mRcvMsg.getLocationOnScreen(rcvLocation);

        int[] chatInputViewLocation = new int[2];
        ((ChatActivity) getContext()).mChatInputView.getLocationOnScreen(chatInputViewLocation);

        ((RcvMsgAdapter) getRcvBaseAdapter()).mMsgLongPressPopupWindow =
                new MsgLongPressPopupWindow(
                        getContext(),
                        ((RcvMsgAdapter) getRcvBaseAdapter()),
                        msgBean,
                        position,
                        offsetX,
                        fromMsg);
        // The popup goes above when the gap between the list top and the view top exceeds the
        // popup height. Example: view top 900, list top 200 and popup height 150 give 700 > 150.
        // The y offset of -(view height + 150) then puts the popup's bottom at the view's top.
        if (location[1] - rcvLocation[1]
                > ((RcvMsgAdapter) getRcvBaseAdapter()).mMsgLongPressPopupWindow.getHeight()) {
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showDownTriangle();
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showAsDropDown(
                    view,
                    0,
                    -view.getHeight()
                            - ((RcvMsgAdapter) getRcvBaseAdapter())
                            .mMsgLongPressPopupWindow.getHeight(),
                    fromMsg ? Gravity.START : Gravity.END);
        } else if (location[1]
                + view.getHeight()
                + ((RcvMsgAdapter) getRcvBaseAdapter())
                .mMsgLongPressPopupWindow.getHeight() < chatInputViewLocation[1]) {
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showUpTriangle();
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showAsDropDown(
                    view, 0, 0, fromMsg ? Gravity.START : Gravity.END);
        } else {
            // When neither side fits, the popup is centred on the view and its bottom is placed at
            // the view's visible bottom, so it covers the view. Example: x 100, view width 300 and
            // popup width 200 give x 150.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showDownTriangle();
            ((RcvMsgAdapter) getRcvBaseAdapter())
                    .mMsgLongPressPopupWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    location[0]
                            + (view.getWidth()
                            - ((RcvMsgAdapter) getRcvBaseAdapter())
                            .mMsgLongPressPopupWindow.getWidth())
                            / 2,
                    rect.bottom
                            - ((RcvMsgAdapter) getRcvBaseAdapter()).mMsgLongPressPopupWindow.getHeight());
        }
    }

}
