/*
 * Evaluates a condition written in prefix notation over a numbered list of expressions.
 * isTrueCondition normalises the keywords in the pattern, and then isTrue recurses over it. A
 * leading '!' negates the rest. '&' and '|' each take two comma-separated operands in parentheses,
 * which extractSubpattern splits. A bare number selects an expression; its values are resolved
 * through the content accessor and checked by an operation from OperationFactory. Any pattern that
 * fits none of these forms evaluates to false.
 */
package com.zenravel.plugin.condition;

import android.util.Log;

import com.zenravel.plugin.condition.model.ConditionVo;
import com.zenravel.plugin.condition.model.ExpressionParamVo;
import com.zenravel.plugin.condition.model.ExpressionVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe permettant de déterminer si une condition est vrai ou fausse
 */
public class ConditionParser
{
    // == FIELDS ==
	private static final String TAG = "ConditionParser";

    private IContentAccessor contentAccessor;

	// == CONSTRUCTORS ==
	public ConditionParser( IContentAccessor contentAccessor )
	{
       this.contentAccessor = contentAccessor;

    }

    public IContentAccessor getContentAccessor(){
        return this.contentAccessor;

    }

    /**
     * Indique si la condition est remplie
     */
    public boolean isTrueCondition( ConditionVo condition )
    {
        // A null condition counts as satisfied.
        return condition == null || isTrue( formatPattern( condition.getLogicPattern() ), condition.getExpressions() );
    }

    /**
     * Convertit le pattern en un pattern compréhensible par cette classe
     */
    private String formatPattern( String inputPattern )
    {
        String outputPattern = inputPattern;

        // Example: "!ET(expr_1,OU(expr_2,expr_3))" becomes "!&(1,|(2,3))"; these are plain
        // substring swaps applied in this order.
        outputPattern = outputPattern.replace( "ET", "&" );
        outputPattern = outputPattern.replace( "AND", "&" );
        outputPattern = outputPattern.replace( "OU", "|" );
        outputPattern = outputPattern.replace( "OR", "|" );
        outputPattern = outputPattern.replace( "expr_", "" );

        return outputPattern;
    }

    /**
	 * Determine si une condition est vrai ou fausse
	 * /!\ Récursif
	 */
	private boolean isTrue( String logicPattern, List<ExpressionVo> expressions )
	{
        Log.d( TAG, "[isTrue] logicPattern: " +  logicPattern);

		int length = logicPattern.length();

		// An empty pattern skips every branch and yields false.
		if( length > 0 )
		{
			char firstChar = logicPattern.charAt( 0 );

			// NOT
			if( firstChar == '!' )
			{
				// Negation applies to the whole rest of the pattern, so "!&(1,2)" means not (1 and
				// 2).
				boolean result = !isTrue( logicPattern.substring( 1 ), expressions );
                Log.d( TAG, "[isTrue] inverted!:" +  result);
				return result;
			}

            // AND
            if( firstChar == '&' )
            {
                List<String> subPatternList = extractSubpattern( logicPattern.substring( 1, logicPattern.length() ) );

                // Any count other than two falls through to the final false.
                if( subPatternList.size() == 2 )
                {
                    // && short-circuits, so when the first operand is false the second is neither
                    // evaluated nor its expression resolved.
                    return ( isTrue( subPatternList.get( 0 ), expressions ) && isTrue( subPatternList.get( 1 ), expressions ) );
                }
            }
			// OR
			else if( firstChar == '|' )
			{
				List<String> subPatternList = extractSubpattern( logicPattern.substring( 1, logicPattern.length() ) );

				if( subPatternList.size() == 2 )
				{
					// || likewise skips the second operand once the first is true.
					return ( isTrue( subPatternList.get( 0 ), expressions ) || isTrue( subPatternList.get( 1 ), expressions ) );
				}
			}
			// NUMBER
			else if( isValidNumber( logicPattern ) )
		    {

                // Indices are 1-based: "2" selects expressions.get(1).
                ExpressionVo expression = expressions.get( Integer.valueOf( logicPattern ) - 1 );
                ExpressionParamVo expressionParam = new ExpressionParamVo( expression );
                expressionParam.setValuesWithContentAccessor(this.contentAccessor);
                boolean result = expressionIsTrue( expressionParam );
		    	Log.d( TAG, "[isTrue] validNumber:" +  result);
                return result;
            }
		}

        Log.d( TAG, "[isTrue] return false");
		return false;
	}

	/**
	 * Découpe un motif de la forme (a,b) en ses sous-motifs de premier niveau
	 */
    private List<String> extractSubpattern( String logicPattern )
    {
        List<String> subPatternList = new ArrayList<String>();

        char firstChar = logicPattern.charAt( 0 );
        char lastChar = logicPattern.charAt( logicPattern.length() - 1 );

        String subPattern = "";

        // A pattern not wrapped in parentheses yields an empty list, which makes the caller return
        // false.
        if( firstChar == '(' && lastChar == ')' )
        {
            logicPattern = logicPattern.substring( 1, logicPattern.length() - 1 );

            int parenthesisLevel = 0;

            for( int i = 0; i < logicPattern.length(); i++ )
            {
                char charac = logicPattern.charAt( i );

                if( charac == '(' )
                {
                    parenthesisLevel++;
                }
                else if( charac == ')' )
                {
                    parenthesisLevel--;
                }

                // Only commas at depth zero split operands: in "1,|(2,3)" the comma inside "(2,3)"
                // is at depth 1, which gives ["1", "|(2,3)"].
                boolean separator = ( charac == ',' && parenthesisLevel == 0 );

                if( separator )
                {
                    subPatternList.add( subPattern );
                    subPattern = "";
                }
                else
                {
                    subPattern += charac;
                }
            }
        }

        // The last operand has no trailing comma, so it is added here; an empty final operand is
        // dropped.
        if( !subPattern.isEmpty() )
        {
            subPatternList.add( subPattern );
        }

        return subPatternList;
    }

	/**
	 * Indique si l'expression est vrai ou fausse
	 */
    private boolean expressionIsTrue( ExpressionParamVo expression )
    {
        // The result is computed before logging; the values string below is built only for the
        // debug log and ends with a trailing ", ".
        boolean result = OperationFactory.makeOperation( expression.getDefinition() ).isTrue( this.contentAccessor, expression.getValues() );

	   	String values = "";
        
        for(Object s : expression.getValues() ) 
        {
       		values += s.toString();
       		values += ", ";
        }
        
        Log.d( TAG, "[expressionIsTrue] operator:" + expression.getDefinition().getOperator().name() + " values: (" + values + ")" );
        
        return result;
    }

    /**
     * Indique si l'on peut convertir la chaine en int
     */
	private boolean isValidNumber( String value )
	{
        boolean validInt = false;

        try
        {
            // Any parse failure, including overflow such as "99999999999", makes the pattern count
            // as not a number.
            Integer.valueOf( value );
            validInt = true;
        }
        catch( NumberFormatException ex )
        {
            // ignore
        }

        return validInt;
    }
}
