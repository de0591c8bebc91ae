package com.mivato.pub.callback;

/**
 * onClose also receives the visible height.
 */
public interface OnKeyboardStateChangedListener {
    /**
     * 键盘打开
     * @param keyboardVisibleHeight 键盘可见高度
     */
    void onOpen(int keyboardVisibleHeight);

    /**
     * 键盘关闭
     * @param keyboardVisibleHeight 键盘可见高度
     */
    void onClose(int keyboardVisibleHeight);
}
