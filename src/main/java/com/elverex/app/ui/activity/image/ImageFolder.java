package com.elverex.app.ui.activity.image;

import java.util.ArrayList;

/**
 * A directory of pictures for the picker: its path, name and items. Items of type 0 are pictures,
 * so only they are counted and used as the cover; type 1 is the camera tile.
 */
public class ImageFolder {

	private String path;
	private String name;
	private int count;
	private ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<ImageFile> getImageList() {
		return imageList;
	}

	public void add(ImageFile file) {
		imageList.add(file);
		if (file.getType() == 0) {
			count++;
		}
	}

	/**
	 * Path of the first picture, or null for a folder that holds none.
	 */
	public String getImage() {
		for (ImageFile file : imageList) {
			if (file.getType() == 0) {
				return file.getPath();
			}
		}
		return null;
	}

	public static class ImageFile {
		private int type;
		private String path;
		private String modifyTime;

		public ImageFile(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setModifyTime(String modifyTime) {
			this.modifyTime = modifyTime;
		}
	}
}
