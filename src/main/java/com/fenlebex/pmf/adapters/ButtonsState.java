/*
 * Three button states: none shown, left shown, or right shown.
 */
package com.fenlebex.pmf.adapters;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
