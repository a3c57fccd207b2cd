/*
 * Bridges ViewPager2 page selection to a Kotlin function: each newly selected page index is boxed
 * and passed to the callback. Scroll and state callbacks keep the base class's empty behaviour.
 */
package app.files.adapter;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final Function1<Integer, Unit> callback;

    @Override
    public void onPageSelected(int position) {
        this.callback.invoke(Integer.valueOf(position));
    }

    public PageChangeListener(Function1<? super Integer, Unit> listener) {
        super();
        this.callback = (Function1<Integer, Unit>) listener;
    }
}
