package com.mivato.pub.util;

/**
 * SharedPreferences工具类key值
 */
public interface ISpConstant {

    /*键盘高度*/
    String KEYBOARD_HEIGHT = "keyboardHeight";
    /*扬声器播放*/
    String SPEAKER_PLAY = "speakerPlay";
    /*调试通过json打开小程序*/
    String DEBUG_MINI_PROGRAM_JSON = "debugMiniProgramJson";
    /*是否是第一次下载*/
    String IS_FIRST_DOWNLOAD = "is_first_download";
}
