package sage.scene;

/**
 * A named surface material; meshes take their diffuse colour from it.
 */
public class Material
{
	private String name;
	/** Diffuse red, green and blue, each 0 to 1; white until set. */
	private double[] diffuseCoeffs = { 1.0, 1.0, 1.0 };

	public Material(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }

	/**
	 * This is the live array, so writing to it changes the material.
	 */
	public double[] getDiffuseCoeffs() { return diffuseCoeffs; }

	/**
	 * The array is kept as given, with no range check on its values.
	 */
	public void setDiffuseCoeffs(double[] diffuseCoeffs) { this.diffuseCoeffs = diffuseCoeffs; }
}
