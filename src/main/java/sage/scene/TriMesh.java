package sage.scene;

import graphicslib3D.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import sage.renderer.IRenderer;
import sage.scene.bounding.BoundingBox;
import sage.scene.bounding.BoundingSphere;
import sage.scene.bounding.BoundingVolume;

/**
 * TriMesh is a triangle mesh node in the scene graph.
 * 
 */
public class TriMesh extends Leaf
{
	private static final long serialVersionUID = 1L;

	/** Buffer containing vertices for this mesh. */
	private FloatBuffer vertBuf;
	
	/** Buffer containing RGBA color information for this mesh. */
	private FloatBuffer colorBuf;

	/** Buffer containing normal-vector information for this mesh. */
	private FloatBuffer normBuf;
	
	/** Buffer containing texture coordinates for this mesh. */
	private FloatBuffer texBuf;
	
	/** ArrayList containing materials. */
	private ArrayList<Material> faceMaterials;
	
	/** Buffer containing faceMaterialIndices for this mesh. */
	private IntBuffer faceMaterialIndexBuf;
	
	/** Buffer containing indices into previous buffers for this mesh, useful
	 * for triangulated meshes. Maybe make optional so that only used when there
	 * are triangles? Also, note that (semantically equivalent to how glOpenGL's
	 * glDrawElements() call works) this buffer can be non-null even if the
	 * previously declared buffers are null.  The vertices, normals, etc., will
	 * then be indexed using the values in the indexBuffer.
	 */
	private IntBuffer indexBuf;
	
	//print messages to stdout to track what occurs inside various methods
	private boolean verbose = false;
	
	/** renderer's previous render method - many TriMeshes only support a
	 * single dataMode, and not all dataModes are currently supported by all
	 * renderers (e.g., BY_POLYGON).  So support for these dataModes should
	 * be added.  Until that's accomplished, and/or to serve as an interim
	 * solution, predraw() sets the renderer to use the VERTEX_ARRAY dataMode.
	 */
	private IRenderer.RENDER_METHOD oldRenderMethod;
	
	/** Constructor: a new TriMesh named "NoName" without vertices, etc. */
	public TriMesh()
	{
		this("NoName");
	}
	
	/**
	 * Constructor specifying only name.
	 * Creates a mesh with no vertices, colors, normals or texture coordinets.
	 * The name contains a printable name for a node, and is useful for
	 * parsing scene graphs or reading data from external file formats.
	 * @param name printable name for this mesh.
	 */
	public TriMesh(String name)
	{
		this(name, null, null, null, null, null);
	}

	/**
	 * Constructor specifying vertex, normal, color and texture coordinate
	 * and index buffers.  Any of these arguments, even the name, can be null.
	 * The name contains a printable name for a node, and is useful for
	 * parsing scene graphs or reading data from external file formats.
	 * If a buffer exists (is non-null) it is invoked using its
	 * limit() method.
	 * @param name printable name for this mesh, or null.
	 * @param vertices vertex buffer, or null.
	 * @param normals normal buffer, or null.
	 * @param colors color buffer, or null.
	 * @param texCoords texture-coordinates buffer, or null.
	 * @param indexes index buffer, or null; for triangulated meshes.
	 */
	public TriMesh(String name, FloatBuffer vertices, FloatBuffer normals,
		FloatBuffer colors, FloatBuffer texCoords, IntBuffer indexes)
	{
		// The five-argument constructor builds an identity index buffer first; assigning here
		// replaces it, even with null.
		this(name, vertices, normals, colors, texCoords);
		this.indexBuf = indexes;
	}

