/*
 * Parcelable holder for one image folder's name and image paths, so a folder can travel in intents
 * or bundles. createFromParcel must read the fields in the order writeToParcel writes them: the
 * name first, then the path list.
 */
package com.garvalia.imagestar.choisemorepictures.logic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One image folder: its name and the paths of its images.
 */
public class LocalImageModel implements Parcelable {
	public String foldername;
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(foldername);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<LocalImageModel> CREATOR = new Parcelable.Creator<LocalImageModel>() {
		@Override
		public LocalImageModel createFromParcel(Parcel in) {
			LocalImageModel model = new LocalImageModel();
			model.foldername = in.readString();
			// Reads into the list made by the field initialiser, which is never null.
			in.readStringList(model.filecontent);
			return model;
		}

		@Override
		public LocalImageModel[] newArray(int size) {
			return new LocalImageModel[size];
		}
	};
}
