/*
 * A bare View whose onDraw only calls the base class, so it draws nothing of its own.
 */
package com.belvevex.network.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

@Deprecated
public class WaveView extends View {
    public WaveView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