	/**
	 * Constructor specifying vertex, normal, color and texture coordinate
	 * buffers. Any of these arguments, even the name, can be null.
	 * The name contains a printable name for a node, and is useful for
	 * parsing scene graphs or reading data from external file formats.
	 * A vertex buffer must contain an even multiple of three floats specifying
	 * the X, Y, Z coordinate values of the contained vertices.  Similarly,
	 * a normal buffer must contain three floats per normal.  The length of
	 * the texture-coordinate buffer depends on the desired format of the
	 * texture; specifically single-texture coordinates require two floats per
	 * vertex specifying the (s,t) values, while two-dimensional texture
	 * coordinates require three floats per vertex containing (s,t,r) values.
	 * Alpha blending and transparency can be incorporated by using RGBA
	 * colors.
	 * @param name printable name for this mesh, or null.
	 * @param vertices vertex buffer, or null.
	 * @param normals normal buffer, or null.
	 * @param colors color buffer, or null.
	 * @param texCoords texture-coordinates buffer, or null.
	 */
	public TriMesh(String name, FloatBuffer vertices, FloatBuffer normals,
		FloatBuffer colors, FloatBuffer texCoords)
	{
		super(name);
		this.vertBuf = vertices;
		// A limit of 7 floats is rejected here, but the buffer has already been stored in vertBuf
		// before the throw.
		if ((vertices != null) && ((vertices.limit() % 3) != 0))
		{
			throw(new RuntimeException("SAGE: "+getClass().getName()+
				": Constructor: "+
				"vertex array "+
				"doesn't contain even multiple of three X,Y,Z values"));
		}
		this.normBuf = normals;
		this.colorBuf = colors;
		this.texBuf = texCoords;

		//assume that each vertex has an associated index; consequently
		//create an index buffer with one entry per vertex (X,Y,Z triple)
		//of the vertex buffer, and set each entry to its own position.
		if (vertices != null)
		{
			// The generated index buffer has one entry per vertex, so a buffer of 9 floats (3
			// vertices) yields indices 0 through 2; absolute put(i, i) leaves the buffer position
			// at 0.
			this.indexBuf = ByteBuffer.allocateDirect(vertices.limit()/3*Integer.BYTES).order(ByteOrder.nativeOrder()).asIntBuffer();
			for (int i=0; i<vertices.limit()/3; i++) { indexBuf.put(i, i); }
		}
		else { indexBuf = null; }
	}

	/**
	 * Update the local Bounding Volume
	 * that contains this leaf node.
	 */
	public void updateLocalBound()
	{
		// With no bound set, a sphere is created first so the switch below always has a type to
		// dispatch on.
		if (localBound == null)
		{
			//by default, use a BoundingSphere bounding volume
			//if no Bounding Volume was previously set.
			localBound = new BoundingSphere(null, 0.0f);
		}

		// The chosen update method depends on the bound's type, so replacing localBound with
		// another kind changes how the next update fits the vertices.
		switch(localBound.getBVType())
		{
			case SPHERE:
				updateLocalBoundingSphereFromVertices();
				break;
			case AABB:
				updateLocalBoundingBoxFromVertices();
				break;
			default:
				System.err.println("SAGE: TriMesh.updateLocalBound(): "+
					"unknown BoundingVolume type: '"+
					localBound.getBVType()+"'");
				break;
		}
	}

	/**
	 * predraw and postdraw must bracket the renderer call so the renderer's previous render method
	 * is restored after this mesh draws.
	 */
	public void draw(IRenderer r) { predraw(r); r.draw(this); postdraw(r); }

