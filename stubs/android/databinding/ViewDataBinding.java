/*
 * Stand-in for the data-binding runtime's ViewDataBinding (not served by any registry here): just
 * the members the app calls. The app's binding classes extend it.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding (View root) {
        mRoot = root;
    }

    public View getRoot () {
        return mRoot;
    }

    /**
     * Sets the layout variable variableId (a BR id); false when the layout has no such variable,
     * as for a layout that declares none.
     */
    public boolean setVariable (int variableId, Object value) {
        return false;
    }
}
