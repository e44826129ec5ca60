package com.zalnono.openviz3.fw;

import java.io.Serializable;
import java.util.Arrays;

/**
 * class Matrix4x4 A 4x4 transformation matrix of doubles.
 * <p>
 * Points are column vectors, so a point p is transformed as M * p and the translation lies in
 * column 3; getValue(row, column) and setValue(row, column, value) address the elements.
 * multiply(B) sets this to this * B (B applies first), premultiply(B) sets this to B * this.
 * The native array holds the 16 values column by column, as OpenGL loads them: element
 * (row, column) is at index column * 4 + row.
 */
public class Matrix4x4 implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The 16 values in column-major order. */
    private final double[] _m = new double[16];

    /**
     * Creates an identity matrix.
     */
    public Matrix4x4() {
        _m[0] = _m[5] = _m[10] = _m[15] = 1.0;
    }

    /**
     * Copy constructor.
     *
     * @param other the matrix to copy
     */
    public Matrix4x4(Matrix4x4 other) {
        System.arraycopy(other._m, 0, _m, 0, 16);
    }

    /**
     * Creates a matrix from 16 values in the order of the native array (column by column).
     *
     * @param values 16 values; they are copied
     */
    public Matrix4x4(double[] values) {
        System.arraycopy(values, 0, _m, 0, 16);
    }

    /** @return a new identity matrix */
    public static Matrix4x4 createIdentity() {
        return new Matrix4x4();
    }

    /** @return a matrix scaling all three axes by s */
    public static Matrix4x4 createScale(double s) {
        return createScale(s, s, s);
    }

    /** @return a matrix scaling x, y and z by sx, sy and sz */
    public static Matrix4x4 createScale(double sx, double sy, double sz) {
        Matrix4x4 m = new Matrix4x4();
        m.setValue(0, 0, sx);
        m.setValue(1, 1, sy);
        m.setValue(2, 2, sz);
        return m;
    }

    /** @return a matrix scaling x, y and z by the components of s */
    public static Matrix4x4 createScale(PointFloat3 s) {
        return createScale(s.getX(), s.getY(), s.getZ());
    }

    /** @return a matrix translating by t */
    public static Matrix4x4 createTranslation(PointFloat3 t) {
        Matrix4x4 m = new Matrix4x4();
        m.setValue(0, 3, t.getX());
        m.setValue(1, 3, t.getY());
        m.setValue(2, 3, t.getZ());
        return m;
    }

    /**
     * Creates a right-handed rotation about an axis through the origin.
     *
     * @param angle the angle in radians
     * @param axis the axis; it need not be of unit length
     */
    public static Matrix4x4 createRotation(double angle, PointFloat3 axis) {
        double x = axis.getX(), y = axis.getY(), z = axis.getZ();
        double len = Math.sqrt(x * x + y * y + z * z);
        Matrix4x4 m = new Matrix4x4();
        if (len == 0.0) {
            return m;
        }
        x /= len;
        y /= len;
        z /= len;
        double c = Math.cos(angle), s = Math.sin(angle), t = 1.0 - c;
        m.setValue(0, 0, t * x * x + c);
        m.setValue(0, 1, t * x * y - s * z);
        m.setValue(0, 2, t * x * z + s * y);
        m.setValue(1, 0, t * x * y + s * z);
        m.setValue(1, 1, t * y * y + c);
        m.setValue(1, 2, t * y * z - s * x);
        m.setValue(2, 0, t * x * z - s * y);
        m.setValue(2, 1, t * y * z + s * x);
        m.setValue(2, 2, t * z * z + c);
        return m;
    }

    /**
     * Creates the rotation by rx about X, then ry about Y, then rz about Z (Rz * Ry * Rx).
     *
     * @param rx angle about X in radians
     * @param ry angle about Y in radians
     * @param rz angle about Z in radians
     */
    public static Matrix4x4 createEulerRotation(double rx, double ry, double rz) {
        double cx = Math.cos(rx), sx = Math.sin(rx);
        double cy = Math.cos(ry), sy = Math.sin(ry);
        double cz = Math.cos(rz), sz = Math.sin(rz);
        Matrix4x4 m = new Matrix4x4();
        m.setValue(0, 0, cz * cy);
        m.setValue(0, 1, cz * sy * sx - sz * cx);
        m.setValue(0, 2, cz * sy * cx + sz * sx);
        m.setValue(1, 0, sz * cy);
        m.setValue(1, 1, sz * sy * sx + cz * cx);
        m.setValue(1, 2, sz * sy * cx - cz * sx);
        m.setValue(2, 0, -sy);
        m.setValue(2, 1, cy * sx);
        m.setValue(2, 2, cy * cx);
        return m;
    }

    /** @return the element at row, column */
    public double getValue(int row, int column) {
        return _m[column * 4 + row];
    }

    /** Sets the element at row, column. */
    public void setValue(int row, int column, double value) {
        _m[column * 4 + row] = value;
    }

    /**
     * Returns the values in column-major order. This is the matrix's own storage, not a copy.
     */
    public double[] getNativeArray() {
        return _m;
    }

    /**
     * Post-multiplies: this = this * m.
     *
     * @return this matrix
     */
    public Matrix4x4 multiply(Matrix4x4 m) {
        set(product(this._m, m._m));
        return this;
    }

    /**
     * Pre-multiplies: this = m * this.
     *
     * @return this matrix
     */
    public Matrix4x4 premultiply(Matrix4x4 m) {
        set(product(m._m, this._m));
        return this;
    }

    private void set(double[] values) {
        System.arraycopy(values, 0, _m, 0, 16);
    }

    private static double[] product(double[] a, double[] b) {
        double[] r = new double[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                double sum = 0.0;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        return r;
    }

    /** @return the determinant of the full 4x4 matrix */
    public double determinant() {
        double[] inv = adjugate();
        return _m[0] * inv[0] + _m[1] * inv[4] + _m[2] * inv[8] + _m[3] * inv[12];
    }

    /**
     * Inverts this matrix in place.
     *
     * @return this matrix
     */
    public Matrix4x4 invert() {
        return invert(determinant());
    }

    /**
     * Inverts this matrix in place with a determinant the caller has already computed.
     *
     * @param determinant the determinant of this matrix
     * @return this matrix
     */
    public Matrix4x4 invert(double determinant) {
        double[] adj = adjugate();
        for (int i = 0; i < 16; i++) {
            _m[i] = adj[i] / determinant;
        }
        return this;
    }

    /** The adjugate (transposed cofactor matrix), in the same layout as _m. */
    private double[] adjugate() {
        double[] m = _m;
        double[] inv = new double[16];
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        return inv;
    }

    /**
     * Transposes this matrix in place.
     *
     * @return this matrix
     */
    public Matrix4x4 transpose() {
        for (int row = 0; row < 4; row++) {
            for (int col = row + 1; col < 4; col++) {
                double t = getValue(row, col);
                setValue(row, col, getValue(col, row));
                setValue(col, row, t);
            }
        }
        return this;
    }

    /** @return true if every element equals the identity's */
    public boolean isIdentity() {
        double[] id = new Matrix4x4()._m;
        for (int i = 0; i < 16; i++) {
            if (_m[i] != id[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the matrix neither rotates nor shears nor projects: only the diagonal and the
     * translation column may differ from the identity.
     */
    public boolean isAligned() {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                if (row != col && getValue(row, col) != 0.0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Element-wise comparison with a tolerance of 1e-7. */
    public boolean epsilonEquals(Matrix4x4 other) {
        return epsilonEquals(other, 1.0e-7);
    }

    /** Element-wise comparison with the given tolerance. */
    public boolean epsilonEquals(Matrix4x4 other, double eps) {
        if (other == null) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            if (Math.abs(_m[i] - other._m[i]) > eps) {
                return false;
            }
        }
        return true;
    }

    /** @return the length of the transformed X axis (column 0 of the upper 3x3) */
    public double getXScale() {
        return columnLength(0);
    }

    /** @return the length of the transformed Y axis (column 1 of the upper 3x3) */
    public double getYScale() {
        return columnLength(1);
    }

    /** @return the length of the transformed Z axis (column 2 of the upper 3x3) */
    public double getZScale() {
        return columnLength(2);
    }

    private double columnLength(int col) {
        double a = getValue(0, col), b = getValue(1, col), c = getValue(2, col);
        return Math.sqrt(a * a + b * b + c * c);
    }

    /**
     * Transforms the point (x, y, 0, 1); the result may be the input object.
     */
    public void transform(PointFloat2 in, PointFloat2 out) {
        double x = in.getX(), y = in.getY();
        double[] m = _m;
        double rx = m[0] * x + m[4] * y + m[12];
        double ry = m[1] * x + m[5] * y + m[13];
        double w = m[3] * x + m[7] * y + m[15];
        if (w != 1.0 && w != 0.0) {
            rx /= w;
            ry /= w;
        }
        out.setValues((float) rx, (float) ry);
    }

    /**
     * Transforms the point (x, y, z, 1), dividing by the resulting w when it is neither 0 nor 1;
     * the result may be the input object.
     */
    public void transform(PointFloat3 in, PointFloat3 out) {
        double x = in.getX(), y = in.getY(), z = in.getZ();
        double[] m = _m;
        double rx = m[0] * x + m[4] * y + m[8] * z + m[12];
        double ry = m[1] * x + m[5] * y + m[9] * z + m[13];
        double rz = m[2] * x + m[6] * y + m[10] * z + m[14];
        double w = m[3] * x + m[7] * y + m[11] * z + m[15];
        if (w != 1.0 && w != 0.0) {
            rx /= w;
            ry /= w;
            rz /= w;
        }
        out.setValues((float) rx, (float) ry, (float) rz);
    }

    /**
     * Transforms the point (x, y, z, 1) into homogeneous coordinates, without division.
     */
    public void transform(PointFloat3 in, PointFloat4 out) {
        double x = in.getX(), y = in.getY(), z = in.getZ();
        double[] m = _m;
        out.setValues((float) (m[0] * x + m[4] * y + m[8] * z + m[12]),
                (float) (m[1] * x + m[5] * y + m[9] * z + m[13]),
                (float) (m[2] * x + m[6] * y + m[10] * z + m[14]),
                (float) (m[3] * x + m[7] * y + m[11] * z + m[15]));
    }

    /**
     * Transforms a homogeneous point; the result may be the input object.
     */
    public void transform(PointFloat4 in, PointFloat4 out) {
        double x = in.getX(), y = in.getY(), z = in.getZ(), w = in.getW();
        double[] m = _m;
        out.setValues((float) (m[0] * x + m[4] * y + m[8] * z + m[12] * w),
                (float) (m[1] * x + m[5] * y + m[9] * z + m[13] * w),
                (float) (m[2] * x + m[6] * y + m[10] * z + m[14] * w),
                (float) (m[3] * x + m[7] * y + m[11] * z + m[15] * w));
    }

    /**
     * Transforms a homogeneous point in double precision; the result may be the input object.
     */
    public void transform(PointDouble4 in, PointDouble4 out) {
        double x = in.getX(), y = in.getY(), z = in.getZ(), w = in.getW();
        double[] m = _m;
        out.setValues(m[0] * x + m[4] * y + m[8] * z + m[12] * w,
                m[1] * x + m[5] * y + m[9] * z + m[13] * w,
                m[2] * x + m[6] * y + m[10] * z + m[14] * w,
                m[3] * x + m[7] * y + m[11] * z + m[15] * w);
    }

    /**
     * Transforms each point of in into the same index of out; out may be in. A null entry of out
     * gets a new point.
     */
    public void transform(PointFloat3[] in, PointFloat3[] out) {
        for (int i = 0; i < in.length; i++) {
            if (out[i] == null) {
                out[i] = new PointFloat3();
            }
            transform(in[i], out[i]);
        }
    }

    /**
     * Transforms each point of in into the same index of out; out may be in. A null entry of out
     * gets a new point.
     */
    public void transform(PointDouble4[] in, PointDouble4[] out) {
        for (int i = 0; i < in.length; i++) {
            if (out[i] == null) {
                out[i] = new PointDouble4();
            }
            transform(in[i], out[i]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Matrix4x4)) {
            return false;
        }
        return Arrays.equals(_m, ((Matrix4x4) o)._m);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_m);
    }

    /** Prints the four rows, each in brackets. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            sb.append('[');
            for (int col = 0; col < 4; col++) {
                if (col > 0) {
                    sb.append(", ");
                }
                sb.append(getValue(row, col));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
