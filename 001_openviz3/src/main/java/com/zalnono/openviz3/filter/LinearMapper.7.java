package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

public class LinearMapper {
	private ContinuousDataMap.DataMapBase dataMap;

	int pointCount;
	double[] values;
	Date[] dateValues;
	BigDecimal[] decimalValues;
	double maxValue;

	/**
	 * Scratch state: every fill loop blends colors[index] and colors[index + 1] with the values
	 * left here when needsColor accepts a sample. index must therefore stay below colors.length -
	 * 1, and one instance cannot serve two fills at the same time.
	 */
	double fraction;
	int index;
	BigDecimal fractionDecimal;

	/**
	 * Bound colors and blend are chosen by the map's color interpolation. RGB reads getDstBounds
	 * and every HSV mode reads getHSVDstBounds. Any other interpolation value writes nothing, and
	 * a native array that is not a Color[] makes the cast throw ClassCastException.
	 */
	void fillColorsForValues(BigDecimal[] values, Color[] outRGB, Color[] inputs) {
		if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB) {
			Color[] colors = (Color[]) dataMap.getDstBounds().getNativeArray();
			fillDecimalsRgb(values, colors, outRGB, inputs);
		} else {
			Color[] colors = (Color[]) dataMap.getHSVDstBounds().getNativeArray();
			if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST) {
				fillDecimalsShortestHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST) {
				fillDecimalsLongestHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE) {
				fillDecimalsClockwiseHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
				fillDecimalsCounterclockwiseHsv(values, colors, outRGB, inputs);
			}
		}
	}

	/**
	 * Same bounds selection as fillColorsForValues, but over count evenly spaced samples between
	 * start and end.
	 */
	void fillColorsForRange(BigDecimal start, BigDecimal end, Color[] outRGB, Color[] inputs) {
		if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB) {
			Color[] colors = (Color[]) dataMap.getDstBounds().getNativeArray();
			fillRgbBigDecimalRange(start, end, colors, outRGB, inputs);
		} else {
			Color[] colors = (Color[]) dataMap.getHSVDstBounds().getNativeArray();
			if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST) {
				fillHsvShortestBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST) {
				fillHsvLongestBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE) {
				fillHsvCounterclockwiseBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
				fillHsvClockwiseBigDecimalRange(start, end, colors, outRGB, inputs);
			}
		}
	}

	/**
	 * Samples are start, start + dx, and so on for count steps, so end itself is never sampled:
	 * 0..10 with count 5 gives 0, 2, 4, 6, 8. With count 0 the division yields an infinity or NaN,
	 * but the loop never runs.
	 */
	void fillRgbDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * g - f is subtracted in float before widening to double. Every step after that advances in
	 * double.
	 */
	void fillRgbFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * Short operands are promoted to int before subtracting, so end - start cannot overflow. The
	 * same holds for the byte variants.
	 */
	void fillRgbShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * x is a long, so the compound x += dx truncates each sum toward zero to whole milliseconds.
	 * From 0 with dx 2.5 the samples are 0, 2, 4, 6, and each is wrapped in a new Date.
	 */
	void fillRgbDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		long x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(new Date(x), k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		long x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(new Date(x), k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		long x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(new Date(x), k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		long x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(new Date(x), k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		long x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (needsColor(new Date(x), k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * Unlike the primitive variants, count must be positive here: dividing by a zero BigDecimal
	 * throws ArithmeticException.
	 */
	void fillRgbBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		// The quotient keeps 28 decimal places with rounding mode 4, half-up. 0..1 over count 3
		// gives dx = 0.3333333333333333333333333333. x then advances by exact BigDecimal addition,
		// so dx's own rounding is the only error per step.
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);
		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (needsColor(x, k, rgb, inputs)) {
				// The blend takes a double, so fractionDecimal is narrowed only at this point.
				inputs[k] = blendRgb(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb,
			Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (needsColor(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	int count;
	ArrayDouble angles;
	ArrayPointFloat3 axes;
	Array cachedArray;

	// Caches, per segment, the normalized start direction, the rotation axis and the rotation angle.
	void prepareSegmentRotations(PointFloat3[] inputPoints) {
		// The caches are built only while angles is null, so angles must be reset to null before
		// they can describe new points. pointCount points give pointCount - 1 segments, and
		// inputPoints must hold at least pointCount entries.
		if (angles == null) {
			int segmentCount = pointCount - 1;
			ArrayDouble angles2 = new ArrayDouble(new Dimensions(segmentCount));
			ArrayPointFloat3 rotate_axes = new ArrayPointFloat3(new Dimensions(segmentCount));
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(segmentCount));
			for (int k = 0; k < segmentCount; k++) {
				PointFloat3 a = inputPoints[k];
				PointFloat3 b = inputPoints[k + 1];
				PointFloat3 cachedPoint = new PointFloat3(a);
				cachedPoint.normalize();
				points.setValue(k, cachedPoint);
				PointFloat3 rotateAxis = new PointFloat3(b);
				rotateAxis.normalize();
				rotate_axes.setValue(k, rotateAxis);
				// The dot product must be taken before crossProduct, which replaces rotateAxis
				// with the cross product. Its length is then the sine of the angle between the two
				// unit vectors.
				double dot = cachedPoint.dotProduct(rotateAxis);
				rotateAxis.crossProduct(cachedPoint);
				double length = rotateAxis.length();
				double angle = Math.acos(dot);
				// A zero-length cross product with a negative dot means a and b are antiparallel.
				// acos alone gives no usable axis there, so the angle is forced to exactly PI and
				// an axis is built by hand.
				if (dot < 0.0 && Common.isZero(length)) {
					angle = Math.PI;

					// a and b point in opposite directions: pick an axis perpendicular to a.
					rotateAxis.setValue(0, 1f);
					rotateAxis.setValue(1, 1f);
					rotateAxis.setValue(2, 1f);

					// Starting from (1,1,1), one component is solved so the dot with a is zero.
					// For a = (2,0,0), x = (-0-0)/2 = 0, giving axis (0,1,1). The first nonzero
					// component of a is used as divisor, so this relies on a being nonzero.
					if (a.getValue(0) != 0) {
						rotateAxis.setValue(0, (float) ((double) (-a.getValue(1) - a.getValue(2)) / a.getValue(0)));
					} else if (a.getValue(1) != 0) {
						rotateAxis.setValue(1, (float) ((double) (-a.getValue(0) - a.getValue(2)) / a.getValue(1)));
					} else {
						rotateAxis.setValue(2, (float) ((double) (-a.getValue(0) - a.getValue(1)) / a.getValue(2)));
					}
				}
				// Subtracting 2*PI keeps the same end direction but sweeps the other way round the
				// axis. An angle of PI/2 becomes -3*PI/2, a 270 degree turn.
				if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
					angle -= Math.PI * 2;
				}
				angles2.setValue(k, angle);

				rotateAxis.normalize();
			}
			// The three caches are assigned together after the loop, so angles turns non-null only
			// once axes and cachedArray are filled too.
			angles = angles2;
			axes = rotate_axes;
			cachedArray = points;
		}
	}

	// Rotates the segment's start direction about its axis and scales it to the interpolated length.
	private PointFloat3 rotatePointAlongSegment(double percent, int index1, PointFloat3[] inputPoints) {
		// Requires prepareSegmentRotations to have run for these same inputPoints, with index1 in
		// 0..pointCount-2. At percent 0 the result is a's unit direction times a's length, that is
		// a itself. At percent 1 its length is b's length.
		PointFloat3 a = inputPoints[index1];
		PointFloat3 b = inputPoints[index1 + 1];
		PointFloat3 rotate_axis = axes.getValue(index1);
		PointFloat3 cachedPoint = ((ArrayPointFloat3) cachedArray).getValue(index1);

		double angle = angles.getValue(index1);

		// The matrix below is the transpose of the standard axis-angle rotation, a turn by -(angle
		// * percent) about the axis. It holds only while rotate_axis has length 1.
		double cost = Math.cos(angle * percent);
		double sint = Math.sin(angle * percent);
		double length0 = a.length();
		double length1 = b.length();
		// The magnitude is interpolated linearly, apart from the turn: |a| = 2, |b| = 4 and
		// percent 0.25 give len 2.5.
		double len = length0 + percent * (length1 - length0);
		double x = rotate_axis.getValue(0);
		double y = rotate_axis.getValue(1);
		double z = rotate_axis.getValue(2);
		double x2 = (cost + x * x * (1.0 - cost)) * cachedPoint.getValue(0)
				+ (x * y * (1.0 - cost) + z * sint) * cachedPoint.getValue(1)
				+ (x * z * (1.0 - cost) - y * sint) * cachedPoint.getValue(2);
		double y2 = (x * y * (1 - cost) - z * sint) * cachedPoint.getValue(0)
				+ (cost + y * y * (1.0 - cost)) * cachedPoint.getValue(1)
				+ (y * z * (1 - cost) + x * sint) * cachedPoint.getValue(2);
		double z2 = (x * z * (1.0 - cost) + y * sint) * cachedPoint.getValue(0)
				+ (y * z * (1 - cost) - x * sint) * cachedPoint. getValue(1)
				+ (cost + z * z * (1.0 - cost)) * cachedPoint.getValue(2);
		x2 *= len;
		y2 *= len;
		z2 *= len;
		return new PointFloat3((float) x2, (float) y2, (float) z2);
	}

	/**
	 * Straight-line interpolation is computed in double and narrowed to float only at the end.
	 * fraction2 of 0 gives point1 and 1 gives point2, while values outside 0..1 extrapolate along
	 * the line.
	 */
	private PointFloat3 interpolatePoint(double fraction2, PointFloat3 point1, PointFloat3 point2) {
		double x = point1.getValue(0) + fraction2 * (point2.getValue(0) - point1.getValue(0));
		double y = point1.getValue(1) + fraction2 * (point2.getValue(1) - point1.getValue(1));
		double z = point1.getValue(2) + fraction2 * (point2.getValue(2) - point1.getValue(2));

		return new PointFloat3((float) x, (float) y, (float) z);
	}

}
