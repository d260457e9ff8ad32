/*
 * Builds a grid of every picture file found under the public DCIM and Pictures folders, newest
 * first, and lets the user toggle picks up to a limit. initViews reads the incoming "path" list
 * and "max" from the intent, fills pictures through the recursive collect, sorts it and binds
 * PictureAdapter. onItemClick edits picked, then refreshes the grid and the counter. Incoming
 * paths, held in shown, are never removed from picked, so the returned list always starts with
 * them in their incoming order. onClick returns picked as "path" with RESULT_OK, or finishes with
 * no result.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选图界面（MyDragGridView的"添加"格子打开）：列出手机相册（DCIM、Pictures）里的图片，最新的在前，点选后
 * 连同发布页已有的图片（"path"，保持选中，在发布页删除）一起以"path"返回，总数不超过"max"。
 */
public class PickPicturesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Matched against the lower-cased end of a file name, so "IMG_1.JPG" also counts as a picture.
	 */
	private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

	/**
	 * Filled once in initViews; a grid position is an index into this list.
	 */
	private final List<File> pictures = new ArrayList<File>();
	/**
	 * Paths the caller passed in; tapping them here never unpicks them.
	 */
	private ArrayList<String> shown;
	/**
	 * Current selection as absolute paths, in pick order; this list is what goes back as the
	 * result.
	 */
	private ArrayList<String> picked;
	/**
	 * Upper bound on picked.size(), 9 when the caller gives none.
	 */
	private int max;
	private GridView grid;
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_pictures_activity);
		initTitleViews();
		initUniversalImage();
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {
		shown = getIntent().getStringArrayListExtra("path");
		if (shown == null) {
			shown = new ArrayList<String>();
		}
		// A copy, so toggling never changes shown and the incoming paths stay at the front.
		picked = new ArrayList<String>(shown);
		max = getIntent().getIntExtra("max", 9);
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setText("选择图片");
		textRight.setVisibility(View.VISIBLE);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Putting b before a reverses the natural order, so newer lastModified values come first.
		Collections.sort(pictures, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		findViewById(R.id.pick_pictures_empty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
		grid = (GridView) findViewById(R.id.pick_pictures_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		// Shows the starting count, e.g. "完成(2/9)" when two paths came in and no max was given.
		showCount();
	}

	@Override
	public void initViewListener() {
		grid.setOnItemClickListener(this);
	}

	/** Picture files under dir, hidden folders (thumbnails, caches) left out. */
	private void collect(File dir) {
		// A missing folder, or one that can't be listed, gives null and adds nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Dot-named entries are skipped before the directory check, so hidden folders are
			// never walked.
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				collect(f);
			} else if (isPicture(f.getName())) {
				pictures.add(f);
			}
		}
	}

	private static boolean isPicture(String name) {
		String lower = name.toLowerCase();
		for (String type : IMAGE_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	private void showCount() {
		textRight.setText("完成(" + picked.size() + "/" + max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter shows pictures in list order, so the position indexes it directly.
		String path = pictures.get(position).getAbsolutePath();
		// There are three cases. A picked path is removed unless it came in through shown, in
		// which case the tap does nothing. A new path is refused with a toast once the limit is
		// reached. Any other path is appended. With max 9 and 2 incoming paths, 7 more can be
		// added, and the tap after that shows the toast.
		if (picked.contains(path)) {
			if (!shown.contains(path)) {
				picked.remove(path);
			}
		} else if (picked.size() >= max) {
			ToastUtils.showToast("最多只能选择" + max + "张图片");
		} else {
			picked.add(path);
		}
		// Redraws every tick so the grid matches picked.
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rippleViewIcon2) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("path", picked));
			finish();
		} else if (v.getId() == R.id.rippleViewIcon1) {
			finish();
		}
	}

	@Override
	public void httpReqResult(Message msg) {
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public File getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PickPicturesActivity.this).inflate(R.layout.drag_picture_item_layout, parent, false);
			}
			ImageView picture = (ImageView) convertView.findViewById(R.id.imageView_drag_picture_item_picture);
			ImageView tick = (ImageView) convertView.findViewById(R.id.imageView_drag_picture_item_delete);
			mImageLoader.displayImage(Uri.fromFile(getItem(position)).toString(), picture, options);
			// Tick state is recomputed on every bind, so a recycled cell doesn't keep an old mark.
			tick.setImageResource(picked.contains(getItem(position).getAbsolutePath()) ? R.drawable.checked : R.drawable.unchecked);
			return convertView;
		}
	}
}
