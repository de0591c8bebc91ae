/*
 * Renders a chat message list by registering one item view per message kind and sender side, and
 * drives voice-message playback for those rows. A tap reaches playVoice, which either stops the
 * current clip or switches to another. startPlayVoice marks the clip read, then plays a local AMR
 * file or downloads it first. When playback ends it may chain to the next unread voice row through
 * playNextUnreadVoiceMsg. updateVoiceUI keeps mCurrentPlayPosition and the row's animated icon in
 * step to record which row is playing. The host activity's lifecycle sets the onPause flag, and
 * pausing stops playback.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.tiemu.utils.AmrDecoder;
import com.mivato.common.rcv.adapter.RcvMultipleAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.conversation.R;
import com.mivato.conversation.view.popupwindow.MsgLongPressPopupWindow;
import com.mivato.im.bean.bo.VoiceExtendDesc;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.manager.DownloadManager;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.util.UserManager;
import com.brilerix.ticommon.tiutil.TiCallback;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RcvMsgAdapter extends RcvMultipleAdapter implements LifecycleObserver {
    private final RecyclerView mRcvMessage;
    /**
     * Adapter index of the row whose voice clip is animating, or -1 when none; updateVoiceUI
     * writes it, and playVoice and stopPlayVoice read it.
     */
    public int mCurrentPlayPosition = -1;
    public MsgLongPressPopupWindow mMsgLongPressPopupWindow;
    boolean mShowNickname;

    public RcvMsgAdapter(Context context, RecyclerView rcvMessage) {
        this(context, rcvMessage, 0);
    }

    /**
     * The context must be a FragmentActivity: the constructor casts it to register this adapter as
     * a lifecycle observer, and later casts use it for runOnUiThread. groupChatId goes only to the
     * system, recall and incoming views, and the two-argument constructor passes 0.
     */
    public RcvMsgAdapter(Context context, RecyclerView rcvMessage, long groupChatId) {
        super(context);
        mRcvMessage = rcvMessage;
        addItemView(new RcvMsgAdapterMsgSystemItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterMsgRecallItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterToMsgTextItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgEmotionItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgVoiceItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgImgItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgVcardItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgVideoItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgUrlItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgCmdItemView(context, this));
        addItemView(new RcvMsgAdapterToMsgMiniProgramItemView(context, this));
        addItemView(new RcvMsgAdapterFromMsgTextItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgEmotionItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgVoiceItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgImgItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgVcardItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgVideoItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgUrlItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgCmdItemView(context, this, groupChatId));
        addItemView(new RcvMsgAdapterFromMsgMiniProgramItemView(context, this, groupChatId));
        // The default incoming view accepts any message not sent by the logged-in user, whatever
        // its type, so it is added after every specific incoming view.
        addItemView(new RcvMsgAdapterFromMsgDefaultItemView(context, this, groupChatId));
        ((FragmentActivity) context).getLifecycle().addObserver(this);
    }

    /**
     * The speakerPlay preference, default true, chooses which stream is checked: true means the
     * music stream, false the voice-call stream. A toast appears only when that stream's volume is
     * exactly 0, and nothing is checked when the preferences helper is null.
     */
    private void checkVolume() {
        //检查当前播放通道音量是否为0
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (UserManager.SINGLETON.getSharedPreferencesHelper() != null) {
            boolean isSpeakerOrEarpiece = UserManager.SINGLETON.getSharedPreferencesHelper().getBoolean("speakerPlay", true);
            if (isSpeakerOrEarpiece) {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    ToastUtil.INSTANCE.show("请调大音量", Toast.LENGTH_SHORT);
                }
            } else {
                if (audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 0) {
                    ToastUtil.INSTANCE.show("请调大音量", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Returns early when the message has no voice description. Otherwise the clip is marked read,
     * the volume checked and the animation started before any audio. Then either the cached file
     * plays, or a download into the voice cache runs and plays on success.
     */
    private void startPlayVoice(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        boolean needDownload = true;
        VoiceExtendDesc voiceExtendDesc = (VoiceExtendDesc) msgBean.convertDescription();
        if (voiceExtendDesc == null) {
            ShowLogUtil.info("voice extend desc is null");
            return;
        }
        // Clearing unread is written back into the serialized description and saved, so
        // playNextUnreadVoiceMsg will skip this clip later. The conversation found by sender id is
        // then stored again with insertOrUpdate, and a failed lookup is ignored.
        if (voiceExtendDesc.unread == 1) {
            voiceExtendDesc.unread = 0;
            msgBean.setDescription(TiObjectConverter.getBytes(voiceExtendDesc));
            IMSdk.SINGLETON.getMsgManager().updateMsg(msgBean);
            IMSdk.SINGLETON.getConversationManager().getByToId(msgBean.getFromId(), new IMCallback<ConversationBean>() {
                @Override
                public void onSuccess(ConversationBean conversationBean) {
                    IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, false);
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
        checkVolume();
        // Starting the animation here sets mCurrentPlayPosition to this row, which playVoice
        // compares against on the next tap.
        updateVoiceUI(baseViewHolder, position, true);
        if (!TextUtils.isEmpty(voiceExtendDesc.localPath)) {
            File file = new File(voiceExtendDesc.localPath);
            // The cached file is reused only when its byte length equals the recorded voice size.
            // A 4096-byte file for a size of 4096 plays at once, while a 2048-byte leftover falls
            // through to a fresh download.
            if (file.exists() && file.length() == voiceExtendDesc.voice.size) {
                // The decoder reports through a callback, so UI work is posted to the activity's
                // UI thread. There the row's animation is reset, and a false result chains
                // playback to the next unread voice message.
                AmrDecoder.play(file.getAbsolutePath(), new TiCallback<Boolean>() {
                    @Override
                    public void process(Boolean result) {
                        ((FragmentActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVoiceUI(baseViewHolder, position, false);
                                if (!result) {
                                    playNextUnreadVoiceMsg(position);
                                }
                            }
                        });
                    }
                });
                needDownload = false;
            }
        }
        if (needDownload) {
            String name = msgBean.getUid();
            // The download target is named after the message uid inside the voice cache directory;
            // parent directories and the empty file are created first, and a creation error is
            // only printed.
            File file = new File(CacheUtil.VOICE_PATH + File.separator + name);
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The URL comes from the navigator manager for this voice entry, and the entry's key
            // and iv are passed along with the target file.
            DownloadManager.INSTANCE.download(IMSdk.SINGLETON.getNavigatorManager().getVoiceUrl(voiceExtendDesc.voice), voiceExtendDesc.voice.key
                    , voiceExtendDesc.voice.iv, file, new IMCallback<File>() {
                        @Override
                        public void onSuccess(File o) {
                            // While the screen is paused a finished download is dropped: the path
                            // is not saved and nothing plays, so the next tap downloads again.
                            if (onPause) {
                                return;
                            }
                            // Saving the local path lets the next tap take the cached-file branch,
                            // as long as the file length matches the voice size.
                            voiceExtendDesc.localPath = file.getAbsolutePath();
                            msgBean.setDescription(TiObjectConverter.getBytes(voiceExtendDesc));
                            IMSdk.SINGLETON.getMsgManager().updateMsg(msgBean);
                            AmrDecoder.play(file.getAbsolutePath(), new TiCallback<Boolean>() {
                                @Override
                                public void process(Boolean result) {
                                    ((FragmentActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateVoiceUI(baseViewHolder, position, false);
                                            if (!result) {
                                                playNextUnreadVoiceMsg(position);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // The animation is reset and a toast shown on every failure. The
                            // network message is used when the network is unavailable.
                            ((FragmentActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateVoiceUI(baseViewHolder, position, false);
                                    if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                                        ToastUtil.INSTANCE.show("网络异常，请稍后重试", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.INSTANCE.show("语音下载失败，请稍后重试", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Walks forward from position by recursion, skipping non-voice rows and voice rows already
     * read, and plays the first unread voice it finds. Example with position 2 in a six-item list:
     * row 3 is text, so row 4 is tried, and row 4 is an unread voice, so it plays. From the last
     * index nothing happens.
     */
    private void playNextUnreadVoiceMsg(int position) {
        List<Object> dataList = getDataList();
        if (position == dataList.size() - 1) return;
        MsgBean msgBean = (MsgBean) dataList.get(position + 1);
        if (msgBean.getContentType() != MsgContentType.VOICE) {
            playNextUnreadVoiceMsg(position + 1);
        } else {
            VoiceExtendDesc voiceExtendDesc = (VoiceExtendDesc) msgBean.convertDescription();
            if (voiceExtendDesc != null && voiceExtendDesc.unread == 1) {
                // The row may be off screen, in which case findViewHolderForAdapterPosition gives
                // null. updateVoiceUI then does nothing, but the clip still plays.
                playVoice((BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(position + 1), msgBean, position + 1);
            } else {
                playNextUnreadVoiceMsg(position + 1);
            }
        }
    }

    void updateVoiceUI(BaseViewHolder baseViewHolder, int position, boolean isPlaying) {
        updateVoiceUI(baseViewHolder, position, isPlaying, true);
    }

    /**
     * Incoming layouts carry iv_voice_from and outgoing ones iv_voice_to. The first of these found
     * on the holder gets a looping three-frame animation when playing, or its third frame as a
     * still image otherwise. Passing false for needUpdatePosition leaves mCurrentPlayPosition
     * alone. A null holder, or one with neither view, changes nothing, position included.
     */
    void updateVoiceUI(BaseViewHolder baseViewHolder, int position, boolean isPlaying, boolean needUpdatePosition) {
        if (baseViewHolder == null) {
            return;
        }
        ImageView imageView = baseViewHolder.getImageView(R.id.iv_voice_from);
        if (imageView != null) {
            if (isPlaying) {
                // Each frame shows for 300 ms, so one cycle lasts 900 ms and repeats until the
                // image is replaced.
                AnimationDrawable voiceAnimation = new AnimationDrawable();
                voiceAnimation.setOneShot(false);
                voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_from_1), 300);
                voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_from_2), 300);
                voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_from_3), 300);
                baseViewHolder.setIvImage(R.id.iv_voice_from, voiceAnimation);
                voiceAnimation.start();
                if(needUpdatePosition){
                    mCurrentPlayPosition = position;
                }
            } else {
                baseViewHolder.setIvImage(R.id.iv_voice_from, R.drawable.chat_iv_voice_from_3);
                if(needUpdatePosition){
                    mCurrentPlayPosition = -1;
                }
            }
        } else {
            imageView = baseViewHolder.getImageView(R.id.iv_voice_to);
            if (imageView != null) {
                if (isPlaying) {
                    AnimationDrawable voiceAnimation = new AnimationDrawable();
                    voiceAnimation.setOneShot(false);
                    voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_to_1), 300);
                    voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_to_2), 300);
                    voiceAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.chat_iv_voice_to_3), 300);
                    baseViewHolder.setIvImage(R.id.iv_voice_to, voiceAnimation);
                    voiceAnimation.start();
                    if(needUpdatePosition){
                        mCurrentPlayPosition = position;
                    }
                } else {
                    baseViewHolder.setIvImage(R.id.iv_voice_to, R.drawable.chat_iv_voice_to_3);
                    if(needUpdatePosition){
                        mCurrentPlayPosition = -1;
                    }
                }
            }
        }
    }

    /**
     * Works as a toggle. Tapping the playing row only stops it; tapping another row while audio
     * runs stops the old clip and starts the new one; with nothing running it just starts.
     */
    void playVoice(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        //首先判断当前是否正在播放
        if (AmrDecoder.getRunning()) {
            if (position == mCurrentPlayPosition) {
                // 情况1：位置相同，那么关闭当前声音
                stopPlayVoice();
            } else {
                // 情况2：位置不同，关闭之前的开启当前的
                stopPlayVoice();
                startPlayVoice(baseViewHolder, msgBean, position);
            }
        } else {
            startPlayVoice(baseViewHolder, msgBean, position);
        }
    }

    /**
     * Stops the decoder and resets the icon of the row recorded in mCurrentPlayPosition;
     * updateVoiceUI sets the position back to -1 only when that row's holder is found.
     */
    public void stopPlayVoice() {
        AmrDecoder.stopPlay();
        BaseViewHolder baseViewHolder = (BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(mCurrentPlayPosition);
        updateVoiceUI(baseViewHolder, mCurrentPlayPosition, false);
    }

    /**
     * Rebinds every row only when the flag actually changes, since a repeated value returns before
     * notifyDataSetChanged.
     */
    public void setShowNickname(boolean showNickname) {
        if (mShowNickname == showNickname) {
            return;
        }
        mShowNickname = showNickname;
        notifyDataSetChanged();
    }

    /**
     * True between ON_PAUSE and ON_RESUME of the host activity; a download that completes in that
     * window does not play.
     */
    private boolean onPause = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        onPause = false;

    }

    /**
     * Pausing also stops any running clip and resets its row, so audio started earlier ends when
     * the activity pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        onPause = true;
        //停止播放语音
        stopPlayVoice();
    }
}
