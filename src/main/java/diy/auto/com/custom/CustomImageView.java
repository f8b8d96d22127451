/*
 * ImageView that carries the editing state of one placed image. The state covers zoom, alpha,
 * turn, brightness and RGB values, original size and centre, a first-time flag, the unadjusted
 * bitmap and a private ColorAdjuster. The class never applies any of these values to drawing. They
 * are plain fields that callers read and write, so the view only looks different once a caller
 * changes it.
 */
package diy.auto.com.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可编辑的图片（轮毂、贴纸等）：保存缩放、透明度、旋转、亮度和颜色等状态
 */
public class CustomImageView extends ImageView {

    private int zoomValue = 100;
    private int alphaValue = 0;
    private int turnValue = 0;
    /**
     * These 127 defaults equal ColorAdjuster's neutral value, so a fresh view starts with
     * unchanged brightness and colour.
     */
    private int lightValue = 127;
    private int redValue = 127;
    private int greenValue = 127;
    private int blueValue = 127;

    /**
     * Original size and centre stay 0 until a caller sets them.
     */
    private int originalWidth;
    private int originalHeight;
    private int centerX;
    private int centerY;

    /**
     * Starts true and changes only through setIsFirstTime; this class never resets it.
     */
    private boolean isFirstTime = true;
    // 未经调节的原图
    private Bitmap bitmap;
    /**
     * Each view owns its adjuster, so staged and applied colour values are never shared between
     * images; getIncreaseProcess returns this same instance every time.
     */
    private ColorAdjuster increaseProcess = new ColorAdjuster();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(int zoomValue) {
        this.zoomValue = zoomValue;
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
    }

    public int getTurnValue() {
        return turnValue;
    }

    public void setTurnValue(int turnValue) {
        this.turnValue = turnValue;
    }

    public int getLightValue() {
        return lightValue;
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
    }

    public int getRedValue() {
        return redValue;
    }

    public void setRedValue(int redValue) {
        this.redValue = redValue;
    }

    public int getGreenValue() {
        return greenValue;
    }

    public void setGreenValue(int greenValue) {
        this.greenValue = greenValue;
    }

    public int getBlueValue() {
        return blueValue;
    }

    public void setBlueValue(int blueValue) {
        this.blueValue = blueValue;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only stores the reference; what the ImageView displays does not change.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ColorAdjuster getIncreaseProcess() {
        return increaseProcess;
    }
}
