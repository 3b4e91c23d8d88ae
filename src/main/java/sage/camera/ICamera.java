package sage.camera;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

/**
 * A camera: a location and three axes (view direction, right, up) from which a renderer builds
 * its view each frame.
 */
public interface ICamera
{
	/**
	 * The location and the three axes together place and orient the camera; lookAt sets all three
	 * axes at once.
	 */
	Point3D getLocation();
	void setLocation(Point3D location);

	/** The direction the camera looks along. */
	Vector3D getViewDirection();
	void setViewDirection(Vector3D viewDirection);

	/**
	 * The right axis points to the camera's right as it looks along the view direction.
	 */
	Vector3D getRightAxis();
	void setRightAxis(Vector3D rightAxis);

	Vector3D getUpAxis();
	void setUpAxis(Vector3D upAxis);

	/**
	 * Turns the camera, without moving it, so that it looks at the target with its up axis as
	 * close to worldUp as the view direction allows.
	 */
	void lookAt(Point3D target, Vector3D worldUp);
}
