/*
 * Splits an EL expression string at its last dot into the base expression and the trailing field
 * name.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.el.ValueExpression;

public class ExpressionParser {

    public static final String PATTERN = "(\\#\\{.*)\\.([^.]+)(\\})";

    private final String expr;

    private final String baseExprStr;

    private final String fieldName;


    public ExpressionParser(ValueExpression valueExpression) {
        expr = valueExpression.getExpressionString();
        // For example, #{bean.item.price} gives the base #{bean.item} and the field price. A
        // string that does not match the pattern comes back unchanged from both replacements.
        baseExprStr = expr.replaceAll(PATTERN, "$1$3");
        fieldName = expr.replaceAll(PATTERN, "$2");
    }

    public String getExpr() {
        return expr;
    }

    public String getBaseExprStr() {
        return baseExprStr;
    }

    public String getFieldName() {
        return fieldName;
    }

}
