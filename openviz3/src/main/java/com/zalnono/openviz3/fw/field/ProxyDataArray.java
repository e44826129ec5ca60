package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Wraps a data array, allowing its tag, label, unit and null mask to be overridden.
 */
public class ProxyDataArray implements IDataArray{
	/**
	 * copyright
	 */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Data array which provides our guts.
	 */
	protected IDataArray _sourceDataArray;

	/**
	 * The tag.
	 */
	protected DataTagEnum _tag;

	/**
	 * Whether or not tag has been overloaded.
	 */
	protected boolean _tagOverloaded;

	/**
	 * The label.
	 */
	protected String _label;

	/**
	 * Whether or not the label has been overloaded.
	 */
	protected boolean _labelOverloaded;

	/**
	 * The unit.
	 */
	protected String _unit;

	/**
	 * Whether or not the unit has been overloaded.
	 */
	protected boolean _unitOverloaded;

	/**
	 * Null mask, if any
	 */
	protected NullMask _nullMask;

	/**
	 * Whether or not the null mask has been overloaded.
	 */
	protected boolean _nullMaskOverloaded;

	/**
	 * The true extents.
	 */
	protected Array _trueExtents;

	/**
	 * ProxyDataArray constructor comment.
	 * 
	 * @param source
	 *            the source
	 */
	public ProxyDataArray(IDataArray source) {
		// Every property is forwarded to the source until a setter overrides it.
		_trueExtents = null;
		_sourceDataArray = source;
		_tagOverloaded = false;
		_labelOverloaded = false;
		_unitOverloaded = false;
		_nullMaskOverloaded = false;
	}

	/**
	 * ProxyDataArray constructor comment.
	 * 
	 * @param source
	 *            the source
	 * @param tag
	 *            the tag
	 */
	public ProxyDataArray(IDataArray source, DataTagEnum tag) {
		_trueExtents = null;
		_sourceDataArray = source;
		_tag = tag;
		// The tag is overridden from the start, while label, unit and null mask still forward to
		// the source.
		_tagOverloaded = true;
		_labelOverloaded = false;
		_unitOverloaded = false;
		_nullMaskOverloaded = false;
	}

	/**
	 * getDataClass
	 * 
	 * @return Class<?>
	 */
	public Class<?> getDataClass() {
		return _sourceDataArray.getDataClass();
	}


	/**
	 * getDimensions
	 * 
	 * @return Dimensions
	 */
	public Dimensions getDimensions() {
		return _sourceDataArray.getDimensions();
	}

	/**
	 * getExtents
	 * 
	 * @return Array
	 */
	public Array getExtents() {
		// This always forwards to the source and ignores any overriding null mask; only
		// getTrueExtents reflects the override.
		return _sourceDataArray.getExtents();
	}

	/**
	 * getTrueExtents
	 * 
	 * @return Array
	 */
	public Array getTrueExtents() {
		// The result is cached after the first call, and only setNullMask clears the cache.
		if (null == _trueExtents) {
			if(_nullMaskOverloaded){
				// The source values are wrapped with the overriding mask, so the extents exclude
				// the entries this proxy treats as null.
				final DataArray validArray=new DataArray(_sourceDataArray.getValues());
				validArray.setNullMask(_nullMask);
				_trueExtents = validArray.getTrueExtents();
			}
			else
				_trueExtents = _sourceDataArray.getTrueExtents();
		}
		return _trueExtents;
	}

	/*
	 * @see com.zalnono.openviz3.fw.field.IDataArray#getLabel()
	 */
	public String getLabel() {
		if (_labelOverloaded) {
			return _label;
		}
		return _sourceDataArray.getLabel();
	}

	/*
	 * @see com.zalnono.openviz3.fw.field.IDataArray#getUnit()
	 */
	public String getUnit() {
		if (_unitOverloaded) {
			return _unit;
		}
		return _sourceDataArray.getUnit();
	}

	/**
	 * getNullMask
	 * 
	 * @return NullMask
	 */
	public NullMask getNullMask() {
		if (_nullMaskOverloaded) {
			return _nullMask;
		}
		return _sourceDataArray.getNullMask();
	}
	
