package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.base.NumberFormatEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

import java.math.BigDecimal;

/**
 * Axis for numeric data types.
 */

public abstract class NumericAxisBase extends AxisBase {
    /**
     * When set, formatNumber uses this instead of the built-in number format; formatDouble never
     * consults it.
     */
    protected INumberFormatter _externalNumberFormatter;

    protected final String formatCurrency(BigDecimal value, int precision) {
        // Format a currency number.

        CurrencyFormat currencyFormat = this.getCurrencyFormat();
        // The format is detached while its decimal places change and is reattached before
        // formatting; formatNumber and formatDouble follow the same order.
        currencyFormat.setParent(null);
        currencyFormat.setDecimalPlaces(precision);
        currencyFormat.setParent(this);
        return currencyFormat.getString(value);
    }

    protected final String formatNumber(double value, AxisLabelFormatEnum format, AxisLabelZeroFractionsEnum zeroFrac, int precision) {
        // Format a number.
        if (this._externalNumberFormatter != null) {
            // The format, zero-fraction and precision arguments are ignored on this path.
            return this._externalNumberFormatter.applyFormat(value);
        }

        NumberFormat numberFormat = this.getNumberFormat();
        numberFormat.setParent(null);
        if ((format == AxisLabelFormatEnum.AUTO_FORMAT)
                || (format == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS)) {
            // Both auto options map to the same no-exponent number format.
            numberFormat
                    .setFormat(NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT_NO_MULTIPLIER);
        }

        // Any other value, including null, keeps trailing zeros.
        if (zeroFrac == AxisLabelZeroFractionsEnum.OMIT_ZEROS) {
            numberFormat.setTrailingZeros(false);
        }
        else {
            numberFormat.setTrailingZeros(true);
        }

        numberFormat.setDecimalPlaces(precision);
        numberFormat.setParent(this);
        return numberFormat.getString(value);
    }

    /**
     * This matches formatNumber except that the external formatter is skipped and getString
     * receives an extra true argument.
     */
    protected final String formatDouble(double value, AxisLabelFormatEnum format, AxisLabelZeroFractionsEnum zeroFrac, int precision) {
        // Format a data point.

        NumberFormat numberFormat = this.getNumberFormat();
        numberFormat.setParent(null);
        if ((format == AxisLabelFormatEnum.AUTO_FORMAT)
                || (format == AxisLabelFormatEnum.AUTO_FORMAT_NO_EXPONENTS)) {
            numberFormat
                    .setFormat(NumberFormatEnum.AUTO_FORMAT_NO_EXPONENT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.EE_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.EE_FORMAT_NO_MULTIPLIER);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT);
        }
        else if (format == AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS) {
            numberFormat.setFormat(NumberFormatEnum.TEN_FORMAT_NO_MULTIPLIER);
        }

        if (zeroFrac == AxisLabelZeroFractionsEnum.OMIT_ZEROS) {
            numberFormat.setTrailingZeros(false);
        }
        else {
            numberFormat.setTrailingZeros(true);
        }

        numberFormat.setDecimalPlaces(precision);
        numberFormat.setParent(this);
        // The extra true argument is the only difference in the formatting call from formatNumber.
        return numberFormat.getString(value, true);
    }

}
