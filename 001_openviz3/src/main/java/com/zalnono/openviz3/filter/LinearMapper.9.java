package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import java.math.BigDecimal;
import java.util.Date;

// Coordinate interpolation entry points for each value type. Each one picks straight or
// spherical interpolation and then fills the results over a linear or spherical span.
public class LinearMapper {
  ////////////////////////////
  // interpolateXXX methods //
  ////////////////////////////

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongs2D(long[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    // The mode is read again from m_dataMap for each comparison. STRAIGHT takes the values as
    // given. Both spherical modes reach the same call with the same arguments. Any other mode,
    // null included, runs no branch and leaves results unchanged.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // The same values, nodes, centers and results arrays pass through unchanged. This method
      // only picks the path.
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      // Checked only after STRAIGHT fails. If neither spherical mode matches, the method returns
      // without writing results.
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongRange2D(long start, long end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    // Range form: start and end are spread over m_count points by the long overload of the span
    // fill for the chosen mode. Other modes leave results untouched.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        // Both spherical modes share this call, so they produce the same points here.
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongs3D(long[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    // 3D counterpart of the long values path, with the same mode rules: unmatched modes write
    // nothing.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongRange3D(long start, long end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    // The long overload of the 3D fills is chosen by the parameter type. Other modes leave results
    // untouched.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear3D(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateInts2D(int[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                         PointFloat2[] results) {
    // Int values go through the same dispatch as longs. Only the overload that is called differs.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateIntRange2D(int start, int end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                             PointFloat2[] results) {
    // Resolves to the int overloads of the span fills, where the subtraction happens in int.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateInts3D(int[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                         PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateIntRange3D(int start, int end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                             PointFloat3[] results) {
    // Int range in 3D, with the same mode rules as the 2D int range.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear3D(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShorts2D(short[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                           PointFloat2[] results) {
    // Short values follow the same three-way dispatch. Unmatched modes write nothing.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShortRange2D(short start, short end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                               PointFloat2[] results) {
    // In straight mode this reaches the short overload of interpolateLinear2D. The spherical modes
    // go to interpolateRangeFromStart instead of a spherical fill.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShorts3D(short[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                           PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShortRange3D(short start, short end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                               PointFloat3[] results) {
    // For shorts in 3D, straight mode goes to interpolateRange rather than to a typed span fill.
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateBytes2D(byte[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateByteRange2D(byte start, byte end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // Byte ranges go to interpolateRange in straight mode and to interpolateRangeFromStart in
      // both spherical modes.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateBytes3D(byte[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateByteRange3D(byte start, byte end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDates2D(Date[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDateRange2D(Date start, Date end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // Date ranges follow the same split: interpolateRange for STRAIGHT and
      // interpolateRangeFromStart for either spherical mode.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDates3D(Date[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDateRange3D(Date start, Date end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimals2D(BigDecimal[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                             PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimalRange2D(BigDecimal start, BigDecimal end, PointFloat2[] nodes,
                                 PointFloat2[] segmentCenters, PointFloat2[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // BigDecimal ranges are dispatched the same way as dates. Unmatched modes leave results
      // unchanged.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimals3D(BigDecimal[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                             PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimalRange3D(BigDecimal start, BigDecimal end, PointFloat3[] nodes,
                                 PointFloat3[] segmentCenters, PointFloat3[] results) {
    if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (m_dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  //////////////////////
  // span fill methods //
  //////////////////////

  void interpolateLinear2D(double start, double end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    // Fills results[0] through results[m_count - 1] in place, so results must hold at least
    // m_count entries. Nothing past that index is touched.
    double currentValue = start;
    // The step splits the span into m_count equal parts, but the loop stops one step short, so end
    // itself is never mapped. With start 0, end 10 and m_count 5 the values are 0, 2, 4, 6 and 8.
    // When m_count is 0 the loop body never runs, so the division result is never used.
    double increment = (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      // The mapping call must leave m_fraction and m_index set for this value before the next line
      // reads them. The point is built from those two fields, not from currentValue.
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        // nodes[m_index + 1] is read, so m_index must stay below nodes.length - 1. When the
        // mapping call returns false, this loop does not assign results[i] and leaves it as the
        // call left it.
        results[i] = lerpPoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      // The value moves forward by repeated addition, so rounding error builds with each step.
      // With a large m_count the last values can differ slightly from start + i * increment.
      currentValue += increment;
    }
  }

  /**
   * Same walk as the straight fill. Only the point built from m_fraction and m_index differs.
   */
  void interpolateSpherical2D(double start, double end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    // Runs once over all nodes before any point is produced, so it stays ahead of the loop rather
    // than inside it.
    computeAngles(nodes);
    double currentValue = start;
    double increment = (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        // Same rule as the straight path: m_fraction and m_index come from the mapping call just
        // made for this i.
        results[i] = interpolateSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * 3D form of the straight fill, with the same range, step and index rules as the 2D double
   * overload.
   */
  void interpolateLinear3D(double start, double end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        // nodes[m_index + 1] is read here too, so the mapping call must leave m_index below the
        // last node.
        results[i] = interpolatePoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  /**
   * 3D spherical fill, with the same walk as the others.
   */
  void interpolateSpherical3D(double start, double end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    // Node preparation runs once per call, before the loop, in the same place as in the 2D
    // spherical fill.
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        // Reads the m_fraction and m_index left by the mapping call just above for this i.
        results[i] = rotatePointAlongSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Float overload. start widens to double, so the walk itself runs in double.
   */
  void interpolateLinear2D(float start, float end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // end - start is subtracted in float before widening, so the step carries float precision even
    // though the walk is in double.
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(float start, float end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(float start, float end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(float start, float end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Long overload, reached from the long range entry points.
   */
  void interpolateLinear2D(long start, long end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // The subtraction happens in long before the cast, so end - start has to fit in a long.
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(long start, long end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(long start, long end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(long start, long end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Int overload, reached from the int range entry points.
   */
  void interpolateLinear2D(int start, int end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // The subtraction happens in int before the cast, so end - start has to fit in an int, or it
    // wraps before it reaches double.
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(int start, int end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(int start, int end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(int start, int end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(m_fraction, m_index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Short overload, used by the 2D short range path in straight mode.
   */
  void interpolateLinear2D(short start, short end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // Two shorts are subtracted as ints, so the difference always fits and never wraps here.
    double increment = (double) (end - start) / (double) m_count;
    for (int i = 0; i < m_count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(m_fraction, nodes[m_index],
            nodes[m_index + 1]);
      }
      currentValue += increment;
    }
  }

  /////////////////////
  // instance fields //
  /////////////////////

  private ContinuousDataMap.DataMapBase m_dataMap;
  int m_pointCount;
  double[] m_values;
  /**
   * Number of points each span fill writes. It is also the divisor for the step, so it must be set
   * before any fill is called.
   */
  int m_count;
  /**
   * Written by the mapping call and read straight after it for the current point only.
   */
  double m_fraction;
  /**
   * Segment index written by the mapping call. The straight fills read nodes[m_index] and
   * nodes[m_index + 1].
   */
  int m_index;
}
