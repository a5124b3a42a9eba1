// Stand-in for the AVLoadingIndicatorView library view (not served here): a plain View that
// draws nothing. h() hides it (GONE), i() shows it (VISIBLE).
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void h() {
        setVisibility(GONE);
    }

    public void i() {
        setVisibility(VISIBLE);
    }
}
