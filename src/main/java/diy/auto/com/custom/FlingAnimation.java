/*
 * Slows a fling step by step, sending each step's offset to a listener until the velocity dies
 * down.
 */
package diy.auto.com.custom;

public class FlingAnimation implements Animation {

	private float factor = .95f;
	private float threshold = 10.0f;
	private float velocityX;
	private float velocityY;
	private  FlingAnimationListener listener;

	
	public boolean update(GestureImageView view, long time){

		
		// time is read as milliseconds: a velocity of 100 over 16 ms gives an offset of 1.6, then
		// decays to 95; the decay applies per call, not per second.
		float sec = time / 1000f;

		float x = sec * velocityX;
		float y = sec * velocityY;

		velocityX *= factor;
		velocityY *= factor;

		boolean moved = false;

		// The fling ends once both components are at or below threshold, and onComplete follows
		// that last onMove.
		if (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold) {
			moved = true;
		}
		
		if(listener != null)
		{
			listener.onMove(x, y);
			
			if(!moved)
				listener.onComplete();
		}
		

		return moved;
	}
	
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}

	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}	
}
