package sage.physics.ODE4J;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import org.ode4j.math.DMatrix3;
import org.ode4j.math.DMatrix3C;
import org.ode4j.math.DVector3;
import org.ode4j.math.DVector3C;

/**
 * This class contains static utility methods for
 * converting SAGE physics matrices and vectors
 * to representations for ODE4J.
 */
public class ODE4JUtils {

    /**
     * Turns an affine transform of a DMath position vector and
     * a rotation matrix into a SAGE transform (double[16])
     *
     * @param pos      the position vector
     * @param rotation the rotation matrix
     * @return the SAGE transform
     */
    public static double[] toDoubleArr(DVector3C pos, DMatrix3C rotation) {
        // The Matrix3D starts as identity, so the translation lands in column 3 and the rotation
        // then overwrites the upper-left 3x3 block.
        final Matrix3D mat = new Matrix3D();
        mat.translate(pos.get0(), pos.get1(), pos.get2());
        mat.setElementAt(0, 0, rotation.get00());
        mat.setElementAt(0, 1, rotation.get01());
        mat.setElementAt(0, 2, rotation.get02());
        mat.setElementAt(1, 0, rotation.get10());
        mat.setElementAt(1, 1, rotation.get11());
        mat.setElementAt(1, 2, rotation.get12());
        mat.setElementAt(2, 0, rotation.get20());
        mat.setElementAt(2, 1, rotation.get21());
        mat.setElementAt(2, 2, rotation.get22());

        // The result is the 16 values of the 4x4 matrix in Matrix3D's own order, which parsePosVec
        // and parseRotationMat read back through the same class.
        return mat.getValues();
    }

    /**
     * Parses a SAGE transform (double[16]) into an ODE4J position vector.
     *
     * @param transform SAGE's native transform representation.
     * @return an ODE4J position vector
     */
    public static DVector3 parsePosVec(double[] transform) {
        final Matrix3D mat = new Matrix3D(transform);
        // Column 3 holds the translation of the affine transform.
        final Vector3D vec = mat.getCol(3);
        return new DVector3(vec.getX(), vec.getY(), vec.getZ());
    }

    /**
     * Parses a SAGE transform (double[16]) into an ODE4J rotation matrix.
     *
     * @param transform SAGE's native transform representation.
     * @return and ODE4J rotation matrix.
     */
    public static DMatrix3 parseRotationMat(double[] transform) {
        final Matrix3D mat = new Matrix3D(transform);
        final DMatrix3 dMat = new DMatrix3();
        // Only the upper-left 3x3 block is copied, so any scale in the transform passes into the
        // rotation unchanged.
        dMat.set00(mat.elementAt(0, 0));
        dMat.set01(mat.elementAt(0, 1));
        dMat.set02(mat.elementAt(0, 2));
        dMat.set10(mat.elementAt(1, 0));
        dMat.set11(mat.elementAt(1, 1));
        dMat.set12(mat.elementAt(1, 2));
        dMat.set20(mat.elementAt(2, 0));
        dMat.set21(mat.elementAt(2, 1));
        dMat.set22(mat.elementAt(2, 2));
        return dMat;
    }
}
