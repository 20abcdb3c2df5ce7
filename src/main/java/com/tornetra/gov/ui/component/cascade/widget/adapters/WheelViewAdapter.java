package com.tornetra.gov.ui.component.cascade.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays an item for specified position in wheel view
     * @param index the item position in wheel
     * @param cachedView the cached view, may be null
     * @param parent the wheel containing parent view
     * @return the wheel view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Get a View that displays an empty item in wheel view
     * @param cachedView the cached view, may be null
     * @param parent the wheel containing parent view
     * @return the empty item wheel view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
