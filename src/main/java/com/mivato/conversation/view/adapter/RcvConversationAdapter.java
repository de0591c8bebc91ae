package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvSimpleAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.util.TimeFormatUtil;
import com.mivato.conversation.view.popupwindow.ConversationLongPressPopupWindow;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.pub.util.GroupChatUtils;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.glide.FileImgBean;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of the conversation list: head, title (with the member count for a group), time of the
 * last message, the last message or the draft, its send state, the unread count and the
 * do-not-disturb marks. A long press opens the row's menu.
 */
public class RcvConversationAdapter extends RcvSimpleAdapter<ConversationBean> {
    public ConversationLongPressPopupWindow mConversationLongPressPopupWindow;
    private final String[] mWeekArray;

    public RcvConversationAdapter(Context context) {
        super(context, R.layout.item_rcv_conversation);
        mWeekArray = context.getResources().getStringArray(R.array.chats_message_time_weekday);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, final ConversationBean bean, int position) {
        if (bean == null) {
            return;
        }
        // Names and heads arrive asynchronously; the tag lets a late answer for a recycled row be
        // dropped.
        holder.itemView.setTag(bean.getToId());
        holder.itemView.setBackgroundColor(getContext().getResources().getColor(bean.isTop() ? R.color.bg_color_fff8f9fb : R.color.bg_color_ffffffff));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mConversationLongPressPopupWindow = new ConversationLongPressPopupWindow(getContext(), bean);
                mConversationLongPressPopupWindow.showAsDropDown(v,
                        (v.getWidth() - mConversationLongPressPopupWindow.getWidth()) / 2,
                        -v.getHeight() / 2);
                return true;
            }
        });

        long time = bean.getLastMsgServerTime() != 0 ? bean.getLastMsgServerTime() : bean.getUpdateTime();
        holder.setTvText(R.id.tv_time, formatTime(time));

        int unreadCount = bean.getUnreadCount();
        boolean doNotDisturb = bean.getDoNotDisturb() == 1;
        holder.setVisibility(R.id.iv_do_not_disturb, doNotDisturb ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_unread_count, unreadCount > 0 && !doNotDisturb ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_do_not_disturb_unread_count, unreadCount > 0 && doNotDisturb ? View.VISIBLE : View.GONE);
        holder.setTvText(R.id.tv_unread_count, unreadCount > 99 ? "99+" : String.valueOf(unreadCount));

        holder.setVisibility(R.id.iv_last_msg_status, bean.getLastMsgStatus() == MsgStatus.FAILED ? View.VISIBLE : View.GONE);

        if (bean.getMsgType() == MsgType.GROUP_CHAT) {
            bindGroupChat(holder, bean);
        } else {
            bindChat(holder, bean);
        }
    }

    private boolean stale(BaseViewHolder holder, ConversationBean bean) {
        return !Long.valueOf(bean.getToId()).equals(holder.itemView.getTag());
    }

    private void bindChat(final BaseViewHolder holder, final ConversationBean bean) {
        holder.setTvText(R.id.tv_member_count, null);
        holder.setTvText(R.id.tv_last_msg_content, content(bean, null));
        IMSdk.SINGLETON.getUserManager().getUser(bean.getToId(), new IMCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (stale(holder, bean)) {
                    return;
                }
                if (userBean == null) {
                    holder.setTvText(R.id.tv_title, String.valueOf(bean.getToId()));
                    MivatoUtil.loadHeadImg(R.drawable.ic_default_head, holder.getImageView(R.id.iv_head_img));
                    return;
                }
                holder.setTvText(R.id.tv_title, userBean.getDisplayName());
                if (userBean.getFileDesc() == null) {
                    MivatoUtil.loadHeadImg(R.drawable.ic_default_head, holder.getImageView(R.id.iv_head_img));
                } else {
                    MivatoUtil.loadHeadImg(new FileImgBean(
                                    IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(userBean.getFileDesc()),
                                    userBean.getFileDesc().key,
                                    userBean.getFileDesc().iv),
                            holder.getImageView(R.id.iv_head_img));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (stale(holder, bean)) {
                    return;
                }
                holder.setTvText(R.id.tv_title, String.valueOf(bean.getToId()));
                MivatoUtil.loadHeadImg(R.drawable.ic_default_head, holder.getImageView(R.id.iv_head_img));
            }
        });
    }

    private void bindGroupChat(final BaseViewHolder holder, final ConversationBean bean) {
        holder.setTvText(R.id.tv_last_msg_content, content(bean, null));
        IMSdk.SINGLETON.getGroupChatManager().getGroupChat(bean.getToId(), new IMCallback<GroupChatBean>() {
            @Override
            public void onSuccess(final GroupChatBean groupChatBean) {
                if (stale(holder, bean)) {
                    return;
                }
                if (groupChatBean == null) {
                    holder.setTvText(R.id.tv_title, "群聊");
                    holder.setTvText(R.id.tv_member_count, null);
                    MivatoUtil.loadHeadImg(R.drawable.ic_default_head, holder.getImageView(R.id.iv_head_img));
                    return;
                }
                holder.setTvText(R.id.tv_member_count, "(" + groupChatBean.getMemberCount() + ")");
                if (!TextUtils.isEmpty(groupChatBean.name)) {
                    holder.setTvText(R.id.tv_title, groupChatBean.name);
                }
                if (groupChatBean.getFileDesc() != null) {
                    MivatoUtil.loadHeadImg(GroupChatUtils.INSTANCE.displayHead(groupChatBean.id, groupChatBean.getFileDesc()),
                            holder.getImageView(R.id.iv_head_img));
                }
                if (TextUtils.isEmpty(groupChatBean.name) || groupChatBean.getFileDesc() == null) {
                    // An unnamed group is named, and a group without its own head drawn, from up
                    // to 9 members.
                    IMSdk.SINGLETON.getGroupChatManager().getMemberList(groupChatBean.id, 9, new IMCallback<List<UserBean>>() {
                        @Override
                        public void onSuccess(List<UserBean> members) {
                            if (stale(holder, bean)) {
                                return;
                            }
                            if (TextUtils.isEmpty(groupChatBean.name)) {
                                String name = GroupChatUtils.INSTANCE.createGroupChatName(members);
                                holder.setTvText(R.id.tv_title, TextUtils.isEmpty(name) ? "群聊" : name);
                            }
                            if (groupChatBean.getFileDesc() == null) {
                                MivatoUtil.loadHeadImg(GroupChatUtils.INSTANCE.createGroupChatHead(members),
                                        holder.getImageView(R.id.iv_head_img));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (!stale(holder, bean) && TextUtils.isEmpty(groupChatBean.name)) {
                                holder.setTvText(R.id.tv_title, "群聊");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (stale(holder, bean)) {
                    return;
                }
                holder.setTvText(R.id.tv_title, "群聊");
                MivatoUtil.loadHeadImg(R.drawable.ic_default_head, holder.getImageView(R.id.iv_head_img));
            }
        });
        // In a group the last message is told with its sender's name.
        if (bean.getLastMsgContentType() != null && bean.getLastMsgFromId() != 0
                && TextUtils.isEmpty(bean.getExtendBean().getDraft())) {
            IMSdk.SINGLETON.getUserManager().getUser(bean.getLastMsgFromId(), bean.getToId(), new IMCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    if (!stale(holder, bean) && userBean != null) {
                        holder.setTvText(R.id.tv_last_msg_content, content(bean, userBean));
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    /**
     * The draft when there is one, else the last message: a recall as its notice, text and
     * commands as their body, other kinds as their label. A group's line is led by "[有人@我]"
     * while a mention of me is unread, and by the sender's name once it is known.
     */
    private CharSequence content(ConversationBean bean, UserBean sender) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int red = getContext().getResources().getColor(R.color.bg_color_ffe9614d);
        String draft = bean.getExtendBean().getDraft();
        if (!TextUtils.isEmpty(draft)) {
            builder.append("[草稿]", new ForegroundColorSpan(red), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder.append(draft);
        }
        if (bean.getMsgType() == MsgType.GROUP_CHAT && bean.getExtendBean().isAtMe()) {
            builder.append("[有人@我]", new ForegroundColorSpan(red), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        MsgContentType type = bean.getLastMsgContentType();
        if (type == null) {
            return builder;
        }
        boolean mine = bean.getLastMsgFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
        if (bean.getLastMsgStatus() == MsgStatus.RECALL) {
            String who = mine ? "你" : sender != null ? "\"" + sender.getDisplayName(true) + "\"" : "对方";
            return builder.append(getContext().getString(R.string.chat_divider_recall, who));
        }
        if (sender != null && !mine && type != MsgContentType.SYSTEM) {
            builder.append(sender.getDisplayName(true)).append(":");
        }
        switch (type) {
            case IMG:
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_picture));
                break;
            case VOICE:
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_voice));
                break;
            case VIDEO:
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_video));
                break;
            case V_CARD:
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_contact_card));
                break;
            case URL:
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_url));
                break;
            case EMOTION:
                builder.append("「").append(nonNull(bean.getLastMsgBody())).append("」");
                break;
            case MINI_PROGRAM:
                MsgBean msgBean = new MsgBean();
                msgBean.setContentType(MsgContentType.MINI_PROGRAM);
                msgBean.setContent(bean.getLastMsgContent());
                AppBean appBean = (AppBean) msgBean.convertDescription();
                builder.append(getContext().getString(R.string.chats_subtitle_message_type_mini_program))
                        .append(appBean == null ? "" : nonNull(appBean.appName));
                break;
            default:
                builder.append(nonNull(bean.getLastMsgBody()));
                break;
        }
        return builder;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Today's time as HH:mm, then "昨天", then the weekday within a week, then the date.
     */
    private String formatTime(long time) {
        if (time == 0) {
            return "";
        }
        int days;
        try {
            days = TimeFormatUtil.INSTANCE.handleDate(time);
        } catch (ParseException e) {
            return TimeFormatUtil.INSTANCE.getNormalTime(time);
        }
        if (days <= 0) {
            return TimeFormatUtil.INSTANCE.getTodayTime(time);
        } else if (days == 1) {
            return "昨天";
        } else if (days < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return mWeekArray[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return TimeFormatUtil.INSTANCE.getNormalTime(time);
    }
}
