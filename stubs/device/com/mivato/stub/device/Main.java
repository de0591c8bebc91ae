/*
 * Starts the stand-in device (Device) from the command line, on loopback:
 *   Main [--id=250000001] [--name=智能音箱] [--format=spk] [--subnet=127.0.0] [--qr=target/device-qr.png]
 * The id carries the product in its digits above the lower seven (25: the speaker of the stub
 * server's network guide). It writes its screen's QR code as a picture (for the phone's gallery),
 * then waits on <subnet>.255:8888 for the app's settings until it is stopped.
 */
package com.mivato.stub.device;

import com.brilerix.ticommon.titrace.TiTraceLevel;
import com.brilerix.ticommon.titrace.TiTracer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Main {
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        o.put("id", "250000001");
        o.put("name", "智能音箱");
        o.put("format", "spk");
        o.put("subnet", "127.0.0");
        o.put("qr", "target/device-qr.png");
        for (String a : args) {
            int i = a.indexOf('=');
            if (!a.startsWith("--") || i < 0) {
                System.err.println("usage: Main [--id=ID] [--name=NAME] [--format=FORMAT] [--subnet=127.0.0] [--qr=FILE.png]");
                System.exit(2);
            }
            o.put(a.substring(2, i), a.substring(i + 1));
        }
        TiTracer.initialize(TiTraceLevel.Warn);
        Device device = new Device(Long.parseLong(o.get("id")), o.get("name"), o.get("format"));
        writeQr(device.qrText(), new File(o.get("qr")));
        device.listen(o.get("subnet"));
        System.out.println("device " + device.id + " (" + device.name + "): hotspot " + device.hotspotSsid()
                + ", Bluetooth name " + device.bleName() + ", settings on " + o.get("subnet") + ".255:"
                + Device.SETTINGS_PORT + ", QR code " + o.get("qr"));
        Thread.currentThread().join();
    }

    public static void writeQr(String text, File file) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ImageIO.write(img, "png", file);
    }
}
