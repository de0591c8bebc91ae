/*
 * Builds a per-message action menu. The constructor picks the visible rows from the message's
 * content type, its send status and the fromMsg flag, places the two triangles, and then measures
 * the content to fix the popup's size. setListener wires each row, and most rows close the popup
 * before they copy, forward, recall, delete, save, share or toggle voice output. Save and share
 * both go through withMediaFile, which finds a file on a worker thread and hands the result back
 * to the UI thread through the context cast to FragmentActivity. The speaker choice is kept in the
 * "speakerPlay" preference, which speakerPlay() reads for both the row label and the toggle.
 */
package com.mivato.conversation.view.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.R;
import com.mivato.conversation.util.FileUtilKt;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.adapter.RcvMsgAdapter;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.bo.ImageExtendDesc;
import com.mivato.im.bean.bo.VideoExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.OnSendMsgListener;
import com.mivato.pub.base.WTPopupWindow;
import com.mivato.pub.util.SaveBitmapUtils;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.util.UserManager;
import com.mivato.pub.util.glide.FileImgBean;
import com.mivato.pub.view.dialog.DialogManage;
import com.symera.tiemu.utils.AmrDecoder;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Long-press menu of a chat message, with a triangle pointing at the message. Its rows follow the
 * message: copy for text; forward for sent text, pictures, videos, faces, cards and links; recall
 * for one's own sent messages; save and share for pictures and videos on hand; the speaker or
 * earpiece switch for voice; delete for all. Its size is known once it is built.
 */
public class MsgLongPressPopupWindow extends WTPopupWindow {
    /**
     * Used by delete to stop voice playback when this message's row is the one playing.
     */
    private final RcvMsgAdapter mRcvMsgAdapter;
    private final MsgBean mMsgBean;
    private final int mPosition;

    /**
     * position is the message's adapter row. offsetX is the triangle's margin in pixels from the
     * aligned side. fromMsg aligns both triangles to the start side and hides recall, and false
     * aligns them to the end.
     */
    public MsgLongPressPopupWindow(Context context, RcvMsgAdapter rcvMsgAdapter, MsgBean msgBean, int position, float offsetX, boolean fromMsg) {
        super(context);
        mRcvMsgAdapter = rcvMsgAdapter;
        mMsgBean = msgBean;
        mPosition = position;

        MsgContentType type = msgBean.getContentType();
        // A message counts as sent for any status except SENDING, FAILED and WAITING, and only
        // sent messages of the listed types can be forwarded. Recall is stricter and needs SUCCESS
        // exactly.
        boolean sent = msgBean.getStatus() != MsgStatus.SENDING && msgBean.getStatus() != MsgStatus.FAILED
                && msgBean.getStatus() != MsgStatus.WAITING;
        boolean forward = sent && (type == MsgContentType.TEXT || type == MsgContentType.IMG || type == MsgContentType.VIDEO
                || type == MsgContentType.EMOTION || type == MsgContentType.V_CARD || type == MsgContentType.URL);
        boolean media = mediaAvailable();
        show(R.id.ll_copy, type == MsgContentType.TEXT);
        show(R.id.ll_forward, forward);
        show(R.id.ll_recall, !fromMsg && msgBean.getStatus() == MsgStatus.SUCCESS);
        // Reply is never offered in this menu.
        show(R.id.ll_reply, false);
        show(R.id.ll_save, media);
        show(R.id.ll_share, media);
        // This row appears only for voice. The label set next names the mode a tap switches to:
        // the earpiece when speakerPlay() is true, the speaker otherwise.
        show(R.id.ll_speaker_play, type == MsgContentType.VOICE);
        ((TextView) findViewById(R.id.tv_speaker_play)).setText(speakerPlay() ? "听筒播放" : "扬声器播放");

        // The triangle points at the middle of the message: offsetX from the side the popup is
        // aligned to.
        int triangleWidth = context.getResources().getDimensionPixelSize(R.dimen.px24);
        // Both triangles get the same horizontal placement and differ only in vertical gravity, so
        // showUpTriangle and showDownTriangle can swap them without further layout changes.
        for (int id : new int[]{R.id.iv_up_triangle, R.id.iv_down_triangle}) {
            View triangle = findViewById(id);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) triangle.getLayoutParams();
            params.gravity = (fromMsg ? Gravity.START : Gravity.END) | (id == R.id.iv_up_triangle ? Gravity.TOP : Gravity.BOTTOM);
            // Example: with fromMsg true and offsetX 120.6, the start margin is 120 (the cast
            // truncates) and the end margin is 0. With fromMsg false, the same value goes to the
            // end margin.
            params.setMarginStart(fromMsg ? (int) offsetX : 0);
            params.setMarginEnd(fromMsg ? 0 : (int) offsetX);
            triangle.setLayoutParams(params);
        }
        // The up triangle is visible by default, and showDownTriangle swaps it for the other one.
        showUpTriangle();
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size with the
        // row visibilities already set above. The popup's fixed size comes from that measurement.
        getContentView().measure(0, 0);
        // The width is never less than the px24 dimension, so a very narrow menu still has room
        // for the triangle.
        setWidth(Math.max(getContentView().getMeasuredWidth(), triangleWidth));
        setHeight(getContentView().getMeasuredHeight());
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When the preferences helper is null this returns true, which matches the stored default.
     */
    private static boolean speakerPlay() {
        return UserManager.SINGLETON.getSharedPreferencesHelper() == null
                || UserManager.SINGLETON.getSharedPreferencesHelper().getBoolean("speakerPlay", true);
    }

