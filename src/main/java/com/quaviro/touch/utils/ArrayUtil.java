/*
 * Static helpers over arrays and collections. indexOf is a linear search that returns the first
 * matching position. The two join routines build a separator-delimited string from each element's
 * toString value, and contains stops at the first list element its condition accepts.
 */
package com.quaviro.touch.utils;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

public class ArrayUtil {

	/**
	 * Compares each element with equals, scanning from index 0 so the first match wins; returns -1
	 * when nothing matches or the array is empty.
	 */
	public static <T> int indexOf(T[] array, T item) {
		int index = -1;
		int size = array.length;
		for (int i = 0; i < size; i++) {
			if (array[i].equals(item)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * The separator goes only between elements, e.g. {1,2,3} with "," gives "1,2,3"; an empty
	 * array gives "" and a one-element array gives just that element.
	 */
	public static String join(Object[] array, String separate) {
		String result;
        if (array.length == 0)
            result = "";
        else
        {
            StringBuffer sb = new StringBuffer(array[0].toString());
            int size = array.length;
            for (int i = 1; i < size; i++)
                sb.append(separate).append(array[i].toString());
            result = sb.toString();
        }
        return result;
	}

	public static<T> String join(AbstractCollection<T> array, String separate) {
		String result;
        if (array.isEmpty())
            result = "";
        else
        {
        	Iterator<T> iter = array.iterator();
        	StringBuffer sb = new StringBuffer(iter.next().toString());
            while (iter.hasNext())
                sb.append(separate).append(iter.next().toString());
            result = sb.toString();
        }
        return result;
	}

	/**
	 * Returns true at the first item whose condition gives true, without testing later items. The
	 * Boolean result is unboxed, so the condition must not return null.
	 */
	public static <T> Boolean contains(List<T> array, Method.Func1<T,Boolean> condition) {
		for (T item : array) {
			if (condition.invoke(item))
				return true;
		}
		return false;
	}

}
