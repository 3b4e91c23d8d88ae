/*
 * Declares the renderer contract: camera and render-method settings, a render queue that nodes are
 * added to and then processed, ortho mode, buffer swapping, render-state creation and lookup, and
 * one draw overload per shape type. Implementations are built through RendererFactory with a
 * no-argument constructor, and AbstractRenderer supplies the context and default-state handling.
 */
package sage.renderer;

import com.jogamp.opengl.util.texture.Texture;

import java.awt.Canvas;

import sage.camera.ICamera;
import sage.scene.HUDString;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;
import sage.scene.TriMesh;
import sage.scene.shape.Cube;
import sage.scene.shape.Cylinder;
import sage.scene.shape.Line;
import sage.scene.shape.Polygon3D;
import sage.scene.shape.Polyhedron3D;
import sage.scene.shape.Quad;
import sage.scene.shape.Rectangle;
import sage.scene.shape.Sphere;
import sage.scene.state.RenderState;

public interface IRenderer {
	enum RENDER_METHOD {
		IMMEDIATE, VERTEX_ARRAY, VBO
	}

	// accessor/mutator methods
	ICamera getCamera();
	void setCamera(ICamera camera);

	// techniques & hints
	RENDER_METHOD getRenderMethod();
	void setRenderMethod(RENDER_METHOD render_method);

    boolean isRealized();

    // render system operations
	void processRenderQueue();
	void addToRenderQueue(SceneNode node);
	void clearRenderQueue();
	void enableOrthoMode(boolean enable);
	boolean isInOrthoMode();
	void swapBuffers();
	void setAutoSwapEnabled(boolean enable);

    // special methods for handling render contexts
	RenderContext getCurrentContext();
	/**
	 * Called once per RenderStateType both by AbstractRenderer.initDefaultRenderStates and by
	 * RenderContext.initRenderStateRecords, so an implementation is asked for every type.
	 */
	RenderState createRenderState(RenderState.RenderStateType renderStateType);
	/**
	 * In AbstractRenderer this indexes an array built by initDefaultRenderStates, so it throws
	 * NullPointerException if that method has not run yet.
	 */
	RenderState getDefaultRenderState(RenderState.RenderStateType renderStateType);

	// statistics/profiling
	int getRenderedPrimitiveCount();
	Canvas getCanvas();

	// misc. utility Renderers
	Texture createTexture(String filename);

	// draw operations
	void draw(TriMesh t);
	void draw(Model3DTriMesh m);
    void draw(Polygon3D node);
    void draw(Polyhedron3D node);
	void draw(HUDString hudString);
	void draw(Cube cube);
	void draw(Cylinder cylinder);
	void draw(Sphere sphere);
	void draw(Rectangle rectangle);
	void draw(Line line);
	void draw(Quad q);
	
}
