/*
 * A LinearLayout that keeps one CompoundButton checked among its descendants, including buttons
 * nested inside child ViewGroups. ForwardingHierarchyListener gives each added button an id and
 * the shared CheckedChangeListener. When a button becomes checked, the listener unchecks
 * checkedButton, records the new button and reports its id to the OnCheckedItemChangeListener.
 * updatingChecks is set around programmatic unchecks so that their callbacks are ignored. addView
 * and onFinishInflate apply the same rule to buttons that arrive already checked.
 */
package com.solvatix.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.concurrent.atomic.AtomicInteger;

public class MyRadioGroup extends LinearLayout {

    /**
     * The checked button, or null; getCheckedItemId calls getId on it, so it needs a checked item.
     */
    private CompoundButton checkedButton;
    /**
     * True only while this class changes a button's state itself, so that CheckedChangeListener
     * returns early instead of re-entering.
     */
    private boolean updatingChecks = false;
    private OnCheckedItemChangeListener checkedItemListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ForwardingHierarchyListener hierarchyListener;

    public MyRadioGroup(Context context) {
        super(context);
        // Only this constructor sets the orientation; the XML constructors take it from the
        // attributes.
        setOrientation(HORIZONTAL);
        initListeners();
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public MyRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Reads the current id, computes the next one and returns the read value only if compareAndSet
     * succeeds, retrying when another thread got there first. Example: with nextId at 0x00FFFFFF
     * it returns that value and stores 1.
     */
    public static int generateId() {
        for (; ; ) {
            final int result = nextId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1;
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }


    private class ForwardingHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Buttons inside a nested ViewGroup that is present when the group is added are
            // reached by recursion, but the delegate hears only about CompoundButtons, not about
            // ViewGroups.
            if (child instanceof CompoundButton) {
                // View.generateViewId exists from API 17 on, so older versions use generateId;
                // only views without an id get one.
                if (android.os.Build.VERSION.SDK_INT < 17) {
                    if (child.getId() == View.NO_ID) {
                        child.setId(generateId());
                    }
                } else {
                    if (child.getId() == View.NO_ID) {
                        child.setId(View.generateViewId());
                    }
                }
                ((CompoundButton) child).setOnCheckedChangeListener(checkedChangeListener);
                if (delegate != null) {
                    delegate.onChildViewAdded(parent, child);
                }
            } else if (child instanceof ViewGroup) {
                for (int x = 0; x < ((ViewGroup) child).getChildCount(); x++) {
                    onChildViewAdded(child, ((ViewGroup) child).getChildAt(x));
                }
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Only RadioButton children have their listener cleared, while the delegate hears
            // about every removed child.
            if (child instanceof RadioButton) {
                ((CompoundButton) child).setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * A checked button takes over from checkedButton, so when several arrive checked the last one
     * visited stays checked. Example: A arrives checked, then B arrives checked, so A is unchecked
     * and B becomes checkedButton.
     */
    private void checkViewRecursively(View child) {
        if (child instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) child;
            if (button.isChecked()) {
                updatingChecks = true;
                // Uncheck previous checked compoundbutton if needed
                if (checkedButton != null) {
                    setButtonChecked(checkedButton, false);
                }
                updatingChecks = false;
                setCheckedView(button);
            }
        } else if (child instanceof ViewGroup) {
            checkChildrenRecursively((ViewGroup) child);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, which triggers onChildViewAdded, so the new button has no
        // listener and no generated id yet.
        checkViewRecursively(child);
        super.addView(child, index, params);
    }

    private void setButtonChecked(View view, boolean checked) {
        if (view == null || !(view instanceof CompoundButton)) {
            return;
        }
        ((CompoundButton) view).setChecked(checked);
    }

    public interface OnCheckedItemChangeListener {
        void onItemChecked(MyRadioGroup group, int itemId);
    }

    private void checkChildrenRecursively(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            checkViewRecursively(viewGroup.getChildAt(i));
        }
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new ForwardingHierarchyListener();
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * The previous button is unchecked with updatingChecks set, so its own callback returns at
     * once. A button the user or code unchecks is no longer the checked one, and the listener is
     * not told.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updatingChecks) {
                return;
            }
            if (!isChecked) {
                if (buttonView == checkedButton) checkedButton = null;
                return;
            }
            updatingChecks = true;
            if (checkedButton != null) {
                setButtonChecked(checkedButton, false);
            }
            updatingChecks = false;
            buttonView.getId();
            setCheckedView(buttonView);
        }
    }

    /**
     * When reached from addView, a button without its own id reports View.NO_ID, because ids are
     * assigned only later, in onChildViewAdded.
     */
    private void setCheckedView(CompoundButton checkedView) {
        checkedButton = checkedView;
        if (checkedItemListener != null) {
            checkedItemListener.onItemChecked(this, checkedButton.getId());
        }
    }

    public CompoundButton getCheckedItem() {
        return checkedButton;
    }

    public int getCheckedItemId() {
        return checkedButton.getId();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the checked state after inflation with updatingChecks set, then notifies the
        // listener.
        if (checkedButton != null) {
            updatingChecks = true;
            setButtonChecked(checkedButton, true);
            updatingChecks = false;
            setCheckedView(checkedButton);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedItemChangeListener listener) {
        checkedItemListener = listener;
    }


    /**
     * Stores the caller's listener as the delegate instead of replacing the internal listener,
     * which initListeners installed through super.
     */
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }
}
