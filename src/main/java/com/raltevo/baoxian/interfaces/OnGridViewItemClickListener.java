/*
 * Callback interface that reports the position of the grid item the user selected.
 */
package com.raltevo.baoxian.interfaces;

public interface OnGridViewItemClickListener{
void onItemSelected(int itemPosition);
}
