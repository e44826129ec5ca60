/*
 * Supplies the expression parser's built-in names: the constants pi and e, plus functions for
 * trigonometry, rounding, exponentials and logarithms, min/max/abs, random numbers, fmod, numeric
 * casts, colour building and picking one component out of a vector or colour. Constructing the
 * class with a ParseEngine registers one shared static instance under each name. Every function
 * follows a two-step contract: getType checks the argument classes and reports the result class,
 * and getValue computes from an array of Value. Abstract bases at the bottom fix the argument
 * count and type rule for each family, so most concrete classes only supply getValue. Every
 * function that takes arguments returns an undefined result when any argument is undefined.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;

/**
 * Implementation of the standard set of Math functions.
 *
 */
public class StandardFuncsAndVariables {
    static final private  String copyright = "Copyright 1997-2012 Example Systems";

    /**
     * These are single instances shared by every ParseEngine that builds this class, so none of
     * them may keep per-evaluation state; the only field in the family is the cast target type,
     * which is fixed at construction.
     */
    static E eulerConstant = new E();
    static Pi piConstant = new Pi();
    static Sin sinFunction = new Sin();
    static Cos cosFunction = new Cos();
    static Tan tanFunction = new Tan();
    static Asin asinFunction = new Asin();
    static Acos acosFunction = new Acos();
    static Atan atanFunction = new Atan();
    static Ceil ceilFunction = new Ceil();
    static Exp expFunction = new Exp();
    static Floor floorFunction = new Floor();
    static Sqrt sqrtFunction = new Sqrt();
    static Max maxFunction = new Max();
    static Min minFunction = new Min();
    static Abs absFunction = new Abs();
    static Log logFunction = new Log();
    static Log10 log10Function = new Log10();
    static Atan2 atan2Function = new Atan2();
    static Rand randFunction = new Rand();
    static Fmod fmodFunction = new Fmod();
    static IntCast intCast = new IntCast();
    static LongCast longCast = new LongCast();
    static ByteCast byteCast = new ByteCast();
    static ShortCast shortCast = new ShortCast();
    static FloatCast floatCast = new FloatCast();
    static DoubleCast doubleCast = new DoubleCast();
    static RGB rgbFunction = new RGB();
    static HSV hsvFunction = new HSV();
    static GetScalar getScalarFunction = new GetScalar();

/**
 * Constructor.
 */
public StandardFuncsAndVariables(ParseEngine parseEngine) {

    // Constants go in as variables, not zero-argument functions, so expressions write pi rather
    // than pi().
    parseEngine.registerVariable("pi", piConstant);
    parseEngine.registerVariable("e", eulerConstant);

    // The name string is what appears in expressions; the instance decides the argument count
    // through getNumArgs and the result type through getType.
    parseEngine.registerFunction("sin", sinFunction);
    parseEngine.registerFunction("cos", cosFunction);
    parseEngine.registerFunction("tan", tanFunction);
    parseEngine.registerFunction("asin", asinFunction);
    parseEngine.registerFunction("acos", acosFunction);
    parseEngine.registerFunction("atan", atanFunction);

    parseEngine.registerFunction("ceil", ceilFunction);
    parseEngine.registerFunction("exp", expFunction);
    parseEngine.registerFunction("floor", floorFunction);
    parseEngine.registerFunction("sqrt", sqrtFunction);

    parseEngine.registerFunction("max", maxFunction);
    parseEngine.registerFunction("min", minFunction);
    parseEngine.registerFunction("abs", absFunction);

    parseEngine.registerFunction("log", logFunction);
    parseEngine.registerFunction("log10", log10Function);
    parseEngine.registerFunction("atan2", atan2Function);
    parseEngine.registerFunction("rand", randFunction);
    parseEngine.registerFunction("fmod", fmodFunction);

    // Cast names match the Java primitive type names; each maps to a CastFunction whose getType
    // reports the boxed class passed to its constructor.
    parseEngine.registerFunction("byte", byteCast);
    parseEngine.registerFunction("short", shortCast);
    parseEngine.registerFunction("int", intCast);
    parseEngine.registerFunction("long", longCast);
    parseEngine.registerFunction("float", floatCast);
    parseEngine.registerFunction("double", doubleCast);

    // RGB and HSV both take three numbers and build a java.awt.Color; getScalar is the way back
    // from a Color or point to a single float.
    parseEngine.registerFunction("RGB", rgbFunction);
    parseEngine.registerFunction("HSV", hsvFunction);

    parseEngine.registerFunction("getScalar", getScalarFunction);


}

static class E extends MathsConstants {

