/*
 * Shows a list of strings in a popup that fills the space below an anchor view, over a dimmed
 * background, and moves an indicator image under the anchor's centre. Tapping a row passes its
 * position to the registered OnDiaItemClickListener and then closes the popup, and onItemClick
 * does the same in the same order. A tap on the popup's root view also closes it. Every close,
 * whatever its cause, calls the listener's dismiss() through the popup's dismiss listener, so
 * after a row tap the listener sees itemClick and then dismiss. The constructor only stores its
 * arguments, and show() builds everything.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

import java.util.List;

public class SingleChoiceItemDialog implements AdapterView.OnItemClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private View v;
    private ArrayAdapter adapter;
    private List<String> list;
    private ListView mListView;
    private ImageView imageIndex;
    /**
     * Receives row positions and close notifications; it may be null, because every call site
     * checks it first.
     */
    private OnDiaItemClickListener onItemClickListener;

    /**
     * Stores the host activity, the labels to list and the anchor that the popup drops below.
     */
    public SingleChoiceItemDialog(Activity activity, List<String> list, View v,
                                  boolean firstColor) {
        this.activity = activity;
        this.list = list;
        this.v = v;
    }

    public void show() {
        View view = activity
                .getLayoutInflater()
                .inflate(R.layout.single_choice_item, null);
        // Both dimensions are MATCH_PARENT, and with focusable false the popup does not take key
        // focus from the activity.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.AnimTools);
        popupWindow.setOutsideTouchable(false);
        // ColorDrawable takes ARGB, so alpha 0x30 (48 of 255) over black gives a light dim behind
        // the list.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);
        imageIndex = (ImageView) view.findViewById(R.id.imageIndex);
        SingleChoiceItemAdapter adapter = new SingleChoiceItemAdapter(activity, R.layout.dialog_list_item, list);
        mListView.setAdapter(adapter);
        popupWindow.setFocusable(false);
        // With offsets 0,0 the popup's top-left corner sits at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(v, 0, 0);
        setImageIndexPosition(v);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (onItemClickListener != null) {
                    onItemClickListener.dismiss();
                }
            }
        });
    }

    // Points the indicator arrow at the horizontal centre of the anchor view
    private void setImageIndexPosition(View v) {
        // For an anchor at screen x 200 that is 101 wide, the margin is 200 + 101 / 2 = 250,
        // because integer division drops the half. The cast requires imageIndex to sit in a
        // LinearLayout.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageIndex.getLayoutParams();
        params.leftMargin = location[0] + v.getWidth() / 2;
        imageIndex.setLayoutParams(params);
    }

    /**
     * Does nothing before show() has run. Otherwise it closes the popup, and the close reaches the
     * listener's dismiss() through the listener set in show().
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Requires show() to have run first, because popupWindow stays null until then.
     */
    public boolean popWindowisShow() {
        return popupWindow.isShowing();
    }

    public void setOnItemClickListener(OnDiaItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(position);
        }
        dismiss();

    }

    /**
     * itemClick receives the zero-based index into the list given to the constructor, and dismiss
     * is called whenever the popup closes.
     */
    public interface OnDiaItemClickListener {
        void itemClick(int position);

        void dismiss();

        boolean popWindowisShow();
    }

    /**
     * Inflates a new row into a fresh LinearLayout on every getView call and never uses
     * convertView, so rows are not recycled.
     */
    class SingleChoiceItemAdapter extends ArrayAdapter<String> {
        private int resourceId;

        public SingleChoiceItemAdapter(Context context, int textViewResourceId,
                                       List<String> more) {
            super(context, textViewResourceId, more);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String objects = getItem(position);
            LinearLayout userListItem = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(inflater);
            // attachToRoot true places the inflated row inside the wrapper, and the wrapper is the
            // view this method returns.
            vi.inflate(resourceId, userListItem, true);
            TextView textName = (TextView) userListItem
                    .findViewById(R.id.textName);
            textName.setText(objects);
            // The click is attached to the text view itself, and it reports the position before
            // calling dismiss().
            textName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick(position);
                    }
                    dismiss();
                }
            });
            return userListItem;
        }
    }
}
