package com.zalnono.openviz3.fw.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds label records so a subclass can spread them between a lower and an upper Y bound in
 * distributeLabels.
 */
public abstract class AbstractLabelDistributor implements Serializable{
	protected List<AbstractLabelRecord> labels = new ArrayList<AbstractLabelRecord>();
	/**
	 * The index must be in 0..getItemCount()-1; otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	protected AbstractLabelRecord getLabelRecord(int i) {
		return( this.labels.get(i) );
	}

	/**
	 * Nulls are rejected so distributors can use every record without checking. Duplicates are
	 * allowed.
	 */
	protected void addLabelRecord(AbstractLabelRecord record) {
		if ( record == null ) {
			throw ( new IllegalArgumentException( "Null 'record' argument." ) );
		}
		labels.add(record);
	}


	public int getItemCount() {
		return(labels.size());
	}


	public abstract void distributeLabels(double yLowerBound, double yUpperBound);

	
	public void clear() {
		this.labels.clear();
	}
	
	/**
	* Represents the values for a label.
	*/


	public static abstract class AbstractLabelRecord 
	implements Comparable<AbstractLabelRecord>, Serializable{

		/** The requested Y value. */
		private double requestedY;

		/** The allocated Y value.  This equals the requested Y value until
		the labels are distributed. */
		private double allocatedY;

		/** The height of this label. */
		protected double labelHeight;

		/**
		* Creates a new label record.
		*
		* @param requestedY  the requested Y value.
		* @param labelHeight  the label height.
		*/
		protected AbstractLabelRecord(double requestedY, double labelHeight) {
			super();
			this.requestedY = requestedY;
			// The allocated Y starts at the requested Y, so an undistributed label sits exactly
			// where it asked to be.
			this.allocatedY = requestedY;
			this.labelHeight = labelHeight;

		}


		/**
		* Returns the lower end of the allocated range for this label.
		*
		* @return The lower limit.
		*/
		public double getLowerY() {
			// The label is centred on its allocated Y. For example, Y 10 with height 4 spans 8 to
			// 12.
			return (this.allocatedY - this.labelHeight/2.0);
		}


		/**
		* Returns the upper end of the allocated range for this label.
		*
		* @return The upper limit.
		*/
		public double getUpperY() {
			return (this.allocatedY + this.labelHeight/2.0);
		}


		public double getLabelHeight() {
			return this.labelHeight;
		}


		/**
		* Returns the final Y value.  This value won't be known until the
		* labels have all been distributed.
		*
		* @return The final Y value.
		*/
		public double getAllocatedY() {
			return this.allocatedY;
		}


		/**
		* Sets the allocated Y value for this label.
		*
		* @param prelim  the allocated Y value.
		*/
		public void setAllocatedY(double prelim) {
			this.allocatedY = prelim;
		}


		/**
		* Compares this label with another label by requested Y value.
		*
		* @param other  the other label.
		*
		* @return A negative number if this record has a lower requested Y value,
		*         a positive number if it has a higher one, otherwise zero.
		*/
		@Override
		public int compareTo(AbstractLabelRecord other) {

			// Orders by requested Y only. Equal requests compare as 0 whatever their heights, and
			// a NaN request compares as 0 with everything.
			int result = 0;
			if (this.requestedY < other.requestedY) {
				result = -1;
			}
			else if (this.requestedY > other.requestedY) {
				result = 1;
			}
			return result;

		}

	}

}
