package sage.model.loader;

import java.io.BufferedReader;
import java.io.IOException;

import sage.scene.Material;

/**
 * A material read from an OBJ material library (MTL file). Only the diffuse colour ('Kd') is
 * used; other MTL statements are skipped.
 */
public class OBJMaterial extends Material
{
	private boolean verbose;

	public OBJMaterial(String name, boolean verbose)
	{
		super(name);
		this.verbose = verbose;
	}

	/**
	 * Reads this material's lines, up to but not including the next 'newmtl' line or the end of
	 * the file, and returns how many lines it read. The reader is left at the next 'newmtl'.
	 */
	public int loadMaterial(BufferedReader br) throws IOException
	{
		int linesRead = 0;
		String line;
		// The mark lets a 'newmtl' line be pushed back for the next material. More than 8192
		// characters read after a mark may make reset fail.
		br.mark(8192);
		while ((line = br.readLine()) != null)
		{
			line = line.trim();
			if (line.length() >= 6 && line.substring(0, 6).equalsIgnoreCase("newmtl"))
			{
				br.reset();
				break;
			}
			linesRead++;
			// Marked again after each line, so reset returns only to the start of the 'newmtl'
			// line.
			br.mark(8192);
			String text[] = line.split("\\s+");
			// 'Kd' needs three numbers; fewer, or ones that do not parse, throw.
			if (text[0].equals("Kd"))
			{
				setDiffuseCoeffs(new double[] { Double.parseDouble(text[1]),
					Double.parseDouble(text[2]), Double.parseDouble(text[3]) });
			}
			else if (verbose && line.length() > 0 && !line.startsWith("#"))
			{
				System.out.println("OBJMaterial '" + getName() + "': skipping '" + line + "'");
			}
		}
		return linesRead;
	}
}
