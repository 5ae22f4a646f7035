/*
 * Holds int ids for array and value resources such as piece styles, colours and annotation
 * symbols, one constant per resource.
 */
package com.dorvinex.common;

public final class ValueResources {
public static final int array_engine_action_items_values = 2131623938;
public static final int array_notation_action_items_values = 2131623937;
public static final int array_piece_styles = 2131623943;
public static final int array_result = 2131623942;
public static final int colors = 2131623939;
public static final int values_colors = 2131623940;
public static final int values_piece_styles = 2131623944;
/**
 * Declaration order does not follow value order: promote holds the lowest id.
 */
public static final int promote = 2131623936;
public static final int annotation_symbols = 2131623945;
public static final int annotation_symbols_position = 2131623946;
public static final int drawable_colors = 2131623941;
}
