/*
 * Shows workout videos for one of three modes from the VIDEO_LIST_MODE extra: the full catalogue,
 * warm-ups only, or cool-downs only. Each mode builds a Vector of VideoObject items, all created
 * with a false installed flag. It then checks which content providers resolve on the device and
 * calls setPack on items by their index in that Vector with a pack id and a flag. The items go
 * into an AdapterVideoList. A tap on an installed item opens ActivityVideoViewDVD, and a tap on
 * any other item opens a store page for its pack.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Vector;

public class ActivityVideoList extends ActivityBase implements AdapterView.OnItemClickListener {
	protected AdapterVideoList adapter;
	protected ListView exerciseList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_list);
		
		Intent listIntent = getIntent();
		// A missing extra gives mode 0, the full catalogue. A mode other than 0, 1 or 2 matches no
		// case, which leaves the list empty and the title unset.
		int listMode = listIntent.getIntExtra("VIDEO_LIST_MODE", 0);
	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
		// Every item below is created with this false value, and only the setPack calls can mark
		// items installed.
		Boolean bInstalled = false;
		exerciseList = (ListView) this.findViewById(R.id.list);
		
		Vector<VideoObject> workoutVector = new Vector<VideoObject>();
		
		// List mode: 0 = DVD workouts, 1 = warm up, 2 = cool down
		// Pack ids: 0 = free, 1 = novice, 2 = intermediate, 3 = advanced, 4 = effects
		switch (listMode) {
		case 0:
			// The sixteen items below get indices 0 to 15 in the order they are added: 0 warm-up,
			// 1 to 3 novice, 4 to 6 intermediate, 7 to 9 advanced, 10 cool-down and 11 to 15
			// effects. The setPack calls further down use these indices, so adding or reordering
			// an item shifts them.
			getSupportActionBar().setTitle(getResources().getString(R.string.dvd_workouts));
			
			// Warmup
			workoutVector.add(new VideoObject(getResources().getString(R.string.warm_up), bInstalled, "warm_up", "05:30", 0));
			
			// Novice
			workoutVector.add(new VideoObject(getResources().getString(R.string.novice_circuit_training), bInstalled, "novice_circuit_training", "13:17", 1));
			workoutVector.add(new VideoObject(getResources().getString(R.string.novice_ladders), bInstalled, "novice_ladders", "17:38", 1));
			workoutVector.add(new VideoObject(getResources().getString(R.string.novice_timed_sets), bInstalled, "novice_timed_sets", "14:50", 1));
			
			// Intermediate
			workoutVector.add(new VideoObject(getResources().getString(R.string.intermediate_circuit_training), bInstalled, "intermediate_circuits", "17:42", 2));
			workoutVector.add(new VideoObject(getResources().getString(R.string.intermediate_ladders), bInstalled, "intermediate_ladders", "19:47", 2));
			workoutVector.add(new VideoObject(getResources().getString(R.string.intermediate_timed_sets), bInstalled, "intermediate_timed_sets", "20:06", 2));
			
			// Advanced
			workoutVector.add(new VideoObject(getResources().getString(R.string.advanced_circuit_training), bInstalled, "advanced_circuits", "22:42", 3));
			workoutVector.add(new VideoObject(getResources().getString(R.string.advanced_ladders), bInstalled, "advanced_ladders", "24:03", 3));
			workoutVector.add(new VideoObject(getResources().getString(R.string.advanced_timed_sets), bInstalled, "advanced_timed_sets", "26:39", 3));

			// Cool-down
			workoutVector.add(new VideoObject(getResources().getString(R.string.cool_down), bInstalled, "cool_down", "06:02", 0));
			
			// Effects Components
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_warm_up), bInstalled, "efx_warm_up", "04:37", 4));
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_workout_1), bInstalled, "efx_workout_1", "32:57", 4));
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_workout_2), bInstalled, "efx_workout_2", "38:53", 4));
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_workout_3), bInstalled, "efx_workout_3", "40:20", 4));
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_cool_down), bInstalled, "efx_cool_down", "12:41", 4));
			
			// Mark videos as installed based on packs present - Free packs first
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.freedvd.freedvdprovider", 0) != null) {
				// When the free provider resolves, indices 0, 1 and 10 (warm-up, novice circuit
				// training and cool-down) get pack 0. If the novice provider also resolves, its
				// block runs later and calls setPack on index 1 again with pack 1.
				setPack(workoutVector, 0, 0, true);
				setPack(workoutVector, 1, 0, true);
				setPack(workoutVector, 10, 0, true);
			}
			// Novice packs
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.novicedvd.novicedvdprovider", 0) != null) {
				setPack(workoutVector, 1, 1, true);
				setPack(workoutVector, 2, 1, true);
				setPack(workoutVector, 3, 1, true);
			}
			// Intermediate packs
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.intermediatedvd.intermediatedvdprovider", 0) != null) {
				setPack(workoutVector, 4, 2, true);
				setPack(workoutVector, 5, 2, true);
				setPack(workoutVector, 6, 2, true);
			}
			// Advanced packs
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.advanceddvd.advanceddvdprovider", 0) != null) {
				setPack(workoutVector, 7, 3, true);
				setPack(workoutVector, 8, 3, true);
				setPack(workoutVector, 9, 3, true);
			}
			// Effects packs
			if (getPackageManager().resolveContentProvider("com.garvotor.yayogefx.yayogefxprovider", 0) != null) {
				// All five effects items, indices 11 to 15, get pack 4.
				setPack(workoutVector, 11, 4, true);
				setPack(workoutVector, 12, 4, true);
				setPack(workoutVector, 13, 4, true);
				setPack(workoutVector, 14, 4, true);
				setPack(workoutVector, 15, 4, true);
			}
			break;
		case 1:
			getSupportActionBar().setTitle(getResources().getString(R.string.warm_up));
			
			// Warmup
			workoutVector.add(new VideoObject(getResources().getString(R.string.warm_up), bInstalled, "warm_up", "05:30", 0));
			
			// Effects Components
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_warm_up), bInstalled, "efx_warm_up", "04:37", 4));
			
			// Mark videos as installed based on packs present - Free packs first
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.freedvd.freedvdprovider", 0) != null) {
				// This list holds only two items, so index 0 is the warm-up and index 1 the
				// effects warm-up. The same indices point at different videos in mode 0.
				setPack(workoutVector, 0, 0, true);
			}
			// Effects packs
			if (getPackageManager().resolveContentProvider("com.garvotor.yayogefx.yayogefxprovider", 0) != null) {
				setPack(workoutVector, 1, 4, true);
			}
			break;
		case 2:
			getSupportActionBar().setTitle(getResources().getString(R.string.cool_down));
			
			// Cool-down
			workoutVector.add(new VideoObject(getResources().getString(R.string.cool_down), bInstalled, "cool_down", "06:02", 0));
			
			// Effects Components
			workoutVector.add(new VideoObject(getResources().getString(R.string.efx_cool_down), bInstalled, "efx_cool_down", "12:41", 4));
			
			// Mark videos as installed based on packs present - Free packs first
			if (getPackageManager().resolveContentProvider("com.garvotor.trainer.freedvd.freedvdprovider", 0) != null) {
				// As in mode 1, index 0 is the cool-down and index 1 the effects cool-down in this
				// two-item list.
				setPack(workoutVector, 0, 0, true);
			}
			// Effects packs
			if (getPackageManager().resolveContentProvider("com.garvotor.yayogefx.yayogefxprovider", 0) != null) {
				setPack(workoutVector, 1, 4, true);
			}
			break;
		}
		
		adapter = new AdapterVideoList(this);
		
		// Items are added one at a time in the order they were built above.
		for (int i=0; i < workoutVector.size(); i++) {
			adapter.add(workoutVector.get(i));
		}

		// Set Adapter
		exerciseList.setAdapter(adapter);

		// Set up onClick listener
		exerciseList.setOnItemClickListener(this);
	}
	
	// Helper function for setting the DVD packs
	private void setPack(Vector<VideoObject> tmpArray, int idx, int idPack, Boolean bInstalled) {
		// An index at or past the list size is ignored, so a call sized for the longer list does
		// nothing on a shorter one. A negative index passes this check, and Vector.get throws for
		// it.
		if (idx < tmpArray.size()) {
			VideoObject obj = tmpArray.get(idx);
			obj.setPack(idPack, bInstalled);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg, View view, int position, long id) {
		// Check if pack is installed.
		VideoObject vi = adapter.getItem(position);
		
		// An installed item opens the viewer with its file, name and pack, and its list position
		// goes as VIDEO_ID. ActivityVideoViewDVD uses VIDEO_PACK to choose the provider it reads
		// from.
		if (vi.bInstalled) {
			Intent atvVideoViewDVD = new Intent(this, ActivityVideoViewDVD.class);
			atvVideoViewDVD.putExtra("VIDEO_FILE", vi.txtVideoFile);
			atvVideoViewDVD.putExtra("VIDEO_NAME", vi.txtVideoName);
			atvVideoViewDVD.putExtra("VIDEO_ID", position);
			atvVideoViewDVD.putExtra("VIDEO_PACK", vi.idPack);
			startActivity(atvVideoViewDVD);
		} else {
			// Assemble url based on pack, the free pack by default
			String txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.freedvd";
			
			switch(vi.idPack) {
			case 0:
				txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.freedvd";
				break;
			case 1:
				txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.novicedvd";
				break;
			case 2:
				txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.intermediatedvd";
				break;
			case 3:
				txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.advanceddvd";
				break;
			case 4:
				txtUrl = "http://play.google.com/store/apps/details?id=com.garvotor.yayogefx";
				break;
			}
			
			// Open the market package to get the download.
			Intent kickstartUrlIntent = new Intent(Intent.ACTION_VIEW);
			kickstartUrlIntent.setData(Uri.parse(txtUrl));
			startActivity(kickstartUrlIntent);
		}
	}
	
	/**
	 * Only delegates to the superclass; nothing is saved here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
}
