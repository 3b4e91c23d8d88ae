/*
 * Builds a flat rectangle in the XY plane, centered at the origin, as a TriMesh of four vertices
 * and two triangles. updateGeometry allocates every buffer and then fills it. resize rewrites only
 * the vertex positions in the buffer already allocated.
 */
package sage.scene.shape;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import sage.scene.TriMesh;
import sage.util.BufferUtils;

/**
 * A very simple quad class, built from two triangles.
 *
 */
public class Quad extends TriMesh
{
    private static int nextObjectID = 0;
    private float width = 0;
    private float height = 0;
    private Color color;
    
    public Quad()
    {
        this("Quad" + (nextObjectID++));
    }
    
    public Quad(String name)
    {
        this(name, 1f, 1f, Color.white);
    }
    
    public Quad(String name, float width, float height, Color color)
    {
        super(name);
        updateGeometry(width, height, color);
    }

    /**
     * Needs a vertex buffer with room for 12 floats. clear() rewinds it, so the four corners
     * overwrite the old ones in the order top-left, bottom-left, bottom-right, top-right; for
     * width 2 and height 1 that gives (-1,0.5), (-1,-0.5), (1,-0.5), (1,0.5).
     */
    public void resize(float width, float height)
    {
        this.width = width;
        this.height = height;
        getVertexBuffer().clear();
        getVertexBuffer().put(-width / 2).put(height / 2).put(0);
        getVertexBuffer().put(-width / 2).put(-height / 2).put(0);
        getVertexBuffer().put(width / 2).put(-height / 2).put(0);
        getVertexBuffer().put(width / 2).put(height / 2).put(0);
    }

    public void updateGeometry(float width, float height, Color color)
    {
        this.width = width;
        this.height = height;
        this.color = color;

        int vertexCount = 4;
        
        setVertexBuffer(BufferUtils.createFloatBuffer(vertexCount * 3));
        setNormalBuffer(BufferUtils.createFloatBuffer(vertexCount * 3));
        setTextureBuffer(BufferUtils.createFloatBuffer(vertexCount * 3));
        int numTriangles = 2;
        setIndexBuffer(BufferUtils.createIntBuffer(numTriangles * 3));
        
        //next, duplicate this color across all vertices in the color buffer
        float[] colorValues = color.getRGBComponents(null);
        // getRGBComponents returns four values (RGBA), so this array holds 16 floats, and i % 4
        // repeats the same RGBA for each vertex.
        float[] vertexColors = new float[vertexCount*colorValues.length];
        for (int i = 0; i < vertexColors.length; i++)
            vertexColors[i] = colorValues[i % colorValues.length];
        FloatBuffer colorBuf = BufferUtils.createFloatBuffer(vertexColors);
        setColorBuffer(colorBuf);
        
        // Runs after setVertexBuffer, so the positions go into the new buffer.
        resize(width, height);
        getNormalBuffer().put(new float[] { 0f,0f,1f, 0,0,1f,
                0f,0f,1f, 0f,0f,1f});
        
        // texture coordinates for the four corners

        getTextureBuffer().put(new float[] { 0, 1f, 0, 0, 1f, 0, 1f, 1f});
        
        //set up the index buffer for the two triangles
        IntBuffer indexBuffer = getIndexBuffer();
        // The triangles 0-1-2 and 0-2-3 share the top-left to bottom-right diagonal. With the
        // corner order from resize, both wind counter-clockwise when seen from +z, which matches
        // the +z normals.
        int[] indices = { 0,1,2,0,2,3 };
        indexBuffer.put(indices);
    }
}
