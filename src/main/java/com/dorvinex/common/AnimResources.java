/*
 * Holds int constants that name animation resources by id, one per animation; the class has no
 * other members.
 */
package com.dorvinex.common;

public final class AnimResources {
/**
 * Values rise by one in declaration order, from abc_fade_in to shrink_from_topright_to_bottomleft,
 * so each id is distinct.
 */
public static final int abc_fade_in = 2130968576;
public static final int abc_fade_out = 2130968577;
public static final int abc_slide_in_bottom = 2130968578;
public static final int abc_slide_in_top = 2130968579;
public static final int abc_slide_out_bottom = 2130968580;
public static final int abc_slide_out_top = 2130968581;
public static final int alpha = 2130968582;
public static final int bottom_slide_in = 2130968583;
public static final int bottom_slide_out = 2130968584;
public static final int fade_in = 2130968585;
public static final int fade_out = 2130968586;
/**
 * The grow_from_ and shrink_from_ groups each cover the four corner-to-corner directions, plus
 * grow_from_left and shrink_from_right.
 */
public static final int grow_from_bottomleft_to_topright = 2130968587;
public static final int grow_from_bottomright_to_topleft = 2130968588;
public static final int grow_from_left = 2130968589;
public static final int grow_from_topleft_to_bottomright = 2130968590;
public static final int grow_from_topright_to_bottomleft = 2130968591;
public static final int left_side_out = 2130968592;
public static final int right_slide_in = 2130968593;
public static final int right_slide_out = 2130968594;
public static final int shrink_from_bottomleft_to_topright = 2130968595;
public static final int shrink_from_bottomright_to_topleft = 2130968596;
public static final int shrink_from_right = 2130968597;
public static final int shrink_from_topleft_to_bottomright = 2130968598;
public static final int shrink_from_topright_to_bottomleft = 2130968599;
}
