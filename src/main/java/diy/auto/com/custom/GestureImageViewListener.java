/*
 * Three callbacks carrying a scale factor, a position and a touch point, all as floats.
 */
package diy.auto.com.custom;

public interface GestureImageViewListener
{
	 void onScale(float scale);

	 void onPosition(float x, float y);

	 void onTouch(float x, float y);
}
