package sage.model.loader;

import sage.scene.TriMesh;

/**
 * A loader that reads a model file of one format into a TriMesh.
 */
public interface IModelLoader
{
	/**
	 * @param fileName the model file to read
	 * @return the mesh the file describes
	 */
	TriMesh loadModel(String fileName);
}
