/*
 * Declares 17 int constants named for arrays, whose values cover 2131623936 through 2131623952
 * once each. Fields are sorted by name, not by value: promote holds the lowest value and
 * array_sort_by the highest.
 */
package com.dorvinex.ichess;

public final class ArrayRes {
	/**
	 * A name and its _position or _values partner take adjacent values: annotation_symbols is
	 * 2131623945 and annotation_symbols_position 2131623946, board_theme 2131623947 and
	 * board_theme_values 2131623948.
	 */
	public static final int annotation_symbols = 2131623945;
	public static final int annotation_symbols_position = 2131623946;
	public static final int array_engine_action_items_values = 2131623938;
	public static final int array_notation_action_items_values = 2131623937;
	public static final int array_piece_styles = 2131623943;
	public static final int array_result = 2131623942;
	public static final int array_sort_by = 2131623952;
	public static final int board_rotation = 2131623949;
	public static final int board_rotation_values = 2131623950;
	public static final int board_theme = 2131623947;
	public static final int board_theme_values = 2131623948;
	public static final int colors = 2131623939;
	public static final int drawable_colors = 2131623941;
	public static final int levels = 2131623951;
	public static final int promote = 2131623936;
	public static final int values_colors = 2131623940;
	public static final int values_piece_styles = 2131623944;
}
