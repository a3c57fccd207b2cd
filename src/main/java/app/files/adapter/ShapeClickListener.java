/*
 * Click handler for one ShapeAdapter row: at click time it looks up the adapter's selection
 * listener and passes it the position captured at bind. It does nothing while no listener is set.
 */
package app.files.adapter;

import android.view.View;

public final class ShapeClickListener implements View.OnClickListener {
    public final ShapeAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ShapeAdapter.OnShapeSelectedListener listener = this.adapter.selectionListener;
        if (listener != null) {
            listener.onItemSelected(this.position);
        }
    }

    public ShapeClickListener(ShapeAdapter shapeAdapter, int position) {
        this.adapter = shapeAdapter;
        this.position = position;
    }
}
