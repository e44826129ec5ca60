/*
 * Wraps one operand or result as a boxed object: primitives are boxed, and Date and Color are
 * rebuilt as new objects. The no-argument constructor stores a Null marker. The typed getters
 * reject null and mismatched kinds with ParseException and convert numbers through TypeUtil.
 * castTo changes the held object in place, throwing Exception when no conversion applies.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.util.Date;

public class Value {
	private final static String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	/**
	 * A missing value is marked by a Null instance, not by a null reference; isNull, getType and
	 * the getters call value.getClass(), so a null reference here would make them fail.
	 */
	private Object value = null;

	Value(byte value) {
		this.value = new Byte(value);
	}

	Value(short value) {
		this.value = new Short(value);
	}

	Value(int value) {
		this.value = new Integer(value);
	}

	/**
	 * The boxed constructors store the reference as given, while the primitive ones create a new
	 * box.
	 */
	Value(Integer value) {
		this.value = value;
	}

	Value(long value) {
		this.value = new Long(value);
	}

	Value(Long value) {
		this.value = value;
	}

	Value(float value) {
		this.value = new Float(value);
	}

	Value(Float value) {
		this.value = value;
	}

	Value(double value) {
		this.value = new Double(value);
	}

	Value(Double value) {
		this.value = value;
	}

	Value(PointFloat3 value) {
		this.value = new PointFloat3(value);
	}

	Value(PointFloat2 value) {
		this.value = new PointFloat2(value);
	}

	Value(String value) {
		this.value = new String(value);
	}

	Value(Date value) {
		this.value = new Date(value.getTime());
	}

	/**
	 * Color(int) builds an opaque color from the RGB bits, so any alpha in the argument is not
	 * kept.
	 */
	Value(Color value) {
		this.value = new Color(value.getRGB());
	}

	Value() {
		this.value = new Null();
	}

	@Override
	public String toString() {
		return value.toString();
	}

	boolean isNull() {
		if (value.getClass() == Null.class)
			return true;

		return false;
	}

	/**
	 * The check is made on the boxed class, so a byte stored as Byte counts as numeric.
	 */
	boolean isNumeric() {
		return ValueSpec.isNumberType(value.getClass());
	}

	Object getObject() {
		return value;
	}

	Class<?> getPrimitiveType() {
		return TypeUtil.getPrimitiveType(value.getClass());
	}

	Class<?> getType() {
		return value.getClass();
	}

	/**
	 * Null and non-numeric values throw; numeric values are converted to byte through TypeUtil.
	 * The other number getters below follow the same rule.
	 */
	byte getByte() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.byteValue(value);

		throw new ParseException();
	}

	short getShort() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.shortValue(value);

		throw new ParseException();
	}

	int getInt() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.intValue(value);

		throw new ParseException();
	}

	long getLong() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.longValue(value);

		throw new ParseException();
	}

	float getFloat() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.floatValue(value);

		throw new ParseException();
	}

	double getDouble() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (this.isNumeric())
			return TypeUtil.doubleValue(value);

		throw new ParseException();
	}

	/**
	 * Returns a new Color built from the stored RGB value, so the caller cannot change the held
	 * color through it.
	 */
	Color getColor() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (value.getClass() == Color.class)
			return new Color(((Color) value).getRGB());

		throw new ParseException();
	}

	PointFloat2 getPointFloat2() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		if (value.getClass() == PointFloat2.class)
			return new PointFloat2((PointFloat2) value);

		throw new ParseException();
	}

	/**
	 * Unlike getPointFloat2, this also accepts a PointFloat2 and promotes it to a PointFloat3.
	 */
	PointFloat3 getPointFloat3() throws ParseException {
		if (this.isNull())
			throw new ParseException();

		Class<?> type = value.getClass();

		if (type == PointFloat3.class)
			return new PointFloat3((PointFloat3) value);

		if (type == PointFloat2.class)
			return new PointFloat3((PointFloat2) value);

		throw new ParseException();
	}

	/**
	 * There is no null check here, unlike the other getters; numbers and each listed object kind
	 * are returned as their toString text, and other kinds throw ParseException.
	 */
	String getString() throws ParseException {

		if (this.isNumeric())
			return value.toString();

		Class<?> type = value.getClass();

		if (type == String.class)
			return (String) value;

		if (type == Color.class)
			return ((Color) value).toString();

		if (type == PointFloat3.class)
			return ((PointFloat3) value).toString();

		if (type == PointFloat2.class)
			return ((PointFloat2) value).toString();

		if (type == Date.class)
			return ((Date) value).toString();

		throw new ParseException();
	}

	/**
	 * A Null value also throws, because its class is not Date.
	 */
	Date getDate() throws ParseException {
		if (value.getClass() == Date.class)
			return new Date(((Date) value).getTime());

		throw new ParseException();
	}

	/**
	 * Example: from PointFloat2 to Color gives the message "failed to cast from: " followed by the
	 * PointFloat2 class name, " to: " and java.awt.Color.
	 */
	private void throwCastError(Class<?> from, Class<?> to) throws Exception {
		String message = "failed to cast from: "
				+ from.getName() + " to: " + to.getName();
		throw new Exception(message);
	}

	/**
	 * toType is matched against boxed classes such as Integer.class, not primitive TYPE values. A
	 * value already of that class, or a Null, stays unchanged. Numbers convert to other number
	 * classes or to String, PointFloat2 converts to PointFloat3, and any value converts to String
	 * through toString. Other conversions throw.
	 */
	void castTo(Class<?> toType) throws Exception {
		Class<?> fromType = value.getClass();

		if (fromType == toType)
			return;

		if (fromType == Null.class)
			return;

		if (this.isNumeric()) {
			if (toType == Byte.class)
				value = new Byte(TypeUtil.byteValue(value));
			else if (toType == Short.class)
				value = new Short(TypeUtil.shortValue(value));
			else if (toType == Integer.class)
				value = new Integer(TypeUtil.intValue(value));
			else if (toType == Long.class)
				value = new Long(TypeUtil.longValue(value));
			else if (toType == Float.class)
				value = new Float(TypeUtil.floatValue(value));
			else if (toType == Double.class)
				value = new Double(TypeUtil.doubleValue(value));
			else if (toType == String.class)
				value = value.toString();
			else if (toType == PointFloat2.class)
				this.throwCastError(fromType, toType);
			else if (toType == PointFloat3.class)
				this.throwCastError(fromType, toType);
			else if (toType == Color.class)
				this.throwCastError(fromType, toType);
			else if (toType == Date.class)
				this.throwCastError(fromType, toType);
		} else if (toType == PointFloat3.class) {
			// Of the non-numeric kinds, only PointFloat2 converts to PointFloat3; for example, a
			// Color or Date raises the cast error.
			if (fromType == PointFloat2.class)
				value = new PointFloat3((PointFloat2) value);
			else
				this.throwCastError(fromType, toType);
		} else if (toType == String.class)
			value = value.toString();
		else
			this.throwCastError(fromType, toType);
	}

}
