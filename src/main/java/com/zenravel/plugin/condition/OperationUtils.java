/*
 * Holds static checks for the condition operations and two formula helpers. checkListSize and
 * checkValueType validate an operand list, logging under the caller's tag and returning false
 * instead of throwing. executeFormula hands the text to FormulaReader, a recursive descent parser
 * whose single pos cursor moves forward through readExpression, readTerm and readFactor. It then
 * requires that nothing but spaces remain. scaleStaticNumberInFormula rewrites a formula pattern
 * so each literal number becomes its screen-scaled value, leaving variable paths as written.
 */
package com.zenravel.plugin.condition;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationFormulaVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers of the condition operations and of the math formulas.
 */
public class OperationUtils {

    private static final String TAG = "OperationUtils";

    private OperationUtils() {
    }

    /**
     * @return true when the list holds between min and max values, both inclusive
     */
    public static boolean checkListSize(List<Object> values, int min, int max, String tag) {
        // The values list must not be null; for example a size of 3 with min 1 and max 2 logs and
        // returns false.
        int size = values.size();
        if (size < min || size > max) {
            Log.d(tag, "Expected " + min + " to " + max + " values, got " + size);
            return false;
        }
        return true;
    }

    /**
     * @return true when all the values are instances of one same class of classes (e.g. all Dates
     * or all Numbers, not a mix)
     */
    public static boolean checkValueType(List<Object> values, Class<?>[] classes, String tag) {
        // Classes are tried in order. An empty value list fits the first class, while an empty
        // classes array always gives false.
        for (Class<?> clazz : classes) {
            boolean all = true;
            for (Object value : values) {
                if (!clazz.isInstance(value)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        Log.d(tag, "Values " + values + " are not all of one of the types " + Arrays.toString(classes));
        return false;
    }

    /**
     * Evaluates an arithmetic formula: numbers, the variables of values (by their name as written
     * in the formula; a null value counts as 0), + - * / %, unary signs and parentheses, with the
     * usual priorities. E.g. "var1*2+10" with var1 = 3 gives 16. A formula that cannot be read
     * is logged and gives 0.
     */
    public static float executeFormula(String formula, Map<String, Float> values) {
        try {
            FormulaReader reader = new FormulaReader(formula, values);
            // For example, with "var1*2+10" and var1 = 3, the term var1*2 gives 6, then '+' adds
            // the term 10, giving 16.
            double result = reader.readExpression();
            reader.skipSpaces();
            // Text the grammar stops before, such as the ')' of "2)", becomes an error so the
            // result is not silently cut short.
            if (reader.pos < formula.length()) {
                throw new IllegalArgumentException("Unexpected '" + formula.charAt(reader.pos) + "' at " + reader.pos);
            }
            return (float) result;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "[executeFormula] " + formula + ": " + e.getMessage());
            return 0f;
        }
    }

    /**
     * Scales every static number of the formula to the screen (the formula's variables are left
     * as they are); e.g. "x*2+10" gives "x*&lt;2 scaled&gt;+&lt;10 scaled&gt;".
     */
    public static String scaleStaticNumberInFormula(Context context, MathOperationFormulaVo mathFormula) {
        String numberOnly = mathFormula.getFormulaPattern();

        // Variable paths are removed first so that digits inside them, such as the 1 of var1, are
        // not taken for static numbers.
        for (String pathVar : mathFormula.getVariablesPath().keySet()) {
            numberOnly = numberOnly.replace(pathVar, "");
        }

        // Each run of non-digit, non-dot characters becomes one space; for example "x*2+10" with x
        // removed becomes "2 10".
        numberOnly = numberOnly.replaceAll("[^0-9.]+", " ").trim();
        String result = mathFormula.getFormulaPattern();
        if (numberOnly.isEmpty()) {
            // No static number to scale
            return result;
        }

        List<String> numbers = Arrays.asList(numberOnly.split(" "));
        int count = 0;

        // Replace each static number by an indexed item, protecting var/item paths
        for (String item : numbers) {
            // For example, "var1+1*2" gives the items "1" and "2". For "1", var1 is hidden as
            // [XXX], the first free 1 becomes item0, and var1 is restored. Then "2" becomes item1,
            // giving "var1+item0*item1".
            if (result.contains("var" + item)) {
                result = StringUtils.replace(StringUtils.replace(result, "var" + item, "[XXX]"), "item" + item, "[YYY]");
            }

            // The lookbehinds skip a digit right after "item" or after another digit. This keeps
            // the 0 of item0 and the tail of a longer number from being taken, and numbers are
            // indexed in their order of appearance.
            result = result.replaceFirst("(?<!item)(?<![0-9])" + Pattern.quote(item), "item" + count);
            count++;

            result = StringUtils.replace(StringUtils.replace(result, "[XXX]", "var" + item), "[YYY]", "item" + item);
        }

        // Scale all elements
        count = 0;
        Float scaleNumber;
        // The second pass swaps the first "item"+count for the scaled value of the number that got
        // that index in the first pass.
        for (String item : numbers) {
            scaleNumber = SizeUtils.getOptimalSizeFloatValue(context, Float.valueOf(item));
            result = StringUtils.replaceOnce(result, "item" + count, scaleNumber + "");
            count++;
        }

        return result;
    }

    /**
     * Recursive descent reader of executeFormula.
     */
    private static class FormulaReader {
        private final String formula;
        private final Map<String, Float> values;
        /**
         * This is the cursor shared by all the read methods. Each advances it past what it
         * consumed, and executeFormula reads it afterwards to find leftover text.
         */
        private int pos = 0;

        FormulaReader(String formula, Map<String, Float> values) {
            this.formula = formula;
            this.values = values;
        }

        void skipSpaces() {
            while (pos < formula.length() && Character.isWhitespace(formula.charAt(pos))) {
                pos++;
            }
        }

        /**
         * Leading spaces are skipped even when the character does not match, so pos can move
         * forward on a false result.
         */
        boolean accept(char c) {
            skipSpaces();
            if (pos < formula.length() && formula.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * Lowest priority: + and - fold left to right, so "8-2-1" is (8-2)-1 = 5.
         */
        double readExpression() {
            double value = readTerm();
            while (true) {
                if (accept('+')) {
                    value += readTerm();
                } else if (accept('-')) {
                    value -= readTerm();
                } else {
                    return value;
                }
            }
        }

        /**
         * Here * / % bind tighter than + and - because readExpression calls this method for each
         * operand; "2+3*4" reads 3*4 as one term, giving 14.
         */
        double readTerm() {
            double value = readFactor();
            while (true) {
                if (accept('*')) {
                    value *= readFactor();
                } else if (accept('/')) {
                    // Division by zero raises no error: 1/0 gives Infinity and 0/0 gives NaN, both
                    // kept by the float cast.
                    value /= readFactor();
                } else if (accept('%')) {
                    // The double % keeps the sign of the left operand, so "-7%3" reads -7 as one
                    // factor and gives -1.
                    value %= readFactor();
                } else {
                    return value;
                }
            }
        }

        double readFactor() {
            // Unary signs recurse, so "--3" is 3, and "-2*3" negates only the 2 before
            // multiplying.
            if (accept('+')) {
                return readFactor();
            }
            if (accept('-')) {
                return -readFactor();
            }
            if (accept('(')) {
                double value = readExpression();
                if (!accept(')')) {
                    throw new IllegalArgumentException("Missing ')' at " + pos);
                }
                return value;
            }
            skipSpaces();
            if (pos >= formula.length()) {
                throw new IllegalArgumentException("Unexpected end");
            }
            char c = formula.charAt(pos);
            // Any run of digits and dots is taken as one number, so "1.2.3" is read whole and then
            // fails in parseDouble.
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < formula.length() && (Character.isDigit(formula.charAt(pos)) || formula.charAt(pos) == '.')) {
                    pos++;
                }
                // Exponent, as written by Float.toString (e.g. "1.0E-4")
                if (pos < formula.length() && (formula.charAt(pos) == 'E' || formula.charAt(pos) == 'e')) {
                    // mark points at the E. If no digit follows, pos returns there, so "2e" reads
                    // 2 and leaves the e unread.
                    int mark = pos++;
                    if (pos < formula.length() && (formula.charAt(pos) == '-' || formula.charAt(pos) == '+')) {
                        pos++;
                    }
                    if (pos < formula.length() && Character.isDigit(formula.charAt(pos))) {
                        while (pos < formula.length() && Character.isDigit(formula.charAt(pos))) {
                            pos++;
                        }
                    } else {
                        pos = mark;
                    }
                }
                try {
                    return Double.parseDouble(formula.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Bad number at " + start);
                }
            }
            // Variable: the longest variable name written at this position
            String name = null;
            if (values != null) {
                for (String key : values.keySet()) {
                    if (key != null && !key.isEmpty() && formula.startsWith(key, pos)
                            && (name == null || key.length() > name.length())) {
                        name = key;
                    }
                }
            }
            if (name == null) {
                throw new IllegalArgumentException("Unknown variable at " + pos);
            }
            pos += name.length();
            Float value = values.get(name);
            return value != null ? value : 0;
        }
    }
}
