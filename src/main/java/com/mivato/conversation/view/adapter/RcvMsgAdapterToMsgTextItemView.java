/*
 * Renders text messages the logged-in user sent. The body is first set as plain text, then rebuilt
 * as a SpannableString. Each bracketed token becomes a CenterVerticalImageSpan, and each URL match
 * becomes an underlined clickable span that opens WebActivity.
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

public class RcvMsgAdapterToMsgTextItemView
        extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgTextItemView(Context context,
                                          RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_text, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.TEXT
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(viewHolder, msgBean, position);
        // Setting the plain body first means an empty body still replaces the old text before the
        // early return.
        viewHolder.setTvText(R.id.tv_msg, msgBean.getBody());

        String input = msgBean.getBody();
        if (TextUtils.isEmpty(input)) return;
        viewHolder.getTextView(R.id.tv_msg).setMovementMethod(CustomLinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from showing a coloured press background.
        viewHolder.getTextView(R.id.tv_msg).setHighlightColor(Color.TRANSPARENT);
        final SpannableString ss = new SpannableString(input);
        // Non-greedy, so "[a]x[b]" yields two tokens, [a] and [b], not one running from the first
        // [ to the last ].
        String sDefaultRegex = "\\[.*?\\]";
        final Pattern emojiPattern = Pattern.compile(sDefaultRegex);
        Matcher m = emojiPattern.matcher(ss);
        while (m.find()) {
            final CharSequence faceText = ss.subSequence(m.start(), m.end());
            ss.setSpan(new CenterVerticalImageSpan(getContext(), faceText), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String urlRegex = "((https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|])|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.-~!@#$%^&*+?:_/=<>]*)?)";
        final Pattern linkPattern = Pattern.compile(urlRegex);
        m = linkPattern.matcher(ss);
        while (m.find()) {
            final String url = ss.subSequence(m.start(), m.end()).toString();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@org.jetbrains.annotations.NotNull View widget) {
                    // The matched text is passed as is, so a www match opens without a scheme
                    // added here.
                    WebActivity.Companion.start(getContext(), url);
                }

                @Override
                public void updateDrawState(@org.jetbrains.annotations.NotNull TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.text_color_ffffffff));
                    ds.setUnderlineText(true);
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.setTvText(R.id.tv_msg, ss);
    }
}
