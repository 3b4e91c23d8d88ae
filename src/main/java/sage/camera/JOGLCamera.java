package sage.camera;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import sage.renderer.IRenderer;

/**
 * The camera of a JOGL renderer. It starts at the origin looking down -z with +y up, as OpenGL's
 * own view does; the renderer builds its perspective projection and view from it every frame.
 */
public class JOGLCamera implements ICamera
{
	private Point3D location;
	/**
	 * The setters store the given objects themselves, not copies, and setting one axis leaves the
	 * other two unchanged.
	 */
	private Vector3D viewDirection;
	private Vector3D rightAxis;
	private Vector3D upAxis;

	/**
	 * @param renderer the renderer whose camera this is; it reads this camera each frame
	 */
	public JOGLCamera(IRenderer renderer)
	{
		location = new Point3D(0, 0, 0);
		viewDirection = new Vector3D(0, 0, -1);
		rightAxis = new Vector3D(1, 0, 0);
		upAxis = new Vector3D(0, 1, 0);
	}

	public Point3D getLocation() { return location; }
	public void setLocation(Point3D location) { this.location = location; }
	public Vector3D getViewDirection() { return viewDirection; }
	public void setViewDirection(Vector3D viewDirection) { this.viewDirection = viewDirection; }
	public Vector3D getRightAxis() { return rightAxis; }
	public void setRightAxis(Vector3D rightAxis) { this.rightAxis = rightAxis; }
	public Vector3D getUpAxis() { return upAxis; }
	public void setUpAxis(Vector3D upAxis) { this.upAxis = upAxis; }

	public void lookAt(Point3D target, Vector3D worldUp)
	{
		// The target must differ from the location, and the view must not be parallel to worldUp,
		// or the cross product below is zero.
		viewDirection = new Vector3D(target.minus(location)).normalize();
		// Right is view cross worldUp: view (0,0,-1) with up (0,1,0) gives (1,0,0), the starting
		// right axis.
		rightAxis = cross(viewDirection, worldUp).normalize();
		// Right and view are unit length and perpendicular, so their cross product is already unit
		// length.
		upAxis = cross(rightAxis, viewDirection);
	}

	private static Vector3D cross(Vector3D a, Vector3D b)
	{
		return new Vector3D(a.getY() * b.getZ() - a.getZ() * b.getY(),
				a.getZ() * b.getX() - a.getX() * b.getZ(),
				a.getX() * b.getY() - a.getY() * b.getX());
	}
}
