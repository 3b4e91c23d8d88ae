package sage.model.loader.ogreXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import sage.animation.AnimationSequence;
import sage.model.loader.SAGEXMLParser;
import sage.model.loader.XMLParserException;
import sage.scene.Group;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;
import sage.util.BufferUtils;

/**
 * Loads an Ogre XML model: a mesh file (.mesh.xml) with its material file (.material) and its
 * skeleton file (.skeleton.xml).
 */
public class OgreXMLParser extends SAGEXMLParser
{
	/**
	 * Reads the model. Each submesh becomes one Model3DTriMesh of the returned Group, with the
	 * positions, normals and texture coordinates of its geometry, the triangles of its faces, its
	 * material's diffuse colour as vertex colours, its material's texture (a file beside the
	 * material file) and its bone assignments; a submesh using shared vertices gets instead the
	 * positions, normals and texture coordinates of the shared geometry and the mesh's bone
	 * assignments. The skeleton file then gives the meshes their joints and animations. Elements
	 * the loader has no use for are skipped.
	 * @param meshFile the .mesh.xml file
	 * @param materialFile the .material file, or null for no colour or texture
	 * @param skeletonFile the .skeleton.xml file, or null for no joints or animations
	 * @return a Group holding one Model3DTriMesh per submesh
	 * @throws XMLParserException if a file is malformed, with the line at fault
	 */
	public Group loadModel(String meshFile, String materialFile, String skeletonFile) throws Exception
	{
		// The material file is read in full before the mesh; with none, colours and textures are
		// left out.
		OgreXMLMaterialParser materials = (materialFile == null) ? null : new OgreXMLMaterialParser(materialFile);
		Group root = new Group(new File(meshFile).getName());

		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// External entities are not resolved, so the file cannot pull in other files through them.
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// The stream is closed in the finally block, whether or not reading succeeds.
		InputStream in = new FileInputStream(meshFile);
		try
		{
			XMLEventReader reader = inputFactory.createXMLEventReader(in);
			Model3DTriMesh mesh = null;
			String material = null;
			ArrayList<Float> positions = null, normals = null, texCoords = null;
			ArrayList<Float> sharedPositions = null, sharedNormals = null, sharedTexCoords = null;
			// the submeshes using shared vertices, which take the mesh's bone assignments
			ArrayList<Model3DTriMesh> sharedMeshes = new ArrayList<Model3DTriMesh>();
			ArrayList<Integer> faces = null;
			boolean texCoordRead = false;
			// depth of the stack at the start of a skipped element; 0 when not skipping
			int skipping = 0;

			while (reader.hasNext())
			{
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement())
				{
					StartElement element = event.asStartElement();
					push(element);
					String name = getElementName(event);
					// Container elements add nothing themselves but are still pushed, so their end
					// elements match. While skipping, every start is ignored.
					if (skipping > 0 || name.equals("mesh") || name.equals("submeshes") || name.equals("geometry")
						|| name.equals("vertexbuffer") || name.equals("faces") || name.equals("boneassignments"))
						;
					else if (name.equals("sharedgeometry"))
					{
						// The shared lists become the current ones, so the position, normal and
						// texcoord elements under sharedgeometry fill them. A sharedgeometry
						// element must come before any submesh that uses it.
						positions = sharedPositions = new ArrayList<Float>();
						normals = sharedNormals = new ArrayList<Float>();
						texCoords = sharedTexCoords = new ArrayList<Float>();
					}
					else if (name.equals("submesh"))
					{
						material = getAttributeValue(element, "material");
						mesh = new Model3DTriMesh(material);
						Attribute shared = element.getAttributeByName(new QName("usesharedvertices"));
						boolean usesShared = shared != null && shared.getValue().equals("true");
						positions = usesShared ? sharedPositions : new ArrayList<Float>();
						normals = usesShared ? sharedNormals : new ArrayList<Float>();
						texCoords = usesShared ? sharedTexCoords : new ArrayList<Float>();
						if (usesShared)
							sharedMeshes.add(mesh);
						faces = new ArrayList<Integer>();
					}
					else if (name.equals("vertex"))
						texCoordRead = false;
					else if (name.equals("position"))
						addXYZ(positions, element);
					else if (name.equals("normal"))
						addXYZ(normals, element);
					else if (name.equals("texcoord"))
					{
						// only the first set of texture coordinates is used; Ogre's v runs down
						// from the image's top, OpenGL's t up from its bottom
						if (!texCoordRead)
						{
							texCoords.add(getAttributeValueAsFloat(element, "u"));
							// A v of 0.25 becomes a t of 0.75.
							texCoords.add(1 - getAttributeValueAsFloat(element, "v"));
						}
						texCoordRead = true;
					}
					else if (name.equals("face"))
					{
						// Indices count from 0 into this submesh's vertices, or into the shared
						// ones.
						faces.add(getAttributeValueAsInteger(element, "v1"));
						faces.add(getAttributeValueAsInteger(element, "v2"));
						faces.add(getAttributeValueAsInteger(element, "v3"));
					}
					else if (name.equals("vertexboneassignment"))
						// outside a submesh, the assignment is the mesh's, for the shared vertices
						for (Model3DTriMesh m : (mesh != null) ? Collections.singletonList(mesh) : sharedMeshes)
							m.addBoneAssignment(getAttributeValueAsInteger(element, "vertexindex"),
								getAttributeValueAsInteger(element, "boneindex"), getAttributeValueAsFloat(element, "weight"));
					else
					{
						if (isVerbose())
							System.err.println("Warning: skipping element in '" + meshFile + "': " + element);
						// The depth includes this element: skipping one at depth 3 ends when its
						// end element pops the stack to 2, whatever is nested inside it.
						skipping = stack.size();
					}
				}
				else if (event.isEndElement())
				{
					pop(event);
					if (stack.size() < skipping)
						skipping = 0;
					else if (skipping == 0 && getElementName(event).equals("submesh"))
					{
						// Three floats per vertex: 36 position floats are 12 vertices and get 48
						// colour floats in applyMaterial.
						mesh.setVertexBuffer(BufferUtils.createFloatBuffer(positions));
						// Normals and texture coordinates are optional; empty lists leave those
						// buffers unset.
						if (normals.size() > 0)
							mesh.setNormalBuffer(BufferUtils.createFloatBuffer(normals));
						if (texCoords.size() > 0)
							mesh.setTextureBuffer(BufferUtils.createFloatBuffer(texCoords));
						mesh.setIndexBuffer(BufferUtils.createIntBuffer(faces));
						if (materials != null)
							applyMaterial(mesh, materials, material, materialFile, positions.size() / 3);
						root.addChild(mesh);
						// Cleared so that bone assignments outside a submesh go to the shared
						// meshes.
						mesh = null;
					}
				}
			}

			if (skeletonFile != null)
			{
				// The skeleton is read only after every submesh is in root, since the animation
				// parser is given root. All meshes then share the same animation map.
				TreeMap<String, AnimationSequence> animations = new OgreXMLAnimationParser(root).process(skeletonFile);
				for (Iterator<SceneNode> i = root.getChildren(); i.hasNext();)
					((Model3DTriMesh) i.next()).setAnimations(animations);
			}
		}
		catch (XMLStreamException e)
		{
			// The StAX error is rethrown as the loader's own exception, keeping its message.
			throw new XMLParserException("Error: malformed XML: " + e.getMessage());
		}
		finally
		{
			in.close();
		}
		return root;
	}

	// appends the x, y and z attributes of the element
	private void addXYZ(ArrayList<Float> values, StartElement element) throws XMLParserException
	{
		values.add(getAttributeValueAsFloat(element, "x"));
		values.add(getAttributeValueAsFloat(element, "y"));
		values.add(getAttributeValueAsFloat(element, "z"));
	}

	// gives the mesh the material's diffuse colour on every vertex and its texture file
	private void applyMaterial(Model3DTriMesh mesh, OgreXMLMaterialParser materials, String material,
		String materialFile, int vertexCount) throws Exception
	{
		float[] diffuse = materials.getDiffuseColor(material);
		if (diffuse != null)
		{
			float[] colors = new float[vertexCount * 4];
			for (int i = 0; i < colors.length; i++)
				colors[i] = diffuse[i % 4];
			mesh.setColorBuffer(BufferUtils.createFloatBuffer(colors));
		}
		String texture = materials.getTexture(material);
		if (texture != null)
			mesh.setTextureFileName(new File(new File(materialFile).getAbsoluteFile().getParentFile(), texture).getPath());
	}
}
