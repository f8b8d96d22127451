/*
 * Keeps a staged brightness value, a staged hue value and four applied values: brightness, red,
 * green and blue. SetLum and SetHue only stage a value. IncreaseProcessing copies the staged value
 * into the one channel chosen by the flag, then redraws src through a colour matrix built from all
 * four applied values. Adjustments made earlier to other channels therefore persist. Callers
 * should pass the unadjusted original as src each time, or the adjustments compound.
 */
package diy.auto.com.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片亮度和红、绿、蓝色调调节：记住每个通道的值，每次处理都在原图上叠加全部调节。
 * 映射：值0..255，127为不变；通道缩放 = 值/127f，亮度偏移 = 值-127（加到R、G、B上）。
 */
public class ColorAdjuster {

    public static final int FLAG_LUM = 2;
    public static final int FLAG_RED = 3;
    public static final int FLAG_GREEN = 4;
    public static final int FLAG_BLUE = 5;

    private static final int NEUTRAL = 127;

    private int lastLum = NEUTRAL;
    private int lastHue = NEUTRAL;

    private int lum = NEUTRAL;
    private int red = NEUTRAL;
    private int green = NEUTRAL;
    private int blue = NEUTRAL;

    /**
     * 设置亮度（0..255，127不变），下一次flag为2时生效
     */
    public void SetLum(int lum) {
        this.lastLum = lum;
    }

    /**
     * 设置色调（0..255，127不变），下一次flag为3/4/5时作用于红/绿/蓝
     */
    public void SetHue(int hue) {
        this.lastHue = hue;
    }

    /**
     * 按flag更新对应通道的值，再把亮度和三个通道的调节一起作用于src，返回新的ARGB_8888图片
     */
    public Bitmap IncreaseProcessing(Bitmap src, int flag) {
        // A flag outside 2..5 updates nothing but still reapplies the current values.
        switch (flag) {
            case FLAG_LUM:
                lum = lastLum;
                break;
            case FLAG_RED:
                red = lastHue;
                break;
            case FLAG_GREEN:
                green = lastHue;
                break;
            case FLAG_BLUE:
                blue = lastHue;
                break;
            default:
                break;
        }
        // The channel update above happens before this check, so a null src still records the new
        // value.
        if (src == null) {
            return null;
        }

        // Example: lum 200 gives offset 73, added to R, G and B; red 254 gives a red scale of
        // 254/127 = 2.0.
        float offset = lum - NEUTRAL;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                red / (float) NEUTRAL, 0, 0, 0, offset,
                0, green / (float) NEUTRAL, 0, 0, offset,
                0, 0, blue / (float) NEUTRAL, 0, offset,
                0, 0, 0, 1, 0
        });

        // Draws into a new bitmap of the same size; src is only read.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }
}
