package com.zalnono.openviz3.fw.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * General purpose utility class for determining how to distribute labels along
 * an axis such that they do not overlap. The work horse in here is the
 * distributeLabels method.
 * <P>
 * Overlaps are first resolved locally, then by shifting labels in one
 * direction and then the other. If overlaps still remain, the labels are
 * distributed along the entire length with equal spacing between them.
 */
public abstract class LabelDistributor extends AbstractLabelDistributor {

    /**
     * This method is called to distribute the labels
     * 
     * @param minY
     *            the lower bound on the y range for the labels
     * @param yRange
     *            the y range for the labels
     */
    @Override
    public void distributeLabels(double minY, double yRange) {

        // sort the labels
        sortLabels();

        // Relies on the sort above, because overlap checks compare list neighbours only. Each
        // later stage runs only if overlaps still remain.
        if (hasOverlaps()) {
            resolveOverlaps();
        }

        if (hasOverlaps()) {
            distributeDownward(minY, yRange);
        }

        if (hasOverlaps()) {
            distributeUpward(minY, yRange);
        }

        if (hasOverlaps()) {
            // Last resort: this replaces the allocated position of every label, not only the
            // overlapping ones.
            distributeEvenly(minY, yRange);
        }

    }

    /**
     * This method is called to get the overlapping labels
     * 
     * @return The list of overlapping labels
     */
    public List<AbstractLabelRecord> getOverlappingLabels() {

        // sort the labels
        sortLabels();

        // Each record appears once. A chain of overlaps A,B,C yields A,B,C, because B is not added
        // again as the predecessor of C.
        List<AbstractLabelRecord> overlappingLabels =
            new ArrayList<AbstractLabelRecord>();

        AbstractLabelRecord previousRecord = null;
        AbstractLabelRecord lastAddedRecord = null;
        for (int i = 0; i < labels.size(); i++) {
            AbstractLabelRecord currentRecord = getLabelRecord(i);
            if (previousRecord != null
                && previousRecord.getUpperY() > currentRecord.getLowerY()) {
                if (previousRecord != lastAddedRecord) {
                    overlappingLabels.add(previousRecord);
                }

                overlappingLabels.add(currentRecord);
                lastAddedRecord = currentRecord;
            }
            previousRecord = currentRecord;
        }

        return overlappingLabels;
    }

    /**
     * This method is called to get the list of labels.
     * 
     * @return The list of labels.
     */
    public List<AbstractLabelRecord> getLabels() {
        return labels;
    }

    /**
     * This method determines whether or not the list of labels contains
     * overlapping labels
     * 
     * @return True if the list of labels contains overlapping labels. False
     *         otherwise
     */
    private boolean hasOverlaps() {

        double previousUpperY = 0;
        for (int i = 0; i < labels.size(); i++) {
            AbstractLabelRecord tmpRecord = getLabelRecord(i);
            // The comparison is strict, so labels that only touch (upper equals the next lower) do
            // not overlap. An empty or single-label list reports none.
            if (i > 0 && previousUpperY > tmpRecord.getLowerY()) {
                return true;
            }
            previousUpperY = tmpRecord.getUpperY();
        }
        return false;
    }

    /**
     * This method moves overlapping labels past their neighbours, working
     * inward from both ends of the list in a single pass.
     */
    private void resolveOverlaps() {

        // i walks from the front and j from the back until they meet. Each step shifts the later
        // label of a pair up by exactly the overlap; for example, upper 10 and lower 8 move the
        // second label by 2.
        for (int i = 0, j = labels.size() - 1; j > i; i++, j--) {
            // Skips the front pair when it is the same as the back pair, so the middle pair is
            // shifted only once.
            if (i < j - 1) {
                AbstractLabelRecord p0 = getLabelRecord(i);
                AbstractLabelRecord p1 = getLabelRecord(i + 1);
                if (p1.getLowerY() < p0.getUpperY()) {
                    double diff = p0.getUpperY() - p1.getLowerY();
                    p1.setAllocatedY(p1.getAllocatedY() + diff);
                }
            }
            AbstractLabelRecord p0 = getLabelRecord(j - 1);
            AbstractLabelRecord p1 = getLabelRecord(j);
            if (p0.getUpperY() > p1.getLowerY()) {
                double diff = p0.getUpperY() - p1.getLowerY();
                p1.setAllocatedY(p1.getAllocatedY() + diff);
            }
        }
    }

    /**
     * This method places each label that overlaps its predecessor just above
     * it, but not beyond the upper end of the y range.
     * 
     * @param minY
     *            the lower bound on the y range
     * @param maxY
     *            the y range for the labels
     */
    private void distributeDownward(double minY, double maxY) {

        for (int i = 0; i < labels.size() - 1; ++i) {
            AbstractLabelRecord lr1 = getLabelRecord(i);
            AbstractLabelRecord lr2 = getLabelRecord(i + 1);
            if (lr2.getLowerY() < lr1.getUpperY()) {
                // allocatedY is the label centre, as distributeEvenly sets it, so upper plus half
                // the height puts the lower edge on the previous upper edge. It is capped at minY
                // + maxY, where maxY is the range length.
                lr2.setAllocatedY(Math.min(minY + maxY, lr1.getUpperY()
                    + (lr2.getLabelHeight() / 2)));
            }
        }
    }

    /**
     * This method places each label that overlaps its successor just below
     * it, but not below the lower bound of the y range.
     * 
     * @param minY
     *            the lower bound on the y range
     * @param maxY
     *            the y range for the labels
     */
    private void distributeUpward(double minY, double maxY) {

        for (int i = labels.size() - 1; i > 0; --i) {
            AbstractLabelRecord lr1 = getLabelRecord(i);
            AbstractLabelRecord lr2 = getLabelRecord(i - 1);
            if (lr2.getUpperY() > lr1.getLowerY()) {
                // Mirror of distributeDownward: puts the upper edge on the successor's lower edge,
                // never below minY.
                lr2.setAllocatedY(Math.max(minY, lr1.getLowerY()
                    - (lr2.getLabelHeight() / 2)));
            }
        }
    }

    /**
     * Ensure that the labels are spaced evenly.
     * 
     * @param minY
     *            The lower bound on the y range for the labels
     * @param yRange
     *            The y range for the labels
     */
    private void distributeEvenly(double minY, double yRange) {

        double currentBaseY = minY;
        double totalLabelSpace = 0;

        for (int i = 0; i < labels.size(); i++) {
            totalLabelSpace += getLabelRecord(i).getLabelHeight();
        }
        // The gap is clamped to 0, so labels stack touching and run past the range when their
        // heights exceed yRange. Dividing by at least 1 handles a single label. Example: minY 0,
        // yRange 100 and three heights of 10 give a gap of 35 and centres 5, 50, 95.
        double extraSpace =
            Math.max(0, yRange - totalLabelSpace)
                / Math.max(1, labels.size() - 1);
        for (int i = 0; i < labels.size(); i++) {
            AbstractLabelRecord rec = getLabelRecord(i);
            double halfHeight = rec.getLabelHeight() / 2;
            double adjustCenterY = halfHeight + currentBaseY;
            rec.setAllocatedY(adjustCenterY);
            currentBaseY = adjustCenterY + halfHeight + extraSpace;
        }
    }

    /**
     * This method sorts the labels.
     */
    private void sortLabels() {

        // Uses the records' natural ordering, and every stage assumes the list is kept in that
        // order.
        Collections.sort(labels);
    }

}
