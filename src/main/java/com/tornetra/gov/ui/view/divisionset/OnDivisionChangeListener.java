/*
 * Callback that passes a chosen division back to the screen.
 */
package com.tornetra.gov.ui.view.divisionset;

import com.tornetra.gov.net.bean.Division;

public interface OnDivisionChangeListener {
	public abstract void onDivisionChange(Division division);
}