	/** Update the local Bounding Volume to contain this leaf node.
	  * This TriMesh actually instantiates the BoundingSphere that will
	  * contain the Vertices of this TriMesh.  If the Mesh consists of
	  * triangles, their centroid and corners should all be contained
	  * within the BoundingSphere.
	  */
	private void updateLocalBoundingSphereFromVertices()
	{
		//ensure that a buffer of vertices exists, that it contains an even
		//multiple of three values x,y,z per vertex, that a local bound exists
		//and that its type is SPHERE.
		if (vertBuf == null)
		{
			throw(new java.lang.RuntimeException("SAGE: TriMesh: "+
								"attempted to update local "+
								"Bounding Volume but vertex buffer "+
								"is null."));
		}
		//this condition should never occur!!!!
		if ((vertBuf.limit() % 3) != 0)
		{
			throw(new java.lang.RuntimeException("SAGE: TriMesh: "+
								"attempted to update local "+
								"Bounding Volume but vertex buffer "+
								"doesn't contain even multiple of "+
								"three X,Y,Z values"));
		}
		if (localBound == null)
		{
			throw(new java.lang.RuntimeException("SAGE: Trimesh: "+
							"attempted to update Bounding "+
							"Volume but local bound is null"));
		}
		if (localBound.getBVType() != BoundingVolume.BVType.SPHERE)
		{
			throw(new java.lang.RuntimeException("SAGE: Trimesh: "+
							"attempted to update BoundingSphere "+
							"but local bound is not a Sphere"));
		}
		
		//xMin contains the smallest value of x found in any vertex in this
		//mesh, etc.
		float xMin = Float.POSITIVE_INFINITY, xMax = Float.NEGATIVE_INFINITY;
		float yMin = Float.POSITIVE_INFINITY, yMax = Float.NEGATIVE_INFINITY;
		float zMin = Float.POSITIVE_INFINITY, zMax = Float.NEGATIVE_INFINITY;

		//find the smallest and largest values of x (etc.), contained within any
		//vertex.  This very loosely translates into a bounding-box that is
		//oriented along the x,y, and z coordinate axes.  Different shapes of
		//bounding-boxes may be interesting and useful, as might be other
		//shapes of bounding-boxes (spheres, cylinders, &etc.).
		for (int i=0; i<vertBuf.limit(); i+=3)
		{
			float x = vertBuf.get(i);
			float y = vertBuf.get(i+1);
			float z = vertBuf.get(i+2);
			if (x<xMin) { xMin = x; }
			if (y<yMin) { yMin = y; }
			if (z<zMin) { zMin = z; }
			if (x>xMax) { xMax = x; }
			if (y>yMax) { yMax = y; }
			if (z>zMax) { zMax = z; }
		}

		//compute the center of the bounding volume.
		float xCtr = ((xMax-xMin)/2.0f)+xMin;
		float yCtr = ((yMax-yMin)/2.0f)+yMin;
		float zCtr = ((zMax-zMin)/2.0f)+zMin;
		Point3D center = new Point3D(xCtr,yCtr,zCtr);
		//the bounding volume's center is a Point3D.
		((BoundingSphere)localBound).setCenter(center);
		
		//compute the radius and  set the radius.
		float radius = distanceToFarthestPointFrom(center);
		((BoundingSphere)localBound).setRadius(radius);
		
		if (verbose)
		{
			System.out.println("TriMesh.updateLocalBoundingSphereFromVertices(): ");
			System.out.println("  xMin = "+xMin+"; xMax = "+xMax);
			System.out.println("  yMin = "+yMin+"; yMax = "+yMax);
			System.out.println("  zMin = "+zMin+"; zMax = "+zMax);
			System.out.println("  radius = "+radius);
			System.out.println("  center = "+center);
		}
	}

