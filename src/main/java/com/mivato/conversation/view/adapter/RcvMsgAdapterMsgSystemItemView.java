/*
 * Renders system-type chat messages. A body equal to the new-message divider string gets a plain
 * text line and a time label from setTime2. Any other body gets the inherited time label plus up
 * to two clickable four-character tails. One tail collects a verification text in a dialog and
 * sends a friend request through IMSdk's friend manager; the other opens device-type selection
 * through DeviceRouteManager.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.util.CustomLinkMovementMethod;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.exception.AlreadyContactException;
import com.mivato.imsdk.exception.BlackException;
import com.mivato.pub.dialog.NormalDialog;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.view.dialog.DialogManage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RcvMsgAdapterMsgSystemItemView
        extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterMsgSystemItemView(Context context,
                                          RcvBaseAdapter<Object> rcvBaseAdapter,
                                          long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_system, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // The cast is unchecked, so every item the adapter offers must be a MsgBean. Unlike the
        // outgoing views, the sender is not compared, so any SYSTEM message matches.
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.SYSTEM;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, final MsgBean msgBean, int position) {
        // An exact match takes the early path: setTime2 decides tv_time_2 and the body is shown
        // plain, with no spans or movement method.
        if (TextUtils.equals(msgBean.getBody(), getContext().getString(R.string.chat_divider_new_msg))) {// 新消息分割线
            setTime2(viewHolder, msgBean, position);
            viewHolder.setTvText(R.id.tv_msg, msgBean.getBody());
            return;
        }
        setTime(viewHolder, msgBean, position);
        // Installed so the ClickableSpan tails added below can react to taps.
        viewHolder.getTextView(R.id.tv_msg).setMovementMethod(CustomLinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(msgBean.getBody());
        // This is a substring test, while the span always covers the last four characters of the
        // whole body. Example: a 20-character body gets a span over indices 16 to 20.
        if (msgBean.getBody().contains(getContext().getString(R.string.chat_divider_deleted))) {// 已经与对方解除好友关系
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The dialog's default verification text is a fixed prefix followed by the
                    // logged-in user's name. The lambda receives the text the user confirms.
                    DialogManage.INSTANCE.applyAddContact(getContext(), "我是" + IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().userName, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String verifyMsg) {
                            // The request targets the message's toId with Source.ADD_CHAT, and its
                            // outcome arrives asynchronously in the callback.
                            IMSdk.SINGLETON.getFriendManager().add(msgBean.getToId(), verifyMsg, Source.ADD_CHAT, new IMCallback<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtil.INSTANCE.show("已发送", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof BlackException) {
                                        // A blocked request gets a single-button dialog. The cast
                                        // requires the item's context to be a ChatActivity; any
                                        // other context throws ClassCastException.
                                        NormalDialog.newInstance("添加失败", "对方拒绝接收你的消息")
                                                .setBtnNegativeVisibility(View.GONE)
                                                .setViewDividerVisibility(View.GONE)
                                                .setBtnPositiveText("确定")
                                                .show(((ChatActivity) getContext()).getSupportFragmentManager());
                                    }
                                    // An existing contact is shown as a success toast. Failures
                                    // other than these two exceptions show a failure toast.
                                    if (e instanceof AlreadyContactException) {
                                        ToastUtil.INSTANCE.show("添加好友成功，开始聊天吧~", Toast.LENGTH_SHORT);
                                    } else if (!(e instanceof BlackException)) {
                                        ToastUtil.INSTANCE.show("添加失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            return null;
                        }
                    });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides ClickableSpan's default link look: main colour, no underline.
                    ds.setColor(getContext().getResources().getColor(R.color.main_color));
                    ds.setUnderlineText(false);
                }
            }, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The resource is formatted with an empty argument, so the test looks for its text with
        // the placeholder filled by nothing. Both checks can match one body; then two spans cover
        // the same last four characters.
        if (msgBean.getBody().contains(getContext().getString(R.string.chat_divider_deleted_2, ""))) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    DeviceRouteManager.INSTANCE.startSelectDeviceType(getContext());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.main_color));
                    ds.setUnderlineText(false);
                }
            }, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.setTvText(R.id.tv_msg, spannableString);
    }

    /**
     * On the first row the label is always shown. Later rows show it only when more than five
     * minutes have passed since the previous row's server time.
     */
    private void setTime2(BaseViewHolder baseViewHolder, MsgBean msg, int position) {
        long rcvTimestamp = msg.getServerTime();
        if (position == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(System.currentTimeMillis()));
            int nowDay = cal.get(Calendar.DAY_OF_YEAR);
            int nowYear = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH);
            // The calendar is left on the message time, so the later AM_PM, HOUR and DAY_OF_WEEK
            // reads describe the message, not now.
            cal.setTime(new Date(rcvTimestamp));
            int rcvDay = cal.get(Calendar.DAY_OF_YEAR);
            int rcvYear = cal.get(Calendar.YEAR);
            int rcvMonth = cal.get(Calendar.MONTH);
            String str = "";
            // A year or month change, or more than 7 days, gives the full date. Because the month
            // must match, a message from the previous month's last day shows the full date even at
            // one day old. Example: day-of-year now 100, message 97, difference 3, so the weekday
            // branch runs.
            if (nowYear != rcvYear || nowMonth != rcvMonth || nowDay - rcvDay > 7) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                str = format.format(new Date(rcvTimestamp));
            } else if (nowDay - rcvDay > 1) {
                // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 indexes mWeekArray from 0; the
                // entry becomes a prefix inside the pattern.
                SimpleDateFormat format = new SimpleDateFormat(mWeekArray[cal.get(Calendar.DAY_OF_WEEK) - 1] + " HH:mm", Locale.CHINA);
                str = format.format(new Date(rcvTimestamp));
            } else if (nowDay - rcvDay > 0) {
                SimpleDateFormat format = new SimpleDateFormat("昨天 HH:mm", Locale.CHINA);
                str = format.format(new Date(rcvTimestamp));
            } else {
                // On the same day, the device's 24-hour setting chooses between HH:mm and a
                // 12-hour clock with a period prefix.
                if (DateFormat.is24HourFormat(getContext())) {
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    str = format.format(new Date(rcvTimestamp));
                } else {
                    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                        SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                        str = "上午 " + format.format(new Date(rcvTimestamp));
                    } else {
                        // After noon HOUR is 0 to 11: 6 or more gets the evening prefix, lower
                        // values the afternoon prefix. Example: 19:30 gives HOUR 7, so the evening
                        // prefix and 07:30; 14:05 gives HOUR 2 and the afternoon prefix.
                        if (cal.get(Calendar.HOUR) > 5) {
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                            str = "晚上 " + format.format(new Date(rcvTimestamp));
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                            str = "下午 " + format.format(new Date(rcvTimestamp));
                        }
                    }
                }
            }
            baseViewHolder.setTvText(R.id.tv_time_2, str);
            baseViewHolder.setVisibility(R.id.tv_time_2, View.VISIBLE);
        } else {
            // The previous adapter item must also be a MsgBean, and both sides compare server
            // time.
            long lastRcvTimestamp = ((MsgBean) getRcvBaseAdapter().getDataList().get(position - 1)).getServerTime();
            // The gap is measured in milliseconds against 300000. Example: a previous row at
            // 10:00:00 and this row at 10:06:00 give 360000, so the label shows; at 10:04:00 it is
            // hidden.
            if (rcvTimestamp - lastRcvTimestamp > 5 * 60 * 1000L) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                int nowDay = cal.get(Calendar.DAY_OF_YEAR);
                int nowYear = cal.get(Calendar.YEAR);
                int nowMonth = cal.get(Calendar.MONTH);
                cal.setTime(new Date(rcvTimestamp));
                int rcvDay = cal.get(Calendar.DAY_OF_YEAR);
                int rcvYear = cal.get(Calendar.YEAR);
                int rcvMonth = cal.get(Calendar.MONTH);
                String str = "";
                // The buckets match the first-row branch, except the full date starts after 6
                // days, not 7. So a 7-day gap shows the full date here but a weekday on row 0.
                if (nowYear != rcvYear || nowMonth != rcvMonth || nowDay - rcvDay > 6) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                    str = format.format(new Date(rcvTimestamp));
                } else if (nowDay - rcvDay > 1) {
                    SimpleDateFormat format = new SimpleDateFormat(mWeekArray[cal.get(Calendar.DAY_OF_WEEK) - 1] + " HH:mm", Locale.CHINA);
                    str = format.format(new Date(rcvTimestamp));
                } else if (nowDay - rcvDay > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("昨天 HH:mm", Locale.CHINA);
                    str = format.format(new Date(rcvTimestamp));
                } else {
                    if (DateFormat.is24HourFormat(getContext())) {
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        str = format.format(new Date(rcvTimestamp));
                    } else {
                        if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                            str = "上午 " + format.format(new Date(rcvTimestamp));
                        } else {
                            if (cal.get(Calendar.HOUR) > 5) {
                                SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                                str = "晚上 " + format.format(new Date(rcvTimestamp));
                            } else {
                                SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
                                str = "下午 " + format.format(new Date(rcvTimestamp));
                            }
                        }
                    }
                }
                baseViewHolder.setTvText(R.id.tv_time_2, str);
                baseViewHolder.setVisibility(R.id.tv_time_2, View.VISIBLE);
            } else {
                // Hidden explicitly because a reused RecyclerView holder may still show a label
                // from an earlier binding.
                baseViewHolder.setVisibility(R.id.tv_time_2, View.GONE);
            }
        }
    }
}
