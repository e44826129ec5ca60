package com.zalnono.openviz3.filter.mathparser;

/**
 * An interface defining how to add functions to a {@link ParseEngine}.
 */
interface FunctionInterface
{
	/**
	 * Return the type of the function given the types of the given operands.
	 * Throw an exception if the types of the operands do not match. This allows
	 * functions to select an output type based on the given operand types.
	 */
	abstract public Class<?> getType(Class<?>[] operandType) throws Exception;

	/**
	 * Determine the value of the function given the given operand values &
	 * types.
	 */
	abstract public Value getValue(Value[] operands) throws Exception;

	/**
	 * Return the fixed number of arguments that this function needs.
	 */
	abstract public int getNumArgs();
}
