package sage.scene;

import com.jogamp.opengl.util.texture.Texture;

import java.util.ArrayList;

import sage.animation.Joint;
import sage.renderer.IRenderer;

/**
 * A triangle mesh bound to a skeleton of joints, as loaded from an Ogre XML model.
 */
public class Model3DTriMesh extends TriMesh
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Joint> joints;
	private String textureFileName;
	private Texture texture;

	public Model3DTriMesh(String name)
	{
		super(name);
	}

	/**
	 * @param joints the skeleton, each parent before its children
	 */
	public void setJoints(ArrayList<Joint> joints)
	{
		this.joints = joints;
	}

	/** The image file of this mesh's texture, or null for none. */
	public String getTextureFileName() { return textureFileName; }

	public void setTextureFileName(String textureFileName) { this.textureFileName = textureFileName; }

	/** The loaded texture; the renderer loads it from the file name on first draw while null. */
	public Texture getTexture() { return texture; }

	public void setTexture(Texture texture) { this.texture = texture; }

	/** Draws as a Model3DTriMesh, bracketed by predraw and postdraw as TriMesh does. */
	public void draw(IRenderer r) { predraw(r); r.draw(this); postdraw(r); }
}
