// Stands in for miuix.slidingwidget.widget.SlidingButton: a switch whose listener hears user toggles only.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SlidingButton extends CheckBox {
    private CompoundButton.OnCheckedChangeListener onPerform;

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        onPerform = l;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onPerform != null) onPerform.onCheckedChanged(this, isChecked());
        return handled;
    }
}
