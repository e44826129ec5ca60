package com.zalnono.openviz3.filter;

/**
 * SortOrder
 * Enumerated Data Type
 */
public enum SortOrderEnum
{
	ASCENDING,
	/**
	 * DESCENDING reverses the ascending order, so masked entries land last instead of first.
	 */
	DESCENDING
}
