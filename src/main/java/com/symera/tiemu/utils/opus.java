/*
 * Binds to the native tiopus codec through one lazily created instance, and getInstance runs the
 * native Init before returning it for the first time.
 */
package com.symera.tiemu.utils;

public class opus {


    private static opus _instance;

    static
    {
        // Loading the library when the class initialises binds the native methods before any of
        // them can be called.
        System.loadLibrary("tiopus");
    }

    private opus()
    {

    }

    public static opus getInstance()
    {
        if (_instance == null){
            _instance = new opus();
            _instance.Init();
        }
        return _instance;
    }

    //作用：通过pcm编码，为opus编码
    public native int opusEncoder(short[] input, byte[] output);
    //作用：通过opus编码，为pcm编码
    public native int opusDecoder(byte[] input, short[] output, int size);
    //作用：放初始化，建立数据
    private native void Init();
    //作用：方法的销毁，释放内存
    public native void Destroy();
    //作用：用于测试
    public native static int test();

}
