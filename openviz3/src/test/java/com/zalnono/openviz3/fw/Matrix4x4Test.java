package com.zalnono.openviz3.fw;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Matrix4x4Test {

	private static void assertPoint(float x, float y, float z, PointFloat3 p) {
		assertTrue(p.epsilonEquals(new PointFloat3(x, y, z), 1e-5f), p.toString());
	}

	@Test
	void compositionOrderInverseAndOpenGLLayout() {
		// multiply appends (applied first), premultiply prepends (applied last).
		Matrix4x4 m = Matrix4x4.createTranslation(new PointFloat3(1, 2, 3));
		m.multiply(Matrix4x4.createScale(2, 2, 2));
		PointFloat3 p = new PointFloat3(1, 1, 1);
		m.transform(p, p);
		assertPoint(3, 4, 5, p);

		Matrix4x4 n = Matrix4x4.createTranslation(new PointFloat3(1, 2, 3));
		n.premultiply(Matrix4x4.createScale(2, 2, 2));
		p = new PointFloat3(1, 1, 1);
		n.transform(p, p);
		assertPoint(4, 6, 8, p);

		assertEquals(8.0, m.determinant(), 1e-12);
		Matrix4x4 inverse = new Matrix4x4(m).invert();
		p.setValues(3, 4, 5);
		inverse.transform(p, p);
		assertPoint(1, 1, 1, p);
		assertTrue(new Matrix4x4(m).multiply(inverse).epsilonEquals(Matrix4x4.createIdentity(), 1e-12));

		// The native array is column-major, as OpenGL loads it: the translation is at 12..14.
		double[] gl = m.getNativeArray();
		assertArrayEquals(new double[] { 1, 2, 3 }, new double[] { gl[12], gl[13], gl[14] });
		assertEquals(2.0, m.getXScale(), 1e-12);
		assertFalse(Matrix4x4.createRotation(0.3, new PointFloat3(0, 0, 1)).isAligned());
		assertTrue(m.isAligned());
	}

	@Test
	void rotationsTurnRightHanded() {
		PointFloat3 p = new PointFloat3(1, 0, 0);
		Matrix4x4.createRotation(Math.PI / 2, new PointFloat3(0, 0, 2)).transform(p, p);
		assertPoint(0, 1, 0, p);

		// Euler angles apply X first, then Y, then Z: (90, 0, 90) maps x to y, y to z, z to x,
		// which is how a wall is turned into the YZX orientation.
		Matrix4x4 yzx = Matrix4x4.createEulerRotation(Math.PI / 2, 0, Math.PI / 2);
		PointFloat3[] axes = { new PointFloat3(1, 0, 0), new PointFloat3(0, 1, 0), new PointFloat3(0, 0, 1) };
		yzx.transform(axes, axes);
		assertPoint(0, 1, 0, axes[0]);
		assertPoint(0, 0, 1, axes[1]);
		assertPoint(1, 0, 0, axes[2]);
	}

	@Test
	void zeroAndHalfTurnRotations() {
		// sin(0) negated is -0.0, which is still the identity.
		assertTrue(Matrix4x4.createEulerRotation(0, 0, 0).isIdentity());

		PointFloat3 p = new PointFloat3(0, 1, 0);
		new Rotation(new PointFloat3(0, 1, 0), new PointFloat3(0, -1, 0)).getValues().transform(p, p);
		assertPoint(0, -1, 0, p);

		Quaternion q = new Quaternion(2, 0, 0, 0).normalize();
		assertEquals(1.0, q.getW(), 1e-12);
	}
}
