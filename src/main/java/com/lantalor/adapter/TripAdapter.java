/*
 * Maps each travel-point entry to a record row: its remark, the time it was added, and its points
 * on the right.
 */
package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Trip;

import java.util.ArrayList;

/**
 * 旅游积分 entries: what, when and how many points.
 */
public class TripAdapter extends RecordAdapter<Trip.TripList> {

	public TripAdapter(Context context, ArrayList<Trip.TripList> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Trip.TripList entry) {
		return new String[] { entry.getRemark(), entry.getAddTime(), entry.getPoint() };
	}
}