	/**
	 * Update the local Bounding Volume
	 * to contain this leaf node.  This TriMesh actually instantiates
	 * the BoundingBox that will contain the Vertices of this TriMesh.
	 */
	private void updateLocalBoundingBoxFromVertices()
	{
		//ensure that a buffer of vertices exists, that it contains an even
		//multiple of three values x,y,z per vertex, that a local bound exists
		//and that its type is BOX.
		if (vertBuf == null)
		{
			throw(new java.lang.RuntimeException("SAGE: TriMesh: "+
								"attempted to update local "+
								"Bounding Volume but vertex buffer "+
								"is null."));
		}
		//this condition should never occur!!!!
		if ((vertBuf.limit() % 3) != 0)
		{
			throw(new java.lang.RuntimeException("SAGE: TriMesh: "+
								"attempted to update local "+
								"Bounding Volume but vertex buffer "+
								"doesn't contain even multiple of "+
								"three X,Y,Z values"));
		}
		if (localBound == null)
		{
			throw(new java.lang.RuntimeException("SAGE: Trimesh: "+
							"attempted to update Bounding "+
							"Volume but local bound is null"));
		}
		if (localBound.getBVType() != BoundingVolume.BVType.AABB)
		{
			throw(new java.lang.RuntimeException("SAGE: Trimesh: "+
							"attempted to update BoundingBox "+
							"but local bound is not a BoundingBox"));
		}

		//xMin contains the smallest value of x found in any vertex in this
		//mesh, etc.
		float xMin = Float.POSITIVE_INFINITY, xMax = Float.NEGATIVE_INFINITY;
		float yMin = Float.POSITIVE_INFINITY, yMax = Float.NEGATIVE_INFINITY;
		float zMin = Float.POSITIVE_INFINITY, zMax = Float.NEGATIVE_INFINITY;

		//scan through the entire buffer of vertices and find the largest and
		//and smallest values along each of the x, y, and z coordinate axes.
		//These will serve as the bounds of the Bounding Volume.  Of course,
		//the bounding volume can be any shape desired, not just an axis-
		//aligned box.  Moreover, we can include a check to build quick
		//and dirty bounding volumes using fewer vertices than actually
		//contained in the vertex buffer.
		for (int i=0; i<vertBuf.limit(); i+=3)
		{
			float x = vertBuf.get(i);
			float y = vertBuf.get(i+1);
			float z = vertBuf.get(i+2);
			if (x<xMin) { xMin = x; }
			if (y<yMin) { yMin = y; }
			if (z<zMin) { zMin = z; }
			if (x>xMax) { xMax = x; }
			if (y>yMax) { yMax = y; }
			if (z>zMax) { zMax = z; }
		}

		//compute the center of the Bounding Volume.
		float xCtr = ((xMax-xMin)/2.0f)+xMin;
		float yCtr = ((yMax-yMin)/2.0f)+yMin;
		float zCtr = ((zMax-zMin)/2.0f)+zMin;
		Point3D center = new Point3D(xCtr,yCtr,zCtr);
		//the bounding volume's center is a Point3D.
		((BoundingBox)localBound).setCenter(center);
		//compute and set the extents along the x,y,z axes, which
		//is essentially half the distance between min and max
		//along each respective axis.
		float xExtent = (xMax-xMin)/2.0f;
		float yExtent = (yMax-yMin)/2.0f;
		float zExtent = (zMax-zMin)/2.0f;
		((BoundingBox)localBound).setXExtent(xExtent);
		((BoundingBox)localBound).setYExtent(yExtent);
		((BoundingBox)localBound).setZExtent(zExtent);

		if (verbose)
		{
			System.out.println(
				"TriMesh.updateLocalBoundingBoxFromVertices(): ");
			System.out.println("  xMin = "+xMin+"; xMax = "+xMax+
						"; xExtent = "+xExtent);
			System.out.println("  yMin = "+yMin+"; yMax = "+yMax+
						"; yExtent = "+yExtent);
			System.out.println("  zMin = "+zMin+"; zMax = "+zMax+
						"; zExtent = "+zExtent);
			System.out.println("  center = "+center);
		}
	}

	//returns the distance from center to the vertex farthest away from it
	private float distanceToFarthestPointFrom(Point3D center)
	{
		float xCtr = (float)center.getX();
		float yCtr = (float)center.getY();
		float zCtr = (float)center.getZ();
		float distSquared;
		// Squared distances are compared so only one square root is taken at the end; with no
		// vertices the radius is 0.
		float maxDistSquared = 0.0f;
		for (int i=0; i<vertBuf.limit(); i+=3)
		{
			float x = vertBuf.get(i);
			float y = vertBuf.get(i+1);
			float z = vertBuf.get(i+2);
			distSquared = ((x-xCtr)*(x-xCtr))+((y-yCtr)*(y-yCtr))+
				((z-zCtr)*(z-zCtr));
			if (distSquared > maxDistSquared)
			{
				maxDistSquared = distSquared;
			}
		}
		return (float)(Math.sqrt(maxDistSquared));
	}

	/**
	 * Retrieve the vertex buffer for this mesh.
	 * The buffer contains X, Y, Z floating-point values for vertices.
	 * @return vertex buffer for this mesh.
	 */
	public FloatBuffer getVertexBuffer() { return vertBuf; }
	
	/**
	 * Set the vertex buffer for this mesh; and update the local bound
	 * accordingly.
	 * The buffer should contain X, Y, Z floating-point values for the
	 * vertices; so its limit() should be an even multiple of 3.
	 * @param vertBuf vertex buffer for this mesh.
	 */
	public void setVertexBuffer(FloatBuffer vertBuf)
	{
		// A null buffer is accepted and leaves the bound untouched; a non-null one is validated
		// and the bound recomputed, which throws if localBound is neither a sphere nor a box
		// handled by the update.
		if (vertBuf != null)
		{
			// The buffer is assigned only after this check, so a rejected buffer leaves the mesh
			// as it was.
			if ((vertBuf.limit() % 3) != 0)
			{
				throw(new RuntimeException("SAGE: "+
					getClass().getName()+": setVertexBuffer(): "+
					"vertex buffer doesn't contain even multiple of "+
					"three X,Y,Z values"));
			}
			this.vertBuf = vertBuf;
			updateLocalBound();
		}
		else
			this.vertBuf = null;
	}

