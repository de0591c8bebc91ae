/*
 * Creates players and files them under the Context passed in, so removeMediaPlayer can release a
 * page's players together. Both methods are synchronized, so creation and removal from different
 * threads do not corrupt the shared map.
 */
package com.mivato.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建播放器，并按创建它的 Context（页面）登记，页面结束时一起释放
 */
public enum MediaPlayerHelper {
    SINGLETON;

    private final Map<Context, List<IMediaPlayer>> mPlayers = new HashMap<>();

    public synchronized IMediaPlayer createMediaPlayer(Context context, MediaPlayerType type) {
        IMediaPlayer player = new AndroidMediaPlayer(context);
        List<IMediaPlayer> list = mPlayers.get(context);
        if (list == null) {
            list = new ArrayList<>();
            mPlayers.put(context, list);
        }
        list.add(player);
        return player;
    }

    /**
     * Releases every player created for this context.
     */
    public synchronized void removeMediaPlayer(Context context) {
        // The list is taken out first, so a second call for the same context finds nothing and
        // returns.
        List<IMediaPlayer> list = mPlayers.remove(context);
        if (list == null) return;
        for (IMediaPlayer player : list) {
            player.release();
        }
    }
}
