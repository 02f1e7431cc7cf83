/*
 * Turns amounts into shilling strings using DecimalFormat, with thousands grouping and exactly two
 * decimals.
 */
package com.velvaro.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CurrencyFormat {

    public static String formatCurrency(double amount)
    {
        // For example, 1234567.5 gives "Ksh1,234,567.50" with no space after the prefix, while 0.5
        // gives "Ksh.50" because the # digits are optional. Separators follow the default locale.
        return "Ksh" + new DecimalFormat("#,###.00").format(amount);
    }

    public static String formatMoney()
    {
        String out = "Ksh #,###.00";

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setGroupingSeparator('\'');
        formatSymbols.setDecimalSeparator(',');

        DecimalFormat decimalFormat = new DecimalFormat(out, formatSymbols);

        return "";
    }
}
