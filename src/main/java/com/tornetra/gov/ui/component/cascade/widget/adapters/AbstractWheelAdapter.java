/*
 * Shared base for wheel adapters: it supplies a null empty item and stores registered data
 * observers in a list created on first registration.
 */
package com.tornetra.gov.ui.component.cascade.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: keeps the data observers.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
    private List<DataSetObserver> datasetObservers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // A null empty item makes WheelView skip the padding rows before the first and after the
        // last item.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            // List.remove drops one matching registration, so an observer registered twice stays
            // once.
            datasetObservers.remove(observer);
        }
    }
}