    /**
     * The integer argument is ignored, so every index sees the same constant.
     */
    public Value getValue(int officialNonsenseForTheDesigner) throws Exception {
        return new Value(Math.E);
    }
}

static class Pi extends MathsConstants {

    public Value getValue(int officialNonsenseForTheDesigner) throws Exception {
        return new Value(Math.PI);
    }
}

/**
 * Base for read-only double constants: getType always reports Double, writes are refused, and
 * subclasses supply only getValue.
 */
abstract static class MathsConstants implements VariableInterface {
    public Class<?> getType() {
        return Double.class;
    }
    /**
     * Returning false tells the caller the type change was refused; the type stays Double.
     */
    public boolean setType(Class<?> type) {
        return false;
    }
    /**
     * No dimensions object is given, and setDimensions refuses any change.
     */
    public Dimensions getDimensions() {
        return null;
    }
    public boolean setDimensions(Dimensions dims) {
        return false;
    }

    /**
     * A constant needs no storage; allocStorage reports that none was allocated, and the finish,
     * keep and cleanup hooks have nothing to do.
     */
    public boolean allocStorage() { return false; }
    public void evaluationFinished() {}

    public boolean isReadable() {
        return true;
    }
    public boolean isWriteable() {
        return false;
    }
    public boolean areDimsFixed() {
        return false;
    }

    /**
     * Any write attempt fails with an exception, which matches isWriteable returning false.
     */
    public void setValue(int officialNonsenseForTheDesigner1, Value val) throws Exception {
        throw new Exception("variable is only");
    }
    public void keepCurrentValues() {}
    public void cleanup() {}


}


/**
 * Takes a vector or colour and an index and returns that component as a float, so expressions can
 * take apart values built by RGB, HSV or point types.
 */
static class GetScalar implements FunctionInterface {


    public GetScalar() {
    }
    public int getNumArgs() {
        return 2;
    }
    /**
     * The empty if-branch accepts the three allowed first-argument classes; anything else reaches
     * the else and throws.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        if( types[0] == PointFloat2.class ||
            types[0] == PointFloat3.class ||
            types[0] == Color.class)
            ;
        else
            throw new Exception("first argument must be a vector or color");
        // The index must be a small integer type, so a double such as 1.0 is rejected at
        // type-check time rather than truncated.
        if( !ValueSpec.isSmallIntegerType( types[1]))
            throw new Exception("second argument must be an integer");
        // The result is always Float, which matches getValue building every result from a float.
        return Float.class;
    }


    /**
     * Unlike the other functions, an undefined argument here yields a fresh empty Value rather
     * than returning the argument itself.
     */
    public Value getValue(Value[] values) throws Exception {

        // an undefined argument gives an undefined result
        if( values[0].isNull() || values[1].isNull()) {
            return new Value();
        }
        // The branch below follows the runtime value's class, and the range check in each branch
        // depends on it: a colour or 3-point accepts 0 to 2, a 2-point only 0 or 1.
        int index = values[1].getInt();
        Class type = values[0].getType();
        float res;

        // For a colour, index 0, 1 and 2 select red, green and blue.
        if(type == Color.class) {
            if( index < 0 || index > 2)
                throw new Exception("index out of range");
            int toutres = 0;
            if( index == 0)
                toutres = values[0].getColor().getRed();
            else if( index == 1)
                toutres = values[0].getColor().getGreen();
            else if( index == 2)
                toutres = values[0].getColor().getBlue();

            // Colour channels are 0..255 ints and are scaled to 0..1 so they match the range RGB
            // and HSV accept; green 128 gives 128 / 255.0 ≈ 0.502.
            res = (float)(toutres / 255.0);
        } else if(type == PointFloat2.class) {
            if( index < 0 || index > 1)
                throw new Exception("index out of range");
            // Point components are already floats and are returned unscaled.
            res = values[0].getPointFloat2().getValue(index);
        } else if(type == PointFloat3.class) {
            if( index < 0 || index > 2)
                throw new Exception("index out of range");
            res = values[0].getPointFloat3().getValue(index);
        } else {
            throw new Exception("unexpected value type");
        }

        return new Value(res);
    }
}

/**
 * Builds a colour from hue, saturation and brightness, each clamped to [0, 1] before the AWT
 * conversion.
 */
static class HSV extends ColorFunction {


