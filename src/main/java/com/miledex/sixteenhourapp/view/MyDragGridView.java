/*
 * A grid in which cells of adapter view type 0 are pictures and any other cell opens a picture
 * picker. A long press on a picture snapshots that cell into a bitmap. dispatchTouchEvent then
 * moves the snapshot with the finger and reports each picture cell it enters through
 * onChange(from, to). Meanwhile drawChild leaves the dragged cell blank and dispatchDraw paints
 * the snapshot on top. startDrag relies on downX/downY, which dispatchTouchEvent records on every
 * ACTION_DOWN. Picking does nothing until setActivity has been called.
 */
package com.miledex.sixteenhourapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可拖动排序的图片格子。长按一张图片后跟随手指拖动，经过别的图片时回调onChange(from, to)由调用方调整顺序；
 * "添加"格子（非图片类型）点击后打开选图界面，结果以requestCode 3返回给setActivity给出的界面。
 */
public class MyDragGridView extends GridView {

	/** Result code the host activity reads the picked paths ("path") under. */
	public static final int REQUEST_PICK = 3;
	/** Action of the picture picker; it gets the current paths in "path" and the limit in "max". */
	public static final String ACTION_PICK_PICTURES = "com.miledex.sixteenhourapp.action.PICK_PICTURES";
	/**
	 * Passed to the picker as "max", the limit on how many pictures may be chosen.
	 */
	private static final int MAX_PICTURES = 9;

	/**
	 * Called once for each cell the drag enters, so the caller can move its item from "from" to
	 * "to" and refresh the adapter.
	 */
	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private Activity activity;
	private OnChanageListener onChanageListener;
	/**
	 * INVALID_POSITION while no drag is running; during a drag it follows the cell the snapshot
	 * last entered.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private int downX, downY;
	private int moveX, moveY;
	/**
	 * Distance from the touch point to the dragged cell's top-left corner. It keeps the snapshot
	 * at the same spot under the finger.
	 */
	private int offsetX, offsetY;
	private final Paint dragPaint = new Paint();

	public MyDragGridView(Context context) {
		super(context);
		init();
	}

	public MyDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false for the add cell lets the long press fall through, so no drag
				// starts on it.
				if (!isPicture(position)) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isPicture(position)) {
					pickPictures();
				}
			}
		});
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnChangeListener(OnChanageListener listener) {
		onChanageListener = listener;
	}

	private boolean isPicture(int position) {
		ListAdapter adapter = getAdapter();
		// View type 0 marks a picture cell. Negative or out-of-range positions, such as
		// INVALID_POSITION over a gap, count as non-pictures.
		return adapter != null && position >= 0 && position < adapter.getCount() && adapter.getItemViewType(position) == 0;
	}

	private void pickPictures() {
		if (activity == null) {
			return;
		}
		ArrayList<String> current = new ArrayList<String>();
		ListAdapter adapter = getAdapter();
		// Collects the current picture items as strings, in grid order, so the picker opens with
		// them already chosen.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (isPicture(i)) {
				current.add(String.valueOf(adapter.getItem(i)));
			}
		}
		Intent intent = new Intent(ACTION_PICK_PICTURES);
		// Restricting the intent to this app's package means only a picker inside the app can
		// receive it.
		intent.setPackage(activity.getPackageName());
		intent.putStringArrayListExtra("path", current);
		intent.putExtra("max", MAX_PICTURES);
		// If nothing handles the action, the tap is silently ignored rather than throwing.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_PICK);
		}
	}

	private void startDrag(View view, int position) {
		// Bitmap.createBitmap rejects a zero width or height, so a cell that is not laid out yet
		// cannot start a drag.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		dragPosition = position;
		// Example: a touch at (120, 80) in a cell whose top-left is (100, 60) gives an offset of
		// (20, 20), so the snapshot is drawn at move minus 20.
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		moveX = downX;
		moveY = downY;
		// Stops a scrolling parent from taking over the move events while the picture is being
		// dragged.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded before any drag check because startDrag runs later, from the long press, and
		// needs the point where that press began.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		// Without a drag, events go to GridView as usual. During a drag every event is consumed
		// here, so the grid neither scrolls nor clicks.
		if (dragBitmap == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				int target = pointToPosition(moveX, moveY);
				// Moving the finger from cell 2 over 3 to 4 gives onChange(2, 3) and then
				// onChange(3, 4), because dragPosition moves on each time.
				if (target != dragPosition && isPicture(target)) {
					int from = dragPosition;
					dragPosition = target;
					if (onChanageListener != null) {
						onChanageListener.onChange(from, target);
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Clearing the bitmap ends the drag: drawChild shows every cell again, and touches
				// go back to GridView.
				dragBitmap = null;
				dragPosition = INVALID_POSITION;
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The cell being dragged is left empty; its picture follows the finger instead.
		if (dragBitmap != null && getPositionForView(child) == dragPosition) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shown inside the scrolling compose screen: measured at its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold, so the grid
		// measures all its rows and has nothing left to scroll.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
