package sage.scene;

import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import sage.animation.AnimationSequence;
import sage.animation.Joint;
import sage.renderer.IRenderer;

/**
 * A triangle mesh bound to a skeleton of joints, as loaded from an Ogre XML model. Before each
 * draw it poses its vertices (and normals) by linear blend skinning from the joints' current
 * animation transforms, writing them into its vertex and normal buffers; the buffers as they were
 * at the first pose are kept as the bind pose.
 */
public class Model3DTriMesh extends TriMesh
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Joint> joints;
	private TreeMap<String, AnimationSequence> animations = new TreeMap<String, AnimationSequence>();
	private String textureFileName;
	private Texture texture;

	/** The bone assignments, one entry per assignment: its vertex, bone id and weight. */
	private ArrayList<Integer> assignedVertices = new ArrayList<Integer>();
	private ArrayList<Integer> assignedBoneIDs = new ArrayList<Integer>();
	private ArrayList<Float> assignedWeights = new ArrayList<Float>();

	private float[] bindVertices;
	private float[] bindNormals;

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

	/**
	 * Makes the vertex follow the bone with the given id by the given weight; the weights of one
	 * vertex should sum to 1. A vertex with no assignment keeps its bind position.
	 */
	public void addBoneAssignment(int vertex, int boneID, float weight)
	{
		assignedVertices.add(vertex);
		assignedBoneIDs.add(boneID);
		assignedWeights.add(weight);
	}

	/** Keeps the model's animations, reachable by name. */
	public void setAnimations(TreeMap<String, AnimationSequence> animations)
	{
		this.animations = animations;
	}

	/** @return the animation of that name, or null */
	public AnimationSequence getAnimation(String name)
	{
		return animations.get(name);
	}

	/** The image file of this mesh's texture, or null for none. */
	public String getTextureFileName() { return textureFileName; }

	public void setTextureFileName(String textureFileName) { this.textureFileName = textureFileName; }

	/** The loaded texture; the renderer loads it from the file name on first draw while null. */
	public Texture getTexture() { return texture; }

	public void setTexture(Texture texture) { this.texture = texture; }

	/**
	 * Poses the mesh from its joints (does nothing without joints): computes each joint's
	 * animRelativeToModelSpace (the parent's, times the translation of its keyframe
	 * animRelativeToParentSpace, times fromParentSpace, times the keyframe's rotation: as in Ogre,
	 * a keyframe's translation moves the bone in its parent's space and its rotation turns the
	 * bone after its bind rotation), then sets each assigned vertex to the sum over its
	 * assignments of weight x animRelativeToModelSpace x inverse(fromModelSpace) x bind position,
	 * and each normal likewise without translation. With no animation applied that is the bind pose.
	 */
	public void pose()
	{
		if (joints == null)
			return;
		FloatBuffer vertices = getVertexBuffer();
		FloatBuffer normals = getNormalBuffer();
		// The bind pose is captured on the first pose only. After that the buffers hold posed
		// values, so the captured copy is the only source of bind positions.
		if (bindVertices == null)
		{
			bindVertices = new float[vertices.limit()];
			for (int i = 0; i < bindVertices.length; i++)
				bindVertices[i] = vertices.get(i);
			if (normals != null)
			{
				bindNormals = new float[normals.limit()];
				for (int i = 0; i < bindNormals.length; i++)
					bindNormals[i] = normals.get(i);
			}
		}

		HashMap<Integer, Matrix3D> skinning = new HashMap<Integer, Matrix3D>();
		// Parents come before their children, so the parent's model-space transform already
		// belongs to this pose.
		for (Joint joint : joints)
		{
			Matrix3D anim = new Matrix3D();
			if (joint.hasParentJoint())
				anim.concatenate(joint.getParent().getAnimRelativeToModelSpace());
			Matrix3D key = joint.getAnimRelativeToParentSpace();
			// The key with its translation column zeroed keeps only the rotation, which is applied
			// after fromParentSpace.
			Matrix3D keyRotation = (Matrix3D) key.clone();
			for (int row = 0; row < 3; row++)
				keyRotation.setElementAt(row, 3, 0);
			// The result is parent * T(key) * fromParentSpace * R(key).
			anim.translate(key.elementAt(0, 3), key.elementAt(1, 3), key.elementAt(2, 3));
			anim.concatenate(joint.getFromParentSpace());
			anim.concatenate(keyRotation);
			joint.setAnimRelativeToModelSpace(anim);
			Matrix3D skin = (Matrix3D) anim.clone();
			// In the bind pose, anim equals fromModelSpace, so skin is the identity and vertices
			// stay put.
			skin.concatenate(joint.getFromModelSpace().inverse());
			skinning.put(joint.getBoneID(), skin);
		}

		// assigned vertices are the weighted sums of their assignments; the others keep their
		// bind values
		float[] posed = bindVertices.clone();
		float[] posedNormals = (bindNormals == null) ? null : bindNormals.clone();
		// Assigned entries are zeroed first so that a vertex with several assignments accumulates
		// their sum.
		for (int vertex : assignedVertices)
		{
			for (int k = 0; k < 3; k++)
			{
				posed[vertex * 3 + k] = 0;
				if (posedNormals != null)
					posedNormals[vertex * 3 + k] = 0;
			}
		}
		for (int a = 0; a < assignedVertices.size(); a++)
		{
			int i = assignedVertices.get(a) * 3;
			Matrix3D skin = skinning.get(assignedBoneIDs.get(a));
			float w = assignedWeights.get(a);
			// With weights 0.25 and 0.75, a vertex ends at 0.25 * p1 + 0.75 * p2.
			Point3D p = new Point3D(bindVertices[i], bindVertices[i + 1], bindVertices[i + 2]).mult(skin);
			posed[i] += w * p.getX();
			posed[i + 1] += w * p.getY();
			posed[i + 2] += w * p.getZ();
			if (posedNormals != null)
			{
				// Normals are not renormalized, so weights that do not sum to 1 change their
				// length.
				Vector3D n = new Vector3D(bindNormals[i], bindNormals[i + 1], bindNormals[i + 2]).mult(skin);
				posedNormals[i] += w * n.getX();
				posedNormals[i + 1] += w * n.getY();
				posedNormals[i + 2] += w * n.getZ();
			}
		}
		// The posed values are written back by absolute index, leaving the buffer positions
		// unchanged.
		for (int i = 0; i < posed.length; i++)
			vertices.put(i, posed[i]);
		if (posedNormals != null)
			for (int i = 0; i < posedNormals.length; i++)
				normals.put(i, posedNormals[i]);
	}

	/** Poses the mesh, then draws it as a Model3DTriMesh, bracketed by predraw and postdraw. */
	public void draw(IRenderer r) { pose(); predraw(r); r.draw(this); postdraw(r); }
}