    public HSV() {}

    public Value getValue(Value[] values) throws Exception {
        float h,s,b;

        // The first undefined component is returned unchanged, so the result is undefined as well.
        for(int i = 0; i < 3; i++)
            if(values[i].isNull()) return values[i];

        float tmpres;
        tmpres = values[0].getFloat();
        // Clamping the hue means 1.5 becomes 1; Color.getHSBColor uses only the fractional part of
        // the hue, so hue 1 gives the same colour as hue 0.
        h = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;
        tmpres = values[1].getFloat();
        s = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;
        tmpres = values[2].getFloat();
        b = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;

        // getHSBColor always yields an opaque colour.
        return new Value(Color.getHSBColor(h, s, b));
    }
}

/**
 * Builds a colour from red, green and blue components in [0, 1].
 */
static class RGB extends ColorFunction {

    public RGB() {}

    public Value getValue(Value[] values) throws Exception {

        float r,g,b;

        for(int i = 0; i < 3; i++)
            if(values[i].isNull()) return values[i];

        // clamp each component to [0, 1]
        float tmpres;
        // Each component is clamped because the float Color constructor throws
        // IllegalArgumentException outside [0, 1]; for example 1.5 becomes 1 and -0.2 becomes 0.
        tmpres = values[0].getFloat();
        r = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;
        tmpres = values[1].getFloat();
        g = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;
        tmpres = values[2].getFloat();
        b = (tmpres < 0) ? 0 : (tmpres > 1) ? 1 : tmpres;

        // The float constructor scales each component to 0..255, so new Color(1, 0.5f, 0) gives
        // red 255 and green about 128.
        return new Value(new Color(r,g,b));
    }
}

/**
 * Shared base for the three-number colour builders: it fixes the count at three and the result at
 * Color.
 */
abstract static class ColorFunction implements FunctionInterface{


    public int getNumArgs() {
        return 3;
    }


    /**
     * Any non-numeric component fails the whole call at type-check time, before getValue runs.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        for(int i = 0; i < getNumArgs(); i++)
            if(!ValueSpec.isNumberType(types[i]))
                throw new Exception("arguments must be numerical values");

        return Color.class;

    }

}


static class DoubleCast extends CastFunction {
    DoubleCast() { super( Double.class); }
    /**
     * Each cast returns an undefined argument unchanged and otherwise relies on the matching Value
     * getter for the conversion.
     */
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = values[0].getDouble();
        return new Value(res);
    }
}

static class FloatCast extends CastFunction {
    FloatCast() { super( Float.class); }
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        float res = values[0].getFloat();
        return new Value(res);
    }
}

static class LongCast extends CastFunction {
    LongCast() { super( Long.class); }
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        long res = values[0].getLong();
        return new Value(res);
    }
}

static class IntCast extends CastFunction {
    IntCast() { super( Integer.class); }
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        int res = values[0].getInt();
        return new Value(res);
    }
}

static class ShortCast extends CastFunction {
    ShortCast() { super( Short.class); }
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        short res = values[0].getShort();
        return new Value(res);
    }
}

static class ByteCast extends CastFunction {
    ByteCast() { super( Byte.class); }
    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        byte res = values[0].getByte();
        return new Value(res);
    }
}

/**
 * Takes no arguments and gives a new value on every evaluation, so its result is not constant
 * across calls.
 */
static class Rand extends ZeroArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        // Math.random gives a double in [0, 1).
        return new Value(Math.random());
    }
}

/**
 * Floating-point remainder using Java's % operator.
 */
static class Fmod extends DualArgDoubleFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        if(values[1].isNull()) return values[1];

        // The result keeps the sign of the first argument: -7 fmod 3 gives -1.0, 7 fmod -3 gives
        // 1.0, and a zero divisor gives NaN rather than an exception.
        double res = values[0].getDouble() % values[1].getDouble();
        return new Value(res);
    }
}

/**
 * Angle of the point (x, y) with the first argument as y and the second as x.
 */
