/*
 * Keeps an orthonormal 3x3 matrix in m. rot, xrot and yrot multiply a plane rotation on the left,
 * and mult multiplies another matrix on the left. transform applies the matrix to a point, and
 * inverseTransform applies its transpose.
 */
package net.galdaza.seisgram2k;

/**
 * A 3x3 rotation matrix for the particle motion view. The rotations and mult() apply a new
 * rotation after the present one (this = R * this).
 */
class Matrix3D {

    final double[][] m = new double[3][3];

    Matrix3D() {
        unit();
    }

    /** Resets to the identity. */
    void unit() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i][j] = i == j ? 1.0 : 0.0;
            }
        }
    }

    /** Rotates by deg degrees about the x axis (y toward z). */
    void xrot(double deg) {
        rot(1, 2, deg);
    }

    /** Rotates by deg degrees about the y axis (z toward x). */
    void yrot(double deg) {
        rot(2, 0, deg);
    }

    // rotation in the plane of axes a, b, turning a toward b
    private void rot(int a, int b, double deg) {
        double c = Math.cos(Math.toRadians(deg));
        double s = Math.sin(Math.toRadians(deg));
        for (int j = 0; j < 3; j++) {
            // Both old row values are read before either is written, because each new row needs
            // both. For xrot(90) from the identity, row 1 becomes (0,0,-1) and row 2 becomes
            // (0,1,0), so transform maps (0,1,0) to (0,0,1): y turns toward z.
            double ra = m[a][j];
            double rb = m[b][j];
            m[a][j] = c * ra - s * rb;
            m[b][j] = s * ra + c * rb;
        }
    }

    /** Applies rhs after this rotation: this = rhs * this. */
    void mult(Matrix3D rhs) {
        // A temporary holds the product because m is still being read while it is formed.
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = rhs.m[i][0] * m[0][j] + rhs.m[i][1] * m[1][j] + rhs.m[i][2] * m[2][j];
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, m[i], 0, 3);
        }
    }

    /** Returns this matrix times the point p. */
    double[] transform(double[] p) {
        double[] q = new double[3];
        for (int i = 0; i < 3; i++) {
            q[i] = m[i][0] * p[0] + m[i][1] * p[1] + m[i][2] * p[2];
        }
        return q;
    }

    /** Returns the inverse (the transpose, for a rotation) times the point p. */
    double[] inverseTransform(double[] p) {
        double[] q = new double[3];
        for (int i = 0; i < 3; i++) {
            // The transpose equals the inverse only while m stays a rotation. That holds while m
            // is built only from unit(), the rotations, and mult with another rotation.
            q[i] = m[0][i] * p[0] + m[1][i] * p[1] + m[2][i] * p[2];
        }
        return q;
    }
}
