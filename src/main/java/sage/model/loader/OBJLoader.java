package sage.model.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.PatternSyntaxException;

import sage.scene.Material;
import sage.scene.TriMesh;
import sage.util.BufferUtils;
import sage.util.HashCodeUtil;

/**
 * Loads a Wavefront OBJ file into a TriMesh. All working state lives in fields that loadModel
 * resets, so one instance can load several files in turn but not at the same time.
 */
public class OBJLoader implements IModelLoader
{
	private TriMesh theMesh;
	
	private ArrayList<Float> vertices;
	private ArrayList<Float> texCoords;
	private ArrayList<Float> normals;
	
	private ArrayList<int[]> faceVertexIndices;
	private ArrayList<int[]> faceTextureIndices;
	private ArrayList<int[]> faceNormalIndices;
	
	private ArrayList<Material> faceMaterials;
	private OBJMaterial currentMaterial;
	
	private int linecounter = 0;
	
	// OBJ material library (MTLLIB) fields: name, file, material hashtable
	private String materialLibName;
	private Hashtable<String, OBJMaterial> materialLib;
	
	private ArrayList<String> unsupportedCommands;
	
	// primary geometry buffers (associated with final TriMesh object)
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer colorBuffer;
	private IntBuffer indexBuffer;
	private IntBuffer faceMaterialIndexBuffer;
	
	ArrayList<Float> tempVertices;
	ArrayList<Float> tempNormals;
	ArrayList<Float> tempTexCoords;
	ArrayList<Float> tempColors;
	ArrayList<Integer> tempIndices;
	ArrayList<Integer> tempFaceMaterialIndices;
	
	Hashtable<Vertex, Integer> tempVertexHashtable;	
	
	private int numOBJVertices;
	private int numOBJNormals;
	private int numOBJTexCoords;
	
	private boolean verbose = false;
	private boolean showWarnings = true;
	/** Primarily used for debugging, displays additional vertex gen data */
	private boolean debug = false;
	