static class Atan2 extends DualArgDoubleFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        if(values[1].isNull()) return values[1];

        // Math.atan2 returns radians in [-pi, pi]; atan2(1, -1) gives about 2.356.
        double res = Math.atan2(values[0].getDouble(), values[1].getDouble());
        return new Value(res);
    }
}

/**
 * Base-10 logarithm through the framework's Common helper; the other single-argument real
 * functions below call java.lang.Math directly.
 */
static class Log10 extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {

        if(values[0].isNull()) return values[0];
        double res = Common.log10(values[0].getDouble());
        return new Value(res);
    }
}

static class Log extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {

        if(values[0].isNull()) return values[0];
        double res = Math.log(values[0].getDouble());
        return new Value(res);
    }
}

static class Sqrt extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res =  Math.sqrt(values[0].getDouble());
        return new Value(res);
    }
}

static class Floor extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.floor(values[0].getDouble());
        return new Value(res);
    }
}

static class Exp extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.exp(values[0].getDouble());
        return new Value(res);
    }
}

static class Ceil extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.ceil(values[0].getDouble());
        return new Value(res);
    }
}

static class Atan extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.atan(values[0].getDouble());
        return new Value(res);
    }
}


static class Acos extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.acos(values[0].getDouble());
        return new Value(res);
    }
}

static class Asin extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.asin(values[0].getDouble());
        return new Value(res);
    }
}

static class Tan extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.tan(values[0].getDouble());
        return new Value(res);
    }
}

static class Cos extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.cos(values[0].getDouble());
        return new Value(res);
    }
}

static class Sin extends SingleArgRealFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];
        double res = Math.sin(values[0].getDouble());
        return new Value(res);
    }
}

/**
 * Absolute value that keeps integer arguments integral instead of turning them into double.
 */
static class Abs extends SingleArgNumberFunction {


    public Value getValue(Value[] values) throws Exception {
        if(values[0].isNull()) return values[0];

        // The result type is worked out again from the runtime value's class, so the arithmetic
        // width matches what getType reported when the expression was parsed.
        Class<?> resultType = getType(new Class<?>[] { values[0].getType() });
        if(resultType == Integer.class) {
            // Math.abs on Integer.MIN_VALUE returns Integer.MIN_VALUE, because the positive value
            // does not fit in an int.
            int res = Math.abs(values[0].getInt());
            return new Value(res);
        } else if(resultType == Long.class) {
            long res = Math.abs(values[0].getLong());
            return new Value(res);
        } else if(resultType == Double.class) {
            double res = Math.abs(values[0].getDouble());
            return new Value(res);
        }
        // Reached only if getType returns a class other than the three it is written to produce.
        throw new Exception("internal error");

    }
}

/**
 * Smaller of two numbers, computed in the common result type of both arguments.
 */
static class Min extends DualArgNumberFunction {

    /**
     * Constructor.
     */
    public Min() {
        super();
    }


    public Value getValue(Value[] values) throws Exception {

        if(values[0].isNull()) return values[0];
        if(values[1].isNull()) return values[1];

        // Mixing types follows ValueSpec.resolveResultType and is then narrowed by the base class;
        // for two small integers the comparison runs in int and returns an int Value.
        Class<?> resultType = getType(new Class<?>[] { values[0].getType(), values[1].getType() });
        if(resultType == Integer.class) {
                int res = Math.min(values[0].getInt(), values[1].getInt());
                return new Value(res);
        } else if(resultType == Long.class) {
            long res = Math.min(values[0].getLong(), values[1].getLong());
            return new Value(res);
        } else if(resultType == Double.class) {
            double res = Math.min(values[0].getDouble(), values[1].getDouble());
            return new Value(res);
        }
        throw new Exception("internal error");
    }
}

/**
 * Larger of two numbers, using the same type resolution as Min.
 */
static class Max extends DualArgNumberFunction {

    /**
     * Constructor.
     */
    public Max() {
        super();
    }

    public Value getValue(Value[] values) throws Exception {


        if(values[0].isNull()) return values[0];
        if(values[1].isNull()) return values[1];

        // In the Double branch Math.max returns NaN if either argument is NaN.
        Class<?> resultType = getType(new Class<?>[] { values[0].getType(), values[1].getType() });
        if(resultType == Integer.class) {
            int res = Math.max(values[0].getInt(), values[1].getInt());
            return new Value(res);
        } else if(resultType == Long.class) {
            long res = Math.max(values[0].getLong(), values[1].getLong());
            return new Value(res);
        } else if(resultType == Double.class) {
            double res = Math.max(values[0].getDouble(), values[1].getDouble());
            return new Value(res);
        }
        throw new Exception("internal error");
    }
}


