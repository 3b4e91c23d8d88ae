package sage.scene;

/**
 * A Controller changes something in the scene over time; update is called once per frame with
 * the elapsed time. It carries a repeat type and a speed for the work it drives.
 */
public abstract class Controller
{
	/** Run once and stop at the end. */
	public static final int RT_CLAMP = 0;
	/** Start over from the beginning at the end. */
	public static final int RT_WRAP = 1;
	/** Run back and forth between the beginning and the end. */
	public static final int RT_CYCLE = 2;

	/**
	 * Only the RT_ constants are meaningful; setRepeatType does not check the value.
	 */
	private int repeatType = RT_CLAMP;
	/**
	 * A speed of 1.0 is normal speed.
	 */
	private double speed = 1.0;

	/**
	 * @param time elapsed time in milliseconds
	 */
	public abstract void update(double time);

	public int getRepeatType() { return repeatType; }

	public void setRepeatType(int repeatType) { this.repeatType = repeatType; }

	public double getSpeed() { return speed; }

	public void setSpeed(double speed) { this.speed = speed; }
}
