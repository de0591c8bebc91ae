/*
 * Binds incoming text messages (those whose sender id differs from the logged-in user's id) into a
 * chat row. After the parent class's shared binding, the body is first shown as plain text. It is
 * then rebuilt as a SpannableString in which each bracketed token becomes an inline image span and
 * each web address becomes a tappable, underlined link. That span text replaces the plain text at
 * the end.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.util.CenterVerticalImageSpan;
import com.mivato.conversation.util.CustomLinkMovementMethod;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.WebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RcvMsgAdapterFromMsgTextItemView extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterFromMsgTextItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_text, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        // Matches only TEXT content from someone other than the current login; the cast assumes
        // every item handed in is a MsgBean.
        return msgBean.getContentType() == MsgContentType.TEXT && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MsgBean msgBean, int position) {
        super.bindViewHolder(holder, msgBean, position);
        // Plain text is set before the empty check so a recycled row never keeps a previous
        // message's body when this one is empty.
        holder.setTvText(R.id.tv_msg, msgBean.getBody());

        String text = msgBean.getBody();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The custom movement method is what lets the ClickableSpans below receive taps; the
        // transparent highlight stops the tapped range from being tinted.
        holder.getTextView(R.id.tv_msg).setMovementMethod(CustomLinkMovementMethod.getInstance());
        holder.getTextView(R.id.tv_msg).setHighlightColor(Color.TRANSPARENT);
        SpannableString spannableString = new SpannableString(text);

        //表情
        Matcher emojiMatcher = Pattern.compile("\\[.*?\\]").matcher(spannableString);
        // The reluctant pattern takes the shortest bracketed run, so "[a][b]" yields two image
        // spans rather than one covering both; each span is built from the bracketed text itself.
        while (emojiMatcher.find()) {
            CharSequence temp = spannableString.subSequence(emojiMatcher.start(), emojiMatcher.end());
            spannableString.setSpan(new CenterVerticalImageSpan(this.getContext(), temp), emojiMatcher.start(), emojiMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //超链接
        Pattern pt = Pattern.compile("((https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|])|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.-~!@#$%^&*+?:_/=<>]*)?)");
        // Each match is taken verbatim from the text, so an address written without a scheme is
        // passed to WebActivity exactly as typed when tapped.
        Matcher m = pt.matcher(spannableString);
        while (m.find()) {
            String url = spannableString.subSequence(m.start(), m.end()).toString();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.Companion.start(getContext() , url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //显示超链接的颜色
                    ds.setColor(getContext().getResources().getColor(R.color.text_color_ff5a90fb));
                    ds.setUnderlineText(true);//显示超链接下划线
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The span string replaces the plain text set earlier; without this call no image or link
        // spans would appear.
        holder.setTvText(R.id.tv_msg, spannableString);
    }

}
