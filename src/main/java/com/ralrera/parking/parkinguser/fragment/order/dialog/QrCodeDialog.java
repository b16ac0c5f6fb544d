/*
 * Shows an order id as a QR code in a centered dialog. The constructor stores the context and id,
 * then initView inflates the dialog layout, renders the id through create2DCode into a bitmap,
 * puts it in the layout's image view and sets that layout as the content. If encoding throws, the
 * exception is printed and the content view is never set.
 */
package com.ralrera.parking.parkinguser.fragment.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ralrera.parking.parkinguser.R;

import java.util.Hashtable;

public class QrCodeDialog extends Dialog {
    private Context context;
    String orderId;
    ImageView qrCodeImg;

    public QrCodeDialog(@NonNull Context context, String orderId) {
        super(context, R.style.QMUI_Dialog);
        // Must run before initView, which reads this field to get the layout inflater.
        this.context = context;
        this.orderId = orderId;
        try {
            initView(orderId);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        bindViews();
    }

    private void bindViews() {
    }

    private static Bitmap create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = null;

        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Encodes the text as UTF-8 so characters outside ASCII survive in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300, hints);
        // The size is read back from the matrix rather than assumed to be 300, and the loops and
        // bitmap below use these values.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        // Fills the array row by row, so module (x, y) lands at index y * width + x; with width
        // 300 the module at x 5, y 2 goes to index 605. Set modules become opaque black, and the
        // rest stay 0, which in ARGB_8888 is fully transparent.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    private int w = 0;
    private int h = 0;
    private void initView(String orderId) throws WriterException {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.qr_code_dialog, null);
        qrCodeImg = view.findViewById(R.id.qr_code_show);
        qrCodeImg.setImageBitmap(create2DCode(orderId));

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }

        setContentView(view);
    }
}
