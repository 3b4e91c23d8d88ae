/*
 * Reads texture names and diffuse colours from a line-based material script, reopening and
 * scanning the file from the start on every lookup. Each lookup finds the line declaring the named
 * material and then examines the indented lines after it, up to the next line that starts with
 * "material".
 */
package sage.model.loader.ogreXML;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import sage.model.loader.XMLParserException;

/**
 * Parser for OGREXML materials.
 */
public class OgreXMLMaterialParser {

  /**
   * Position of the first value after the keyword in a split line.
   */
  private static final int VALUE_INDEX = 1;
  private static final String WHITESPACE = "\\s+";
  private File filename;

  /**
   * A missing file is rejected at construction, not at the first lookup.
   */
  OgreXMLMaterialParser(String materialFile) throws XMLParserException {
    filename = new File(materialFile);
    if (!filename.exists()) {
      throw new XMLParserException("Error: Unable to find material file '"
          + materialFile + "'");
    }
  }

  String getTexture(String material) throws Exception {

    try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
      String line = null;

      String pattern = "material " + material;

      while ((line = in.readLine()) != null) {
        // The name goes into a regular expression unchanged, and the whole trimmed line must
        // match, so text after the name stops a match.
        if (line.trim().matches(pattern)) {
          while ((line = in.readLine()) != null && !line.startsWith("material")) {
            // The line must begin with whitespace; for example "    texture wood.png" splits to
            // [texture, wood.png], returning wood.png.
            if (line.matches(WHITESPACE + "texture .*"))
              return line.trim().split(WHITESPACE)[VALUE_INDEX];
          }
          // Only the first matching material block is searched.
          break;
        }
      }

      return null;
    }
  }

  public float[] getDiffuseColor(String material) throws Exception {

    try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
      String line = null;

      String pattern = "material " + material;

      String[] strValues = null;

      float[] values = new float[4];

      while ((line = in.readLine()) != null) {
        // Scanning continues after the block, so a later block with the same name replaces
        // strValues.
        if (line.trim().matches(pattern)) {

          // Take the first diffuse line following the material declaration, up to the next line
          // starting with "material"; a material without one has no diffuse colour
          while ((line = in.readLine()) != null && !line.startsWith("material")) {

            if (line.matches(WHITESPACE + "diffuse .*")) {
              strValues = line.trim().split(WHITESPACE);
              break;
            }
          }
        }
      }

      if (strValues != null) {
        // For example "  diffuse 0.8 0.6 0.4 1" gives {0.8, 0.6, 0.4, 1.0}; fewer than four values
        // throw ArrayIndexOutOfBoundsException.
        values[0] = Float.valueOf(strValues[1]);
        values[1] = Float.valueOf(strValues[2]);
        values[2] = Float.valueOf(strValues[3]);
        values[3] = Float.valueOf(strValues[4]);

        return values;

      }

      return null;
    }
  }

}
