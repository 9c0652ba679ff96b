/*
 * Bare View that declares only the two-argument constructor needed to inflate it from XML.
 */
package io.ellefen.amaretto.ui._custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TabLayout extends View {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
