package sage.display;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import sage.event.EventManager;
import sage.event.events.ShutdownGameEvent;
import sage.renderer.IRenderer;
import sage.renderer.RendererFactory;

/**
 * DisplaySystem is a 'wrapper' class for the AWT GraphicsDevice class created 
 * by the GraphicsEnvironment class. DisplaySystem handles all window-related 
 * operations for the application. At present, this includes both full-screen 
 * and windowed mode. DisplaySystem
 * also handles the 'plugging in' and contains a reference to the Renderer object 
 * that will be used to render the underlying scene.
 * 
 */
public class DisplaySystem implements IDisplaySystem 
{
	/** The JFrame to which we attach our Canvas */
	private JFrame myFrame;
	/** The GraphicsDevice maintained by this DisplaySystem */
	private GraphicsDevice device;
	/** The Renderer instance being displayed by this DisplaySystem */
	private static IRenderer myRenderer;
	/** The DisplaySystem which is currently active */
	private static IDisplaySystem currentDisplaySystem;
	/** Our width and height */
	private int width, height;
	/** The number of bits per pixel */
	private int bitDepth;
	/** The refresh rate */
	private int refreshRate;
	/** The Canvas we will use to display our renderer */
	private Canvas rendererCanvas;
	/** The default renderer to use if another isn't specified. */
	private static final String DEFAULT_RENDERER_NAME = "sage.renderer.jogl.JOGLRenderer";
	/** True if this object is completely instantiated */
	private boolean isCreated;
	/** True if our DisplaySystem is in full-screen mode */
	private boolean isFullScreen;
	
	/**
	 * Default/no-arg constructor.
	 * 
	 * <BR> USAGE: DisplaySystem newDsp = new DisplaySystem();
	 * 
	 *
	 */
	public DisplaySystem() 
	{
		//Default values for display configuration and renderer
		this(1024, 768, 32, 60, false, DEFAULT_RENDERER_NAME);
	}

