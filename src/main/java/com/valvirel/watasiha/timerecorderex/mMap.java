/*
 * Orders map entries by their Long values, largest first, into two parallel lists where
 * keys.get(i) pairs with values.get(i). Sort empties the map it is given and appends to the lists,
 * so repeated calls add after earlier results.
 */
package com.valvirel.watasiha.timerecorderex;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class mMap implements Comparator<Long>{
	public List<Pair<String, String>> keys = new ArrayList<Pair<String, String>>();
	private List<Long> values = new ArrayList<Long>();

	private void put(Pair<String, String> key, Long value){
		keys.add(key);
		values.add(value);
	}

	public Long get(Pair<String, String> key){
		// A key not in keys gives index -1, and the list lookup then throws
		// IndexOutOfBoundsException.
		return values.get(keys.indexOf(key));
	}

	public void sort(Map<Pair<String, String>, Long> sortingList){
		List<Long> values = valuesOfArg(sortingList);

		Collections.sort(values, this);

		for(Long v : values){
			// Each pass moves exactly one key holding v out of the map, so equal values, such as
			// two entries of 5, go to two different keys.
			searchKeyWhichEqualsArgValueAndPutThemThis(sortingList, v);
		}
	}

	private void searchKeyWhichEqualsArgValueAndPutThemThis(Map<Pair<String, String>, Long> sortingList, Long value){
		for(Pair<String, String> key : sortingList.keySet()){
			if(sortingList.get(key).equals(value)){
				put(key, value);
				sortingList.remove(key);
				break;
			}
		}
	}

	private List<Long> valuesOfArg(Map<Pair<String, String>, Long> sortingList){
		List<Long> values = new ArrayList<Long>();
		for(Pair<String, String> key : sortingList.keySet()){
			values.add(sortingList.get(key));
		}

		return values;
	}

	@Override
	public int compare(Long l1, Long l2){
		if(l1 > l2){
			return -1;
		} else if (l1.longValue() == l2.longValue()){
			return 0;
		} else {
			return 1;
		}
	}
}
