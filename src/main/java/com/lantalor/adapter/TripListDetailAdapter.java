package com.lantalor.adapter;

import android.content.Context;

import com.lantalor.entities.Trip;

import java.util.ArrayList;

/**
 * 积分明细 of one travel-point entry: the same rows as TripAdapter.
 */
public class TripListDetailAdapter extends TripAdapter {

	public TripListDetailAdapter(Context context, ArrayList<Trip.TripList> list) {
		super(context, list);
	}
}
