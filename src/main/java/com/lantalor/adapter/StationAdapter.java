/*
 * Maps each market to a record row: its name, its address beneath and an empty amount on the
 * right.
 */
package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Station;

import java.util.ArrayList;

/**
 * Markets to choose from: name and address.
 */
public class StationAdapter extends RecordAdapter<Station> {

	public StationAdapter(Context context, ArrayList<Station> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Station station) {
		return new String[] { station.getEntname(), station.getAddress(), "" };
	}
}