	public TriMesh loadModel(String modelFilename)
	{
		/**
		* <p>Loads the specified file using the Wavefront OBJ technique and
		* converts it to an internal format consisting of a Sage <code>TriMesh</code>
		* object.</p>
		* 
		* <p>As with all Sage loaders, input to <code>loadModel()</code> must correspond
		* to the supported file format.  See the introduction to the <code>loader</code>
		* package for further information on using the loaders.</p>
		* 
		* <p>Note that the specific format supported by <code>OBJLoader</code> is
		* as follows: comment lines start with '#'; legal geometry commands are: vertex ('v'),
		* texture coordinate ('vt'), vertex normals ('vn'), and faces ('f').
		* Geometry commands must follow the following syntax:<br>
		* v  (x,y,z) <br>
		* vt (s,t) <br>
		* vn (i,j,k) <br>
		* f  (v0[/vt0[/vn0]]) (v1[/vt1[/vn1]]) ... (vn[/vtn[/vnn]]) <br>
		* <br>
		* The implementation of <code>OBJLoader</code> honors only the geometry
		* commands <code>v, vt, vn</code>, and <code>f</code>, plus the material commands
		* <code>mtllib</code> and <code>usemtl</code>; if the file contains
		* other OBJ commands a warning is printed and they are ignored.</p>
		* 
		* <p>Notes on other OBJ geometry commands (currently not supported):</p>
		* 
		* <p>Point or list of points: p v1 v2 v3.  Line element (polyline): l v1/vt1 v2/vt2 . . .
		* v1 or v1/vt1 v1/vt2 . . . vn.  Curve: curv  u0 u1 v1/vt1 v2/vt2. . . vn/vtn </p>
		* 
		* <p>u0 is start parameter, u1 is last parameter.  Curve (Bezier surface): cstype  type/rationalValue.</p>
		* 
		* 	<p>Types are: rat - rational; bmatrix u - basis matrix; bezier - Bezier.  If rational is
		* 	chosen, then "rat bmatrix" or "rat bezier" specify the type of rational curve to be drawn.
		* 	Default type is Bezier. </p>
		* 
		* <p>Curve 2D: curv2 u1 vp1/vpt1/vpn1 . . . vpn/vptn/vnpn.  Surface: surf s0 s1 t0 t1
		* vp1/vpt1/vpn1 . . . vpn/vptn//vnpn. </p>
		* 
		* <p>s and t parameters are same as for 'curv' command. </p>
		* 
		* <p>Rendering attributes for rational and non-rational curve and surface:
		* <div>ctech cparma maxlength number  // curve approx attribute</div> 
		* <div>ctech cspace max2d distance // curve approx attribute</div>
		* <b>stech cparma geom number // surf approx attribute</b>
		* <div>stech cspace max2d distance //surf approx attribute</div>
		* </p>
		*/
		
		long startProcessingTime = System.nanoTime();
		BufferedReader br = null;
		
		// not sure this is necessary, but we'll catch the FileNotFound exception here just in case.
		try
		{
			br = new BufferedReader(new FileReader(modelFilename));
		}
		catch(FileNotFoundException e)
		{
			// A missing file becomes an unchecked exception, so callers need no checked-exception
			// handling.
			throw new RuntimeException(("SAGE: " + this.getClass().getName() +
			": FileNotFound: '" + modelFilename + "'"));
		}
		
		vertices = new ArrayList<Float>();
		texCoords = new ArrayList<Float>();
		normals = new ArrayList<Float>();
		
		faceVertexIndices = new ArrayList<int[]>();
		faceTextureIndices = new ArrayList<int[]>();
		faceNormalIndices = new ArrayList<int[]>();
		
		faceMaterials = new ArrayList<Material>();
		currentMaterial = null;
		
		materialLibName = null;
		materialLib = null;
		
		numOBJVertices = 0;
		numOBJNormals = 0;
		numOBJTexCoords = 0;
		
		unsupportedCommands = new ArrayList<String>();
		
		linecounter = 0;
		
		colorBuffer = null;
		texCoordBuffer = null;
		normalBuffer = null;
		vertexBuffer = null;
		indexBuffer = null;
		faceMaterialIndexBuffer = null;
		
		// Gets only the filename (not the path) of the mesh being read in. Helpful for warning/error messages.
		String modelNameComponents[] = null;
		
		try
		{
			modelNameComponents = modelFilename.split(File.separator + File.separator);
		}
		catch (PatternSyntaxException e)
		{
			System.out.println("SAGE: OBJLoader.loadModel: PatternSyntaxException: erroneous pattern: '" + e.getPattern() + "'");
			throw e;	// re-throw to be safe
		}
		
		// The last path component names the mesh.
		String modelName = modelNameComponents[modelNameComponents.length - 1];
		
		theMesh = new TriMesh(modelName);
		// This replaces that name with the full path, which getName() then returns in later error
		// messages.
		theMesh.setName(modelFilename);
	
		String newline;
		
		long fileStartTime = System.nanoTime();

		// the file is closed however reading ends
		try (BufferedReader file = br)
		{
			while ( (newline = br.readLine()) != null )
			{
				// Counted before blank and comment lines are skipped, so messages give real file
				// line numbers.
				linecounter++;
				
				// Trimming allows leading whitespace and keeps split() from producing an empty
				// first token.
				newline = newline.trim();
				
				// ignore comments and empty lines
				if (newline.length() > 0 && !newline.startsWith("#"))
				{
					if (verbose)
					{
						System.out.println("OBJloader: found OBJ command: '" + newline + "'");
					}

					// A space or tab after 'v' separates plain vertices from 'vt' and 'vn'.
					if (newline.charAt(0) == 'v' && (newline.charAt(1) == ' ' || newline.charAt(1) == '\t'))
					{
						processVertexCommand(newline);
					}
					else if (newline.charAt(0) == 'v' && newline.charAt(1) == 't')
					{
						processVertexTextureCommand(newline);
					}
					else if (newline.charAt(0) == 'v' && newline.charAt(1) == 'n')
					{
						processVertexNormalCommand(newline);
					}
					else if (newline.charAt(0) == 'f' && newline.charAt(1) == ' ')
					{
						processFaceCommand(newline);
					}
					else if (newline.length() >= 6 && newline.substring(0, 6).equalsIgnoreCase("mtllib"))
					{
						processMaterialLibCommand(newline);
					}
					else if (newline.length() >= 6 && newline.substring(0, 6).equalsIgnoreCase("usemtl"))
					{
						processUseMaterialCommand(newline);
					}
					else
					{
						// default case...unsupported geometry command
						
						String text[] = newline.split("\\s+");
						
						// Only the first occurrence of each unsupported command is printed. Later
						// ones are recorded below and stay silent.
						if ((showWarnings) && (!unsupportedCommands.contains(text[0])))
						{
							// show first occurrence of the unsupported command
							System.out.println( this.getClass().getName() + ":  Warning: " +
							" unsupported command in OBJ file " + "'" + modelFilename + "'" +
							" at line " + linecounter +
							": '" + newline + "'");
							
							System.out.println("  (only the 1st occurrence of this command is reported)");
						}
						unsupportedCommands.add(text[0]);
					}
				}
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException(this.getClass().getName() +
			": Failed to read file: " + modelFilename + "\n" + e.getMessage());
		}
		catch(NumberFormatException e)
		{
			// Float.valueOf and Integer.parseInt in the command handlers raise this on bad numbers,
			// and it is reported with the current line number.
			throw new RuntimeException(this.getClass().getName() +
			": Malformed OBJ file '" + modelFilename + "' " + "at or around line " +
			linecounter + "\n" + e.getMessage());
		}
		
		long fileEndTime = System.nanoTime();
		long fileLoadTime = fileEndTime - fileStartTime;

		if (verbose)
		{
			System.out.println("OBJLoader: file load time = " + (fileLoadTime/1000000) + " msec");
			
			System.out.println("OBJLoader: found the following face materials:");
			
			if (faceMaterials != null && faceMaterials.size() > 0)
			{
				ArrayList<String> printedNames = new ArrayList<String>();
				boolean foundOne = false;
				
				for (int i=0; i<faceMaterials.size(); i++)
				{
					if (faceMaterials.get(i) != null)
					{
						String matName = faceMaterials.get(i).getName();
						
						if (!printedNames.contains(matName))
						{
							System.out.println("  " + matName); 
						}
						foundOne = true;
						printedNames.add(matName);
					}
				}
				if (!foundOne)
				{
					System.out.println("  <none>");
				}
			}
			else
			{
				System.out.print("  <none>");
			}
		}
		
		long startFileConversionTime = System.nanoTime();
		
		// convert mesh info read in above to proper form for final TriMesh object...
		buildVertexArrays();
		
		long endFileConversionTime = System.nanoTime();
		long fileConversionTime = endFileConversionTime - startFileConversionTime;
		
		if ( verbose )
		{
			System.out.println("OBJLoader: file conversion time = " + (fileConversionTime/1000000) + " msec");
		}
			
		if ( debug )
		{
			displayVertexArrays();
		}
		
		// The normal and texture buffers are null when the file held no faces.
		theMesh.setVertexBuffer(vertexBuffer);
		theMesh.setNormalBuffer(normalBuffer);
		theMesh.setColorBuffer(colorBuffer);
		theMesh.setTextureBuffer(texCoordBuffer);
		theMesh.setIndexBuffer(indexBuffer);
		theMesh.setFaceMaterials(faceMaterials);
		theMesh.setFaceMaterialIndices(faceMaterialIndexBuffer);

		long endProcessingTime = System.nanoTime();
		long fileProcessingTime = endProcessingTime - startProcessingTime;
		
		if ( verbose )
		{
			System.out.println("OBJLoader: total processing time for file '" + modelFilename + "': " +
			(fileProcessingTime/1000000) + " msec");
		}
		
		return theMesh;
	}
	
	/** Converts the vertex lists read in from the OBJ file to the indexed drawing 
		buffer structure used in SAGE.  The OBJ file format uses three different 
		indexed lists to store vertex, texture coordinate, and normal info for
		each face.  The indexes for a given OBJ file entry correspond to the location
		of that data in the OBJ data stream (the underlying arrays in OBJLoader).  
		SAGE instead expects a single index per vertex, shared by the position,
		normal, texture coordinate and color buffers.
		*/
	private void buildVertexArrays()
	{
		// processFaceCommand appends to all three lists together, so face i in each list describes
		// the same polygon.
		if ( (faceVertexIndices.size() != faceTextureIndices.size()) ||
			 (faceVertexIndices.size() != faceNormalIndices.size())	)
		{
			throw new RuntimeException(this.getClass().getName() + ".buildVertexArrays(): " +
				"mismatch between face vertex, normal, and texture coordinate lists: \n" +
				"num vertex lists = " + faceVertexIndices.size() +
				"; num texture coord lists = " + faceTextureIndices.size() +
				"; num normal lists = " + faceNormalIndices.size()
				);
		}
		
		tempVertices = new ArrayList<Float>();
		tempNormals = new ArrayList<Float>();
		tempTexCoords = new ArrayList<Float>();
		tempColors = new ArrayList<Float>();
		tempIndices = new ArrayList<Integer>();
		tempFaceMaterialIndices = new ArrayList<Integer>();

		tempVertexHashtable = null;

		/** 
			For each face  	
			For each triangle in face  
			For each vertex in triangle 
			 - Get vertex, normal and texture coordinates for vertex 
			 - Assign color to vertex  
			 - If current vertex is unique 
			    Add it to list of uniques, and 
			    include normal and tex coord
			Done-if  
			Add index to list 
			Done-per-vertex  
			Add face material index to list 
			Done-per-triangle  
			Done-per-face 
		*/
		for ( int face = 0; face < faceVertexIndices.size(); face++ )
		{
			if ( verbose )
			{
				System.out.print( "OBJLoader: processing face: " + face + "\n" );
			}
					
			// each face must have matching vertex, texture and normal index counts
			if ( faceVertexIndices.get( face ).length != faceTextureIndices.get( face ).length || 
				 faceVertexIndices.get( face ).length != faceNormalIndices.get( face ).length )
			{
				throw new RuntimeException(this.getClass().getName() + ".buildVertexArrays(): " +
				"internal error: size mismatch between face vertex, normal, " + 
				"and texture coordinate lists for face " + face + ": \n" +
				"vertex list size = " + faceVertexIndices.size() + 
				"; tex coord list size = " + faceTextureIndices.size() + 
				"; normal list size = " + faceNormalIndices.size()
				 );
			}
			
			// A face line such as "f 1 2" is rejected here, before fanning.
			if ( faceVertexIndices.get( face ).length < 3 )
			{
				throw new RuntimeException(this.getClass().getName() + ".buildVertexArrays(): " +
				"invalid vertex list size for face " + face + ": " + faceVertexIndices.get( face ).length +
				" (must be >= 3)" 
				 );
			}
			
			// if this face is composed of more than 3 vertices, convert it to a set of triangles 
			// for final rendering buffers...
			if ( faceVertexIndices.get( face ).length > 3 )
			{
				// All three lists are fanned the same way, so position k in each still describes
				// the same corner. For a 5-corner face a b c d e, each becomes a b c a c d a d e.
				faceVertexIndices.set( face, triangularize( faceVertexIndices.get( face ) ) );
				faceTextureIndices.set( face, triangularize( faceTextureIndices.get( face ) ) );
				faceNormalIndices.set( face, triangularize( faceNormalIndices.get( face ) ) );
			}
			
			// After the fan, every face array holds a multiple of 3 entries, one triple per
			// triangle.
			for ( int tri = 0; tri < (faceVertexIndices.get( face ).length / 3); tri++ )
			{
				if (debug)
				{
					System.out.println("  Processing triangle " + tri);
				}
				
				// must be reinitialized per triangle (we may switch from overriding 
				// material colors to assigning patterns by triangle vertex).
				double[] vertColor = null;

				for ( int vert = 0; vert < 3; vert++ )
				{
					int vertIndex = faceVertexIndices.get( face )[( tri * 3 ) + vert];
					// compute offset into vertex arrayList (x,y,z)
					int vOffset = (vertIndex * 3);
					float vertX = vertices.get( vOffset ); 
					float vertY = vertices.get( vOffset + 1 ); 
					float vertZ = vertices.get( vOffset + 2 ); 

					float vertU = 0f;
					float vertV = 0f;
					float vertN = 0f;
					
					// Normals are read only when the file had a 'vn' line. Otherwise every vertex
					// gets the normal (0,0,0).
					if ( numOBJNormals > 0)
					{
						int norIndex = faceNormalIndices.get( face )[ tri * 3 + vert] ; 
						// compute offset into normal arrayList (u,v,n)
						int nOffset = norIndex * 3;
						vertU = normals.get( nOffset );
						vertV = normals.get( nOffset + 1 );
						vertN = normals.get( nOffset + 2 );
					}

					// When the file has no 'vt' line, every vertex gets texture coordinate
					// (-1,-1).
					float vertS = -1.0f;
					float vertT = -1.0f;
					
					if ( numOBJTexCoords > 0)
					{
						int texIndex = faceTextureIndices.get( face )[ tri * 3 + vert] ;
						// compute offset into tex coords arrayList (s,t)
						int tOffset = texIndex * 2;
						vertS = texCoords.get( tOffset );
						vertT = texCoords.get( tOffset + 1 );
					}
										
					// (note that if no material library is used, color comes from here)
					Material mat = null;
					if (faceMaterials != null && face < faceMaterials.size())
					{
						mat = faceMaterials.get( face );
					}

					if ( mat != null )
					{
						// Only the diffuse RGB is taken from the material; alpha is set to 1.
						double[] temp = mat.getDiffuseCoeffs();
						vertColor = new double[ 4 ]; 
						vertColor[0] = temp[0];
						vertColor[1] = temp[1];
						vertColor[2] = temp[2];
						// opacity is always 1
						vertColor[3] = 1.0;
					}
					else
					{
						// With no material, the three corners of each triangle are colored red,
						// green and blue by position. Color is part of the vertex key, so a shared
						// corner that lands in different positions becomes separate vertices.
						switch ( vert )
						{
							case 0:
								vertColor = new double[]{ 1.0, 0.0, 0.0, 1.0 };
								break;
							case 1:
								vertColor = new double[]{ 0.0, 1.0, 0.0, 1.0 };
								break;
							case 2:
								vertColor = new double[]{ 0.0, 0.0, 1.0, 1.0 };
								break;
							default:
								break;
						}
					}
						
					// A new index is added only when position, normal, tex coord and color all
					// match no earlier vertex; otherwise the earlier index is reused.
					int index = addUnique( vertX, vertY, vertZ,
							vertU, vertV, vertN,
							vertS, vertT, 
							vertColor
							);

					tempIndices.add(index);

				}
				// The face number, not the triangle number, is stored once per triangle, so a quad
				// adds two equal entries. Each entry indexes faceMaterials, which holds one
				// material (or null) per OBJ face.
				tempFaceMaterialIndices.add(face);
			}
			
			if ( debug  )
			{
				System.out.println( " ...done with face " + face );
			
				System.out.print("   tempVertices (" + tempVertices.size() + ") = " );
				for ( int i = 0; i < tempVertices.size(); i++ )
				{
					System.out.print( " " + tempVertices.get( i) + "," );
				}
				System.out.println();

				System.out.print("   tempNormals = (" + tempNormals.size() + ") = ");
				for ( int i = 0; i < tempNormals.size(); i++ )
				{
					System.out.print( " " + tempNormals.get( i ) + "," );
				}
				System.out.println("\n");
			}
		}
		
		if ( verbose )
		{
			System.out.println();
		}
		
		// Allocate our vertex buffers(x,y,z).
		vertexBuffer = BufferUtils.createFloatBuffer( tempVertices );		
		colorBuffer = BufferUtils.createFloatBuffer( tempColors );		
		indexBuffer = BufferUtils.createIntBuffer( tempIndices );
		faceMaterialIndexBuffer = BufferUtils.createIntBuffer( tempFaceMaterialIndices );

		// add() appends a normal and tex coord for every vertex, so these lists are empty only
		// when no triangle was built. In that case the buffers stay null.
		if ( tempNormals.size() > 0 )
		{
			normalBuffer = BufferUtils.createFloatBuffer( tempNormals );
		}
		if ( tempTexCoords.size() > 0 )
		{
			texCoordBuffer = BufferUtils.createFloatBuffer( tempTexCoords );
		}
				
	}

	/** Adds a vertex to the existing set of vertexes.  Uses a hash table to
		to prevent duplicates */
	private int addUnique( float x, float y, float z,
			float u, float v, float n,
			float s, float t, double[] colors 
			)
	{
		/* A vertex here is the combination of position, normal, texture coord
		and color; two vertexes are only shared if all of these match. */

		// Create hashtable to keep track of "unique" vertexes, sized by the number of faces.
		int index = 0;
		if ( tempVertexHashtable == null )
		{
			// The table is sized by face count and is nulled before each build, so no entries
			// carry over from an earlier load.
			tempVertexHashtable = new Hashtable<Vertex, Integer>( faceVertexIndices.size() );
		}
		
		// Vertex copies the color array, so the key keeps its value even if the caller's array
		// changes later.
		Vertex vert = new Vertex( x, y, z, u, v, n, s, t, colors );
		if ( tempVertexHashtable.containsKey( vert ) )
		{
			index = tempVertexHashtable.get( vert ) ;
		}
		else
		{
			index = add( x, y, z,
					u, v, n,
					s, t, colors );
			tempVertexHashtable.put( vert, index );
		}
			
		return index;
	} // addUnique()
	
	private int add( float x, float y, float z,
			float u, float v, float n,
			float s, float t, double[] colors )
	{
		tempVertices.add( x );
		tempVertices.add( y );
		tempVertices.add( z );
		tempNormals.add( u );
		tempNormals.add( v );
		tempNormals.add( n );
		tempTexCoords.add( s );
		tempTexCoords.add( t );
		
		tempColors.add( (float) colors[0] );
		tempColors.add( (float) colors[1] );
		tempColors.add( (float) colors[2] );
		tempColors.add( (float) colors[3] );
				
		// Returns the new vertex's 0-based index. After the third add, tempVertices holds 9
		// floats, giving 9/3 - 1 = 2.
		return (tempVertices.size()/3 - 1);
	} // add()


	 
	/** Converts an n-sided polygon into a fan of triangle vertexes:
		0 1 2 0 2 3, for example. */
	private int[] triangularize( int[] source )
	{
		// (verifying n >= 3 done elsewhere in code)
		int numTriangles = source.length - 2;
		// A fan of n corners gives n - 2 triangles. A quad yields 2 triangles, or 6 entries.
		int[] result = new int[numTriangles * 3];

		// each triangle fan starts with source[0], the 1st point in the polygon.
		result[ 0 ] = source[0];
		result[ 1 ] = source[1];
		result[ 2 ] = source[2];
			
		// Create the rest of the triangle list.
		int lastUsed = 2;
		// Triangle k uses corner 0 and corners k+1 and k+2. For a quad that gives 0 1 2, then 0 2
		// 3.
		for ( int tri = 1; tri < numTriangles; tri++ )
		{
			result[ tri * 3 ] = source[ 0 ];
			result[( tri * 3 ) + 1] = source[lastUsed];
			result[( tri * 3 ) + 2] = source[lastUsed + 1];
			lastUsed++;
		}
		
		return result;
	} // triangularize()
	
	//------------------------------------------------------------------------------------------------------	
	
	private void processVertexCommand(String line)
	{
		// The command itself is token 0, so "v 1 2 3" gives 4 tokens.
		String coordstext[] = line.split("\\s+");
		
		if (coordstext.length != 4)
		{
			throw new RuntimeException(this.getClass().getName() +
			": Unsupported vertex command in OBJ file " + "'" + theMesh.getName() +
			"': " + "'" + line + "' " + "(must have exactly 3 components [X,Y,Z])") ;
		}

		for (int i=1; i<coordstext.length; i++)
		{
			vertices.add(Float.valueOf(coordstext[i]));
		}
		
		numOBJVertices += 1;
	}
	
	private void processVertexTextureCommand(String line)
	{
		String coordstext[] = line.split("\\s+");
		
		// Exactly two values are required; a third 'w' coordinate is rejected.
		if (coordstext.length != 3)
		{
			throw new RuntimeException(this.getClass().getName() +
			": Unsupported vertex texture command in OBJ file " + "'" + theMesh.getName() +
			"': " + "'" + line + "' " + "(must have exactly 2 components [S,T])");
		}
		if ( verbose )
		{
			System.out.print("OBJLoader: found tex coords  ");
		}
		for (int i=1; i<coordstext.length; i++)
		{
			texCoords.add(Float.valueOf(coordstext[i]));
			
			if ( verbose )
			{
				System.out.print(Float.valueOf(coordstext[i]) + " ");
			}
		}

		if ( verbose )
		{
			System.out.println();
		}
	
		numOBJTexCoords += 1;
	}
	
	private void processVertexNormalCommand(String line)
	{
		String coordstext[] = line.split("\\s+");
		
		if (coordstext.length != 4)
		{
			throw new RuntimeException(this.getClass().getName() +
			": Illegal vertex normal ('vn') command in OBJ file " + "'" +
			theMesh.getName() + "': " + "'" + line + "' " + "(must have " +
			"exactly 3 components [U,V,N])");
		}

		for (int i=1; i<coordstext.length; i++)
		{
			normals.add(Float.valueOf(coordstext[i]));
		}
		
		numOBJNormals += 1;
	}
	
	// Face elements use surface vertex and texture coordinate indexes:
	// v1 v2 v3 v4  or v1/vt1 v2/vt2 v3/vt3 v4/vt4  or 
	// v1/vt1/vn1 v2/vt2/vn2 v3/vt3/vn3 v4/vt4/vn4

	private void processFaceCommand(String line)
	{
		// Token 0 is "f", so a line with n corners gives arrays of length n.
		String coordstext[] = line.split("\\s+");
		
		int[] v = new int[coordstext.length - 1];
		int[] vt = new int[coordstext.length - 1];
		int[] vn = new int[coordstext.length - 1];
		
		for (int i=1; i<coordstext.length; i++)
		{
			// if there is no texture index, turn v//n into v/0/n
			String fixstring = coordstext[i].replaceAll("//","/0/");
			String tempstring[] = fixstring.split("/");
		
			// vt or vn might not exist...
			v[i-1] = Integer.parseInt(tempstring[0])-1;
			
			if (tempstring.length > 1)
			{
				vt[i-1] = Integer.parseInt(tempstring[1])-1;
			}
			else
			{
				// -1 marks an absent index.
				vt[i-1] = -1;
			}
			
			if (tempstring.length > 2)
			{
				vn[i-1] = Integer.parseInt(tempstring[2])-1;
			}
			else
			{
				vn[i-1] = -1;
			}
		}
		
		faceVertexIndices.add(v);
		faceTextureIndices.add(vt);
		faceNormalIndices.add(vn);	
		
		// One entry is added per face, even when it is null before any 'usemtl', so faceMaterials
		// stays parallel to the face index lists.
		faceMaterials.add(currentMaterial);
	}
	
	private void processMaterialLibCommand(String line)
	{
		// mtllib <filename>
		if (line.length() < 8)
		{
			throw new RuntimeException(this.getClass().getName() +
			": No file name found on OBJ file 'mtllib' command");
		}
		
		// Everything after "mtllib " is used as the file name, relative to a 'materials' directory
		// under the working directory.
		materialLibName = "materials" + File.separator + line.substring(7);
		
		try
		{
			// for now require file in 'materials' subdirectory...
			FileReader fr = new FileReader(materialLibName);
			BufferedReader br = new BufferedReader(fr);
			// A later 'mtllib' replaces the whole table. It is null if the file defines no
			// 'newmtl', and any 'usemtl' then fails.
			materialLib = loadMaterialLib(br);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(this.getClass().getName() +
			": Mtllib file not found: " + "'" + materialLibName + "'");
		}
	}
	
	// note that we could later add material file loaders for other types of material
	// formats, as long as they produce a 'materialLib'
	// outputs: 'materialLib'
	private Hashtable<String, OBJMaterial> loadMaterialLib(BufferedReader br)
	{
		Hashtable<String, OBJMaterial> matTable = null;
		int mtlLibLineCounter = 0;
		String newline;
		
		// the library file is closed however reading ends
		try (br)
		{
			while ( ((newline = br.readLine()) != null))
			{
				mtlLibLineCounter++;
				newline = newline.trim();
				
				if (verbose)
				{
					System.out.println("Processing mtllib command: '" +
					newline + "'");
				}
				
				// ignore comments, whitespace, and empty lines
				if (newline.length() > 0 && newline.charAt(0) != '#' 
					&& !newline.matches("\\s+"))
				{
					if (newline.length() >= 6 && newline.substring(0, 6).equalsIgnoreCase("newmtl"))
					{
						if (newline.length() < 8)
						{
							throw new RuntimeException(this.getClass().getName() +
							": Missing material name on 'newmtl' command");
						}
						
						String matName = newline.substring(7);
						
						if ( verbose )
						{
							System.out.println( " Creating material '" + matName + "'");
						}
						
						OBJMaterial mat = new OBJMaterial(matName, verbose);
						// loadMaterial reads this material's lines from the same reader and
						// returns how many it consumed, which keeps the line counter right. The
						// next line read here must then be another 'newmtl'.
						mtlLibLineCounter += mat.loadMaterial(br);
						
						if (matTable == null)
						{
							matTable = new Hashtable<String, OBJMaterial>();
						}
						// A repeated material name replaces the earlier entry.
						matTable.put(matName, mat);
					}
					else
					{
						// This exception is caught below, which ends reading and returns only the
						// materials completed so far. The RuntimeException for a missing name is
						// not caught there and ends the load.
						throw new IllegalArgumentException(this.getClass().getName() + ": " +
							"Illegal argument in OBJ material file: " + "line " +
							mtlLibLineCounter + ": " + newline);
					}
				}
			}
		} // try{}
		catch (IOException e)
		{
			System.err.println("OBJLoader.loadMaterialLib(): failed to read file: " +
			br.toString());
		}
		catch (NumberFormatException e)
		{
			System.err.println("OBJLoader.loadMaterialLib(): malformed material " +
			"(on line " + mtlLibLineCounter + "): \n" + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			System.out.println("OBJLoader.loadMaterialLib(): unexpected material file input " +
				"(on line " + mtlLibLineCounter + "):\n " + e.getMessage());
		}
		// Returns null when no material was defined.
		return matTable;
	}
	
	private void processUseMaterialCommand(String newline)
	{
		// A 'usemtl' line must come after an 'mtllib' line in the file.
		if (materialLib == null)
		{
			throw new RuntimeException("SAGE: OBJLoader.processUseMaterialCommand(): " +
			"Error: found 'usemtl' command in file '" + theMesh.getName() + "' " +
			"but no material library is defined");
		}
		
		String text[] = newline.split("\\s+");
		// The material name must be a single token; a name with spaces gives more than two parts
		// and is rejected.
		if (text.length != 2)
		{
			throw new RuntimeException("SAGE: OBJLoader.processUseMaterialCommand(): " +
			"Error in usemtl command '" + newline + "'");
		}
		
		// match material name to materialLib	
		String matName = text[1];
		if (!materialLib.containsKey(matName))
		{
			throw new RuntimeException("SAGE: OBJLoader.processUseMaterialCommand(): " +
			"Error at line " + linecounter + " in file '" + theMesh.getName() + "'" +
			": material " + "'" + matName + "'" + " not found in current material library " );
		}
		
		// Applies to every following 'f' line until the next 'usemtl'.
		currentMaterial = materialLib.get(matName);
	}
	
	
	//------------------------------------------------------------------------------------------------------	
	/** 
		Enable/disable the api from emitting verbose output.  Disabled by default.  */
	public void setVerbose( boolean onOff )
	{
			verbose = onOff;
	}
	

	/** 
	 Enable/disable the api from emitting "show warnings".
	 Enabled by default.
	*/
	public void setShowWarnings(boolean onOff)
	{
		showWarnings = onOff;
	}

	
	
	/** For debugging, we stick this debugging code here.  Not useful otherwise. */
	private void displayVertexArrays()
	{
	System.out.println( "\nOBJLoader: the following vertex arrays were built from the OBJ input:\n" );
	System.out.print( "  Vertices " );
	if ( vertexBuffer != null )
	{
		System.out.println( "(" + vertexBuffer.limit() / 3 + "):" );
		for (int vert = 0; vert < vertexBuffer.limit() / 3; vert++ )
		{
			System.out.println( "    " + 
					vertexBuffer.get( (vert * 3)    ) + ", " + 
					vertexBuffer.get( (vert * 3) + 1) + ", " + 
					vertexBuffer.get( (vert * 3) + 2) );
		}
				
		System.out.print( "  Texture coords " );
		if ( texCoordBuffer != null )
		{
			System.out.println( "(" + texCoordBuffer.limit() / 2 + "):" );
			for (int vert = 0; vert < texCoordBuffer.limit() / 2; vert++ )
			{
				System.out.println( "    " + texCoordBuffer.get( (vert * 2)    ) + ", " + 
						texCoordBuffer.get( (vert * 2) + 1) );
			}
		}
		else
		{
			System.out.println( ":\n    <null>");
		}

		System.out.print( "  Normals " );
		if ( normalBuffer != null)
		{
			System.out.println( "(" + normalBuffer.limit() / 3 + "):" );
			for (int vert = 0; vert < normalBuffer.limit() / 3; vert++ )
			{
				System.out.println( "    " + normalBuffer.get( (vert * 3)     ) + ", " + 
						normalBuffer.get( (vert * 3) + 1) + ", " + 
						normalBuffer.get( (vert * 3) + 2));
			}
		}
		else
		{
			System.out.println( ":\n    <null>");
		}

		// colorBuffer and indexBuffer are created together with vertexBuffer, so they are set
		// whenever this branch runs.
		System.out.println( "  Colors " + "(" + colorBuffer.limit() / 4 + "):" );
		for (int vert = 0; vert < colorBuffer.limit() / 4; vert++ )
		{
			System.out.println( "    " + colorBuffer.get( (vert * 4)     ) + ", " + 
					colorBuffer.get( (vert * 4) + 1) + ", " + 
					colorBuffer.get( (vert * 4) + 2) + ", " + 
					colorBuffer.get( (vert * 4) + 3));
		}

		System.out.print( "  Indexes" + "("  + indexBuffer.limit() + "):\n    ");
		for ( int i = 0; i < indexBuffer.limit(); i++)
		{
			System.out.print( indexBuffer.get( i ) );
			if ( i < (indexBuffer.limit() - 1) )
			{
				System.out.print( ", " );
			}
		}
		System.out.println();
		
		System.out.print( "  Face Material Indexes " + "("  + faceMaterialIndexBuffer.limit() + "):\n    ");
		for ( int i = 0; i < faceMaterialIndexBuffer.limit(); i++)
		{
			System.out.print( faceMaterialIndexBuffer.get( i ) );
			if ( i < (faceMaterialIndexBuffer.limit() - 1) )
			{
				System.out.print( ", " );
			}
		}
		System.out.println();
		}
		else
		{
			System.out.println();
			throw new RuntimeException( "OBJLoader: error: null vertex buffer");
		}
	}
	
	// OBJ-specific helpers
	
	// Key type used to detect duplicate vertexes (position, normal, tex coord and color).
	private class Vertex        
	{
		private float x, y, z; // position
		private float u, v, n; // normal
		private float s, t; // texture 
		
		// rgba color
		private double [] colors; 

		public Vertex (float x, float y, float z, float u, float v, float n, float s, float t, double[] colors )
		{
			this.x = x; this.y = y; this.z = z; //vertex
			this.u = u; this.v = v; this.n = n; 
			this.s = s; this.t = t;
			// The copy keeps the stored key's hash stable after insertion.
			this.colors = colors.clone(); //copy color array to avoid aliasing
		}
	
		@Override 
	    	public int hashCode() 
		{
	    		int result = 23;
	    		// This hash uses the same fields that equals compares, so equal vertices hash
	    		// alike.
	    		result = HashCodeUtil.hash( result, x );
	    		result = HashCodeUtil.hash( result, y );
	    		result = HashCodeUtil.hash( result, z );
			result = HashCodeUtil.hash( result, u );
	    		result = HashCodeUtil.hash( result, v );
	    		result = HashCodeUtil.hash( result, n );
			result = HashCodeUtil.hash( result, s );
	    		result = HashCodeUtil.hash( result, t );
			result = HashCodeUtil.hash( result, colors );

	    		return result;
	    	}    
		@Override 
	    	public boolean equals( Object other )
	    	{
	    		if ( !(other instanceof Vertex ) ) return false;
			if ( other == null ) return false;
			Vertex otherV = (Vertex) other;
			// Exact float equality is used, so values that differ in the last bit stay separate
			// vertices.
			if ( (this.x == otherV.x)
					&& (this.y == otherV.y)
		    		&& (this.z == otherV.z)
		    		&& (this.u == otherV.u)
		    		&& (this.v == otherV.v)
		    		&& (this.n == otherV.n)
		    		&& (this.s == otherV.s)
		    		&& (this.t == otherV.t)
		    		&& (this.colors.length == otherV.colors.length )
				&& (this.colors.length == 4 && otherV.colors.length ==4 )
	    			&& (this.colors[0] == otherV.colors[0] )
		    		&& (this.colors[1] == otherV.colors[1] )
	    		        && (this.colors[2] == otherV.colors[2] )
	    			&& (this.colors[3] == otherV.colors[3] )
					)
			{ return true; }
	    		else
	    		{ return false; }
	    	}
	};  // class vertex

} // end class OBJLoader