	/**
	 * be sure to null check result
	 * 
	 * @return the null mask at indices
	 */
	public NullMask getNullMaskAtIndices(ArrayInt indices){
		if(_nullMaskOverloaded){
			// An overriding mask that is null yields null here instead of falling back to the
			// source.
			if(_nullMask==null)
				return null;
			return _nullMask.getNullMaskAtIndices(indices);
		}else{
			return _sourceDataArray.getNullMaskAtIndices(indices);
		}
	}

	/**
	 * be sure to null check result
	 * 
	 * @return the null mask section
	 */
	public NullMask getNullMaskSection(Dimensions startPt, Dimensions sizes){
		if(_nullMaskOverloaded){
			if(_nullMask==null)
				return null;
			return _nullMask.getNullMaskSection(startPt,sizes);
		}else{
			return _sourceDataArray.getNullMaskSection(startPt, sizes);
		}
	}

	/**
	 * be sure to null check result
	 * 
	 * @return the sub null mask
	 */
	public NullMask getSubNullMask(int startIndex, int numValues){
		if(_nullMaskOverloaded){
			if(_nullMask==null)
				return null;
			return _nullMask.getSubNullMask(startIndex,numValues);
		}else{
			return _sourceDataArray.getSubNullMask(startIndex, numValues);
		}
	}

	/*
	 * @see com.zalnono.openviz3.fw.field.IDataArray#getNumValues()
	 */
	public int getNumValues() {
		return _sourceDataArray.getNumValues();
	}

	/**
	 * getSection
	 * 
	 * @param startPt
	 *            the start pt
	 * @param sizes
	 *            the sizes
	 * @return Array
	 */
	public Array getSection(Dimensions startPt, Dimensions sizes) {
		// The values pass through unchanged, and no overriding null mask is applied to them.
		return _sourceDataArray.getSection(startPt, sizes);
	}

	/**
	 * getSubarray
	 * 
	 * @param startIndex
	 *            the start index
	 * @param numToGet
	 *            the num to get
	 * @return Array
	 */
	public Array getSubarray(int startIndex, int numToGet) {
		return _sourceDataArray.getSubarray(startIndex, numToGet);
	}

	/*
	 * @see com.zalnono.openviz3.fw.field.IDataArray#getTag()
	 */
	public DataTagEnum getTag() {
		if (_tagOverloaded) {
			return _tag;
		}
		return _sourceDataArray.getTag();
	}

	/**
	 * Return the array of values that makes up our data
	 * 
	 * @return array of values
	 */
	public Array getValues() {
		return _sourceDataArray.getValues();
	}

	/**
	 * returns the specified values at the given indexes
	 * 
	 * @param valueSourceIndices
	 *            indexes
	 * @return array of values
	 */
	public Array getValuesAtIndices(ArrayInt valueSourceIndices) {
		return _sourceDataArray.getValuesAtIndices(valueSourceIndices);
	}

	public Array getNonNullValues() {
		// This uses the source's own null mask, not an overriding one.
		return _sourceDataArray.getNonNullValues();
	}

	/**
	 * Sets the label for the correct DataArray object.
	 * 
	 * @param inLabel
	 *            The label of this object.
	 */
	public void setLabel(String inLabel) {
		// A null label is ignored and leaves the current state unchanged; once set, the override
		// cannot be reverted to the source label.
		if (inLabel != null) {
			_labelOverloaded = true;
			_label = inLabel;
		}
	}

	/**
	 * Sets the unit for the correct DataArray object.
	 * 
	 * @param inUnit
	 *            The unit of this object.
	 */
	public void setUnit(String inUnit) {
		// A null unit is ignored; once set, the override cannot be reverted to the source unit.
		if (inUnit != null) {
			_unitOverloaded = true;
			_unit = inUnit;
		}
	}

	/**
	 * Enables the tag to be overloaded. 
	 * @param tag
	 */
	public void setTag(DataTagEnum tag) {
		// A null tag is accepted and is then returned by getTag in place of the source tag.
		_tagOverloaded = true;
		_tag = tag;
	}

	/**
	 * Enables the null mask to be overloaded. Null mask passed in is cloned.
	 * 
	 * @param nullMask
	 */
	public void setNullMask(NullMask nullMask) {
		_nullMaskOverloaded = true;
		// The cache is cleared so the next getTrueExtents call recomputes with the new mask.
		_trueExtents = null;
		// The mask is cloned, so later changes to the caller's mask do not reach this proxy.
		_nullMask = (nullMask == null) ? null : (NullMask) nullMask.clone();
	}

}
