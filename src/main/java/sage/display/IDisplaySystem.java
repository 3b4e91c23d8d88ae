package sage.display;

import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import sage.renderer.IRenderer;

/**
 * Contract for a window that shows a renderer's output and sends keyboard and mouse input to
 * listeners. In DisplaySystem the size, depth and rate are fixed when it is built.
 */
public interface IDisplaySystem 
{

	/**
	 * Get the display width
	 *
	 * USAGE:  int screenWidth = myDisplay.getWidth(); 
	 */
	public abstract int getWidth();

	/**
	 * Get the height of the display
	 * 
	 * USAGE:  int screenHeight = myDisplay.getHeight();
	 * 
	 */
	public abstract int getHeight();

	/**
	 * Get the display's bit-depth
	 * 
	 * USAGE:  int depth = myDisplay.getBitDepth();
	 *         
	 */
	public abstract int getBitDepth();

	/**
	 * Get the refresh rate for this display
	 * 
	 * USAGE:  int rate = myDisplay.getRefreshRate();
	 */
	public abstract int getRefreshRate();

	/**
	 * Sets the width of this display
	 * 
	 * USAGE: myDisplay.setWidth(800);
	 * 
	 * @param width the width to use for this display
	 */
	public abstract void setWidth(int width);

	/**
	 * Sets the height of this display
	 * 
	 * USAGE: myDisplay.setHeight(600);
	 * 
	 * @param height the height to set for this display
	 */
	public abstract void setHeight(int height);

	/**
	 * Sets the bit-depth of this display
	 * 
	 * USAGE: myDisplay.setBitDepth(16);
	 * 
	 * @param numBits the bit-depth to use for this display
	 */
	public abstract void setBitDepth(int numBits);

	/**
	 * Sets the refresh rate for this display
	 * 
	 * USAGE: myDisplay.setRefreshRate(60);
	 * 
	 * @param rate the refresh rate to use for this display
	 */
	public abstract void setRefreshRate(int rate);

	/**
	 * Sets the title of the display's window
	 * 
	 * @param newTitle the title to show
	 */
	public abstract void setTitle(String newTitle);

	/**
	 * Returns the Renderer associated with the display.
	 * 
	 * USAGE: IRenderer myRend = myDisplay.getRenderer();
	 *  
	 * @return a reference to the IRenderer implementing object
	 */
	public abstract IRenderer getRenderer();

	/**
	 * 'Closes' the DisplaySystem and performs any necessary actions
	 * such as leaving full-screen mode, etc.
	 */
	public abstract void close();

	/**
	 * Returns true if the DisplaySystem has been created, and false otherwise.
	 *  
	 * @return true if this DisplaySystem has been created and its renderer is realized
	 */
	public abstract boolean isCreated();

	/**
	 * Returns true if full-screen mode was requested for this DisplaySystem
	 * 
	 * @return true if full-screen mode was requested, false otherwise
	 */
	public abstract boolean isFullScreen();

	/**
	 * 'Plugs in' an AWT KeyListener to listen for keyboard events.
	 * 
	 * USAGE:  myDisplay.addKeyListener(new KeyAdapter()
	 *                                   {
	 *                                    public void keyTyped(KeyEvent e)
	 *                                     {
	 *                                      //do something
	 *                                     }
	 *                                   }); 
	 *    
	 * @param k the KeyListener implementing object
	 *            
	 *                    
	 */
	public abstract void addKeyListener(KeyListener k);

	/**
	 * 'Plugs in' an AWT MouseListener to listen for mouse events.
	 * 
	 * USAGE: DisplaySystem myDisplay = ...
	 *        myDisplay.addMouseListener(new MouseAdapter()
	 *                                    {
	 *                                     public void mousePressed(MouseEvent e)
	 *                                     {
	 *                                      System.out.println("Mouse button pressed!");
	 *                                     }
	 *                                    }); 
	 *
	 * @param mouseListener the MouseListener implementing object
	 *
	 */
	public abstract void addMouseListener(MouseListener mouseListener);

	/**
	 * 'Plugs in' an AWT MouseMotionListener to listen for mouse events
	 * 
	 * USAGE: myDisplay.addMouseMotionListener(new MouseMotionListener()
	 *                                          {
	 *                                           public void mouseDragged(MouseEvent e)
	 *                                           {
	 *                                            //etc...
	 *                                           }
	 *                                          });
	 *                   
	 * @param mouseListener the MouseMotionListener implementing object
	 *                  
	 */
	public abstract void addMouseMotionListener(MouseMotionListener mouseListener);

	/**
	 * True while the window is on screen, as reported by the underlying frame.
	 */
	public abstract boolean isShowing();

	/**
	 * Given a Point object that holds an (x, y) coordinate relative to this
	 * DisplaySystem's Frame, convert these coordinates to be relative to the screen
	 */
	public abstract void convertPointToScreen(Point point);

	/**
	 * Sets the mouse cursor to a predefined cursor object
	 * 
	 * USAGE: myDisplay.setPredefinedCursor(Cursor.DEFAULT_CURSOR);
	 */
	public abstract void setPredefinedCursor(int cursor);

	/**
	 * Sets the mouse cursor to one made from the given image file, or to an
	 * invisible cursor if the file name is null or empty.
	 */
	public abstract void setCustomCursor(String fileName);

}