	/**
	 * Retrieve the normal buffer for this mesh.
	 * The buffer contains X, Y, Z floating-point values for the normal
	 * at each vertex.
	 * @return normal buffer for this mesh.
	 */
	public FloatBuffer getNormalBuffer() { return normBuf; }
	
	/**
	 * Set the normal buffer for this mesh.
	 * The buffer  should contain contain X, Y, Z floating-point values for the
	 * normal at each vertex.
	 * @param normBuf normal buffer for this mesh.
	 */
	public void setNormalBuffer(FloatBuffer normBuf)
	{
		this.normBuf = normBuf;
	}

	/**
	 * Retrieve the color buffer for this mesh.
	 * The buffer contains R, G, B, A floating-point values for the color
	 * at each vertex.  These can be null.
	 * @return color buffer for this mesh.
	 */
	public FloatBuffer getColorBuffer() { return colorBuf; }
	
	/**
	 * Set the color buffer for this mesh.
	 * @param colorBuf color buffer for this mesh.
	 */
	public void setColorBuffer(FloatBuffer colorBuf) { this.colorBuf = colorBuf; }

	/**
	 * Retrieve the texture-coordinate buffer for this mesh.
	 * The buffer contains texture coordinates for each vertex.
	 * The values for each vertex depend on the dimensionality
	 * of the corresponding texture map that is currently bound.
	 * @return texture-coordinate buffer for this mesh, or null.
	 */
	public FloatBuffer getTextureBuffer() { return texBuf; }
	
	/**
	 * Set the texture-coordinate buffer for this mesh.
	 * The buffer should contain texture coordinates for each vertex.
	 * @param coords texture-coordinate buffer for this mesh.
	 */
	public void setTextureBuffer(FloatBuffer coords) { texBuf = coords; }

	
	/**
	 * Retrieve the index buffer for this mesh.
	 * The buffer contains vertex indices for each element of our vertex,
	 * normal, etc. buffers.
	 * @return index buffer for this mesh.
	 */
	public IntBuffer getIndexBuffer() { return indexBuf; }
	
	/**
	 * Set the index buffer for this mesh.
	 * @param indexBuf index buffer for this mesh.
	 */
	public void setIndexBuffer(IntBuffer indexBuf) { this.indexBuf = indexBuf; }

	
	/**
	 * Set the list of materials used by this triangle mesh.
	 * @param faceMaterials ArrayList of materials used by this mesh.
	 * Note that this can be null!
	 */
	public void setFaceMaterials(ArrayList<Material> faceMaterials)
	{
		this.faceMaterials = faceMaterials;
	}
	
	/**
	 * Retrieve ArrayList of materials used by this triangle mesh.
	 * @return ArrayList of materials faceMaterials used by this mesh.
	 */
	public ArrayList<Material> getFaceMaterials() { return faceMaterials; }
	
	
	/**
	 * Set the buffer containing material indices used by this triangle mesh.
	 * @param faceMaterialIndexBuffer material buffer used by this mesh.
	 * Note that this can be null!
	 */
	public void setFaceMaterialIndices(IntBuffer faceMaterialIndexBuffer)
	{
		this.faceMaterialIndexBuf = faceMaterialIndexBuffer;
	}
	
	/**
	 * Retrieve the buffer containing material indices used by this triangle mesh.
	 * @return buffer of materials used by this mesh.
	 */
	public IntBuffer getFaceMaterialIndices() { return faceMaterialIndexBuf; }
	
	/**
	 * Saves the renderer's current method before forcing VERTEX_ARRAY; postdraw relies on this
	 * saved value, so each predraw must be paired with one postdraw on the same renderer.
	 */
	public boolean predraw(IRenderer r)
	{
		oldRenderMethod = r.getRenderMethod();
		r.setRenderMethod(IRenderer.RENDER_METHOD.VERTEX_ARRAY);
		return true;
	}
	
	public void postdraw(IRenderer r)
	{
		// Restores whatever predraw saved; calling this without a prior predraw passes null.
		r.setRenderMethod(oldRenderMethod);
	}
}