    /**
     * A picture can always be had (from the server if need be); a video only once its file is
     * here.
     */
    private boolean mediaAvailable() {
        if (mMsgBean.getContentType() == MsgContentType.IMG) {
            // Any picture with an ImageExtendDesc counts as available whether or not a local file
            // exists, because withMediaFile can download it.
            return mMsgBean.convertDescription() instanceof ImageExtendDesc;
        }
        if (mMsgBean.getContentType() == MsgContentType.VIDEO && mMsgBean.convertDescription() instanceof VideoExtendDesc) {
            String path = ((VideoExtendDesc) mMsgBean.convertDescription()).videoLocalPath;
            // A video counts only when its local path is non-empty and the file exists, because
            // withMediaFile never downloads videos.
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }
        return false;
    }

    /**
     * Only one triangle is visible at a time.
     */
    public void showUpTriangle() {
        findViewById(R.id.iv_up_triangle).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_down_triangle).setVisibility(View.GONE);
    }

    public void showDownTriangle() {
        findViewById(R.id.iv_up_triangle).setVisibility(View.GONE);
        findViewById(R.id.iv_down_triangle).setVisibility(View.VISIBLE);
    }

    @Override
    public int initLayoutId() {
        return R.layout.popupwindow_msg_long_press;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_copy).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds the message body as plain text. Copy is only
                // visible for TEXT messages.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mMsgBean.getBody()));
                ToastUtil.INSTANCE.show("已复制", Toast.LENGTH_SHORT);
            }
        });
        findViewById(R.id.ll_forward).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                forward(getContext());
            }
        });
        findViewById(R.id.ll_recall).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                recall(getContext());
            }
        });
        // Delete has no visibility rule, so every message shows it. The row asks for confirmation
        // through DialogManage and acts only inside the callback.
        findViewById(R.id.ll_delete).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                Context context = getContext();
                dismiss();
                DialogManage.INSTANCE.deleteMessage(context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // If the adapter is playing this message's voice, playback stops first so
                        // it does not go on for a deleted message.
                        if (mPosition == mRcvMsgAdapter.mCurrentPlayPosition) {
                            mRcvMsgAdapter.stopPlayVoice();
                        }
                        // The SDK deletes by message id, and the callback returns null as its Unit
                        // result.
                        IMSdk.SINGLETON.getMsgManager().delete(mMsgBean.getId());
                        return null;
                    }
                });
            }
        });
        findViewById(R.id.ll_save).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                withMediaFile(getContext(), false);
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                withMediaFile(getContext(), true);
            }
        });
        findViewById(R.id.ll_speaker_play).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                // Without a preferences helper the toggle does nothing: nothing is stored,
                // replayed or refreshed.
                if (UserManager.SINGLETON.getSharedPreferencesHelper() == null) {
                    return;
                }
                // The new value is the opposite of the current one. It is stored first and then
                // passed to AmrDecoder.replay.
                boolean speakerPlay = !speakerPlay();
                UserManager.SINGLETON.getSharedPreferencesHelper().putBoolean("speakerPlay", speakerPlay);
                AmrDecoder.replay(speakerPlay);
                // The chat screen reads the preference again: the decoder's output and the
                // earpiece mark follow it.
                if (getContext() instanceof ChatActivity) {
                    ((ChatActivity) getContext()).initData();
                }
            }
        });
    }

    /**
     * Sends a copy of the message to every chat picked in the forward picker.
     */
    private void forward(final Context context) {
        // The picker calls back with one pair per chosen target, holding the target id and its
        // MsgType.
        ContactRouteManager.INSTANCE.startForwardItTo(context, mMsgBean, new Function1<List<Pair<Long, MsgType>>, Unit>() {
            @Override
            public Unit invoke(List<Pair<Long, MsgType>> checkedList) {
                for (Pair<Long, MsgType> pair : checkedList) {
                    // Each copy is built for its target id and then given that target's MsgType,
                    // so a mixed selection sends each copy with its own type.
                    MsgBean forwardMsg = MsgBean.createForwardMsg(pair.first, mMsgBean);
                    forwardMsg.setType(pair.second);
                    // onSending is the only callback overridden here, and it shows the forwarded
                    // toast.
                    IMSdk.SINGLETON.getMsgManager().sendMsg(forwardMsg, new OnSendMsgListener() {
                        @Override
                        public void onSending(MsgBean msgBean) {
                            ToastUtil.INSTANCE.show("已转发至会话列表", Toast.LENGTH_SHORT);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Asks the server to recall the message; on success the SDK marks it recalled and the row
     * turns into the recall notice.
     */
    private void recall(final Context context) {
        // The recall message is addressed to the original's toId, carries the original's uid, and
        // takes the original's MsgType.
        MsgBean recallMsg = MsgBean.createRecallMsg(mMsgBean.getToId(), mMsgBean.getUid());
        recallMsg.setType(mMsgBean.getType());
        IMSdk.SINGLETON.getMsgManager().sendMsg(recallMsg, new OnSendMsgListener() {
            @Override
            public void onSending(final MsgBean msgBean) {
                // Only a FAILED status gets a reaction, a toast posted to the UI thread. This
                // requires the context to be a FragmentActivity.
                if (msgBean.getStatus() == MsgStatus.FAILED) {
                    ((FragmentActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.INSTANCE.show("撤回失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the picture's or video's file, fetching a picture from the server when it is not
     * here, then saves it to the gallery or offers it to other apps.
     */
    private void withMediaFile(final Context context, final boolean share) {
        // The video-or-picture choice is made once, and anything that is not VIDEO takes the
        // picture path. Save and share are only visible when mediaAvailable holds, which keeps the
        // casts below matched to the description types.
        final boolean video = mMsgBean.getContentType() == MsgContentType.VIDEO;
        // A new thread is needed because the Glide download below blocks in get().
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    if (video) {
                        file = new File(((VideoExtendDesc) mMsgBean.convertDescription()).videoLocalPath);
                    } else {
                        ImageExtendDesc desc = (ImageExtendDesc) mMsgBean.convertDescription();
                        // Local files are tried in order, original first and compressed second,
                        // and the first non-empty path that exists is used.
                        for (String path : new String[]{desc.originalLocalPath, desc.compressedLocalPath}) {
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                file = new File(path);
                                break;
                            }
                        }
                        if (file == null) {
                            // With no local file, the original is fetched when the description has
                            // one, otherwise the compressed one. The URL comes from the navigator
                            // manager, and the file's key and iv travel with it in FileImgBean.
                            FileDesc remote = desc.original != null ? desc.original : desc.compressed;
                            file = Glide.with(context).asFile()
                                    .load(new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(remote), remote.key, remote.iv))
                                    .submit().get();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed download, leaves file null or as it was, and
                    // is only printed. The UI step below then reports the failure.
                    e.printStackTrace();
                }
                final File mediaFile = file;
                ((FragmentActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or missing file shows a failure toast that names share or save,
                        // depending on the row that was tapped.
                        if (mediaFile == null || !mediaFile.exists()) {
                            ToastUtil.INSTANCE.show(share ? "分享失败" : "保存失败", Toast.LENGTH_SHORT);
                        } else if (share) {
                            share(context, mediaFile, video);
                        } else {
                            save(mediaFile, video);
                        }
                    }
                });
            }
        }).start();
    }

    private void save(File file, boolean video) {
        Function1<String, Unit> onSucceed = new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                ToastUtil.INSTANCE.show("保存成功", Toast.LENGTH_SHORT);
                return null;
            }
        };
        // On Q and above, the file goes to SaveBitmapUtils, which reports success through
        // onSucceed; a picture is first decoded to a Bitmap. Below Q, saveFileToCamera returns the
        // saved file, and a null result means failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (video) {
                SaveBitmapUtils.INSTANCE.saveVideoToDCIM(file, onSucceed);
            } else {
                SaveBitmapUtils.INSTANCE.saveImageToDCIM(BitmapFactory.decodeFile(file.getAbsolutePath()), onSucceed);
            }
        } else {
            File saved = FileUtilKt.saveFileToCamera(file, video);
            ToastUtil.INSTANCE.show(saved != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT);
        }
    }

    private void share(Context context, File file, boolean video) {
        // The authority is the package name plus ".fileProvider". It has to match a FileProvider
        // declared for the app, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(video ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the content URI. The chooser is created with no
        // title.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
