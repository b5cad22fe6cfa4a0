/*
 * Shows the coupon trade code from the intent's "tradeCode" both as text and as a 480-pixel square
 * QR image. qrCode asks ZXing for a square bit matrix, maps each module to an opaque black or
 * white pixel, and copies the array into a new bitmap.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 出示优惠券交易号 (参数 "tradeCode") 的二维码和号码, 供服务站核销
 */
public class ViewConsumeQRcodeActvity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("优惠券二维码");
        View rootView = View.inflate(this, R.layout.view_consume_qrcode, null);
        ((FrameLayout) findViewById(R.id.container1)).addView(rootView);
        String tradeCode = getIntent().getStringExtra("tradeCode");
        ((TextView) rootView.findViewById(R.id.tv_trade_code)).setText(tradeCode);
        // If encoding throws, the text stays visible and the image view keeps whatever the layout
        // gave it.
        try {
            ((ImageView) rootView.findViewById(R.id.iv_qrcode)).setImageBitmap(qrCode(tradeCode, 480));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /** 文字的二维码图片, 边长 size 像素 */
    private static Bitmap qrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // The buffer is row-major: pixel (x, y) sits at y * size + x, so with size 480 the point
        // (2, 1) is index 482.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Stride equals the width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
