package sage.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Creates direct, native-order buffers, as OpenGL needs them. Filled buffers are rewound.
 */
public class BufferUtils
{
	/**
	 * Creates an empty float buffer with room for size floats.
	 */
	public static FloatBuffer createFloatBuffer(int size)
	{
		// allocateDirect takes a size in bytes, so 3 floats need 12. Native order is used because
		// OpenGL reads the memory as raw platform floats.
		return ByteBuffer.allocateDirect(size * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Creates a float buffer holding the given values.
	 */
	public static FloatBuffer createFloatBuffer(float[] values)
	{
		FloatBuffer buf = createFloatBuffer(values.length);
		buf.put(values);
		// Without the rewind the position would sit at the end, and a reader would find nothing
		// remaining.
		buf.rewind();
		return buf;
	}

	/**
	 * Creates a float buffer holding the given values.
	 */
	public static FloatBuffer createFloatBuffer(ArrayList<Float> values)
	{
		FloatBuffer buf = createFloatBuffer(values.size());
		// A null element fails here when it is unboxed.
		for (Float f : values)
			buf.put(f);
		buf.rewind();
		return buf;
	}

	/**
	 * Creates an empty int buffer with room for size ints.
	 */
	public static IntBuffer createIntBuffer(int size)
	{
		return ByteBuffer.allocateDirect(size * Integer.BYTES).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	/**
	 * Creates an int buffer holding the given values.
	 */
	public static IntBuffer createIntBuffer(ArrayList<Integer> values)
	{
		IntBuffer buf = createIntBuffer(values.size());
		for (Integer i : values)
			buf.put(i);
		buf.rewind();
		return buf;
	}
}