/**
 * Base for two-argument functions whose result keeps the integer width of the combined argument
 * type instead of always being double.
 */
abstract static class DualArgNumberFunction implements FunctionInterface {
    /**
     * Constructor.
     */
    public DualArgNumberFunction() {
        super();
    }

    public int getNumArgs() {
        return 2;
    }

    /**
     * The checks run from narrowest to widest: small integers become Integer, long becomes Long,
     * and any other number becomes Double, so a type that passes an earlier test never reaches a
     * later one.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        Class<?> resultType = ValueSpec.resolveResultType(types[0], types[1]);
        if(ValueSpec.isSmallIntegerType(resultType)) {
            resultType = Integer.class;
        } else if(ValueSpec.isLongType(resultType)) {
            resultType = Long.class;
        } else if(ValueSpec.isNumberType(resultType)) {
            resultType = Double.class;
        }
        else
            throw new Exception("both arguments must be numerical values");

        return resultType;
    }
}

/**
 * Base for two-argument functions whose result is always double, whatever the numeric argument
 * types.
 */
abstract static class DualArgDoubleFunction implements FunctionInterface {
    /**
     * Constructor.
     */
    public DualArgDoubleFunction() {
        super();
    }

    public int getNumArgs() {
        return 2;
    }

    /**
     * Only the combined type is checked, so the rule is whatever ValueSpec.resolveResultType
     * produces for the pair.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        if(!ValueSpec.isNumberType(ValueSpec.resolveResultType(types[0], types[1])))
            throw new Exception("both arguments must be numerical values");
        return Double.class;
    }
}

/**
 * Base for one-argument functions that keep integer width, with the same Integer, Long, Double
 * narrowing as DualArgNumberFunction.
 */
abstract static class SingleArgNumberFunction implements FunctionInterface {
    /**
     * Constructor.
     */
    public SingleArgNumberFunction() {
        super();
    }

    public int getNumArgs() {
        return 1;
    }

    /**
     * For example a short argument reports Integer and a float argument reports Double.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        Class<?> resultType = types[0];
        if(ValueSpec.isSmallIntegerType(resultType)) {
            resultType = Integer.class;
        } else if(ValueSpec.isLongType(resultType)) {
            resultType = Long.class;
        } else if(ValueSpec.isNumberType(resultType)) {
            resultType = Double.class;
        }
        else
            throw new Exception("argument must be numerical values");

        return resultType;
    }
}

/**
 * Base for the numeric casts; any numeric argument is accepted and the result class is fixed per
 * instance.
 */
abstract static class CastFunction implements FunctionInterface {
    /**
     * Set once in the constructor to the boxed class this cast produces, and returned as-is by
     * getType.
     */
    Class<?> targetType;
    /**
     * Constructor.
     */
    CastFunction(Class<?> type) {
        super();
        targetType = type;
    }

    public int getNumArgs() {
        return 1;
    }

    /**
     * Only numeric types can be cast; the target is not checked against the source, so narrowing
     * casts such as double to byte pass type checking.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        if(!ValueSpec.isNumberType(types[0]))
            throw new Exception("argument must be numerical value");
        return targetType;
    }
}

/**
 * Base for one-argument functions that always compute and return a double.
 */
abstract static class SingleArgRealFunction implements FunctionInterface {
    /**
     * Constructor.
     */
    public SingleArgRealFunction() {
        super();
    }
    public int getNumArgs() {
        return 1;
    }
    public Class<?> getType(Class<?>[] types) throws Exception {
        if(!ValueSpec.isNumberType(types[0]))
            throw new Exception("argument must be numerical values");

        return Double.class;
    }
}

/**
 * Base for functions with no arguments whose result is always double.
 */
abstract static class ZeroArgRealFunction implements FunctionInterface {
    /**
     * Constructor.
     */
    public ZeroArgRealFunction() {
        super();
    }
    public int getNumArgs() {
        return 0;
    }
    /**
     * The types array is never read, since there are no arguments to check.
     */
    public Class<?> getType(Class<?>[] types) throws Exception {
        return Double.class;
    }
}

}
