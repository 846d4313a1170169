/*
 * Places the child view directly below another view chosen by id. The id comes from the layout
 * attributes, CoordinatorLayout uses layoutDependsOn to link the two views, and it calls
 * onDependentViewChanged to move the child whenever the linked view changes.
 */
package com.seltanor.guadou.view.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.seltanor.fentu.R;

public class FollowBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Stays 0 when the attribute is not given, so it then only matches views whose id is 0.
     */
    public int targetId;

    public FollowBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Follow);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            /*要获取属性的Index*/
            int attr = typedArray.getIndex(i);
            // Only the first attribute of the Follow styleable is read.
            if (typedArray.getIndex(i) == 0) {
                /*根据属性index 获取attrs属性值*/
                targetId = typedArray.getResourceId(attr, -1);
            }
        }
        typedArray.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == targetId;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // With the dependency at y 100 and 56 px tall, the child moves to y 156.
        child.setY(dependency.getY() + dependency.getHeight());
        // Returning true reports that the child's position changed.
        return true;
    }

}