	/**
	 * DisplaySystem constructor.
	 * 
	 * <BR> USAGE:  <BR>
	 * <B>DisplaySystem testDsp = new DisplaySystem(640, 480, 16, 60, false, "sage.renderer.jogl.JOGLRenderer"); (this creates a windowed display)</B>
	 * <BR><BR>or<BR><BR> 
	 * <B>DisplaySystem testDsp = new DisplaySystem(640, 480, 16, 60, true, "sage.renderer.jogl.JOGLRenderer"); (this creates a full-screen display)</B>
	 *  
     * @param rendererClassName the (case sensitive) name of the class to use for the renderer.
	 * @param depth the bit depth (8, 16, 24, or 32)
	 * @param fullScreenMode if true, the display will be fullscreen
	 * @param h the display height
	 * @param rate the refresh rate (at least 30). 
	 * @param w the display width
	 *                    
	 */
	public DisplaySystem(int w, int h, int depth, int rate, boolean fullScreenMode, String rendererClassName)
	{
		// Every argument is checked before any field is set or any window is created, so a bad
		// call fails without opening a frame. The rate must be at least 30 and the depth one of 8,
		// 16, 24 or 32; for example (640, 480, 12, 60, ...) is rejected because 12 is not an
		// allowed depth.
		if ((w <= 0) || (h <= 0) || ((depth != 8) && (depth != 16) && (depth != 24) && (depth != 32)) || (rate < 30) || (rendererClassName == null))
			throw new IllegalArgumentException("Illegal parameter passed to DisplaySystem()" + ": w=" + w + " h=" + h + " d=" + depth +
			                                   " rate=" + rate + " renderer=" + rendererClassName);
		width = w;
		height = h;
		bitDepth = depth;
		refreshRate = rate;
		isFullScreen = fullScreenMode;
		//Tell the RendererFactory to create the renderer
		myRenderer = RendererFactory.createRenderer(rendererClassName);
		// A null renderer from the factory is turned into an exception here, because every later
		// step needs its canvas.
		if (myRenderer == null)
			throw new RuntimeException("Sage.DisplaySystem: unable to obtain renderer '" + rendererClassName + "' from RendererFactory");
		//get the canvas from the renderer
		rendererCanvas = myRenderer.getCanvas();
		// The canvas is added to the frame before initScreen, so it is already in place when the
		// frame is taken over for full-screen or sized as a window.
		myFrame = new JFrame("Default Title");
		myFrame.add(rendererCanvas);
		// The DisplayMode is built only from the validated values, so its width and height are
		// always positive.
		DisplayMode displayMode = new DisplayMode(width, height, bitDepth, refreshRate);
	    initScreen(displayMode, fullScreenMode); // Init the screen for full screen mode, or create a standard JFrame
		// Closing the window does not exit directly. It asks the user, and only a yes answer fires
		// a ShutdownGameEvent through the EventManager; a no answer leaves the window open.
		myFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				int result = JOptionPane.showConfirmDialog
				(e.getWindow(), "Are you sure you want to exit  ?",
	             "Confirm Exit", JOptionPane.YES_NO_OPTION,
	             JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.YES_OPTION)
	             {
	                EventManager.getInstance().triggerEvent(new ShutdownGameEvent("DisplaySystem"));
	             }
			}
		});
		// DO_NOTHING_ON_CLOSE stops Swing from hiding the frame on its own, so the confirm dialog
		// above has the last word.
		myFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		myFrame.setVisible(true);
		// The static current display and the static renderer are both replaced by each new
		// instance, so a second DisplaySystem takes over what getCurrentDisplaySystem and every
		// instance's getRenderer return.
		setCurrentDisplaySystem(this);
		// isCreated is set last, so it is true only once every earlier step has finished without
		// an exception.
		isCreated = true;
	}
	
	/** 
	 * Initialize the Frame for fullscreen mode, or for windowed mode if
	 * fullscreen is not requested or not supported.
	 */
	private void initScreen(DisplayMode dispMode, boolean fullScreenRequested) 
	{
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		device = environment.getDefaultScreenDevice();
		
		//Set up the frame for full-screen mode if we can and it's requested
		if (device.isFullScreenSupported() && fullScreenRequested) 
		{ 
			// Decoration and resizing must be set before the frame is made displayable;
			// setFullScreenWindow below makes it displayable, so this order is required.
			myFrame.setUndecorated(true);
			myFrame.setResizable(false);
			myFrame.setIgnoreRepaint(true);
			device.setFullScreenWindow(myFrame); 
			// A failure to change the display mode is only logged. The frame stays full-screen at
			// the device's current resolution, while getWidth and getHeight still report the
			// requested size.
			if (dispMode != null && device.isDisplayChangeSupported()) {
				try {
					device.setDisplayMode(dispMode);
					myFrame.setSize(dispMode.getWidth(), dispMode.getHeight());
				} catch (Exception ex) {
					System.err.println("Exception while setting device DisplayMode: " + ex);
				}
			}
			else
				System.err.println("DisplayMode is null or device doesn't support displayChange(); cannot set screen display mode");
		}
		else //full-screen mode not requested or we can't use it
		{
			// This branch also runs when full-screen was requested but the device does not support
			// it, so the display then reports that it is not full-screen.
			isFullScreen = false;
			myFrame.setSize(dispMode.getWidth(), dispMode.getHeight());
			myFrame.setLocationRelativeTo(null);
		}
	}
	
	/**
	 * Closes the DisplaySystem and exits full-screen mode if necessary.
	 *  
	 * <BR> USAGE:  <BR>
	 * <B>myDisplaySystem.close(); // sets graphics device back to its original state</B>
	 *  
	 */
	public void close()
	{
		// device is set in initScreen, which the constructor always calls, so it is null only if
		// construction failed before that point.
		if (device != null) 
		{
			Window w = device.getFullScreenWindow();
			if (w != null) 
				w.dispose();  //close the Window
			else
				myFrame.dispose(); // windowed mode has no full-screen window, so the frame is closed
			// Clearing the full-screen window restores the display mode the device had before.
			device.setFullScreenWindow(null); //set full-screen window back to null i.e. no full screen
		}
	}
	
	public void addKeyListener(KeyListener k)
	{
		rendererCanvas.addKeyListener(k);
		// The canvas has to hold keyboard focus, or key events go to other components and the
		// listener never fires.
		rendererCanvas.requestFocus();  //need this to get key events to be given to the Canvas
	}
	
	public void addMouseListener(MouseListener m)
	{
		rendererCanvas.addMouseListener(m);
	}
	
	public void addMouseMotionListener(MouseMotionListener m)
	{
		rendererCanvas.addMouseMotionListener(m);
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#getWidth()
	 */
	public int getWidth() 
	{
		return width;
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#getHeight()
	 */
	public int getHeight() 
	{
		return height;
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#getBitDepth()
	 */
	public int getBitDepth() 
	{
		return bitDepth;
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#getRefreshRate()
	 */
	public int getRefreshRate() 
	{
		return refreshRate;
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setWidth(int)
	 */
	public void setWidth(int width) 
	{
		throw new UnsupportedOperationException("sage.display.DisplaySystem.setWidth(): unimplemented method.");
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setHeight(int)
	 */
	public void setHeight(int height) 
	{
		throw new UnsupportedOperationException("sage.display.DisplaySystem.setHeight(): unimplemented method.");

	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setBitDepth(int)
	 */
	public void setBitDepth(int numBits) 
	{
		throw new UnsupportedOperationException("sage.display.DisplaySystem.setBitDepth(): unimplemented method.");

	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setRefreshRate(int)
	 */
	public void setRefreshRate(int rate) 
	{
		throw new UnsupportedOperationException("sage.display.DisplaySystem.setRefreshRate(): unimplemented method.");
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setTitle(java.lang.String)
	 */
	public void setTitle(String newTitle)
	{
		myFrame.setTitle(newTitle);
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#getRenderer()
	 */
	public IRenderer getRenderer() 
	{
		return myRenderer;
	}
	
	public static IDisplaySystem getCurrentDisplaySystem()
	{
		return currentDisplaySystem;
	}

	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#isCreated()
	 */
	public boolean isCreated()
	{
		// Both the constructor flag and the renderer's own realized state must hold, so this can
		// still be false for a while after the constructor returns.
		if (isCreated && myRenderer.isRealized()) return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#isShowing()
	 */
	public boolean isShowing()
	{
		return myFrame.isShowing();
	}
	
	public boolean isFullScreen()
	{
		return isFullScreen;
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#convertPointToScreen(java.awt.Point)
	 */
	public void convertPointToScreen(Point point)
	{
		SwingUtilities.convertPointToScreen(point, myFrame); 
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setPredefinedCursor(int)
	 */
	public void setPredefinedCursor(int cursor)
	{
		myFrame.setCursor(Cursor.getPredefinedCursor(cursor));
	}
	
	/* (non-Javadoc)
	 * @see sage.display.IDisplaySystem#setCustomCursor(java.lang.String)
	 */
	public void setCustomCursor(String fileName)
	{
		Image img;
		Cursor cursor = null;
		// A null or empty name gives an invisible cursor, built from an image that does not load
		// and has no pixels to draw.
		if (fileName == null || fileName.compareTo("") == 0)
		{
			Toolkit tk = Toolkit.getDefaultToolkit();
			cursor = tk.createCustomCursor(tk.getImage(""), new Point(0, 0), "Invisible Cursor");
		}
		else
		{
			// ImageIcon does not throw for a missing file, so a bad path gives a cursor from an
			// image that did not load instead of an exception.
			img = new ImageIcon(fileName).getImage();
			cursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), fileName);
		}
		myFrame.setCursor(cursor);
	}
	
	public static void setCurrentDisplaySystem(IDisplaySystem display)
	{
		currentDisplaySystem = display;
	}

}
