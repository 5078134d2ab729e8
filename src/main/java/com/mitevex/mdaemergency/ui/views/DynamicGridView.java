/*
 * Grid of shortcut buttons that the user reorders by drag and drop. A long press enters edit mode,
 * flagging the ShortcutButtonsAdapter and wobbling the visible cells; a touch then drags the
 * touched cell, and dropping it on another cell reorders the adapter's Feature list, saves it
 * through LocalDataManager, notifies the Callback and leaves edit mode.
 */
package com.mitevex.mdaemergency.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.ShortcutButtons;
import com.mitevex.mdaemergency.ui.adapters.ShortcutButtonsAdapter;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import java.util.LinkedList;
import java.util.List;

public class DynamicGridView extends GridView {

	/**
	 * Gets the reordered list after every drop, and position 5 only for a drop on an empty slot at
	 * index 4.
	 */
	public interface Callback {
		void updateShortcutButtons(int position);
		void updateShortcutButtons(List<Feature> shortcutButtons);
	}

	public Callback callback;
	boolean editMode = false;
	/**
	 * Cleared only by startEditMode; while it is true a MOVE starts no new drag, though
	 * ACTION_DOWN still does.
	 */
	boolean isSelectItem = false;
	private List<ObjectAnimator> mWobbleAnimators = new LinkedList<ObjectAnimator>();
	public DynamicGridView(Context context) {
		super(context);
		init();
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The adapter must be a ShortcutButtonsAdapter, or this cast fails; stopEditMode likewise.
	 */
	public void startEditMode() {
		editMode = true;
		isSelectItem = false;
		((ShortcutButtonsAdapter)getAdapter()).isEditMode(editMode);
		startWobbleAnimation();
	}

	public void stopEditMode() {
		editMode = false;
		((ShortcutButtonsAdapter)getAdapter()).isEditMode(editMode);
		stopWobble(true);
	}

	View.OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// The listener always returns false, so the grid still handles every touch, in or out
			// of edit mode.
			if (!editMode)
				return false;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !isSelectItem)) {
				Logger.i("GRID : ", "ACTION_DOWN");
				isSelectItem = true;
				GridView gridView = (GridView)view;
				int position = gridView.pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
				if (position > -1) {

					int childCount = gridView.getChildCount();
					for (int i = 0; i < childCount; i++) {
						// Each drag start gives every visible cell a new listener, replacing the
						// earlier one, so any cell accepts drops.
						gridView.getChildAt(i).setOnDragListener((dragView, dragEvent) -> {
                            int action = dragEvent.getAction();
                            switch (action) {

                                // The shared return true below also answers ACTION_DRAG_STARTED,
                                // which the platform needs before it delivers the drop.
                                case DragEvent.ACTION_DRAG_STARTED:
                                    // do nothing
                                    break;

                                case DragEvent.ACTION_DRAG_LOCATION:
                                    break;

                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;

                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;

                                case DragEvent.ACTION_DROP:
                                    // Local state is the dragged cell from startDrag below;
                                    // dropping it on itself changes nothing.
                                    if (dragEvent.getLocalState() == dragView) {
                                        return false;
                                    }
                                    View draggedView = (View) dragEvent.getLocalState();
                                    Feature draggedFeature = (Feature)draggedView.getTag();
                                    GridView grid = (GridView) (draggedView.getParent());
                                    ShortcutButtonsAdapter adapter = (ShortcutButtonsAdapter) grid.getAdapter();
                                    List<Feature> currentShortcuts = adapter.getItems();
                                    Feature droppedFeature = (Feature)dragView.getTag();
                                    int droppedIndex = currentShortcuts.indexOf(droppedFeature);
                                    int draggedIndex = currentShortcuts.indexOf(draggedFeature);
                                    // A tagged target swaps places: in [A, B, C], dragging A onto
                                    // C gives droppedIndex 2 and draggedIndex 0, making [C, B, A].
                                    if (droppedFeature != null) {
                                        currentShortcuts.set(droppedIndex, draggedFeature);
                                        currentShortcuts.set(draggedIndex, droppedFeature);
                                    } else {
                                        currentShortcuts.remove(draggedFeature);
                                        currentShortcuts.set(droppedIndex, draggedFeature);
                                        if (droppedIndex == 4 && callback != null) {
                                            callback.updateShortcutButtons(droppedIndex + 1);
                                        }
                                    }

                                    // Persist, then refresh the adapter and Callback, then end
                                    // edit mode, which stops the wobble.
                                    LocalDataManager.setShortcutButtons(ShortcutButtons.saveToLocalData(currentShortcuts));
                                    adapter.notifyDataSetChanged();
                                    if (callback != null)
                                        callback.updateShortcutButtons(currentShortcuts);
                                    stopEditMode();
                                    break;

                                case DragEvent.ACTION_DRAG_ENDED:
                                    break;

                                default:
                                    return false;
                            }

                            return true;
                        });
					}

                    // getChildAt counts only visible children, so the position is shifted by the
                    // first visible one: position 7 with first visible 4 drags child 3.
                    View selectedView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                    Feature selectedFeature = (Feature)selectedView.getTag();
					// The clip text falls back when the cell carries no Feature tag.
					selectedView.startDrag(ClipData.newPlainText("DragData", selectedFeature != null ? selectedFeature.Description : ""), new View.DragShadowBuilder(selectedView), selectedView, 0);
				}
			}
			return false;
		}
	};

	private void init(){
		setOnTouchListener(onTouchListener);

		// Both long-press listeners return false, so entering edit mode does not consume the
		// press.
		setOnItemLongClickListener((parent, view, position, id) -> {
			startEditMode();
			return false;
		});

		setOnLongClickListener(v -> {
			startEditMode();
			return false;
		});


	}

	private void startWobbleAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == null)
				continue;
			// The tag marks a cell that already has an animator, so repeated calls do not stack
			// them.
			if (Boolean.TRUE == child.getTag(R.id.dgv_wobble_tag))
				continue; // already animating
			// Even and odd cells start at opposite ends, so neighbours swing against each other.
			if (i % 2 == 0)
				animateWobble(child);
			else
				animateWobbleInverse(child);
			child.setTag(R.id.dgv_wobble_tag, Boolean.valueOf(true));
		}
	}

	private void animateWobble(final View view) {
		ObjectAnimator animator = createBaseWobble(view);
		animator.setFloatValues(-2f, 2f);
		animator.start();
		mWobbleAnimators.add(animator);
	}

	private ObjectAnimator createBaseWobble(final View view) {
		// From Lollipop on, the cell draws in a software layer while wobbling; the end listener
		// removes it.
		if (!isPreLollipop())
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ObjectAnimator oa = new ObjectAnimator();
		oa.setDuration(180);
		oa.setRepeatMode(ObjectAnimator.REVERSE);
		oa.setRepeatCount(ObjectAnimator.INFINITE);
		oa.setPropertyName("rotation");
		oa.setTarget(view);
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		return oa;
	}

	private void animateWobbleInverse(final View view) {
		ObjectAnimator animator = createBaseWobble(view);
		animator.setFloatValues(2f, -2f);
		animator.start();
		mWobbleAnimators.add(animator);
	}

	private void stopWobble(boolean resetRotation) {
		// cancel() also fires onAnimationEnd, restoring each layer type; clearing the list readies
		// the next session.
		for (Animator animator : mWobbleAnimators)
			animator.cancel();
		mWobbleAnimators.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == null)
				continue;
			// Cancelling leaves a cell at its current angle, hence the reset to 0; clearing the
			// tag lets startWobbleAnimation animate it again.
			if (resetRotation)
				v.setRotation(0);
			v.setTag(R.id.dgv_wobble_tag, Boolean.valueOf(false));
		}
	}

	/**
	 * @return true for OS version less than L
	 */
	public static boolean isPreLollipop() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

}
