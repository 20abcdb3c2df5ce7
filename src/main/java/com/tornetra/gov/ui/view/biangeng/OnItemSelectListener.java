/*
 * Callback that BianGengItemList calls with the position of a tapped row.
 */
package com.tornetra.gov.ui.view.biangeng;

public interface OnItemSelectListener {
	public void onItemSelect(int pos);
}
