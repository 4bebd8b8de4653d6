/*
 * Keeps the folder names and the current folder in static fields and keeps them in step with
 * Recorder's stored folders. Each operation changes the in-memory list or current name first, then
 * calls the matching Recorder method, and undoes its own change when that call returns false.
 * Create, rename and delete report the outcome in a Toast. Select and delete reload items through
 * Recorder once the outcome is known.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public final class mFolder {
	public static List<String> list = new ArrayList<String>();
	static String defaultName = "folder1";
	public static String current = "folder1";
	final mFolder folder = new mFolder();

	private mFolder() {}

	/**
	 * Current holds the new name while the save call runs and is put back if that call returns
	 * false; items are reloaded either way.
	 */
	public static void select(HomeFragment homeFragment, String selectedName) {
		String previousCurrent = current;
		current = selectedName;

		if(!Recorder.getInstance().saveCurrentFolderWithTransaction()){
			current = previousCurrent;
		}

		Recorder.getInstance().loadItems(homeFragment);
	}

	/**
	 * Names that fail Item.isValidLabel or are already listed are ignored, with no message.
	 */
	public static void create(Context context, String name){
		if(Item.isValidLabel(name) && !list.contains(name)){
			list.add(name);
			String message;
			if((Recorder.getInstance().createFolder())){
				message = context.getString(R.string.created_folder) + "\n" + name;
			} else {
				message = context.getString(R.string.failed);
				list.remove(name);
			}

			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void rename(HomeFragment homeFragment, String nameBefore, String nameAfter){
		if(Item.isValidLabel(nameAfter) && !list.contains(nameAfter)){
			// The list is updated before renameFolder and restored on failure; the restored name
			// goes to the end of the list, not back to its old position.
			list.remove(nameBefore);
			list.add(nameAfter);

			String message;
			if(Recorder.getInstance().renameFolder(nameBefore, nameAfter)){
				message = homeFragment.getString(R.string.renamed_folder) + "\n" + nameBefore + "→" + nameAfter;
			} else {
				message = homeFragment.getString(R.string.failed);
				list.remove(nameAfter);
				list.add(nameBefore);
			}

			homeFragment.showFolderName(mFolder.current);

			Toast.makeText(homeFragment.getContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void delete(HomeFragment homeFragment, String name){
		// If current folder will be deleted, set the first remaining folder as current
		boolean isDeletingCurrentFolder = name.equals(current);
		boolean isDeleted = list.remove(name);
		String previousCurrent = current;
		if(isDeletingCurrentFolder){
			// Must be at least one folder
			current = list.get(0);
			homeFragment.showFolderName(current);
		}

		String message = "";
		// By the time deleteFolder runs, current has already moved to the first remaining folder.
		if((Recorder.getInstance().deleteFolder(name, isDeletingCurrentFolder))){
			// Show Messages
			message = homeFragment.getString(R.string.deleted_folder) + "\n" + name + "\n" +
			homeFragment.getString(R.string.deleted_items_measuring_canceled);

		} else {
			// failed
			if(isDeleted) list.add(name);
			// Undoes the switch of current made above, along with the displayed folder name.
			if(isDeletingCurrentFolder) {
				current = previousCurrent;
				homeFragment.showFolderName(current);
			}

			message = homeFragment.getString(R.string.failed);
		}

		Toast.makeText(homeFragment.getContext(), message, Toast.LENGTH_LONG).show();
		Recorder.getInstance().loadItems(homeFragment);
	}
}
